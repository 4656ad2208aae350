/*
 * A single-button prompt built from dialog_login. Tapping the button dismisses the dialog and then
 * calls positive on the listener, if one is set. Because the dialog is cancelable, back press also
 * closes it, and that path calls no listener method.
 */
package com.evrirel.questionbank.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evrirel.questionbank.R;

public class LoginDialog extends Dialog {
    private TextView sureBtn;
    private DialogClickLisener listener;

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }

    public LoginDialog(Activity activity, int theme) {
        super(activity, theme);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_login);
        sureBtn = (TextView) findViewById(R.id.sure_btn);
        setCancelable(true);
        initActions();
    }

    private void initActions() {
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.positive();
                }
            }
        });
    }

    public interface DialogClickLisener {
        void positive();

    }

}
