package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for AdMob's banner view. It serves no ad: every load reports a failure, so the
 * activities hide the banner.
 */
public class AdView extends View {
    /** AdMob's code for "the request succeeded but no ad was returned". */
    public static final int ERROR_CODE_NO_FILL = 3;
    private AdListener listener;
    private boolean loadFailed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // AdMob loads over the network and reports later; this fails every request at once, on the
        // calling thread.
        loadFailed = true;
        if (listener != null)
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }

    /** A listener set after the load still hears that it failed. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
        if (loadFailed)
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }

    /** With no ad to show, the banner takes no height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
