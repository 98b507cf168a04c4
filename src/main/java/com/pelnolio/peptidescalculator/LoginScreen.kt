/*
 * Signs a user in with Google, passes that sign-in to Firebase Authentication, and then records
 * the user in Firestore. The composable shows a background image and a button. Tapping the button
 * launches the Google sign-in activity, and the launcher callback exchanges the returned ID token
 * for a Firebase credential. When Firebase finishes, handleAuthResult calls saveOrUpdateUser,
 * which creates or refreshes the users document keyed by uid. onLoginSuccess fires only after that
 * Firestore write succeeds; each failure step shows a toast instead.
 */
package com.pelnolio.peptidescalculator

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore

@Composable
fun GoogleLoginScreen(onLoginSuccess: (displayName: String) -> Unit) {
    // The cast requires this composable to be hosted by an Activity, otherwise it throws
    // ClassCastException; GoogleSignIn.getClient and the toasts use that Activity.
    val context = LocalContext.current as Activity

    // The remembered launcher keeps one registration across recompositions, and its callback runs
    // whenever the sign-in activity returns, including on cancel.
    val googleSignInLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
        try {
            // getResult throws ApiException when the intent carries no account, such as after a
            // cancel, so control goes to the catch block below.
            val account = task.getResult(ApiException::class.java)
            // The ID token exists only because the button's options call requestIdToken with
            // default_web_client_id; null means no access token is passed.
            val credential = GoogleAuthProvider.getCredential(account.idToken, null)
            // Sign-in completes asynchronously, so handleAuthResult runs later from the listener,
            // not within this callback.
            FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener { authTask ->
                    handleAuthResult(context, onLoginSuccess, authTask)
                }
        } catch (e: ApiException) {
            Toast.makeText(context, "Google Sign-In failed: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
            Log.e("Auth", "Google sign-in error", e)
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Background Image
        Image(
            painter = painterResource(id = R.drawable.login_bg),
            contentDescription = "Background",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // Button overlay
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Sign in to start your journey",
                color = Color.White,
                fontSize = 32.sp,
                modifier = Modifier.padding(bottom = 32.dp)
            )

            // The options and client are rebuilt on every click, then the intent goes to the
            // launcher registered above.
            Button(
                onClick = {
                    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(context.getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build()

                    val googleSignInClient = GoogleSignIn.getClient(context, gso)
                    val signInIntent = googleSignInClient.signInIntent
                    googleSignInLauncher.launch(signInIntent)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color.Black)
            ) {
                Text("Sign in with Google")
            }

            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

/**
 * Reads the user from FirebaseAuth.currentUser rather than from the task result, and reports
 * success to the caller only after saveOrUpdateUser answers true.
 */
private fun handleAuthResult(
    context: Context,
    onLoginSuccess: (String) -> Unit,
    task: Task<AuthResult>
) {
    if (task.isSuccessful) {
        val user = FirebaseAuth.getInstance().currentUser
        // If currentUser is null despite a successful task, nothing happens: no toast and no
        // callback.
        user?.let {
            saveOrUpdateUser(it) { success ->
                if (success) {
                    // A null displayName reaches the caller as "User".
                    onLoginSuccess(user.displayName ?: "User")
                } else {
                    Toast.makeText(context, "Could not save user data.", Toast.LENGTH_LONG).show()
                }
            }
        }
    } else {
        Toast.makeText(context, "Firebase Auth failed: ${task.exception?.localizedMessage}", Toast.LENGTH_LONG).show()
        Log.e("Auth", "Firebase Auth error", task.exception)
    }
}

/**
 * Fetches the users/uid document first, then chooses between a partial update and a full create.
 * Each path calls onResult exactly once, with false on a read or write failure.
 */
fun saveOrUpdateUser(user: FirebaseUser, onResult: (Boolean) -> Unit) {
    val firestore = FirebaseFirestore.getInstance()
    val userDocRef = firestore.collection("users").document(user.uid)

    val displayName = user.displayName ?: ""
    val email = user.email ?: ""
    val photoURL = user.photoUrl?.toString() ?: ""
    val isEmailVerified = user.isEmailVerified
    // The name is split on single spaces. For example, "Ada King Lovelace" gives firstName "Ada"
    // and lastName "King Lovelace". An empty name splits to one empty part, so both fields are "".
    val nameParts = displayName.split(" ")
    val firstName = nameParts.firstOrNull() ?: ""
    val lastName = nameParts.drop(1).joinToString(" ")

    // Each linked provider becomes a map; a missing phone number is stored as "No Phone" and other
    // missing strings as "".
    val providersArray = user.providerData.map {
        mapOf(
            "displayName" to (it.displayName ?: ""),
            "email" to (it.email ?: ""),
            "phoneNumber" to (it.phoneNumber ?: "No Phone"),
            "photoURL" to (it.photoUrl?.toString() ?: ""),
            "providerID" to it.providerId,
            "uid" to it.uid
        )
    }

    // For example, uid "abcd1234" yields "abcduser" followed by a random five-digit number from
    // 10000 to 99999, such as "abcduser48213". The value is computed on every call but written
    // only on create.
    val generatedUsername: String = user.uid.take(4) + "user" + (10000..99999).random()

    val newUserData = hashMapOf(
        "displayName" to displayName,
        "email" to email,
        "firstName" to firstName,
        "lastName" to lastName,
        "photoURL" to photoURL,
        "isEmailVerified" to isEmailVerified,
        "providers" to providersArray,
        "accountCreated" to FieldValue.serverTimestamp(),
        "lastSignIn" to FieldValue.serverTimestamp(),
        "username" to generatedUsername,
        "bio" to "",
        "isAndroid" to true,
        "isPaid" to false
    )

    // The update path leaves accountCreated, username, bio and isPaid untouched, so those keep
    // their stored values for returning users.
    userDocRef.get()
        .addOnSuccessListener { document ->
            if (document.exists()) {
                // Existing user: refresh profile fields only
                userDocRef.update(
                    "displayName", displayName,
                    "email", email,
                    "firstName", firstName,
                    "lastName", lastName,
                    "photoURL", photoURL,
                    "isEmailVerified", isEmailVerified,
                    "providers", providersArray,
                    "lastSignIn", FieldValue.serverTimestamp(),
                    "isAndroid", true
                ).addOnSuccessListener {
                    onResult(true)
                }.addOnFailureListener {
                    onResult(false)
                }
            } else {
                // Only first-time users get the complete record, with server timestamps for
                // accountCreated and lastSignIn.
                userDocRef.set(newUserData)
                    .addOnSuccessListener { onResult(true) }
                    .addOnFailureListener { onResult(false) }
            }
        }
        .addOnFailureListener {
            onResult(false)
        }
}
