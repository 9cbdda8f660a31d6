/*
 * Holds the tokens and expiry of one login, all set by the constructor and read-only afterwards.
 */
package com.torriren.familys.bean;

/** Tokens of a successful login (LoginInfo). */
public class LoginBean {
    private String ret;
    private String access_token;
    private String refresh_token;
    /**
     * expires_in is kept as a string; ret is stored but has no getter.
     */
    private String expires_in;

    public LoginBean(String ret, String access_token, String refresh_token, String expires_in) {
        this.ret = ret;
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.expires_in = expires_in;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getExpires_in() {
        return expires_in;
    }
}
