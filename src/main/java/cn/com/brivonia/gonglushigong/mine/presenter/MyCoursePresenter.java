/*
 * Loads the user's courses and changes their licence for a MyCourseView. getMyCourse sends only a
 * header map and gets back a list of MyCourseParent. changeLicences posts a body to the
 * ChangeUserInfo endpoint and gets the updated UserModel back. Both methods register their call
 * and a BaseObserver through addDisposable.
 */
package cn.com.brivonia.gonglushigong.mine.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.mine.bean.MyCourseParent;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.view.MyCourseView;
import cn.com.brivonia.gonglushigong.util.LogUtil;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class MyCoursePresenter extends BasePresenter<MyCourseView> {
    public MyCoursePresenter(MyCourseView baseView) {
        super(baseView);
    }

    public void getMyCourse(Map<String, String> header) {
        addDisposable(apiServer.GetMyCourses(header), new BaseObserver<List<MyCourseParent>>(baseView) {
            @Override
            public void onSuccess(List<MyCourseParent> res) {
                baseView.onGetMyCourseSuccess(res);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * The licence change goes through the general user-info update call, so the reply is a whole
     * UserModel, which is passed to onChangeLicencesSuccess.
     */
    public void changeLicences(RequestBody body, Map<String, String> header) {
        addDisposable(apiServer.ChangeUserInfo(body,header), new BaseObserver<UserModel>(baseView) {
            @Override
            public void onSuccess(UserModel res) {
                baseView.onChangeLicencesSuccess(res);
            }

            @Override
            public void onError(String msg) {
                LogUtil.log("------msg------->"+msg);
            }
        });
    }

}
