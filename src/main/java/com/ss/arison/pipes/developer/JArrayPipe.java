/*
 * Reads a JSON array from the previous pipe. With one parameter it outputs the element at that
 * index. With more parameters it treats each element as an object and outputs an array of rows,
 * each holding the named fields in parameter order.
 */
package com.ss.arison.pipes.developer;

import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JArrayPipe extends AbsDeveloperPipe {

    public JArrayPipe(int id) {
        super(id);
    }

    @Override
    public void acceptInput(Pipe previous, String result, Pipe.PreviousPipes allPrevious, OutputCallback callback) {

        Instruction instruction = previous.getInstruction();

        if (instruction.isParamsEmpty()) {
            callback.onOutput("parameter is empty");
            return;
        }

        if (instruction.params.length == 1) {
            String param = instruction.params[0];

            try {
                JSONArray jsonArray = new JSONArray(result);

                int index;
                // "-0" is checked first because parseInt reads it as 0; it selects the last
                // element.
                if (param.equals("-0")) {
                    index = jsonArray.length() - 1;
                } else {
                    index = Integer.parseInt(param);

                    // A negative index has length - 1 added to it: with 5 elements, -1 becomes 3
                    // and -2 becomes 2.
                    if (index < 0) {
                        index += jsonArray.length() - 1;
                    }
                }

                String arrayElement = jsonArray.getString(index);
                callback.onOutput(arrayElement);
            } catch (Exception e) {
                // Bad JSON, a non-numeric parameter and an out-of-range index all output the
                // exception message.
                callback.onOutput(e.getMessage());
            }

            return;
        }

        try {
            JSONArray rows = new JSONArray();

            JSONArray jsonArray = new JSONArray(result);

            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray array = new JSONArray();
                for (String param : instruction.params) {
                    // Example: [{"a":"x","b":"y"}] with parameters a b outputs [["x","y"]]. A
                    // missing key or an element that is not an object throws JSONException, which
                    // stops the whole output.
                    array.put(jsonObject.getString(param));
                }

                rows.put(i, array);
            }

            callback.onOutput(rows.toString());
        } catch (JSONException e) {
            callback.onOutput(e.getMessage());
        }
    }

    @Override
    public String getDisplayName() {
        return "JARRAY";
    }

}
