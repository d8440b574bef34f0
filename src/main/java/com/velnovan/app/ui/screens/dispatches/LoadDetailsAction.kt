package com.velnovan.app.ui.screens.dispatches

/** Reloads the details of the dispatch identified by [slug]. */
internal class LoadDetailsAction(
    private val viewModel: DispatchesViewModel,
    private val slug: String,
) : () -> Unit {
    /**
     * Re-fetches using the slug fixed at construction.
     */
    override fun invoke() {
        viewModel.loadDispatchDetails(slug)
    }
}
