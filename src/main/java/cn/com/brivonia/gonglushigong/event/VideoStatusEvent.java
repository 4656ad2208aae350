package cn.com.brivonia.gonglushigong.event;

/**
 * A video record sent by the player to the catalogue: type 1 recorded and go on to the next
 * video, 2 recorded on leaving, 3 recorded only; duation = seconds watched.
 */
public class VideoStatusEvent {
    public int type;
    public boolean isFinish;
    public int id;
    public int duation;

    public VideoStatusEvent(int type, boolean isFinish, int id, int duation) {
        this.type = type;
        this.isFinish = isFinish;
        this.id = id;
        this.duation = duation;
    }

    @Override
    public String toString() {
        return "VideoStatusEvent{type=" + type + ", isFinish=" + isFinish + ", id=" + id + ", duation=" + duation + '}';
    }
}
