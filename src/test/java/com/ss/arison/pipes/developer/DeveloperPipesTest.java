/*
 * Runs pipes through a real PipeManager under Robolectric: setUp registers one launchable app with
 * the shadow package manager, builds the manager with a Console that records each line in a list,
 * and starts it. run() clears the records, searches a line, starts the first result and returns
 * the last console line, or null when nothing was printed. The developer pipes respond only after
 * "dddddvlp" has run, so dev() runs that switch in the same manager before each chain, where "->"
 * feeds one stage's output into the next.
 */
package com.ss.arison.pipes.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.pipes.entity.Pipe;
import indi.shinado.piping.pipes.core.AbsPipeManager;
import com.ss.aris.open.pipes.entity.PipeArray;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.arison.TerminalPipesLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.pipes.core.PipeManager;

/**
 * Each job goes through the pipe manager as the launcher drives it: a line is searched, the first
 * result is run, and the console gets the output.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperPipesTest {

    /**
     * Lines the console received since run() last cleared it.
     */
    private final List<String> console = new ArrayList<>();
    /**
     * run() reads this list right after search returns, so the search callback has to fire before
     * search returns.
     */
    private final List<Pipe> results = new ArrayList<>();
    private Application app;
    private PipeManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A ResolveInfo for the MAIN/LAUNCHER intent makes the notes app visible to the app
        // search, with "Notes" as its display name.
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "org.example.notes";
        notes.activityInfo.name = "org.example.notes.MainActivity";
        notes.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), notes);

        // The anonymous Console returns the manager field, which is assigned only once this
        // constructor returns, so getPipeManager gives null while the manager is being built.
        manager = new PipeManager(app, new Console() {
            public void input(String text) { console.add(text); }
            public void input(String text, OnMessageDisplayedCallback callback) { console.add(text); }
            public void clear() { console.clear(); }
            public AbsPipeManager getPipeManager() { return manager; }
        }, new InternalConfigs(app), new TerminalPipesLoader());
        // start() has to run before any search.
        manager.start();
    }

    /** types the line, runs the first result and returns the console's last line */
    private String run(String line) {
        console.clear();
        results.clear();
        // The instruction argument is ignored; all found pipes are kept in order and only the
        // first is executed.
        manager.search(line, (found, instruction) -> results.addAll(found));
        if (!results.isEmpty()) results.get(0).startExecution();
        // Only the last line is returned; earlier lines printed by the same run are dropped.
        return console.isEmpty() ? null : console.get(console.size() - 1);
    }

    private String dev(String chain) {
        // The switch runs first, then the chain with "developer" as its first stage output; for
        // example SPLIT e on "developer" prints d, v, lop and r.
        run("dddddvlp");
        return run("dddddvlp->" + chain);
    }

    @Test
    public void developerSwitchShowsTheDeveloperPipes() {
        // Before the switch has run, the chain prints nothing, so run returns null.
        assertNull(run("dddddvlp->SPLIT e"));
        String out = run("dddddvlp");
        assertTrue(out, out.startsWith("You are now a developer. Plugins available:\n"));
        assertTrue(out, out.contains("endsWith\n") && out.contains("subString\n") && out.contains("JGET\n"));
        // Split at each e, the word "developer" gives d, v, lop and r, one per line.
        assertEquals("d\nv\nlop\nr\n", run("dddddvlp->SPLIT e"));
    }

    @Test
    public void appIsFoundByPartOfItsNameAndStarted() {
        run("ote");
        assertEquals("Notes", results.get(0).getDisplayName());
        assertEquals("org.example.notes,org.example.notes.MainActivity", results.get(0).getExecutable());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("org.example.notes", "org.example.notes.MainActivity"), started.getComponent());
    }

    @Test
    public void endsWithFiltersThePipesOfTheInput() throws Exception {
        run("dddddvlp");
        // The output is a pipe array that PipeArray.from parses back; its single script must
        // resolve through getPipeByScript to the notes app.
        PipeArray kept = PipeArray.from(run("notes->endsWith Activity|x"));
        assertEquals(1, kept.scripts.size());
        assertEquals("org.example.notes", manager.getPipeByScript(kept.scripts.get(0)).getExecutable().split(",")[0]);
        // With no pipe matching, the array prints as [].
        assertEquals("[]", run("notes->endsWith Nope"));
    }

    @Test
    public void jarrayPicksAnElementOrFields() {
        // -0 picks the last element and 1 the second; field names instead turn each object into a
        // list of its values as strings, so v=1 becomes "1".
        assertEquals("c", dev("REPLACE developer [\"a\",\"b\",\"c\"]->JARRAY -0"));
        assertEquals("b", dev("REPLACE developer [\"a\",\"b\",\"c\"]->JARRAY 1"));
        assertEquals("[[\"x\",\"1\"]]", dev("REPLACE developer [{\"n\":\"x\",\"v\":1}]->JARRAY n v"));
    }

    @Test
    public void splitPicksPiecesByIndex() {
        // Pieces 1 and 2 of d, v, lop, r are kept, each followed by a semicolon: v;lop;.
        assertEquals("v;lop;", dev("SPLIT e 1 2"));
    }

    @Test
    public void imageWrapsAWebAddress() {
        PRI pri = PRI.parse(dev("REPLACE developer https://img.example/a.png->image"));
        assertEquals("com.aris.image", pri.head);
        assertEquals("https://img.example/a.png", pri.getExecutable());
    }

    @Test
    public void jgetReadsAField() {
        assertEquals("aris", dev("REPLACE developer {\"name\":\"aris\"}->JGET name"));
    }

    @Test
    public void barDrawsTwentyCells() {
        // 47 of 100 fills 9 of 20 cells (47 × 20 / 100 = 9.4, cut to 9), and the other 11 are
        // shown empty.
        assertEquals("█████████░░░░░░░░░░░", dev("REPLACE developer 47->BAR"));
    }

    @Test
    public void replaceAndSubString() {
        // Starting from "developer": subString 3 drops the first three characters, and subString 1
        // l runs from index 1 up to the first l at index 4, giving "eve".
        assertEquals("DEVeloper", dev("REPLACE dev DEV"));
        assertEquals("eloper", dev("subString 3"));
        assertEquals("eve", dev("subString 1 l"));
    }

    @Test
    public void pipesReportMissingParametersAndBadInput() {
        assertEquals("parameter is empty", dev("JGET"));
        assertEquals("parameter is empty", dev("JARRAY"));
        assertEquals("no parameter.", dev("endsWith"));
        assertEquals("REPLACE takes 2 parameters", dev("REPLACE x"));
        assertEquals("subString takes either 1 or 2 parameters", dev("subString"));
        assertTrue(dev("SPLIT").startsWith("Please use <split [keyword] [index]>"));
        // endsWith needs a pipe array as input, so the plain word "developer" is refused; likewise
        // JGET and JARRAY need JSON, and BAR cannot parse the word as a number.
        assertEquals("input developer is not an array. ", dev("endsWith x"));
        assertTrue(dev("JGET name").contains("JSONObject"));
        assertTrue(dev("JARRAY 0").contains("JSONArray"));
        assertEquals("For input string: \"developer\"", dev("BAR"));
        assertEquals("error", dev("image"));
        // image prints error both for the plain word and for JSON that is not a web address.
        assertEquals("error", dev("REPLACE developer {\"type\":\"image/png\"}->image"));
    }
}
