package com.evrirel.questionbank.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.AppManager;
import com.evrirel.questionbank.model.VipPay;
import com.evrirel.questionbank.net.RetrofitFactory2;
import com.evrirel.questionbank.net.RxUtils;
import com.evrirel.questionbank.utils.DateUtil;

import java.net.NetworkInterface;
import java.util.Collections;

import io.reactivex.functions.Consumer;

/**
 * Base of the question bank screens. onCreate runs initData, initViews and initActions in that
 * order; the activity is kept in AppManager until it is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected Dialog dialog;
    protected TextView titleText;

    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getInstance().addActivity(this);
        initData();
        initViews();
        initActions();
    }

    protected void initData() {
    }

    protected abstract void initViews();

    protected abstract void initActions();

    /**
     * Binds the title bar of the layout: title_text and a back_btn that closes the screen.
     */
    protected void initDefaultViews() {
        titleText = findViewById(R.id.title_text);
        View back = findViewById(R.id.back_btn);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void initWindows() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * True when the previous call was less than a second ago (a repeated tap).
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < MIN_CLICK_DELAY_TIME;
        lastClickTime = time;
        return fast;
    }

    /**
     * Grows the touch area of view by the given pixels on each side, through its parent.
     */
    public void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /**
     * The Wi-Fi MAC address, used as the device id of VIP orders; the platform's placeholder when
     * the device does not tell it.
     */
    public String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || nif.getHardwareAddress() == null) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : nif.getHardwareAddress()) {
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    return builder.substring(0, builder.length() - 1);
                }
            }
        } catch (Exception e) {
            Log.e("BaseActivity", "getMacAddress", e);
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Asks the server for the VIP state of the stored phone on this device and shows its expiry
     * date in dateText.
     */
    protected void getVipStatus(final TextView dateText) {
        String phone = SharedPreferencesDB.getInstance(mContext).getPhone();
        long time = System.currentTimeMillis() / 1000;
        String sign = DateUtil.stringToMD5(DateUtil.stringToMD5("device_id=" + getMacAddress() + "&phone=" + phone + "&timestamp=" + time) + "YOUR_SIGN_SECRET");
        RxUtils.wrapRestCall(RetrofitFactory2.INSTANCE.getRetrofit().vipStatus((int) time, sign, phone, getMacAddress()))
                .subscribe(new Consumer<VipPay>() {
                    @Override
                    public void accept(VipPay vipPay) throws Exception {
                        if (vipPay.status == 1 && !TextUtils.isEmpty(vipPay.expire_time)) {
                            dateText.setText("有效期至" + vipPay.expire_time);
                        } else {
                            dateText.setText("未开通");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("BaseActivity", "getVipStatus", throwable);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AppManager.getInstance().removeActivity(this);
    }
}
