package cn.com.brivonia.gonglushigong.base;

import java.io.Serializable;

/**
 * Envelope of every host API answer: errcode 0 is success, anything else an error code with its
 * message in errmsg.
 */
public class BaseModel<T> implements Serializable {

    private int errcode;
    private String errmsg;
    private T data;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }
}
