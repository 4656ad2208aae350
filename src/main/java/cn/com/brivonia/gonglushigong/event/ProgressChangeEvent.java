package cn.com.brivonia.gonglushigong.event;

/**
 * Download progress of the app update, in bytes.
 */
public class ProgressChangeEvent {
    public long current;
    public long total;

    public ProgressChangeEvent(long current, long total) {
        this.current = current;
        this.total = total;
    }
}
