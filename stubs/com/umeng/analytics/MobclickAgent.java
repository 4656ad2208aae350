// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK): an analytics service, so this
// stand-in records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, String label) {
    }
}
