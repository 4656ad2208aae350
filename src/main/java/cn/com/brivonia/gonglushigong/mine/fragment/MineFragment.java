/*
 * Shows the account page: a logged-in or logged-out header, a course label, and menu rows that
 * open the user info, login, records, certificate, password, settings, contact and about screens.
 * onCreate reads the login flag, licence id, user and rule data through PreferenceUtils and the
 * UserModel and RuleModel getters, then registers with EventBus. onCreateView inflates the layout,
 * binds the views and applies that state through initData. Clicks are routed by view id in
 * onClick. A logout MessageEvent clears the stored user info and reruns initData, which switches
 * the page to the logged-out layout.
 */
package cn.com.brivonia.gonglushigong.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseFragment;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.manager.CourseTypeManager;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.activity.AboutCheXueTangActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.CallUsActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.ChangePasswordActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.LoginActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.MyCertificateActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.SettingActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.TrainingRecordsActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.UserInfoActivity_;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;
import cn.com.brivonia.gonglushigong.ui.CircleImage;
import cn.com.brivonia.gonglushigong.util.GlideUtil;
import cn.com.brivonia.gonglushigong.util.MyTextUtils;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;
import cn.com.brivonia.gonglushigong.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each of the eight views given this listener in initView has a case in onClick, so a new row
 * needs both a registration and a case.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound to R.id.ll_my_pxjl, the row that opens training records with li_id 229; it is visible
     * only for a logged-in user whose pay flag is at least 2.
     */
    LinearLayout ll_my_course;
    /**
     * Opens the same records activity with li_id 243; initData never changes its visibility.
     */
    LinearLayout ll_my_chjl;
    LinearLayout ll_call_us;
    LinearLayout about_layout;
    LinearLayout ll_my_zhengshu;
    LinearLayout layout_setting;
    TextView text_car_type;
    LinearLayout layout_no_login;
    LinearLayout layout_has_login;
    LinearLayout menu_changepassword_rl;
    CircleImage iv_person_img;
    TextView text_user_name;
    LinearLayout menu_top_rl;

    /**
     * Read from preferences in onCreate and set to false by the logout event; no other code here
     * changes it.
     */
    private boolean isLogin;
    /**
     * Comes from newInstance's arguments and is replaced whenever a StudyProgressModel is posted
     * on EventBus.
     */
    private StudyProgressModel studyProgressModel;
    /**
     * Loaded once in onCreate and used by getHead for the avatar, while initData reads a fresh
     * UserModel for the name and the pay flag.
     */
    private UserModel userBean;

    private Context context;
    private int licence_id;
    private RuleModel ruleModel;

    /**
     * Stores the model under "studyProgress", the same key onCreate reads back, so the two keys
     * must stay equal.
     */
    public static MineFragment newInstance(StudyProgressModel studyProgressModel) {
        Bundle args = new Bundle();
        args.putSerializable("studyProgress", studyProgressModel);
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The key must be removed before super.onCreate, because that call reads the bundle to
        // restore child fragments.
        if (savedInstanceState != null) {  //不恢复已保存的子Fragment状态
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without newInstance, which leaves
        // studyProgressModel null until an event sets it.
        if(getArguments() != null) {
            studyProgressModel = (StudyProgressModel) getArguments().getSerializable("studyProgress");
        }
        context = getActivity();
        isLogin = PreferenceUtils.getPrefBoolean(context,PrefereStringUtil.isLogin,false);
        licence_id = UserModel.getLicenceId(context);
        userBean = UserModel.getUserModel(context);
        ruleModel = RuleModel.getRule(context);
        // Paired with unregister in onDestroy; EventBus matches each posted object to the
        // onMoonEvent overload for its class and calls it on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container,false);
        initView(view);
        return view;
    }

    protected void initView(View view){
        ll_my_course = view.findViewById(R.id.ll_my_pxjl);
        ll_my_chjl = view.findViewById(R.id.ll_my_chjl);
        ll_call_us = view.findViewById(R.id.ll_call_us);
        about_layout = view.findViewById(R.id.about_layout);
        ll_my_zhengshu = view.findViewById(R.id.ll_my_zhengshu);
        text_car_type = view.findViewById(R.id.text_car_type);

        layout_no_login = view.findViewById(R.id.layout_no_login);
        layout_has_login = view.findViewById(R.id.layout_has_login);
        layout_setting = view.findViewById(R.id.layout_setting);
        menu_changepassword_rl = view.findViewById(R.id.menu_changepassword_rl);
        iv_person_img = view.findViewById(R.id.iv_person_img);
        text_user_name = view.findViewById(R.id.text_user_name);
        menu_top_rl = view.findViewById(R.id.menu_top_rl);

        // Set once from the licence_id read in onCreate; later events do not refresh it.
        text_car_type.setText("课程：" + CourseTypeManager.getCourseName(licence_id));

        layout_setting.setOnClickListener(this);
        menu_changepassword_rl.setOnClickListener(this);
        menu_top_rl.setOnClickListener(this);
        ll_my_course.setOnClickListener(this);

        ll_my_zhengshu.setOnClickListener(this);
        about_layout.setOnClickListener(this);
        ll_my_chjl.setOnClickListener(this);
        ll_call_us.setOnClickListener(this);

        // Must run after every view is bound, since initData sets their visibility and text.
        initData();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

    }

    /**
     * Logged in, this shows the avatar, the name and the change-password row, plus the course and
     * certificate rows when paid; logged out, it restores the default avatar and hides all of
     * those. It runs from initView and again after logout.
     */
    private void initData() {
        if (isLogin) {
            getHead();
            layout_no_login.setVisibility(View.GONE);
            layout_has_login.setVisibility(View.VISIBLE);
            menu_changepassword_rl.setVisibility(View.VISIBLE);
            UserModel userBean = UserModel.getUserModel(context);
            String userName = userBean.getReal_name();
            //若真实的用户名为空
            if(MyTextUtils.isEmpty(userName)){
                userName = PreferenceUtils.getPrefString(context,PrefereStringUtil.LoginName,"");
                if(userName.length() > 5){
                    // The subtracted length is length minus 3, so pre_text is the first three
                    // characters: "abcdefgh" becomes "abc****fgh" and "abcdef" becomes
                    // "abc****def", while names of five or fewer characters are shown unmasked.
                    String pre_text = userName.substring(0,userName.length() - userName.substring(3).length());
                    String next_text = userName.substring(userName.length() - 3);
                    userName = pre_text+"****"+next_text;
                }
                text_user_name.setText(userName);
            }else{
                text_user_name.setText(userName);
            }
            // A value of 2 or more shows the course and certificate rows; any lower value hides
            // them.
            int isPay = userBean.getIs_pay();
            //课程是否已经购买
            if(isPay >= 2) {
                ll_my_zhengshu.setVisibility(View.VISIBLE);
                ll_my_course.setVisibility(View.VISIBLE);
            }else{
                ll_my_course.setVisibility(View.GONE);
                ll_my_zhengshu.setVisibility(View.GONE);
            }
        } else {
            ll_my_zhengshu.setVisibility(View.GONE);
            // Resetting to the default drawable replaces the avatar that getHead loaded when a
            // logout reruns this branch.
            iv_person_img.setImageResource(R.drawable.person_img);
            menu_changepassword_rl.setVisibility(View.GONE);
            ll_my_course.setVisibility(View.GONE);
            layout_has_login.setVisibility(View.GONE);
            layout_no_login.setVisibility(View.VISIBLE);
        }
    }


    private void getHead() {
        GlideUtil.loadHead(context, userBean.getAvatar(), iv_person_img);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_top_rl:
                // The header opens the user info screen when logged in and the login screen
                // otherwise.
                if (isLogin) {
                    UIManager.turnToAct(context, UserInfoActivity_.class);
                } else {
                    UIManager.turnToAct(context, LoginActivity_.class);
                }
                break;
            case R.id.ll_my_pxjl:
                Bundle bundle = new Bundle();
                // Both record rows open the same activity and differ only in the li_id they pass:
                // 229 here and 243 for ll_my_chjl.
                bundle.putInt("li_id",229);
                UIManager.turnToAct(context, TrainingRecordsActivity_.class,bundle);
                break;
            case R.id.ll_my_chjl:
                bundle = new Bundle();
                bundle.putInt("li_id",243);
                UIManager.turnToAct(context, TrainingRecordsActivity_.class,bundle);
                break;
            case R.id.ll_my_zhengshu:
                UIManager.turnToAct(context, MyCertificateActivity_.class);
                break;
            case R.id.menu_changepassword_rl:
                // Login is checked again here; when logged out, a toast asks the user to log in
                // and no screen is opened.
                if (isLogin) {
                    UIManager.turnToAct(context, ChangePasswordActivity_.class);
                } else {
                    ToastUtils.showToast("请登录后进行操作！");
                }
                break;
            case R.id.layout_setting:
                    UIManager.turnToAct(context, SettingActivity_.class);
                break;
            case R.id.ll_call_us:
                UIManager.turnToAct(context, CallUsActivity_.class);
                break;
            case R.id.about_layout:
                // This row starts its activity directly with an Intent instead of going through
                // UIManager.
                startActivity(new Intent(context, AboutCheXueTangActivity_.class));
                break;
        }
    }

    private int click = 0;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        if (event.message == 2) { //更新退出登录的UI
            // Clears the stored user info, marks the fragment as logged out, and rebuilds the
            // header and menu through initData's logged-out branch.
            UserModel.cleanUserInfo(context);
            isLogin = false;
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(StudyProgressModel studyProgressModel) {
        this.studyProgressModel = studyProgressModel;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate so that EventBus stops delivering to the
        // destroyed fragment.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
