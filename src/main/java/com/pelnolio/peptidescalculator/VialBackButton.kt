/*
 * Draws a back-arrow icon button that pops the navigation back stack when tapped.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

@Composable
internal fun VialBackButton(
    navController: NavHostController,
) {
    // Keyed on navController, so the same lambda is reused across recompositions and rebuilt only
    // when a different controller is passed; the Boolean that popBackStack returns is ignored.
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }

    IconButton(onClick = onBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }
}
