package indi.shinado.piping.addons.icons;

/**
 * An icon pack that can be chosen in the settings; its package name is what the settings keep.
 */
public interface IIconPack {

    /**
     * The value stored in the settings for this pack, so it must stay stable.
     */
    String getPackageName();

    String getTitle();
}
