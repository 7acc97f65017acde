package indi.shinado.piping.pipes.impl.action.text;

/**
 * Posted when the saved instant runs change.
 */
public class InstantRunChangeEvent {
}
