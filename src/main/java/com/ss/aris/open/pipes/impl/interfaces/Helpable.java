package com.ss.aris.open.pipes.impl.interfaces;

/**
 * A pipe with a help page.
 */
public interface Helpable {

    /** the address of the help page */
    String getHelp();
}
