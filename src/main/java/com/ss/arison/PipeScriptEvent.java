package com.ss.arison;

/**
 * Asks the launcher to run the pipe of a script, e.g. "pipe://id=58/exe=?widgetId=3".
 */
public class PipeScriptEvent {

    /**
     * The script is held as given; parsing it is left to the receiver.
     */
    private final String script;

    public PipeScriptEvent(String script) {
        this.script = script;
    }

    public String getScript() {
        return script;
    }
}
