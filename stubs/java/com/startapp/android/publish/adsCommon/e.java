package com.startapp.android.publish.adsCommon;

import android.content.Context;

/** Stand-in for the StartApp SDK's initialiser (SDK not served here): it records nothing. */
public class e {
    public static void a(Context context, String appId, boolean returnAds) {
    }
}
