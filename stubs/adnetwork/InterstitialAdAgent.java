/*
 * Stand-in for the ad network's interstitial: there is no ad network here, so a load succeeds at
 * once and showing it opens a dialog holding a plain placeholder view (PlaceholderAdView); a tap
 * closes it.
 */
package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.ss.common.ads.AbsInterstitialAd;
import com.ss.common.ads.InterstitialAd;

public class InterstitialAdAgent extends InterstitialAd {

    private Activity activity;
    private boolean loaded = false;

    @Override
    public void init(Activity activity, String adUnitId) {
        super.init(activity, adUnitId);
        this.activity = activity;
    }

    @Override
    public void load(AbsInterstitialAd.AdLoadCallback callback) {
        loaded = activity != null;
        if (loaded) {
            callback.onLoaded(this, getPlacement(), getAdUnitId());
        } else {
            callback.onError(this, getPlacement(), getAdUnitId(), "not initialised");
        }
    }

    @Override
    public int show(final AbsInterstitialAd.AdShowCallback callback) {
        if (!loaded) {
            return Result.notReady();
        }
        loaded = false;
        final Dialog dialog = new Dialog(activity);
        View view = new PlaceholderAdView(activity, 300);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onClosed();
            }
        });
        dialog.show();
        return Companion.getDefaultId();
    }
}
