/*
 * A general two-button confirmation dialog that shows message text given at construction and an
 * optional title. Each button dismisses the dialog and then reports positive or negative to the
 * listener, if one is set.
 */
package com.evrirel.questionbank.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrirel.questionbank.R;

public class HintDialog extends Dialog {
    private TextView titleText;
    private TextView contentText;
    private Button sureBtn;
    private Button cancleBtn;
    private DialogClickLisener listener;
    private String content, title;

    /**
     * This String overload is chosen over Dialog's own setTitle for String arguments, and it
     * writes straight to the title view built during construction.
     */
    public void setTitle(String title) {
        this.title = title;
        titleText.setText(title);
    }

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }


    public HintDialog(Activity activity, int theme, String content) {
        super(activity, theme);
        this.content = content;
        init();
    }


    private void init() {
        setContentView(R.layout.dialog_normal1);
        titleText = (TextView) findViewById(R.id.title_text);
        contentText = (TextView) findViewById(R.id.content_text);
        sureBtn = (Button) findViewById(R.id.sure_btn);
        cancleBtn = (Button) findViewById(R.id.cancle_btn);
        contentText.setText(content);
        // title is still null while the constructor runs init, so the layout's own title shows
        // until setTitle is called afterwards.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        initActions();
    }

    /**
     * In both handlers the dialog is dismissed before the listener runs, and a missing listener is
     * skipped.
     */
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
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.negative();
                }
            }
        });
    }

    public interface DialogClickLisener {
        void positive();

        void negative();
    }

}
