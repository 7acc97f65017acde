package indi.shinado.piping.bridge

/**
 * The host's tutorial: then gets true when the user chose to go through it.
 */
interface ITutorialBridge {
    /**
     * then gets false when the user turned the tutorial down.
     */
    fun startTutorial(then: (Boolean) -> Unit)
}
