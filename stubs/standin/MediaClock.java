// Shared part of the video player stand-ins (com.tencent.rtmp.TXVodPlayer, com.bokecc.sdk.mobile.play
// DWMediaPlayer and DWIjkMediaPlayer), which decode nothing: a media clock on the main looper. prepare()
// reports onPrepared on the next loop; while running the position advances with real (looper) time times
// the rate, onTick comes every second and onEnd when the position reaches the duration.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public final class MediaClock {

    /** Length of every stand-in video, in seconds. Tests may shorten it; it applies from the next prepare. */
    public static volatile int defaultDurationSeconds = 60;

    public interface Listener {
        void onPrepared();

        void onTick(long positionMs);

        void onEnd();
    }

    private static final long TICK_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private boolean preparing;
    private boolean prepared;
    private boolean running;
    private long durationMs;
    private long positionMs;
    private long lastUptime;
    private float rate = 1f;

    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            preparing = false;
            prepared = true;
            durationMs = defaultDurationSeconds * 1000L;
            listener.onPrepared();
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
            if (positionMs >= durationMs) {
                running = false;
                listener.onEnd();
            } else {
                listener.onTick(positionMs);
                schedule();
            }
        }
    };

    public MediaClock(Listener listener) {
        this.listener = listener;
    }

    /** Drops the loaded video and starts loading it again (position 0, not running). */
    public void prepare() {
        reset();
        preparing = true;
        handler.post(prepare);
    }

    /** Back to nothing loaded; a pending prepare is cancelled. */
    public void reset() {
        handler.removeCallbacks(prepare);
        handler.removeCallbacks(tick);
        preparing = prepared = running = false;
        durationMs = positionMs = 0;
    }

    public boolean isPreparing() {
        return preparing;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isRunning() {
        return running;
    }

    /** Plays from the position; after the end, from the start again. */
    public void start() {
        if (!prepared || running) return;
        if (positionMs >= durationMs) positionMs = 0;
        running = true;
        lastUptime = SystemClock.uptimeMillis();
        schedule();
    }

    public void pause() {
        advance();
        running = false;
        handler.removeCallbacks(tick);
    }

    public void seekTo(long ms) {
        if (!prepared) return;
        advance();
        positionMs = Math.max(0, Math.min(durationMs, ms));
        if (running) schedule();
    }

    public void setRate(float rate) {
        advance();
        this.rate = rate > 0 ? rate : 1f;
        if (running) schedule();
    }

    public long getPositionMs() {
        advance();
        return positionMs;
    }

    /** 0 until prepared. */
    public long getDurationMs() {
        return durationMs;
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (running) positionMs = Math.min(durationMs, positionMs + (long) ((now - lastUptime) * rate));
        lastUptime = now;
    }

    /** Next tick in a second, or sooner when the end comes first. */
    private void schedule() {
        handler.removeCallbacks(tick);
        long toEnd = (long) Math.ceil((durationMs - positionMs) / rate);
        handler.postDelayed(tick, Math.max(0, Math.min(TICK_MS, toEnd)));
    }
}
