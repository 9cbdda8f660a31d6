package com.torriren.familys.bean;

/** EventBus event with a new phone number. */
public class PhoneBean {
    private String phoneNumber;

    public PhoneBean(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
