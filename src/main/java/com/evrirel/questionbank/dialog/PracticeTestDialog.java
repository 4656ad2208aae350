/*
 * Shows the outcome of a practice test: the score, the number of questions left unanswered, and a
 * pass or fail title, with buttons arranged by type. The constructor stores the values and builds
 * the whole view. The listener, set afterwards, receives positive from the exit button, negative
 * from the continue button and negativeBack from the second exit button.
 */
package com.evrirel.questionbank.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrirel.questionbank.R;

public class PracticeTestDialog extends Dialog {
    private TextView scoreText;
    private TextView undoneText;
    private TextView titleText;
    private Button exitBtn, continueBtn, exitBtn1;
    private double score;
    /**
     * type chooses the button arrangement and isPass chooses the title.
     */
    private int undone, type, isPass, subjectId;
    private DialogClickLisener listener;

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }

    public PracticeTestDialog(Context context, int themeResId, double score, int undone, int type, int isParss) {
        super(context, themeResId);
        this.score = score;
        this.undone = undone;
        this.type = type;
        this.isPass = isParss;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_practice_test);
        titleText = (TextView) findViewById(R.id.title_text);
        scoreText = (TextView) findViewById(R.id.score_text);
        undoneText = (TextView) findViewById(R.id.undone_text);
        exitBtn = (Button) findViewById(R.id.exit_btn);
        exitBtn1 = (Button) findViewById(R.id.exit_btn1);
        continueBtn = (Button) findViewById(R.id.continue_btn);

        // Adding an empty string turns the double into text, so a score of 90 shows as "90.0".
        scoreText.setText(score + "");
        undoneText.setText(undone + "");
        // Not cancelable, so the user must pick one of the buttons.
        setCancelable(false);
        // Type 1 relabels the continue button, type 2 hides it, and type 3 shows the second exit
        // button; any other value keeps the layout's defaults.
        switch (type) {
            case 1:
                continueBtn.setText("重考");
                break;
            case 2:
                continueBtn.setVisibility(View.GONE);
                break;
            case 3:
                exitBtn1.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Only exactly 1 counts as a pass; every other value shows the fail title.
        if (isPass == 1) {
            titleText.setText("成绩合格");
        } else {
            titleText.setText("成绩不合格");
        }
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.positive();
                }
            }
        });
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.negative();
                }
            }
        });
        exitBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.negativeBack();
                }
            }
        });
    }

    public interface DialogClickLisener {
        void positive();

        void negative();

        void negativeBack();
    }
}
