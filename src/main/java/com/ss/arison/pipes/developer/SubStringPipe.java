/*
 * Cuts the previous pipe's output with String.substring, taking one parameter as the start or two
 * parameters as start and end.
 */
package com.ss.arison.pipes.developer;

import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

public class SubStringPipe extends AbsDeveloperPipe {

    public SubStringPipe(int id) {
        super(id);
    }

    /**
     * A numeric parameter is used as an index. Any other text becomes the position where it first
     * occurs, or -1 when it is absent.
     */
    private int getIndex (String text, String param) {
        try {
            return Integer.parseInt(param);
        } catch (NumberFormatException e) {
            return text.indexOf(param);
        }
    }

    @Override
    public void acceptInput(Pipe previous, String result, Pipe.PreviousPipes allPrevious, OutputCallback callback) {

        Instruction instruction = previous.getInstruction();
        String message;

        switch (instruction.params.length) {
            case 1:
                try {
                    // Example: "hello world" with world gives "world". Text that is not found
                    // makes the index -1, so substring throws and its message is output.
                    callback.onOutput(result.substring(getIndex(result, instruction.params[0])));
                    return;
                } catch (Exception ex) {
                    message = ex.getMessage();
                }
                break;
            case 2:
                try {
                    // The end position is exclusive: "hello world" with 0 and o gives "hell",
                    // since the first o is at index 4.
                    callback.onOutput(result.substring(getIndex(result, instruction.params[0]), getIndex(result, instruction.params[1])));
                    return;
                } catch (Exception ex) {
                    message = ex.getMessage();
                }
                break;
            default:
                message = "subString takes either 1 or 2 parameters";
        }

        callback.onOutput(message);
    }

    @Override
    public String getDisplayName() {
        return "subString";
    }

}
