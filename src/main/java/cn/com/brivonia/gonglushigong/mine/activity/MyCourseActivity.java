/*
 * Loads the course list when the views are ready and shows it through MyCourseAdapter, with the
 * stored licence id marked as current. This activity is handed to the adapter as the callback for
 * a switch. A switch sends the chosen licence id and term; on success the new user is stored, the
 * adapter is told the new licence, and the app restarts at MainActivity_ with the other screens
 * closed.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.manager.AppManager;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.adapter.MyCourseAdapter;
import cn.com.brivonia.gonglushigong.mine.bean.MyCourseChidren;
import cn.com.brivonia.gonglushigong.mine.bean.MyCourseParent;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.presenter.MyCoursePresenter;
import cn.com.brivonia.gonglushigong.mine.view.ChangelicenceInterface;
import cn.com.brivonia.gonglushigong.mine.view.MyCourseView;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's courses; choosing one (and its term) switches the user's licence.
 */
public class MyCourseActivity extends BaseActivity2<MyCoursePresenter> implements MyCourseView, ChangelicenceInterface {

    ImageView title_img_back;
    TextView title_bar_name;
    ListView list_view;

    private Context context = this;
    /**
     * Null until the first list arrives; onChangeLicencesSuccess dereferences it.
     */
    private MyCourseAdapter adapter;

    @Override
    public MyCoursePresenter createPresenter() {
        return new MyCoursePresenter(this);
    }

    protected void initViews() {
        setStatusBarBg(R.color.white);
        title_bar_name.setText("我的课程");
        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // There are no body parameters, so the header map is built from null.
        presenter.getMyCourse(GetMapParams.getHeaderMap(null, context));
    }

    @Override
    public void onGetMyCourseSuccess(List<MyCourseParent> model) {
        // A fresh adapter is made each time the list loads, reading the current licence id from
        // the stored user model.
        adapter = new MyCourseAdapter(context, model, UserModel.getLicenceId(context), this);
        list_view.setAdapter(adapter);
    }

    @Override
    public void changeLicecce(MyCourseChidren data) {
        Map<String, String> params = new HashMap<>();
        // Both values are sent as text: for example, licence id 12 and term 3 become "12" and "3".
        params.put("licence_id", "" + data.getLicence_id());
        params.put("term", "" + data.getCurrenterm());
        presenter.changeLicences(GetRequestBodyUtil.getBody(params), GetMapParams.getHeaderMap(params, context));
    }

    @Override
    public void onChangeLicencesSuccess(UserModel userModel) {
        // The new user model is saved before the screens are replaced; isFromLogin is false here,
        // unlike after login.
        UserModel.updateUserModel(context, userModel);
        adapter.changeLicen(userModel.getLicence_id());
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromLogin", false);
        UIManager.turnToAct(context, MainActivity_.class, bundle);
        AppManager.getAppManager().finishAllActivity();
    }
}
