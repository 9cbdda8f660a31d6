package com.torriren.familys.bean;

/** EventBus event: a pending loan was cancelled. */
public class CancelBean {
}
