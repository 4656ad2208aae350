// Shared part of the CC video SDK player stand-ins (DWMediaPlayer, DWIjkMediaPlayer): the chosen video and
// definition, the prepare rules and a media clock (standin.MediaClock); nothing is decoded. Positions in ms.
package com.bokecc.sdk.mobile.play;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import standin.MediaClock;

final class DWEngine {

    /** What the engine reports; the players turn these into their own listener calls. */
    interface Events {
        void prepared();

        void completed();

        /** what: 701 buffering start, 702 buffering end (the values of both players' constants). */
        void info(int what);
    }

    static final int BUFFERING_START = 701;
    static final int BUFFERING_END = 702;

    final MediaClock clock;
    private final Events events;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoId;
    /** The app's values: 15 流畅 (360 lines), 10 清晰 (540), 20 高清 (720). */
    private int definition = 15;
    boolean autoPlay;
    int drmServerPort;

    DWEngine(final Events events) {
        this.events = events;
        clock = new MediaClock(new MediaClock.Listener() {
            @Override
            public void onPrepared() {
                events.prepared();
            }

            @Override
            public void onTick(long positionMs) {
            }

            @Override
            public void onEnd() {
                events.completed();
            }
        });
    }

    void setVideoPlayInfo(String videoId) {
        this.videoId = videoId;
    }

    void setDefaultDefinition(int definition) {
        this.definition = definition;
    }

    /** Loads the chosen video; onPrepared follows on the main looper. */
    void prepareAsync() {
        if (videoId == null) throw new IllegalStateException("no video set (setVideoPlayInfo)");
        if (clock.isPreparing() || clock.isPrepared()) throw new IllegalStateException("already prepared; reset first");
        clock.prepare();
    }

    /** Switches to another definition of the same video and prepares it again. */
    void setDefinition(int definition) throws IOException {
        if (videoId == null) throw new IOException("no video set (setVideoPlayInfo)");
        this.definition = definition;
        clock.prepare();
    }

    /** A seek buffers: 701 now, 702 on the next loop. */
    void seekTo(long ms) {
        if (!clock.isPrepared()) return;
        clock.seekTo(ms);
        events.info(BUFFERING_START);
        handler.post(new Runnable() {
            @Override
            public void run() {
                events.info(BUFFERING_END);
            }
        });
    }

    int videoHeight() {
        if (!clock.isPrepared()) return 0;
        return definition == 20 ? 720 : definition == 10 ? 540 : 360;
    }

    int videoWidth() {
        return videoHeight() * 16 / 9;
    }
}
