package com.torriren.familys.bean;

/** EventBus event: the refund progress screen was left. */
public class RefundProgressBean {
}
