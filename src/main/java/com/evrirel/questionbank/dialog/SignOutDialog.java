/*
 * Confirms leaving practice, choosing its text by comparing the elapsed practice time with the
 * minimum minutes stored in SharedPreferencesDB. A long enough session gets a save-and-sign-out
 * prompt showing the minutes spent. A shorter one gets the same warning text ClassHourExitDialog
 * shows. In both cases the confirm button calls saveSignOut and the other calls waive, each after
 * dismissing.
 */
package com.evrirel.questionbank.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.SharedPreferencesDB;

public class SignOutDialog extends Dialog {
    private TextView titleText;
    private TextView contentText;
    private TextView sureBtn;
    private TextView cancleBtn;
    /**
     * Elapsed practice time in milliseconds, as the comparison and the division in init treat it.
     */
    private long practiceTestTime;
    private DialogClickLisener listener;

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }


    public SignOutDialog(Activity activity, int theme, long practiceTestTime) {
        super(activity, theme);
        this.practiceTestTime = practiceTestTime;
        init(activity);
    }


    private void init(Activity activity) {
        setContentView(R.layout.dialog_sign_out);
        titleText = (TextView) findViewById(R.id.title_text);
        contentText = (TextView) findViewById(R.id.content_text);
        sureBtn = (TextView) findViewById(R.id.sure_btn);
        cancleBtn = (TextView) findViewById(R.id.cancle_btn);
        // The stored minutes are scaled to milliseconds with int arithmetic; for example, 45
        // minutes gives a threshold of 2,700,000, so 3,000,000 ms elapsed takes the first branch.
        // A stored value above 35791 overflows the int product.
        if (practiceTestTime >= SharedPreferencesDB.getInstance(activity).getClassHourTime() * 60 * 1000) {
            titleText.setText("请确认签退以保存学时");
            // Integer division truncates, so 2,999,999 ms shows as 49 minutes.
            contentText.setText("本次练习时间为" + practiceTestTime / 60 / 1000 + "分钟");
            sureBtn.setText("保存签退");
        } else {
            titleText.setText("确定退出练习?");
            contentText.setText("单次练习满" + SharedPreferencesDB.getInstance(activity).getClassHourTime() + "分钟才记录学时");
        }
        setCancelable(false);

        initActions();
    }

    private void initActions() {
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveSignOut fires in both branches, even when the elapsed time is below the
                // minimum.
                dismiss();
                if (listener != null) {
                    listener.saveSignOut();
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.waive();
                }
            }
        });
    }

    public interface DialogClickLisener {
        void waive();

        void saveSignOut();
    }

}
