/*
 * run builds the named Activity and then carries out each step in order. After every step it idles
 * the main looper for 300 ms and calls show. show prints the text of every visible view, first
 * under the activity's decor view and then under the latest showing dialog, and renders the decor
 * view to a PNG when it has a size. To type, inputField finds the input field, and tapDoneKey
 * searches the view tree for a Keyboard through reflection so it can touch the done key. A step
 * matching none of the four forms does nothing, but it is still idled, printed and saved.
 */
package com.ss.berris;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the README's start command. Robolectric creates the Application from the manifest,
 * the runner starts an Activity (-Dactivity, default Home) and carries out -Dsteps, separated by
 * '|': "type:LINE" (typed into the console, then enter), "tap:ID_NAME", "back", "wait:MS".
 * After each step it prints the visible text and saves target/screens/N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartRunner {

    @Test
    public void run() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        String name = System.getProperty("activity", "com.ss.berris.home.Home");
        Class<? extends Activity> type;
        try {
            // A class that exists but is not an Activity makes asSubclass throw
            // ClassCastException, which is not caught here.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("No activity " + name + " in this build");
            return;
        }
        Activity activity = Robolectric.buildActivity(type).setup().get();
        idle();
        show(activity, 0, "start " + name);
        String steps = System.getProperty("steps", "");
        int n = 0;
        // An empty property means no steps. split takes a regex, so the pipe character is escaped:
        // "type:ls|wait:500" gives "type:ls" and "wait:500".
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\|")) {
            // arg is everything after the first colon, so "type:a:b" types "a:b", and "back" gets
            // "".
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("type:")) {
                // Typed into the window's input field (the focused EditText, else the one tagged
                // "input"), then enter is pressed on it; without such a field the keys go to the
                // Activity.
                EditText input = inputField(activity);
                if (input != null) {
                    // append adds to whatever text the field already holds.
                    input.append(arg);
                    idle();
                    // enter: the on-screen keyboard's done key when one shows, else the IME action
                    if (!tapDoneKey(activity.getWindow().getDecorView())) {
                        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    }
                } else {
                    KeyCharacterMap map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
                    for (KeyEvent event : map.getEvents(arg.toCharArray())) {
                        activity.dispatchKeyEvent(event);
                    }
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                }
            } else if (step.startsWith("tap:")) {
                // The id name is resolved in the activity's own package, so "tap:btn_close" looks
                // up the view whose id resource is named btn_close.
                int id = activity.getResources().getIdentifier(arg, "id", activity.getPackageName());
                View view = activity.findViewById(id);
                if (view == null) {
                    System.out.println("no view " + arg);
                } else {
                    view.performClick();
                }
            } else if (step.equals("back")) {
                activity.onBackPressed();
            } else if (step.startsWith("wait:")) {
                // This moves the main looper clock forward by MS. A value that is not a number
                // makes parseLong throw.
                shadowOf(Looper.getMainLooper()).idleFor(Long.parseLong(arg), TimeUnit.MILLISECONDS);
            }
            idle();
            // The start screen is number 0, so the steps are numbered from 1.
            show(activity, ++n, step);
        }
    }

    /** Taps the done (enter) key of a shown on-screen keyboard, as a finger would. */
    private static boolean tapDoneKey(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        try {
            // The view is called through reflection, so any view with a public getKeyboard method
            // counts. Views without one throw NoSuchMethodException, which the catch below
            // handles.
            Object keyboard = view.getClass().getMethod("getKeyboard").invoke(view);
            if (keyboard instanceof Keyboard) {
                for (Keyboard.Key key : ((Keyboard) keyboard).getKeys()) {
                    if (key.codes.length > 0 && key.codes[0] == Keyboard.KEYCODE_DONE) {
                        float x = key.x + key.width / 2f;
                        // Key coordinates do not include the view's top padding, so it is added to
                        // y. x has no padding added.
                        float y = key.y + key.height / 2f + view.getPaddingTop();
                        long now = SystemClock.uptimeMillis();
                        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                        return true;
                    }
                }
            }
        } catch (ReflectiveOperationException ignored) {
            // not a keyboard
        }
        // The search goes depth first, and the first done key found is the one tapped.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapDoneKey(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static EditText inputField(Activity activity) {
        // The focused EditText is chosen first. Only if there is none is the view tagged "input"
        // used, and a tagged view that is not an EditText gives null.
        View focused = activity.getCurrentFocus();
        if (focused instanceof EditText) {
            return (EditText) focused;
        }
        View tagged = activity.getWindow().getDecorView().findViewWithTag("input");
        return tagged instanceof EditText ? (EditText) tagged : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
    }

    private static void show(Activity activity, int n, String step) throws Exception {
        System.out.println("== " + n + ": " + step);
        View root = activity.getWindow().getDecorView();
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // createBitmap rejects a zero width or height, so a root that has not been laid out is
        // printed but not saved.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, n + ".png"))) {
                // PNG is lossless, so the quality value of 100 has no effect on the file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text print nothing. The recursion below visits every child of a
        // visible group.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
