/*
 * Drives the signed-in app through the bottom tabs, the My Vials list and the log-shot dialog, and
 * checks both what the screens show and what lands in the Room database. Each test starts from
 * enterApp, which installs a database that runs Room's work on the main looper, signs in and waits
 * for the calculator. Each test ends with resetApp, which signs out and deletes the database file,
 * so a vial saved in one test never appears in the next. Checks on stored data go through
 * storedVials and db(), and settle polls for any write that lands after a click.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Clicks the first node that carries the label, because a label can appear twice, as on the Weight
 * tab and its screen heading. waitForIdle lets the new screen compose before the caller queries
 * it.
 */
fun AppRule.openTab(label: String) = onAllNodesWithText(label)[0].performClick().also { waitForIdle() }

/** Bottom navigation, My Vials and the log-shot dialog, through MainActivity after sign-in. */
@RunWith(AndroidJUnit4::class)
// Robolectric measures a dialog window at two widths on a screen wider than the platform's
// preferred dialog width, and a text field in the dialog then never settles: keep the screen narrow.
@Config(qualifiers = "w320dp-h800dp")
class NavigationTest {
    @get:Rule
    val rule = appRule()

    @Before
    fun signIn() = rule.enterApp()

    /**
     * Runs after each test even when it fails, so the next test starts signed out with an empty
     * database.
     */
    @After
    fun tearDown() = resetApp()

    @Test
    fun eachTabShowsItsScreen() {
        rule.openTab("Vials")
        rule.onNodeWithText("No vials saved yet.").assertExists()
        rule.openTab("Peptides")
        rule.onNodeWithText("BPC-157").assertExists()
        rule.openTab("Weight")
        // The tab label and the Weight screen's own heading make two matching nodes.
        rule.onAllNodesWithText("Weight").assertCountEquals(2)
        rule.openTab("Calculator")
        rule.onNodeWithText("Peptides Calculator").assertExists()
    }

    @Test
    fun aSavedVialIsListedAndOpensItsDetail() {
        rule.saveVialOnCalculator("TB-500")
        rule.openTab("Vials")

        // A vial that was never taken is listed with its shot days and time joined by a dot, and a
        // zero streak.
        rule.onNodeWithText("Mon, Wed · Evening").assertExists()
        rule.onNodeWithText("Streak: 0d").assertExists()
        rule.onNodeWithText("TB-500").performClick()
        // The detail screen does not appear at once, so settle polls for up to ten seconds until
        // "Record Dose" shows.
        rule.settle { rule.onAllNodesWithText("Record Dose").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Vial Info").assertExists()
    }

    @Test
    fun loggingAShotFromMyVialsStoresItAndMarksTheVialTaken() {
        rule.saveVialOnCalculator("Ipamorelin")
        rule.openTab("Vials")
        rule.onNodeWithText("Log Shot").performClick()
        rule.settle { rule.onAllNodesWithText("Log a Shot").fetchSemanticsNodes().isNotEmpty() }
        // The site field is found through text containing "Abdomen L". The later assertion that
        // the site equals "Thigh R" shows the field holds only what was typed.
        rule.onNodeWithText("Abdomen L", substring = true).performTextInput("Thigh R")
        rule.onNodeWithText("Optional").performTextInput("after breakfast")
        rule.onNodeWithText("Save").performClick()

        // single() fails unless exactly one vial is stored.
        val vial = storedVials().single()
        // The streak update lands after the Save click, so this polls until the stored streak
        // reaches 1 before the log is read.
        rule.settle { storedVials().single().dailyStreak == 1 }
        // first() takes one emission of the vial's log flow, and single() requires exactly one
        // log.
        val log = runBlocking { db().shotLogDao().getLogsForVial(vial.id).first() }.single()
        assertEquals("Thigh R", log.injectionSite)
        assertEquals("after breakfast", log.notes)
        assertNotNull(storedVials().single().lastTakenDate)
        rule.onNodeWithText("Streak: 1d").assertExists()
    }
}
