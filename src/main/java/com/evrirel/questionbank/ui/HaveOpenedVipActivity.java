/*
 * Shows one VIP feature the user already has, chosen by the "type" extra: 2, 3 and 4 each set
 * their own title, texts, icon and header image. A link opens VipActivity for the same subject and
 * type. The answer button queries the local question table for the subject, stores the rows in the
 * static Configuration.questionList, and then starts AnswerActivity with a mode code of 500, 501
 * or 502. The shared list is assigned before the activity starts, and AnswerActivity receives only
 * the subject and mode as extras.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;

public class HaveOpenedVipActivity extends BaseActivity {
    private Button answerBtn;
    private TextView dateText;
    private ImageView iconImg;
    private ImageView imageView1;
    private ImageView imageView2;
    private TextView subText;
    private int subjectType;
    private int type;
    private TextView typeText;
    private TextView vipTitleText;

    @Override
    protected void initData() {
        super.initData();
        // Type defaults to 0. For 0, or any value other than 2, 3 or 4, no branch below sets texts
        // or icons, so the layout defaults stay. The answer button then passes a null cursor to
        // DbManager.getData and adds no "type" extra.
        this.type = getIntent().getIntExtra("type", 0);
        // Falls back to subject 1, matching the default used by the payment screen.
        this.subjectType = getIntent().getIntExtra("subjectType", 1);
    }

    @Override
    protected void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status bar icons
            View decorView = getWindow().getDecorView();
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_have_opened_vip);
        initDefaultViews();
        TextView vipLinkText = (TextView) findViewById(R.id.text);
        vipLinkText.setText("我的Vip");
        vipLinkText.setVisibility(View.VISIBLE);
        vipLinkText.setTextColor(getResources().getColorStateList(R.color.color_blue));
        this.imageView1 = (ImageView) findViewById(R.id.image1);
        this.imageView2 = (ImageView) findViewById(R.id.image2);
        this.dateText = (TextView) findViewById(R.id.date_text);
        this.typeText = (TextView) findViewById(R.id.type_text);
        this.vipTitleText = (TextView) findViewById(R.id.sub_title_text);
        this.subText = (TextView) findViewById(R.id.sub_text);
        this.iconImg = (ImageView) findViewById(R.id.icon_img);
        this.answerBtn = (Button) findViewById(R.id.answer_btn);
        int i = this.type;
        // Type 2 shows imageView1 and hides imageView2. Types 3 and 4 do the reverse, and only
        // type 3 replaces imageView2's background; type 4 keeps the layout's own image.
        if (i == 2) {
            this.titleText.setText("速成500题");
            this.typeText.setText("速成500题");
            this.subText.setText("从1300+题中提炼500题，覆盖全考点");
            this.vipTitleText.setText("只做500题，节省60%学习时间");
            this.iconImg.setBackgroundResource(R.mipmap.sucheng_icon_img);
            this.imageView1.setVisibility(View.VISIBLE);
            this.imageView2.setVisibility(View.GONE);
        } else if (i == 3) {
            this.titleText.setText("答题技巧");
            this.typeText.setText("答题技巧");
            this.vipTitleText.setText("规律口诀，记题不枯燥");
            this.subText.setText("口诀、联想形式 记忆题目，记题不枯燥");
            this.iconImg.setBackgroundResource(R.mipmap.dati_icon_img);
            this.imageView2.setBackgroundResource(R.mipmap.dati_top_img);
            this.imageView2.setVisibility(View.VISIBLE);
            this.imageView1.setVisibility(View.GONE);
        } else if (i == 4) {
            // For type 4 the screen title and the type label differ ("去除广告" vs "免广告"), while types
            // 2 and 3 use the same string for both.
            this.titleText.setText("去除广告");
            this.typeText.setText("免广告");
            this.vipTitleText.setText("做题页无广告，练习更专注");
            this.subText.setText("屏蔽做题广告，减少做题过程中的额外干扰");
            this.iconImg.setBackgroundResource(R.mipmap.ad_icon_img);
            this.imageView2.setVisibility(View.VISIBLE);
            this.imageView1.setVisibility(View.GONE);
        }
        // Both subjectType and type are forwarded, so VipActivity opens on the same subject and
        // feature as this screen.
        vipLinkText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(HaveOpenedVipActivity.this.mContext, VipActivity.class);
                intent.putExtra("subjectType", HaveOpenedVipActivity.this.subjectType);
                intent.putExtra("type", HaveOpenedVipActivity.this.type);
                HaveOpenedVipActivity.this.startActivity(intent);
            }
        });
        getVipStatus(this.dateText);
    }

    @Override
    protected void initActions() {
        this.answerBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SQLiteDatabase db = DbManager.getIntance(HaveOpenedVipActivity.this.mContext).getReadableDatabase();
                Intent intent = new Intent(HaveOpenedVipActivity.this.mContext, AnswerActivity.class);
                int type = HaveOpenedVipActivity.this.type;
                Cursor cursor = null;
                // Type 2 takes the hardest rows: ordered by difficulty descending, "limit 0,500"
                // skips none and keeps at most 500. For example, subject 1 yields "...where
                // subject_id=1 order by difficulty desc limit 0,500". Types 3 and 4 run the same
                // full query ordered by question_id and differ only in the mode extra (501 vs
                // 502).
                if (type != 2) {
                    if (type != 3) {
                        if (type == 4) {
                            cursor = db.rawQuery("select * from cxt_question where subject_id=" + HaveOpenedVipActivity.this.subjectType + " order by question_id", null);
                            intent.putExtra("type", 502);
                        }
                    } else {
                        cursor = db.rawQuery("select * from cxt_question where subject_id=" + HaveOpenedVipActivity.this.subjectType + " order by question_id", null);
                        intent.putExtra("type", 501);
                    }
                } else {
                    cursor = db.rawQuery("select * from cxt_question where subject_id=" + HaveOpenedVipActivity.this.subjectType + " order by difficulty desc limit 0,500", null);
                    intent.putExtra("type", 500);
                }
                // The question list goes through the static Configuration field rather than the
                // Intent. It is set before startActivity, so it is in place when AnswerActivity
                // starts.
                Configuration.questionList = DbManager.getData(HaveOpenedVipActivity.this.mContext, cursor);
                intent.putExtra("subjectType", HaveOpenedVipActivity.this.subjectType);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HaveOpenedVipActivity.this.mContext.startActivity(intent);
            }
        });
    }
}
