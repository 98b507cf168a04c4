/*
 * Tests UserVialViewModel on the Room database without any screen. It covers insert, update and
 * delete as seen through vials and selectedVial, the streak rule of markVialAsTaken,
 * undoVialTaken, and the order of saved shot logs. The model's writes finish asynchronously, so
 * each check polls with settleMain. settleMain idles Robolectric's main looper between tries and
 * gives up after ten seconds. Test data is written straight through the DAOs and read back the
 * same way, and resetApp closes and deletes the database after each test.
 */
package com.pelnolio.peptidescalculator

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

/** Vials and shot logs through UserVialViewModel on the real Room database. */
@RunWith(AndroidJUnit4::class)
class UserVialViewModelTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own model.
     */
    private val model = UserVialViewModel(ApplicationProvider.getApplicationContext<Application>())
    /**
     * One hour in milliseconds, used to place taken dates and log times relative to now.
     */
    private val hour = 60 * 60 * 1000L

    @After
    fun tearDown() = resetApp()

    /**
     * Reads one emission of the model's log flow for the vial.
     */
    private fun logs(vialId: String) = runBlocking { model.logsForVial(vialId).first() }

    /**
     * Reads the row straight from the DAO, without going through the model.
     */
    private fun stored(id: String) = runBlocking { db().userVialDao().getVialById(id) }

    @Test
    fun insertUpdateDeleteAreSeenThroughVialsAndLoadVialById() {
        // The test reads vials.value; this collector keeps the flow collected until it is
        // cancelled at the end.
        val watching = CoroutineScope(Dispatchers.Main).launch { model.vials.collect {} }
        val vial = UserVial(peptideName = "BPC-157", totalPeptide = 10.0, shotDaysRaw = "Mon,Wed")

        model.insertVial(vial)
        // The comparison is by value: UserVial has copy, so it is a data class and compares its
        // fields.
        settleMain { model.vials.value == listOf(vial) }
        model.loadVialById(vial.id)
        settleMain { model.selectedVial.value == vial }

        // copy keeps the id, so the update replaces the same row.
        val renamed = vial.copy(peptideName = "TB-500", dailyStreak = 2)
        model.updateVial(renamed)
        settleMain { model.vials.value == listOf(renamed) }

        model.deleteVial(renamed)
        settleMain { model.vials.value.isEmpty() }
        // Once the row is deleted, loading the same id sets selectedVial to null.
        model.loadVialById(vial.id)
        settleMain { model.selectedVial.value == null }
        watching.cancel()
    }

    @Test
    fun markVialAsTakenStartsContinuesAndRestartsTheStreak() {
        // The three vials cover the streak rule. A vial never taken starts at 1, one taken 23
        // hours ago goes from 4 to 5, and one taken 25 hours ago restarts from 9 at 1.
        val now = System.currentTimeMillis()
        val fresh = UserVial(peptideName = "fresh")
        val recent = UserVial(peptideName = "recent", lastTakenDate = now - 23 * hour, dailyStreak = 4)
        val lapsed = UserVial(peptideName = "lapsed", lastTakenDate = now - 25 * hour, dailyStreak = 9)
        runBlocking { listOf(fresh, recent, lapsed).forEach { db().userVialDao().insertVial(it) } }

        listOf(fresh, recent, lapsed).forEach(model::markVialAsTaken)

        // Polls only on the last vial marked, then reads the other two directly.
        settleMain { stored(lapsed.id)?.dailyStreak == 1 }
        assertEquals(1, stored(fresh.id)?.dailyStreak)
        assertEquals(5, stored(recent.id)?.dailyStreak)
        val taken = stored(fresh.id)!!.lastTakenDate!!
        // The new taken date is no earlier than now, which was read before any vial was marked.
        assert(taken >= now) { "the taken date is the time of marking" }
    }

    @Test
    fun undoRemovesOnlyTheNewestLogLowersTheStreakAndClearsTheDate() {
        val now = System.currentTimeMillis()
        val vial = UserVial(peptideName = "undo", lastTakenDate = now, dailyStreak = 3)
        val other = UserVial(peptideName = "other", lastTakenDate = now, dailyStreak = 0)
        runBlocking {
            db().userVialDao().insertVial(vial)
            db().userVialDao().insertVial(other)
            val dao = db().shotLogDao()
            // The logs are two hours and one hour old, so "newest" is the one undo should remove.
            dao.insertLog(ShotLog(vialId = vial.id, injectionSite = "older", notes = "", timestamp = now - 2 * hour))
            dao.insertLog(ShotLog(vialId = vial.id, injectionSite = "newest", notes = "", timestamp = now - hour))
            dao.insertLog(ShotLog(vialId = other.id, injectionSite = "other", notes = "", timestamp = now))
        }

        // undoVialTaken returns a job, and the test waits for it to complete.
        val undo = model.undoVialTaken(vial)
        settleMain { undo.isCompleted }

        // Only this vial's newest log is removed, and the other vial's log is untouched.
        assertEquals(listOf("older"), logs(vial.id).map { it.injectionSite })
        assertEquals(listOf("other"), logs(other.id).map { it.injectionSite })
        // The streak drops from 3 to 2 and the taken date is cleared.
        assertEquals(2, stored(vial.id)?.dailyStreak)
        assertNull(stored(vial.id)?.lastTakenDate)

        // An undo with a streak of 0 leaves it at 0 rather than going negative.
        val undoAtZero = model.undoVialTaken(other)
        settleMain { undoAtZero.isCompleted }
        assertEquals(0, stored(other.id)?.dailyStreak)
    }

    @Test
    fun savedShotLogsComeBackNewestFirst() {
        model.saveShotLog("vial-1", "Abdomen L", "first")
        // The test waits for the first log to be stored, then sleeps 5 ms so the second log has a
        // later timestamp.
        settleMain { logs("vial-1").size == 1 }
        Thread.sleep(5)
        model.saveShotLog("vial-1", "Thigh R", "second")
        // This log belongs to vial-2 and must not show up among vial-1's logs.
        model.saveShotLog("vial-2", "Delt L", "elsewhere")
        settleMain { logs("vial-1").size == 2 }

        val saved = logs("vial-1")
        // The newest log comes first.
        assertEquals(listOf("Thigh R", "Abdomen L"), saved.map { it.injectionSite })
        assertEquals(listOf("second", "first"), saved.map { it.notes })
    }
}
