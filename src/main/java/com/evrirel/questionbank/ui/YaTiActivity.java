/*
 * Shows the pre-exam predicted-paper screen, where one button builds a question set for the
 * current licence and subject, opens AnswerActivity with it and then closes this screen. initData
 * reads the subject type and looks up the exam rules and licence id, which decide where the
 * questions come from. The title bar's text opens the order list with the subject type, and the
 * date view is passed to the base class's getVipStatus.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.model.ExaminationRulesModel;

public class YaTiActivity extends BaseActivity {

    /**
     * Null when no rule exists for this licence and subject, which sends the button to the
     * licence-based fallbacks.
     */
    private ExaminationRulesModel examinationRulesModel;
    private int subjectType;
    private TextView dateText;
    private Button answerBtn;
    private int licenceId;

    @Override
    protected void initData() {
        super.initData();

        this.subjectType = getIntent().getIntExtra("subjectType", 1);

        examinationRulesModel = QuestionBankHelper
                .getExaminationRules(SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId(),
                        subjectType);

        licenceId = SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_ya_ti);
        initDefaultViews();

        TextView textView = findViewById(R.id.text);
        textView.setText("我的VIP");
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(getResources().getColorStateList(R.color.color_blue));
        titleText.setText("考前押题");
        answerBtn = findViewById(R.id.answer_btn);
        dateText = findViewById(R.id.date_text);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderListAct.class);
                intent.putExtra("subjectType", subjectType);
                startActivity(intent);
            }
        });

        getVipStatus(dateText);
    }

    @Override
    protected void initActions() {
        answerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question source is chosen in this order: the exam rules when present, then
                // the car set for licence 2, then the bus-and-truck set for licences 3 and 4, and
                // otherwise getYaTiDefaultQuestions, whose result is not assigned to questionList
                // here.
                Configuration.questionList.clear();
                if (examinationRulesModel != null) {
                    Configuration.questionList = Configuration.getQuestions(getApplicationContext(), subjectType,
                            examinationRulesModel, true);
                } else if (licenceId == 2) {//考试类型为汽车时
                    Configuration.questionList = Configuration.car(getApplicationContext(), subjectType, true);
                } else if (licenceId == 3 || licenceId == 4) {//考试类型为 客车和货车时
                    Configuration.questionList = Configuration.BusAndTruck(getApplicationContext(), subjectType, true);
                } else {
                    Configuration.getYaTiDefaultQuestions(getApplicationContext(), subjectType);
                }
                Intent intent = new Intent(mContext, AnswerActivity.class);
                intent.putExtra("subjectType", subjectType);
                // Type 1111 with practiceTest 3 is the same pair the VIP screen's predicted-paper
                // entry sends.
                intent.putExtra("type", 1111);

                intent.putExtra("practiceTest", 3);
                // An empty list skips AnswerActivity, but the screen is closed either way.
                if (Configuration.questionList.size() > 0) {
                    startActivity(intent);
                }
                finish();
            }
        });
    }
}
