// Stand-in for com.tencent.rtmp.TXVodPlayer (Tencent LiteAV on-demand player SDK): a plain player that decodes
// nothing and runs a media clock (standin.MediaClock, length MediaClock.defaultDurationSeconds). startVodPlay
// reports PLAY_EVT_VOD_PLAY_PREPARED and PLAY_EVT_PLAY_BEGIN and plays; every second a progress event (2005)
// and onNetStatus with the video size; PLAY_EVT_PLAY_END at the end. Times are in seconds.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

import standin.MediaClock;

public class TXVodPlayer {

    private static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    /** Renditions offered for every video: index i is HEIGHTS[i] lines high, 16:9. */
    private static final int[] HEIGHTS = {360, 540, 720};

    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private int bitrateIndex;
    private final MediaClock clock = new MediaClock(new MediaClock.Listener() {
        @Override
        public void onPrepared() {
            event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
            clock.start();
            event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        }

        @Override
        public void onTick(long positionMs) {
            Bundle progress = new Bundle();
            progress.putInt("EVT_PLAY_PROGRESS", (int) (positionMs / 1000));
            progress.putInt("EVT_PLAY_DURATION", (int) (clock.getDurationMs() / 1000));
            event(PLAY_EVT_PLAY_PROGRESS, progress);
            if (listener != null) {
                Bundle status = new Bundle();
                status.putInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH, HEIGHTS[bitrateIndex] * 16 / 9);
                status.putInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT, HEIGHTS[bitrateIndex]);
                listener.onNetStatus(TXVodPlayer.this, status);
            }
        }

        @Override
        public void onEnd() {
            event(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        }
    });

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    /** Loads the video and plays it once prepared. Returns 0 (started). */
    public int startVodPlay(TXPlayInfoParams params) {
        bitrateIndex = 0;
        clock.prepare();
        return 0;
    }

    /** Returns 0. clearLastFrame: the view shows black (it always does here). */
    public int stopPlay(boolean clearLastFrame) {
        clock.reset();
        return 0;
    }

    public void pause() {
        clock.pause();
    }

    public void resume() {
        clock.start();
    }

    public boolean isPlaying() {
        return clock.isRunning();
    }

    public void seek(float seconds) {
        clock.seekTo((long) (seconds * 1000));
    }

    public void setRate(float rate) {
        clock.setRate(rate);
    }

    public float getDuration() {
        return clock.getDurationMs() / 1000f;
    }

    public float getCurrentPlaybackTime() {
        return clock.getPositionMs() / 1000f;
    }

    /** The renditions, lowest first; empty until prepared. */
    public ArrayList<TXBitrateItem> getSupportedBitrates() {
        ArrayList<TXBitrateItem> items = new ArrayList<>();
        if (clock.isPrepared()) {
            for (int i = 0; i < HEIGHTS.length; i++) {
                TXBitrateItem item = new TXBitrateItem();
                item.index = i;
                items.add(item);
            }
        }
        return items;
    }

    public void setBitrateIndex(int index) {
        if (index >= 0 && index < HEIGHTS.length) bitrateIndex = index;
    }

    private void event(int event, Bundle param) {
        if (listener != null) listener.onPlayEvent(this, event, param);
    }
}
