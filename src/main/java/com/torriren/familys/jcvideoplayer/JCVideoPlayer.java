package com.torriren.familys.jcvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A video player view: a surface on which Android's MediaPlayer plays the url given to setUp.
 * The start button plays, pauses and resumes; one video plays at a time.
 */
public abstract class JCVideoPlayer extends FrameLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    /** The player that holds the MediaPlayer, or null. */
    private static JCVideoPlayer current;

    public View startButton;
    protected String url = "";
    protected int currentState = CURRENT_STATE_NORMAL;
    private MediaPlayer mediaPlayer;
    /** The surface's holder while the surface exists, else null. */
    private SurfaceHolder shown;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Sets the video to play. screen is where the player sits (0: in a list; no other screen is
     * made here); objs are the caller's extras, such as a title.
     */
    public void setUp(String url, int screen, Object... objs) {
        if (current == this) {
            release();
        }
        this.url = url;
        setState(CURRENT_STATE_NORMAL);
    }

    /** The start button's job: play from the start, pause while playing, resume when paused. */
    protected void onStartClick() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (currentState == CURRENT_STATE_NORMAL) {
            prepare();
        } else if (currentState == CURRENT_STATE_PLAYING) {
            mediaPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
        } else if (currentState == CURRENT_STATE_PAUSE) {
            mediaPlayer.start();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    private void prepare() {
        releaseAllVideos();
        current = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            if (shown != null) {
                mediaPlayer.setDisplay(shown);
            }
            mediaPlayer.prepareAsync();
            setState(CURRENT_STATE_PREPARING);
        } catch (Exception e) {
            release();
        }
    }

    /** Redraws the controls for a new state. */
    protected void setState(int state) {
        currentState = state;
    }

    private void release() {
        mediaPlayer.release();
        mediaPlayer = null;
        current = null;
        setState(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        shown = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        shown = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /** Stops and frees the video that is playing, if any. */
    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
        }
    }

    /**
     * Back pressed: true if the player used it. It never does, as this player has no full-screen
     * mode to leave.
     */
    public static boolean backPress() {
        return false;
    }
}
