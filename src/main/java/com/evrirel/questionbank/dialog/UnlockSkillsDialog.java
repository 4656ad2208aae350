/*
 * Confirmation dialog. The sure button closes it and calls the listener's positive(). The cancel
 * button and the back key only close it.
 */
package com.evrirel.questionbank.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.evrirel.questionbank.R;

/**
 * Offers to unlock the answer tips: sure reports positive(), cancel only closes.
 */
public class UnlockSkillsDialog extends Dialog {
    private DialogClickLisener listener;

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }

    public UnlockSkillsDialog(Activity activity, int theme) {
        super(activity, theme);
        setContentView(R.layout.dialog_unlock_skills);
        setCancelable(true);
        ((Button) findViewById(R.id.sure_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // positive() fires only from the sure button. Cancelling reports nothing to the
                // listener.
                if (listener != null) {
                    listener.positive();
                }
            }
        });
        ((Button) findViewById(R.id.cancle_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface DialogClickLisener {
        void positive();
    }
}
