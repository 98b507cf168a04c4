/*
 * Renders a vial's shot logs as a height-capped scrollable list, or a gray placeholder when empty.
 * Reading logs.value inside the composable makes it recompose when the log list changes.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class LogsSectionContent(
    private val logs: State<List<ShotLog>>
) {
    @Composable
    operator fun invoke(sectionScope: ColumnScope) {
        if (logs.value.isEmpty()) {
            Text("No logs yet.", color = Color.Gray, fontSize = 14.sp)
        } else {
            // Capping height at 260dp makes a long history scroll inside the section instead of
            // stretching it.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()                  // define width first
                    .heightIn(max = 260.dp) // then height
            ) {
                // Shows one bullet line per log, giving its timestamp then its injection site.
                items(logs.value) { log ->
                    Text("• ${log.timestampAsLocalDateTime} - ${log.injectionSite}")
                }
            }
        }
    }
}
