/*
 * Stand-in for umeng push's com.umeng.message.UTrack (an outside push service, not served by a
 * registry): the alias callback.
 */
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
