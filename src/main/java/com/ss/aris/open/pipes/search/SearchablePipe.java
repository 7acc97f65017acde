package com.ss.aris.open.pipes.search;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * A pipe with many items (apps, aliases, widgets...), put in by {@link #load} with
 * {@link #putItemInMap}; the items whose display name holds the typed body are its results.
 */
public abstract class SearchablePipe extends BasePipe {

    private final ArrayList<Pipe> items = new ArrayList<>();

    public SearchablePipe(int id) {
        super(id);
    }

    protected void putItemInMap(Pipe pipe) {
        // An item that already has a base pipe keeps it; only items without one are tied to this
        // pipe.
        if (pipe.getBasePipe() == null) pipe.setBasePipe(this);
        items.add(pipe);
    }

    protected void removeItemInMap(Pipe pipe) {
        items.remove(pipe);
    }

    /** every item, in the order they were put in */
    public ArrayList<Pipe> getAll() {
        return new ArrayList<>(items);
    }

    @Override
    public void refresh() {
        items.clear();
        super.refresh();
    }

    @Override
    public void search(String input, int index, Pipe previous, SearchResultCallback callback) {
        Instruction instruction = new Instruction(input);
        // Results come out in Pipe's own ordering, and two results that compare as equal are kept
        // only once.
        TreeSet<Pipe> results = new TreeSet<>();
        String body = instruction.body.toLowerCase();
        // An empty body matches nothing, but the callback is still called, with an empty set.
        if (!body.isEmpty()) {
            for (Pipe item : items) {
                // The match is a case-insensitive substring match: "sett" finds "Settings", and so
                // does "INGS".
                if (item.getDisplayName().toLowerCase().contains(body)) {
                    Pipe pipe = new Pipe(item);
                    pipe.setInstruction(instruction);
                    results.add(pipe);
                }
            }
        }
        callback.onSearchResult(results, instruction);
    }
}
