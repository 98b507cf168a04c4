/*
 * Launches the app without entering it and checks that the sign-in texts are shown. The test then
 * prints every text in the semantics tree and draws the window into target/screenshot.png. NATIVE
 * graphics mode makes Robolectric draw real pixels, so the PNG shows the actual screen.
 */
package com.pelnolio.peptidescalculator

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: the app opens on the sign-in screen. Also the README's start command. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MainActivityTest {
    @get:Rule
    val rule = appRule()

    @After
    fun tearDown() = resetApp()

    @Test
    fun startsOnTheSignInScreen() {
        rule.onNodeWithText("Sign in to start your journey").assertExists()
        rule.onNodeWithText("Sign in with Google").assertExists()

        // walk goes depth-first, so texts are printed parent first, then each child in order.
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { root ->
            fun walk(node: androidx.compose.ui.semantics.SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("screen: $it") }
                node.children.forEach(::walk)
            }
            walk(root)
        }
        // The qualifier sets a 411×891 dp screen at xxhdpi, which is 3 px per dp, so the bitmap is
        // at most 1233×2673 pixels.
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The relative path resolves against the test's working directory; if the target folder is
        // missing, outputStream throws.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screenshot.png")
    }
}
