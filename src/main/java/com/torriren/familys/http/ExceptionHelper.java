/*
 * Turns a request exception into a user message: timeouts first, then refused connections or
 * unknown hosts, then SOAP faults from the server; any other exception, including null, gets the
 * general failure text.
 */
package com.torriren.familys.http;

import android.content.Context;

import org.ksoap2.SoapFault;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 把请求的异常转为提示文字
 */
public class ExceptionHelper {

    public static String getMessage(Exception e, Context context) {
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试！";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "您的网络出现问题了哦！请检查您的网络！";
        } else if (e instanceof SoapFault) {
            return "服务器出错了，请稍后重试！";
        }
        return "请求失败，请稍后重试！";
    }
}
