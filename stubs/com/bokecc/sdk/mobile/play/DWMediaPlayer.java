// Stand-in for com.bokecc.sdk.mobile.play.DWMediaPlayer (CC video SDK, an android.media.MediaPlayer): a plain
// player that decodes nothing and runs a media clock (see DWEngine; length
// standin.MediaClock.defaultDurationSeconds). The MediaPlayer methods the app uses are overridden so no
// platform player is involved: prepareAsync -> onBufferingUpdate(100) and onPrepared; start/pause/seekTo move
// the clock; onCompletion at the end; a seek reports buffering start/end through onInfo. Positions in ms.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class DWMediaPlayer extends MediaPlayer {

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private SurfaceHolder display;
    private final DWEngine engine = new DWEngine(new DWEngine.Events() {
        @Override
        public void prepared() {
            if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(DWMediaPlayer.this, 100);
            if (onPreparedListener != null) onPreparedListener.onPrepared(DWMediaPlayer.this);
            else if (engine.autoPlay) start();
        }

        @Override
        public void completed() {
            if (onCompletionListener != null) onCompletionListener.onCompletion(DWMediaPlayer.this);
        }

        @Override
        public void info(int what) {
            if (onInfoListener != null) onInfoListener.onInfo(DWMediaPlayer.this, what, 0);
        }
    });

    public DWMediaPlayer() {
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

    @Override
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void prepareAsync() {
        engine.prepareAsync();
    }

    @Override
    public void start() {
        engine.clock.start();
    }

    @Override
    public void pause() {
        engine.clock.pause();
    }

    @Override
    public void stop() {
        engine.clock.reset();
    }

    /** Back to idle; the chosen video stays set. */
    @Override
    public void reset() {
        engine.clock.reset();
    }

    @Override
    public void release() {
        engine.clock.reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onInfoListener = null;
        onErrorListener = null;
        onBufferingUpdateListener = null;
        display = null;
        super.release(); // frees what MediaPlayer's constructor set up
    }

    // MediaPlayer's own constructor already asks for the position and state, before engine exists.

    @Override
    public boolean isPlaying() {
        return engine != null && engine.clock.isRunning();
    }

    @Override
    public void seekTo(int ms) {
        engine.seekTo(ms);
    }

    @Override
    public int getCurrentPosition() {
        return engine == null ? 0 : (int) engine.clock.getPositionMs();
    }

    /** 0 until prepared. */
    @Override
    public int getDuration() {
        return engine == null ? 0 : (int) engine.clock.getDurationMs();
    }

    @Override
    public int getVideoWidth() {
        return engine.videoWidth();
    }

    @Override
    public int getVideoHeight() {
        return engine.videoHeight();
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** Kept for the real player's decode and network errors; the stand-in has none to report. */
    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }
}
