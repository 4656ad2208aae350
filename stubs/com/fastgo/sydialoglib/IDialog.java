// Stand-in for com.fastgo.sydialoglib.IDialog (SYDialog library): the dialog handle its callbacks receive.
package com.fastgo.sydialoglib;

import android.view.View;

public interface IDialog {

    void dismiss();

    interface OnClickListener {
        void onClick(IDialog dialog);
    }

    /** Called once the custom layout set with setDialogView is inflated; view is its root. */
    interface OnBuildListener {
        void onBuildChildView(IDialog dialog, View view, int layoutRes);
    }
}
