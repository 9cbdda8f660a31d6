/*
 * Stand-in for the 1.x banner library's click listener: positions start at 1.
 */
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
