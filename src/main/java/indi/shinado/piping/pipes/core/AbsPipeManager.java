package indi.shinado.piping.pipes.core;

import android.content.Context;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.ScriptExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.pipes.IPipesLoader;
import indi.shinado.piping.pipes.impl.manage.AliasPipe;

/**
 * The registry of the console's pipes. The launcher types a line into {@link #search}, shows the
 * results, and runs the one picked with {@link Pipe#startExecution()}; output reaches the console
 * through {@link Console#input(String)}.
 */
public abstract class AbsPipeManager {

    public interface OnResultsListener {
        /**
         * @param results best match first; empty when nothing matches
         */
        void onResults(List<Pipe> results, Instruction instruction);
    }

    protected final Context context;
    protected final Console console;
    protected final InternalConfigs configurations;
    private final IPipesLoader loader;
    private final Map<Integer, BasePipe> pipes = new LinkedHashMap<>();

    public AbsPipeManager(Context context, Console console, InternalConfigs configurations, IPipesLoader loader) {
        this.context = context;
        this.console = console;
        this.configurations = configurations;
        this.loader = loader;
    }

    /**
     * (Re)registers the loader's pipes and loads their items.
     */
    public void start() {
        pipes.clear();
        loader.load(this);
        for (BasePipe pipe : new ArrayList<>(pipes.values())) {
            pipe.load(null, new BasePipe.OnItemsLoadedListener() {
                @Override
                public void onItemsLoaded(BasePipe pipe, int tag) {
                }
            }, 0);
        }
    }

    public void addPipe(BasePipe pipe) {
        pipe.setup(this, context, console, configurations);
        pipes.put(pipe.getId(), pipe);
    }

    public BasePipe getBasePipeById(int id) {
        return pipes.get(id);
    }

    public abstract Collection<BasePipe> getAllPipes();

    protected Collection<BasePipe> pipes() {
        return pipes.values();
    }

    /**
     * The item a script ("pipe://id=ID/exe=...") stands for, or null.
     */
    public Pipe getPipeByScript(String script) {
        return ScriptExecutor.convert(this, script);
    }

    /**
     * Keeps the pipe as an alias (a dock item).
     */
    public void addAlias(Pipe pipe) {
        BasePipe alias = getBasePipeById(AliasPipe.ID);
        if (alias instanceof AliasPipe) ((AliasPipe) alias).add(pipe);
    }

    public void removeFromFolder(Pipe pipe) {
        BasePipe alias = getBasePipeById(AliasPipe.ID);
        if (alias instanceof AliasPipe) ((AliasPipe) alias).remove(pipe);
    }

    /**
     * Searches every pipe for each part of a chain "a->b->c". The results are those of the last
     * part, each linked to the best result of the part before it; nothing when a part has none.
     */
    public void search(String input, OnResultsListener listener) {
        String[] parts = Instruction.split(input);
        Pipe previous = null;
        List<Pipe> results = Collections.emptyList();
        for (int i = 0; i < parts.length; i++) {
            results = searchPart(parts[i].trim(), i, previous, new Instruction(parts[i]));
            if (results.isEmpty()) break;
            previous = results.get(0);
        }
        listener.onResults(results, new Instruction(input));
    }

    private List<Pipe> searchPart(String part, int index, final Pipe previous, final Instruction instruction) {
        final List<Pipe> results = new ArrayList<>();
        for (BasePipe basePipe : pipes.values()) {
            basePipe.search(part, index, previous, new BasePipe.SearchResultCallback() {
                @Override
                public void onSearchResult(TreeSet<Pipe> found, Instruction ins) {
                    if (found == null) return;
                    for (Pipe pipe : found) {
                        if (pipe == null) continue;
                        Pipe result = new Pipe(pipe);
                        result.setInstruction(ins == null ? instruction : ins);
                        result.setPrevious(previous);
                        results.add(result);
                    }
                }
            });
        }

        final String body = instruction.body.toLowerCase();
        Collections.sort(results, new Comparator<Pipe>() {
            @Override
            public int compare(Pipe a, Pipe b) {
                int c = Integer.compare(rank(a, body), rank(b, body));
                return c != 0 ? c : a.compareTo(b);
            }
        });
        return results;
    }

    /** 0 for a name equal to the body, 1 for one starting with it, 2 otherwise */
    private static int rank(Pipe pipe, String body) {
        String name = pipe.getDisplayName().toLowerCase();
        return name.equals(body) ? 0 : name.startsWith(body) ? 1 : 2;
    }
}
