/*
 * Concrete pipe manager that hands its context, console, configurations and loader straight to
 * AbsPipeManager and adds only a listing of all its pipes.
 */
package indi.shinado.piping.pipes.core;

import android.content.Context;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.pipes.BasePipe;

import java.util.ArrayList;
import java.util.List;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.pipes.IPipesLoader;

public class PipeManager extends AbsPipeManager {

    public PipeManager(Context context, Console console, InternalConfigs configurations, IPipesLoader loader) {
        super(context, console, configurations, loader);
    }

    @Override
    public List<BasePipe> getAllPipes() {
        // Returns a new list built from pipes(), so adding to or removing from the result leaves
        // the manager's own collection as it was.
        return new ArrayList<>(pipes());
    }
}
