package com.evrirel.questionbank.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrirel.questionbank.R;

/**
 * Shown when a paused exam comes back: answered/total and the time left. The exam clock runs
 * again only through the continue button, so the dialog cannot be cancelled.
 */
public class PracticeTestPauseDialog extends Dialog {
    private DialogClickLisener listener;

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }

    public PracticeTestPauseDialog(Context context, int theme, String progress, String remaining) {
        super(context, theme);
        setContentView(R.layout.dialog_practice_test_pause);
        setCancelable(false);
        ((TextView) findViewById(R.id.progress_text)).setText(progress);
        ((TextView) findViewById(R.id.time_text)).setText(remaining);
        ((Button) findViewById(R.id.continue_btn)).setOnClickListener(new View.OnClickListener() {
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
