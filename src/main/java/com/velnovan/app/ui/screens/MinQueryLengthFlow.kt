/*
 * Filters the source query flow, emitting only queries of three or more characters, so "ab" is
 * dropped but "abc" passes.
 */
package com.velnovan.app.ui.screens

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MinQueryLengthFlow(
    private val source: Flow<String>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(MinQueryLengthCollector(collector))
    }
}
