/*
 * Top app bar for the vial edit screen with Cancel and Save actions. Cancel pops the back stack
 * and leaves the vial untouched. Save reads the current field states and the derived dose figures
 * at click time, copies the existing vial with those values, passes the copy to the view model's
 * updateVial and then pops back. The derived values arrive as read-only State, so this bar only
 * stores them and never recomputes them.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController

/**
 * The vial is the starting point for the copy, so fields not listed in the Save handler keep their
 * old values, and unparsable numbers fall back to it.
 */
internal class EditVialTopBar(
    private val navController: NavHostController,
    private val vial: UserVial,
    private val doseNeededMg: State<Double>,
    private val volumeML: State<Double>,
    private val unitsToDraw: State<Double>,
    private val estUses: State<Double>,
    private val viewModel: UserVialViewModel,
    private val name: MutableState<String>,
    private val peptideTxt: MutableState<String>,
    private val bacTxt: MutableState<String>,
    private val selectedDays: MutableState<Set<String>>,
    private val shotTime: MutableState<String>,
    private val startDate: MutableState<Long>,
    private val endDate: MutableState<Long>
) {
    @Composable
    operator fun invoke() {
        // Both buttons leave the screen via popBackStack, so the caller's route must have a
        // previous destination to return to.
        CenterAlignedTopAppBar(
            title = {
                Text(
                    "Edit vial"
                )
            },
            navigationIcon = {
                TextButton(
                    onClick = {
                        navController.popBackStack()
                    }
                ) {
                    Text("Cancel")
                }
            },
            actions = {
                TextButton(
                    onClick = {
                        val newName = name.value.trim()
                        val newPeptide = peptideTxt.value.toDoubleOrNull() ?: vial.totalPeptide
                        val newBac = bacTxt.value.toDoubleOrNull() ?: vial.bacWater
                        val updated = vial.copy(
                            peptideName = newName,
                            totalPeptide = newPeptide,
                            bacWater = newBac,
                            desiredDose = doseNeededMg.value,          // keep desired dose
                            doseUnit = "mg",
                            drawAmount = unitsToDraw.value,
                            doseVolume = volumeML.value,
                            vialUses = estUses.value,
                            shotDaysRaw = selectedDays.value.joinToString(","),
                            shotTimeRaw = shotTime.value,
                            startDate = startDate.value,
                            endDate = endDate.value
                        )
                        viewModel.updateVial(updated)
                        navController.popBackStack()
                    }
                ) {
                    // On Save the name is trimmed, possibly to empty. Peptide or BAC text that is
                    // not a number, such as "abc", gives null and keeps the vial's old value. The
                    // desired dose comes from doseNeededMg rather than the typed text, and the
                    // unit is always "mg". Selected days are joined with commas, so {"Mon","Wed"}
                    // becomes "Mon,Wed" in set iteration order. The update is issued before
                    // navigating back.
                    Text("Save")
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
        )
    }
}
