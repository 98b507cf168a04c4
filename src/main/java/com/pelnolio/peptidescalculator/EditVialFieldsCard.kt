/*
 * Shows four labelled text fields for a vial's name, total peptide, BAC water and desired dose,
 * each bound to a MutableState passed in by the caller. Every edit callback writes the new text
 * straight back into its state, so anything holding the same state objects sees each keystroke.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class EditVialFieldsCard(
    private val name: MutableState<String>,
    private val peptideTxt: MutableState<String>,
    private val bacTxt: MutableState<String>,
    private val desiredTxt: MutableState<String>
) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Outline(
            name.value,
            "Peptide Name"
        ) {
            name.value = it
        }
        // The three numeric fields pass true as an extra argument, but their values stay raw
        // strings here; nothing in this class parses or validates them.
        Outline(
            peptideTxt.value,
            "Total peptide (mg)",
            true
        ) {
            peptideTxt.value = it
        }
        Outline(
            bacTxt.value,
            "BAC water (mL)",
            true
        ) {
            bacTxt.value = it
        }
        Outline(
            desiredTxt.value,
            "Desired dose (mg)",
            true
        ) {
            desiredTxt.value = it
        }
    }
}
