package com.torriren.familys.bean;

/** EventBus event: an address was added or changed. */
public class AddressBean {
}
