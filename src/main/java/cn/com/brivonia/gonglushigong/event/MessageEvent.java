package cn.com.brivonia.gonglushigong.event;

/**
 * App-wide EventBus message. message: 1 login done (login screens close), 2 logged out
 * (isLoginOutTime when the server said the login expired), 5 study record changed, 6 show the
 * study tab, 20 certificate changed. Action events carry action and result instead; action is
 * never null, so subscribers may call action.equals(...) on any message.
 */
public class MessageEvent {
    public int message;
    public boolean isLoginOutTime;
    public String action = "";
    public String result = "";

    public MessageEvent(int message) {
        this.message = message;
    }

    public MessageEvent(int message, boolean isLoginOutTime) {
        this.message = message;
        this.isLoginOutTime = isLoginOutTime;
    }

    public MessageEvent(String action, String result) {
        this.action = action;
        this.result = result;
    }
}
