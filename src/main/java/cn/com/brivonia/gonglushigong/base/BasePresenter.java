package cn.com.brivonia.gonglushigong.base;

import cn.com.brivonia.gonglushigong.net.ApiRetrofit;
import cn.com.brivonia.gonglushigong.net.ApiServer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the view and the API. Requests run on the io scheduler and answer on the main thread.
 */
public class BasePresenter<V extends BaseView> {

    protected V baseView;
    protected ApiServer apiServer = ApiRetrofit.getApiServer();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BasePresenter(V baseView) {
        this.baseView = baseView;
    }

    @SuppressWarnings("unchecked")
    public void addDisposable(Observable<?> observable, BaseObserver observer) {
        compositeDisposable.add(((Observable<BaseModel<?>>) observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith((BaseObserver<?>) observer));
    }

    /**
     * Drops every running request; the view gets no more callbacks.
     */
    public void detachView() {
        compositeDisposable.clear();
    }
}
