/*
 * Stand-in for umeng push's com.umeng.message.PushAgent (an outside push service, not served by a
 * registry): nothing registers with a push server here, so the device has no tags or alias, and
 * removing them succeeds at once.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

public class PushAgent {

    private static PushAgent instance;
    private final TagManager tagManager = new TagManager();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callBack) {
        callBack.onMessage(true, alias);
    }
}
