package indi.shinado.piping.console;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.aris.open.console.impl.IConsole;
import com.ss.aris.open.console.impl.IInputView;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.icons.AbsIconPackManager;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.results.IResultView;
import com.ss.aris.open.util.Logger;
import com.ss.berris.TextSizeable;
import com.ss.berris.impl.IconOverride;
import com.ryg.dynamicload.DLPlugin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import indi.shinado.piping.bridge.IScriptExecutor;
import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.console.base.IDisplayView;
import indi.shinado.piping.console.io.BaseIOHelper;
import indi.shinado.piping.console.io.IOHelper;
import indi.shinado.piping.pipes.IPipesLoader;
import indi.shinado.piping.pipes.core.AbsPipeManager;
import indi.shinado.piping.pipes.core.PipeManager;
import lib.icons.pack.IconPackAppliedEvent;

/**
 * The base of the terminal launcher, a plugin in the dynamic-load style: not an Activity itself,
 * it is created by the host Activity, which hands itself over with {@link #attach(Activity, int)}
 * (it is then {@link #that}) and forwards its lifecycle, keys and results to it; the content view,
 * the views and the resources are those of the host.
 * <p>
 * It owns the console: the pipe manager, the display (output), the results, and the input line
 * with its input helper (built-in keyboard or system input method). What is typed is searched at
 * each change and the results shown; enter runs the best result; the arrows walk the history.
 * <p>
 * Start: onCreate → onInitCreate → setContentView() → onContentViewSet (display and results made)
 * → doCreate → input connected (onInitHook) → the pipes are loaded on the next loop pass →
 * onSystemReady → goodToGo (when doCreate returned true) → showConsoleAnimated → onPostInit.
 */
public abstract class DefaultLauncher implements DLPlugin, Console, IScriptExecutor {

    /**
     * The launcher is built into the host app.
     */
    public static final int FROM_INTERNAL = 0;
    /**
     * The launcher comes from another package (a theme app) than the host.
     */
    public static final int FROM_EXTERNAL = 1;

    private static final String TAG = "DefaultLauncher";
    private static final String PREF_CLIPBOARD = "clipboard";
    /**
     * Used only when the launcher is not TextSizeable and no size has been saved.
     */
    private static final int DEFAULT_TEXT_SIZE = 11;

    /**
     * The host Activity.
     */
    protected Activity that;
    /**
     * Stays FROM_INTERNAL unless attach says otherwise.
     */
    protected int mFrom = FROM_INTERNAL;

    protected InternalConfigs configurations;
    protected AbsPipeManager mPipeManager;
    protected IDisplayView displayView;
    protected IResultView resultView;
    protected IOHelper mIOHelper;
    protected IInputView inputView;
    /**
     * Created with the launcher, so it already exists when onCreate connects the input helper.
     */
    protected IConsole mConsoleHelper = new ConsoleHelper();
    protected SharedPreferences clipboardPref;
    /**
     * The colour of plain text.
     */
    protected int textColor = Color.WHITE;
    /**
     * Whether the pipes are loaded.
     */
    protected boolean isSystemReady = false;
    /**
     * Whether the launcher is paused (set on pause, cleared on resume).
     */
    protected boolean isSuspended = false;
    /**
     * The icon pack of the settings (null: the apps' own icons).
     */
    protected AbsIconPackManager iconPackManager;

    /**
     * Stays null until onCreate, so getHandler and doDelay only work after it.
     */
    private Handler handler;
    private boolean shouldAnimate = true;
    private boolean backFromOtherStuff = false;
    /**
     * Set in onDestroy; startSystem checks it in case the posted start still runs.
     */
    private boolean released = false;
    private Typeface typeface;
    private int consoleBarColor;
    private int consoleBackgroundColor;
    /**
     * Pipe ids kept out of search results and out of enter. execute(script) does not check them.
     */
    private final Set<Integer> hiddenPipes = new HashSet<>();
    /**
     * Scripts that arrive before the pipes load. startSystem runs them in arrival order,
     * duplicates included.
     */
    private final List<String> pendingScripts = new ArrayList<>();
    private final List<String> history = new ArrayList<>();
    /**
     * Ranges over 0..history.size(). A value of history.size() means past the last line, which is
     * an empty input.
     */
    private int historyIndex = 0;

    /**
     * Called by the host before onCreate: from then on the host is {@link #that}.
     *
     * @param from FROM_INTERNAL or FROM_EXTERNAL
     */
    public void attach(Activity host, int from) {
        // Must come before onCreate, which uses that right away.
        this.that = host;
        this.mFrom = from;
    }

    // ---- the host's views and resources ------------------------------------------------------

    public void setContentView(int layoutResID) {
        that.setContentView(layoutResID);
    }

    /**
     * Sets the launcher's layout (with setContentView(int)).
     */
    protected abstract void setContentView();

    public <T extends View> T findViewById(int id) {
        return that.findViewById(id);
    }

    public Resources getResources() {
        return that.getResources();
    }

    public Handler getHandler() {
        return handler;
    }

    protected void log(String msg) {
        Logger.d(TAG, msg);
    }

    protected void debugLog(String msg) {
        Logger.d(TAG, "debug: " + msg);
    }

    // ---- lifecycle (forwarded by the host) ---------------------------------------------------

    public void onCreate(Bundle savedInstanceState) {
        // Bound to the main looper, so doDelay and the deferred start run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // A launcher made again (e.g. after a rotation) comes up without its start animation.
        shouldAnimate = savedInstanceState == null;
        configurations = new InternalConfigs(that);
        clipboardPref = that.getSharedPreferences(PREF_CLIPBOARD, Context.MODE_PRIVATE);
        // The icon pack is ready before any view is made.
        iconPackManager = createIconPackManager(configurations.getIconPack());
        // Registered before the icon pack can change; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        onInitCreate();
        // The key is marked before loading, so the assets theme is tried only on the first
        // onCreate for this store, even if loading fails.
        if (configurations.isFirstTimeUsing("theme_from_assets")) {
            loadThemeFromAssets();
        }

        // The layout must be set first: onContentViewSet finds its views in the host's content.
        setContentView();
        onContentViewSet();
        // Computed now but used only in startSystem, after the pipes load.
        final boolean toGo = doCreate();

        // The input view is made before the helper, because connect takes it.
        inputView = provideInputView();
        mIOHelper = provideIOHelper();
        if (mIOHelper != null) {
            // The orientation is read once here; a later rotation does not reconnect the helper.
            mIOHelper.connect(that, provideInputResultViewParent(), isLandscape(), inputView, mConsoleHelper);
            configIOHelper();
            onInputMethodReady();
        }

        // Colours come after connect, so inputView exists and takes them.
        setupTextColor();
        setupThemeColor(getThemeTextColor());
        // Bar and background colours are cached, so changing one later keeps the other.
        consoleBarColor = colorOf(ITextureAris.ColorType.TERMINAL_BAR);
        consoleBackgroundColor = colorOf(ITextureAris.ColorType.TERMINAL_BACKGROUND);
        setupConsoleThemeColor(consoleBarColor, consoleBackgroundColor);
        // A saved size wins. Otherwise a TextSizeable launcher's own size is used, else 11.
        int defaultTextSize = this instanceof TextSizeable ? ((TextSizeable) this).getTextSize() : DEFAULT_TEXT_SIZE;
        setTextSize(configurations.getTextSize(defaultTextSize));
        onInitHook();

        // Until this line getPipeManager returns null, so hooks called earlier must not use it.
        mPipeManager = new PipeManager(that, this, configurations, providePipesLoader());
        setupHiddenPipes();

        // The pipes load after the views have been laid out and shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // toGo is the value doCreate returned before the post.
                startSystem(toGo);
            }
        });
    }

    private void startSystem(boolean toGo) {
        // The launcher may be destroyed before this runs.
        if (released) {
            return;
        }

        mPipeManager.start();
        // Set before onSystemReady and the pending scripts, so execute runs them instead of
        // queueing them again.
        isSystemReady = true;
        onSystemReady();

        for (String script : new ArrayList<>(pendingScripts)) {
            execute(script);
        }
        pendingScripts.clear();

        if (toGo) {
            goodToGo();
        }
    }

    public void onStart() {
        onPostStart();
    }

    public void onResume() {
        isSuspended = false;
        // Read and cleared together, so only the first resume after a result counts as coming
        // back.
        boolean back = backFromOtherStuff;
        backFromOtherStuff = false;
        resume(back);
    }

    /**
     * @param back whether the launcher comes back from something it opened for a result; if not,
     *             the input starts empty again (and so do the results)
     */
    public void resume(boolean back) {
        onResumeTerminal();
        if (!back && mIOHelper != null) {
            mIOHelper.clearInput();
        }
        doPostResume(back);
    }

    public void onPause() {
        isSuspended = true;
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Set first, so nothing posted afterwards starts the system.
        released = true;
        EventBus.getDefault().unregister(this);
        if (mIOHelper != null) {
            mIOHelper.destroy();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, whatever its request code, marks the next resume as a return.
        backFromOtherStuff = true;
    }

    /**
     * @return whether back was used up by the launcher (otherwise the host handles it)
     */
    public boolean onBackPressed() {
        return onBackKeyPressed();
    }

    /**
     * @return whether the key was used up by the launcher
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key can be used up; every other key returns false.
        return keyCode == KeyEvent.KEYCODE_BACK && onBackKeyPressed();
    }

    /**
     * @return whether back was used up by the launcher
     */
    protected boolean onBackKeyPressed() {
        return false;
    }

    // ---- hooks of the start sequence --------------------------------------------------------

    /**
     * First step of onCreate, before the layout is set.
     */
    protected void onInitCreate() {
    }

    /**
     * The theme bundled in the assets is applied here, on the very first start only.
     */
    protected void loadThemeFromAssets() {
    }

    /**
     * After the layout is set: makes the display and the results.
     */
    protected void onContentViewSet() {
        View root = provideInputResultViewParent();
        displayView = provideDisplayView();
        if (displayView != null) {
            displayView.init(that, root);
        }

        resultView = provideResultView();
        if (resultView != null) {
            resultView.init(that, root, new IResultView.OnResultSelectedListener() {
                @Override
                public void onResultSelected(Pipe pipe) {
                    // The text is read here, before onEnter clears the input.
                    onEnter(pipe, inputView == null ? "" : inputView.getText());
                    pipe.startExecution();
                }
            });
            resultView.setToolbarButtons(provideToolbarButtons());
        }
    }

    /**
     * The launcher's own set-up, once the display and results exist.
     *
     * @return true to go on (goodToGo) as soon as the pipes are loaded
     */
    protected boolean doCreate() {
        return true;
    }

    /**
     * After the input is connected and the look applied.
     */
    protected void onInitHook() {
    }

    /**
     * The pipes are loaded.
     */
    public void onSystemReady() {
        // Text typed before the pipes loaded gets its results now.
        refreshResults();
    }

    /**
     * The launcher is ready to be used: the console is shown, then onPostInit.
     */
    protected void goodToGo() {
        showConsoleAnimated(new kotlin.jvm.functions.Function0<kotlin.Unit>() {
            @Override
            public kotlin.Unit invoke() {
                // A Kotlin lambda written in Java, so it must return Unit.INSTANCE.
                onPostInit();
                return kotlin.Unit.INSTANCE;
            }
        });
    }

    /**
     * Shows the console and runs then; here there is nothing to animate.
     */
    protected void showConsoleAnimated(kotlin.jvm.functions.Function0<kotlin.Unit> then) {
        then.invoke();
    }

    /**
     * The console has been shown.
     */
    protected void onConsoleReady() {
    }

    /**
     * Last step of the start.
     */
    protected void onPostInit() {
    }

    /**
     * Called by the host once its own start is done.
     */
    public void onAppReady() {
    }

    /**
     * Called on every start of the host.
     */
    protected void onPostStart() {
    }

    /**
     * Called on every resume, before the input is reset.
     */
    protected void onResumeTerminal() {
    }

    /**
     * Last step of a resume.
     */
    protected void doPostResume(boolean backFromOtherStuff) {
    }

    /**
     * Empties the results and shows those of the input again.
     */
    protected void resetResultViews() {
        if (resultView != null) {
            resultView.reset();
        }
        // Runs after the reset, so the results of the current input come back.
        refreshResults();
    }

    public boolean isShouldAnimate() {
        return shouldAnimate;
    }

    // ---- providers --------------------------------------------------------------------------

    protected abstract IDisplayView provideDisplayView();

    protected abstract IResultView provideResultView();

    protected abstract IInputView provideInputView();

    protected abstract IOHelper provideIOHelper();

    protected abstract IPipesLoader providePipesLoader();

    /**
     * The console side of the input line.
     */
    protected IConsole provideConsole() {
        return mConsoleHelper;
    }

    /**
     * The view that holds the input field (tag "input"), the keyboard anchor (tag "inputAnchor")
     * and the results.
     */
    protected View provideInputResultViewParent() {
        // The host's content root, since this launcher has no views of its own.
        return findViewById(android.R.id.content);
    }

    /**
     * Icons shown for pipes in the results, by key "id=N".
     */
    protected Map<String, IconOverride> provideToolbarButtons() {
        return new HashMap<>();
    }

    /**
     * The icon pack of that package name (empty: none); here none, the apps' own icons are shown.
     */
    protected AbsIconPackManager createIconPackManager(String pack) {
        // null means the apps' own icons are used.
        return null;
    }

    /**
     * The icon pack app icons are taken from, or null.
     */
    public AbsIconPackManager getIconPackManager() {
        return iconPackManager;
    }

    /**
     * Another icon pack was chosen: it is loaded.
     */
    @Subscribe
    public void onIconPackAppliedEvent(IconPackAppliedEvent event) {
        // Reads the pack from the settings, not from the event. It runs on the thread that posted
        // the event, EventBus's default.
        iconPackManager = createIconPackManager(configurations.getIconPack());
    }

    // ---- the console ------------------------------------------------------------------------

    @Override
    public AbsPipeManager getPipeManager() {
        return mPipeManager;
    }

    @Override
    public void input(String text) {
        input(text, null);
    }

    /**
     * Types the text into the display; the callback (may be null) runs once it is all shown.
     */
    public void input(String text, OnMessageDisplayedCallback callback) {
        if (displayView != null) {
            // With no display, the callback still runs, so callers can rely on it.
            displayView.display(text, callback);
        } else if (callback != null) {
            callback.onMessageDisplayed();
        }
    }

    /**
     * Clears the display, the results and the input line.
     */
    public void clear() {
        if (displayView != null) {
            displayView.clear(true);
        }
        if (resultView != null) {
            resultView.clear(false);
        }
        if (mIOHelper != null) {
            mIOHelper.clearInput();
        }
    }

    /**
     * Runs the pipe of the script (once the pipes are loaded).
     */
    @Override
    public void execute(String script) {
        if (!isSystemReady) {
            // The script is queued, not dropped, while the pipes are loading.
            pendingScripts.add(script);
            return;
        }

        Pipe pipe = mPipeManager.getPipeByScript(script);
        // A script that matches no pipe is ignored without a message.
        if (pipe != null) {
            onEnter(pipe, script);
            pipe.startExecution();
        }
    }

    /**
     * A pipe is about to run (null: nothing matched the input); the input is emptied.
     */
    public void onEnter(Pipe pipe, String rawInput) {
        if (mIOHelper != null) {
            mIOHelper.clearInput();
        }
    }

    /**
     * A while after a pipe ran that shows no results of its own: the input comes back.
     */
    protected void afterEnter() {
        showInputMethod(false);
    }

    /**
     * Shows the results of the input.
     *
     * @param resolution the position in the chain of the part they are for (0 for the first)
     */
    protected void displayResult(Collection<Pipe> pipes, Instruction instruction, int resolution) {
        if (resultView != null) {
            // The view gets a new list. resolution is not used here.
            resultView.displayResult(new ArrayList<>(pipes));
        }
    }

    /**
     * Shows this pipe as the only result.
     */
    public void displayResults(Pipe pipe) {
        if (resultView != null) {
            // A mutable copy, as in displayResult; singletonList alone could not be changed.
            resultView.displayResult(new ArrayList<>(Collections.singletonList(pipe)));
        }
    }

    /**
     * Nothing matches the input.
     */
    public void onNothing() {
        if (resultView != null) {
            resultView.clear(false);
        }
    }

    public void doDelay(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    /**
     * Keeps the pipe of that id out of the results.
     */
    protected void hidePipe(int id) {
        hiddenPipes.add(id);
    }

    /**
     * Called once the pipe manager exists; subclasses hide pipes here (hidePipe).
     */
    protected void setupHiddenPipes() {
    }

    private List<Pipe> visible(List<Pipe> results) {
        List<Pipe> list = new ArrayList<>();
        for (Pipe pipe : results) {
            // Filtering by id keeps the results in their order.
            if (!hiddenPipes.contains(pipe.getId())) {
                list.add(pipe);
            }
        }
        return list;
    }

    private void refreshResults() {
        search(inputView == null ? "" : inputView.getText());
    }

    private void search(final String input) {
        // Before the pipes load, typing shows nothing; onSystemReady catches up.
        if (!isSystemReady) {
            return;
        }

        mPipeManager.search(input, new AbsPipeManager.OnResultsListener() {
            @Override
            public void onResults(List<Pipe> results, Instruction instruction) {
                List<Pipe> shown = visible(results);
                if (shown.isEmpty()) {
                    onNothing();
                } else {
                    // The index of the last part: input that splits into 3 parts gives 2.
                    displayResult(shown, instruction, Instruction.split(input).length - 1);
                }
            }
        });
    }

    private void enter(final String input) {
        // Blank input runs nothing and is not kept in the history.
        if (!isSystemReady || input.trim().isEmpty()) {
            return;
        }

        // Kept in the history even when nothing matches; the index moves past the last line.
        history.add(input);
        historyIndex = history.size();
        mPipeManager.search(input, new AbsPipeManager.OnResultsListener() {
            @Override
            public void onResults(List<Pipe> results, Instruction instruction) {
                List<Pipe> shown = visible(results);
                // The best result is the first visible one; hidden pipes never run from here.
                Pipe pipe = shown.isEmpty() ? null : shown.get(0);
                // Called even with null, so the input is cleared when nothing matches.
                onEnter(pipe, input);
                if (pipe != null) {
                    pipe.startExecution();
                }
            }
        });
    }

    /**
     * The console side of the input line: changes are searched, enter runs the best result,
     * the arrows bring back earlier lines.
     */
    private class ConsoleHelper implements IConsole {

        @Override
        public void onInputChanged(String input) {
            search(input);
        }

        @Override
        public void onEnter(String input) {
            enter(input);
        }

        @Override
        public void onUpArrow() {
            if (history.isEmpty() || mIOHelper == null) {
                return;
            }
            // Stops at the oldest line: with [a, b] and the index at 2, up gives b, then a, then a
            // again.
            historyIndex = Math.max(0, historyIndex - 1);
            mIOHelper.setInput(history.get(historyIndex));
        }

        @Override
        public void onDownArrow() {
            if (history.isEmpty() || mIOHelper == null) {
                return;
            }
            // Going past the newest line gives an empty input.
            historyIndex = Math.min(history.size(), historyIndex + 1);
            mIOHelper.setInput(historyIndex < history.size() ? history.get(historyIndex) : "");
        }
    }

    // ---- input ------------------------------------------------------------------------------

    /**
     * Gives the input helper the keyboard look of the settings and the terminal typeface.
     */
    protected void configIOHelper() {
        // Only a BaseIOHelper takes the keyboard look; other helpers keep their own.
        if (mIOHelper instanceof BaseIOHelper) {
            BaseIOHelper helper = (BaseIOHelper) mIOHelper;
            helper.setBackgroundColor(configurations.getKeyboardBackground());
            helper.setButtonColor(configurations.getKeyboardButtonColor());
            helper.setTextColor(configurations.getKeyboardTextColor());
            helper.setKeyboardStyle(configurations.getKeyboardStyle());
            helper.setLayout(configurations.getKeyboardLayout());
            helper.displaySymbols(configurations.displaySymbols());
            helper.setKeyboardSoundEffectEnabled(configurations.isKeyboardSoundEffectEnabled());
            helper.setKeyboardVibrate(configurations.getKeyboardVibration());
        }

        // This loads the typeface on first use.
        if (mIOHelper instanceof IOHelper.Configurable) {
            ((IOHelper.Configurable) mIOHelper).setTypeface(getTypeface());
        }
    }

    /**
     * The input is connected: the status bar is hidden when the input allows it (or the settings
     * ask for it), and shown otherwise.
     */
    protected void onInputMethodReady() {
        // Hidden when the helper can hide the status bar or the settings ask for it.
        if (mIOHelper != null && (mIOHelper.canHideStatusBar() || shouldImmerseWithSystemInput())) {
            hideStatusBar();
        } else {
            // Otherwise the flag is cleared, so the status bar shows even if an earlier run set
            // it.
            that.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected boolean shouldImmerseWithSystemInput() {
        return configurations.shouldImmerseWithSystemInput();
    }

    protected void hideStatusBar() {
        that.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * @return whether the input was shown by this call
     */
    protected boolean showInputMethod(boolean force) {
        // false when there is no input helper.
        return mIOHelper != null && mIOHelper.showInput(force);
    }

    /**
     * @return whether the input was hidden by this call
     */
    protected boolean hideInputMethod(boolean force) {
        return mIOHelper != null && mIOHelper.hideInput(force);
    }

    private boolean isLandscape() {
        return that.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // ---- look -------------------------------------------------------------------------------

    /**
     * The terminal typeface of the settings, from the assets.
     */
    public Typeface getTypeface() {
        if (typeface == null) {
            // Created once from the saved font, or Consolas.ttf if none is saved, and kept for
            // later calls.
            typeface = Typeface.createFromAsset(that.getAssets(), configurations.getTerminalTypeface(0));
        }
        return typeface;
    }

    /**
     * The typeface was changed: the results take it too.
     */
    protected void onTypefaceChanged() {
        if (resultView != null) {
            resultView.setTypeface(getTypeface());
        }
    }

    public void setTextSize(int size) {
        if (displayView != null) {
            displayView.setTextSize(size);
        }
        if (resultView != null) {
            resultView.setTextSize(size);
        }
        if (inputView != null) {
            inputView.setTextSize(size);
        }
    }

    public int getDefaultTextColor() {
        return Color.WHITE;
    }

    public int getDefaultTextColor(ITextureAris.ColorType type) {
        return getDefaultTextColor();
    }

    private int colorOf(ITextureAris.ColorType type) {
        // The saved colour of that kind, else the default for that kind.
        return configurations.getTextColor(type, getDefaultTextColor(type));
    }

    public int getThemeTextColor() {
        return colorOf(ITextureAris.ColorType.THEME);
    }

    /**
     * Shows plain text in that colour (not saved).
     */
    public void setTextColor(int color) {
        setTextColor(ITextureAris.ColorType.BASE, color);
    }

    /**
     * Shows the items of that kind in that colour (not saved: a colour may be only previewed).
     */
    public void setTextColor(ITextureAris.ColorType type, int color) {
        switch (type) {
            // THEME and the two terminal colours never reach applyTextColor and are not passed to
            // the results.
            case THEME:
                setupThemeColor(color);
                break;
            case TERMINAL_BAR:
                // The background keeps its cached value; the same holds the other way in the next
                // case.
                consoleBarColor = color;
                setupConsoleThemeColor(consoleBarColor, consoleBackgroundColor);
                break;
            case TERMINAL_BACKGROUND:
                consoleBackgroundColor = color;
                setupConsoleThemeColor(consoleBarColor, consoleBackgroundColor);
                break;
            default:
                applyTextColor(type, color);
        }
    }

    private void applyTextColor(ITextureAris.ColorType type, int color) {
        // BASE also colours the display and the input; every kind reaches the results.
        if (type == ITextureAris.ColorType.BASE) {
            textColor = color;
            if (displayView != null) {
                displayView.setTextColor(color);
            }
            if (inputView != null) {
                inputView.setTextColor(color);
            }
        }
        if (resultView != null) {
            resultView.setTextColor(type, color);
        }
    }

    /**
     * Applies the saved colours of the text and of the results of each kind.
     */
    protected void setupTextColor() {
        // Only these four kinds are applied here. onCreate applies the theme and terminal colours
        // next.
        applyTextColor(ITextureAris.ColorType.BASE, colorOf(ITextureAris.ColorType.BASE));
        applyTextColor(ITextureAris.ColorType.APP, colorOf(ITextureAris.ColorType.APP));
        applyTextColor(ITextureAris.ColorType.CONTACT, colorOf(ITextureAris.ColorType.CONTACT));
        applyTextColor(ITextureAris.ColorType.PIPE, colorOf(ITextureAris.ColorType.PIPE));
    }

    /**
     * Applies the theme colour; here to the prompt.
     */
    protected void setupThemeColor(int themeColor) {
        if (inputView != null) {
            inputView.setIndicatorColor(themeColor);
        }
    }

    /**
     * Applies the colours of the console's bar and background; the launcher's own views do not
     * use them, the console dock and the plugins do.
     */
    protected void setupConsoleThemeColor(int barColor, int backgroundColor) {
    }
}
