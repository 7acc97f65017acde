/*
 * Parses the previous pipe's output as a JSON object and outputs the value stored under the key
 * given as the first parameter; extra parameters are ignored.
 */
package com.ss.arison.pipes.developer;

import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

import org.json.JSONException;
import org.json.JSONObject;

public class JGetPipe extends AbsDeveloperPipe {

    public JGetPipe(int id) {
        super(id);
    }

    @Override
    public void acceptInput(Pipe previous, String result, Pipe.PreviousPipes allPrevious, OutputCallback callback) {

        Instruction instruction = previous.getInstruction();

        if (instruction.isParamsEmpty()) {
            callback.onOutput("parameter is empty");
            return;
        }

        String param = instruction.params[0];
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Throws JSONException when the key is absent, so a missing key outputs an error
            // message rather than an empty string.
            String s = jsonObject.getString(param);
            callback.onOutput(s);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onOutput(e.getMessage());
        }
    }

    @Override
    public String getDisplayName() {
        return "JGET";
    }

}
