package com.ss.aris.open.console.functionality;

/**
 * A console whose text and chrome colours can be themed, one colour per {@link ColorType}.
 */
public interface ITextureAris {

    enum ColorType {
        BASE, THEME, PIPE, APP, CONTACT, TERMINAL_BACKGROUND, TERMINAL_BAR
    }
}
