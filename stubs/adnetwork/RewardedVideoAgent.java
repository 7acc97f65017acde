/*
 * Stand-in for the ad network's rewarded video: there is no ad network here, so a load succeeds
 * at once and showing it opens a dialog holding a plain placeholder view (PlaceholderAdView); a
 * tap closes it. It grants no reward: onRewarded is called only when a test has asked for it with
 * grantRewardForTests().
 */
package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ss.common.ads.AbsRewardedAd;
import com.ss.common.ads.RewardVideoListener;

public class RewardedVideoAgent extends AbsRewardedAd {

    /**
     * For tests only: the next video closed grants its reward (then this is cleared).
     */
    private static boolean rewardForTests = false;

    private RewardVideoListener listener;
    private boolean loaded = false;

    /**
     * For tests only: makes the next rewarded video that is closed grant its reward.
     */
    public static void grantRewardForTests() {
        rewardForTests = true;
    }

    @Override
    public void load(Context context, String adUnitId, RewardVideoListener listener) {
        this.listener = listener;
        loaded = true;
        listener.onLoaded();
    }

    @Override
    public boolean show(Activity activity) {
        if (!loaded) {
            return false;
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
                RewardVideoListener l = listener;
                if (l == null) {
                    return;
                }
                if (rewardForTests) {
                    rewardForTests = false;
                    l.onRewarded();
                }
                l.onClosed();
            }
        });
        dialog.show();
        return true;
    }

    @Override
    public void release(Activity activity) {
        listener = null;
        loaded = false;
    }
}
