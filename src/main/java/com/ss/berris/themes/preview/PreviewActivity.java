/*
 * Hosts the theme preview: onCreate hands the launch extras to showPreview, which puts a
 * PreviewFragment into the terminal layout, and then prepares the preview interstitial. A
 * per-instance counter decides when a preview is preceded by an ad. showAdThen bridges the ad's
 * show and close to a callback, and finishWithAd leaves through that same ad path. Home and back
 * are swallowed, so the screen closes through finishWithAd or finish.
 */
package com.ss.berris.themes.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.LaunchRequest;
import com.ss.berris.ads.AdConfig;
import com.ss.berris.analytics.AdAnalytics;
import com.ss.berris.impl.ProFeatures;
import com.ss.berris.themes.Theme2;
import com.ss.common.ads.AbsInterstitialAd;
import com.ss.common.ads.AdsProvider;
import com.ss.common.base.ActivityHelper;
import com.ss.common.base.BaseActivity;

import config.RemoteConfigManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class PreviewActivity extends BaseActivity {

    private AbsInterstitialAd adController;
    /**
     * Counts showPreview calls on this instance only; it starts at 0 and is not saved, so a
     * recreated activity restarts the cycle.
     */
    private int showCounter;
    private final RemoteConfigManager remoteConfig = new RemoteConfigManager();
    private AdAnalytics adAnalytics;

    public static final Launcher launcher = new Launcher(null);

    /**
     * Shows the interstitial, then runs the callback with the ad id: when the ad closes, or at
     * once when none was shown.
     */
    private void showAdThen(final Function1<? super Integer, Unit> callback) {
        // Logged even when adController is null, so "callShow" counts attempts rather than shown
        // ads.
        adAnalytics.logCallShowById(AdConfig.adConfig.getPreviewId());
        Integer adId = adController != null ? adController.show(new AbsInterstitialAd.AdShowCallback() {
            @Override
            public void onClosed() {
                // The close path always reports the default id, whatever show returned.
                callback.invoke(AbsInterstitialAd.Companion.getDefaultId());
            }
        }) : null;
        // A shown ad runs the callback when it closes; otherwise it runs now, with the id of what
        // happened (the no-ad id when nothing was loaded, the default id with no controller).
        if (adId == null || adId != AbsInterstitialAd.Companion.getDefaultId()) {
            callback.invoke(adId != null ? adId : AbsInterstitialAd.Companion.getDefaultId());
        }
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context, Theme2 theme, String from) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(theme, "theme");
            Intrinsics.checkParameterIsNotNull(from, "from");

            Bundle bundle = new Bundle();
            // The "theme2" and "from" keys end up as PreviewFragment arguments, because onCreate
            // passes the whole extras bundle to showPreview.
            bundle.putSerializable("theme2", theme);
            bundle.putString("from", from);

            Intent intent = new Intent(context, PreviewActivity.class);
            intent.putExtras(bundle);
            // Lets start work from a non-activity context, which Android rejects without this
            // flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void showFragment(Bundle bundle) {
        Fragment fragment;

        fragment = new PreviewFragment();
        fragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each call replaces whatever fragment the placeholder held; commit throws once the
        // activity's state is saved, so this must run while the activity is active, including from
        // an ad-close callback.
        transaction.replace(R.id.terminal_placeholder, fragment);

        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal);
        adAnalytics = new AdAnalytics(this);
        View toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setVisibility(View.GONE);
        }
        ActivityHelper.setup(this);

        Intent data = getIntent();
        Bundle bundle = data.getExtras();
        // Runs before loadAd, so adController is still null here; if the first preview falls on an
        // ad turn (a remote count of 1, say), the callback runs at once and the fragment appears
        // without an ad.
        showPreview(bundle);
        loadAd();
    }

    private void loadAd() {
        final int adId = AdConfig.adConfig.getPreviewId();
        String name = AdConfig.adConfig.getAdName(this, adId);
        AbsInterstitialAd interstitial = AdsProvider.instance.getInterstitial();
        // With no interstitial from the provider, adController keeps its old value, which is null
        // on the first load, and finishWithAd then takes its no-ad branch.
        if (null != interstitial) {
            interstitial.init(this, name);
            adController = interstitial;
            adAnalytics.logLoadById(adId);
            log("loading ad...." + adId + ", " + name);
            interstitial.load(new AbsInterstitialAd.AdLoadCallback() {
            });
        }
    }

    /**
     * Reaches the base class key handling directly, skipping this class's home and back
     * swallowing; the campaign subclass uses it to restore normal key handling.
     */
    public final boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // Home and back are consumed so the preview cannot be left with them
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return dispatchKeyDown(keyCode, event);
    }


    public void finishWithAd() {
        if (adController != null) {
            showAdThen(adId -> {
                if (ProFeatures.isPremium()) {
                    Toast.makeText(PreviewActivity.this, "finish", Toast.LENGTH_SHORT).show();
                }
                finish();
                return Unit.INSTANCE;
            });
        } else {
            finish();
            // Only this no-controller branch posts the launch request, which carries the apply
            // placement id.
            org.greenrobot.eventbus.EventBus.getDefault().post(new LaunchRequest("preview", true, AdConfig.adConfig.getApplyId()));
        }
    }

    public final int getShowCounter() {
        return this.showCounter;
    }

    public final void showPreview(Bundle bundle) {
        // Every n-th preview, as set by remote config, is preceded by an interstitial
        showCounter++;
        int previewsPerAd = remoteConfig.getInt(RemoteConfigManager.Companion.getPreviewCount2ad());
        // A count of 0 or less disables preview ads. With a count of 3, calls 1 and 2 show the
        // fragment directly, and call 3 (then 6, 9 and so on) goes through the ad.
        if (previewsPerAd <= 0 || showCounter % previewsPerAd != 0) {
            showFragment(bundle);
            return;
        }
        showAdThen(adId -> {
            // The no-ad id means nothing was loaded, so a fresh load starts for the next ad turn
            // before the fragment is shown.
            if (adId == AbsInterstitialAd.Companion.getNoAdId()) {
                loadAd();
            }
            showFragment(bundle);
            return Unit.INSTANCE;
        });
    }
}
