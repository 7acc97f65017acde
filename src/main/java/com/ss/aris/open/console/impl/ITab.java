package com.ss.aris.open.console.impl;

/**
 * A tab of the console dock that shows a pipe's view.
 */
public interface ITab {
}
