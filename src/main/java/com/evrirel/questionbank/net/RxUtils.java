package com.evrirel.questionbank.net;

import com.evrirel.questionbank.model.ResponseModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    /**
     * Runs the call on the io scheduler and delivers on the main thread: the answer's data when
     * status is 200, otherwise an error carrying the server's msg. An answer without data is an
     * error too (RxJava carries no null).
     */
    public static <T> Observable<T> wrapRestCall(Observable<ResponseModel<T>> call) {
        return call.subscribeOn(Schedulers.io())
                .flatMap(new Function<ResponseModel<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(ResponseModel<T> response) {
                        if (response.status != ResponseModel.SUCCESS) {
                            return Observable.error(new Exception(response.msg));
                        }
                        if (response.data == null) {
                            return Observable.error(new Exception("no data"));
                        }
                        return Observable.just(response.data);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
