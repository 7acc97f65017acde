package indi.shinado.piping.bridge

/**
 * A console that can walk the user through making this app the default home app.
 */
interface ITutorial {

    /**
     * then gets true when this app became the default home app.
     */
    fun goSetDefaultHomeApp(from: String, then: (Boolean) -> Unit)
}
