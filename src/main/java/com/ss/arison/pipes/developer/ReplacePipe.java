/*
 * Replaces every literal occurrence of the first parameter with the second in the previous pipe's
 * output; for example, "a-b-c" with - and + gives "a+b+c".
 */
package com.ss.arison.pipes.developer;

import com.ss.aris.open.pipes.entity.Pipe;

public class ReplacePipe extends AbsDeveloperPipe {

    public ReplacePipe(int id) {
        super(id);
    }

    @Override
    public void acceptInput(Pipe previous, String result, Pipe.PreviousPipes allPrevious, OutputCallback callback) {

        String[] params = previous.getInstruction().params;
        // Requires exactly two parameters; any other count outputs the usage message.
        if (params.length != 2) {
            callback.onOutput("REPLACE takes 2 parameters");
            return;
        }

        callback.onOutput(result.replace(params[0], params[1]).toString());
    }

    @Override
    public String getDisplayName() {
        return "REPLACE";
    }

}
