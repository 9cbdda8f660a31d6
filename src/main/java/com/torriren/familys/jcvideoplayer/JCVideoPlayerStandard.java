/*
 * Adds the visible start control to JCVideoPlayer: a round label centered over the surface that
 * sends clicks to onStartClick and shows 暂停 while playing and 播放 in every other state.
 */
package com.torriren.familys.jcvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** The player with its start button: a round placeholder with the word 播放 (play) or 暂停 (pause). */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView start = new TextView(context);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        // Fill is black at alpha 0xCC, so the video shows faintly through it.
        round.setColor(0xCC000000);
        round.setStroke(2, Color.WHITE);
        start.setBackgroundDrawable(round);
        start.setGravity(Gravity.CENTER);
        start.setTextColor(Color.WHITE);
        start.setText("播放");
        // 56 dp in pixels: at density 2 it is 112 px square.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        addView(start, new LayoutParams(size, size, Gravity.CENTER));
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick();
            }
        });
        // Published through the base class's field so setState can reach the label.
        startButton = start;
    }

    @Override
    protected void setState(int state) {
        // The base state is stored first; the label then reads 暂停 only for CURRENT_STATE_PLAYING,
        // so preparing, paused and normal all show 播放.
        super.setState(state);
        ((TextView) startButton).setText(state == CURRENT_STATE_PLAYING ? "暂停" : "播放");
    }
}
