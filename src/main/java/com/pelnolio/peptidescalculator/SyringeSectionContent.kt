/*
 * Draws two rows of toggle buttons inside a caller's Column: one picks the syringe type and the
 * other picks one of four fixed sizes. The selection lives in two MutableState<String> objects
 * owned by the caller, so a click writes the button's text straight into that state, and anything
 * reading it recomposes. The caller runs an instance like a function, passing its ColumnScope.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The class keeps no state of its own; if either state holds a string that matches no button
 * label, every button in that row shows as unselected.
 */
class SyringeSectionContent(
    private val selectedSyringeType: MutableState<String>,
    private val selectedSyringeSize: MutableState<String>
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        with(scope) {
            Text("Syringe Type", color = Color.Gray, fontSize = 14.sp)
            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A button counts as selected only when the state equals its label exactly, so the
                // string set in onClick must match the one compared. weight(1f) gives the two
                // buttons equal halves of the row.
                CustomToggleButton(
                    text = "Units",
                    selected = selectedSyringeType.value == "Units",
                    onClick = { selectedSyringeType.value = "Units" },
                    modifier = Modifier.weight(1f)
                )
                CustomToggleButton(
                    text = "mL",
                    selected = selectedSyringeType.value == "mL",
                    onClick = { selectedSyringeType.value = "mL" },
                    modifier = Modifier.weight(1f)
                )
            }

            Spacer(modifier = Modifier.height(16.dp))
            Text("Syringe Size", color = Color.Gray, fontSize = 12.sp)
            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Each size string is both the label and the stored value, so tapping "30" sets
                // selectedSyringeSize to "30". With equal weights, the four buttons each take a
                // quarter of the row.
                listOf("27", "30", "50", "100").forEach { size ->
                    CustomToggleButton(
                        text = size,
                        selected = selectedSyringeSize.value == size,
                        onClick = { selectedSyringeSize.value = size },
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
    }
}
