/*
 * Lets a user verify a phone number with an SMS code, then either bind a purchase order to that
 * phone or, with no order number, ask the server for the phone's subscription status. The get-code
 * button calls sendCode, which starts the countdown only on success. The bind button calls
 * verifyCode, whose success leads to bindOrder or vipStatus. Either of those, on success, stores
 * the VIP flag and phone in SharedPreferencesDB and calls gotoActivity before finishing.
 * verifyCode, vipStatus and bindOrder share the one dialog field.
 */
package com.evrirel.questionbank.ui

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import com.android.tu.loadingdialog.LoadingDailog
import com.evrirel.questionbank.R
import com.evrirel.questionbank.db.SharedPreferencesDB
import com.evrirel.questionbank.helper.AppManager
import com.evrirel.questionbank.net.RetrofitFactory2
import com.evrirel.questionbank.net.RxUtils
import com.evrirel.questionbank.utils.CountDownTimerUtils
import com.evrirel.questionbank.utils.DateUtil
import com.evrirel.questionbank.utils.PhoneUtil

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_bind_phone.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class BindPhoneActivity : BaseActivity(){
    /**
     * Built in initViews for the get-code view with a 60000 ms span and a 1000 ms interval;
     * sendCode starts it only after the server accepts the request.
     */
    var mCountDownTimerUtils: CountDownTimerUtils? = null
    /**
     * Chooses the screen gotoActivity opens: 6, 2, 3 and 4 have their own routes, and the default
     * 0 takes the final branch.
     */
    var type = 0
    /**
     * Order number passed in by the caller; if it is empty after code verification the screen only
     * checks subscription status, otherwise it binds this order.
     */
    var out_trade_no: String = ""//交易编号
    /**
     * Forwarded unchanged to VipActivity or HaveOpenedVipActivity; defaults to 1 when absent.
     */
    var subjectType = 1

    override fun initData() {
        super.initData()
        val bundle = this.intent.extras
        // Without extras all three defaults stay, so the flow checks status and gotoActivity takes
        // its last branch.
        if (bundle != null) {
            out_trade_no = bundle.getString("out_trade_no", "")
            type = bundle.getInt("type", 0)
            subjectType = bundle.getInt("subjectType", 1)
        }
        // Initial dialog; verifyCode replaces it with a new one before vipStatus or bindOrder show
        // it.
        dialog = LoadingDailog.Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(true)
            .create()
    }


    override fun initViews() {
        setContentView(R.layout.activity_bind_phone)
        mCountDownTimerUtils = CountDownTimerUtils(findViewById(R.id.getPhoneCodeTv), 60000, 1000)
    }

    override fun initActions() {
        getPhoneCodeTv.setOnClickListener {
            // Checks both emptiness and PhoneUtil.isMobileNO, so sendCode never runs on an empty
            // or rejected number.
            if (TextUtils.isEmpty(et_phonenum.text) || !PhoneUtil.isMobileNO(et_phonenum.text.toString())) {
                Toast.makeText(this, "手机号码为空或者格式错误!", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            sendCode()

        }

        tv_gobind.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            // Unlike the get-code button, this checks only that both fields are non-empty; the
            // number format is not checked again here.
            if (TextUtils.isEmpty(et_phonenum.text) || TextUtils.isEmpty(et_num.text)) {
                Toast.makeText(this, "手机号码为空或者验证码错误!", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            //验证码
            verifyCode()
        }

        findViewById<View>(R.id.back_btn).setOnClickListener {
            finish()
        }
        // Widens the back button's touch area by 30 on each side.
        expandViewTouchDelegate(
                findViewById(R.id.back_btn), 30, 30, 30, 30)
    }

    override fun onResume() {
        super.onResume()
        // Hides a dialog that is still showing when the screen returns to the foreground.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * 检查订阅状态
     */
    fun vipStatus() {
        dialog!!.show()
        // Signature: parameters joined as key=value in alphabetical key order with the Unix time
        // in seconds, hashed with MD5, then hashed again with a fixed suffix appended; for example
        // 1234567 ms gives timestamp=1234. The call's first argument is the seconds value computed
        // again as an Int.
        val md5 = DateUtil.stringToMD5("device_id="+getMacAddress()+"&phone="+ et_phonenum.text.toString() +"&timestamp=" + System.currentTimeMillis() / 1000)
        val md52 = DateUtil.stringToMD5(md5 + "YOUR_SIGN_SECRET")
        RxUtils.wrapRestCall(RetrofitFactory2.getRetrofit().vipStatus((System.currentTimeMillis() / 1000).toInt(), md52,et_phonenum.text.toString(),getMacAddress()))
            .subscribe(Consumer { editionVersionModel1 ->
                dialog!!.dismiss()
                // Only statuses 0 to 3 are handled; any other value just dismisses the dialog and
                // leaves the screen open.
                when(editionVersionModel1.status){
                    0->{
                        //未订阅
                        Toast.makeText(applicationContext,"您未付费，请您购买后再进行登录！",Toast.LENGTH_SHORT).show()
                        // Status 0: no subscription, so the VIP flag is cleared and the screen
                        // closes without navigating.
                        SharedPreferencesDB.getInstance(mContext).setisOpenVip(false)
                        finish()
                    }
                    // Status 1: subscribed; marks the user logged in, sets the VIP flag, stores
                    // the phone, then navigates through gotoActivity.
                    1->{
                        //已订阅 绑定
                        SharedPreferencesDB.getInstance(mContext).setLogin(true)
                        Log.e("test","绑定成功！！")
                        SharedPreferencesDB.getInstance(mContext).setisOpenVip(true)
                        SharedPreferencesDB.getInstance(mContext).setPhone(et_phonenum.text.toString())
                        gotoActivity()
                        finish()
                    }
                    // Statuses 2 (order already bound to more than two devices) and 3 (order
                    // expired) both clear the VIP flag and close the screen after a message.
                    2->{
                        //已订阅，但是频繁绑定
                        Toast.makeText(applicationContext,"当前订单绑定设备已超2台，需再次购买",Toast.LENGTH_SHORT).show()
                        SharedPreferencesDB.getInstance(mContext).setisOpenVip(false)
                        finish()
                    }

                    3->{
                        Toast.makeText(applicationContext,"当前VIP订单已过期，需再次购买",Toast.LENGTH_SHORT).show()
                        SharedPreferencesDB.getInstance(mContext).setisOpenVip(false)
                        finish()
                    }
                }
            }, Consumer { throwable ->
                dialog!!.dismiss()
                // Errors only dismiss the dialog and log, so the screen stays open for another
                // try.
                Log.e("报错", throwable.message.toString())
            })
    }

    /**
     * 绑定
     */
    fun bindOrder() {
        dialog!!.show()
        // Signed over out_trade_no, phone and timestamp, while the JSON body carries only phone
        // and out_trade_no.
        val md5 = DateUtil.stringToMD5("out_trade_no="+ out_trade_no +"&phone="+ et_phonenum.text.toString() +"&timestamp=" + System.currentTimeMillis() / 1000)
        val md52 = DateUtil.stringToMD5(md5 + "YOUR_SIGN_SECRET")
        val jsonObject = JSONObject()
        try {
            jsonObject.put("phone", et_phonenum.text)
            jsonObject.put("out_trade_no", out_trade_no)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val requetbody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
        RxUtils.wrapRestCall(RetrofitFactory2.getRetrofit().vipBind((System.currentTimeMillis() / 1000).toInt(), md52,requetbody))
            .subscribe(Consumer { aBoolean ->
                dialog!!.dismiss()
                // aBoolean is the server's bind result.
                if (aBoolean) {
                    Log.e("test","绑定成功！！")
                    SharedPreferencesDB.getInstance(mContext).setisOpenVip(true)
                    SharedPreferencesDB.getInstance(mContext).setPhone(et_phonenum.text.toString())
                    // Clears the stored order number once it has been bound.
                    SharedPreferencesDB.getInstance(mContext).setOutTradeNo("")
                    gotoActivity()
                    finish()
                } else {
                    Log.e("test","绑定失败！！")
                    // On false only the VIP flag is cleared; the screen stays open and no message
                    // is shown.
                    SharedPreferencesDB.getInstance(mContext).setisOpenVip(false)
                }

            }, Consumer { throwable ->
                dialog!!.dismiss()
            })
    }

    /**
     * 发送验证码
     */
    fun sendCode() {
        // Signed over phone and timestamp only, with the same two-step MD5 as the other requests.
        val md5 = DateUtil.stringToMD5("phone="+ et_phonenum.text.toString() +"&timestamp=" + System.currentTimeMillis() / 1000)
        val md52 = DateUtil.stringToMD5(md5 + "YOUR_SIGN_SECRET")

        val jsonObject = JSONObject()
        try {
            jsonObject.put("phone", et_phonenum.text)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val requetbody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
        RxUtils.wrapRestCall(RetrofitFactory2.getRetrofit().sendCode((System.currentTimeMillis() / 1000).toInt(), md52,requetbody))
            .subscribe(
                    Consumer {
                        // The countdown runs only on success, so a failed send does not start it.
                        mCountDownTimerUtils!!.start()
                    }, Consumer { throwable ->
                if (throwable.toString().contains("java.net.UnknownHostException")) {
                    Toast.makeText(this, "网络不好", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(applicationContext, throwable.message, Toast.LENGTH_SHORT).show()
                }

            })
    }

    /**
     * 验证码
     */
    fun verifyCode() {
        // Replaces the dialog built in initData with one showing a verifying message; vipStatus
        // and bindOrder then reuse this instance.
        dialog = LoadingDailog.Builder(this)
            .setMessage("校验中...")
            .setCancelable(true)
            .setCancelOutside(true)
            .create()
        dialog!!.show()
        //得到验证码
        val code = et_num.text.toString()
        val phone = et_phonenum.text.toString()
        // Signed over code, phone and timestamp.
        val md5 = DateUtil.stringToMD5("code="+code+"&phone="+ phone +"&timestamp=" + System.currentTimeMillis() / 1000)
        val md52 = DateUtil.stringToMD5(md5 + "YOUR_SIGN_SECRET")
        val jsonObject = JSONObject()
        try {
            jsonObject.put("phone", et_phonenum.text)
            jsonObject.put("code", et_num.text)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val requetbody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())

        RxUtils.wrapRestCall(RetrofitFactory2.getRetrofit().verifyCode((System.currentTimeMillis() / 1000).toInt(), md52,requetbody))
            .subscribe(
                    Consumer {
                        // This dialog is dismissed before the follow-up call shows the same
                        // instance again.
                        dialog!!.dismiss()

                        //没有订单号则查询订阅状态，否则把订单绑定到该手机号
                        if (TextUtils.isEmpty(out_trade_no)){
                            vipStatus()
                        }else{
                            bindOrder()
                        }
                    }, Consumer { throwable ->
                dialog!!.dismiss()
                if (throwable.toString().contains("java.net.UnknownHostException")) {
                    Toast.makeText(this, "网络不好", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, throwable.message, Toast.LENGTH_SHORT).show()
                }
            })
    }


    fun gotoActivity() {

                // Type 6 asks AppManager to finish CreditCardYaTiActivity and opens YaTiActivity;
                // 2, 3 and 4 go to HaveOpenedVipActivity; any other value, including the default
                // 0, finishes PayInfoVipActivity and opens VipActivity with subjectType.
                if (type == 6) {
                    AppManager.getInstance().finishActivity(CreditCardYaTiActivity::class.java)
                    startActivity(Intent(mContext, YaTiActivity::class.java))
                } else if (type == 2) {
                    startHaveOpendedActivity(type)
                } else if (type == 3) {
                    startHaveOpendedActivity(type)
                } else if (type == 4) {
                    startHaveOpendedActivity(type)
                } else {
                    AppManager.getInstance().finishActivity(PayInfoVipActivity::class.java)
                    val intent = Intent(mContext, VipActivity::class.java)
                    intent.putExtra("subjectType",subjectType)
                    startActivity(intent)
                }

    }


    private fun startHaveOpendedActivity(type: Int) {
        // Finishes PayInfoActivity through AppManager, then passes both type and subjectType on.
        AppManager.getInstance().finishActivity(PayInfoActivity::class.java)
        val intent = Intent(mContext, HaveOpenedVipActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("subjectType",subjectType)
        startActivity(intent)
    }



}
