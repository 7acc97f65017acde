package com.ss.berris.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.impl.AppSettings;
import com.ss.berris.saas.LCObject;
import com.ss.berris.store.EarnPointFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import adnetwork.RewardedVideoAgent;
import billing.EarnPointActivity;
import indi.shinado.piping.account.UserInfo;
import indi.shinado.piping.account.UserManager;
import indi.shinado.piping.saas.IFoundCallback;
import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISucceedCallback;
import indi.shinado.piping.saas.SaasFactory;

/**
 * The earn-points screen: back offers the lucky wheel, a rewarded video spins it for points;
 * earning reaches level 1, whose privilege unlocks; the points are kept on the device, with the
 * signed-in user and, on leaving, in the user's row of the object store.
 */
@RunWith(RobolectricTestRunner.class)
public class EarnPointsScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock by six seconds, so tasks posted with a delay also run, not
     * just those already due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** a rewarded video plays (granted by this test) and is closed */
    private static void watchVideo(View earn) {
        // The dialog showing before the click is kept so the next assert proves that the click
        // opened a new one for the video.
        Dialog before = latest();
        // The reward is granted before the click that starts the video, so the video counts as
        // watched through.
        RewardedVideoAgent.grantRewardForTests();
        earn.performClick();
        Dialog video = latest();
        assertNotSame(before, video);
        // The points are read only after the video is dismissed and the looper has idled.
        video.dismiss();
        idle();
    }

    private static boolean unlocked(RecyclerView levels, int level) {
        // The item must be scrolled into view first, because findViewByPosition returns null for a
        // position that is not laid out.
        levels.scrollToPosition(level);
        shadowOf(Looper.getMainLooper()).idle();
        View item = levels.getLayoutManager().findViewByPosition(level);
        // An item counts as unlocked only when both hold: the privilege layer is hidden and its
        // apply button is shown.
        return item.findViewById(R.id.config_privilege_layer).getVisibility() != View.VISIBLE
                && item.findViewById(R.id.btn_apply).getVisibility() == View.VISIBLE;
    }

    private String signIn() {
        AtomicReference<String> id = new AtomicReference<>();
        LCObject row = new LCObject();
        row.setName("Users");
        row.put("email", "user@example.com");
        row.save(new ISucceedCallback() {
            public void onSucceed(String objectId) { id.set(objectId); }
            public void onFail(String msg) { fail(msg); }
        });
        // The save callback runs on the main looper, so the id is null until this idle.
        shadowOf(Looper.getMainLooper()).idle();
        UserInfo user = new UserInfo();
        user.id = id.get();
        // Signing in with the new row's id is what lets the points be written back to that row
        // when the screen is left.
        new UserManager(app).login(user);
        return id.get();
    }

    @Test
    public void luckyWheelLevelsAndPointsKept() throws Exception {
        String userId = signIn();
        EarnPointFragment.Companion.start(app, "test");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<EarnPointActivity> controller = Robolectric.buildActivity(EarnPointActivity.class, intent).setup();
        EarnPointActivity activity = controller.get();
        idle();
        // This dialog must be dismissed, otherwise latest() below would not return the wheel.
        latest().dismiss(); // how points are earned, shown the first time

        RecyclerView levels = activity.findViewById(R.id.recyclerView);
        assertEquals(3, levels.getAdapter().getItemCount());
        assertFalse(unlocked(levels, 0));

        // back: the lucky wheel instead of leaving; a video spins it
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Dialog wheel = latest();
        assertTrue(wheel.findViewById(R.id.luckyWheel) != null);
        watchVideo(wheel.findViewById(R.id.btn_go));
        assertFalse(wheel.isShowing());
        int won = new AppSettings(app).getPoints();
        // Any single spin gives one of these amounts.
        assertTrue(List.of(10, 15, 25, 50).contains(won));

        // earning on to level 1 (20 points) unlocks its privilege
        View earn = activity.findViewById(R.id.btn_earn_points);
        while (new AppSettings(app).getPoints() < 20) watchVideo(earn);
        int points = new AppSettings(app).getPoints();
        // the wheel may have given 50 at once: level 2 then, and only its item is unveiled
        assertTrue(unlocked(levels, points >= 50 ? 1 : 0));
        assertEquals(points, new UserManager(app).getUser().getPoints(app));

        // leaving keeps them in the user's row
        controller.pause().stop().destroy();
        idle();
        AtomicReference<String> stored = new AtomicReference<>();
        SaasFactory.INSTANCE.getQuery(app, "Users").equalTo("objectId", userId).find(new IFoundCallback() {
            public void found(List<? extends ISObject> list) { stored.set(list.get(0).getString("points")); }
            public void onFailed() { fail(); }
        });
        idle();
        // The row's points column holds a JSON object keyed by the app's package name.
        assertEquals(points, new JSONObject(stored.get()).getInt(app.getPackageName()));

        // coming back shows them
        activity = Robolectric.buildActivity(EarnPointActivity.class, intent).setup().get();
        idle();
        assertEquals(String.valueOf(points), ((TextView) activity.findViewById(R.id.agent_points_tv)).getText().toString());
    }
}
