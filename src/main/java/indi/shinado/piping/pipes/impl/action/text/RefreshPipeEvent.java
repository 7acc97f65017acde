package indi.shinado.piping.pipes.impl.action.text;

/**
 * Posted when the pipes' items should be loaded again.
 */
public class RefreshPipeEvent {
}
