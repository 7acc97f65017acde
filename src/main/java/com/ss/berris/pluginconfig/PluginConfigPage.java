/*
 * A one-step tutorial dialog offering six ready-made looks. Each selectedIndex picks, from
 * parallel lists, a plugin icon, two plugin slot ids and one color for text and keyboard. Changing
 * the preview writes the plugin slots and posts color events so the console restyles live. Only
 * confirming or earning the unlock calls applyColorTheme, which saves the colors through
 * getConfigs and reports success through onFinished. The button label offers apply, a free unlock
 * or an ad, depending on unlock state and index.
 */
package com.ss.berris.pluginconfig;

import android.app.Activity;
import android.graphics.Color;

import com.ss.a2is.sylas.pro.R;
import com.ss.aris.KeyboardTheme;
import com.ss.aris.ThemeConfig;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.arison.events.TextColorEvent;
import com.ss.arison.multiple.PluginLockEvent;
import com.ss.arison.multiple.PluginsChangedEvent;
import com.ss.arison.plugins.PluginFactory;
import com.ss.arison.plugins.PluginSettings;
import com.ss.berris.configs.keyboard.KeyboardTextColorEvent;
import com.ss.berris.configs.keyboard.KeyboardButtonColorEvent;
import com.ss.views.CodingTextView;

import config.RemoteConfigManager;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public final class PluginConfigPage extends TutorialDialog {

    /**
     * New ThemeConfig whose base color becomes option 0's color.
     */
    private final ThemeConfig consoleConfig;
    private final int pluginIconRes;

    private final PluginSettings plugins;

    /**
     * One color per option. Index i here matches index i of both slot lists and of getItemIcons,
     * since each is read with the same getSelectedIndex.
     */
    private final List<Integer> colors;

    /**
     * Defaults read from resources. They fill option 0's plugin slots and its preview icon.
     */
    private final int slot1Id;
    private final int slot2Id;
    private final List<Integer> slot1Items;
    private final List<Integer> slot2Items;

    /**
     * Stored keyboard style, read once when the page is built, with KeyboardTheme's style as the
     * fallback. Style 3 changes how key colors are set.
     */
    private final int keyboardStyle;

    /**
     * No-op listeners handed to typeText, one singleton per button label.
     */
    static final class ApplyCallback implements CodingTextView.OnTextDoneListener {
        public static final ApplyCallback INSTANCE = new ApplyCallback();

        ApplyCallback() {
        }

        @Override
        public final void onDone() {
        }
    }

    static final class WatchAdCallback implements CodingTextView.OnTextDoneListener {
        public static final WatchAdCallback INSTANCE = new WatchAdCallback();

        WatchAdCallback() {
        }

        @Override
        public final void onDone() {
        }
    }

    static final class FreeUnlockCallback implements CodingTextView.OnTextDoneListener {
        public static final FreeUnlockCallback INSTANCE = new FreeUnlockCallback();

        FreeUnlockCallback() {
        }

        @Override
        public final void onDone() {
        }
    }

    public PluginConfigPage(Activity activity, boolean existUser) {
        // The tutorial tag gets the suffix "_PL". The remaining flags go to TutorialDialog as
        // given.
        super(activity, TutorialLog.INSTANCE.getTag() + "_PL", false, existUser, true);
        this.consoleConfig = new ThemeConfig();
        KeyboardTheme keyboardTheme=new KeyboardTheme();

        this.keyboardStyle = getConfigs().getKeyboardStyle(keyboardTheme.getStyle());
        this.plugins = new PluginSettings(activity);
        this.colors = CollectionsKt.listOf(new Integer[]{
                Integer.valueOf(this.consoleConfig.getBaseColor()),
                Integer.valueOf(Color.parseColor("#04FCF2")),
                Integer.valueOf(-575602916),
                Integer.valueOf(Color.GREEN),
                Integer.valueOf(Color.parseColor("#FFC6FFFF")),
                Integer.valueOf(Color.parseColor("#FFC6FFFF"))
        });
        this.slot1Id = activity.getResources().getInteger(R.integer.slot1_default_id);
        this.slot2Id = activity.getResources().getInteger(R.integer.slot2_default_id);
        // Slot 1 plugin id for each option, with the resource default at index 0. slot2Items works
        // the same way for slot 2.
        this.slot1Items = CollectionsKt.listOf(new Integer[]{this.slot1Id,25, 26, 10, 36,35});
        this.slot2Items = CollectionsKt.listOf(new Integer[]{this.slot2Id,9, 2, 5, 37,2});

        // Option 0's icon is the preview of the default slot 1 plugin. The other five are fixed
        // drawables.
        this.pluginIconRes = PluginFactory.INSTANCE.getPreviewRes(slot1Id);
    }

    public PluginConfigPage(Activity activity, boolean existUser, int mask, DefaultConstructorMarker marker) {
        // Mask bit 2 makes existUser default to true.
        this(activity, (mask & 2) != 0 ? true : existUser);
    }

    /**
     * Writes the selected color to pipe, base and theme text and to the keyboard, then dismisses
     * the dialog and reports success. Keyboard style 3 gets white key text on colored
     * buttons. Other styles use the chosen color for both.
     */
    private final void applyColorTheme() {
        // Uses the same index as onPreviewChanged, so the saved color is the one last previewed.
        int color = colors.get(getSelectedIndex());
        getConfigs().setTextColor(ITextureAris.ColorType.PIPE, color);
        getConfigs().setTextColor(ITextureAris.ColorType.BASE, color);
        getConfigs().setTextColor(ITextureAris.ColorType.THEME, color);
        if (this.keyboardStyle == 3) {
            getConfigs().setKeyboardButtonColor(color);
            getConfigs().setKeyboardTextColor(Color.WHITE);
        } else {
            getConfigs().setKeyboardButtonColor(color);
            getConfigs().setKeyboardTextColor(color);
        }
        // The dialog is dismissed before success is reported.
        dismissTutorial();
        getOnFinished().invoke(true);
    }

    @Override
    public void applyChanges() {
        // Posts only the lock event. Colors previewed through events are not reverted here.
        EventBus.getDefault().post(new PluginLockEvent());
    }

    @Override
    public List<Integer> getItemIcons() {
        return CollectionsKt.listOf(new Integer[]{
            pluginIconRes,
            R.drawable.plugin_irm2,
            R.drawable.plugin_agent,
            R.drawable.plugin_radar,
            R.drawable.plugin_world_map,
            R.drawable.plugin_globe
        });
    }

    @Override
    public int getSubtitlesRes() {
        return R.array.tutorial_1;
    }

    @Override
    public int getColumnCount() {
        // Six icons in three columns make two rows.
        return 3;
    }

    @Override
    public void onConfirm() {
        applyColorTheme();
    }

    /**
     * Index 0 is the free option. It is applied directly when the remote flag allows free apply,
     * and otherwise goes through unlockForFree. Every other index goes through watchAd.
     */
    @Override
    public void onEarnPoints() {
        if (getSelectedIndex() == 0) {
            // A remote config flag decides whether the free option applies immediately or must
            // first go through unlockForFree.
            if (new RemoteConfigManager().getBoolean(RemoteConfigManager.Companion.getTutorialFreeApplyPL())) {
                applyColorTheme();
            } else {
                unlockForFree();
            }
        } else {
            watchAd();
        }
    }

    @Override
    public void onPreviewChanged() {
        // The button may be missing, so each branch checks it for null before typing the label.
        CodingTextView buttonText = (CodingTextView) findViewById(R.id.button_ctv);
        if (isUnlocked()) {
            if (buttonText != null) {
                buttonText.typeText(getActivity().getString(R.string.apply), ApplyCallback.INSTANCE);
            }
        } else if (getSelectedIndex() != 0) {
            if (buttonText != null) {
                buttonText.typeText(getActivity().getString(R.string.watch_ad_to_apply), WatchAdCallback.INSTANCE);
            }
        } else {
            if (buttonText != null) {
                buttonText.typeText(getActivity().getString(R.string.free_unlock), FreeUnlockCallback.INSTANCE);
            }
        }
        // Plugins are shown and both slots written on every preview change, before any confirm.
        getConfigs().setShowPlugins(true);
        plugins.putSlot(1, slot1Items.get(getSelectedIndex()));
        plugins.putSlot(2, slot2Items.get(getSelectedIndex()));

        // Posted after both slots are written, so listeners see the new plugins.
        EventBus.getDefault().post(new PluginsChangedEvent());

        int color = colors.get(getSelectedIndex());
        // Follows applyColorTheme's rule for keyboard style 3, but only as events; nothing is
        // saved here.
        if (this.keyboardStyle == 3) {
            EventBus.getDefault().post(new KeyboardButtonColorEvent(color));
            EventBus.getDefault().post(new KeyboardTextColorEvent(Color.WHITE));
        } else {
            EventBus.getDefault().post(new KeyboardTextColorEvent(color));
            EventBus.getDefault().post(new KeyboardButtonColorEvent(color));
        }

        // Previews the chosen color on base, theme and pipe text.
        EventBus.getDefault().post(new TextColorEvent(ITextureAris.ColorType.BASE, color));
        EventBus.getDefault().post(new TextColorEvent(ITextureAris.ColorType.THEME, color));
        EventBus.getDefault().post(new TextColorEvent(ITextureAris.ColorType.PIPE, color));

    }

    @Override
    public int getTotalSteps() {
        // The whole page is one step.
        return 1;
    }

}
