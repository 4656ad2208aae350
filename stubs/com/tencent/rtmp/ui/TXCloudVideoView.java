// Stand-in for com.tencent.rtmp.ui.TXCloudVideoView (Tencent LiteAV player SDK): the player's video surface.
// The stand-in player draws no video, so this is a black frame.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Releases the view once its screen is gone. */
    public void onDestroy() {
        removeAllViews();
    }
}
