/*
 * Robolectric tests that drive the calculator through the real UI after entering the app. The
 * helpers above find fields by their placeholder text and buttons by their label. The tests check
 * the computed units and number of draws, the syringe warning, that a blank amount saves nothing,
 * that Save stores the vial and schedules its weekly alarms, that Reset clears the form, and that
 * the reminder receiver notifies and reschedules. Each test ends with resetApp so stored vials and
 * alarms do not carry over.
 */
package com.pelnolio.peptidescalculator

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.util.Calendar
import java.util.TimeZone

/**
 * Fields are found by these placeholders, so the strings must match the calculator's text exactly.
 */
const val AMOUNT = "Enter total peptide amount in vial (mg)"
const val WATER = "Enter amount of BAC Water added (mL)"
const val DOSE = "Enter the amount you wish to prepare or draw"
const val NAME = "Enter a name (e.g. AOD 9604)"

/**
 * Scrolling comes first because a field may sit below the visible part of the 891dp-high screen.
 */
fun AppRule.type(placeholder: String, text: String) =
    onNodeWithText(placeholder).performScrollTo().performTextInput(text)

fun AppRule.tap(text: String) = onNodeWithText(text).performScrollTo().performClick()

/** Fills the calculator with 10 mg in 2 mL and a 250 mcg dose, Mon and Wed evenings, and saves. */
fun AppRule.saveVialOnCalculator(name: String) {
    type(NAME, name)
    type(AMOUNT, "10")
    type(WATER, "2")
    type(DOSE, "250")
    tap("mcg")
    tap("M")
    tap("W")
    tap("Evening")
    tap("Save")
    // The check passed to settle is that a vial with this name has been stored.
    settle { storedVials().any { it.peptideName == name } }
}

/** The calculator: dose arithmetic, Save, Reset and the weekly reminders. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CalculatorTest {
    @get:Rule
    val rule = appRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val alarms get() = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Before
    fun signIn() = rule.enterApp()

    @After
    fun tearDown() = resetApp()

    @Test
    fun showsUnitsToDrawAndEstimatedDraws() {
        rule.type(AMOUNT, "10")
        rule.type(WATER, "2")
        rule.type(DOSE, "250")
        rule.tap("mcg")

        // 10 mg in 2 mL is 5 mg/mL, so a 250 mcg (0.25 mg) dose needs 0.05 mL, which is 5.0 units
        // at 100 units per mL. The vial then holds 10 / 0.25 = 40 draws.
        rule.onNodeWithText("5.0 units").performScrollTo().assertIsDisplayed()
        rule.onNodeWithText("Estimated Number of Draws: 40").performScrollTo().assertIsDisplayed()
        rule.onNodeWithText("Draw amount exceeds syringe capacity", substring = true).assertDoesNotExist()
    }

    @Test
    fun warnsWhenTheDrawExceedsTheSyringe() {
        rule.type(AMOUNT, "10")
        rule.type(WATER, "2")
        rule.type(DOSE, "6")

        // With no unit tapped, 6 at 5 mg/mL is 1.2 mL, or 120 units, which is above the syringe
        // size.
        rule.onNodeWithText("120.0 units").performScrollTo().assertIsDisplayed()
        rule.onNodeWithText("Draw amount exceeds syringe capacity", substring = true).performScrollTo().assertIsDisplayed()
    }

    @Test
    fun saveWithABlankAmountStoresNothing() {
        rule.type(NAME, "Blank")
        rule.type(WATER, "2")
        rule.type(DOSE, "250")
        rule.tap("Save")
        rule.waitForIdle()
        // The pause gives any started database write time to land before the test asserts that
        // nothing was stored.
        Thread.sleep(200)

        assertEquals(emptyList<UserVial>(), storedVials())
        assertEquals(emptyList<Any>(), alarms.scheduledAlarms)
        rule.onNodeWithText("Saved").assertDoesNotExist()
    }

    @Test
    fun saveStoresTheVialAndSchedulesItsReminders() {
        // West of UTC, where the picker's UTC midnight falls on the previous local evening.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        // Opening each date picker and pressing OK without choosing a date confirms its preset
        // date, which the asserts below expect to be today's local midnight.
        rule.onAllNodesWithText("50")[0].performClick() // the size toggle, not the ruler mark
        rule.tap("Set Start Date")
        rule.onNodeWithText("OK").performClick()
        rule.tap("Set End Date")
        rule.onNodeWithText("OK").performClick()
        rule.saveVialOnCalculator("BPC-157 (10mg)")

        val vial = storedVials().single()
        assertEquals("BPC-157 (10mg)", vial.peptideName)
        assertEquals(10.0, vial.totalPeptide, 1e-9)
        assertEquals(2.0, vial.bacWater, 1e-9)
        assertEquals(250.0, vial.desiredDose, 1e-9)
        assertEquals("mcg", vial.doseUnit)
        assertEquals(0.05, vial.doseVolume, 1e-6)
        assertEquals(5.0, vial.drawAmount, 1e-4)
        assertEquals(40.0, vial.vialUses, 1e-4)
        assertEquals("Units", vial.unitType)
        assertEquals(50.0, vial.syringeSize, 1e-9)
        // The days are joined as "Mon,Wed" in that order.
        assertEquals("Mon,Wed", vial.shotDaysRaw)
        assertEquals("Evening", vial.shotTimeRaw)
        assertEquals(midnight(LocalDate.now()), vial.startDate)
        assertEquals(midnight(LocalDate.now()), vial.endDate)

        // Trigger times are read as Calendars in the default time zone, New York, set above.
        val scheduled = alarms.scheduledAlarms.map { Calendar.getInstance().apply { timeInMillis = it.triggerAtTime } }
        assertEquals(setOf(Calendar.MONDAY, Calendar.WEDNESDAY), scheduled.map { it.get(Calendar.DAY_OF_WEEK) }.toSet())
        scheduled.forEach {
            // "Evening" must schedule each alarm at 18:00, in the future.
            assertEquals(18, it.get(Calendar.HOUR_OF_DAY))
            assertEquals(0, it.get(Calendar.MINUTE))
            assertTrue(it.timeInMillis > System.currentTimeMillis())
        }
        rule.onNodeWithText("Saved").assertExists()
    }

    @Test
    fun resetClearsTheForm() {
        rule.type(NAME, "To clear")
        rule.type(AMOUNT, "10")
        rule.type(WATER, "2")
        rule.type(DOSE, "250")
        rule.tap("M")
        rule.tap("Reset")

        listOf(NAME, AMOUNT, WATER, DOSE).forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("To clear").assertDoesNotExist()
        // With the inputs empty, the number of draws shows "--".
        rule.onNodeWithText("Estimated Number of Draws: --").performScrollTo().assertIsDisplayed()
        // After Reset, Save stores nothing, just as with a blank amount.
        rule.tap("Save")
        rule.waitForIdle()
        assertEquals(emptyList<UserVial>(), storedVials())
    }

    @Test
    fun theReminderPostsItsNotificationAndSchedulesNextWeek() {
        // An alarm whose time has just come: today's weekday at this minute.
        val now = Calendar.getInstance()
        // Scheduling for today's weekday at the current minute makes this alarm the one that is
        // due.
        scheduleReminder(context, "BPC-157", now.get(Calendar.DAY_OF_WEEK), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE))
        val fired = alarms.nextScheduledAlarm!!
        // savedIntent gives back the intent with the extras the receiver reads: VIAL_NAME,
        // DAY_OF_WEEK, HOUR and MINUTE.
        val intent = shadowOf(fired.operation).savedIntent

        VialReminderReceiver().onReceive(context, intent)

        val notification = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .allNotifications.single()
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT)!!.contains("BPC-157"))
        // Exactly one alarm must remain after the receive, so the reschedule replaces the alarm
        // that fired.
        val next = alarms.scheduledAlarms.single()
        // This mutates now. The trigger falls on the whole minute, so a Wednesday at 09:41:27.500
        // expects the next Wednesday at 09:41:00.000.
        val sameMinuteNextWeek = now.apply { set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0); add(Calendar.DATE, 7) }
        assertEquals(sameMinuteNextWeek.timeInMillis, next.triggerAtTime)
    }
}
