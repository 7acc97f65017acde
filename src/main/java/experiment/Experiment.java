package experiment;

import com.ss.berris.impl.AppFlavor;
import com.ss.common.App;

/**
 * The running experiment: it is active for the installs of test group "B".
 */
public class Experiment {

    public static boolean isActive() {
        return "B".equals(AppFlavor.group(App.getInstance()));
    }
}
