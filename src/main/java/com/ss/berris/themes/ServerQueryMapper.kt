/*
 * Returns the given ISQuery unchanged, the same identity mapping as LocalQueryMapper.
 */
package com.ss.berris.themes

import indi.shinado.piping.saas.ISQuery

object ServerQueryMapper : Function1<ISQuery, ISQuery> {
    override fun invoke(queryBuilder: ISQuery): ISQuery = queryBuilder
}
