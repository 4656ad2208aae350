/*
 * Shows the "my orders" screen, where tapping its single box opens OrderDetailActivity.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirel.questionbank.R;

public class OrderActivity extends BaseActivity {
    private RelativeLayout box;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_order);
        initDefaultViews();
        this.titleText.setText("我的订单");
        this.box = (RelativeLayout) findViewById(R.id.box);
    }

    @Override
    protected void initActions() {
        this.box.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The Intent carries no extras, so the detail screen receives no order identifier
                // from here.
                Intent intent = new Intent(OrderActivity.this.mContext, OrderDetailActivity.class);
                OrderActivity.this.startActivity(intent);
            }
        });
    }
}
