/*
 * Adds Edit and Delete icon buttons to the top bar's row for the current vial and emits neither
 * while the state holds no vial. Edit navigates to the vial's edit route, and Delete only raises
 * the caller's dialog flag.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

@Composable
internal fun RowScope.VialTopBarActions(
    vialState: State<UserVial?>,
    navController: NavHostController,
    showDeleteDialog: MutableState<Boolean>,
) {
    val vial = vialState.value ?: return

    // Keyed on vial as well, so the route always carries the id of the vial shown now; for
    // example, vial id 7 navigates to edit_vial/7.
    val onEdit = remember(navController, vial) {
        { navController.navigate("edit_vial/${vial.id}") }
    }

    IconButton(onClick = onEdit) {
        Icon(Icons.Default.Edit, contentDescription = "Edit")
    }

    // Only sets the flag; no deletion happens in this composable.
    val onDelete = remember { { showDeleteDialog.value = true } }

    IconButton(onClick = onDelete) {
        Icon(Icons.Default.Delete, contentDescription = "Delete vial")
    }
}
