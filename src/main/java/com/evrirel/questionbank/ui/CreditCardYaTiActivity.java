/*
 * Screen for buying one paid item, which closes from either back control. The order text opens the
 * order list for a logged-in user; otherwise it sends the user to one of two phone-binding flows
 * and closes. The image opens a PaymentDialog as a bottom sheet. Confirming the dialog stores the
 * chosen pay type and calls the inherited pay(). The subject type read from the Intent, the
 * inherited price, and the pay type it fills in are the state these steps share.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.dialog.PaymentDialog;
import com.evrirel.questionbank.helper.QuestionBankHelper;

public class CreditCardYaTiActivity extends BasePayActivity {
    private Button backBtn;
    private RelativeLayout backBox;
    private TextView orderText;
    private ImageView yatiBox;

    @Override
    protected void initData() {
        super.initData();
        // Falls back to subject 1 when the launching Intent has no "subjectType" extra; the value
        // is forwarded to the order list.
        this.subjectType = getIntent().getIntExtra("subjectType", 1);
    }

    @Override
    protected void initViews() {
        // Translucent status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_credit_card_ya_ti);
        this.backBtn = (Button) findViewById(R.id.back_btn);
        this.backBox = (RelativeLayout) findViewById(R.id.back_box);
        this.orderText = (TextView) findViewById(R.id.order_text);
        this.yatiBox = (ImageView) findViewById(R.id.yati_box);
        // The inherited type is set to 6 before super.initViews() is called, so the value is
        // already in place when the base class's view setup runs.
        this.type = 6;
        super.initViews();
    }

    @Override
    protected void initActions() {
        this.backBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CreditCardYaTiActivity.this.finish();
            }
        });
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CreditCardYaTiActivity.this.finish();
            }
        });
        expandViewTouchDelegate(this.backBtn, 50, 50, 50, 50);
        expandViewTouchDelegate(this.orderText, 30, 30, 30, 30);
        this.orderText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A logged-in user goes straight to the order list with the subject type. The
                // return skips the finish() below, so this screen stays under the order list.
                if (SharedPreferencesDB.getInstance(CreditCardYaTiActivity.this.getApplicationContext()).getLogin()) {
                    Intent intent = new Intent(CreditCardYaTiActivity.this.mContext, OrderListAct.class);
                    intent.putExtra("subjectType", CreditCardYaTiActivity.this.subjectType);
                    CreditCardYaTiActivity.this.startActivity(intent);
                    return;
                }
                // Not logged in: the vipBeforeLogin flag picks which binding screen opens, and
                // this screen then closes in both cases.
                if (QuestionBankHelper.vipBeforeLogin) {
                    CreditCardYaTiActivity.this.gotoVivoBindPhone();
                } else {
                    CreditCardYaTiActivity.this.gotoBindPhone();
                }
                CreditCardYaTiActivity.this.finish();
            }
        });
        this.yatiBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog path runs when vipBeforeLogin is off, or when it is on and the user
                // is logged in. Only a logged-out user with the flag on goes to gotoVivoBindPhone,
                // and unlike the order-text path this screen is not finished.
                if (!QuestionBankHelper.vipBeforeLogin || SharedPreferencesDB.getInstance(CreditCardYaTiActivity.this.getApplicationContext()).getLogin()) {
                    PaymentDialog dialog = new PaymentDialog(CreditCardYaTiActivity.this, R.style.mc_share_dialog_style, CreditCardYaTiActivity.this.price, true);
                    dialog.setListener(new PaymentDialog.DialogClickLisener() {
                        public void positive(int payPayType) {
                            // payType is assigned before pay() is called, so the shared field
                            // already holds the user's choice when pay() starts.
                            CreditCardYaTiActivity.this.payType = payPayType;
                            CreditCardYaTiActivity.this.pay();
                        }
                    });
                    // The dialog and its listener are built even on a rapid repeat tap, but show()
                    // is reached only when isFastClick() is false; otherwise the tap has no
                    // visible effect.
                    if (!BaseActivity.isFastClick()) {
                        // Bottom gravity together with full display width makes the dialog a
                        // bottom sheet.
                        dialog.getWindow().setGravity(Gravity.BOTTOM);
                        Display d = CreditCardYaTiActivity.this.getWindowManager().getDefaultDisplay();
                        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                        // Width is the full display width in pixels, so the sheet spans the screen
                        // edge to edge.
                        p.width = d.getWidth();
                        dialog.getWindow().setAttributes(p);
                        dialog.show();
                        return;
                    }
                    return;
                }
                CreditCardYaTiActivity.this.gotoVivoBindPhone();
            }
        });
    }
}
