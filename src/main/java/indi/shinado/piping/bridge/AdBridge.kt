package indi.shinado.piping.bridge

/**
 * The host Activity as an ad host for the launcher and its plugins. No member of it is called in
 * this tree; the host's ad flows are reached through IConfigBridge (removeAds, watchAdToUnlock).
 */
interface AdBridge
