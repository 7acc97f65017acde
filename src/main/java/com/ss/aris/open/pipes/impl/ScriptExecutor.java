package com.ss.aris.open.pipes.impl;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;

import java.util.ArrayList;
import java.util.List;

import indi.shinado.piping.pipes.core.AbsPipeManager;

/**
 * Resolves scripts ("pipe://id=ID/exe=...") to the pipe items they stand for.
 */
public class ScriptExecutor {

    /**
     * The item of the pipe with the script's id that the script names, or null when there is
     * no such pipe or item.
     */
    public static Pipe convert(AbsPipeManager manager, String script) {
        PRI pri = PRI.parse(script);
        // Text that is not a script gives null rather than an exception.
        if (pri == null) return null;
        // A script without id= looks up id 0.
        BasePipe basePipe = manager.getBasePipeById(pri.getId());
        if (basePipe == null) return null;
        // The whole script goes to the base pipe, which reads its own values from it.
        return basePipe.getByValue(script);
    }

    /**
     * The items of the scripts that resolve, in their order.
     */
    public static List<Pipe> toPipes(AbsPipeManager manager, Iterable<String> scripts) {
        List<Pipe> pipes = new ArrayList<>();
        for (String script : scripts) {
            Pipe pipe = convert(manager, script);
            // Scripts that do not resolve are dropped, so the list can be shorter than the input.
            if (pipe != null) pipes.add(pipe);
        }
        return pipes;
    }
}
