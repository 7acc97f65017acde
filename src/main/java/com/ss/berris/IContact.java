package com.ss.berris;

/**
 * A launcher that searches contacts: the host turns its contact pipe off and on as the user
 * changes the setting.
 */
public interface IContact {
    /**
     * Turns contact search off; loadContactPipe turns it back on.
     */
    void disableContactPipe();

    void loadContactPipe();
}
