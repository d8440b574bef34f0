package com.velnovan.app

import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun waitFor(text: String) = try {
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) {
        throw AssertionError("'$text' not shown:\n" + compose.onAllNodes(isRoot()).printToString(), e)
    }

    @Test
    fun signedInRiderStartsOnHome() {
        AppTestSupport.signIn("home1")
        AppTestSupport.launch()
        compose.mainClock.advanceTimeBy(7_000)
        waitFor("Central de Mando")
        compose.onNodeWithText("RODAR").assertExists()
    }
}
