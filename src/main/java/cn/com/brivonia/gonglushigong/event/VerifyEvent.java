package cn.com.brivonia.gonglushigong.event;

/**
 * Result of a face check (type = where it was asked: 1 start, 2 during play, 6 sign-out) or a
 * course-state signal from the catalogue (7, 8). uuid is the study record started by a type 1
 * check.
 */
public class VerifyEvent {
    public int type;
    public boolean isSuccess;
    public String uuid;

    public VerifyEvent(int type, boolean isSuccess) {
        this.type = type;
        this.isSuccess = isSuccess;
    }

    public VerifyEvent(int type, boolean isSuccess, String uuid) {
        this(type, isSuccess);
        this.uuid = uuid;
    }
}
