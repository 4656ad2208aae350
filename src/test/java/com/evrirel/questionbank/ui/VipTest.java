/*
 * Runs the VIP purchase screen of subject 212, its phone binding and the order list against a
 * backend that reports every order as unpaid. The test waits for the price to load, pays by the
 * WeChat button and expects the unpaid toast. It then binds a phone using the SMS code the backend
 * recorded and checks that neither the VIP flag nor the login flag got set. Finally it checks that
 * the order list comes up empty.
 */
package com.evrirel.questionbank.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.SharedPreferencesDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The VIP, pay, bind-phone and order screens, against a server that never takes a payment. */
public class VipTest extends QbScreenTest {

    @Test
    public void payingBindingAndOrdersAllAnswerUnpaid() throws Exception {
        PayInfoVipActivity pay = start(PayInfoVipActivity.class, intent(PayInfoVipActivity.class).putExtra("subjectType", 212));
        // The price arrives from the backend on another thread, so the test polls until it shows.
        waitUntil(() -> "¥68.0".equals(((TextView) pay.findViewById(R.id.price_text)).getText().toString()));
        click(pay, R.id.pay_box);
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat_btn).performClick();
        waitUntil(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));

        click(pay, R.id.phone_text);
        BindPhoneActivity bind = startNext(BindPhoneActivity.class);
        String phone = "13800000000";
        ((EditText) bind.findViewById(R.id.et_phonenum)).setText(phone);
        click(bind, R.id.getPhoneCodeTv);
        // The backend keeps the code it issued for each phone, so the test reads it there instead
        // of receiving an SMS.
        waitUntil(() -> backend.smsCode(phone) != null);
        ((EditText) bind.findViewById(R.id.et_num)).setText(backend.smsCode(phone));
        click(bind, R.id.tv_gobind);
        waitUntil(bind::isFinishing);
        // Binding finishes the screen but gets the unpaid toast, so both stored flags stay false.
        assertEquals("您未付费，请您购买后再进行登录！", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferencesDB.getInstance(app).isOpenVip());
        assertFalse(SharedPreferencesDB.getInstance(app).getLogin());

        OrderListAct orders = start(OrderListAct.class, intent(OrderListAct.class).putExtra("subjectType", 212));
        assertEquals(0, ((ListView) orders.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
