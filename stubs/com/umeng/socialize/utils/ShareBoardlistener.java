/*
 * Stand-in for umeng share's com.umeng.socialize.utils.ShareBoardlistener (an outside service,
 * not served by a registry): the platform picked on the share board.
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
