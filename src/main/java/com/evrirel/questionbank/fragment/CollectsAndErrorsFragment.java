/*
 * Shows how many questions are stored for one subject type, today and overall, in either the wrong
 * table or the collect table, chosen by the fragment arguments. onCreate reads the arguments,
 * opens a readable database and fixes today's date text. setData then counts rows, fills the views
 * and installs the click listeners; it runs from onCreateView, from onResume and after a confirmed
 * clear. Tapping a box that has entries loads the joined question rows into the static
 * Configuration.questionList and starts AnswerActivity, while the clear action deletes every row
 * for the subject type. initView must run before setData, because setData writes to the view
 * fields.
 */
package com.evrirel.questionbank.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.dialog.HintDialog;
import com.evrirel.questionbank.ui.AnswerActivity;
import com.evrirel.questionbank.utils.DateUtil;

public class CollectsAndErrorsFragment extends Fragment {
    private int type;//0 为错题
    /**
     * Matched against the toptype_id column in every query here; it defaults to 0 when the
     * argument is absent.
     */
    private int subjectType;
    private TextView numText;
    private TextView typeText;
    private TextView clearText;
    private TextView todayText;
    private TextView todayNumText;
    private TextView allText;
    private TextView allNumtText;
    private RelativeLayout vipBox;
    private RelativeLayout todayBox;
    private RelativeLayout allBox;
    private SQLiteDatabase db;
    private ImageView todayImg;
    private ImageView allImg;
    /**
     * Computed once in onCreate, so the today queries keep matching the day the fragment was
     * created; it is compared as text with the date column.
     */
    private String date;
    /**
     * Either "wrong" or "collect"; setData sets it, and the listeners and the delete statement
     * reuse it.
     */
    private String tables;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; 0 selects the wrong table, and any other value,
        // for example 1 or 2, selects collect.
        type = getArguments().getInt("type",0);
        subjectType = getArguments().getInt("subjectType",0);
        // Opened once here; onResume and the box listeners reopen it if isOpen() reports it
        // closed.
        db=(DbManager.getIntance(getActivity())).getReadableDatabase();
        date = DateUtil.getDateToString(System.currentTimeMillis(),"yyyy-MM-dd");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_collect_and_error, null);
        initView(view);
        setData();
        return view;
    }

    private void initView(View view) {
        numText = view.findViewById(R.id.num_text);
        typeText = view.findViewById(R.id.type_text);
        clearText = view.findViewById(R.id.clear_text);
        todayText = view.findViewById(R.id.today_text);
        todayNumText = view.findViewById(R.id.today_num_text);
        allText = view.findViewById(R.id.all_text);
        allNumtText = view.findViewById(R.id.all_num_text);
        vipBox = view.findViewById(R.id.vip_box);
        todayBox = view.findViewById(R.id.today_box);
        allBox = view.findViewById(R.id.all_box);
        todayImg = view.findViewById(R.id.today_img);
        allImg = view.findViewById(R.id.all_img);
    }

    private void setData() {
        Cursor cursor = null;
        if(type == 0){
            typeText.setText("我的错题");
            todayText.setText("今日错题");
            allText.setText("全部错题");
            // vipBox is hidden in both branches, and nothing in this file makes it visible.
            vipBox.setVisibility(View.GONE);
            tables = "wrong";
            allImg.setBackgroundResource(R.mipmap.error_all_img);
            todayImg.setBackgroundResource(R.mipmap.error_today_img);
            // Today's rows are filtered by both the date and the subject type, so they are a
            // subset of the rows counted for allCount.
            cursor=db.rawQuery("select * from "+tables +" where date='" + date + "' and toptype_id="+subjectType, null);
        }else {
            typeText.setText("我的收藏");
            todayText.setText("今日收藏");
            allText.setText("全部收藏");
            vipBox.setVisibility(View.GONE);
            tables = "collect";
            allImg.setBackgroundResource(R.mipmap.collect_all_img);
            todayImg.setBackgroundResource(R.mipmap.collect_today_img);
            cursor=db.rawQuery("select * from "+tables + " where date='" + date + "' and toptype_id="+subjectType, null);
        }
        // The listeners test the counts taken at the last setData call; the cursors are closed.
        final int todayCount = cursor.getCount();
        cursor.close();
        // Counts every row for the subject type regardless of date.
        Cursor cursorAll = db.rawQuery("select * from "+tables + " where toptype_id="+subjectType, null);
        final int allCount = cursorAll.getCount();
        cursorAll.close();
        // With no rows at all, today's count is also 0, so the boxes and the clear action are
        // hidden together.
        if(allCount == 0){
            vipBox.setVisibility(View.GONE);
            todayBox.setVisibility(View.GONE);
            allBox.setVisibility(View.GONE);
            clearText.setVisibility(View.GONE);
        } else {
            todayBox.setVisibility(View.VISIBLE);
            allBox.setVisibility(View.VISIBLE);
            clearText.setVisibility(View.VISIBLE);
        }

        // The count is wrapped in a font tag whose colour is the colour resource's int value
        // written as decimal text; for 5 rows the text reads 共 5 题, with the 5 coloured.
        todayNumText.setText(Html.fromHtml("共 " + "<font color=" + getResources().getColor(R.color.color_blue) + ">" + todayCount + "</font>" +  " 题"));
        allNumtText.setText(Html.fromHtml("共 " + "<font color=" + getResources().getColor(R.color.color_blue) + ">" + allCount + "</font>" +  " 题"));
        numText.setText(allCount+"");
        // Each setData call installs a new listener that replaces the one from the previous call.
        todayBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(todayCount == 0){
                    if(type == 0){
                        Toast.makeText(getActivity(),"暂无错题",Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getActivity(),"暂无收藏",Toast.LENGTH_LONG).show();
                    }
                }else {
                    // Checked on each tap because the database may have been closed since setData
                    // ran.
                    if(!db.isOpen()){
                        db = (DbManager.getIntance(getActivity())).getReadableDatabase();
                    }
                    // Both arms run the same query. The left outer join on q_id = question_id adds
                    // the cxt_question columns to each stored row and keeps rows that have no
                    // matching question.
                    Cursor todayCursor=type==0?db.rawQuery("select * from "+ tables + " as a left outer join cxt_question as b on a.q_id = b.question_id where date='" + date + "' and toptype_id= "+subjectType, null):db.rawQuery("select * from "+tables + " as a left outer join cxt_question as b on a.q_id = b.question_id where date='" + date + "' and toptype_id="+subjectType, null);
                    // The shared list is filled before the Intent is built, so it is in place when
                    // AnswerActivity starts.
                    Configuration.questionList = DbManager.getData(getActivity(),todayCursor);
                    todayCursor.close();
                    Intent intent = new Intent(getActivity(), AnswerActivity.class);
                    // Wrong questions send 1111 from both boxes; collections send 199 here and
                    // 2852 from the all box, so the two boxes differ only in collect mode.
                    intent.putExtra("type", type == 0 ? 1111 : 199);
                    intent.putExtra("subjectType", subjectType);
                    intent.putExtra("showDelete",true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        allBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(allCount == 0){
                    if(type == 0){
                        Toast.makeText(getActivity(),"暂无错题",Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getActivity(),"暂无收藏",Toast.LENGTH_LONG).show();
                    }
                }else {
                    if(!db.isOpen()){
                        db = (DbManager.getIntance(getActivity())).getReadableDatabase();
                    }
                    // Same join as the today box, but without the date filter.
                    Cursor allCursor=db.rawQuery("select * from "+tables +" as a left outer join cxt_question as b on a.q_id = b.question_id  where toptype_id= "+subjectType, null);
                    Configuration.questionList = DbManager.getData(getActivity(),allCursor);
                    allCursor.close();
                    Intent intent = new Intent(getActivity(), AnswerActivity.class);
                    intent.putExtra("type", type == 0 ? 1111 : 2852);
                    intent.putExtra("subjectType", subjectType);
                    intent.putExtra("showDelete",true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation text follows type, naming either the wrong questions or the
                // collections.
                HintDialog dialog = new HintDialog(getActivity(), R.style.mc_share_dialog_style, type == 0?"是否删除全部错题":"是否删除全部收藏");
                dialog.setListener(new HintDialog.DialogClickLisener() {
                    @Override
                    public void positive() {
                        // Fetched again on every confirm, without the isOpen() check used
                        // elsewhere.
                        db = DbManager.getIntance(getActivity()).getReadableDatabase();
                        // Removes rows of every date for this subject type, so after setData both
                        // counts read 0 and the boxes hide.
                        db.execSQL("DELETE FROM " + tables + " where toptype_id=" + subjectType);
                        setData();
                    }

                    @Override
                    public void negative() {

                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * setData runs here as well as in onCreateView, so the first display queries the counts twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reopened first because setData queries db directly and does not check whether it is
        // open.
        if(!db.isOpen()){
            db = (DbManager.getIntance(getActivity())).getReadableDatabase();
        }
        // Recounts each time the fragment returns to the foreground, so the numbers reflect rows
        // changed in the meantime.
        setData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
