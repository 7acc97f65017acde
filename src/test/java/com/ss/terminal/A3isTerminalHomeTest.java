package com.ss.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.IAdvertising;
import com.ss.berris.IPremium;
import com.ss.berris.IRemoveAd;
import com.ss.berris.IntSetter;
import com.ss.berris.PurchaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import indi.shinado.piping.config.InternalConfigs;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import indi.shinado.piping.console.DefaultLauncher;
import indi.shinado.piping.console.io.BaseIOHelper;

/**
 * The terminal home run as BaseHome runs it: a plain host Activity, the launcher attached to it
 * and the host's lifecycle forwarded.
 */
@RunWith(RobolectricTestRunner.class)
public class A3isTerminalHomeTest {

    /** The launcher, with a way to type a line as its input helper gets it. */
    static class Home extends A3isTerminalHome {
        void type(String line) {
            ((BaseIOHelper) mIOHelper).setInput(line);
            ((BaseIOHelper) mIOHelper).onEnter();
        }
    }

    /**
     * The host as BaseHome is to the launcher: an Activity with the premium, ad and value
     * interfaces it casts its host to; not premium, nothing bought.
     */
    public static class Host extends AppCompatActivity implements IPremium, IAdvertising, IRemoveAd, IntSetter {
        public boolean isPremium() { return false; }
        public void requestPurchase(boolean vip, String activityId, Function1<? super PurchaseManager.PurchaseResult2, Unit> callback) { }
        public boolean isPurchased() { return false; }
        public void requestPurchaseResult(Function1<? super Boolean, Unit> purchaseResult) { }
        public void observeProStatus(Function1<? super Boolean, Unit> callback) { }
        public void setValue(int value) { }
    }

    private Host host;

    private Home start() {
        // the status plugins animate without end; they are left out here
        new InternalConfigs(RuntimeEnvironment.getApplication()).setShowPlugins(false);
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        host = controller.create().get();
        Home launcher = new Home();
        launcher.attach(host, DefaultLauncher.FROM_INTERNAL);
        launcher.onCreate(null);
        controller.start().resume().visible();
        launcher.onStart();
        launcher.onResume();
        idle(2000);
        return launcher;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static String text(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void typedCommandIsAnsweredInTheConsole() {
        Home launcher = start();
        launcher.type("dddddvlp");
        idle(5000);
        String console = text(host.findViewById(R.id.displayArea));
        assertTrue(console, console.contains("You are now a developer"));
    }

    @Test
    public void dockHoldsItsItemsUntilTheInputIsTapped() {
        start();
        View dock = host.findViewById(R.id.home_dock);
        View keyboard = host.findViewById(R.id.home_keyboard);
        assertEquals(View.VISIBLE, dock.getVisibility());
        assertEquals(View.GONE, keyboard.getVisibility());
        RecyclerView items = host.findViewById(R.id.dockView);
        // the first run seeds the dock's own items: the app drawer, the wallpaper, back to the keyboard
        assertEquals(3, items.getAdapter().getItemCount());

        host.findViewById(R.id.inputDisplayArea).performClick();
        idle(500);
        assertEquals(View.GONE, dock.getVisibility());
        assertEquals(View.VISIBLE, keyboard.getVisibility());
    }
}
