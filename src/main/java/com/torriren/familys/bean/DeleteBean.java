package com.torriren.familys.bean;

/** EventBus event: an address was deleted. */
public class DeleteBean {
}
