package com.torriren.familys.bean;

/** EventBus event: an order or deposit payment went through. */
public class PayOutSuccess {
}
