/*
 * Full-width popup whose only content is a white ListView of licence groups. The Checker passed to
 * the adapter as its context receives a pick. It forwards the licence id and name to the callback
 * and then dismisses the popup.
 */
package cn.com.brivonia.gonglushigong.popupwindow;

import android.app.Activity;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.brivonia.gonglushigong.main.adapter.LicenceListAdapter;
import cn.com.brivonia.gonglushigong.main.bean.LicenceBean;
import cn.com.brivonia.gonglushigong.main.view.LicenceCheckInterface;
import cn.com.brivonia.gonglushigong.mine.view.LicenceWindowCallBack;

import java.util.List;

/**
 * Bottom sheet listing the licence groups; tapping a licence hands its id and name to the callback
 * and closes the sheet.
 */
public class LicenceTitleWindow extends PopupWindow {

    public LicenceTitleWindow(Activity activity, final LicenceWindowCallBack callBack, List<LicenceBean> licenceBeans) {
        super(activity);
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        // LicenceChildAdapter takes its LicenceCheckInterface from the context it is given.
        listView.setAdapter(new LicenceListAdapter(new Checker(activity, callBack), licenceBeans, 0));
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background drawable together with setFocusable lets a touch outside the popup dismiss
        // it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Inner class, so dismiss in checkLicenceId closes the enclosing window.
     */
    private class Checker extends ContextWrapper implements LicenceCheckInterface {
        private final LicenceWindowCallBack callBack;

        Checker(Activity activity, LicenceWindowCallBack callBack) {
            // Wrapping the activity lets Checker serve wherever a Context is needed while also
            // carrying the check interface.
            super(activity);
            this.callBack = callBack;
        }

        @Override
        public void checkLicenceId(LicenceBean licenceBean) {
            callBack.licneceCallBack(licenceBean.getLicence_id(), licenceBean.getLicence_name());
            // Dismisses after the callback, so the callback runs while the popup is still showing.
            dismiss();
        }
    }
}
