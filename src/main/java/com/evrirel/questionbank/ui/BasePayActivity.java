/*
 * Runs the purchase flow. initViews loads the price; pay() posts the order, stores the returned
 * trade number and then queries it; a status of 1 opens BindPhoneActivity with the order's extras.
 * Every request carries a timestamp in seconds and a signature from sign(), built over the same
 * parameters the request sends. The timestamp passed to the API and the one inside the signature
 * are the same local value, so they always agree.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.model.VipPay;
import com.evrirel.questionbank.model.VipPrice;
import com.evrirel.questionbank.net.RetrofitFactory2;
import com.evrirel.questionbank.net.RxUtils;
import com.evrirel.questionbank.utils.DateUtil;

import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the purchase screens: loads the price, places the order chosen in PaymentDialog,
 * confirms it with the server and then sends the user to bind the order to a phone.
 * type: 2 速成500题, 3 答题技巧, 4 去除广告, 6 考前押题, anything else the VIP bundle.
 */
public abstract class BasePayActivity extends BaseActivity {
    /**
     * Sent as platid in the price, order and query requests and included in each of their
     * signatures.
     */
    protected static final int PLAT_ID = 1;
    /**
     * Chooses which price is shown (6 takes yati_price). It is sent as type in the order and
     * passed on to BindPhoneActivity.
     */
    protected int type;
    protected int subjectType = 1;
    protected int payType;
    /**
     * Filled from the price answer; stays 0.0 until it arrives or if it fails.
     */
    protected double price;
    protected TextView priceText;
    protected TextView moneyText;

    /**
     * Subclasses call this before or after setContentView: the price views are filled when the
     * answer arrives.
     */
    @Override
    protected void initViews() {
        // Seconds since the epoch, cast to int for the API. The same value goes into the
        // signature.
        long time = System.currentTimeMillis() / 1000;
        // The price request is signed over platid alone.
        RxUtils.wrapRestCall(RetrofitFactory2.INSTANCE.getRetrofit().getPrice((int) time, sign("platid=" + PLAT_ID, time), PLAT_ID))
                .subscribe(new Consumer<VipPrice>() {
                    @Override
                    public void accept(VipPrice vipPrice) throws Exception {
                        // type is read when the answer arrives, not when the request is sent. A
                        // subclass may therefore set it after calling initViews, as long as it
                        // does so before the answer.
                        price = type == 6 ? vipPrice.yati_price : vipPrice.price;
                        // Both views may still be null if the subclass binds them later; only the
                        // bound ones are filled.
                        if (priceText != null) {
                            priceText.setText("¥" + price);
                        }
                        if (moneyText != null) {
                            moneyText.setText("¥" + price);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the price stays 0.0 and the views keep their layout text.
                        Log.e("BasePayActivity", "getPrice", throwable);
                    }
                });
    }

    /**
     * Places the order with the pay type chosen in the dialog, then asks the server whether it is
     * paid. No payment app exists on this device, so the order is queried at once.
     */
    protected void pay() {
        long time = System.currentTimeMillis() / 1000;
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("pay_type", payType);
            json.put("subject_id", subjectType);
            json.put("device_id", getMacAddress());
            json.put("platid", PLAT_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Lists the same fields as the JSON body, in alphabetical order. For example:
        // device_id=…&pay_type=1&platid=1&subject_id=1&type=2. sign() appends the timestamp.
        String sign = sign("device_id=" + getMacAddress() + "&pay_type=" + payType + "&platid=" + PLAT_ID + "&subject_id=" + subjectType + "&type=" + type, time);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        RxUtils.wrapRestCall(RetrofitFactory2.INSTANCE.getRetrofit().vipPay((int) time, sign, body))
                .subscribe(new Consumer<VipPay>() {
                    @Override
                    public void accept(VipPay vipPay) throws Exception {
                        // The trade number is saved before the query, so it is kept even when the
                        // query fails.
                        SharedPreferencesDB.getInstance(mContext).setOutTradeNo(vipPay.out_trade_no);
                        queryOrder(vipPay.out_trade_no);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(getApplicationContext(), "支付失败：" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void queryOrder(final String outTradeNo) {
        long time = System.currentTimeMillis() / 1000;
        String sign = sign("out_trade_no=" + outTradeNo + "&platid=" + PLAT_ID, time);
        RxUtils.wrapRestCall(RetrofitFactory2.INSTANCE.getRetrofit().vipQuery((int) time, sign, outTradeNo, PLAT_ID))
                .subscribe(new Consumer<VipPay>() {
                    @Override
                    public void accept(VipPay vipPay) throws Exception {
                        // Only status 1 counts as paid. Any other status, and any error, shows the
                        // same "unpaid" toast.
                        if (vipPay.status == 1) {
                            startBindPhone(outTradeNo);
                        } else {
                            Toast.makeText(getApplicationContext(), "订单未支付", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(getApplicationContext(), "订单未支付", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens the bind screen with an empty trade number, unlike the paid path, which passes the
     * real one.
     */
    protected void gotoBindPhone() {
        startBindPhone("");
    }

    /**
     * The "VIP before login" variant binds the phone on the same screen.
     */
    protected void gotoVivoBindPhone() {
        startBindPhone("");
    }

    private void startBindPhone(String outTradeNo) {
        Intent intent = new Intent(mContext, BindPhoneActivity.class);
        // BindPhoneActivity reads these three extras by their string keys, so the keys must match
        // there.
        intent.putExtra("out_trade_no", outTradeNo);
        intent.putExtra("type", type);
        intent.putExtra("subjectType", subjectType);
        startActivity(intent);
    }

    /**
     * Double MD5 of the parameter string. For params "platid=1" and time 1000, it returns
     * MD5(MD5("platid=1&timestamp=1000") + fixed suffix). Callers must order the parameters
     * exactly as they are listed here.
     */
    private static String sign(String params, long time) {
        return DateUtil.stringToMD5(DateUtil.stringToMD5(params + "&timestamp=" + time) + "YOUR_SIGN_SECRET");
    }
}
