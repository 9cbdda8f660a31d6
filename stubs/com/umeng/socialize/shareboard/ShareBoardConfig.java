/*
 * Stand-in for umeng share's com.umeng.socialize.shareboard.ShareBoardConfig (an outside service,
 * not served by a registry): the board's looks, which the plain board of this stand-in ignores.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    public static final int BG_SHAPE_CIRCULAR = 1;

    public void setShareboardPostion(int position) {
    }

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setTitleVisibility(boolean visible) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public void setShareboardBackgroundColor(int color) {
    }

    public void setCancelButtonBackground(int color) {
    }
}
