/*
 * Stand-in for umeng push's com.umeng.message.tag.TagManager (an outside push service, not served
 * by a registry): the device has no tags here, so reset succeeds at once.
 */
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public void reset(TCallBack callBack) {
        callBack.onMessage(true, new ITagManager.Result());
    }
}
