package indi.shinado.piping.pipes.impl.action.text;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A saved instant run: an executable (a script such as a web search, or a watched folder) with a
 * name, a description of its kind and its position in the list.
 */
@Table(name = "InstantEntity")
public class InstantEntity extends Model implements Serializable {

    @Column(name = "executable")
    public String executable;

    @Column(name = "name")
    public String name;

    @Column(name = "description")
    public String desc;

    /**
     * Stored in column idx; both lists of instant runs are ordered by it.
     */
    @Column(name = "idx")
    public int index;

    public InstantEntity() {
    }

    public InstantEntity(String executable, String name, String desc) {
        this.executable = executable;
        this.name = name;
        this.desc = desc;
    }

    /**
     * Only saves the row. Set index first; the row keeps whatever the field holds.
     */
    public void updateIndex() {
        save();
    }

    @Override
    public boolean equals(Object o) {
        // Equality goes by executable alone. An entity with a null executable equals no entity,
        // not even itself.
        return o instanceof InstantEntity && executable != null && executable.equals(((InstantEntity) o).executable);
    }

    @Override
    public int hashCode() {
        return executable == null ? 0 : executable.hashCode();
    }
}
