/*
 * Splits the previous pipe's output by the first parameter. With only that parameter, each piece
 * is output on its own line. Further parameters pick pieces by index and join them with
 * semicolons.
 */
package com.ss.arison.pipes.developer;

import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

public class SplitPipe extends AbsDeveloperPipe {

    public SplitPipe(int id) {
        super(id);
    }

    @Override
    public void acceptInput(Pipe previous, String result, Pipe.PreviousPipes allPrevious, OutputCallback callback) {

        Instruction instruction = previous.getInstruction();
        // With no parameters there is nothing to split by, and the usage message below is output.
        String[] split = instruction.isParamsEmpty() ? null : result.split(instruction.params[0]);
        String message;

        if (instruction.params.length == 1) {
            StringBuilder sb = new StringBuilder();
            for (String s : split) {
                sb.append(s).append("\n");
            }
            message = sb.toString();
        } else if (instruction.params.length >= 2 ) {
            try {
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i < instruction.params.length; i++) {
                    // Example: "a,b,c" with , 0 2 gives "a;c;". A non-numeric or out-of-range
                    // index outputs the exception message.
                    sb.append(split[Integer.parseInt(instruction.params[i])]).append(";");
                }
                callback.onOutput(sb.toString());
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
                message = ex.getMessage();
            }
        } else {
            message = "Please use <split [keyword] [index]> to split a string.\nFor instance, <split , 0> to get first string split by ,";
        }

        callback.onOutput(message);
    }

    @Override
    public String getDisplayName() {
        return "SPLIT";
    }

}
