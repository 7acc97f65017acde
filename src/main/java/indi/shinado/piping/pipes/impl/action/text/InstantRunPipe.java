/*
 * Offers each saved instant run, other than the watched folders, as a result for whatever is
 * typed, and runs one by appending the URL-encoded text to the executable of the pipe its script
 * resolves to. load reads the entities from the database into a list that search turns into
 * results. Both execute and acceptInput go through run, which resolves the entity's executable
 * with ScriptExecutor.convert and starts a new Pipe built from that target.
 */
package indi.shinado.piping.pipes.impl.action.text;

import com.activeandroid.query.Select;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.ScriptExecutor;
import com.ss.aris.open.pipes.search.translator.AbsTranslator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Pipe 5: the saved instant runs (e.g. "Google"), offered for whatever is typed. Running one runs
 * its script's item with the typed text, URL-encoded, appended to the executable.
 */
public class InstantRunPipe extends BasePipe {

    public static final int ID = 5;

    /**
     * Replaced on each load and read by search, so before the first load no results are offered.
     */
    private List<InstantEntity> entities = new ArrayList<>();

    public InstantRunPipe(int id) {
        super(id);
    }

    @Override
    public void load(AbsTranslator translator, OnItemsLoadedListener listener, int tag) {
        // The IS NULL branch is needed because in SQL a NULL description never satisfies != and
        // such entities would otherwise be dropped.
        entities = new Select().from(InstantEntity.class)
                .where("description IS NULL OR description != ?", InstantRunFactory.TYPE_WATCH)
                .orderBy("idx").execute();
        listener.onItemsLoaded(this, tag);
    }

    @Override
    public void search(String input, int index, Pipe previous, SearchResultCallback callback) {
        Instruction instruction = new Instruction(input);
        TreeSet<Pipe> results = new TreeSet<>();
        // Results appear only for the first segment (index 0) and only once text is typed; an
        // entity named "Maps" with input "cafe" gives a result titled "Maps cafe" carrying the
        // entity's executable.
        if (index == 0 && !input.isEmpty()) {
            for (InstantEntity entity : entities) {
                Pipe pipe = new Pipe(getId(), entity.name + " " + input, entity.executable);
                pipe.setBasePipe(this);
                results.add(pipe);
            }
        }
        callback.onSearchResult(results, instruction);
    }

    @Override
    protected void execute(Pipe pipe) {
        run(pipe, pipe.getInstruction().input);
    }

    @Override
    public void acceptInput(Pipe pipe, String input, Pipe.PreviousPipes previous, OutputCallback callback) {
        run(pipe, input);
    }

    private void run(Pipe pipe, String text) {
        Pipe target = ScriptExecutor.convert(getPipeManager(), pipe.getExecutable());
        // An executable that resolves to no pipe runs nothing.
        if (target == null) return;
        Pipe query = new Pipe(target);
        try {
            // Example: a target executable ending in "?q=" and text " a b " gives "...?q=a+b",
            // since trim drops the outer spaces and URLEncoder turns the inner space into a plus.
            query.setExecutable(target.getExecutable() + URLEncoder.encode(text.trim(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this path is not expected;
            // the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        query.startExecution();
    }

    @Override
    public void getOutput(Pipe pipe, OutputCallback callback) {
        // The output is the instruction's typed input, not the entity's executable.
        callback.onOutput(pipe.getInstruction().input);
    }

    @Override
    public Pipe getByValue(String value) {
        // Instant-run results are not looked up by value.
        return null;
    }
}
