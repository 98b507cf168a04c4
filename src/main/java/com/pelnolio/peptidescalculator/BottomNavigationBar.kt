/*
 * Defines the app's four bottom tabs as a sealed class, each with a fixed route, label and icon,
 * and draws them in a Material NavigationBar. The caller passes the current route. An item is
 * highlighted only when its route equals that string exactly, so a null route or a nested route
 * such as "vial_detail/3" highlights no tab. Each tap navigates to the tab's route, pops back to
 * the graph's start destination, and saves and restores each tab's state.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.MonitorWeight
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.Vaccines
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

/**
 * Navigation uses the route strings as written, so each one must match a destination declared in
 * the nav host.
 */
sealed class BottomNavItem(val route: String, val label: String, val icon: ImageVector) {
    data object Calculator : BottomNavItem("calculator", "Calculator", Icons.Filled.Calculate)
    data object Vials : BottomNavItem("vials", "Vials", Icons.Filled.Vaccines)
    data object Peptides : BottomNavItem("peptides", "Peptides", Icons.Filled.Science)
    data object Weight : BottomNavItem("weight", "Weight", Icons.Filled.MonitorWeight)
}

/** The four tabs; the one of currentRoute is highlighted, and a tap opens its tab. */
@Composable
fun BottomNavigationBar(navController: NavHostController, currentRoute: String?) {
    NavigationBar {
        // The order of this list sets the left-to-right order of the tabs; a new BottomNavItem
        // object appears only if it is added here.
        listOf(BottomNavItem.Calculator, BottomNavItem.Vials, BottomNavItem.Peptides, BottomNavItem.Weight)
            .forEach { item ->
                NavigationBarItem(
                    selected = currentRoute == item.route,
                    onClick = {
                        navController.navigate(item.route) {
                            // Popping everything above the start destination keeps tab switches
                            // from piling up back-stack entries; saveState keeps the popped tab's
                            // state so restoreState below can bring it back.
                            popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                            // Tapping the tab already on top does not push a second copy of it.
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    icon = { Icon(item.icon, contentDescription = null) },
                    label = { Text(item.label) }
                )
            }
    }
}
