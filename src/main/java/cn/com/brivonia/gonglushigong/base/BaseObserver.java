package cn.com.brivonia.gonglushigong.base;

import cn.com.brivonia.gonglushigong.event.MessageEvent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import io.reactivex.observers.DisposableObserver;

/**
 * Unwraps the envelope. errcode 0 gives onSuccess with data turned into this observer's T (read
 * from the subclass's type argument; a String T gets the JSON text, or the plain text of a JSON
 * string). Any other errcode goes to onErrorCodeReturn, which hands it to the view; 401 (login
 * expired) first posts MessageEvent(2) with isLoginOutTime. Network and parse failures go to
 * onError. With showDialog the view's progress dialog shows while the request runs.
 */
public abstract class BaseObserver<T> extends DisposableObserver<BaseModel<?>> {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_LOGIN_EXPIRED = 401;

    protected BaseView view;
    private final boolean showDialog;

    public BaseObserver(BaseView view) {
        this(view, false);
    }

    public BaseObserver(BaseView view, boolean showDialog) {
        this.view = view;
        this.showDialog = showDialog;
    }

    @Override
    protected void onStart() {
        if (showDialog && view != null) {
            view.showProgressDialog();
        }
    }

    @Override
    public void onNext(BaseModel<?> model) {
        T data;
        if (model.getErrcode() == CODE_SUCCESS) {
            try {
                data = convert(model.getData());
            } catch (RuntimeException e) {
                onError(e);
                return;
            }
            onSuccess(data);
            return;
        }
        if (model.getErrcode() == CODE_LOGIN_EXPIRED) {
            EventBus.getDefault().post(new MessageEvent(2, true));
        }
        onErrorCodeReturn(model);
    }

    @SuppressWarnings("unchecked")
    private T convert(Object data) {
        Type type = Object.class;
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (!(arg instanceof TypeVariable)) {
                type = arg;
            }
        }
        if (data == null || (data instanceof JsonElement && ((JsonElement) data).isJsonNull())) {
            return null;
        }
        Gson gson = new Gson();
        JsonElement element = data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data);
        if (type == String.class) {
            return (T) (element.isJsonPrimitive() ? element.getAsString() : element.toString());
        }
        return gson.fromJson(element, type);
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        onError(e == null ? "" : String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    private void dismiss() {
        if (showDialog && view != null) {
            view.dismissProgressDialog();
        }
    }

    /**
     * A server error code: by default the view's onErrorCode.
     */
    public void onErrorCodeReturn(BaseModel model) {
        if (view != null) {
            view.onErrorCode(model);
        }
    }

    public abstract void onSuccess(T data);

    public abstract void onError(String msg);
}
