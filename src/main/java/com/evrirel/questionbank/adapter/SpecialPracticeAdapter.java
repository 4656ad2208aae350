/*
 * Shows practice tags as numbered grid cells, each with the count of questions carrying that tag
 * in the chosen subject. The count comes from a query on cxt_question run on every bind. A click
 * reruns the same query, puts the loaded questions in Configuration.questionList and opens
 * AnswerActivity. A tag with no questions shows a toast instead.
 */
package com.evrirel.questionbank.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.ui.AnswerActivity;
import com.evrirel.questionbank.ui.SpecialPracticeActivity;

import java.util.ArrayList;
import java.util.List;

public class SpecialPracticeAdapter extends BaseAdapter {
    private Context mContext;
    private List<SpecialPracticeActivity.SpecialPracticeModel> list = new ArrayList<>();
    /**
     * Opened once in the constructor. A click replaces it with a new readable database if it has
     * been closed.
     */
    private SQLiteDatabase db;
    /**
     * Used in every query's subject_id filter and passed on to AnswerActivity.
     */
    private int subjectType;

    public SpecialPracticeAdapter(Context mContext, int subjectType) {
        this.mContext = mContext;
        db = DbManager.getIntance(mContext).getReadableDatabase();
        this.subjectType = subjectType;
    }

    public void setList(List<SpecialPracticeActivity.SpecialPracticeModel> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TopicSelectionHolder holder = null;
        View view;
        if (convertView == null) {
            holder = new TopicSelectionHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_special_practice_gridview_item, null);
            view.setTag(holder);
            initViews(holder, view);
        } else {
            view = convertView;
            holder = (TopicSelectionHolder) view.getTag();
        }

        // Numbering starts at 1, so the first tag shows 1.
        holder.positionText.setText((position + 1) + "");
        holder.titleText.setText(list.get(position).tagName);

        // The query is kept final so the click listener reuses the same tag and subject filter.
        // For tagId 5 and subjectType 1, the query selects questions where tags=5 and
        // subject_id=1.
        final String sql = "select * from cxt_question where tags=" + list.get(position).tagId+" and subject_id="+subjectType;
        Cursor cursor = db.rawQuery(sql, null);
        // Only the row count is needed here, so the cursor is closed straight away.
        final int num = cursor.getCount();
        cursor.close();
        holder.numText.setText(num + "");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // num was fixed when the cell was drawn, so the toast reflects the count shown on
                // screen.
                if (num == 0) {
                    Toast.makeText(mContext, "该类型没有题", Toast.LENGTH_SHORT).show();
                } else {
                    if (!db.isOpen()) {
                        db = DbManager.getIntance(v.getRootView().getContext()).getReadableDatabase();
                    }
                    Cursor cursor = db.rawQuery(sql, null);
                    // The intent carries only the type and subject, so the questions reach
                    // AnswerActivity through this shared field. It must be set before
                    // startActivity.
                    Configuration.questionList = DbManager.getData(mContext, cursor);
                    Intent intemt = new Intent(mContext, AnswerActivity.class);
                    // Tag cells send position + 1, so the first sends 1. TopicSelectionAdapter's
                    // grid sends position + 30 instead.
                    intemt.putExtra("type", position + 1);
                    intemt.putExtra("subjectType", subjectType);
                    intemt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intemt);
                }
            }
        });
        return view;
    }

    private void initViews(TopicSelectionHolder holder, View view) {
        holder.titleText = (TextView) view.findViewById(R.id.title_text);
        holder.positionText = (TextView) view.findViewById(R.id.position_text);
        holder.numText = (TextView) view.findViewById(R.id.num_text);
    }

    public class TopicSelectionHolder {
        public TextView titleText;
        public TextView positionText;
        public TextView numText;
    }
}
