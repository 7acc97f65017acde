/*
 * Builds a terminal-style launcher on top of KeyboardStyleLauncher by wiring a display view, a
 * result view, an input helper (the built-in keyboard or the system input method) and an optional
 * widget into the launcher lifecycle. doCreate reads the executing and console formats from
 * configurations, applies typefaces, sets the prompt and attaches click listeners, and
 * onConsoleReady then types the init text. When a pipe is entered, onEnter echoes the formatted
 * pipe chain, hands off to the superclass, schedules afterEnter and records an analytics event.
 * Showing results and finding nothing both advance the auto-input script. EventBus subscribers
 * change the auto-input state, the prompt, the display mode and the init text.
 */
package com.ss.arison;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.console.impl.IInputView;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.action.InstantRunnable;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.ScriptExecutor;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.results.IResultView;
import com.ss.aris.open.util.Logger;
import com.ss.aris.open.util.TimeUtil;
import com.ss.aris.open.view.BaseArisView;
import com.ss.aris.open.widget.ArisWidget;
import com.ss.arison.display.DefaultDisplayView;
import com.ss.arison.events.AutoInputEnabledEvent;
import com.ss.arison.events.AutoInputEvent;
import com.ss.arison.events.UserNameChangedEvent;
import com.ss.arison.result.horizontal.DefaultResultView;
import com.ss.arison.result.horizontal.ResultViewChangedEvent;
import com.ss.berris.ContentViewProvider;
import com.ss.berris.IKeyboard;
import com.ss.berris.IKeyboardV24;
import com.ss.berris.IKeyboardV26;
import com.ss.berris.IntSetter;
import com.ss.berris.KeyboardController;
import com.ss.berris.Toggleable;
import com.ss.berris.analytics.AnalyticsHub;
import com.ss.berris.impl.IconOverride;
import com.ss.berris.impl.keyboard.KeyboardStyleLauncher;
import com.talsavia.piping.keyboard.PipingKeyboardHelper;
import config.RemoteConfigManager;

import org.greenrobot.eventbus.Subscribe;

import indi.shinado.piping.bridge.IInstantRun;
import indi.shinado.piping.console.base.IDisplayView;
import indi.shinado.piping.console.io.IOHelper;
import indi.shinado.piping.console.io.InputMethodIOHelper;
import indi.shinado.piping.pipes.IPipesLoader;
import indi.shinado.piping.pipes.SystemInfo;
import indi.shinado.piping.pipes.core.AbsPipeManager;
import indi.shinado.piping.pipes.impl.action.text.InstantEntity;
import indi.shinado.piping.pipes.impl.action.text.InstantRunFactory;
import indi.shinado.piping.view.InputView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Abstract because each subclass supplies its own widget through createWidget; the rest of the
 * console, keyboard and pipe behaviour is shared here.
 */
public abstract class BaseTerminalLauncher extends KeyboardStyleLauncher
    implements AdvanceConsole, ContentViewProvider, IInstantRun, IKeyboard, IKeyboardV24, IKeyboardV26 {

  /**
   * Stays empty until doCreate loads it, and formatPipeChain returns "" while it is empty, so no
   * chain is echoed before doCreate or when the configured format is empty.
   */
  private String executingFormat = "";
  private String consoleFormat = "";
  /**
   * Only assigned here, so runInitText always passes an empty head and the init text is typed
   * without a PRI wrapper.
   */
  private boolean useAdminInit = false;
  protected TextView inputDisplay;
  protected TextView inputDisplayHint;
  protected TextView indicatorView;
  private boolean autoInputEnabled = false;
  private boolean autoTypingEnabled = true;
  /**
   * Grows on every auto input and is reduced modulo the line count when read. Only a new
   * AutoInputEvent resets it to 0, so reloading the lines in onCreate keeps the running count.
   */
  private int autoInputIndex = 0;
  private String[] autoInputLines;
  /**
   * 0 means the built-in keyboard and any other value the system input method. It is updated only
   * on touch devices, because createIOHelper returns early for D-pad, trackball or wheel
   * navigation.
   */
  private int inputMethodIndex = 0;

  // displays the first not yet shown file that was modified within the last minute in a watched directory
  private boolean displayNewFileResult(InstantEntity entity) {
    // The entity's executable is read as a directory path, and each listed name is joined to it
    // with '/'.
    String executable = entity.executable;
    File directory = new File(executable);
    long current = System.currentTimeMillis();
    if (directory.exists() && directory.isDirectory()) {
      String[] targets = directory.list();
      if (targets != null) {
        for (String target : targets) {
          String fullName = executable + '/' + target;
          File file = new File(fullName);
          // The window is 60000 ms, one minute: a file changed 30 s ago qualifies and one changed
          // 90 s ago does not.
          if (file.isFile() && (current - file.lastModified() <= 60000L)) {
            String pri = new PRI("file", fullName).toString();
            // The flag is kept in clipboardPref under "displayed_" plus the file PRI, so a file is
            // shown at most once across scans. The flag is written before the viewer lookup.
            if (!clipboardPref.getBoolean("displayed_" + pri, false)) {
              clipboardPref.edit().putBoolean("displayed_" + pri, true).apply();
              BasePipe viewer = getPipeManager().getBasePipeById(22);
              if (viewer != null) {
                Pipe p = new Pipe(viewer.getDefaultPipe());
                p.setDisplayName("$/" + entity.name + "/" + target);
                p.setExecutable(pri);
                displayResults(p);
                // Returning at the first shown file keeps each scan to a single result.
                return true;
              }
            }
          }
        }
      }
    }
    return false;
  }

  @Override
  protected void onInitHook() {

  }

  /**
   * Recurses along the previous links back to the head of the chain. The head gets the console
   * prefix followed by its own executing string, and each later pipe adds " -> " and its string.
   * For example, two pipes A then B with console format "[$t] " give "[<time>] <A> -> <B>".
   */
  private String formatPipeChain(Pipe pipe) {
    if (pipe == null) {
      return "";
    }

    // The clear command echoes nothing.
    if ("$#clear".equals(pipe.getExecutable())) {
      return "";
    }

    if (executingFormat.isEmpty()) {
      return "";
    }

    // The code treats a null previous as the head of the chain.
    Pipe previous = pipe.getPrevious().get();

    if (previous == null) {

      if (executingFormat.isEmpty()) {
        return "";
      }

      return formatConsoleOutput() + formatExecutingString(pipe);
    }

    if (executingFormat.isEmpty()) {
      return "";
    }

    return formatPipeChain(previous) + " -> " + formatExecutingString(pipe);
  }

  /**
   * Nothing is scanned without READ_EXTERNAL_STORAGE. The loop stops at the first watched entity
   * that displays a file, so a scan shows at most one new file.
   */
  protected void scanWatchList() {
    if (ContextCompat.checkSelfPermission(that, Manifest.permission.READ_EXTERNAL_STORAGE) ==
        PackageManager.PERMISSION_GRANTED) {
      List<InstantEntity> list = InstantRunFactory.getWatchList();
      if (list != null) {
        for (InstantEntity ir : list) {

          if (displayNewFileResult(ir)) {
            break;
          }
        }
      }
    }
  }

  /**
   * With inline display on, this clears the display, types arg (wrapped as a PRI when head is
   * non-empty) and runs runnable only after the message has been shown. With inline display off,
   * or with an empty arg, runnable runs at once and nothing is typed.
   */
  private void inputThenRun(String head, final String arg, final Runnable runnable) {
    boolean enabled = isInlineDisplayEnabled();
    if (enabled) {
      final IDisplayView d = this.displayView;
      if (d != null) {
        d.clear(true);
      }

      if (!arg.isEmpty()) {
        String input = arg;
        if (!head.isEmpty()) {
          input = new PRI(head, arg).toString();
        }

        input(input, new OnMessageDisplayedCallback() {
          @Override
          public void onMessageDisplayed() {
            if (runnable != null) {
              runnable.run();
            }
          }
        });
      } else if (runnable != null) {
        runnable.run();
      }
    } else if (runnable != null) {
      runnable.run();
    }
  }

  /**
   * Empty text still runs afterInput, posted 100 ms later on a Handler tied to the calling
   * thread's looper, so callers get the callback asynchronously in both cases.
   */
  protected void runInitText(String unformatted, Runnable afterInput) {
    if (unformatted.isEmpty()) {
      new Handler().postDelayed(afterInput, 100);
    } else {
      String init = useAdminInit ? "admin.ss.init.display" : "";
      inputThenRun(init, unformatted, afterInput);
    }
  }

  @Override
  protected void onConsoleReady() {
    // The superclass runs first, and the init text is typed after it, with an empty follow-up
    // action.
    super.onConsoleReady();
    // the console shows: the init text of the settings is typed
    runInitText(getFormattedInitText(), new Runnable() {
      @Override
      public void run() {
      }
    });
  }

  /**
   * Hook for subclasses to change or suppress the chain that onEnter echoes before running a pipe.
   */
  protected String getPipeChainText(Pipe pipe) {
    return formatPipeChain(pipe);
  }

  /**
   * "$t" becomes the time with seconds and "$T" the date and time, both read at the moment of the
   * call.
   */
  private String replaceTimeTokens(String format) {
    return format
        .replace("$t", TimeUtil.getTimeWithSecond())
        .replace("$T", TimeUtil.getDateTime());
  }

  private String formatConsoleOutput() {
    return replaceTimeTokens(consoleFormat);
  }

  protected String getConsoleOutputFormat() {
    return configurations.getConsoleOutput();
  }

  /**
   * setupHiddenPipes hides these pipe ids before the superclass sets up its own hidden pipes.
   * Subclasses can return a different set.
   */
  protected int[] getHiddenPipeIds() {
    return new int[]{103, 10, 19, 106, 104, 105, 14, 16, 75, 76};
  }

  protected String getExecutingFormat() {
    return configurations.getExecutingString();
  }

  /**
   * Each "//" in the configured text becomes a newline, "$t" becomes a 12-hour hh:mm:ss time in
   * English, and "$v" becomes the app version name. For example "Hi//$v" is typed as "Hi", a line
   * break, then the version.
   */
  protected String getFormattedInitText() {
    return configurations.getInitText().replaceAll("//", "\n")
        .replace("$t", new SimpleDateFormat("hh:mm:ss", Locale.ENGLISH).format(new Date()))
        .replace("$v", new SystemInfo(that).getVersionName());
  }

  private String formatExecutingString(Pipe pipe) {

    String executable = pipe.getExecutable();
    // A comma separates the command from its argument. An executable without a comma yields one
    // part, so parts[0] always exists.
    String[] parts = executable.split(",");

    // "$p" takes the text before the first comma and "$n" the pipe's display name. For example
    // "open,notes" gives $p = "open" and $s = "open,notes".
    String formatted = executingFormat.replace("$s", executable)
        .replace("$t", TimeUtil.getTimeWithSecond())
        .replace("$T", TimeUtil.getDateTime())
        .replace("$p", parts[0])
        .replace("$n", pipe.getDisplayName());

    // "$c" takes the text after the first comma, or the whole executable when there is no comma:
    // "open,notes" gives "notes", and "open" gives "open".
    if (executingFormat.contains("$c")) {
      // This replacement goes on from the already substituted text, so the other tokens stay
      // expanded.
      formatted = formatted.replace("$c", parts.length > 1 ? parts[1] : executable);
    }
    return formatted;
  }

  protected abstract ArisWidget createWidget();

  /**
   * Holds the widget that attachWidgetView attached last. onPause and onResume pass their
   * lifecycle calls to it.
   */
  private BaseArisView attachedWidget;

  /**
   * Nothing is attached when the subclass returns null, and the lifecycle callbacks then skip the
   * widget.
   */
  private void attachWidget() {
    ArisWidget widget = createWidget();
    if (widget != null) {
      attachWidgetView(widget);
    }
  }

  /**
   * Empties the result list, the typed display and the pending input. Each target is null-checked,
   * so this can run before the views exist.
   */
  @Override
  public void clear() {
    if (resultView != null) {
      resultView.clear(false);
    }

    if (displayView != null) {
      displayView.clear(false);
    }

    if (mIOHelper != null) {
      mIOHelper.clearInput();
    }
  }

  @Override
  public void clearInput() {
    if (mIOHelper != null) {
      mIOHelper.clearInput();
    }
  }

  @Override
  public void disableAutoTypingEffect() {
    autoTypingEnabled = false;
  }

  /**
   * Unlike clear, this assumes mIOHelper has already been created.
   */
  @Override
  public void disconnectIO() {
    mIOHelper.disconnect();
  }

  /**
   * Devices with D-pad, trackball or wheel navigation always get the system input method helper,
   * whatever inputMethod asks for. On touch devices, 0 gives the built-in keyboard and any other
   * value gives the system input method.
   */
  private IOHelper createIOHelper(int inputMethod) {
    if (hasNonTouchNavigation()) {
      return new InputMethodIOHelper();
    }

    inputMethodIndex = inputMethod;
    return inputMethod == 0 ? new PipingKeyboardHelper() : new InputMethodIOHelper();
  }

  @Override
  protected void displayResult(Collection<Pipe> pipes, Instruction instruction, int resolution) {
    if (pipes != null) {
      ArrayList<Pipe> list = new ArrayList<>(pipes);
      if (resultView != null) {
        resultView.displayResult(list);
      }
    }

    log("onResultsDisplayed1");

    // Each displayed result set feeds the next auto-input line, which keeps the scripted demo
    // running.
    autoInputNext();
  }

  public void displaySymbols(boolean display) {
    if (mIOHelper instanceof PipingKeyboardHelper) {
      ((PipingKeyboardHelper) mIOHelper).displaySymbols(display);
    }
  }

  @Override
  protected boolean doCreate() {
    // The superclass runs first; the typefaces, formats and view lookups below follow it.
    boolean finished = super.doCreate();

    if (displayView != null) {
      displayView.setTypeface(getTypeface());
    }

    if (resultView != null) {
      resultView.setTypeface(getTypeface());
    }

    // The formats are cached once here, so a configuration change takes effect only on the next
    // doCreate.
    executingFormat = getExecutingFormat();
    consoleFormat = getConsoleOutputFormat();

    inputDisplay = this.findViewById(R.id.inputDisplay);
    indicatorView = findViewById(R.id.indicator);
    inputDisplayHint = findViewById(R.id.inputDisplayHint);

    if (inputDisplay != null) {
      inputDisplay.setTypeface(getInputTypeface());
    }

    // setIndicator writes to indicatorView without a null check, so the prompt is set only when
    // the view exists.
    if (indicatorView != null) {
      indicatorView.setTypeface(getTypeface());
      // the prompt: the user name
      setIndicator(null);
    }

    if (inputDisplayHint != null) {
      inputDisplayHint.setTypeface(getTypeface());
    }

    attachWidget();

    View inputDisplayArea = findViewById(R.id.inputDisplayArea);
    if (inputDisplayArea != null) {
      inputDisplayArea.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onInputAreaClicked();
        }
      });
    }

    View contentView = getContentView();
    if (contentView != null) {
      contentView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A disabled Toggleable ignores taps on the content view. A tap on the input area, by
          // contrast, re-enables it.
          if (BaseTerminalLauncher.this instanceof Toggleable) {
            if (!((Toggleable) BaseTerminalLauncher.this).isEnabled()) {
              return;
            }
          }
          showInputMethod(true);
        }
      });
    }

    return finished;
  }

  /**
   * On a disabled Toggleable the first tap only toggles it on, and the keyboard is not shown until
   * a later tap.
   */
  protected void onInputAreaClicked() {
    if (this instanceof Toggleable) {
      Toggleable toggleable = (Toggleable) this;
      if (!toggleable.isEnabled()) {
        toggleable.toggle();
        return;
      }
    }

    showInputMethod(true);
  }

  @Override
  protected void doPostResume(boolean backFromOtherStuff) {
    // Returning from another screen skips both showing the keyboard and the watch-list scan, so
    // new files are looked for only on a fresh resume.
    if (!backFromOtherStuff) {
      if (configurations.showKeyboardOnResume()) {
        Logger.d("DefaultLauncher", "show input on resume");
        showInputMethodDelayed();
      }

      scanWatchList();
    }
  }

  @Override
  public void enableAutoTypingEffect() {
    autoTypingEnabled = true;
  }

  protected boolean shouldDelayInputShow() {
    return true;
  }

  @Override
  public void input(String s, OnMessageDisplayedCallback callback) {

    if (callback == null) {
      PRI pri = PRI.parse(s);
      if (pri == null || "http".equals(pri.head) || "https".equals(pri.head)) {
        super.input(s, null);
        return;
      }
    }

    super.input(s, callback);
  }

  /**
   * The widget is stored before the container lookup, so it still receives lifecycle calls when
   * the layout has no widgetLayout. removeAllViews keeps a single widget view in the container.
   */
  protected void attachWidgetView(ArisWidget widget) {
    attachedWidget = widget;
    widget.onCreate(that, this);
    ViewGroup container = findViewById(R.id.widgetLayout);
    if (container != null) {
      View view = widget.getView(container, "");
      container.removeAllViews();
      container.addView(view);
    }
  }

  protected boolean isInlineDisplayEnabled() {
    return true;
  }

  @Override
  public boolean isInputMethodShowing() {
    return mIOHelper.isShowing();
  }

  @Override
  public void notify(Pipe pipe) {

  }

  /**
   * A D-pad, trackball or wheel means the device is driven without touch. Such devices get the
   * system input method and immersive system input.
   */
  protected boolean hasNonTouchNavigation() {
    int navigation = that.getResources().getConfiguration().navigation;
    return navigation == Configuration.NAVIGATION_DPAD ||
        navigation == Configuration.NAVIGATION_TRACKBALL ||
        navigation == Configuration.NAVIGATION_WHEEL;
  }

  @Subscribe
  public void onAutoInputChanged(AutoInputEnabledEvent autoInputChanged) {
    autoInputEnabled = autoInputChanged.isEnabled();
  }

  @Subscribe
  public void onAutoInputChanged(AutoInputEvent autoInputChanged) {
    // Each newline starts a new line of the script, and the script restarts from its first line.
    autoInputLines = autoInputChanged.getText().split("\n");
    autoInputIndex = 0;
  }

  /**
   * Back is consumed only to hide the built-in keyboard while it is showing. A system input
   * method, or a hidden keyboard, lets the superclass handle the key.
   */
  @Override
  protected boolean onBackKeyPressed() {
    if (mIOHelper instanceof PipingKeyboardHelper && mIOHelper.isShowing()) {
      mIOHelper.hideInput(true);
    } else {
      return super.onBackKeyPressed();
    }
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The saved auto-input settings are loaded here; EventBus events can replace them later.
    autoInputEnabled = configurations.isAutoInputEnabled();
    autoInputLines = configurations.getAutoInputString().split("\n");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // The lifecycle calls go to the widget that attachWidgetView attached last.
    BaseArisView arisView = attachedWidget;

    if (arisView != null) {
      arisView.onDestroy();
    }
  }

  @Override
  public void onEnter(Pipe pipe, String rawInput) {

    // The chain is echoed before super.onEnter runs the pipe, so it appears above the pipe's
    // output.
    String chain = getPipeChainText(pipe);
    if (!chain.isEmpty()) {
      input(chain);
    }
    super.onEnter(pipe, rawInput);

    // afterEnter is scheduled 200 ms later when there is no pipe, or when the pipe is not id 11
    // and produced no result.
    if (shouldDelayInputShow() && (pipe == null ||
        (pipe.getId() != 11 &&
            !pipe.hasResult()))) {
      doDelay(new Runnable() {
        @Override
        public void run() {
          BaseTerminalLauncher.this.afterEnter();
        }
      }, 200);
    }

    trackPipeExecution(pipe, rawInput);
  }

  /**
   * Classifies the pipe for analytics: "NULL" with no pipe, "BP_NULL" with no base pipe, and
   * otherwise the base pipe class name with "Pipe" removed. For example, a base pipe of class
   * SearchPipe is reported as "Search".
   */
  private void trackPipeExecution(Pipe pipe, String rawInput) {
    String name = "NULL";
    if (pipe != null) {
      BasePipe basePipe = pipe.getBasePipe();
      if (basePipe == null) {
        name = "BP_NULL";
      } else {
        // Pipe 18 is expanded through ScriptExecutor into the pipe it stands for, which is
        // reported as "alias_" plus that class name. If the expansion fails, the original base
        // pipe's name is kept.
        if (pipe.getId() == 18) {
          pipe = ScriptExecutor.convert(getPipeManager(), pipe.getExecutable());
          if (pipe != null && pipe.getBasePipe() != null) {
            basePipe = pipe.getBasePipe();
            name = "alias_" + basePipe.getClass().getSimpleName();
          } else {
            name = basePipe.getClass().getSimpleName();
          }
        } else {
          name = basePipe.getClass().getSimpleName();
        }
      }

      if (that instanceof IntSetter) {
        // After the id 18 expansion, pipe can be null, so the IntSetter receives the expanded
        // pipe's id or nothing at all.
        if (pipe != null) {
          ((IntSetter) that).setValue(pipe.getId());
        }
      }
    }

    AnalyticsHub.trackEventWithParams(that, "exe_", rawInput, name.replace("Pipe", ""));
  }

  /**
   * An empty result also advances the auto-input script, so the script does not stall on commands
   * that match nothing.
   */
  @Override
  public void onNothing() {
    super.onNothing();
    log("onResultsDisplayed0");

    autoInputNext();
  }

  /**
   * Stops the prompt ticking, pauses the attached widget and hides the input, so none of them stay
   * active in the background.
   */
  @Override
  public void onPause() {
    super.onPause();
    stopTicking();
    BaseArisView arisView = attachedWidget;

    if (arisView != null) {
      arisView.onPause();
    }

    Logger.d("DefaultLauncher", "hide input on pause");
    hideInputMethod(true);
  }

  /**
   * The result view is reset before the pipe manager restarts, so the restart fills an empty view.
   */
  @Subscribe
  public void onResultViewChanged(ResultViewChangedEvent resultViewChanged) {
    if (resultView != null) {
      resultView.reset();
    }

    getPipeManager().start();
  }

  @Override
  public void onResume() {
    super.onResume();
    startTicking();
    BaseArisView arisView = attachedWidget;

    if (arisView != null) {
      arisView.onResume();
    }
  }

  @Subscribe
  public void onUserNameChanged(UserNameChangedEvent event) {
    setIndicator(null);
  }

  @Override
  protected IDisplayView provideDisplayView() {
    return new DefaultDisplayView();
  }

  /**
   * Only KeyboardController launchers consult the saved input method, using the locale-based
   * choice as the default. All other launchers always use the built-in keyboard.
   */
  @Override
  protected IOHelper provideIOHelper() {
    if (this instanceof KeyboardController) {
      int localeIME = getLocaleInputMethod();
      return createIOHelper(configurations.getInputMethod(localeIME));
    }
    return new PipingKeyboardHelper();
  }

  @Override
  protected IInputView provideInputView() {
    return new InputView(inputDisplay, indicatorView, provideConsole());
  }

  @Override
  protected IPipesLoader providePipesLoader() {
    return new TerminalPipesLoader();
  }

  @Override
  protected IResultView provideResultView() {
    return new DefaultResultView();
  }

  @Override
  protected Map<String, IconOverride> provideToolbarButtons() {
    Map<String, IconOverride> map = new HashMap<>();
    map.put("id=2", new IconOverride(R.drawable.ic_p_add, false));
    map.put("id=13", new IconOverride(R.drawable.ic_uninstall, false));
    map.put("id=12", new IconOverride(R.drawable.ic_p_info, false));
    map.put("id=28", new IconOverride(R.drawable.ic_close_large, false));
    return map;
  }

  /**
   * Assumes displayView exists. It resets the display to the event's mode, then types the event's
   * init text.
   */
  @Subscribe
  public void restartDisplayEvent(RestartDisplayEvent event) {
    displayView.reset(event.getDisplayMode());
    runInitText(event.getInitText(), new Runnable() {
      @Override
      public void run() {

      }
    });
  }

  /**
   * Everything is cleared first, so the init text is typed onto an empty console.
   */
  @Subscribe
  public void restartTypingInitText(TypeInitTextEvent typeInitText) {
    clear();

    runInitText(typeInitText.getInitText(), new Runnable() {
      @Override
      public void run() {

      }
    });
  }

  /**
   * The prompt is the user name, then ":", then the indicator, or "~" when the indicator is null.
   * For a user named "user" the default prompt is "user:~".
   */
  @Override
  public void setIndicator(String indicator) {
    String userName = configurations.getUserName();
    if (indicator == null) {
      indicatorView.setText(userName + ":~");
    } else {
      indicatorView.setText(userName + ":" + indicator);
    }
  }

  @Override
  public void setInputType(DeviceConsole.InputType type) {
    mIOHelper.setInputType(type);
  }

  @Override
  public void setTextSize(int size) {
    super.setTextSize(size);
    if (inputDisplayHint != null) {
      inputDisplayHint.setTextSize(size);
    }
  }

  @Override
  protected boolean shouldImmerseWithSystemInput() {

    if (hasNonTouchNavigation()) {
      return true;
    }

    return super.shouldImmerseWithSystemInput();
  }

  @Override
  public void startTicking() {
    if (inputView != null) {
      inputView.startTicking();
    }
  }

  /**
   * The subclass's hidden ids are applied before the superclass's own set.
   */
  @Override
  protected void setupHiddenPipes() {
    for (int pipeId : getHiddenPipeIds()) {
      hidePipe(pipeId);
    }

    super.setupHiddenPipes();
  }

  /**
   * Reuses the current helper and only rebinds it to the input view and console helper, unlike
   * switchInputMethod, which builds a new one.
   */
  @Override
  public void reconnectIO() {
    mIOHelper.switchInputView(inputView, mConsoleHelper, false);
  }

  /**
   * This and the other keyboard setters below act only when the built-in keyboard is active; with
   * the system input method they do nothing.
   */
  public void setKeyboardBackgroundColor(int keyboardLayoutBg) {
    if (mIOHelper instanceof PipingKeyboardHelper) {
      ((PipingKeyboardHelper) mIOHelper).setBackgroundColor(keyboardLayoutBg);
    }
  }

  public void setKeyboardButtonColor(int buttonColor) {
    if (mIOHelper instanceof PipingKeyboardHelper) {
      ((PipingKeyboardHelper) mIOHelper).setButtonColor(buttonColor);
    }
  }

  // the keyboard height setting is the keyboard layout (its size)
  public void setKeyboardHeight(int height) {
    setKeyboardSize(height);
  }

  public void setInputMethod(int inputMethod) {
    switchInputMethod(inputMethod);
  }

  public void setKeyboardLayout(int layout) {
    if (mIOHelper instanceof PipingKeyboardHelper) {
      ((PipingKeyboardHelper) mIOHelper).setLayout(layout);
    }
  }

  public void setKeyboardSoundEffectEnabled(boolean enabled) {
    if (mIOHelper instanceof PipingKeyboardHelper) {
      ((PipingKeyboardHelper) mIOHelper).setKeyboardSoundEffectEnabled(enabled);
    }
  }

  public void setKeyboardStyle(int keyboardStyle) {
    if (mIOHelper instanceof PipingKeyboardHelper) {
      ((PipingKeyboardHelper) mIOHelper).setKeyboardStyle(keyboardStyle);
    }
  }

  public void setKeyboardVibrate(int vibrate) {
    if (mIOHelper instanceof PipingKeyboardHelper) {
      ((PipingKeyboardHelper) mIOHelper).setKeyboardVibrate(vibrate);
    }
  }

  public void setKeyboardTextColor(int keyboardTextColor) {
    if (mIOHelper instanceof PipingKeyboardHelper) {
      ((PipingKeyboardHelper) mIOHelper).setTextColor(keyboardTextColor);
    }
  }

  /**
   * The old helper is destroyed before its replacement is built, so two helpers are never
   * connected at once. The new helper is connected with the landscape flag from resources,
   * configured, then shown, and onInputMethodReady is called last.
   */
  public void switchInputMethod(int inputMethod) {
    if (mIOHelper != null) {
      mIOHelper.destroy();
    }

    mIOHelper = createIOHelper(inputMethod);
    if (mIOHelper != null) {
      Logger.d("KeyboardIOHelper", "connect on change");
      mIOHelper.connect(that, provideInputResultViewParent(),
          that.getResources().getBoolean(R.bool.landscape),
          inputView, mConsoleHelper);
      configIOHelper();
    }

    showInputMethod(true);
    onInputMethodReady();
  }

  // switches between the built-in keyboard (0) and the system input method (1)
  public void toggleInputMethod() {
    // On D-pad, trackball or wheel devices createIOHelper leaves inputMethodIndex unchanged.
    // Repeated toggles there keep requesting the same value, and the helper stays the system input
    // method.
    switchInputMethod((inputMethodIndex + 1) % 2);
  }

  protected void showInputMethodDelayed() {
    // The system input method waits 500 ms and the built-in keyboard 0 ms; both are still posted
    // to the Handler rather than shown inline.
    long delayMills = mIOHelper instanceof InputMethodIOHelper ? 500 : 0;

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        BaseTerminalLauncher.this.showInputMethod(true);
      }
    }, delayMills);
  }

  @Override
  public void stopTicking() {
    if (inputView != null) {
      inputView.stopTicking();
    }
  }

  protected void autoInputNext() {
    // Runs only when auto input is enabled and the typing effect has not been turned off by
    // disableAutoTypingEffect.
    if (autoInputEnabled && autoTypingEnabled) {
      String next = autoInputLines[autoInputIndex++ % autoInputLines.length];
      input(next);
    }
  }

  /**
   * Returns 0 (the built-in keyboard) when any semicolon-separated entry of the remote config
   * value is a substring of the default locale string, and 1 (the system input method) otherwise.
   * For example, the entries "zh;ja" with locale "ja_JP" give 0. Each call also sends an analytics
   * event named after the locale.
   */
  public int getLocaleInputMethod() {
    String defaultLocale = Locale.getDefault().toString();
    RemoteConfigManager remoteConfigManager = new RemoteConfigManager();
    String systemInputMethods = remoteConfigManager
        .getString(RemoteConfigManager.Companion.getInputLangsKey());

    String[] langs = systemInputMethods.split(";");

    AnalyticsHub.trackEvent(that, "io_default_" + defaultLocale);
    log("language: " + defaultLocale + ", LANGS = " + systemInputMethods);

    for (String lang : langs) {
      if (defaultLocale.contains(lang)) {
        return 0;
      }
    }
    return 1;
  }

  /**
   * Gathers instant-run entities from every base pipe that implements InstantRunnable and skips
   * pipes whose conversion returns null. The list is empty when the pipe manager is not yet set.
   */
  @Override
  public ArrayList<InstantEntity> getInstantRunnable() {
    ArrayList<InstantEntity> list = new ArrayList<>();

    if (mPipeManager != null) {
      for (BasePipe bp : mPipeManager.getAllPipes()) {
        if (bp instanceof InstantRunnable) {
          for (Pipe op : ((InstantRunnable) bp).getInstantRunnables()) {
            InstantEntity entity = op.toInstantRun();
            if (entity != null) {
              list.add(entity);
            }
          }
        }
      }
    }

    return list;
  }

  @Override
  public int getTextColor() {
    return textColor;
  }

  @Override
  public View getContentView() {
    return findViewById(R.id.touchView);
  }

  protected Typeface getInputTypeface() {
    return getTypeface();
  }

  @Override
  public void updateInstantRuns() {
    // Refreshes base pipe 5, assuming the pipe manager exists and holds that id.
    mPipeManager.getBasePipeById(5).refresh();
  }
}
