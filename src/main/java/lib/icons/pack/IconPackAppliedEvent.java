package lib.icons.pack;

/**
 * Posted when another icon pack (or its colour setting) has been chosen: the launchers load it
 * and show the icons again.
 */
public class IconPackAppliedEvent {
}
