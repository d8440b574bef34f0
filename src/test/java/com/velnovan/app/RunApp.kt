/*
 * Runs the whole app once under Robolectric, with native graphics on a 360×640 dp xhdpi screen,
 * steered by system properties: an optional sign-in, a list of clicks, then a PNG screenshot.
 * After startup and after each click, printTexts dumps every text found in the semantics trees of
 * all roots. The screenshot is built from every shown window, each drawn at its own screen
 * position.
 */
package com.velnovan.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README), not a test: surefire's includes skip it. Robolectric plays the host: it creates
 * VelnoVanApp, then MainActivity. The backend replacement runs and the base URL settings point at it. Options:
 * -Dclicks="Acepto los términos,Entendido" clicks those texts (or content descriptions) in turn; -Dsignin=name starts with that rider signed in;
 * -Dshot=file is the screenshot. Prints the texts on screen and draws the screenshot, dialogs included.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
class RunApp {
    /**
     * An empty rule, because the activity is launched through AppTestSupport rather than by the
     * rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        // The value is unused; the reference only gets backend set up before the app starts.
        AppTestSupport.backend
        // A blank or absent signin leaves the app signed out.
        System.getProperty("signin")?.takeIf { it.isNotBlank() }?.let { AppTestSupport.signIn(it) }
        val scenario = AppTestSupport.launch()
        // Moves the Compose clock 4 s on before the first dump, so work waiting on that clock at
        // startup has come due.
        compose.mainClock.advanceTimeBy(4_000)
        compose.waitForIdle()
        printTexts("start")
        // Example: -Dclicks="A, B," gives A then B. The default empty string gives no clicks.
        for (label in System.getProperty("clicks", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
            val target = hasText(label) or hasContentDescription(label)
            compose.waitUntil(10_000) { compose.onAllNodes(target).fetchSemanticsNodes().isNotEmpty() }
            // The first match is used when a label appears more than once. The wait above fails
            // after 10 s if none appears.
            compose.onAllNodes(target)[0].performClick()
            compose.waitForIdle()
            printTexts("after '$label'")
        }
        scenario.onActivity { activity ->
            val root = activity.window.decorView
            // Sized by the activity's decor view, so any part of another window lying outside it
            // is cut off.
            val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            // Every window on screen, the activity's first, then those over it (dialogs, sheets), each where it lies.
            val windows = WindowManagerGlobal.getInstance().let { g ->
                g.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(g) as List<*>
            }
            for (window in windows.filterIsInstance<View>().filter { it.isShown }) {
                // Fills at with the window's x and y on screen.
                val at = IntArray(2).also(window::getLocationOnScreen)
                // save and restore undo each translation, so every window is placed from the
                // origin.
                canvas.save()
                canvas.translate(at[0].toFloat(), at[1].toFloat())
                window.draw(canvas)
                canvas.restore()
            }
            val f = File(System.getProperty("shot", "target/screenshots/run-app.png"))
            f.absoluteFile.parentFile.mkdirs()
            // PNG is lossless, so the quality value of 100 has no effect.
            f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${f.absolutePath} (${bmp.width}x${bmp.height})")
        }
    }

    private fun printTexts(whenSeen: String) {
        val texts = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            n.children.forEach(::walk)
        }
        // Walks the unmerged tree of every root, dialogs included, so texts merged into a parent
        // still appear one by one.
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        println("on screen ($whenSeen): $texts")
    }
}
