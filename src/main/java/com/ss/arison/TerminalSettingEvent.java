package com.ss.arison;

/**
 * The terminal setting of the theme (ThemeConfig.terminalSetting) is to be applied.
 */
public class TerminalSettingEvent {

    /**
     * Final, so the setting cannot change between subscribers.
     */
    private final String setting;

    public TerminalSettingEvent(String setting) {
        this.setting = setting;
    }

    public String getSetting() {
        return setting;
    }
}
