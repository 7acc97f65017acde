package iconpack.core.event;

/**
 * Another icon pack (or its colour setting) was applied; the icons are drawn again.
 */
public class IconPackAppliedEvent {
}
