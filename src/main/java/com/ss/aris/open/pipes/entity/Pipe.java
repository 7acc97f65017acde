/*
 * Models one result item and the chain it sits in. A BasePipe creates items, search attaches the
 * instruction, and setPrevious links an item to the item found for the part before it, so
 * BasePipe.startExecution can walk the chain oldest first. Items are ordered for TreeSet results,
 * and only the id, name and executable go through a Parcel.
 */
package com.ss.aris.open.pipes.entity;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.impl.ScriptConvertor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import indi.shinado.piping.pipes.impl.action.text.InstantEntity;

/**
 * One result item: a command of a {@link BasePipe} with its display name and executable (an app's
 * "package,activity", a widget query, a script...). A pipe found for a chained input also carries
 * the pipes before it and the instruction it was found with.
 */
public class Pipe implements Parcelable, Comparable<Pipe> {

    private int id;
    private String displayName = "";
    private String executable = "";
    private Instruction instruction;
    private BasePipe basePipe;
    /**
     * Starts as an empty chain, so getPrevious().get() is null for a pipe run alone, and
     * startExecution executes it directly.
     */
    private PreviousPipes previous = new PreviousPipes(Collections.<Pipe>emptyList());

    public Pipe(int id) {
        this.id = id;
    }

    public Pipe(int id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public Pipe(int id, String displayName, String executable) {
        this(id, displayName);
        this.executable = executable;
    }

    /**
     * Assigns references, so the copy shares the source's Instruction, base pipe and chain objects
     * instead of holding its own.
     */
    public Pipe(Pipe pipe) {
        this(pipe.id, pipe.displayName, pipe.executable);
        this.instruction = pipe.instruction;
        this.basePipe = pipe.basePipe;
        this.previous = pipe.previous;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. The instruction, base pipe and
     * chain are not parcelled, so a restored pipe has none of them, and startExecution does
     * nothing until setBasePipe is called.
     */
    protected Pipe(Parcel in) {
        this(in.readInt(), in.readString(), in.readString());
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExecutable() {
        return executable;
    }

    public void setExecutable(String executable) {
        this.executable = executable;
    }

    public Instruction getInstruction() {
        return instruction;
    }

    public void setInstruction(Instruction instruction) {
        this.instruction = instruction;
    }

    public BasePipe getBasePipe() {
        return basePipe;
    }

    public void setBasePipe(BasePipe basePipe) {
        this.basePipe = basePipe;
    }

    /**
     * The pipes before this one in a chain; get() is the nearest, null when there is none.
     */
    public PreviousPipes getPrevious() {
        return previous;
    }

    /**
     * Builds a new list from the given pipe's own chain followed by that pipe. With a standing
     * alone, b.setPrevious(a) gives [a], and c.setPrevious(b) gives [a, b] with get() returning b.
     * A null argument resets the chain to empty.
     */
    public void setPrevious(Pipe pipe) {
        List<Pipe> list = new ArrayList<>();
        if (pipe != null) {
            list.addAll(pipe.previous.getAll());
            list.add(pipe);
        }
        this.previous = new PreviousPipes(list);
    }

    public boolean hasResult() {
        return basePipe != null && basePipe.hasResult(this);
    }

    public Drawable getIconDrawable() {
        return basePipe == null ? null : basePipe.getIcon(this);
    }

    public InstantEntity toInstantRun() {
        return new InstantEntity(ScriptConvertor.getScript(id, executable), displayName,
                basePipe == null ? "" : basePipe.getDisplayName());
    }

    public void startExecution() {
        if (basePipe != null) {
            basePipe.startExecution(this);
        }
    }

    /**
     * Compares the name first, ignoring case, then the id, then the executable. A TreeSet
     * therefore treats two items as one only when all three match, so "Camera" and "camera" with
     * the same id and executable collapse into a single result.
     */
    @Override
    public int compareTo(Pipe o) {
        int c = String.CASE_INSENSITIVE_ORDER.compare(displayName, o.displayName);
        if (c == 0) c = Integer.compare(id, o.id);
        if (c == 0) c = executable.compareTo(o.executable);
        return c;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(displayName);
        dest.writeString(executable);
    }

    public static final Creator<Pipe> CREATOR = new Creator<Pipe>() {
        @Override
        public Pipe createFromParcel(Parcel in) {
            return new Pipe(in);
        }

        @Override
        public Pipe[] newArray(int size) {
            return new Pipe[size];
        }
    };

    /**
     * The chain before a pipe, oldest first.
     */
    public static class PreviousPipes {

        private final List<Pipe> pipes;

        public PreviousPipes(List<Pipe> pipes) {
            this.pipes = pipes;
        }

        public Pipe get() {
            return pipes.isEmpty() ? null : pipes.get(pipes.size() - 1);
        }

        public List<Pipe> getAll() {
            return pipes;
        }
    }
}
