/*
 * Opens a saved vial's detail screen from My Vials and checks what it shows and its actions:
 * record dose through the log-shot dialog, undo, delete and edit. openSavedVial writes a vial
 * straight into Room and then navigates to it. tesa is the shared vial, whose last dose was taken
 * just before today's midnight. undoStaysDisabledUntilItsWorkIsDone sets holdRoomWork so Room's
 * work queues and the in-between state can be seen, then runHeldRoomWork lets it run. enterApp
 * before each test and resetApp after it give every test a fresh database.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A saved vial, as My Vials shows it, opened on its detail screen. */
fun AppRule.openSavedVial(vial: UserVial) {
    // The vial is inserted directly, so the list picks it up through Room rather than through the
    // calculator.
    runBlocking { db().userVialDao().insertVial(vial) }
    openTab("Vials")
    // The list shows the vial only after Room's query has run on the main looper, so this waits
    // for it.
    settle { onAllNodesWithText(vial.peptideName).fetchSemanticsNodes().isNotEmpty() }
    onNodeWithText(vial.peptideName).performClick()
    // Waits until the detail screen has opened.
    settle { onAllNodesWithText("Vial Info").fetchSemanticsNodes().isNotEmpty() }
}

/**
 * A top-level value, so every test uses the same vial id. This is safe because resetApp deletes
 * the database between tests.
 */
val tesa = UserVial(
    peptideName = "Tesa (10mg)", totalPeptide = 10.0, bacWater = 2.0, desiredDose = 1.0, doseUnit = "mg",
    doseVolume = 0.2, drawAmount = 20.0, syringeSize = 100.0, vialUses = 10.0, dailyStreak = 2,
    shotDaysRaw = "Mon,Wed,Fri", shotTimeRaw = "Night", createdAt = 1_700_000_000_000, startDate = 1_700_000_000_000,
    // Taken a minute before midnight: the streak goes on today.
    lastTakenDate = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() - 60_000
)

/** Vial detail: sections, record dose, undo, delete and edit, through MainActivity after sign-in. */
@RunWith(AndroidJUnit4::class)
// Robolectric measures a dialog window at two widths on a screen wider than the platform's
// preferred dialog width, and a text field in the dialog then never settles: keep the screen narrow.
@Config(qualifiers = "w320dp-h800dp")
class VialDetailTest {
    @get:Rule
    val rule = appRule()

    @Before
    fun signIn() = rule.enterApp()

    @After
    fun tearDown() = resetApp()

    // Reads the shot logs stored for tesa.
    private fun logs() = runBlocking { db().shotLogDao().getLogsForVial(tesa.id).first() }

    @Test
    fun showsTheVialWithoutTheParenthesisedPart() {
        rule.openSavedVial(tesa)

        // "Tesa (10mg)" is shown as "Tesa", and the streak of 2 as "2d".
        rule.onNodeWithText("Tesa").assertExists()
        rule.onNodeWithText("2d").assertExists()
        rule.onNodeWithText("Mon, Wed, Fri").performScrollTo()
        rule.onNodeWithText("Night").performScrollTo()
        // 10 mg of peptide in 2 mL of water gives 5.00 mg/mL.
        rule.onNodeWithText("5.00 mg/mL").performScrollTo()
        // createdAt and startDate are equal, so the formatted date can match more than one node;
        // the first is used.
        rule.onAllNodesWithText(formatDateOnly(1_700_000_000_000))[0].performScrollTo()
        // performScrollTo fails when no node matches, so each scroll also checks that the text
        // exists.
        rule.onNodeWithText("No logs yet.").performScrollTo()
    }

    @Test
    fun recordingADoseLogsItAndUndoTakesItBack() {
        rule.openSavedVial(tesa)
        rule.onNodeWithText("Record Dose").performClick()
        rule.settle { rule.onAllNodesWithText("Log a Shot").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Abdomen L", substring = true).performTextInput("Delt L")
        rule.onNodeWithText("Save").performClick()

        // After saving, the button text changes to "Dose Recorded Today" and the button is
        // disabled.
        rule.settle { rule.onAllNodesWithText("Dose Recorded Today").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Dose Recorded Today").assertIsNotEnabled()
        assertEquals(listOf("Delt L"), logs().map { it.injectionSite })
        // tesa was last taken a minute before today's midnight, so the streak continues from 2 to
        // 3.
        assertEquals(3, storedVials().single().dailyStreak)
        rule.onNodeWithText("Delt L", substring = true).performScrollTo()

        // Undo is enabled once a dose is recorded.
        rule.onNodeWithText("Undo").performScrollTo().assertIsEnabled().performClick()
        rule.settle { rule.onAllNodesWithText("Record Dose").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(emptyList<ShotLog>(), logs())
        // Undo brings the streak back to 2 and clears the taken date, and the button returns to
        // "Record Dose".
        assertEquals(2, storedVials().single().dailyStreak)
        assertNull(storedVials().single().lastTakenDate)
    }

    @Test
    fun undoStaysDisabledUntilItsWorkIsDone() {
        // The vial is taken now, so Undo is available as soon as the screen opens.
        rule.openSavedVial(tesa.copy(lastTakenDate = System.currentTimeMillis()))
        // Set only after the screen has opened, so loading the screen is not held and only the
        // undo's work queues.
        holdRoomWork = true
        rule.onNodeWithText("Undo").performScrollTo().performClick()
        // While the undo's work is queued, the button stays disabled.
        rule.onNodeWithText("Undo").assertIsNotEnabled()

        // Posts the queued work to the main looper, and settle runs it.
        runHeldRoomWork()
        rule.settle { rule.onAllNodesWithText("Record Dose").fetchSemanticsNodes().isNotEmpty() }
        // The streak goes from 2 to 1.
        assertEquals(1, storedVials().single().dailyStreak)
    }

    @Test
    fun deleteConfirmedRemovesTheVialAndGoesBack() {
        rule.openSavedVial(tesa)
        // Tapping the delete icon opens a confirmation, and "Delete" confirms it.
        rule.onNodeWithContentDescription("Delete vial").performClick()
        rule.onNodeWithText("Delete").performClick()

        // After deletion the app goes back to the now empty list.
        rule.settle { rule.onAllNodesWithText("No vials saved yet.").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(emptyList<UserVial>(), storedVials())
    }

    @Test
    fun editOpensTheEditScreenOfThatVial() {
        rule.openSavedVial(tesa)
        rule.onNodeWithContentDescription("Edit").performClick()

        rule.settle { rule.onAllNodesWithText("Edit vial").fetchSemanticsNodes().isNotEmpty() }
        // The edit screen shows the full name, including the parenthesised part.
        rule.onNodeWithText("Tesa (10mg)").assertExists()
    }
}
