// Stand-in for com.bokecc.sdk.mobile.play.InitializeManager (CC video SDK): one-time SDK set-up, which the
// player stand-ins do not need.
package com.bokecc.sdk.mobile.play;

import android.content.Context;

public class InitializeManager {

    private static InitializeManager instance;

    private InitializeManager() {
    }

    public static synchronized InitializeManager getInstance(Context context) {
        if (instance == null) instance = new InitializeManager();
        return instance;
    }

    public void initialize() {
    }
}
