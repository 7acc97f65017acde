/*
 * Opens AgentFragment inside TerminalActivity through BaseTerminalActivity's createIntent. It
 * checks the panel's app count, its experience total and what a tap on the card does before and
 * after a UserLoginEvent. Agent apps are made visible by registering three ResolveInfo entries for
 * the "com.ss.aris.start" action with the default category in the shadow package manager. The
 * expected experience is recomputed from the InternalConfigs size, so the check holds however many
 * configurations are stored.
 */
package com.ss.berris.agent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.accounts.LoginActivity;
import com.ss.berris.terminal.TerminalActivity;
import com.ss.common.base.BaseTerminalActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import indi.shinado.piping.account.UserInfo;
import indi.shinado.piping.account.UserLoginEvent;
import indi.shinado.piping.config.InternalConfigs;

/**
 * The agent panel in TerminalActivity: agent apps counted, experience from configurations, apps
 * and bonuses (3+ agent apps, own default home); signed out, the card opens login; once signed in,
 * it copies the invitation code.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentFragmentTest {

    @Test
    public void agentPanelCountsAppsAndExpAndSignsIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Three entries, the number that earns the agent-app bonus.
        for (int i = 0; i < 3; i++) {
            ResolveInfo agent = new ResolveInfo();
            agent.activityInfo = new ActivityInfo();
            agent.activityInfo.packageName = "com.example.agent" + i;
            agent.activityInfo.name = "com.example.agent" + i + ".Start";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent("com.ss.aris.start").addCategory(Intent.CATEGORY_DEFAULT), agent);
        }

        Intent intent = BaseTerminalActivity.Companion.createIntent(AgentFragment.class, null, 0);
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        // Lets the queries and text updates posted to the main thread finish before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("3", ((TextView) activity.findViewById(R.id.agent_collections_tv)).getText().toString());
        // 5 a configuration, 50 an agent app, 100 a bonus (3 apps; this app is the home)
        int configs = new InternalConfigs(app, app.getPackageName()).size();
        // With no configurations the total is 0*5 + 3*50 + 2*100 = 350: three apps at 50 each,
        // plus the two bonuses at 100 each.
        assertEquals("" + (configs * 5 + 150 + 200), ((TextView) activity.findViewById(R.id.agent_exp_tv)).getText().toString());
        assertEquals(app.getString(R.string.tap_to_sign_in), ((TextView) activity.findViewById(R.id.agent_level)).getText().toString());

        // Signed out, the tap starts LoginActivity; the intent is captured, not launched.
        activity.findViewById(R.id.agent_info_group).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        UserInfo user = new UserInfo();
        user.nickName = "Neo";
        user.invitationCode = "INV42";
        // No idle follows this post, so the name check relies on the event being delivered within
        // the post call.
        EventBus.getDefault().post(new UserLoginEvent(user));
        assertEquals("Neo", ((TextView) activity.findViewById(R.id.agent_name)).getText().toString());
        // Signed in, the same tap copies the invitation code to the clipboard instead of opening
        // login.
        activity.findViewById(R.id.agent_info_group).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INV42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
