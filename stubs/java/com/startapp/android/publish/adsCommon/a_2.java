package com.startapp.android.publish.adsCommon;

/** Stand-in for a StartApp ad as handed to its load listener. */
public class a_2 {
}
