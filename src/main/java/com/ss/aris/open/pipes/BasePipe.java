package com.ss.aris.open.pipes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.icons.FolderItemLayout;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.search.translator.AbsTranslator;

import java.util.List;
import java.util.TreeSet;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.pipes.core.AbsPipeManager;

/**
 * A command of the console. The pipe manager registers it under its id, hands it the context,
 * console and settings, asks it for the items matching an input (search) and runs the item the
 * user picks. A pipe run alone is executed; a pipe at the end of a chain "a->b" is given the
 * output of the pipes before it (acceptInput), and what it outputs is typed into the console.
 */
public abstract class BasePipe {

    /**
     * Carries a pipe's output; in a chain it passes each pipe's output on to the next one.
     */
    public interface OutputCallback {
        void onOutput(String output);
    }

    /**
     * tag is the value given to load, handed back as it is.
     */
    public interface OnItemsLoadedListener {
        void onItemsLoaded(BasePipe pipe, int tag);
    }

    public interface SearchResultCallback {
        /**
         * @param results null or empty when nothing matches
         */
        void onSearchResult(TreeSet<Pipe> results, Instruction instruction);
    }

    /**
     * The id the manager registers this pipe under; scripts name it as id=N.
     */
    private final int id;
    /**
     * These stay null until the manager calls setup.
     */
    private AbsPipeManager pipeManager;
    protected Context context;
    protected Console console;
    protected InternalConfigs configurations;

    public BasePipe(int id) {
        this.id = id;
    }

    /**
     * Called by the pipe manager when it registers this pipe.
     */
    public void setup(AbsPipeManager pipeManager, Context context, Console console, InternalConfigs configurations) {
        this.pipeManager = pipeManager;
        this.context = context;
        this.console = console;
        this.configurations = configurations;
    }

    public int getId() {
        return id;
    }

    /**
     * Empty by default, and SimpleActionPipe.search matches nothing for an empty name.
     */
    public String getDisplayName() {
        return "";
    }

    public AbsPipeManager getPipeManager() {
        return pipeManager;
    }

    public Console getConsole() {
        return console;
    }

    /**
     * Returns a new item on every call, with this pipe's id and name, an empty executable and a
     * link back to this pipe.
     */
    public Pipe getDefaultPipe() {
        Pipe pipe = new Pipe(id, getDisplayName());
        pipe.setBasePipe(this);
        return pipe;
    }

    /**
     * Loads the items again.
     */
    public void refresh() {
        // load must accept a null translator here; the result is ignored and the tag is 0.
        load(null, new OnItemsLoadedListener() {
            @Override
            public void onItemsLoaded(BasePipe pipe, int tag) {
            }
        }, 0);
    }

    /**
     * Null by default, meaning no icon.
     */
    public Drawable getIcon(Pipe pipe) {
        return null;
    }

    /**
     * Shows the item's icon in a dock cell.
     *
     * @param color the dock's theme colour, for pipes that draw their icon in it
     */
    public void displayIcon(Pipe pipe, FolderItemLayout view, int color) {
        // color is not used here; a null drawable clears the cell's icon.
        view.getIconView().setImageDrawable(getIcon(pipe));
    }

    /**
     * Whether running the item shows results of its own instead of an output.
     */
    public boolean hasResult(Pipe pipe) {
        return false;
    }

    /**
     * Runs the item: alone, it is executed; after other pipes, the output of the chain before it
     * is its input, and its own output goes to the console.
     */
    public void startExecution(final Pipe pipe) {
        // Counted before running, so a run that fails still counts.
        ExecutionStatistics.getInstance(context).add(pipe);
        final Pipe.PreviousPipes previous = pipe.getPrevious();
        // With no pipe before it, the item runs alone and execute decides where the output goes.
        if (previous.get() == null) {
            execute(pipe);
            return;
        }

        // Starts from the nearest pipe before this one, which outputOf walks back to the head of
        // the chain. For a chain a, b before c: a gives its output, b takes it, and c takes b's
        // output.
        outputOf(previous.getAll(), previous.getAll().size() - 1, new OutputCallback() {
            @Override
            public void onOutput(String output) {
                acceptInput(pipe, output, previous, new OutputCallback() {
                    @Override
                    public void onOutput(String result) {
                        // Only the end of the chain types into the console; the pipes before it
                        // only pass their output on.
                        console.input(result);
                    }
                });
            }
        });
    }

    /**
     * The output of chain[index]: its own output at the head of the chain, otherwise what it makes
     * of the output before it.
     */
    private static void outputOf(final List<Pipe> chain, final int index, final OutputCallback callback) {
        // Recurses once for each pipe before index, and index must be within the chain.
        final Pipe pipe = chain.get(index);
        if (index == 0) {
            pipe.getBasePipe().getOutput(pipe, callback);
            return;
        }

        outputOf(chain, index - 1, new OutputCallback() {
            @Override
            public void onOutput(String output) {
                // Each pipe is given its own chain before it, not the whole chain.
                pipe.getBasePipe().acceptInput(pipe, output, pipe.getPrevious(), callback);
            }
        });
    }

    /**
     * Runs the item on the output of the pipes before it.
     *
     * @param pipe  the item, found with its own instruction (parameters)
     * @param input the output of the previous pipe
     */
    public abstract void acceptInput(Pipe pipe, String input, Pipe.PreviousPipes previous, OutputCallback callback);

    /**
     * What the item outputs when it heads a chain.
     */
    public abstract void getOutput(Pipe pipe, OutputCallback callback);

    /**
     * The item a script (a PRI of this pipe) stands for, or null.
     */
    public abstract Pipe getByValue(String value);

    /**
     * Loads the items this pipe offers, then tells the listener with the same tag; translator may
     * be null.
     */
    public abstract void load(AbsTranslator translator, OnItemsLoadedListener listener, int tag);

    /**
     * Reports the items matching one part of the input line.
     *
     * @param input    the part of the line for this pipe, e.g. "SPLIT , 0"
     * @param index    the position of that part in the chain
     * @param previous the pipe found for the part before it, or null
     */
    public abstract void search(String input, int index, Pipe previous, SearchResultCallback callback);

    /**
     * Runs the item alone; startExecution calls it only when no pipe comes before it.
     */
    protected abstract void execute(Pipe pipe);
}
