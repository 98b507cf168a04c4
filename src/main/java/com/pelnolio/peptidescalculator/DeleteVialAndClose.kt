/*
 * Deletes the given vial, then closes the delete dialog and navigates back.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

suspend fun deleteVialAndClose(
    viewModel: UserVialViewModel,
    navController: NavHostController,
    vial: State<UserVial?>,
    showDeleteDialog: MutableState<Boolean>
) {
    // Throws if vial.value is null, leaving the dialog open.
    viewModel.deleteVialAndRefresh(vial.value!!)
    showDeleteDialog.value = false
    navController.popBackStack()
}
