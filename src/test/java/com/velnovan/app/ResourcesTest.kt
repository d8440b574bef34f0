package com.velnovan.app

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun composeTextFromCommittedStringIdResolves() {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { Text(stringResource(R.string.home_mainmenu)) }
        compose.onNodeWithText("Menú principal").assertExists()
    }
}
