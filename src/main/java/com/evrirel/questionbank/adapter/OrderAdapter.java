/*
 * Binds a list of OrderModel entries to ListView rows, each showing how many days the order is
 * valid for and the amount paid. Tapping a row opens OrderDetailActivity with that order. Each row
 * keeps an OrderHolder in its view tag, so a reused row skips the view lookups in initViews.
 */
package com.evrirel.questionbank.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.model.OrderModel;
import com.evrirel.questionbank.ui.OrderDetailActivity;
import com.evrirel.questionbank.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 before setList is called. setList stores the caller's
     * list reference directly, so call notifyDataSetChanged after setting or changing it.
     */
    private List<OrderModel> list = new ArrayList<>();

    public OrderAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setList(List<OrderModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderHolder orderHolder = null;
        View view;
        // A null convertView means there is no row to reuse. In that case a new item_order row is
        // inflated, a fresh holder is stored as its tag, and its views are looked up once.
        // Otherwise the holder stored on the reused row is read back.
        if (convertView == null) {
            orderHolder = new OrderHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_order, null);
            view.setTag(orderHolder);
            initViews(orderHolder, view);
        } else {
            view = convertView;
            orderHolder = (OrderHolder) view.getTag();
        }

        // The day count comes from DateUtil.getDays on the order's create_time and end_time,
        // wrapped in a "valid for N days" label.
        orderHolder.dateText.setText("有效期为" + DateUtil.getDays(list.get(position).create_time, list.get(position).end_time) + "天");
        orderHolder.moneyText.setText("实付 ¥" + list.get(position).money + "元");
        // A new listener is set on every bind, so a reused row always opens the order it currently
        // shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intemt = new Intent(mContext, OrderDetailActivity.class);
                // The extra is passed as Serializable, so OrderModel must implement it.
                intemt.putExtra("model", list.get(position));
                // This flag is needed because mContext may not be an Activity, and starting an
                // activity from a non-Activity context requires a new task.
                intemt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intemt);
            }
        });
        return view;
    }

    private void initViews(OrderHolder orderHolder, View view) {
        orderHolder.dateText = (TextView) view.findViewById(R.id.date_text);
        orderHolder.moneyText = (TextView) view.findViewById(R.id.money_text);
    }

    /**
     * initViews looks up only dateText and moneyText.
     */
    public class OrderHolder {
        public TextView dateText;
        public TextView numText;
        public TextView moneyText;
    }
}
