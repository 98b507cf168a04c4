/*
 * Tests that edit a saved vial through the app. Each test opens the vial, taps Edit, changes
 * fields found by their labels, presses Save or Cancel, and then reads the store. They check the
 * recomputed draw, that Cancel keeps the vial as it was, that a mcg dose is converted to mg
 * without changing the draw, and that confirming the stored dates keeps the same midnights both
 * east and west of UTC.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.TimeZone

/** Editing a saved vial, through MainActivity after sign-in. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class EditVialTest {
    @get:Rule
    val rule = appRule()

    @Before
    fun signIn() = rule.enterApp()

    /**
     * tesa is the default fixture. The check passed to settle is the editor's title appearing.
     */
    private fun openEditor(vial: UserVial = tesa) {
        rule.openSavedVial(vial)
        rule.onNodeWithContentDescription("Edit").performClick()
        rule.settle { rule.onAllNodesWithText("Edit vial").fetchSemanticsNodes().isNotEmpty() }
    }

    @After
    fun tearDown() = resetApp()

    /**
     * performTextReplacement swaps the whole text, whereas performTextInput would append to the
     * prefilled value.
     */
    private fun replace(label: String, text: String) =
        rule.onNodeWithText(label).performScrollTo().performTextReplacement(text)

    @Test
    fun saveStoresTheEditsAndTheRecomputedDraw() {
        openEditor()
        replace("Peptide Name", "Tesa Plus")
        replace("Total peptide (mg)", "20")
        replace("BAC water (mL)", "4")
        // 20 mg in 4 mL is 5 mg/mL. A 2 mg dose then needs 0.4 mL, which is 40 units, and the vial
        // holds 20 / 2 = 10 doses, as the asserts expect.
        replace("Desired dose (mg)", "2")
        // The day chips toggle. The expected set means the fixture's Fri is removed and Tue is
        // added, while Mon and Wed are kept.
        rule.onNodeWithText("Fri").performScrollTo().performClick()
        rule.onNodeWithText("Tue").performScrollTo().performClick()
        rule.onNodeWithText("Shot time").performScrollTo().performClick()
        rule.onNodeWithText("Morning").performClick()
        rule.onNodeWithText("Save").performClick()

        rule.settle { rule.onAllNodesWithText("Vial Info").fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText("Tesa Plus").assertCountEquals(2) // the title and the Peptide row
        val vial = storedVials().single()
        assertEquals("Tesa Plus", vial.peptideName)
        assertEquals(20.0, vial.totalPeptide, 1e-9)
        assertEquals(4.0, vial.bacWater, 1e-9)
        assertEquals(2.0, vial.desiredDose, 1e-9)
        assertEquals(0.4, vial.doseVolume, 1e-9)
        assertEquals(40.0, vial.drawAmount, 1e-9)
        assertEquals(10.0, vial.vialUses, 1e-9)
        assertEquals(setOf("Mon", "Wed", "Tue"), vial.getShotDays().toSet())
        assertEquals("Morning", vial.shotTimeRaw)
    }

    @Test
    fun cancelStoresNothing() {
        openEditor()
        replace("Peptide Name", "Not kept")
        replace("Total peptide (mg)", "99")
        rule.onNodeWithText("Cancel").performClick()

        rule.settle { rule.onAllNodesWithText("Vial Info").fetchSemanticsNodes().isNotEmpty() }
        // Comparing the whole list with the fixture checks that every field is unchanged, not just
        // the two that were edited.
        assertEquals(listOf(tesa), storedVials())
    }

    @Test
    fun aDoseInMcgIsEditedInMgAndKeepsItsDraw() {
        // Save writes the derived states with the unit "mg", so 250 mcg must become 0.25 mg for
        // the draw, volume and uses to keep their values.
        openEditor(tesa.copy(desiredDose = 250.0, doseUnit = "mcg", doseVolume = 0.05, drawAmount = 5.0, vialUses = 40.0))
        rule.onNodeWithText("Save").performClick()

        rule.settle { rule.onAllNodesWithText("Vial Info").fetchSemanticsNodes().isNotEmpty() }
        val vial = storedVials().single()
        assertEquals(5.0, vial.drawAmount, 1e-9)
        assertEquals(0.05, vial.doseVolume, 1e-9)
        assertEquals(40.0, vial.vialUses, 1e-9)
        rule.onNodeWithText("0.25 mg").performScrollTo().assertExists()
    }

    @Test
    fun confirmingTheStoredDatesKeepsThemEastOfUtc() {
        // Tokyo is UTC+9, so local midnight there is 15:00 UTC on the previous day; confirming the
        // picker must not shift the stored date by a day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        val start = LocalDate.of(2030, 3, 10)
        val end = LocalDate.of(2030, 3, 20)
        openEditor(tesa.copy(startDate = midnight(start), endDate = midnight(end)))
        rule.onNodeWithText("Mar 10, 2030").performScrollTo().performClick()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Mar 20, 2030").performScrollTo().performClick()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Save").performClick()

        rule.settle { rule.onAllNodesWithText("Vial Info").fetchSemanticsNodes().isNotEmpty() }
        val vial = storedVials().single()
        assertEquals(midnight(start), vial.startDate)
        assertEquals(midnight(end), vial.endDate)
    }

    @Test
    fun todayCanStartAndEndTheCycleWestOfUtc() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        openEditor(tesa.copy(startDate = null))
        // The pattern matches the displayed dates, such as "Mar 10, 2030".
        val today = DateTimeFormatter.ofPattern("MMM d, yyyy").format(LocalDate.now())
        rule.onAllNodesWithText(today)[0].performScrollTo().performClick()
        // The Today button must be enabled, so today is selectable even west of UTC.
        rule.onNodeWithText("Today, ", substring = true).assertIsEnabled().performClick()
        rule.onNodeWithText("OK").performClick()
        rule.onAllNodesWithText(today)[1].performScrollTo().performClick()
        rule.onNodeWithText("Today, ", substring = true).assertIsEnabled().performClick()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Save").performClick()

        rule.settle { rule.onAllNodesWithText("Vial Info").fetchSemanticsNodes().isNotEmpty() }
        val vial = storedVials().single()
        assertEquals(midnight(LocalDate.now()), vial.startDate)
        assertEquals(midnight(LocalDate.now()), vial.endDate)
    }
}
