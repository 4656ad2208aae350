package cn.com.brivonia.gonglushigong.main.bean;

/**
 * Posted when the APK download ends: whether it succeeded and where the file is.
 */
public class ApkDownSuccessEvent {
    private boolean isSuccess;
    private String path;

    public ApkDownSuccessEvent(boolean isSuccess, String path) {
        this.isSuccess = isSuccess;
        this.path = path;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getPath() {
        return path;
    }
}
