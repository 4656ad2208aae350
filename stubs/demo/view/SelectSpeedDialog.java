// Stand-in for demo.view.SelectSpeedDialog (CC video SDK demo): a dialog listing playback speeds, the
// current one checked; choosing one reports it through SelectSpeed and closes the dialog.
package demo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SelectSpeedDialog extends Dialog {

    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    public SelectSpeedDialog(Context context, float currentSpeed, final SelectSpeed selectSpeed) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RadioGroup group = new RadioGroup(context);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        group.setPadding(pad, pad, pad, pad);
        for (final float speed : SPEEDS) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setText(speed + "x");
            group.addView(button);
            if (speed == currentSpeed) group.check(button.getId());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSpeed.selectedSpeed(speed);
                    dismiss();
                }
            });
        }
        setContentView(group);
    }
}
