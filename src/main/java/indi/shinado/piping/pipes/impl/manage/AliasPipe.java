/*
 * Keeps aliases, each a saved name for another pipe's script, and forwards every action on an
 * alias to the pipe its script resolves to. load fills the item map from ScriptEntity rows; add
 * and remove keep those rows, the map and EventBus subscribers in step. Icons, execution, output
 * and input all go through target, which resolves the alias's script with ScriptExecutor.convert,
 * and each does nothing or returns null when it resolves to no pipe.
 */
package indi.shinado.piping.pipes.impl.manage;

import android.graphics.drawable.Drawable;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.ScriptConvertor;
import com.ss.aris.open.pipes.impl.ScriptExecutor;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.pipes.search.SearchablePipe;
import com.ss.aris.open.pipes.search.translator.AbsTranslator;

import org.greenrobot.eventbus.EventBus;

/**
 * Pipe 18: the aliases, which are also the dock items. Each item is a name for a script of
 * another pipe's item; it is found by that name and runs that item.
 */
public class AliasPipe extends SearchablePipe {

    public static final int ID = 18;

    public AliasPipe(int id) {
        super(id);
    }

    @Override
    public void load(AbsTranslator translator, OnItemsLoadedListener listener, int tag) {
        for (ScriptEntity entity : ScriptEntity.getAll()) {
            putItemInMap(new Pipe(getId(), entity.name, entity.executable));
        }
        listener.onItemsLoaded(this, tag);
    }

    /**
     * Keeps the item as an alias at the end of the dock, once per script.
     */
    public void add(Pipe pipe) {
        // scriptOf turns any item into the script that rows are matched on, so adding an alias of
        // an alias keeps its script rather than wrapping it again.
        String script = scriptOf(pipe);
        // The database row, not the item map, decides whether the script is already aliased; a
        // second add of the same script does nothing.
        if (ScriptEntity.get(script) != null) return;
        // The current item count becomes the order: with three items in getAll the new row gets
        // order 3, after rows numbered 0 to 2.
        new ScriptEntity(pipe.getDisplayName(), script, getAll().size()).save();
        // Built the same way load builds items from rows, with this pipe's id and the script as
        // executable.
        Pipe alias = new Pipe(getId(), pipe.getDisplayName(), script);
        putItemInMap(alias);
        EventBus.getDefault().post(new OnAppAddEvent(alias));
    }

    public void remove(Pipe pipe) {
        String script = scriptOf(pipe);
        ScriptEntity entity = ScriptEntity.get(script);
        if (entity != null) entity.delete();
        // Every map item with that script is removed, each with its own remove event, even when no
        // row was found to delete.
        for (Pipe item : getAll()) {
            if (item.getExecutable().equals(script)) {
                removeItemInMap(item);
                EventBus.getDefault().post(new OnAppRemoveEvent(item));
            }
        }
    }

    /** an alias item's own script, or the script that runs the item */
    private String scriptOf(Pipe pipe) {
        // An item of this pipe already holds a script; any other item is converted from its pipe's
        // id and executable.
        return pipe.getId() == getId() ? pipe.getExecutable()
                : ScriptConvertor.getScript(pipe.getId(), pipe.getExecutable());
    }

    private Pipe target(Pipe pipe) {
        return ScriptExecutor.convert(getPipeManager(), pipe.getExecutable());
    }

    @Override
    public Pipe getByValue(String value) {
        // A value PRI cannot parse gives null; otherwise the first alias whose executable equals
        // the parsed executable is returned.
        PRI pri = PRI.parse(value);
        if (pri == null) return null;
        for (Pipe item : getAll()) {
            if (item.getExecutable().equals(pri.getExecutable())) return item;
        }
        return null;
    }

    @Override
    public Drawable getIcon(Pipe pipe) {
        Pipe target = target(pipe);
        return target == null ? null : target.getIconDrawable();
    }

    @Override
    protected void execute(Pipe pipe) {
        Pipe target = target(pipe);
        if (target != null) target.startExecution();
    }

    @Override
    public void getOutput(Pipe pipe, OutputCallback callback) {
        Pipe target = target(pipe);
        // Output and input go to the target's own pipe with the target item, so an alias behaves
        // as the item it names.
        if (target != null) target.getBasePipe().getOutput(target, callback);
    }

    @Override
    public void acceptInput(Pipe pipe, String input, Pipe.PreviousPipes previous, OutputCallback callback) {
        Pipe target = target(pipe);
        if (target != null) target.getBasePipe().acceptInput(target, input, previous, callback);
    }
}
