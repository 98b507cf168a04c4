/*
 * Stand-in for Firebase Auth (not served, and no Google servers are reachable here). Only the
 * members the app calls. signInWithCredential signs in the account that the Google id token (a
 * JWT) names and keeps it as currentUser until signOut(); a credential without a token fails.
 */
package com.google.firebase.auth

import android.net.Uri
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val token = credential.idToken
            ?: return Tasks.forException(IllegalArgumentException("The credential holds no id token"))
        val claims = try {
            JSONObject(String(Base64.decode(token.split(".")[1], Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)))
        } catch (e: Exception) {
            return Tasks.forException(IllegalArgumentException("The id token is malformed", e))
        }
        val google = UserInfo(
            uid = claims.getString("sub"),
            providerId = GoogleAuthProvider.PROVIDER_ID,
            displayName = claims.optString("name").ifEmpty { null },
            email = claims.optString("email").ifEmpty { null },
            phoneNumber = null,
            photoUrl = claims.optString("picture").ifEmpty { null }?.let(Uri::parse)
        )
        val user = FirebaseUser(google, claims.optBoolean("email_verified"))
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class AuthCredential internal constructor(val idToken: String?)

class AuthResult(val user: FirebaseUser)

object GoogleAuthProvider {
    const val PROVIDER_ID = "google.com"

    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential(idToken)
}

open class UserInfo(
    val uid: String,
    val providerId: String,
    val displayName: String?,
    val email: String?,
    val phoneNumber: String?,
    val photoUrl: Uri?
)

/** The signed-in user: the Google account's profile, linked through one provider. */
class FirebaseUser(google: UserInfo, val isEmailVerified: Boolean) : UserInfo(
    google.uid, "firebase", google.displayName, google.email, google.phoneNumber, google.photoUrl
) {
    val providerData: List<UserInfo> = listOf(google)
}
