/*
 * Shows the stored phone's orders in a list. initViews attaches an empty OrderAdapter, and
 * initActions loads the orders through getList only when the stored VIP flag is set.
 */
package com.evrirel.questionbank.ui

import android.util.Log

import com.android.tu.loadingdialog.LoadingDailog
import com.evrirel.questionbank.R
import com.evrirel.questionbank.adapter.OrderAdapter
import com.evrirel.questionbank.db.SharedPreferencesDB
import com.evrirel.questionbank.net.RetrofitFactory2
import com.evrirel.questionbank.net.RxUtils
import com.evrirel.questionbank.utils.DateUtil

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_order.*

class OrderListAct : BaseActivity() {

    private var orderAdapter: OrderAdapter?= null

    override fun initViews() {
        setContentView(R.layout.activity_order)
        initDefaultViews()
        titleText.setText("我的订单")
        orderAdapter = OrderAdapter(applicationContext)
        list_view.adapter = orderAdapter
        expandViewTouchDelegate(
            findViewById(R.id.back_btn), 10, 10, 10, 10)
    }

    override fun initActions() {
        back_btn.setOnClickListener {
            finish()
        }
        // Without the VIP flag no request is made and the list stays empty.
        if (SharedPreferencesDB.getInstance(mContext).isOpenVip){
            getList()
        }

    }



    fun getList() {
        dialog = LoadingDailog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(true)
                .create()
        dialog!!.show()
        val phone = SharedPreferencesDB.getInstance(mContext).phone
        // Signed like the other requests: MD5 of phone and the seconds timestamp, hashed again
        // with a fixed suffix; the phone read from SharedPreferencesDB is also sent as a plain
        // argument.
        val md5 = DateUtil.stringToMD5("phone="+ phone +"&timestamp=" + System.currentTimeMillis() / 1000)
        val md52 = DateUtil.stringToMD5(md5 + "YOUR_SIGN_SECRET")
        RxUtils.wrapRestCall(RetrofitFactory2.getRetrofit().orderList((System.currentTimeMillis() / 1000).toInt(),md52,SharedPreferencesDB.getInstance(mContext).phone))
            .subscribe(Consumer { integers ->
                dialog!!.dismiss()

                // The result replaces the adapter's list and notifyDataSetChanged redraws it; on
                // error the dialog closes and the list keeps its previous contents.
                if (orderAdapter != null) {
                    orderAdapter!!.setList(integers)
                }
                if (orderAdapter != null) {
                    orderAdapter!!.notifyDataSetChanged()
                }

            }, Consumer { throwable ->
                dialog!!.dismiss()
                Log.e("报错", throwable.message.toString())
            })
    }

}
