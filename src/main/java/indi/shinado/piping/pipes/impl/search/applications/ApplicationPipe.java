/*
 * Lists every launcher activity on the device as an item named by its label with the executable
 * "package,activity", and starts that app when an item runs. getByValue maps a script or a bare
 * package back to a loaded item, getIcon tries the launcher's icon pack before the app's own icon,
 * and execute and acceptInput both go through AppManager.launch.
 */
package indi.shinado.piping.pipes.impl.search.applications;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.ss.aris.open.icons.AbsIconPackManager;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.entity.PipeArray;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.pipes.search.SearchablePipe;
import com.ss.aris.open.pipes.search.translator.AbsTranslator;

import indi.shinado.piping.console.DefaultLauncher;
import indi.shinado.piping.pipes.system.AppManager;

/**
 * Pipe 2: the launchable apps. Each item is named by the app's label, with the executable
 * "package,activity"; running it starts the app.
 */
public class ApplicationPipe extends SearchablePipe {

    public ApplicationPipe(int id) {
        super(id);
    }

    @Override
    public void load(AbsTranslator translator, OnItemsLoadedListener listener, int tag) {
        PackageManager pm = context.getPackageManager();
        // Only activities with both MAIN and LAUNCHER are listed; an app with two such activities
        // gives two items.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String label = String.valueOf(info.loadLabel(pm));
            // The comma joins package and activity; getIcon and AppManager.launch split on it.
            putItemInMap(new Pipe(getId(), label, info.activityInfo.packageName + "," + info.activityInfo.name));
        }
        listener.onItemsLoaded(this, tag);
    }

    /**
     * The app of a script "pipe://id=2/exe=package[,activity]".
     */
    @Override
    public Pipe getByValue(String value) {
        PRI pri = PRI.parse(value);
        // A value PRI cannot parse is taken as the executable itself.
        String exe = pri == null ? value : pri.getExecutable();
        for (Pipe item : getAll()) {
            // Matches the whole "package,activity" or just the package: "com.a" finds
            // "com.a,com.a.Main" but not "com.ab,com.ab.Main", because the comma must follow. The
            // first match in getAll's order wins.
            if (item.getExecutable().equals(exe) || item.getExecutable().startsWith(exe + ",")) {
                return item;
            }
        }
        return null;
    }

    @Override
    public Drawable getIcon(Pipe pipe) {
        String[] component = pipe.getExecutable().split(",");
        // the launcher's icon pack first
        AbsIconPackManager iconPackManager = console instanceof DefaultLauncher ? ((DefaultLauncher) console).getIconPackManager() : null;
        // The pack is asked only when the console is a DefaultLauncher and the executable has an
        // activity part to build the ComponentName.
        Drawable packIcon = iconPackManager != null && component.length > 1 ? iconPackManager.getIcon(new ComponentName(component[0], component[1])) : null;
        if (packIcon != null) {
            return packIcon;
        }
        try {
            // Falls back to the package's own icon, or null when the package is not installed.
            return context.getPackageManager().getApplicationIcon(component[0]);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void execute(Pipe pipe) {
        AppManager.launch(context, pipe.getExecutable(), null);
    }

    /**
     * Heading a chain, an app outputs itself as a one-item pipe array.
     */
    @Override
    public void getOutput(Pipe pipe, OutputCallback callback) {
        PipeArray array = new PipeArray();
        array.add(pipe);
        // The next pipe in the chain gets the array's string form rather than the label.
        callback.onOutput(array.toString());
    }

    @Override
    public void acceptInput(Pipe pipe, String input, Pipe.PreviousPipes previous, OutputCallback callback) {
        // Input from a previous pipe is ignored; the app is simply started.
        execute(pipe);
    }
}
