/*
 * Shows the vial's peptide name as a white 20sp title, or empty text while no vial is present.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
internal fun VialTitleText(
    vialState: State<UserVial?>,
) {
    // Reading the state here subscribes this composable, so the title updates when the vial
    // changes.
    val vial = vialState.value

    Text(
        text = vial?.peptideName.orEmpty(),
        color = Color.White,
        fontSize = 20.sp,
    )
}
