/*
 * Checks how HomeLauncher reads which activity answers the HOME intent, against Robolectric's
 * shadowed package manager. homeAnsweredBy registers extra MAIN/HOME resolvers. The expected
 * status then depends on which package answers: this app, another launcher, or the "android"
 * chooser. launchHome returns the same status and starts either a HOME intent or the home settings
 * screen.
 */
package com.ss.berris.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The default-home status: 1 while this app answers HOME, -1 when another launcher does (opening
 * home then goes to the home settings), 0 when the system chooser does.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds a HOME resolver for pkg, with activity pkg + ".Home" and the given priority, alongside
     * any registered earlier.
     */
    private void homeAnsweredBy(String pkg, int priority) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Home";
        info.priority = priority;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), info);
    }

    @Test
    public void ownHomeIsTheDefault() {
        // With no extra resolver, this app answers HOME: status 1, and launchHome starts a
        // HOME-category intent.
        HomeLauncher launcher = new HomeLauncher(app);
        assertEquals(1, launcher.getHomeStatus());
        assertTrue(launcher.isDefaultHome());
        assertTrue(launcher.isOwnHomeApp());
        assertEquals(1, launcher.launchHome());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void anotherHomeOrTheChooser() {
        // Another package at priority 1000 gives status -1, and launchHome opens the home settings
        // action instead.
        homeAnsweredBy("com.example.launcher", 1000);
        HomeLauncher launcher = new HomeLauncher(app);
        assertEquals(-1, launcher.getHomeStatus());
        assertFalse(launcher.isDefaultHome());
        assertFalse(launcher.isOwnHomeApp());
        assertEquals(-1, launcher.launchHome());
        assertEquals("android.settings.HOME_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        // With "android" added at 2000, the same launcher object reports 0, so getHomeStatus reads
        // the package manager on each call.
        homeAnsweredBy("android", 2000);
        assertEquals(0, launcher.getHomeStatus());
    }
}
