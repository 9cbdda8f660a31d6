/*
 * Plays audio from a url with one MediaPlayer and keeps a SeekBar and an mm:ss label in step with
 * it on the main thread. playUrl resets and prepares asynchronously; the caller's
 * OnPreparedListener decides when to call start or play. start posts updateProgress, which reposts
 * itself each second while playing; pause and stop remove it, and completion runs it once more for
 * the final position before the caller's listener.
 */
package com.torriren.familys.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 音频播放：MediaPlayer 播放网络地址，播放时每秒更新进度条和已播放时间（mm:ss）
 */
public class Player {

    public MediaPlayer mediaPlayer = new MediaPlayer();
    private final SeekBar skbProgress;
    private final TextView playingTime;
    /**
     * On the main looper so updateProgress can touch the views whatever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer.OnCompletionListener onCompletionListener;

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            int duration = mediaPlayer.getDuration();
            int position = mediaPlayer.getCurrentPosition();
            // An unknown or zero duration leaves the bar alone, avoiding division by zero.
            if (duration > 0) {
                // Long math keeps max times position from overflowing; max 100, position 30000 ms,
                // duration 120000 ms gives 25.
                skbProgress.setProgress((int) ((long) skbProgress.getMax() * position / duration));
            }
            // Position in ms shown as minutes and seconds: 75000 gives 01:15; from an hour on the
            // minutes wrap.
            playingTime.setText(new SimpleDateFormat("mm:ss").format(position));
            // Reposts only while playing, so the loop ends by itself after a pause or the end.
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public Player(SeekBar skbProgress, TextView playingTime) {
        this.skbProgress = skbProgress;
        this.playingTime = playingTime;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Drops any pending tick, then updates once for the final position; that run does
                // not repost since playback has stopped.
                handler.removeCallbacks(updateProgress);
                updateProgress.run();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
    }

    /**
     * Kept here, not on the MediaPlayer, because the constructor's listener wraps it.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(listener);
    }

    /** 加载并准备播放地址，准备好后回调 OnPreparedListener */
    public void playUrl(String url) {
        try {
            // reset lets a new url load from any earlier state.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 从头重播已加载的音频 */
    public void play() {
        // Restarts from 0 ms of the loaded audio.
        mediaPlayer.seekTo(0);
        start();
    }

    public void start() {
        mediaPlayer.start();
        // Removing before posting keeps repeated start calls from running two update loops.
        handler.removeCallbacks(updateProgress);
        handler.post(updateProgress);
    }

    public void pause() {
        mediaPlayer.pause();
        handler.removeCallbacks(updateProgress);
    }

    public void stop() {
        handler.removeCallbacks(updateProgress);
        mediaPlayer.stop();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }
}
