/*
 * Asks the user to confirm leaving a practice session, and shows how many minutes a session must
 * last, read from SharedPreferencesDB, before its time is recorded. Both buttons dismiss the
 * dialog first and then call the optional listener: the confirm button calls exit and the other
 * button calls goOn.
 */
package com.evrirel.questionbank.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.SharedPreferencesDB;

public class ClassHourExitDialog extends Dialog {
    private TextView titleText;
    private TextView contentText;
    private TextView sureBtn;
    private TextView cancleBtn;
    private DialogClickLisener listener;

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }


    public ClassHourExitDialog(Activity activity, int theme) {
        super(activity, theme);
        init(activity);
    }


    private void init(Activity activity) {
        // Uses the same dialog_sign_out layout as SignOutDialog, with different texts.
        setContentView(R.layout.dialog_sign_out);
        titleText = (TextView) findViewById(R.id.title_text);
        contentText = (TextView) findViewById(R.id.content_text);
        sureBtn = (TextView) findViewById(R.id.sure_btn);
        cancleBtn = (TextView) findViewById(R.id.cancle_btn);


        titleText.setText("确定退出练习?");
        // The stored minutes are read once, at construction, so a later change shows only in a
        // newly built dialog.
        contentText.setText("单次练习满" + SharedPreferencesDB.getInstance(activity).getClassHourTime() + "分钟才记录学时");
        cancleBtn.setText("继续答题");
        sureBtn.setText("退出");
        // Not cancelable, so back press and outside taps do nothing and the user must pick a
        // button.
        setCancelable(false);
        initActions();
    }

    private void initActions() {
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The listener is optional; with none set, the button only closes the dialog.
                if (listener != null) {
                    listener.exit();
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.goOn();
                }
            }
        });
    }

    public interface DialogClickLisener {
        void goOn();

        void exit();
    }

}
