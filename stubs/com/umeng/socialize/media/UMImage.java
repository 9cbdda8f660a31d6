/*
 * Stand-in for umeng share's com.umeng.socialize.media.UMImage (an outside service, not served
 * by a registry): an image to share; this stand-in sends nothing, so it keeps nothing.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
