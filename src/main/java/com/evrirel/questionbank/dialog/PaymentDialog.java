/*
 * Purchase dialog. The title is one of two texts chosen by isYaTi, and the price is shown after a
 * yuan sign. Each of the two pay buttons closes the dialog and passes its pay type to the listener
 * given through setListener.
 */
package com.evrirel.questionbank.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrirel.questionbank.R;

/**
 * Bottom sheet of a purchase: shows the product and price and reports the chosen pay type
 * (1 WeChat, 2 Alipay).
 */
public class PaymentDialog extends Dialog {
    public static final int PAY_WECHAT = 1;
    public static final int PAY_ALIPAY = 2;
    private DialogClickLisener listener;

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }

    /**
     * The price is printed as Java's double text, so 30 shows as ¥30.0.
     */
    public PaymentDialog(Activity activity, int theme, double price, boolean isYaTi) {
        super(activity, theme);
        setContentView(R.layout.dialog_payment);
        ((TextView) findViewById(R.id.title_text)).setText(isYaTi ? "考前押题" : "开通VIP");
        ((TextView) findViewById(R.id.price_text)).setText("¥" + price);
        payButton((Button) findViewById(R.id.wechat_btn), PAY_WECHAT);
        payButton((Button) findViewById(R.id.alipay_btn), PAY_ALIPAY);
    }

    private void payButton(Button button, final int payType) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so a listener that opens the
                // payment flow finds it already closed. With no listener set, a tap only closes
                // it.
                dismiss();
                if (listener != null) {
                    listener.positive(payType);
                }
            }
        });
    }

    public interface DialogClickLisener {
        void positive(int payType);
    }
}
