package cn.com.brivonia.gonglushigong.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.brivonia.gonglushigong.R;

/**
 * Bottom sheet to pick a photo: "从相册选择" (R.id.btn_upload_album) goes to the listener; "取消"
 * closes it. It wraps its PopupWindow, whose showAtLocation overloads the caller's generic
 * findViewById argument would make ambiguous.
 */
public class PhotoPopupWindow {

    private final PopupWindow window;

    public PhotoPopupWindow(Activity activity, View.OnClickListener itemClick) {
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_photo, null);
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        content.findViewById(R.id.btn_upload_album).setOnClickListener(itemClick);
        content.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }
}
