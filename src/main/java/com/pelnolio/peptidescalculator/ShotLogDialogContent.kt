/*
 * Shows the shot-log screen for targetVial. Submitting saves a log, marks the vial taken and
 * closes the dialog inside a coroutine, while cancelling only closes it.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShotLogDialogContent(
    private val scope: CoroutineScope,
    private val viewModel: UserVialViewModel,
    private val targetVial: MutableState<UserVial?>,
    private val showShotLog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        ShotLogScreen(
            vial = targetVial.value!!,
            onSubmit = { site, notes ->
                scope.launch {
                    // Saves the log before marking the vial taken. Both calls re-read targetVial,
                    // so it must still be non-null when the coroutine runs.
                    viewModel.saveShotLog(targetVial.value!!.id, site, notes)
                    viewModel.markVialAsTaken(targetVial.value!!)
                    showShotLog.value = false
                }
            },
            onCancel = { showShotLog.value = false }
        )
    }
}
