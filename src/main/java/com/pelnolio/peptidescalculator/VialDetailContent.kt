/*
 * Renders the action row for one vial, with a Take button and an Undo button for today's taken
 * mark. Both buttons work only through the MutableState holders the caller passes in. Take stores
 * the vial and raises showShotLog, leaving the caller to act on those values. Undo runs the view
 * model's undo in the supplied scope. While that job runs, isUndoingTaken disables the button and
 * swaps in a spinner.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun VialDetailContent(
    vialState: State<UserVial?>,
    scope: CoroutineScope,
    model: UserVialViewModel,
    targetVial: MutableState<UserVial?>,
    showShotLog: MutableState<Boolean>,
    isUndoingTaken: MutableState<Boolean>,
) {
    // Emits nothing at all while the state holds no vial.
    val vial = vialState.value ?: return

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black)
            .padding(18.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top,
    ) {
        // Sets targetVial before raising showShotLog, so whatever reacts to the flag already finds
        // the vial it belongs to.
        Button(
            onClick = {
                targetVial.value = vial
                showShotLog.value = true
            },
            colors = ButtonDefaults.buttonColors(containerColor = PrimaryGreen),
        ) {
            Text("Take", color = Color.White)
        }

        // The flag is set synchronously on tap, before the coroutine starts, so the button is
        // disabled at once and a quick second tap cannot launch a second undo.
        Button(
            onClick = {
                isUndoingTaken.value = true
                scope.launch {
                    // The flag clears only once the undo's job has finished.
                    model.undoVialTaken(vial).join()
                    isUndoingTaken.value = false
                }
            },
            enabled = vial.takenToday && !isUndoingTaken.value,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF9800)),
        ) {
            // The spinner shows for as long as the flag is true, ahead of the icon and label.
            if (isUndoingTaken.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = Color.White,
                    strokeWidth = 2.dp,
                )
                Spacer(Modifier.width(8.dp))
            }
            Icon(
                imageVector = Icons.AutoMirrored.Filled.Undo,
                contentDescription = null,
                tint = Color.White,
            )
            Spacer(Modifier.width(6.dp))
            Text("Undo", color = Color.White)
        }
    }
}
