package com.velnovan.app.ui.screens

/**
 * Makes the view model's unified search callable as a suspending function.
 */
internal class SearchQueryHandler(
    private val viewModel: RideViewModel,
) {
    suspend operator fun invoke(query: String) {
        viewModel.performUnifiedSearch(query)
    }
}
