/*
 * Fills a lazy list with one row per search result. When there are no results but the query is
 * non-empty, it adds a single centered empty-state message instead. An instance holds the results,
 * the query and the click callback. It is passed as the content lambda of a lazy list, which calls
 * it with its scope. Each row hands its own result to onResultClick when clicked.
 */
package com.velnovan.app.ui.screens.ride

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velnovan.app.ui.screens.UnifiedSearchResult
import com.velnovan.app.ui.theme.VelnoVanTextMuted

internal class SearchResultsList(
    private val results: List<UnifiedSearchResult>,
    private val query: String,
    private val onResultClick: (UnifiedSearchResult) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.run {
            // Rows have no explicit key, so Compose keys them by position. Every row's content
            // type is null, because ItemContentType runs each result through NoContentType.
            items(
                count = results.size,
                contentType = ItemContentType(NoContentType, results),
            ) { i ->
                val result = results[i]
                SearchResultItem(
                    result,
                    { onResultClick(result) },
                )
            }

            // Empty-state row, only once the user has typed something
            if (results.isEmpty() && query.isNotEmpty()) {
                // For example, no results with query "ab" gives exactly one row. No results with
                // an empty query gives zero rows. Three results give three rows and no message.
                item {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier.padding(vertical = 32.dp),
                        ) {
                            // The icon is decorative, so it has no content description for
                            // accessibility services.
                            Icon(
                                Icons.Default.Search,
                                contentDescription = null,
                                tint = VelnoVanTextMuted,
                                modifier = Modifier.size(48.dp),
                            )

                            Spacer(modifier = Modifier.height(8.dp))

                            // This is the main empty-state line. A smaller hint suggesting
                            // different keywords follows it.
                            Text(
                                text = "Aucun résultat trouvé",
                                color = VelnoVanTextMuted,
                                style = MaterialTheme.typography.bodyMedium,
                            )

                            Text(
                                text = "Essayez avec d'autres mots-clés",
                                color = VelnoVanTextMuted,
                                style = MaterialTheme.typography.bodySmall,
                                modifier = Modifier.padding(top = 4.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}
