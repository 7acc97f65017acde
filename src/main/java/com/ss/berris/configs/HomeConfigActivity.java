/*
 * Shows a full-screen menu of seven configuration entries that animates in on open and out on
 * close. Launcher.start builds the intent with no window animation. onCreate sets up billing, the
 * close button and the list, then plays animateIn. Tapping an entry posts a StartConfigEvent with
 * the tapped position on the default EventBus and finishes at once, so a subscriber to that event
 * opens the matching page. Back and the close button both go through closeWithAnimation, which
 * finishes only after animateOut has run for its full duration.
 */
package com.ss.berris.configs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import billing.BillingHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import indi.shinado.piping.utils.DisplayUtil;
import com.ryg.dynamicload.DLPlugin;
import com.ss.a2is.sylas.pro.R;
import com.ss.berris.ConfigBundleBuilder;
import com.ss.berris.analytics.AnalyticsHub;
import com.ss.common.Logger;
import com.ss.common.base.ActivityHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public final class HomeConfigActivity extends WallpaperPicker {
    /**
     * Assigned in initBilling during onCreate and unset before that.
     */
    public BillingHelper billingManager;

    /**
     * Serves as the analytics event key and as the Logger tag.
     */
    private final String logTag = "HomeConfig4";

    /**
     * One duration in milliseconds for every animation here and for the close delay, so finish
     * waits exactly as long as animateOut runs.
     */
    private final long animDuration = 240;

    /**
     * The order of this list fixes the position posted in StartConfigEvent: 0 is plugin selection
     * and 6 is all settings. Reordering it changes which page a tap opens.
     */
    private final List<ConfigMenuItem> items = kotlin.collections.CollectionsKt.listOf(new ConfigMenuItem[]{
            new ConfigMenuItem(R.drawable.ic_config_select_widget, R.string.select_plugin),
            new ConfigMenuItem(R.drawable.ic_config_console_style, R.string.title_config_console),
            new ConfigMenuItem(R.drawable.ic_config_typeface, R.string.title_config_text_appearance),
            new ConfigMenuItem(R.drawable.ic_config_results, R.string.title_config_result_view_style),
            new ConfigMenuItem(R.drawable.ic_config_keyboard, R.string.title_config_keyboard_style),
            new ConfigMenuItem(R.drawable.ic_config_color, R.string.color_templates),
            new ConfigMenuItem(R.drawable.ic_settings, R.string.all_settings)
    });

    public static final class Launcher {
        private Launcher() {
        }

        public /* synthetic */ Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Intent.FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition so animateIn is what
         * the user sees.
         */
        public final void start(Activity context, DLPlugin theme, String pkg) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(theme, "theme");
            Intrinsics.checkParameterIsNotNull(pkg, "pkg");
            Intent intent = new Intent(context, HomeConfigActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtras(new ConfigBundleBuilder().buildExtras(context, theme, pkg));
            context.startActivity(intent);
        }
    }

    public static void start(Activity context, DLPlugin theme, String pkg) {
        // Companion holds the Launcher instance, so this static form and Companion.start behave
        // the same.
        Companion.start(context, theme, pkg);
    }

    private final boolean hasFlag(int flag, int value) {
        // True only when every bit of value is set in flag. With flag 6 (binary 110), value 2
        // gives true, while value 5 gives 6&5=4, which is false.
        return (flag & value) == value;
    }

    /**
     * Rows use one layout and are filled from items. convert runs on every bind, so a rebound row
     * plays its entry animation again.
     */
    private final BaseQuickAdapter<ConfigMenuItem, BaseViewHolder> adapter= new BaseQuickAdapter<ConfigMenuItem, BaseViewHolder>(R.layout.layout_item_home_config, items) {
        @Override
        protected void convert(BaseViewHolder helper, ConfigMenuItem item) {
            Intrinsics.checkParameterIsNotNull(helper, "helper");
            Intrinsics.checkParameterIsNotNull(item, "item");
            Logger.d(getLogTag(), "convert->" + item.getLabelRes());
            // The lock badge is hidden on every row.
            helper.setVisible(R.id.home_config_locked, false);
            helper.setImageResource(R.id.home_config_icon, item.getIconRes());
            helper.setText(R.id.home_config_label, item.getLabelRes());
            View view = helper.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "helper.itemView");
            // The position tag is read by HomeItemAnimator.getItemDelay to stagger removals.
            view.setTag(helper.getAdapterPosition());
            helper.addOnClickListener(-1);
            // Each row starts 100dp to the right and fully transparent before it slides and fades
            // into place.
            view.setTranslationX(
                    (float) DisplayUtil.dip2px(view.getContext(), 100f));
            view.setAlpha(0.0f);
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(helper.itemView);
            animator.setDuration(animDuration);
            animator.translationX(0.0f);
            animator.alpha(1.0f);
            // Stagger of 50 ms per position. Row 3 starts after 150 ms and the last row (6) after
            // 300 ms.
            animator.setStartDelay(((long) helper.getAdapterPosition()) * ((long) 50));
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    };

    @SuppressLint({"WrongViewCast"})
    private final void animateIn() {
        // The whole screen fades in over animDuration.
        View view = findViewById(R.id.root);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        view.setAlpha(0.0f);
        view.animate().alpha(1.0f).setDuration(
                animDuration).start();
        ImageView btnClose = findViewById(R.id.btn_close);
        Intrinsics.checkExpressionValueIsNotNull(btnClose, "btnClose");
        btnClose.setScaleX(0.0f);
        btnClose.setScaleY(0.0f);
        btnClose.setAlpha(0.0f);
        // 720 degrees is two full turns. Scaling up from 0 while rotating back to 0 with an
        // overshoot makes the button spin in.
        btnClose.setRotation(720.0f);
        btnClose.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(
                animDuration).setInterpolator(new OvershootInterpolator()).rotation(0.0f).start();
    }

    private final void animateOut() {
        // Mirrors animateIn: the root fades to 0, and the close button shrinks and spins back out
        // to 720 degrees with a decelerating curve.
        View root = findViewById(R.id.root);
        root.animate().alpha(0.0f).setDuration(
                animDuration).start();
        ImageView btnClose = findViewById(R.id.btn_close);
        btnClose.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(
                animDuration).setInterpolator(new DecelerateInterpolator()).rotation(720.0f).start();
    }

    @SuppressLint({"WrongViewCast"})
    private final void closeWithAnimation() {
        animateOut();
        // Handler is bound to the calling thread's looper. The delay equals animDuration, so
        // finish lands as the out-animations end, and overridePendingTransition(0, 0) drops the
        // system exit animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                overridePendingTransition(0, 0);
                finish();
            }
        }, animDuration);
    }

    private final void initBilling() {
        // The "flag" extra defaults to 0 when absent.
        int flag = getIntent().getIntExtra("flag", 0);
        if (!getPreferences().isPremium()) {
            boolean drawable = hasFlag(flag, ConfigBundleBuilder.Companion.getConfigFlag());
        }
        // Creates the billing helper, keeps it in billingManager and calls setup with this
        // activity.
        BillingHelper activity = new BillingHelper(this);
        billingManager = activity;
        if (activity != null) {
            activity.setup(this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("billingManager");
            throw null;
        }
    }

    private final void setupRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        recyclerView.setAdapter(adapter);
        // Vertical list, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // HomeItemAnimator covers later add and remove animations. The first appearance is
        // animated in convert.
        recyclerView.setItemAnimator(new HomeItemAnimator());
        // Taps are handled by a touch listener on the RecyclerView. Only onItemClick acts; the
        // other callbacks are empty.
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
            }

            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intrinsics.checkParameterIsNotNull(adapter, "adapter");
                HomeConfigActivity homeConfigActivity = HomeConfigActivity.this;
                // Records "click_<position>" under logTag before dispatching.
                AnalyticsHub.trackEventValue(homeConfigActivity, homeConfigActivity.getLogTag(), "click_" + position);
                EventBus.getDefault().post(new StartConfigEvent(position));
                // Finishes at once with no transition and without animateOut, unlike the close
                // paths.
                overridePendingTransition(0, 0);
                finish();
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int i) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set first, because the close button, list and animations all look up
        // views in it.
        setContentView(R.layout.activity_home_config);
        ActivityHelper.setup(this);
        AnalyticsHub.trackEventValue(this, logTag, "display");
        // Counted on every creation of this screen.
        getPreferences().recordConfigOpen();
        initBilling();
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HomeConfigActivity.onCloseClicked(HomeConfigActivity.this);
            }
        });
        setupRecycler();
        // Runs last, after the list is attached, so the root fade and the row slides start
        // together.
        animateIn();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed so it plays the close animation instead of finishing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    public static final void onCloseClicked(HomeConfigActivity activity) {
        // Static entry used by the close-button listener to reach the private closeWithAnimation.
        activity.closeWithAnimation();
    }

    public final String getLogTag() {
        return this.logTag;
    }
    /**
     * Callers launch this screen through Companion.start.
     */
    public static final Launcher Companion = new Launcher(null);
}
