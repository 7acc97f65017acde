/*
 * Filters a serialized pipe array from the previous pipe, keeping the pipes whose executable name
 * ends with the first parameter. The input string is parsed into a PipeArray and its scripts are
 * turned into pipes through the pipe manager. The matches are collected into a new PipeArray, and
 * its string form is output.
 */
package com.ss.arison.pipes.developer;

import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.entity.PipeArray;
import com.ss.aris.open.pipes.impl.ScriptExecutor;

import indi.shinado.piping.pipes.core.AbsPipeManager;

public class EndWithPipe extends AbsDeveloperPipe {

    public EndWithPipe(int id) {
        super(id);
    }

    @Override
    public void acceptInput(Pipe previous, String result, Pipe.PreviousPipes allPrevious, OutputCallback callback) {

        Instruction instruction = previous.getInstruction();

        if (instruction.isParamsEmpty()) {
            callback.onOutput("no parameter.");
            return;
        }

        String param = instruction.params[0];

        try {
            PipeArray input = PipeArray.from(result);
            PipeArray filtered = new PipeArray();

            AbsPipeManager manager = (AbsPipeManager) getPipeManager();
            for (Pipe pipe : ScriptExecutor.toPipes(manager, input.scripts)) {
                String name = pipe.getExecutable();

                // A | splits the parameter into alternative suffixes, so with jpg|png a name
                // ending in .png matches; add runs once for each suffix that matches.
                if (param.contains("|")) {
                    String[] suffixes = param.split("\\|");
                    for (String suffix : suffixes) {
                        if (name.endsWith(suffix)) {
                            filtered.add(pipe);
                        }
                    }
                } else {
                    if (name.endsWith(param)) filtered.add(pipe);
                }


            }

            callback.onOutput(filtered.toString());
        } catch (Exception e) {
            // Any failure while parsing or filtering ends up here and is reported as input that is
            // not an array.
            callback.onOutput("input " + result + " is not an array. ");
        }

    }

    @Override
    public String getDisplayName() {
        return "endsWith";
    }

}
