/*
 * Hosts a row of plugin controllers inside the launcher's plugins container and ties their
 * lifecycle to the activity. It builds one controller per slot, starts them in a delayed chain,
 * forwards theme colors and resume, pause and destroy, and rebuilds them on event-bus events. The
 * controller list, the container's children and the slot numbers stay aligned, with slot i at
 * index i - 1. DelayedPluginStart and StartNextPluginAction drive the start chain through the
 * static accessors, and pluginsStarted records when a chain has reached its end.
 */
package com.ss.arison.multiple;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.ss.arison.R;
import com.ss.arison.plugins.BasePluginController;
import com.ss.arison.plugins.PluginFactory;
import com.ss.arison.plugins.PluginHost;
import com.ss.arison.plugins.PluginSettings;
import com.ss.arison.events.ConsoleStyleChangeEvent;
import com.ss.arison.events.PluginsEnableEvent;
import com.ss.berris.impl.ProFeatures;
import com.ss.common.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.Subscribe;

import indi.shinado.piping.utils.DisplayUtil;

import java.util.ArrayList;

public abstract class BasePluginsLauncher extends BaseAnimatedLauncher implements PluginHost {

    /**
     * Null when the layout has no plugins view; initPlugins, reloadPlugins and the start methods
     * then skip plugin work.
     */
    private ViewGroup pluginContainer;
    /**
     * Created in onContentViewSet, so getSetting, putSetting, replacePlugin and initPlugins need
     * that to have run first.
     */
    private PluginSettings pluginSettings;
    /**
     * Index i holds the controller for slot i + 1, in the same order as pluginContainer's
     * children.
     */
    private final ArrayList<BasePluginController> plugins = new ArrayList<>();

    /**
     * Set when a start chain runs to its end; onResume resumes plugins only after that.
     */
    private boolean pluginsStarted;

    /**
     * Hands the package's start-chain classes the live list itself rather than a copy, so they can
     * check whether a controller is still current.
     */
    public static final ArrayList getPlugins(BasePluginsLauncher launcher) {
        return launcher.plugins;
    }

    /**
     * Lets StartNextPluginAction continue the chain at the next index.
     */
    public static final void startPluginAt(BasePluginsLauncher launcher, int start, Function0 then) {
        launcher.startPlugin(start, then);
    }

    @Override
    protected void onContentViewSet() {

        super.onContentViewSet();

        //load plugin settings
        pluginSettings = new PluginSettings(that);

        // For this profile, a non-empty agent_profile value is moved from configurations into the
        // plugin settings and then blanked, so later launches do not copy it again.
        if ("coulson".equals(ProFeatures.getProfileName(that))) {
            String agent = configurations.getString("agent_profile", "");
            log("agent->" + agent);
            if (agent.length() > 0) {
                pluginSettings.putSetting("agent_profile", agent);
                configurations.set("agent_profile", "");
            }
        }

        // Settings are loaded before this point because initPlugins reads the slot ids from them.
        pluginContainer = findViewById(R.id.plugins);
        if (pluginContainer != null)
            initPlugins();

    }

    @Override
    protected void setupThemeColor(int baseColor) {
        super.setupThemeColor(baseColor);
        // Each controller gets the new base color as soon as the theme is set up.
        for (BasePluginController plugin : plugins) {
            plugin.setThemeColor(baseColor);
        }
    }

    @Override
    protected void setupConsoleThemeColor(int barColor, int backgroundColor) {
        super.setupConsoleThemeColor(barColor, backgroundColor);
        for (BasePluginController plugin : plugins) {
            plugin.setConsoleColors(barColor, backgroundColor);
        }
    }

    @Override public void onResume() {
        super.onResume();
        Logger.d("BasePluginLauncher", "onResume: " + plugins.size());
        // Controllers still waiting in the delayed chain are not resumed.
        if (pluginsStarted) {
            Logger.d("BasePluginLauncher", "resume plugins: " + plugins.size());
            for (BasePluginController plugin : plugins) {
                plugin.resume();
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();

        for (BasePluginController plugin : plugins) {
            plugin.release();
        }
    }

    @Override public void startEnterAnimation(Function0<Unit> then) {
        // Without a container, the callback runs at once so the animated start still reaches its
        // completion.
        if (pluginContainer != null) {
            startPlugin(0, then);
        } else {
            then.invoke();
        }
    }

    @Override public void startWithoutAnimation() {
        if (pluginContainer != null) {
            // Nothing needs to happen after the chain on this path, so the empty action is passed.
            startPlugin(0, EmptyAction.instance);
        }
    }

    @Override public void onPause() {
        super.onPause();
        for (BasePluginController plugin : plugins) {
            plugin.pause();
        }
    }

    public final void unlockAllPlugins() {
        for (BasePluginController p : plugins) {
            // Each controller is unlocked with the tag "unlockAll" and a callback that ignores its
            // int result.
            p.unlock("unlockAll", EmptyIntAction.instance);
        }
    }

    public final void collapsePlugins() {
        for (BasePluginController p : plugins) {
            // tryLock(false) is applied to every controller; reloadPlugins runs this after its
            // start chain finishes.
            p.tryLock(false);
        }
    }

    @Subscribe
    public final void onPluginsChanged(PluginsChangedEvent e) {
        // Any change to the slot choices rebuilds the whole set.
        reloadPlugins();
    }

    @Subscribe
    public final void onPluginsEnableChangeEvent(PluginsEnableEvent e) {
        if (e.isEnabled()) {
            reloadPlugins();
        } else {
            // Disabling releases and drops every controller and empties the container without
            // rebuilding; enabling again goes through reloadPlugins.
            for (BasePluginController p : plugins) {
                p.release();
            }
            plugins.clear();
            if (pluginContainer != null) {
                pluginContainer.removeAllViews();
            }
        }
    }

    @Subscribe
    public void onConsoleStyleChangeEvent(ConsoleStyleChangeEvent event) {
        // A new console style needs new plugin views, since each view is created for the current
        // style.
        reloadPlugins();
    }

    /**
     * Callers must ensure pluginContainer is non-null and the list is empty, because this only
     * appends controllers and views.
     */
    private void initPlugins() {
        // With plugins hidden in the configuration, nothing is built and the list stays empty, so
        // a later start chain ends at once.
        if (!configurations.showPlugins()) return;

        Logger.d("BasePluginLauncher", "initPlugins");

        DisplayMetrics metrics = that.getResources().getDisplayMetrics();

        // Slots run from 1 to column: slots 1 and 2 on a phone with 2 columns, and slots 1 to 3 on
        // a tablet.
        int column = getPluginColumns();

        for (int i = 1; i <= column; i++) {
            int id = pluginSettings.getSlot(i);
            // The controller is registered before its view is added, and it is appended so that
            // its list index is i - 1.
            BasePluginController plugin = PluginFactory.INSTANCE.createPlugin(i, id, that, this, pluginContainer);
            plugin.register();
            plugins.add(plugin);
            ViewGroup.LayoutParams params = createPluginLayoutParams(i, metrics);
            // The view is added at the end of the container, matching the controller's list
            // position.
            pluginContainer.addView(plugin.createPluginView(configurations.getConsoleStyle()), params);
            if (i == column) {
                break;
            }
        }

    }

    /**
     * Old controllers get release() and are dropped before new ones are built, so the list and
     * container views stay in step.
     */
    private void reloadPlugins() {
        // Without a container nothing was built, so there is nothing to rebuild.
        if (pluginContainer == null) return;

        for (BasePluginController controller : plugins) {
            controller.release();
        }
        plugins.clear();
        pluginContainer.removeAllViews();

        initPlugins();

        for (BasePluginController pluginController : plugins) {
            // New controllers take the theme text color, and the chain then collapses them all
            // once each has started.
            pluginController.setThemeColor(getThemeTextColor());
        }

        startPlugin(0, new Function0<Unit>() {
                @Override public Unit invoke() {
                    collapsePlugins();
                    return Unit.INSTANCE;
                }
            });
    }

    // starts the plugins one after another, each with a growing delay
    private void startPlugin(int start, Function0<Unit> then) {
        // An empty list reaches this branch at once, so the callback still runs and pluginsStarted
        // is set.
        if (start >= plugins.size()) {
            Logger.d("BasePluginLauncher", "startPlugin");
            pluginsStarted = true;
            then.invoke();
        } else {
            // Each step is posted only after the previous plugin reports that it has started, with
            // a delay of 100 + 500 × index ms: 100 ms for index 0, 600 ms for index 1 and 1100 ms
            // for index 2.
            getHandler().postDelayed(new DelayedPluginStart(this, start, then), 100 + 500 * start);
        }
    }

    @Override
    public void replacePlugin(int target, int id) {
        // target is a 1-based slot and must be between 1 and the number of controllers, or
        // plugins.get throws; the new id is saved before anything else changes.
        pluginSettings.putSlot(target, id);

        BasePluginController pluginToRemove = plugins.get(target - 1);
        // The old controller is paused and released before its replacement is built.
        pluginToRemove.pause();
        pluginToRemove.release();

        BasePluginController p = PluginFactory.INSTANCE.createPlugin(target, id, that, this, pluginContainer);
        // the new controller takes the old one's place, so it is the one paused, resumed and themed
        plugins.set(target - 1, p);

        p.register();

        int color = getThemeTextColor();

        final View view = p.createPluginView(configurations.getConsoleStyle());
        p.setThemeColor(color);

        // The old view is removed and the new one inserted at the same child index, keeping the
        // container aligned with the list.
        pluginContainer.removeViewAt(target - 1);
        ViewGroup.LayoutParams params = getPluginLayoutParams(target);
        pluginContainer.addView(view, target - 1, params);

        // The new controller is started straight away with a no-op callback, outside the delayed
        // chain, so pluginsStarted is left as it is.
        p.start(NoOpAction.instance);
    }

    @Override
    public String getSetting(String key) {
        // Plugin settings live in pluginSettings, so this and putSetting need onContentViewSet to
        // have run.
        return pluginSettings.get(key);
    }

    @Override
    public void putSetting(String key, String value) {
        pluginSettings.putSetting(key, value);
    }

    protected ViewGroup.LayoutParams getPluginLayoutParams(int target) {

        DisplayMetrics metrics = that.getResources().getDisplayMetrics();

        return createPluginLayoutParams(target, metrics);
    }

    public ViewGroup.LayoutParams createPluginLayoutParams(int target, DisplayMetrics dm) {
        int column = getPluginColumns();
        // The margin is DisplayUtil.dip2px for 1 dp and is applied on all four sides.
        int margin = (int) DisplayUtil.dip2px(that, 1);

        int side;

        // In landscape the screen height is split instead of the width.
        if (that.getResources().getBoolean(R.bool.landscape)) {
            side = (dm.heightPixels) / column - column * margin;
        } else {
            // Example: a screen 1080 px wide with 2 columns and a 3 px margin gives 1080 / 2 - 2 ×
            // 3 = 534 px per square side.
            side = (dm.widthPixels) / column - column * margin;
        }

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(side, side);
        params.setMargins(margin, margin, margin, margin);

        return params;
    }

    public int getPluginColumns() {
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // Tablets get 3 slots and other devices get 2.
        return isTablet ? 3 : 2;
    }
}
