/*
 * Shows the result screen after a test. The score passed in the intent is drawn on a semicircle
 * gauge and compared with a pass mark, which labels it as a pass or a fail and recolors the header
 * on a pass. initData reads the intent extras before initViews binds the views and initActions
 * fills them, so the fields are set before anything is shown. Three click targets lead on: the
 * described text goes to a VIP purchase or VIP screen, one row goes back to practice, and one row
 * redoes this test's wrong answers, handed over through the static lists in Configuration.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.view.SemicircleProgressBar;
import com.evrirel.questionbank.view.wave.MultiWaveHeader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TextScoreActivity extends BaseActivity {

    SemicircleProgressBar percentView;

    TextView tv_described, tv_progress, tv_scoreres;

    /**
     * Holds the score; initData replaces the 78 with the "score" extra, which defaults to 0.
     */
    private double progress = 78;

    MultiWaveHeader waveHeader;

    LinearLayout bg_ll, textEr_lv, textAg_ll;

    private int subjectType;

    /**
     * Set from the "shuaxingl" extra with a default of 400; only the value 1111 changes what the
     * wrong-answer row does.
     */
    private int shuaXing;

    @Override
    protected void initData() {
        super.initData();
        this.subjectType = getIntent().getIntExtra("subjectType", 1);
        this.progress = getIntent().getDoubleExtra("score", 0);
        this.shuaXing = getIntent().getIntExtra("shuaxingl", 400);
    }

    @Override
    protected void initViews() {
        initWindows();
        setContentView(R.layout.activity_score_text);
        tv_progress = findViewById(R.id.tv_progress);
        this.percentView = findViewById(R.id.progressbar);
        tv_described = findViewById(R.id.tv_described);
        tv_scoreres = findViewById(R.id.tv_scoreres);
        waveHeader = findViewById(R.id.waveHeader);
        bg_ll = findViewById(R.id.bg_ll);
        textEr_lv = findViewById(R.id.textEr_lv);
        textAg_ll = findViewById(R.id.textAg_ll);
        initDefaultViews();


        int licenceId = SharedPreferencesDB.getInstance(getApplicationContext())
                .getLicenceId();

        // The box is shown only while QuestionBankHelper.isBeginToLearn is set and the licence id
        // is 2, 3 or 4; every other case hides it.
        if (QuestionBankHelper.isBeginToLearn && (licenceId == 2 || licenceId == 3 || licenceId == 4))
            findViewById(R.id.tv_described_box).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.tv_described_box).setVisibility(View.GONE);

    }

    protected void initActions() {

        // formatToSepara rounds to a whole number with thousands grouping, so a score of 85.0
        // shows as "85分"; the span then sizes only the final character to 15 dp.
        String s1 = formatToSepara(progress + "") + "分";
        Spannable spannable = new SpannableString(s1);
        spannable.setSpan(new AbsoluteSizeSpan(15, true), s1.length() - 1, s1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_progress.setText(spannable);
        percentView.setProgress(progress);

        // The pass mark is 90 by default. It is replaced by the rule's pass_score when a rule
        // exists for this licence and subject. It is replaced again by the stored "textSec" value
        // when "vipbox" is "2" and "textSec" is non-empty, so the preference wins over the rule.
        double pScore = 90;
        if (QuestionBankHelper.getExaminationRules(SharedPreferencesDB.getInstance(getApplicationContext())
                .getLicenceId(), subjectType) != null) {
            pScore = QuestionBankHelper.getExaminationRules(SharedPreferencesDB.getInstance(getApplicationContext())
                    .getLicenceId(), subjectType).pass_score;
        }
        if (SharedPreferencesDB.getInstance(this).getPreFerences("vipbox").equals("2") && !SharedPreferencesDB.getInstance(this).getPreFerences("textSec").equals("")) {
            pScore = Double.parseDouble(SharedPreferencesDB.getInstance(this).getPreFerences("textSec"));
        }
        if (SharedPreferencesDB.getInstance(this).getPreFerences("vipbox").equals("2") && !SharedPreferencesDB.getInstance(this).getPreFerences("isHint").equals("")) {
            textAg_ll.setVisibility(View.GONE);
        }
        // A score equal to the pass mark counts as a pass. For example, 89 against 90 fails and
        // keeps the default colors, while 90 passes and switches the wave and background.
        if (progress < pScore) {
            tv_scoreres.setText("不合格");
        } else {
            tv_scoreres.setText("合格");
            waveHeader.setStartColor(getResources().getColor(R.color.startColor));
            waveHeader.setCloseColor(getResources().getColor(R.color.endColor));
            bg_ll.setBackground(getResources().getDrawable(R.drawable.gradientcard_color));
        }

        // The first part is not numeric, so formatToSepara returns it unchanged; the last four
        // characters, the action text, are then colored blue and enlarged to 16 dp.
        String s = formatToSepara("不可以参加真实考试 ") + "  立即提分";
        Spannable sp = new SpannableString(s);
        sp.setSpan(new ForegroundColorSpan(Color.BLUE), s.length() - 4, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(16, true), s.length() - 4, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tv_described.setText(sp);

        tv_described.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users without VIP go to the purchase screen and others go to the VIP screen,
                // both carrying the subject type.
                boolean isOpenVip = SharedPreferencesDB.getInstance(mContext).isOpenVip();

                if (!isOpenVip) {
                    Intent intent = new Intent(mContext, PayInfoVipActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, VipActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    startActivity(intent);
                }
            }
        });

        textEr_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shuaXing == 1111) {//表示 从错题练习界面过来的
                    finish();
                    return;
                }

                // Starting a new practice run drops the wrong answers collected for this test.
                Configuration.questionListError = new ArrayList<>();
                Intent intent = new Intent(mContext, PracticeTestActivity.class);
                intent.putExtra("subjectType", subjectType);
                startActivity(intent);
                finish();
            }
        });
        textAg_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wrong answers become the question list and questionListError gets a fresh
                // list, so the clear in onDestroy empties the new list and not the one
                // AnswerActivity is about to use.
                Configuration.questionList = Configuration.questionListError;
                Configuration.questionListError = new ArrayList<>();

                if (Configuration.questionList != null && Configuration.questionList.size() > 0) {
                    Intent intent = new Intent(mContext, AnswerActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    intent.putExtra("type", 99);
                    // Marks the next result screen with 1111 so that its wrong-answer row just
                    // closes it.
                    intent.putExtra("shuaxing", 1111);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "本次考试没有错题！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after either hand-off above and clears only the list currently held in
        // questionListError.
        Configuration.questionListError.clear();
    }

    /**
     * Parses the string as a double and formats it with "#,###", which drops decimals and groups
     * thousands. Any string that fails to parse, such as plain text, is returned as it was after
     * its stack trace is printed.
     */
    public String formatToSepara(String str) {
        try {

            double data = Double.parseDouble(str);

            DecimalFormat df = new DecimalFormat("#,###");

            return df.format(data);

        } catch (Exception e) {
            e.printStackTrace();

            return str;
        }
    }


}
