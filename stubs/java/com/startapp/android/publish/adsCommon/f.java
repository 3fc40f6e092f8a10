package com.startapp.android.publish.adsCommon;

/** Stand-in for StartApp's rewarded-video listener: a() is called when a video was watched. */
public interface f {
    void a();
}
