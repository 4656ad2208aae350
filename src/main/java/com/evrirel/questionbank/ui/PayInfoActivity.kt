/*
 * Shows a purchase page whose picture and title depend on the "type" extra: 2 reveals image1,
 * while 3 and any other value reveal image2 with its own background. initViews reads the type and
 * subjectType that initData stored from the launching intent, so it relies on initData having run
 * first. Taps open the bundled privacy and user-agreement pages, a phone-binding flow, the order
 * list, or a PaymentDialog. The pay type chosen in that dialog is stored on this activity before
 * pay() runs.
 */
package com.evrirel.questionbank.ui

import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evrirel.questionbank.R
import com.evrirel.questionbank.db.SharedPreferencesDB
import com.evrirel.questionbank.dialog.PaymentDialog
import com.evrirel.questionbank.helper.QuestionBankHelper

class PayInfoActivity : BasePayActivity() {

    override fun initData() {
        super.initData()
        // Both extras default to 1 when absent, and a type of 1 falls into the final else branch
        // of initViews.
        type = intent.getIntExtra("type", 1)
        subjectType = intent.getIntExtra("subjectType", 1)
    }

    override fun initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            // The light-status-bar flag exists from API 23 on, hence the version check. OR keeps
            // the other visibility flags already set.
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        setContentView(R.layout.activity_pay_info)
        super.initViews()
        // Looked up only after setContentView, since findViewById finds nothing before a layout is
        // set.
        priceText = findViewById(R.id.price_text)
        // Each branch sets both images' visibility explicitly, so exactly one of image1 and image2
        // is shown whatever the layout's defaults.
        if (type == 2) {
            findViewById<ImageView>(R.id.image1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.image2).visibility = View.GONE
            findViewById<TextView>(R.id.title_text).text = "速成500题"
        } else if (type == 3) {
            findViewById<ImageView>(R.id.image1).visibility = View.GONE
            findViewById<ImageView>(R.id.image2).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.image2).setBackgroundResource(R.mipmap.vip_dati_img)
            findViewById<TextView>(R.id.title_text).text = "答题技巧"
        } else {
            findViewById<ImageView>(R.id.image1).visibility = View.GONE
            findViewById<ImageView>(R.id.image2).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.image2).setBackgroundResource(R.mipmap.vip_ad_img)
            findViewById<TextView>(R.id.title_text).text = "去除广告"
        }
        expandViewTouchDelegate(findViewById<Button>(R.id.back_btn), 30, 30, 30, 30)
        findViewById<TextView>(R.id.text).apply {
            text = "订单"
        }
    }

    override fun initActions() {
        findViewById<TextView>(R.id.tv_privacy1).setOnClickListener {
            WebActivity.startSelf(
                this,
                "隐私协议",
                "file:////android_asset/privacy_policy1.html"
            )
        }
        findViewById<TextView>(R.id.user_agreement_text1).setOnClickListener {
            WebActivity.startSelf(
                this,
                "用户协议",
                "file:////android_asset/user_agreement.html"
            )
        }
        findViewById<Button>(R.id.back_btn).setOnClickListener { finish() }
        // Goes to binding whether or not the user is logged in; vipBeforeLogin only chooses which
        // binding screen opens.
        findViewById<TextView>(R.id.bind_phone_text).setOnClickListener {
            if (QuestionBankHelper.vipBeforeLogin)
                gotoVivoBindPhone()
            else
                gotoBindPhone()
        }
        // The order list needs a stored login, and subjectType from the launching intent is passed
        // on to it; without a login the user is sent to the same binding flow as the handler
        // above.
        findViewById<TextView>(R.id.text).setOnClickListener {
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
            // A missing login blocks payment only when vipBeforeLogin is set; otherwise the dialog
            // opens even for a user who is not logged in.
            if (QuestionBankHelper.vipBeforeLogin
                && !SharedPreferencesDB.getInstance(applicationContext).login
            ) {
                gotoVivoBindPhone()
            } else {
                val paymentDialog =
                    PaymentDialog(this, R.style.mc_share_dialog_style, price, false)
                paymentDialog.setListener(object : PaymentDialog.DialogClickLisener {
                    override fun positive(payType: Int) {
                        // Stored before pay() so the field holds the option picked in the dialog
                        // when pay() runs.
                        this@PayInfoActivity.payType = payType
                        pay()
                    }
                })
                val window = paymentDialog.window
                window!!.setGravity(Gravity.BOTTOM)
                val d = windowManager.defaultDisplay // 为获取屏幕宽、高
                val p = paymentDialog.window!!.attributes // 获取对话框当前的参数值
                // Matching the display width together with bottom gravity makes the dialog a
                // full-width sheet along the screen's bottom edge.
                p.width = d.width
                paymentDialog.window!!.attributes = p // 设置生效
                paymentDialog.show()
            }
        }
    }
}
