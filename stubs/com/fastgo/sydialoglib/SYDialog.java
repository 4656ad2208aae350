// Stand-in for com.fastgo.sydialoglib.SYDialog (SYDialog library): a prompt dialog with title, content and
// positive/negative buttons, or a custom layout handed to an OnBuildListener. Views are built in code.
package com.fastgo.sydialoglib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SYDialog extends SYBaseDialog implements IDialog {

    private SYDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private String contentColor;
        private String positiveText;
        private String negativeText;
        private IDialog.OnClickListener positiveListener;
        private IDialog.OnClickListener negativeListener;
        private boolean hasPositive;
        private boolean hasNegative;
        private boolean cancelable = true;
        private boolean cancelableOutSide = true;
        private int layoutRes;
        private IDialog.OnBuildListener buildListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /** color: a Color.parseColor string such as "#ffff0000". */
        public Builder setContent(String content, String color) {
            this.content = content;
            this.contentColor = color;
            return this;
        }

        public Builder setPositiveButton(String text, IDialog.OnClickListener listener) {
            hasPositive = true;
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(IDialog.OnClickListener listener) {
            return setPositiveButton("确定", listener);
        }

        public Builder setNegativeButton(String text, IDialog.OnClickListener listener) {
            hasNegative = true;
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(IDialog.OnClickListener listener) {
            return setNegativeButton("取消", listener);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOutSide(boolean cancelableOutSide) {
            this.cancelableOutSide = cancelableOutSide;
            return this;
        }

        public Builder setDialogView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setBuildChildListener(IDialog.OnBuildListener listener) {
            this.buildListener = listener;
            return this;
        }

        public SYDialog show() {
            SYDialog dialog = new SYDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable && cancelableOutSide);
            View view;
            if (layoutRes != 0) {
                view = LayoutInflater.from(context).inflate(layoutRes, new FrameLayout(context), false);
                if (buildListener != null) buildListener.onBuildChildView(dialog, view, layoutRes);
            } else {
                view = buildDefaultView(dialog);
            }
            dialog.setDialogContent(view);
            dialog.show();
            return dialog;
        }

        private View buildDefaultView(final SYDialog dialog) {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            box.setBackground(bg);
            int pad = dp(16);
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = text(title, 18, Color.BLACK);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setPadding(pad, pad, pad, 0);
                box.addView(titleView);
            }
            if (!TextUtils.isEmpty(content)) {
                TextView contentView = text(content, 15, contentColor != null ? Color.parseColor(contentColor) : Color.DKGRAY);
                contentView.setPadding(pad, pad, pad, pad);
                box.addView(contentView);
            }
            if (hasPositive || hasNegative) {
                View line = new View(context);
                line.setBackgroundColor(Color.LTGRAY);
                box.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                LinearLayout buttons = new LinearLayout(context);
                if (hasNegative) buttons.addView(button(dialog, negativeText, Color.GRAY, negativeListener), weight());
                if (hasPositive) buttons.addView(button(dialog, positiveText, Color.rgb(0x1e, 0x88, 0xe5), positiveListener), weight());
                box.addView(buttons);
            }
            return box;
        }

        private Button button(final SYDialog dialog, String label, int color, final IDialog.OnClickListener listener) {
            Button button = new Button(context);
            button.setText(label);
            button.setTextColor(color);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button without a listener just closes the dialog; a listener decides itself.
                    if (listener != null) listener.onClick(dialog);
                    else dialog.dismiss();
                }
            });
            return button;
        }

        private TextView text(String s, int sp, int color) {
            TextView view = new TextView(context);
            view.setText(s);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            return view;
        }

        private static LinearLayout.LayoutParams weight() {
            return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        }

        private int dp(int dp) {
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }
    }
}
