/*
 * Shows the cached user's profile and handles profile actions: changing the licence title,
 * collecting a portrait, binding scanned codes and deregistering the account. initViews loads the
 * cached user, rule and licence id, fills the views, attaches click listeners and asks the
 * presenter for user info. Bind codes and photo results arrive as EventBus messages in
 * onMoonEvent. A bind records its kind in bundType, which onBandEwmSuccess reads to choose how to
 * update the screen and the cache. Every change to the user shown here is written back with
 * UserModel.updateUserModel.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.manager.AppManager;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.presenter.UserInfoPresenter;
import cn.com.brivonia.gonglushigong.mine.view.UserInfoView;
import cn.com.brivonia.gonglushigong.studyonline.activity.FaceDetect2Activity_;
import cn.com.brivonia.gonglushigong.ui.CanMoveFloatingButton;
import cn.com.brivonia.gonglushigong.ui.CircleImage;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;
import cn.com.brivonia.gonglushigong.util.GlideUtil;
import cn.com.brivonia.gonglushigong.util.MyTextUtils;
import cn.com.brivonia.gonglushigong.util.MyTextWatch;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;
import cn.com.brivonia.gonglushigong.util.ToastUtils;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户信息
 */

public class UserInfoActivity extends BaseActivity2<UserInfoPresenter> implements UserInfoView,View.OnClickListener {

	private Context context=this;
	private int sex;
	private int is_collection;
	private UserModel userModel;

	//扫描二维码
	CanMoveFloatingButton btn_sys;
	ImageView title_img_back;
	TextView title_bar_name;
	EditText username_ed;
	TextView sex_group;
	TextView phone_ed;
	TextView text_school;
	TextView text_address;
	ImageView image_collection;
	LinearLayout head_rl;
	CircleImage user_person_img;
	TextView text_licence_title;
	TextView text_is_collection;
	TextView idCard_tv;
	TextView real_name_tv;
	TextView birthday_tv1;
	TextView text_save_message;
	LinearLayout layout_school;
	LinearLayout layout_address;
	LinearLayout layout_licence_title;
	LinearLayout layout_collect_photo;
	LinearLayout layout_sex;
	LinearLayout layout_phone;
	LinearLayout layout_birthday;
	TextView text_ewm;
	LinearLayout ewm_layout;
	LinearLayout layout_add;
	LinearLayout layout_remove_user;
	private String ewmCode;
	private int bundType;

	int screenWidth;
	int screenHeight;
	private RuleModel ruleModel;
	private int lic_id;

	protected void initViews() {
		setStatusBarBg(R.color.exam_blue);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// 50 pixels are taken off the raw display height.
		screenHeight = dm.heightPixels - 50;
		userModel = UserModel.getUserModel(context);
		ruleModel = RuleModel.getRule(context);
		lic_id = UserModel.getLicenceId(context);
		initView();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMoonEvent(MessageEvent event) {
		if(event!=null){
			String action = event.action;
			String result = event.result;
			// equals is called on action, so each MessageEvent reaching here needs a non-null
			// action; unknown actions are ignored. bundType 2 marks a user.bandEwm bind and 1 a
			// user.bandPower bind, and it stays set for onBandEwmSuccess to read.
			if(action.equals("user.bandEwm")){
				ewmCode =result;
				bundType = 2;
				bundEWM(ewmCode,bundType);
			} else if(action.equals("user.collect.photo")){
				// Marks the portrait as collected and stores the returned photo in the cache
				// before hasCollection redraws from that cache.
				userModel.setIs_collection(1);
				userModel.setCheckphoto(result);
				UserModel.updateUserModel(context,userModel);
				hasCollection();
			} else if(action.equals("user.bandPower")){
				ewmCode =result;
				bundType = 1;
				bundEWM(ewmCode,bundType);
			}
		}
	}

	protected void setListener() {
		title_img_back.setOnClickListener(this);
		text_save_message.setOnClickListener(this);
		layout_collect_photo.setOnClickListener(this);
		btn_sys.setOnClickListener(this);
		ewm_layout.setOnClickListener(this);
		layout_add.setOnClickListener(this);
		layout_remove_user.setOnClickListener(this);
	}

	protected void loadData() {
		getUserInfo();
	}

	private void initView() {
		title_bar_name.setText("个人信息");
		//限制词数(注册名)
		username_ed.addTextChangedListener(new MyTextWatch(context,username_ed, 18));
		// 从缓存中获取用户信息
		if (userModel != null) {
			showData();
			getHead();
			hasCollection();
		}
		// Listeners and the user-info request are set up whether or not a cached user exists.
		setListener();
		loadData();
	}

	/**
	 * 展示用户信息
	 */
	private void showData() {
		sex = userModel.getSex();
		if (sex == 1) {
			sex_group.setText("男");
		} else if (sex == 2){
			sex_group.setText("女");
		} else {
			sex_group.setText("保密");
		}
		String nickName = userModel.getNick_name();
		if (!MyTextUtils.isEmpty(nickName)){
			// A user who already has a nickname cannot edit it, because the field is made
			// non-focusable before the text is set.
			username_ed.setFocusable(false);
			username_ed.setText(nickName);
		}
		real_name_tv.setText(userModel.getReal_name());
		birthday_tv1.setText(userModel.getBirthday());
		phone_ed.setText(userModel.getPhone());
		String idCard = userModel.getIdcard();
		if (!MyTextUtils.isEmpty(idCard)){
			// Only 15- or 18-character numbers are masked, keeping the first three and last three
			// characters around nine asterisks. For example, ABCDEFGHIJKLMNOPQR shows as
			// ABC*********PQR, so both lengths display as 15 characters.
			if (idCard.length() == 18 || idCard.length() == 15) {//身份证
				idCard_tv.setText(idCard.substring(0, 3)+"*********"+idCard.substring(idCard.length()-3));
			} else {
				//其他证件编号原样显示
				idCard_tv.setText(idCard);
			}
		}
	}

	private void hasCollection() {
		//是否已经采集信息
		is_collection = userModel.getIs_collection();
		// Any value other than 1 counts as not collected and shows the hint that the portrait
		// cannot be changed after collection.
		if (is_collection == 1){
			text_is_collection.setVisibility(View.INVISIBLE);
			image_collection.setVisibility(View.VISIBLE);
			GlideUtil.loadHead(context, userModel.getCheckphoto(),image_collection);
		} else {
			text_is_collection.setVisibility(View.VISIBLE);
			image_collection.setVisibility(View.INVISIBLE);
			text_is_collection.setText("采集成功后不能修改!");
		}
	}

	/**
	 * 提交修改的程序
	 */
	private void submmit() {
		if (userModel == null){
			return;
		}
		//修改账号信息
		Map<String, String> params = new HashMap<>();
		// The licence title is added only when the text is non-empty and differs from the cached
		// title; otherwise params stays empty and no request is made.
		String liTitle = text_licence_title.getText().toString();
		if(!MyTextUtils.isEmpty(liTitle)){
			if(!userModel.getLicence_title().equals(liTitle)){
				params.put("licence_title",liTitle);
			}
		}
		// study_no is added only after a change was found, so it never triggers a request on its
		// own.
		if(params.size()>0){
			params.put("study_no",userModel.getStudy_no());
			presenter.changeLicTitle(GetRequestBodyUtil.getBody(params), GetMapParams.getHeaderMap(params,context));
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_img_back:
				finish();
				break;
			case R.id.text_save_message://保存用户信息
				submmit();
				break;
			case R.id.layout_collect_photo: //采集人像
				// Nothing happens when the cached user already has a portrait. In-app capture also
				// needs the rule's is_collection to be 1, and the face screen gets the fixed type
				// 5, licence id 229 and isStartStudy false.
				if (userModel.getIs_collection() == 0) {
					if (ruleModel.getIs_collection() == 1) {
						Bundle bundle=new Bundle();
						bundle.putInt("type", 5);
						bundle.putInt("licence_id", 229);
						bundle.putBoolean("isStartStudy",false);
						//人像采集
						UIManager.turnToAct(context, FaceDetect2Activity_.class,bundle);
					} else {
						showToast(this,"请到报名处采集人像");
					}
				}
				break;
			// The QR-code row and the floating scan button both open the scanner with start 1,
			// while layout_add opens it with start 2.
			case R.id.ewm_layout:
			case R.id.btn_sys:
				Bundle bundle=new Bundle();
				bundle.putInt("start", 1);
				UIManager.turnToAct(context, MipcaActivityCapture_.class,bundle);
				break;
			case R.id.layout_add:
				Bundle bundle1=new Bundle();
				bundle1.putInt("start", 2);
				UIManager.turnToAct(context, MipcaActivityCapture_.class,bundle1);
				break;
			case R.id.layout_remove_user:
				//显示注销账号弹窗
				new SYDialog.Builder(this)
						.setTitle("温馨提示")
						.setContent("账号注销后，不可恢复，请谨慎操作。是否确认要注销账号？")
						.setCancelable(false)
						.setPositiveButton(new IDialog.OnClickListener() {
							@Override
							public void onClick(IDialog dialog) {
								// Confirming clears the cached user and the stored login name and
								// password, posts MessageEvent(2) on the default bus and closes
								// this screen.
								dialog.dismiss();
								ToastUtils.showToast("注销成功");
								UserModel.cleanUserInfo(context);
								PreferenceUtils.setPrefString(context,PrefereStringUtil.LoginName,"");
								PreferenceUtils.setPrefString(context,PrefereStringUtil.Password,"");
								EventBus.getDefault().post(new MessageEvent(2));
								finish();
							}
						})
						.setNegativeButton(new IDialog.OnClickListener() {
							@Override
							public void onClick(IDialog dialog) {
								dialog.dismiss();
							}
						})
						.show();
				break;
		}
	}

	@Override
	public UserInfoPresenter createPresenter() {
		return new UserInfoPresenter(this);
	}

	@Override
	public void onGetUserInfoSuccess(UserModel userModel) {

	}

	@Override
	public void onChangeLicencesSuccess(String s) {

	}
	@Override
	public void onBandEwmSuccess(String s) {
		// bundType holds the kind of the latest bind sent from onMoonEvent; if another scan
		// arrived before this response, the newer kind decides the branch.
		if(bundType==2){
			// For a QR-code bind, the scan button is hidden and the returned code is shown and
			// saved as the user's qrcode.
			btn_sys.setVisibility(View.GONE);
			text_ewm.setText(s);
			userModel.setQrcode(s);
			UserModel.updateUserModel(context,userModel);
		}else{
			// For the other bind kind, layout_add is hidden and is_pay is set to 2 and saved. The
			// dialog's only button opens MainActivity_ with isFromLogin false, then
			// finishAllActivity runs.
			layout_add.setVisibility(View.GONE);
			userModel.setIs_pay(2);
			UserModel.updateUserModel(context,userModel);
			new SYDialog.Builder(this)
					.setTitle("提示")
					.setContent("绑定成功")
					.setCancelable(false)
					.setPositiveButton("开始学习", new IDialog.OnClickListener() {
						@Override
						public void onClick(IDialog dialog) {
							dialog.dismiss();
							Bundle bundle=new Bundle();
							bundle.putBoolean("isFromLogin",false);
							UIManager.turnToAct(UserInfoActivity.this, MainActivity_.class,bundle);
							AppManager.getAppManager().finishAllActivity();
						}
					})
					.show();
		}
	}

	private void getHead(){
		GlideUtil.loadHead(context,userModel.getAvatar(),user_person_img);
	}

	//绑定二维码
	private void bundEWM(String code,int type){
		Map<String, String> params = new HashMap<>();
		params.put("code",code);
		// type is sent as text, 1 or 2 as set in onMoonEvent.
		params.put("type",type+"");
		presenter.bundEwm(GetRequestBodyUtil.getBody(params), GetMapParams.getHeaderMap(params,context));
	}

	private void getUserInfo() {
		// There are no query params here, so the header map is built from null.
		presenter.getUserInfo(GetMapParams.getHeaderMap(null,context));
	}

}
