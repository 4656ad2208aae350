/*
 * Static helpers that build an explicit Intent for a screen class and start it from whatever
 * Context the caller holds.
 */
package cn.com.brivonia.gonglushigong.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens: the Bundle, when given, becomes the Intent's extras.
 */
public final class UIManager {

    private UIManager() {
    }

    public static void turnToAct(Context context, Class<?> cls) {
        turnToAct(context, cls, null);
    }

    public static void turnToAct(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting from an Application or Service context needs FLAG_ACTIVITY_NEW_TASK. An
        // Activity context starts the screen in its own task without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
