/*
 * Keeps fourteen strings per address, all set once by the constructor and read through getters.
 * There are no setters, so changing an address means building a new instance.
 */
package com.torriren.familys.bean;

/** One shipping address of a get_address_list reply, with the reply's ret and total. */
public class PersonAddressBean {
    /**
     * ret and total describe the reply as a whole, so every address built from one reply carries
     * the same two values. total has no getter.
     */
    private String ret;
    private String total;
    /**
     * addressFull, utime and state are stored but have no getter here.
     */
    private String addressFull;
    private String address;
    private String utime;
    private String city;
    private String isDefault;
    private String province;
    private String phone;
    private String name;
    private String addressShort;
    private String id;
    private String state;
    private String region;

    /**
     * All fourteen parameters are Strings, so the call must follow this exact order. A swap, such
     * as phone with name, still compiles and only shows up as wrong data on screen.
     */
    public PersonAddressBean(String ret, String total, String addressFull, String address, String utime, String city, String isDefault, String province, String phone, String name, String addressShort, String id, String state, String region) {
        this.ret = ret;
        this.total = total;
        this.addressFull = addressFull;
        this.address = address;
        this.utime = utime;
        this.city = city;
        this.isDefault = isDefault;
        this.province = province;
        this.phone = phone;
        this.name = name;
        this.addressShort = addressShort;
        this.id = id;
        this.state = state;
        this.region = region;
    }

    public String getRet() {
        return ret;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getRegion() {
        return region;
    }

    public String getAddressShort() {
        return addressShort;
    }

    /**
     * isDefault stays text rather than a boolean, so callers compare the string itself.
     */
    public String getIsDefault() {
        return isDefault;
    }
}
