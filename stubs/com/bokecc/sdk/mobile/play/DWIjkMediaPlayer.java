// Stand-in for com.bokecc.sdk.mobile.play.DWIjkMediaPlayer (CC video SDK, ijkplayer based): a plain player
// that decodes nothing and runs a media clock (see DWEngine; length standin.MediaClock.defaultDurationSeconds).
// prepareAsync -> onPrepared; start/pause/seekTo/setSpeed move the clock; onCompletion at the end; a seek
// reports buffering start/end through onInfo. Positions in ms.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.view.Surface;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DWIjkMediaPlayer implements IMediaPlayer {

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private Surface surface;
    private final DWEngine engine = new DWEngine(new DWEngine.Events() {
        @Override
        public void prepared() {
            if (onPreparedListener != null) onPreparedListener.onPrepared(DWIjkMediaPlayer.this);
            else if (engine.autoPlay) start();
        }

        @Override
        public void completed() {
            if (onCompletionListener != null) onCompletionListener.onCompletion(DWIjkMediaPlayer.this);
        }

        @Override
        public void info(int what) {
            if (onInfoListener != null) onInfoListener.onInfo(DWIjkMediaPlayer.this, what, 0);
        }
    });

    /** hardwareDecode: decoder choice of the real player; nothing is decoded here. */
    public DWIjkMediaPlayer(boolean hardwareDecode) {
    }

    /** true: starts by itself when prepared, unless an OnPreparedListener takes over. */
    public void setAutoPlay(boolean autoPlay) {
        engine.autoPlay = autoPlay;
    }

    public void setDRMServerPort(int port) {
        engine.drmServerPort = port;
    }

    public void setVideoPlayInfo(String videoId, String userId, String apiKey, String verificationCode, Context context) {
        engine.setVideoPlayInfo(videoId);
    }

    public void setDefaultDefinition(int definition) {
        engine.setDefaultDefinition(definition);
    }

    /** Prepares the same video again in the given definition; onPrepared follows. */
    public void setDefinition(Context context, int definition) throws IOException {
        engine.setDefinition(definition);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setSpeed(float speed) {
        engine.clock.setRate(speed);
    }

    public void prepareAsync() {
        engine.prepareAsync();
    }

    public void start() {
        engine.clock.start();
    }

    public void pause() {
        engine.clock.pause();
    }

    public void stop() {
        engine.clock.reset();
    }

    /** Back to idle; the chosen video stays set. */
    public void reset() {
        engine.clock.reset();
    }

    public void release() {
        engine.clock.reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onInfoListener = null;
        onErrorListener = null;
        surface = null;
    }

    public boolean isPlaying() {
        return engine.clock.isRunning();
    }

    public void seekTo(long ms) {
        engine.seekTo(ms);
    }

    public long getCurrentPosition() {
        return engine.clock.getPositionMs();
    }

    /** 0 until prepared. */
    public long getDuration() {
        return engine.clock.getDurationMs();
    }

    public int getVideoWidth() {
        return engine.videoWidth();
    }

    public int getVideoHeight() {
        return engine.videoHeight();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** Kept for the real player's decode and network errors; the stand-in has none to report. */
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }
}
