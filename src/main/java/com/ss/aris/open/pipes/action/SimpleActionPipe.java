package com.ss.aris.open.pipes.action;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.search.translator.AbsTranslator;

import java.util.TreeSet;

/**
 * A pipe that is one action, found by its display name: typing a part of the name gives the
 * pipe as a result, and running it does the action (doExecute).
 */
public abstract class SimpleActionPipe extends BasePipe {

    public SimpleActionPipe(int id) {
        super(id);
    }

    /**
     * Does the action and passes its output to callback; the same method serves a run alone, a run
     * at the head of a chain and a run after other pipes.
     */
    protected abstract void doExecute(Pipe pipe, OutputCallback callback);

    /**
     * Whether the action's output is what this pipe hands to the next pipe of a chain.
     */
    protected boolean asOutput() {
        // When false, the pipe heads a chain with an empty output and the action is not done.
        return true;
    }

    /** the drawable resource of the icon, 0 for none */
    public int resolveDefaultIcon(Pipe pipe) {
        return 0;
    }

    /** whether the icon is tinted with the theme colour */
    protected boolean shouldApplyColor() {
        return true;
    }

    /**
     * The pipe when the instruction's body is a part of its display name, otherwise null.
     */
    public Pipe search(Instruction instruction) {
        String name = getDisplayName();
        // An empty body or a null name matches nothing. Otherwise any part of the name matches,
        // ignoring case, e.g. "cam" finds "Camera".
        if (instruction.body.isEmpty() || name == null
                || !name.toLowerCase().contains(instruction.body.toLowerCase())) {
            return null;
        }
        Pipe pipe = getDefaultPipe();
        // The item carries the instruction, with its parameters, that it was found with.
        pipe.setInstruction(instruction);
        return pipe;
    }

    @Override
    public void search(String input, int index, Pipe previous, SearchResultCallback callback) {
        Instruction instruction = new Instruction(input);
        Pipe pipe = search(instruction);
        // The callback always gets a set, empty when nothing matches and never null.
        TreeSet<Pipe> results = new TreeSet<>();
        if (pipe != null) results.add(pipe);
        callback.onSearchResult(results, instruction);
    }

    @Override
    public void load(AbsTranslator translator, OnItemsLoadedListener listener, int tag) {
        // There is nothing to load, so the listener is told at once on the calling thread.
        listener.onItemsLoaded(this, tag);
    }

    @Override
    public Pipe getByValue(String value) {
        // Every script resolves to the one default item; the value is ignored.
        return getDefaultPipe();
    }

    @Override
    public Drawable getIcon(Pipe pipe) {
        int res = resolveDefaultIcon(pipe);
        if (res == 0) return null;
        // mutate gives this drawable its own state, so the colour filter does not reach other uses
        // of the same resource.
        Drawable drawable = context.getDrawable(res).mutate();
        if (shouldApplyColor()) {
            // SRC_IN keeps the icon's shape and replaces its colours with the text colour.
            drawable.setColorFilter(configurations.getTextColor(Color.WHITE), PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    @Override
    protected void execute(Pipe pipe) {
        doExecute(pipe, new OutputCallback() {
            @Override
            public void onOutput(String output) {
                // Run alone, the action's output is typed into the console.
                console.input(output);
            }
        });
    }

    @Override
    public void getOutput(Pipe pipe, OutputCallback callback) {
        if (asOutput()) {
            doExecute(pipe, callback);
        } else {
            callback.onOutput("");
        }
    }

    /**
     * After other pipes the action runs as it does alone; its output goes on.
     */
    @Override
    public void acceptInput(Pipe pipe, String input, Pipe.PreviousPipes previous, OutputCallback callback) {
        // input is ignored and asOutput is not checked here, so after other pipes the action
        // always runs.
        doExecute(pipe, callback);
    }
}
