package cn.com.brivonia.gonglushigong.base;

/**
 * What every presenter may ask of its view besides its own callbacks: handling a server error
 * code, and the progress dialog shown while a request runs.
 */
public interface BaseView {

    void onErrorCode(BaseModel model);

    void showProgressDialog();

    void dismissProgressDialog();
}
