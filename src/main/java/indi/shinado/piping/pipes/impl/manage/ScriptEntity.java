/*
 * Database row for one alias, looked up by its script: get finds a row by executable, getAll lists
 * the rows in dock order and update moves one row to a new position.
 */
package indi.shinado.piping.pipes.impl.manage;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * A saved alias: a name for a script ("pipe://id=ID/exe=..."), at a position of the dock.
 */
@Table(name = "ScriptEntity")
public class ScriptEntity extends Model {

    @Column(name = "name")
    public String name;

    @Column(name = "executable")
    public String executable;

    @Column(name = "sOrder")
    public int order;

    public ScriptEntity() {
    }

    public ScriptEntity(String name, String executable, int order) {
        this.name = name;
        this.executable = executable;
        this.order = order;
    }

    public static List<ScriptEntity> getAll() {
        // Ties on order are broken by Id, so rows with equal order keep a fixed sequence.
        return new Select().from(ScriptEntity.class).orderBy("sOrder, Id").execute();
    }

    public static ScriptEntity get(String executable) {
        // ActiveAndroid's executeSingle gives null when no row has this executable.
        return new Select().from(ScriptEntity.class).where("executable = ?", executable).executeSingle();
    }

    /**
     * Moves the alias of the script to the position.
     */
    public static void update(String executable, int order) {
        // An unknown script is ignored; only the found row changes, and the other rows are not
        // renumbered.
        ScriptEntity entity = get(executable);
        if (entity != null) {
            entity.order = order;
            entity.save();
        }
    }
}
