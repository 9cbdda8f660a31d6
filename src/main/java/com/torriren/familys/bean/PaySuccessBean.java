package com.torriren.familys.bean;

/** EventBus event: a card recharge was paid. */
public class PaySuccessBean {
}
