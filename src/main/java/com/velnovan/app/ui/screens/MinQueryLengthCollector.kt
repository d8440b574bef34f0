package com.velnovan.app.ui.screens

import kotlinx.coroutines.flow.FlowCollector

internal class MinQueryLengthCollector(
    private val collector: FlowCollector<String>,
) : FlowCollector<String> {
    /**
     * Shorter queries are dropped silently; for example, "ab" emits nothing downstream.
     */
    override suspend fun emit(value: String) {
        // Only queries of at least three characters are passed on to the search
        if (value.length >= 3) {
            collector.emit(value)
        }
    }
}
