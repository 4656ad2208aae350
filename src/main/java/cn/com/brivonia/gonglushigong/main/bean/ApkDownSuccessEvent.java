package cn.com.brivonia.gonglushigong.main.bean;

/**
 * Posted by DownLoadService when the APK download ends: whether it worked, and the file.
 */
public class ApkDownSuccessEvent {
    private final boolean success;
    private final String path;

    public ApkDownSuccessEvent(boolean success, String path) {
        this.success = success;
        this.path = path;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPath() {
        return path;
    }
}
