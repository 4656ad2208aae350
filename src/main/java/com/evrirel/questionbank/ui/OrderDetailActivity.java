/*
 * Shows one order's number, amount, purchase time and expiry time. The order is read in initData,
 * which BaseActivity calls before initViews.
 */
package com.evrirel.questionbank.ui;

import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.model.OrderModel;

/**
 * One VIP order from the "model" extra; without it the rows stay empty.
 */
public class OrderDetailActivity extends BaseActivity {
    private OrderModel model;

    @Override
    protected void initData() {
        super.initData();
        // Null when the intent has no "model" extra; initViews then leaves the rows as the layout
        // sets them.
        model = (OrderModel) getIntent().getSerializableExtra("model");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_order_detail);
        // Must come after setContentView, because it looks up title_text and back_btn in that
        // layout.
        initDefaultViews();
        titleText.setText("订单详情");
        if (model != null) {
            ((TextView) findViewById(R.id.order_no_text)).setText("订单号：" + model.out_trade_no);
            ((TextView) findViewById(R.id.money_text)).setText("实付 ¥" + model.money + "元");
            ((TextView) findViewById(R.id.create_time_text)).setText("购买时间：" + model.create_time);
            ((TextView) findViewById(R.id.end_time_text)).setText("到期时间：" + model.end_time);
        }
    }

    @Override
    protected void initActions() {
    }
}
