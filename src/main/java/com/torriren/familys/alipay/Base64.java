/*
 * Encodes bytes with Android's Base64 using NO_WRAP, so the text has no line breaks.
 */
package com.torriren.familys.alipay;

/**
 * Base64 编码（上传头像时把图片字节转成文本）
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
