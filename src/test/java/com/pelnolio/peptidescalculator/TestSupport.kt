package com.pelnolio.peptidescalculator

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneId
import java.util.TimeZone
import java.util.concurrent.Executor

typealias AppRule = AndroidComposeTestRule<*, MainActivity>

fun appRule(): AppRule = createAndroidComposeRule<MainActivity>()

/** An id token as Google issues it: a JWT whose payload names the account. */
fun idToken(sub: String, name: String, email: String): String {
    fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    val payload = JSONObject(
        mapOf("sub" to sub, "email" to email, "name" to name, "picture" to "https://img.example/$sub.png", "email_verified" to true)
    )
    return b64("""{"alg":"RS256","typ":"JWT"}""") + "." + b64(payload.toString()) + ".c2ln"
}

/** Taps the sign-in button and answers the account picker with [token], or backs out when null. */
fun AppRule.answerSignIn(token: String?) {
    onNodeWithText("Sign in with Google").performClick()
    waitForIdle()
    val shadow = shadowOf(activity)
    val request = shadow.nextStartedActivityForResult.intent
    check(request.action == GoogleSignIn.ACTION_SIGN_IN)
    val data = token?.let { Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, it) }
    shadow.receiveResult(request, if (token == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
    waitForIdle()
}

/** Room's work waits here while set, as on a busy device, until [runHeldRoomWork]. */
var holdRoomWork = false
private val heldRoomWork = mutableListOf<Runnable>()

fun runHeldRoomWork() {
    holdRoomWork = false
    heldRoomWork.toList().also { heldRoomWork.clear() }.forEach { Handler(Looper.getMainLooper()).post(it) }
}

/**
 * The app's database, with Room's work run on the main thread. The Compose test harness resumes a
 * coroutine of the screens on whatever thread Room finishes on, where a device resumes it on the
 * main thread; this keeps the screens' coroutines there, as on a device.
 */
fun useMainThreadDatabase() {
    val context = ApplicationProvider.getApplicationContext<Context>()
    val onMain = Executor {
        if (holdRoomWork) heldRoomWork += it
        else if (Looper.myLooper() == Looper.getMainLooper()) it.run() else Handler(Looper.getMainLooper()).post(it)
    }
    val database = Room.databaseBuilder(context, AppDatabase::class.java, "peptides.db")
        .allowMainThreadQueries().setQueryExecutor(onMain).setTransactionExecutor(onMain).build()
    DatabaseProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(DatabaseProvider, database)
}

/** Signs in, passes the paywall and waits for the calculator. */
fun AppRule.enterApp(uid: String = "uid-tester-1", name: String = "Test User") {
    useMainThreadDatabase()
    answerSignIn(idToken(uid, name, "$uid@mail.example"))
    onNodeWithText("Coming soon").performClick()
    settle { onAllNodes(androidx.compose.ui.test.hasText("Peptides Calculator")).fetchSemanticsNodes().isNotEmpty() }
}

/** Runs the main looper and lets Room's threads work until [done] holds. */
fun AppRule.settle(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        waitForIdle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "condition not reached" }
        Thread.sleep(20)
    }
}

/** The same for code outside an activity: idles the main looper between checks. */
fun settleMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "condition not reached" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

fun db(): AppDatabase = DatabaseProvider.getDatabase(ApplicationProvider.getApplicationContext())

fun storedVials(): List<UserVial> = runBlocking { db().userVialDao().getAllVials() }

/** The millis of [day]'s local midnight, as the app stores a cycle date. */
fun midnight(day: LocalDate) = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

/** The machine's zone, which a test that moves to another gets back at [resetApp]. */
private val machineZone = TimeZone.getDefault()

/** Each test starts signed out, with a new database file, in the machine's zone. */
fun resetApp() {
    TimeZone.setDefault(machineZone)
    holdRoomWork = false
    heldRoomWork.clear()
    FirebaseAuth.getInstance().signOut()
    ApplicationProvider.getApplicationContext<Context>().deleteDatabase("peptides.db")
    val field = DatabaseProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(DatabaseProvider) as AppDatabase?)?.close()
    field.set(DatabaseProvider, null)
}
