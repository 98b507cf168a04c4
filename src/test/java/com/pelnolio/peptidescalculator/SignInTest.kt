/*
 * Signs in through the sign-in button with a Google id token built by idToken. It then checks the
 * user document the app writes to Firestore, the paywall step into the calculator, sign-out, and a
 * sign-in that is backed out of. Firestore here keeps its documents in memory for the whole run,
 * and resetApp does not clear them. Each test therefore uses its own uid, while resetApp clears
 * the FirebaseAuth user between tests.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.Date

/** Sign-in, the user record, the paywall step and sign-out, through MainActivity. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SignInTest {
    @get:Rule
    val rule = appRule()

    @After
    fun tearDown() = resetApp()

    /**
     * get() returns a task that is already complete, so result can be read at once. The !! fails
     * the test if no document exists for the uid.
     */
    private fun userDoc(uid: String) =
        FirebaseFirestore.getInstance().collection("users").document(uid).get().result.data!!

    /**
     * Signs out the way a user does, through the profile menu.
     */
    private fun signOut() {
        rule.onNodeWithContentDescription("Profile").performClick()
        rule.onNodeWithText("Sign Out").performClick()
        rule.waitForIdle()
    }

    @Test
    fun signingInWritesTheUserAndPassesThePaywallIntoTheCalculator() {
        rule.enterApp(uid = "Ab3xQ9uid", name = "Ana de la Cruz")

        rule.onNodeWithText("Peptides Calculator").assertExists()
        val doc = userDoc("Ab3xQ9uid")
        // The expected username is the uid's first four characters, then "user", then a number
        // from 10000 to 99999. For example, "Ab3xQ9uid" may give "Ab3xuser48213". The actual value
        // is the failure message.
        assertTrue(doc["username"] as String, (doc["username"] as String).matches(Regex("Ab3xuser[1-9][0-9]{4}")))
        // The name is split at its first space: "Ana de la Cruz" gives "Ana" and "de la Cruz".
        assertEquals("Ana", doc["firstName"])
        assertEquals("de la Cruz", doc["lastName"])
        assertEquals("Ana de la Cruz", doc["displayName"])
        assertEquals("Ab3xQ9uid@mail.example", doc["email"])
        // Comes from the token's email_verified claim, which idToken always sets to true.
        assertEquals(true, doc["isEmailVerified"])
        assertEquals(false, doc["isPaid"])
        // The server timestamp is stored as the Date of the write.
        assertTrue(doc["accountCreated"] is Date)
        val provider = (doc["providers"] as List<*>).single() as Map<*, *>
        assertEquals("google.com", provider["providerID"])
        // The account has no phone number, and the app stores "No Phone" in its place.
        assertEquals("No Phone", provider["phoneNumber"])
    }

    @Test
    fun aSecondSignInUpdatesTheProfileAndKeepsTheUsername() {
        rule.enterApp(uid = "repeat-uid", name = "Sam Lee")
        // Kept to compare with the document after the second sign-in.
        val first = userDoc("repeat-uid")
        signOut()
        rule.onNodeWithText("Sign in to start your journey").assertExists()
        // Sign-out must clear the FirebaseAuth user as well as change the screen.
        assertNull(FirebaseAuth.getInstance().currentUser)

        rule.enterApp(uid = "repeat-uid", name = "Samuel Lee Park")

        val second = userDoc("repeat-uid")
        // "Samuel Lee Park" splits into "Samuel" and "Lee Park".
        assertEquals("Samuel", second["firstName"])
        assertEquals("Lee Park", second["lastName"])
        // The username and accountCreated are unchanged, so the second sign-in updates the
        // existing user rather than creating a new one.
        assertEquals(first["username"], second["username"])
        assertEquals(false, second["isPaid"])
        assertEquals(first["accountCreated"], second["accountCreated"])
    }

    @Test
    fun backingOutOfThePickerShowsTheFailureAndStaysOnSignIn() {
        // A null token answers the picker with RESULT_CANCELED and no data, so
        // getSignedInAccountFromIntent fails with a canceled ApiException.
        rule.answerSignIn(null)

        // The app's failure toast begins with this prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Google Sign-In failed"))
        rule.onNodeWithText("Sign in to start your journey").assertExists()
        assertNull(FirebaseAuth.getInstance().currentUser)
    }
}
