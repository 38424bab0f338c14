// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdView), not rebuilt: a banner view
// that stays empty, since there is no ad network to load from.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This extends View, whereas the library's AdView is a ViewGroup.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Requests a banner; nothing can load here, so the view stays empty. */
    public void loadAd(AdRequest adRequest) {
    }

    /** Resumes the banner with the activity; nothing runs here to resume. */
    public void resume() {
    }

    /** Pauses the banner with the activity; nothing runs here to pause. */
    public void pause() {
    }

    /** Destroys the banner; there is nothing loaded to release. */
    public void destroy() {
    }
}
