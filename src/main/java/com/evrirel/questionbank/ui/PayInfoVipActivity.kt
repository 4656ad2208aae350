/*
 * Shows a VIP purchase page for the subject given by the "subjectType" extra (default 1), with a
 * struck-through preferential text. Its handlers behave like those of PayInfoActivity: agreement
 * pages from the app's assets, phone binding, an order list that needs a login, and a
 * bottom-aligned, full-width PaymentDialog that stores the chosen pay type before calling pay().
 * Unlike PayInfoActivity, the layout and its pictures are the same for every caller.
 */
package com.evrirel.questionbank.ui

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.evrirel.questionbank.R
import com.evrirel.questionbank.db.SharedPreferencesDB
import com.evrirel.questionbank.dialog.PaymentDialog
import com.evrirel.questionbank.helper.QuestionBankHelper

class PayInfoVipActivity : BasePayActivity() {

    override fun initData() {
        super.initData()
        subjectType = intent.getIntExtra("subjectType", 1)
    }

    override fun initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        super.initViews()
        setContentView(R.layout.activity_pay_info_vip)
        // Assigning flags replaces any earlier paint flags with just anti-aliasing and
        // strike-through, so the text is drawn crossed out.
        findViewById<TextView>(R.id.tv_preferential).apply {
            paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // Both fields are fetched after setContentView, because findViewById needs the layout in
        // place.
        priceText = findViewById(R.id.price_text)
        moneyText = findViewById(R.id.money_text)
        expandViewTouchDelegate(findViewById<Button>(R.id.back_btn), 30, 30, 30, 30)
    }

    override fun initActions() {
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            WebActivity.startSelf(
                this,
                "隐私协议",
                "file:////android_asset/privacy_policy1.html"
            )
        }
        findViewById<TextView>(R.id.user_agreement_text).setOnClickListener {
            WebActivity.startSelf(
                this,
                "用户协议",
                "file:////android_asset/user_agreement.html"
            )
        }
        findViewById<Button>(R.id.back_btn).setOnClickListener { finish() }
        // Opens binding regardless of login state; vipBeforeLogin only picks which binding screen
        // is shown.
        findViewById<TextView>(R.id.phone_text).setOnClickListener {
            if (QuestionBankHelper.vipBeforeLogin)
                gotoVivoBindPhone()
            else
                gotoBindPhone()
        }
        // With a stored login, the order list opens for this subjectType; without one, the binding
        // flow runs instead.
        findViewById<TextView>(R.id.order_text).setOnClickListener {
            val loggedIn = SharedPreferencesDB.getInstance(applicationContext).login
            if (loggedIn) {
                val intent = Intent(mContext, OrderListAct::class.java)
                intent.putExtra("subjectType", subjectType)
                startActivity(intent)
            } else {
                if (QuestionBankHelper.vipBeforeLogin)
                    gotoVivoBindPhone()
                else
                    gotoBindPhone()
            }
        }
        findViewById<LinearLayout>(R.id.pay_box).setOnClickListener {
            // Payment is blocked only when vipBeforeLogin is set and no login is stored; in every
            // other case the dialog opens.
            if (QuestionBankHelper.vipBeforeLogin
                && !SharedPreferencesDB.getInstance(applicationContext).login
            ) {
                gotoVivoBindPhone()
            } else {
                val paymentDialog =
                    PaymentDialog(this, R.style.mc_share_dialog_style, price, false)
                paymentDialog.setListener(object : PaymentDialog.DialogClickLisener {
                    override fun positive(payType: Int) {
                        // Set before pay() so the field carries the dialog's choice when pay()
                        // runs.
                        this@PayInfoVipActivity.payType = payType
                        pay()
                    }
                })
                val window = paymentDialog.window
                window!!.setGravity(Gravity.BOTTOM)
                val d = windowManager.defaultDisplay // 为获取屏幕宽、高
                val p = paymentDialog.window!!.attributes // 获取对话框当前的参数值
                p.width = d.width
                paymentDialog.window!!.attributes = p // 设置生效
                paymentDialog.show()
            }
        }
    }
}
