package com.startapp.android.publish.adsCommon.b;

import com.startapp.android.publish.adsCommon.a_2;

/** Stand-in for StartApp's ad load listener: a() on a received ad, b() on a failed load. */
public interface b {
    void a(a_2 ad);

    void b(a_2 ad);
}
