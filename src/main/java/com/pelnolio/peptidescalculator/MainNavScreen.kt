/*
 * Builds the signed-in app shell, a Scaffold whose bottom bar and NavHost share one NavController,
 * so tab taps and in-screen navigation move through the same back stack. The current route, read
 * from that back stack, is handed to the bar so it can follow the visible destination. Detail and
 * edit routes carry a vial id or an encoded Peptide JSON in the path, and shot logging opens as a
 * dialog over the current screen.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import com.pelnolio.peptidescalculator.ui.PeptidesListScreen
import com.google.gson.Gson
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

@Composable
fun MainNavScreen(onSignOut: () -> Unit) {
    val navController = rememberNavController()
    // Observed as state, so the bar recomposes on every destination change; it is null before the
    // graph has a destination.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route

    Scaffold(
        bottomBar = { BottomNavigationBar(navController, currentRoute) }
    ) { innerPadding ->
        NavHost(
            navController    = navController,
            startDestination = BottomNavItem.Calculator.route,
            modifier         = Modifier.padding(innerPadding)
        ) {
            composable(BottomNavItem.Calculator.route) {
                PeptidesCalculatorScreen(onSignOut = onSignOut)
            }

            composable(BottomNavItem.Vials.route) {
                MyVialsScreen(navController = navController)
            }

            composable("vial_detail/{vialId}") { backStackEntry ->
                val vialId = backStackEntry.arguments?.getString("vialId")
                // A missing id leaves this destination blank instead of failing.
                vialId?.let { VialDetailScreen(it, navController) }
            }

            composable(BottomNavItem.Peptides.route) {
                PeptidesListScreen(navController = navController)
            }

            composable("peptide_detail/{peptideJson}") { backStackEntry ->
                val jsonString = backStackEntry.arguments?.getString("peptideJson") ?: ""
                // The sender is expected to have URL-encoded the JSON, since it travels inside a
                // path segment; decoding restores it before Gson maps it to a Peptide.
                val decodedJson = URLDecoder.decode(jsonString, StandardCharsets.UTF_8.toString())
                val peptide = Gson().fromJson(decodedJson, Peptide::class.java)
                PeptideDetailScreen(peptide = peptide, navController = navController)
            }
            
            composable(BottomNavItem.Weight.route) {
                PlaceholderScreen("Weight")
            }
            
            composable("edit_vial/{vialId}") { backStackEntry ->
                val vialId = backStackEntry.arguments?.getString("vialId")
                vialId?.let { EditVialScreen(it, navController) }
            }

            dialog(
                route = "log_shot/{vialId}"
            ) { backStackEntry ->
                val vialId = backStackEntry.arguments?.getString("vialId") ?: return@dialog
                // Inside a NavHost, viewModel() is scoped to this dialog's back stack entry, so
                // this is a separate instance from other destinations'.
                val vialViewModel: UserVialViewModel = viewModel()
                val vials by vialViewModel.vials.collectAsState()
                val vial = vials.find { it.id == vialId }

                // Until the collected list holds the id, for example while it is still empty, the
                // dialog shows nothing.
                if (vial != null) {
                    ShotLogScreen(
                        vial = vial,
                        onSubmit = { site, notes ->
                            vialViewModel.markVialAsTaken(vial)
                            vialViewModel.saveShotLog(vial.id, site, notes)
                            navController.popBackStack()
                        },
                        onCancel = { navController.popBackStack() }
                    )
                }
            }
        }
    }
}
