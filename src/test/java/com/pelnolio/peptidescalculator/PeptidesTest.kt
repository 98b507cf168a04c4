/*
 * Checks the Peptides tab against the app's peptide data. It covers the list, the detail of
 * BPC-157, which has benefits and links, and the detail of Tesamorelin, which has neither. It also
 * checks that choosing a link starts a view intent for its URL. openPeptides signs in and switches
 * tab before each test, and resetApp signs out and drops the database after it. The link test
 * reads Robolectric's record of started activities, so no browser is launched.
 */
package com.pelnolio.peptidescalculator

import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The peptides list and a peptide's detail, through MainActivity after sign-in. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PeptidesTest {
    @get:Rule
    val rule = appRule()

    /**
     * Runs after the rule has launched MainActivity, so every test begins on the Peptides list.
     */
    @Before
    fun openPeptides() {
        rule.enterApp()
        rule.openTab("Peptides")
    }

    @After
    fun tearDown() = resetApp()

    @Test
    fun listsThePeptidesAndShowsOneInDetail() {
        // The list must show at least these three names.
        listOf("BPC-157", "Ipamorelin", "Tesamorelin").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("BPC-157").performClick()
        // Lets the detail screen compose before its texts are queried.
        rule.waitForIdle()

        rule.onNodeWithText("Peptide Details").assertExists()
        // The content sits in one clickable box (it closes the link menu), so its texts merge.
        listOf("A 15-amino-acid peptide", "Thought to promote angiogenesis", "Benefits",
            "• Supports tendon and ligament repair", "• Injection site irritation")
            .forEach { rule.onNodeWithText(it, substring = true).assertExists() }

        // Back returns to the list, which is confirmed by Tesamorelin being visible again.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Tesamorelin").assertExists()
    }

    @Test
    fun aPeptideWithoutBenefitsOrLinksShowsNeither() {
        rule.onNodeWithText("Tesamorelin").performClick()
        rule.waitForIdle()

        rule.onNodeWithText("• Joint pain", substring = true).assertExists()
        // With substring = true, the heading is absent anywhere in the merged text, not just as a
        // node of its own.
        rule.onNodeWithText("Benefits", substring = true).assertDoesNotExist()
        rule.onNodeWithContentDescription("Links").assertDoesNotExist()
    }

    @Test
    fun aLinkOpensItsUrl() {
        rule.onNodeWithText("BPC-157").performClick()
        rule.waitForIdle()
        // Opens the links menu, whose items are found by content description.
        rule.onNodeWithContentDescription("Links").performClick()
        // The menu lists the links nearest-first: the second link of the peptide is "Link 1".
        rule.onNodeWithContentDescription("Link 2").assertExists()
        rule.onNodeWithContentDescription("Link 1").performClick()

        // Takes the latest activity the application was asked to start. If nothing was started,
        // this yields null and the next line fails.
        val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://store.example/bpc-157", started.dataString)
        // Choosing a link closes the menu, so its items leave the tree.
        rule.onNodeWithContentDescription("Link 1").assertDoesNotExist()
    }
}
