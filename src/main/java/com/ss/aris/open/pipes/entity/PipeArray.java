package com.ss.aris.open.pipes.entity;

import com.ss.aris.open.pipes.impl.ScriptConvertor;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * A list of pipe items passed along as text: a JSON array of their scripts.
 */
public class PipeArray {

    public final ArrayList<String> scripts = new ArrayList<>();

    /**
     * @throws JSONException when the text is not a JSON array
     */
    public static PipeArray from(String text) throws JSONException {
        // Throws for text that is not a JSON array.
        JSONArray array = new JSONArray(text);
        PipeArray pipes = new PipeArray();
        for (int i = 0; i < array.length(); i++) {
            pipes.scripts.add(array.getString(i));
        }
        return pipes;
    }

    public void add(Pipe pipe) {
        // Stored as its script so the list can travel as text and be resolved with ScriptExecutor.
        scripts.add(ScriptConvertor.getScript(pipe.getId(), pipe.getExecutable()));
    }

    @Override
    public String toString() {
        // A JSON array of strings, which from reads back.
        return new JSONArray(scripts).toString();
    }
}
