package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.b.b;

/**
 * Stand-in for StartApp's ad object (SDK not served here). It serves no ad: every load reports a
 * failure through b(), and show has nothing to show.
 */
public class d_2 {
    public enum a {
        REWARDED_VIDEO
    }

    public d_2(Context context) {
    }

    /** The SDK's splash/return-ad switch; the stand-in has no splash. */
    public static void z() {
    }

    public void a(b listener) {
        // StartApp reports a load later; here every load fails at once, synchronously.
        listener.b(new a_2());
    }

    public void a(a mode, b listener) {
        listener.b(new a_2());
    }

    public void a(f videoListener) {
    }

    public boolean i() {
        return false;
    }
}
