/*
 * Stand-in for umeng share's com.umeng.socialize.media.UMWeb (an outside service, not served by a
 * registry): the web page to share; this stand-in sends nothing, so it keeps nothing.
 */
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
