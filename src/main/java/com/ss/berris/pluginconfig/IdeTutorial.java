/*
 * Tutorial step that toggles an IDE-style console, index 0 or 1, each paired with an intro text.
 * Previewing posts IdeSelectedEvent with the index and its text, and forces the base text colour
 * to white. The step writes nothing to configs until the user applies. Applying stores the white
 * base colour, the IDE style index and the matching intro text, then closes the dialog and reports
 * true. While locked, index 0 can be applied freely, but index 1 relabels the button and
 * onEarnPoints sends the user to watchAd.
 */
package com.ss.berris.pluginconfig;

import android.app.Activity;
import android.graphics.Color;

import com.ss.a2is.sylas.pro.R;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.arison.IdeSelectedEvent;
import com.ss.arison.events.TextColorEvent;
import com.ss.views.CodingTextView;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public final class IdeTutorial extends TutorialDialog {
    /**
     * Holds exactly two texts, one per icon in getItemIcons, looked up by the selected index. Any
     * other index throws from List.get.
     */
    private final List<String> ideIntroTexts;

    public IdeTutorial(Activity activity) {
        super(activity, TutorialLog.INSTANCE.getTag() + "_IDE", true, true, true);
        // Index 0 is plain text and index 1 is HTML-style font markup.
        this.ideIntroTexts = CollectionsKt.listOf(new String[]{"GNU/LINUX 4.15.0-26_generic x86-64\nAris v. $v.8920_nightly aris abui 2020\n>_ Command-line user interface installed on device XNJI910323NP\nDate and time initiated: $t\nInitiating Protocol Aris...\nInitialization completed.\n\tssl_protocols TLSv1.2 TLSv1.3;\n\tssl_ciphers ECDHE-ECDSA-AES128-GCM-SHA256:\n\tECDHE-RSA-AES128-GCM-SHA256:\n\tECDHE-ECDSA-AES256-GCM-SHA384:\n\tECDHE-RSA-AES256-GCM-SHA384:\n\tECDHE-ECDSA-CHACHA20-POLY1305:\n\tECDHE-RSA-CHACHA20-POLY1305:\n\tDHE-RSA-AES128-GCM-SHA256:DHE-RSA-AES256-GCM-SHA384;\n\n" + "\tssl_stapling on;\n\tssl_stapling_verify on;\n\tresolver 1.1.1.1 1.0.0.1 8.8.8.8 8.8.4.4\n\t208.67.222.222 208.67.220.220 valid=60s;\n\tresolver_timeout 2s;", "\n<font color='#20e5e8'>class</font> <font color='#dee820'>Console</font>(QMalnWindow):\n<font color='#98e820'>#######################################################</font>\n<font color='#b620e8'>....A <i>thread</i> is a thread of execution in a program. The Java</font>\n<font color='#b620e8'>....Virtual Machine allows an application to have multiple</font>\n<font color='#b620e8'>....threads of execution running concurrently.</font>\n<font color='#b620e8'>....Every thread has a priority. </font>\n<font color='#b620e8'>....Threads with higher priority are</font>\n<font color='#b620e8'>....executed in preference to threads with lower priority. </font>\n<font color='#b620e8'>....Each thread may or may not also be marked as a daemon. </font>\n\n<font color='#98e820'>#######################################################</font>\n<font color='#98e820'># SIGNALS</font>\n<font color='#98e820'># goingDown()</font>\n<font color='#98e820'>#######################################################</font>\n\n....__IDESERVICE={}\n....__IDECONNECTIONS={}\n....__IDETERMINAL={}\n....__IDECONSOLE={}\n....__IDEPROFILES={}\n\n<font color='#98e820'>#.... Structure: </font>\n<font color='#98e820'>#.... {\"head\":\"ssp\",\"tail\":\"tts\", \"body\":\"kept\",</font>\n<font color='#98e820'>#........\"params\":{\"a\",\"b\"}} </font>\n<font color='#98e820'>#.... on notify</font>\n"});
    }


    private final void applyIdeStyle() {
        // White, matching the preview colour posted in onPreviewChanged.
        getConfigs().setTextColor(ITextureAris.ColorType.BASE, Color.WHITE);
        // Storing order: base colour, then IDE style, then the intro text for the same index, all
        // before the dialog closes.
        getConfigs().setConsoleIdeStyle(getSelectedIndex());
        getConfigs().setInitText(this.ideIntroTexts.get(getSelectedIndex()));
        dismissTutorial();
        getOnFinished().invoke(Boolean.TRUE);
    }

    /**
     * Previews here only post events and write nothing to configs, so there is no stored value to
     * reset.
     */
    @Override
    public void applyChanges() {

    }

    @Override
    public int getSubtitlesRes() {
        return R.array.tutorial_3;
    }

    @Override
    public int getTotalSteps() {
        return 3;
    }

    @Override
    public List<Integer> getItemIcons() {
        return CollectionsKt.listOf(new Integer[]{R.drawable.ide_style_off, R.drawable.ide_style_on});
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public void onPreviewChanged() {
        EventBus.getDefault().post(new IdeSelectedEvent(getSelectedIndex(), this.ideIntroTexts.get(getSelectedIndex())));
        EventBus.getDefault().post(new TextColorEvent(ITextureAris.ColorType.BASE, Color.WHITE));
        CodingTextView view = (CodingTextView) findViewById(R.id.button_ctv);
        String text;
        CodingTextView.OnTextDoneListener onDone;
        // Button label: unlocked always shows apply. When locked, index 0 shows apply and any
        // other index shows watch_ad_to_apply. For example, locked with index 1 shows the watch-ad
        // label.
        if (isUnlocked()) {
            // A missing button_ctv returns early, after both preview events have already been
            // posted.
            if (view == null) {
                return;
            }
            text = getContext().getString(R.string.apply);
            onDone = IdeNoopAction.INSTANCE;
        } else {
            if (getSelectedIndex() == 0) {
                if (view == null) {
                    return;
                }
                text = getContext().getString(R.string.apply);
                onDone = IdeApplyAction.INSTANCE;
            } else {
                if (view == null) {
                    return;
                }
                text = getContext().getString(R.string.watch_ad_to_apply);
                onDone = IdeWatchAdAction.INSTANCE;
            }
        }
        view.typeText(text, onDone);
    }

    @Override
    public void onConfirm() {
        this.applyIdeStyle();
    }

    @Override
    public void onEarnPoints() {
        // Matches the locked label rule: index 0 applies directly and index 1 asks for an ad.
        if (getSelectedIndex() == 0) {
            applyIdeStyle();
        } else {
            watchAd();
        }
    }
}
