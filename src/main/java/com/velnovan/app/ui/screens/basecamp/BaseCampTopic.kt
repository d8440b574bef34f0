/*
 * Fixes the set of BaseCamp topics and, for each one, the route key, the title and text string
 * resources, and the list icon.
 */
package com.velnovan.app.ui.screens.basecamp

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.ui.graphics.vector.ImageVector
import com.velnovan.app.R

/**
 * The topics of BaseCamp in list order. key is the {topic} segment of Screen.BaseCampDetail.
 */
enum class BaseCampTopic(val key: String, val titleResId: Int, val textResId: Int, val icon: ImageVector) {
    MANIFESTO("manifesto", R.string.basecamp_manifesto_title, R.string.basecamp_manifesto_text, Icons.Filled.Flag),
    COPILOT_HELP("copilot_help", R.string.basecamp_copilot_help_title, R.string.basecamp_copilot_help_text, Icons.Filled.RecordVoiceOver),
    TERMS("terms", R.string.basecamp_terms_title, R.string.basecamp_terms_text, Icons.Filled.Gavel),
    CHANGELOG("changelog", R.string.basecamp_changelog_title, R.string.basecamp_changelog_text, Icons.Filled.History),
    LICENSES("licenses", R.string.basecamp_licenses_title, R.string.basecamp_licenses_text, Icons.Filled.Description);

    companion object {
        /**
         * Keys are compared exactly and case-sensitively. A null or unknown key yields null, and
         * if two entries shared a key the earlier one would win, so keys must stay unique.
         */
        fun fromKey(key: String?): BaseCampTopic? = entries.firstOrNull { it.key == key }
    }
}
