package com.ss.arison;

import com.ss.arison.multiple.AppDrawerPipe;
import com.ss.arison.multiple.Switch2KeyboardPipe;
import com.ss.arison.multiple.ThemesPipe;
import com.ss.arison.multiple.WallpaperPipe;
import com.ss.arison.pipes.HelpPipe;
import com.ss.arison.pipes.developer.BarPipe;
import com.ss.arison.pipes.developer.DeveloperPipe;
import com.ss.arison.pipes.developer.EndWithPipe;
import com.ss.arison.pipes.developer.ImagePipe;
import com.ss.arison.pipes.developer.JArrayPipe;
import com.ss.arison.pipes.developer.JGetPipe;
import com.ss.arison.pipes.developer.ReplacePipe;
import com.ss.arison.pipes.developer.SplitPipe;
import com.ss.arison.pipes.developer.SubStringPipe;
import com.ss.arison.plugins.PluginsPipe;
import com.ss.arison.tutorial.AddNewWindowPipe;

import indi.shinado.piping.pipes.IPipesLoader;
import indi.shinado.piping.pipes.core.AbsPipeManager;
import indi.shinado.piping.pipes.impl.action.text.InstantRunPipe;
import indi.shinado.piping.pipes.impl.manage.AliasPipe;
import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe;
import indi.shinado.piping.pipes.impl.search.web.WebSearchPipe;

/**
 * The pipes of the terminal launcher (BaseTerminalLauncher.providePipesLoader): apps (2), web
 * search (4), instant runs (5), aliases and dock items (18), the widget windows (58: the
 * "add new window" picker, the start-up items and the themes run it with "?widgetId=N"), the
 * "add new window" picker (59), the developer pipes (90-98), help on the pipe before it (99), and
 * the dock's own pipes, hidden from the results: the themes (19), the app drawer (103), back to the
 * keyboard (104) and the wallpaper (105).
 */
public class TerminalPipesLoader implements IPipesLoader {

    @Override
    public void load(AbsPipeManager pipeManager) {
        // Other code looks pipes up by these ids. BaseAppDrawerLauncher takes apps from 2 and
        // seeds the dock with 103, 19, 105 and 104, so changing an id means changing those lookups
        // too.
        pipeManager.addPipe(new ApplicationPipe(2));
        pipeManager.addPipe(new WebSearchPipe(4));
        pipeManager.addPipe(new InstantRunPipe(InstantRunPipe.ID));
        pipeManager.addPipe(new AliasPipe(AliasPipe.ID));
        pipeManager.addPipe(new PluginsPipe(58));
        pipeManager.addPipe(new AddNewWindowPipe(59));

        pipeManager.addPipe(new DeveloperPipe(90));
        pipeManager.addPipe(new EndWithPipe(91));
        pipeManager.addPipe(new JArrayPipe(92));
        pipeManager.addPipe(new SplitPipe(93));
        pipeManager.addPipe(new ImagePipe(94));
        pipeManager.addPipe(new JGetPipe(95));
        pipeManager.addPipe(new BarPipe(96));
        pipeManager.addPipe(new ReplacePipe(97));
        pipeManager.addPipe(new SubStringPipe(98));
        pipeManager.addPipe(new HelpPipe(99));

        // These four are the dock's own pipes.
        pipeManager.addPipe(new ThemesPipe(19));
        pipeManager.addPipe(new AppDrawerPipe(103));
        pipeManager.addPipe(new Switch2KeyboardPipe(104));
        pipeManager.addPipe(new WallpaperPipe(105));
    }
}
