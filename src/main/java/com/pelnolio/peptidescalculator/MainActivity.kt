/*
 * Runs a three-step flow held in one remembered Compose state: sign-in, then the paywall, then the
 * main tabs. The starting step depends only on whether FirebaseAuth has a current user at first
 * composition. After that, each screen's callback sets the next step.
 */
package com.pelnolio.peptidescalculator

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.google.firebase.auth.FirebaseAuth

/** Sign-in while nobody is signed in, then the paywall, then the app's tabs. */
class MainActivity : ComponentActivity() {
    /**
     * The steps live only in memory. Because the state uses remember, a recreated activity, for
     * example after rotation, recomputes the start step, so a signed-in user lands on the paywall
     * again.
     */
    private enum class Step { SignIn, Paywall, App }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme(colorScheme = darkColorScheme()) {
                var step by remember {
                    // A signed-in user skips sign-in but still goes through the paywall.
                    mutableStateOf(if (FirebaseAuth.getInstance().currentUser == null) Step.SignIn else Step.Paywall)
                }
                when (step) {
                    Step.SignIn -> GoogleLoginScreen(onLoginSuccess = { step = Step.Paywall })
                    Step.Paywall -> PaywallScreen(onUnlockClick = { step = Step.App })
                    // onSignOut only sets the step, so the sign-in screen is shown next.
                    Step.App -> MainNavScreen(onSignOut = { step = Step.SignIn })
                }
            }
        }
    }
}
