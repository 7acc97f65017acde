package indi.shinado.piping.config;

/**
 * Asks the host to restart the launcher, with an action to carry out after the restart.
 */
public class RestartEvent {

    public static final int ACTION_APPLY_THEME = 1;
    /**
     * Actions a restart can carry; extraValues holds what the action needs and may be null.
     */
    public static final int TUTORIAL = 2;

    private final int action;
    private final String extraValues;

    public RestartEvent() {
        // Action 0 matches neither constant, so this restart carries no action and no extra
        // values.
        this(0, null);
    }

    public RestartEvent(int action, String extraValues) {
        this.action = action;
        this.extraValues = extraValues;
    }

    public int getAction() {
        return action;
    }

    public String getExtraValues() {
        return extraValues;
    }
}
