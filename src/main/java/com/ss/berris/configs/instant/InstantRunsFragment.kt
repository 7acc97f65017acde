package com.ss.berris.configs.instant

import com.activeandroid.query.Select
import indi.shinado.piping.pipes.impl.action.text.InstantEntity
import indi.shinado.piping.pipes.impl.action.text.InstantRunChangeEvent
import indi.shinado.piping.pipes.impl.action.text.InstantRunFactory
import org.greenrobot.eventbus.EventBus

/**
 * The instant runs of the launcher: the saved ones (in the order the launcher's InstantRunPipe
 * reads them) and those it offers (arguments "instantRuns"). Leaving the screen tells the
 * launcher to load them again.
 */
class InstantRunsFragment : InstantRunFragment() {

    /**
     * Nothing is offered by default; each read gives a new empty list.
     */
    override val defaultInstantRuns: MutableList<InstantEntity>
        get() = mutableListOf()

    /**
     * Watch entries are left out. The IS NULL test keeps rows with no description, which a bare !=
     * would drop.
     */
    override val selectedInstantRuns: List<InstantEntity>
        get() = Select().from(InstantEntity::class.java)
                .where("description IS NULL OR description != ?", InstantRunFactory.TYPE_WATCH)
                .orderBy("idx").execute()

    override fun openAddInstantRun() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted on every destroy, whether or not anything changed, so the launcher always
        // reloads.
        EventBus.getDefault().post(InstantRunChangeEvent())
    }
}
