/*
 * Holds one row of a settings list that a multi-type adapter can draw: itemType picks the row
 * kind, title and description are string resources, text is the current value, and callback takes
 * a position and a string. The constructors that take a mask fill in defaults. Bit 16 swaps in the
 * shared no-op callback and bit 32 forces checked to false, so a mask of 48 applies both. The
 * checked flag backs both isChecked and isLocked. Only plugin rows also carry an items array.
 */
package com.ss.berris.configs;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConfigItem implements MultiItemEntity {
    private final int title;
    private final int itemType;
    private final int description;
    private int selectedIndex;
    private String text;
    /**
     * Takes (position, value). It is never null once the row exists, because a null lambda is
     * either replaced by the no-op through mask bit 16 or rejected by the primary constructor.
     */
    private final Function2<Integer, String, Unit> callback;
    /**
     * Shared by isChecked/setChecked and isLocked/setLocked, so setting one changes what the other
     * reports.
     */
    private boolean checked;
    /**
     * Only the plugin-row constructors assign this. Every other row leaves it null.
     */
    private String[] items;

    /**
     * The default callback shared by all rows built without one. It is built with arity 2, accepts
     * a position and a non-null value, and does nothing with them.
     */
    static final class NoopValueCallback extends Lambda<Unit> implements Function2<Integer, String, Unit> {
        public static final NoopValueCallback INSTANCE;

        NoopValueCallback() {
            super(2);
        }

        static {
            NoopValueCallback callback = new NoopValueCallback();
            INSTANCE = callback;
        }

        public final void onValueChanged(int position, String value) {
            // Throws on a null value. Otherwise both arguments are ignored.
            Intrinsics.checkParameterIsNotNull(value, "<anonymous parameter 1>");
        }

        @Override
        public Unit invoke(Integer position, String value) {
            // Unboxes the position, so a null Integer would throw here before onValueChanged runs.
            this.onValueChanged(position.intValue(), value);
            return Unit.INSTANCE;
        }
    }

    /**
     * Row kinds returned by getItemType. Header, footer and divider use 10 to 12, apart from the
     * content kinds 1 to 4.
     */
    private static final int TYPE_TITLE = 1;
    private  static final int TYPE_CHECK = 2;
    private  static final int TYPE_SWITCH = 3;
    private  static final int TYPE_PLUGIN = 4;
    private  static final int TYPE_HEADER = 10;
    private  static final int TYPE_FOOTER = 11;
    private  static final int TYPE_DIVIDER = 12;
    /**
     * Gives access to the same row kinds and to createDefault through ConfigItem.Companion.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ConfigItem createDefault() {
            // Footer row with title 0, description 0 and empty text. Mask 48 gives it the no-op
            // callback and leaves it unchecked.
            return new ConfigItem(getTypeFooter(), 0, 0, "", null, false, 48, null);
        }

        public final int getTypeSwitch() {
            return ConfigItem.TYPE_SWITCH;
        }

        public final int getTypeTitle() {
            return ConfigItem.TYPE_TITLE;
        }

        public final int getTypeFooter() {
            return ConfigItem.TYPE_FOOTER;
        }

        public final int getTypeHeader() {
            return ConfigItem.TYPE_HEADER;
        }

        public final int getTypePlugin() {
            return ConfigItem.TYPE_PLUGIN;
        }

        public final int getTypeCheck() {
            return ConfigItem.TYPE_CHECK;
        }

        public final int getTypeDivider() {
            return ConfigItem.TYPE_DIVIDER;
        }
    }

    // Kotlin callers read the row kinds as statics of ConfigItem.
    public static int getTypeSwitch() {
        return TYPE_SWITCH;
    }

    public static int getTypeTitle() {
        return TYPE_TITLE;
    }

    public static int getTypeFooter() {
        return TYPE_FOOTER;
    }

    public static int getTypeHeader() {
        return TYPE_HEADER;
    }

    public static int getTypePlugin() {
        return TYPE_PLUGIN;
    }

    public static int getTypeCheck() {
        return TYPE_CHECK;
    }

    public static int getTypeDivider() {
        return TYPE_DIVIDER;
    }

    /** The switch row (type 1: flips "true"/"false"). */
    public static int switchType() {
        return TYPE_TITLE;
    }

    /** The click/input row (type 12). */
    public static int inputType() {
        return TYPE_DIVIDER;
    }

    /** The row's value as shown and handed to its callback; the same as text. */
    public final String getActualValue() {
        return this.text;
    }

    public final void setActualValue(String value) {
        // Goes through setText, so a null value is rejected the same way.
        setText(value);
    }

    /** The title string resource, which also identifies the row in the list. */
    public final int getId() {
        return this.title;
    }

    public final int getTitle() {
        return this.title;
    }

    /** A locked row calls ConfigAdapter.Callback.onLockedItemClick instead of its callback. */
    public final boolean isLocked() {
        return this.checked;
    }

    public final void setLocked(boolean locked) {
        this.checked = locked;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    public final int getDescription() {
        return this.description;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final Function2<Integer, String, Unit> getCallback() {
        return this.callback;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final String[] getItems() {
        return this.items;
    }

    public final int getKind() {
        return this.itemType;
    }

    public final String getText() {
        return this.text;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void setText( String text) {
        // Rejects null, so text stays non-null as the constructor requires.
        Intrinsics.checkParameterIsNotNull(text, "<set-?>");
        this.text = text;
    }

    /**
     * Every other constructor ends here. It rejects a null value or lambda, leaves items null and
     * starts selectedIndex at 0.
     */
    public ConfigItem(int itemType, int title, int description, String value,
            Function2<? super Integer, ? super String, Unit> lambda, boolean checked) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        Intrinsics.checkParameterIsNotNull(lambda, "lambda");
        this.itemType = itemType;
        this.title = title;
        this.description = description;
        this.text = value;
        this.callback = (Function2<Integer, String, Unit>) lambda;
        this.checked = checked;
    }

    public ConfigItem(int itemType, int title, int description, String value, Function2 lambda, boolean checked,
            int mask, DefaultConstructorMarker marker) {
        // Example: mask 48 gives 48&16=16, so the no-op callback is used, and 48&32=32, so checked
        // is false. Mask 0 passes both arguments through unchanged.
        this(itemType, title, description, value, (mask & 16) != 0 ? NoopValueCallback.INSTANCE : lambda,
                (mask & 32) != 0 ? false : checked);
    }

    public ConfigItem(int itemType, int title, int description, String value) {
        // A null lambda is accepted here because mask 48 replaces it with the no-op before the
        // primary constructor's null check.
        this(itemType, title, description, value, null, false, 48, null);
    }

    public ConfigItem(int itemType, int title, int description, String value,
            Function2<? super Integer, ? super String, Unit> lambda) {
        this(itemType, title, description, value, lambda, false);
    }

    public ConfigItem(int title, int description, String value, String[] items,
            Function2<? super Integer, ? super String, Unit> lambda) {
        // Plugin row whose checked state defaults to false.
        this(title, description, value, items, lambda, false);
    }

    /**
     * Header row with the given title, with empty text, no-op callback and unchecked.
     */
    public ConfigItem(int title) {
        this(TYPE_HEADER, title, 0, "", null, false, 48, null);
    }

    public ConfigItem(int title, int description, String value,  String[] items,
            Function2<? super Integer, ? super String, Unit> lambda, boolean checked) {
        // Mask 32 only forces the interim checked value to false. Bit 16 is not set, so the given
        // lambda is kept and a null one is still rejected.
        this(TYPE_PLUGIN, title, description, value, lambda, false, 32, (DefaultConstructorMarker) null);
        this.items = items;
        // Overwrites the false set during delegation, so the caller's checked value wins.
        this.checked = checked;
    }

    public ConfigItem(int title, int description, String value, String[] items, Function2 lambda, boolean checked,
            int mask, DefaultConstructorMarker marker) {
        // Bit 32 forces checked to false. There is no callback bit on this path, so the lambda
        // must be non-null.
        this(title, description, value, items, lambda, (mask & 32) != 0 ? false : checked);
    }
}
