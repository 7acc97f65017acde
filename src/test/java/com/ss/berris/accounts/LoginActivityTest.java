/*
 * Drives LoginActivity under Robolectric and reads its results from two EventBus subscribers on
 * this instance and from UserManager and AppSettings state. Each test first seeds state, such as a
 * saved "Users" row or a kept user via keep. It then calls start, which launches through
 * LoginActivity.launcher, builds the activity from the captured intent and drains the main looper
 * so the asynchronous lookups settle before any assertion. setUp registers before anything is
 * posted, so every event the screen sends is recorded. tearDown unregisters so the default bus
 * drops this instance after the test.
 */
package com.ss.berris.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.events.PremiumChangedEvent;
import com.ss.berris.impl.AppSettings;
import com.ss.berris.saas.LCObject;

import indi.shinado.piping.account.UserInfo;
import indi.shinado.piping.account.UserLoginEvent;
import indi.shinado.piping.account.UserManager;
import indi.shinado.piping.saas.ISucceedCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The login screen: the sign-in provider here grants nothing, so signing in fails and closing the
 * screen reports no user; a user kept on the device is restored from the "Users" table (a VIP
 * becomes premium), and one the table no longer has is offered the sign-in again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The Robolectric application that every helper shares, so the UserManager and AppSettings
     * built in different places read the same stored state.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Login events received while registered; keep clears it, so a later count covers only what
     * the screen posts.
     */
    private final List<UserLoginEvent> logins = new ArrayList<>();
    private final List<PremiumChangedEvent> premium = new ArrayList<>();

    @Subscribe
    public void onLogin(UserLoginEvent event) {
        logins.add(event);
    }

    @Subscribe
    public void onPremium(PremiumChangedEvent event) {
        premium.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs every task queued on the main looper; needed after each save, login or click so the
     * callbacks they post have run before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen as the app asks for it. */
    private LoginActivity start(int flag) {
        // The launcher's start is captured by the shadow application instead of running, so the
        // activity is built by hand from that intent.
        LoginActivity.launcher.start(app, false, flag, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so whatever dialog it opens
        // at launch exists before start returns.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static List<Dialog> showing() {
        List<Dialog> dialogs = new ArrayList<>();
        // getShownDialogs keeps every dialog ever shown, dismissed ones too; keeping only those
        // still showing makes the size checks count dialogs that are on screen now.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) dialogs.add(d);
        return dialogs;
    }

    private void keep(String id) {
        UserInfo user = new UserInfo();
        user.id = id;
        // Logging in stores the user; the idle and clear that follow drop any event this seeding
        // produced, so a later count of 1 comes from the screen alone.
        new UserManager(app).login(user, 0);
        idle();
        logins.clear();
    }

    @Test
    public void signInFailsWithTheStandInAndClosingTheScreenReportsNoUser() {
        LoginActivity activity = start(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The sign-in fails: a toast reports it, the dialog stays open and no user is stored.
        dialog.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(new UserManager(app).getUser());

        // cancel rather than dismiss, so the dialog's cancel path runs; it yields exactly one
        // login event with a null user and finishes the screen.
        dialog.cancel();
        idle();
        assertEquals(1, logins.size());
        assertNull(logins.get(0).user);
        assertTrue(activity.isFinishing());

        // Clears the recorded toast so the next check cannot pass on the toast from the first
        // attempt.
        ShadowToast.reset();
        start(4);  // direct sign-in: the provider is asked at once, with no dialog
        assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        // The failed direct attempt stores no user either.
        assertNull(new UserManager(app).getUser());
    }

    @Test
    public void aKeptVipUserIsRestoredFromTheUsersTableAndBecomesPremium() {
        LCObject row = new LCObject();
        row.setName("Users");
        row.put("name", "sylas");
        row.put("email", "sylas@example.org");
        row.put("isVIP", true);
        AtomicReference<String> id = new AtomicReference<>();
        // The save hands back the new row's objectId; onFail throws, so a failed save fails the
        // test at once.
        row.save(new ISucceedCallback() {
            public void onSucceed(String objectId) { id.set(objectId); }
            public void onFail(String msg) { throw new AssertionError(msg); }
        });
        // Lets the save callback run so id is set before keep reads it.
        idle();
        keep(id.get());

        // With a kept user, the screen looks the id up in the table; a VIP row makes the app
        // premium, posts exactly one PremiumChangedEvent and shows a single dialog with a dismiss
        // button instead of the sign-in dialog.
        LoginActivity activity = start(0);
        assertTrue(new AppSettings(app).isPremium());
        assertEquals(1, premium.size());
        List<Dialog> dialogs = showing();
        assertEquals(1, dialogs.size());
        Dialog welcome = dialogs.get(0);
        assertNotNull(welcome.findViewById(R.id.btn_dismiss));
        welcome.findViewById(R.id.btn_dismiss).performClick();
        idle();

        // After the dismiss, the kept user carries the row's name and VIP flag, one login event
        // was posted, and the screen finishes.
        UserInfo kept = new UserManager(app).getUser();
        assertEquals(id.get(), kept.id);
        assertEquals("sylas", kept.nickName);
        assertTrue(kept.isVIPPremium);
        assertEquals(1, logins.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aKeptUserTheTableNoLongerHasIsOfferedTheSignIn() {
        // An id that no row saved in this test has.
        keep("gone");
        LoginActivity activity = start(0);
        List<Dialog> dialogs = showing();
        assertEquals(1, dialogs.size());
        assertNotNull(dialogs.get(0).findViewById(R.id.btn_login));
        assertFalse(new AppSettings(app).isPremium());
        // The screen stays open because the sign-in dialog waits for input.
        assertFalse(activity.isFinishing());
    }
}
