/*
 * Extends the dock contract with setters for hits, applied themes, coins and executions, plus tab
 * creation from a view and pipe and console attachment.
 */
package com.ss.arison.a3is;

import android.view.View;

import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.console.impl.ITab;
import com.ss.aris.open.pipes.entity.Pipe;

public interface ConsoleDock extends Dock {

    void setHits(int hits);
    void setAppliedThemes(int appliedThemes);
    void setCoins(int coins);
    ITab createTab(View view, Pipe pipe);
    void setConsole(AdvanceConsole console);

    void setExecutions(int executions);
}
