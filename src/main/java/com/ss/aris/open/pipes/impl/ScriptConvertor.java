package com.ss.aris.open.pipes.impl;

import com.ss.aris.open.pipes.pri.PRI;

/**
 * Builds the script that runs a pipe: "pipe://id=ID/exe=EXECUTABLE".
 */
public class ScriptConvertor {

    public static String getScript(int id, String executable) {
        // PRI URL-encodes the executable, so a "/" in it cannot start a new segment.
        return new PRI("pipe").addId(id).addExecutable(executable).toString();
    }
}
