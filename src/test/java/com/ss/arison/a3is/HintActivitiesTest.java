/*
 * Checks the two hint activities: a launch call on the companion has to start the activity with
 * FLAG_ACTIVITY_NEW_TASK, as needed when starting from the Application context, and the started
 * activity must show its hint text and finish on a tap on its root view. startedAndTapped takes
 * the next started intent from the shadow application, so each launch is followed by one such call
 * before the next launch.
 */
package com.ss.arison.a3is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.a2is.sylas.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The full-screen hints: started in a new task, closed by any tap.
 */
@RunWith(RobolectricTestRunner.class)
public class HintActivitiesTest {

    /**
     * Joins the text of every TextView under the view depth-first, with nothing between the
     * pieces.
     */
    private static String text(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    private static <T extends Activity> T startedAndTapped(Class<T> type, String hint) {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity also takes the intent off the queue, so the next call sees the
        // following launch.
        assertEquals(type.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The activity is built from the intent that was started, so the extras that launch set
        // reach it.
        T activity = Robolectric.buildActivity(type, started).setup().get();
        assertTrue(text(activity.findViewById(R.id.root)).contains(hint));
        activity.findViewById(R.id.root).performClick();
        // isFinishing after the click shows that the tap called finish().
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void theSetHomeHintShowsItsFirstTimeTextOrItsPlainOneAndClosesOnATap() {
        Application app = RuntimeEnvironment.getApplication();
        SetHomeHintActivity.Companion.launch(app, true);
        startedAndTapped(SetHomeHintActivity.class, app.getString(R.string.set_home_hint_first));
        SetHomeHintActivity.Companion.launch(app, false);
        // The boolean chooses the text: true shows set_home_hint_first, false the plain
        // set_home_hint.
        startedAndTapped(SetHomeHintActivity.class, app.getString(R.string.set_home_hint));
    }

    @Test
    public void theNotificationHintClosesOnATap() {
        EnableNotificationHintActivity.Companion.launch(RuntimeEnvironment.getApplication());
        // An empty hint is contained in any text, so this test checks only the new-task flag and
        // closing on a tap.
        startedAndTapped(EnableNotificationHintActivity.class, "");
    }
}
