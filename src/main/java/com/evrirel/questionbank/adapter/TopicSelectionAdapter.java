/*
 * Lists question groups, each made of a title over a grid of category names. The categories are
 * single choice, multiple choice, true/false, and picture, animation or text questions. Each grid
 * cell maps its name to a cxt_question filter for the current subject: question_type 1, 2 or 3, or
 * image_type 1, 2 or 0. The cell shows how many questions match. On click, it loads those
 * questions into Configuration.questionList and opens AnswerActivity. The outer adapter and the
 * inner GridViewAdapter share mContext, db and subjectType.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.model.TopicSelectionModel;
import com.evrirel.questionbank.ui.AnswerActivity;
import com.evrirel.questionbank.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class TopicSelectionAdapter extends BaseAdapter {
    private Context mContext;
    private List<TopicSelectionModel> list = new ArrayList<>();
    /**
     * Shared by every grid cell. Whenever it is found closed, it is replaced with a new readable
     * database from DbManager.
     */
    private SQLiteDatabase db;
    private int licenceId;
    /**
     * Stays 0 until setSubjectType is called. Both the count and the click queries read it when
     * they run, so set it before the list is drawn.
     */
    private int subjectType;

    public TopicSelectionAdapter(Context mContext, List<TopicSelectionModel> list, SQLiteDatabase db) {
        this.mContext = mContext;
        this.list = list;
        this.db = db;
        licenceId = SharedPreferencesDB.getInstance(mContext).getLicenceId();
    }

    /**
     * Grid adapters read this field live, so a new value takes effect on the next bind or click
     * without rebuilding them.
     */
    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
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
            view = LayoutInflater.from(mContext).inflate(R.layout.item_topic_selection, null);
            view.setTag(holder);
            initViews(holder, view);
        } else {
            view = convertView;
            holder = (TopicSelectionHolder) view.getTag();
        }

        holder.titleText.setText(list.get(position).title);
        // A new GridViewAdapter is made on every bind so that a reused row shows this group's
        // items, not the previous group's.
        holder.gridViewForScrollView.setAdapter(new GridViewAdapter(list.get(position).items));
        return view;
    }

    private void initViews(TopicSelectionHolder holder, View view) {
        holder.titleText = (TextView) view.findViewById(R.id.topic_title_text);
        holder.gridViewForScrollView = (GridViewForScrollView) view.findViewById(R.id.grid_view);
    }


    public class TopicSelectionHolder {
        public TextView titleText;
        public GridViewForScrollView gridViewForScrollView;
    }

    /**
     * This is an inner class so it can use the outer adapter's mContext, db and subjectType.
     */
    class GridViewAdapter extends BaseAdapter {
        private List<String> lists = new ArrayList<>();

        public GridViewAdapter(List<String> list) {
            this.lists = list;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            
            // Each cell is inflated fresh and convertView is ignored, so every bind also reruns
            // the count query.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_topic_selection_gridview_item, null);
            ImageView icon_img = (ImageView) view.findViewById(R.id.icon_img);
            TextView item_title_text = (TextView) view.findViewById(R.id.item_title_text);
            TextView num_text = (TextView) view.findViewById(R.id.num_text);
            item_title_text.setText(lists.get(position));

            String sql = "";
            // Each category name sets the cell icon and the query filter. A name outside these six
            // cases leaves sql empty and the icon unset.
            switch (lists.get(position)) {
                case "单选题":
                    icon_img.setBackgroundResource(R.mipmap.danxuan_img);
                    // For example, with subjectType 4 a single-choice cell queries question_type=1
                    // and subject_id=4.
                    sql = "select * from cxt_question where question_type=1 and subject_id="+subjectType;
                    break;
                case "多选题":
                    icon_img.setBackgroundResource(R.mipmap.duoxuan_img);
                    sql = "select * from cxt_question where question_type=2 and subject_id="+subjectType;
                    break;
                case "判断题":
                    icon_img.setBackgroundResource(R.mipmap.panduan_img);
                    sql = "select * from cxt_question where question_type=3 and subject_id="+subjectType;
                    break;
                case "图文题":
                    icon_img.setBackgroundResource(R.mipmap.tuwen_img);
                    sql = "select * from cxt_question where image_type=1 and subject_id="+subjectType;
                    break;
                case "动画题":
                    icon_img.setBackgroundResource(R.mipmap.animation_img);
                    sql = "select * from cxt_question where image_type=2 and subject_id="+subjectType;
                    break;

                case "文字题":
                    icon_img.setBackgroundResource(R.mipmap.wenzi_img);
                    sql = "select * from cxt_question where image_type=0 and subject_id="+subjectType;
                    break;
            }

            // The handle came from the caller or an earlier reopen and may have been closed since,
            // so it is checked before every query.
            if (!db.isOpen()) {
                db = DbManager.getIntance(view.getRootView().getContext()).getReadableDatabase();
            }
            Cursor cursor = null;
            // Only the row count is used. The finally block closes the cursor even if setText
            // throws.
            try {
                cursor = db.rawQuery(sql, null);
                num_text.setText(cursor.getCount() + "");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!db.isOpen()) {
                        db = DbManager.getIntance(v.getRootView().getContext()).getReadableDatabase();
                    }
                    String sql = "";
                    Cursor cursor = null;
                    try {
                        // This repeats the mapping used at bind time. Change both together, or the
                        // count shown and the questions loaded will disagree.
                        switch (lists.get(position)) {
                            case "单选题":
                                sql = "select * from cxt_question where question_type=1 and subject_id="+subjectType;
                                break;
                            case "多选题":
                                sql = "select * from cxt_question where question_type=2 and subject_id="+subjectType;
                                break;
                            case "判断题":
                                sql = "select * from cxt_question where question_type=3 and subject_id="+subjectType;
                                break;
                            case "图文题":
                                sql = "select * from cxt_question where image_type=1 and subject_id="+subjectType;
                                break;
                            case "动画题":
                                sql = "select * from cxt_question where image_type=2 and subject_id="+subjectType;
                                break;

                            case "文字题":
                                sql = "select * from cxt_question where image_type=0 and subject_id="+subjectType;
                                break;
                        }

                        cursor = db.rawQuery(sql, null);
                        // The cursor is closed in the finally block after getData has built the
                        // list from it.
                        Configuration.questionList = DbManager.getData(mContext, cursor);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }


                    // This checks the list just loaded, not the count shown at bind time, so
                    // questions removed since the cell was drawn still lead to the toast.
                    if (Configuration.questionList.size() < 1) {
                        Toast.makeText(mContext, "该类型没有题库", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intemt = new Intent(mContext, AnswerActivity.class);
                        // Grid cells send position + 30, so the first cell sends 30 and the third
                        // sends 32. SpecialPracticeAdapter's cells send position + 1.
                        intemt.putExtra("type", position + 30);
                        intemt.putExtra("subjectType", subjectType);
                        // This flag is needed because mContext may not be an Activity, and
                        // starting an activity from a non-Activity context requires a new task.
                        intemt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intemt);
                    }

                }
            });

            return view;
        }

    }


}
