package com.ss.aris.open.pipes.search.translator;

/**
 * Turns item names into the keys they are searched by; handed to {@code BasePipe.load}.
 */
public abstract class AbsTranslator {
}
