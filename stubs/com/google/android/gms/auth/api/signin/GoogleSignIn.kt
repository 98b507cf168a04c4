/*
 * Stand-in for Google Sign-In (play-services-auth is not served, and no Google Play services or
 * Google servers are reachable here). Only the members the app calls. The sign-in intent is
 * answered as an account picker answers it: the result Intent carries the chosen account's id
 * token (a JWT) under EXTRA_ID_TOKEN; a result without data means the user backed out.
 */
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    const val EXTRA_ID_TOKEN = "idToken"

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val token = data?.getStringExtra(EXTRA_ID_TOKEN)
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED)))
        return Tasks.forResult(GoogleSignInAccount(token))
    }
}

class GoogleSignInClient(private val options: GoogleSignInOptions) {
    /** The intent an account picker answers; it names the client id the token is asked for. */
    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION_SIGN_IN)
            .putExtra("serverClientId", options.serverClientId)
            .putExtra("requestEmail", options.requestEmail)
}

class GoogleSignInAccount(val idToken: String?)

class GoogleSignInOptions private constructor(
    val serverClientId: String?,
    val requestEmail: Boolean
) {
    class Builder(base: GoogleSignInOptions) {
        private var serverClientId = base.serverClientId
        private var requestEmail = base.requestEmail

        fun requestIdToken(serverClientId: String) = apply { this.serverClientId = serverClientId }
        fun requestEmail() = apply { requestEmail = true }
        fun build() = GoogleSignInOptions(serverClientId, requestEmail)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false)
    }
}
