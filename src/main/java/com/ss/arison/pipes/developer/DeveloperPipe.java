/*
 * Switches the launcher into developer mode when the exact keyword dddddvlp is searched and
 * executed. load must run first, because it builds the single DEVELOPER entry that search returns
 * for that keyword; any other input gets a null result set along with the parsed instruction.
 * Executing the entry turns the developer flag on, which makes the AbsDeveloperPipe subclasses
 * searchable. It then writes their display names to the console, one per line.
 */
package com.ss.arison.pipes.developer;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.interfaces.Helpable;
import com.ss.aris.open.pipes.search.translator.AbsTranslator;

import indi.shinado.piping.pipes.core.PipeManager;

import java.util.List;
import java.util.TreeSet;

public class DeveloperPipe extends BasePipe implements Helpable{

    
    /**
     * Created by load and null until then.
     */
    private Pipe developerPipe;

    public DeveloperPipe(int id) {
        super(id);
    }

    @Override
    public void acceptInput(Pipe previous, String result, Pipe.PreviousPipes allPrevious, OutputCallback callback) {

    }

    @Override
    protected void execute(Pipe pipe) {
        configurations.setDeveloper(true);

        // Assumes the pipe manager is a PipeManager; if it is not, the cast throws
        // ClassCastException.
        List<BasePipe> basePipes = ((PipeManager)getPipeManager()).getAllPipes();
        StringBuilder pipeNames = new StringBuilder();
        for (BasePipe basePipe : basePipes) {
            if (basePipe instanceof AbsDeveloperPipe) {
                AbsDeveloperPipe developerPipe = (AbsDeveloperPipe)basePipe;
                pipeNames.append(developerPipe.getDisplayName()).append("\n");
            }
        }

        getConsole().input("You are now a developer. Plugins available:\n" + pipeNames.toString() + "\nFor more information, please use dddddvlp->help");

    }

    @Override
    public Pipe getByValue(String value) {
        return null;
    }

    @Override
    public String getHelp() {
        return "https://docs.example/di-qi-zhang-ff1a-kai-fa-zhe-mo-shi.html";
    }

    @Override
    public void getOutput(Pipe pipe, OutputCallback callback) {
        callback.onOutput("developer");
    }

    @Override
    public void load(AbsTranslator translator, OnItemsLoadedListener listener, int tag) {
        developerPipe = new Pipe(getId(), "DEVELOPER");
        developerPipe.setBasePipe(this);
        listener.onItemsLoaded(this, tag);
    }

    @Override
    public void search(String input, int index, Pipe previous, SearchResultCallback callback) {

        TreeSet<Pipe> pipes = null;

        Instruction instruction = null;

        // Exact, case-sensitive match, so a prefix such as dddd gets no result.
        if (input.equals("dddddvlp")) {
            pipes = new TreeSet<>();
            pipes.add(developerPipe);
            instruction = new Instruction(input);
        } else {
            instruction = new Instruction(input);
        }

        callback.onSearchResult(pipes, instruction);
    }
}
