/*
 * Stand-in for the 1.x banner library's com.youth.banner.BannerConfig (that line is not
 * served by a registry): the style and gravity values the app passes to Banner.
 */
package com.youth.banner;

public class BannerConfig {

    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = 6;
}
