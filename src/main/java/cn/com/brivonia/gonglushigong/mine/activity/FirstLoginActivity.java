/*
 * First-login registration: the user enters an ID card number and real name, picks a region and a
 * licence, and submits them through LoginPresenter.register. On start, loadData requests the
 * licence list (kept for the licence popup) and the area list (cached as JSON in preferences for
 * AdressActivity_). The chosen region returns as an EventBus MessageEvent carrying
 * "name&provinceId&cityId", and the licence choice returns through licneceCallBack. The flag
 * canJump links a tap on text_city to the next successful area response. On successful login the
 * user is saved, the SDK is initialised, MainActivity_ is opened and the AppManager is told to
 * finish all activities.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.base.BaseModel;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.main.bean.LicenceBean;
import cn.com.brivonia.gonglushigong.manager.AppManager;
import cn.com.brivonia.gonglushigong.manager.CourseTypeManager;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.bean.AreaModel;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.presenter.LoginPresenter;
import cn.com.brivonia.gonglushigong.mine.view.LicenceWindowCallBack;
import cn.com.brivonia.gonglushigong.mine.view.LoginView;
import cn.com.brivonia.gonglushigong.popupwindow.LicenceTitleWindow;
import cn.com.brivonia.gonglushigong.util.CheckUserInfoUtil;
import cn.com.brivonia.gonglushigong.util.GetLocalMessage;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;
import cn.com.brivonia.gonglushigong.util.LogUtil;
import cn.com.brivonia.gonglushigong.util.MyTextUtils;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;
import cn.com.brivonia.gonglushigong.util.TiKuSdkInitUtil;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstLoginActivity extends BaseActivity2<LoginPresenter> implements View.OnClickListener, LoginView, LicenceWindowCallBack {

    ImageView title_img_back;
    TextView title_bar_name;
    EditText login_idCard;
    EditText edit_realName;
    LinearLayout layout_root;
    Button btn_user_login;
    TextView text_licence_title;
    TextView text_city;
    ImageView title_img_close;
    private android.content.Context context = this;
    /**
     * Default licence, replaced by licneceCallBack when the user picks one from the popup.
     */
    private int licence_id = 229;
    private String provinceId;
    private String cityId;
    /**
     * Depends on field order: licence_id is initialised first, so the default title is derived
     * from its current value rather than from 0.
     */
    private String licence_title = CourseTypeManager.getDefaultLicenceTitle(licence_id);
    private LicenceTitleWindow licenceTitleWindow;
    List<LicenceBean> licenceBeans;
    /**
     * True only while an area request started by a tap on text_city is waiting to open the region
     * picker.
     */
    private boolean canJump=false;

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }


    /**
     * provinceId and cityId are known to be non-empty here because onClick checks them first; the
     * same map feeds both the request body and the header builder.
     */
    private void register(String idCard, String realName) {
        Map<String, String> params = new HashMap<>();
        params.put("idcard", idCard);
        params.put("realname", realName);
        params.put("province_id", provinceId);
        params.put("city_id", cityId);
        params.put("register_type", "2");
        params.put("licence_title", licence_title);
        params.put("licence_id", "" + licence_id);
        params.put("term", "1");
        params.put("register_ip", GetLocalMessage.getUser_ip(context));

        presenter.register( GetRequestBodyUtil.getBody(params), GetMapParams.getHeaderMap(params, context));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_login:
                String idCard = login_idCard.getText().toString().trim();
                String realName = edit_realName.getText().toString().trim();
                // Checks run in order (region chosen, both fields filled, ID card valid), and the
                // keyboard is hidden only when registration actually starts.
                if (!MyTextUtils.isEmpty(provinceId)&&!MyTextUtils.isEmpty(cityId)) {
                    if (!MyTextUtils.isEmpty(idCard) && !MyTextUtils.isEmpty(realName)) {
                        if (CheckUserInfoUtil.checkIdCard(idCard)) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edit_realName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            register(idCard, realName);
                        } else {
                            showToast(this, "身份证不合法");
                        }
                    } else {
                        showToast(this, "缺少必填信息");
                    }
                }else {
                    showToast(this, "请选择地区");
                }

                break;
            case R.id.title_img_close:
                finish();
                break;
            case R.id.text_licence_title:
                showLicencePopup();
                break;
            case R.id.text_city:
                // With no cached area list, the list is fetched and canJump makes the response
                // open the picker; with a cache, the picker opens at once.
                if (MyTextUtils.isEmpty(PreferenceUtils.getPrefString(context, PrefereStringUtil.AreaContentFive,""))){
                    canJump=true;
                    presenter.getAreaList( GetMapParams.getHeaderMap(null, context));
                }else {
                    UIManager.turnToAct(context, AdressActivity_.class);
                }
                break;

        }
    }

    private void showLicencePopup() {
        // A new window is made on each tap using whatever licence list has arrived so far.
        licenceTitleWindow = new LicenceTitleWindow(this, this, licenceBeans);
        licenceTitleWindow.showAtLocation(layout_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void licneceCallBack(int licence_id, String licenceTitle) {

        LogUtil.log(licence_id + "<------------->" + licenceTitle);
        this.licence_id = licence_id;
        this.licence_title = licenceTitle;
        text_licence_title.setText(licenceTitle);
    }

    /**
     * The login flag is stored before leaving, so it is already set when MainActivity_ starts with
     * isFromLogin true.
     */
    private void startToMainAct() {
        PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isLogin, true);
        Bundle extras = new Bundle();
        extras.putBoolean("isFromLogin", true);
        UIManager.turnToAct(context, MainActivity_.class, extras);
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initViews() {
        setStatusBarBg(R.color.white);
        // Requires extras on the intent; the ID card field is prefilled only when the passed value
        // passes checkIdCard.
        String idCard = getIntent().getExtras().getString("idCard");
        if (CheckUserInfoUtil.checkIdCard(idCard)) {
            login_idCard.setText(idCard);
        }
        // The back arrow is hidden, so title_img_close is the way out of this screen.
        title_img_back.setVisibility(View.GONE);
        title_bar_name.setText(R.string.first_login);
        setListener();
        loadData();
    }

    /**
     * A "user.changeAddress" result is split on "&": "CityA&11&1101" gives name CityA, province 11
     * and city 1101, and it needs at least three parts. Any other action with message 1 closes
     * this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        if (event != null) {
            String action=event.action;
            String  result=event.result;
            if (action.equals("user.changeAddress")){
                String[] split = result.split("&");
                String city_name=split[0];
                provinceId=split[1];
                cityId=split[2];
                // An empty name leaves the label unchanged, but the province and city ids are
                // still replaced.
                if (!TextUtils.isEmpty(city_name)){
                    text_city.setText(city_name);
                }
            }else {
                if (event.message==1){
                    finish();
                }
            }
        }
    }

    protected void setListener() {
        btn_user_login.setOnClickListener(this);
        title_img_back.setOnClickListener(this);
        title_img_close.setOnClickListener(this);
        text_city.setOnClickListener(this);
        text_licence_title.setOnClickListener(this);
    }

    /**
     * The two requests are independent, and the area list is fetched fresh on each start, which
     * refreshes the cache.
     */
    protected void loadData() {
        presenter.getLicences(GetMapParams.getHeaderMap(null, context));
        getAreaList();
    }

    private void getAreaList() {
        PreferenceUtils.getPrefString(context, PrefereStringUtil.AreaContentFive, "");
        presenter.getAreaList( GetMapParams.getHeaderMap(null, context));

    }

    /**
     * The user is saved before SDK init and navigation so that both can read the updated user
     * data.
     */
    @Override
    public void onLoginSucc(UserModel userModel) {
        UserModel.updateUserModel(context, userModel);
        TiKuSdkInitUtil.initSDK(context);
        startToMainAct();

    }

    @Override
    public void onFreeUserErrorCode(BaseModel baseModel) {

    }

    @Override
    public void onLoginErrorCode(BaseModel baseModel) {

    }

    @Override
    public void isFreeUserSuccess(Object o) {

    }


    /**
     * Replaces any earlier list; later popups show this one.
     */
    @Override
    public void getLicenceListSuss(List<LicenceBean> licenceBeans) {
        this.licenceBeans = licenceBeans;

    }

    @Override
    public void getAreaListSuss(List<AreaModel> areaModels) {
        // A null or empty response changes neither the cache nor canJump, so a pending tap is
        // still honoured by the next non-empty response, including the one from loadData.
        if (areaModels!=null&&areaModels.size()>0){
            String areaJson=new Gson().toJson(areaModels);
            PreferenceUtils.setPrefString(context,PrefereStringUtil.AreaContentFive,areaJson);
            // canJump is cleared once the picker opens, so a later response opens no second one.
            if (canJump){
                canJump=false;
                UIManager.turnToAct(context, AdressActivity_.class);
            }
        }

    }
}
