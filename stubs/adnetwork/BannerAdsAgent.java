/*
 * Stand-in for the ad network's banner agent: there is no ad network here, so a request succeeds
 * at once and the banner is a plain placeholder view (PlaceholderAdView).
 */
package adnetwork;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.common.ads.AbsBannerAdsAgent;

public class BannerAdsAgent extends AbsBannerAdsAgent {

    private static final int BANNER_HEIGHT_DP = 50;

    private View view;

    @Override
    public void requestAd(Context context, String adUnitId) {
        view = new PlaceholderAdView(context, BANNER_HEIGHT_DP);
        view.setVisibility(View.INVISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getBannerListener() != null) {
                    getBannerListener().onClicked(BannerAdsAgent.this);
                }
            }
        });
        if (getBannerListener() != null) {
            getBannerListener().onLoaded(this);
        }
    }

    @Override
    public View getView(Context context) {
        return view;
    }

    @Override
    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
