/*
 * Stand-in for the ad network's feed (native) ad agent: there is no ad network here, so a load
 * succeeds at once and the ad is a plain placeholder view (PlaceholderAdView). A tap on it counts
 * as a click. Loads fail only while a test has asked for it with failLoadsForTests(true).
 */
package adnetwork;

import android.content.Context;
import android.view.View;

import com.ss.common.ads.AbsAdsAgent;

public class FeedAdsAgent extends AbsAdsAgent {

    private static boolean failForTests = false;

    /**
     * For tests only: while on, every load reports an error instead of an ad.
     */
    public static void failLoadsForTests(boolean fail) {
        failForTests = fail;
    }

    @Override
    public void load() {
        if (getAdListener() != null) {
            if (failForTests) {
                getAdListener().onError(this, "no fill");
            } else {
                getAdListener().onLoaded(this);
            }
        }
    }

    @Override
    public View getAdView(Context context, int heightDp) {
        PlaceholderAdView view = new PlaceholderAdView(context, heightDp);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdListener() != null) {
                    getAdListener().onClicked(FeedAdsAgent.this);
                }
            }
        });
        return view;
    }
}
