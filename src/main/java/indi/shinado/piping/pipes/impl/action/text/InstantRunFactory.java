package indi.shinado.piping.pipes.impl.action.text;

import com.activeandroid.query.Select;

import java.util.List;

public class InstantRunFactory {

    /** the description of instant runs that watch a folder for new files */
    public static final String TYPE_WATCH = "watch";

    /**
     * The watched folders: instant runs whose executable is a directory path.
     */
    public static List<InstantEntity> getWatchList() {
        // Only entities whose description is exactly TYPE_WATCH, in idx order; InstantRunPipe
        // loads all the others.
        return new Select().from(InstantEntity.class).where("description = ?", TYPE_WATCH).orderBy("idx").execute();
    }
}
