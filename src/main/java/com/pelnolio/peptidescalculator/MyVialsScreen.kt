/*
 * Shows the saved vials from the view model's vials flow on a black screen. Each vial is a card
 * with its name, schedule, shot time and streak. Tapping a card navigates to "vial_detail/{id}",
 * and the Log Shot button navigates to "log_shot/{id}", so both routes must be declared with an id
 * argument. A second composable fills a tab that has no content with its centered title.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

/** The saved vials; a tap opens a vial's detail, Log Shot opens the shot-log dialog. */
@Composable
fun MyVialsScreen(navController: NavHostController, model: UserVialViewModel = viewModel()) {
    // collectAsState with no initial value only works on a StateFlow. It starts from that flow's
    // current value and recomposes the list each time the flow emits.
    val vials by model.vials.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(16.dp)
    ) {
        Text(
            text = "My Vials",
            style = MaterialTheme.typography.headlineMedium,
            color = Color.White,
            modifier = Modifier.padding(bottom = 16.dp)
        )
        // The empty message is shown above an empty LazyColumn rather than replacing it.
        if (vials.isEmpty()) {
            Text("No vials saved yet.", color = Color.Gray, fontSize = 16.sp)
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Keying by id keeps each card tied to its vial when the list changes. Ids must be
            // unique, because LazyColumn throws on duplicate keys.
            items(vials, key = { it.id }) { vial ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { navController.navigate("vial_detail/${vial.id}") },
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFF1C1C1E))
                ) {
                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the text column all the width the button leaves free,
                        // so the button keeps its size at the right end.
                        Column(Modifier.weight(1f)) {
                            Text(vial.peptideName, color = Color.White, fontSize = 18.sp)
                            // Only the schedule falls back to "No days set"; shotTimeRaw is
                            // printed as stored, so an empty time leaves a trailing separator.
                            Text(
                                "${vial.formattedSchedule().ifBlank { "No days set" }} · ${vial.shotTimeRaw}",
                                color = Color.Gray,
                                fontSize = 14.sp
                            )
                            Text("Streak: ${vial.dailyStreak}d", color = PrimaryGreen, fontSize = 14.sp)
                        }
                        // The button sits inside the clickable card and handles its own click, so
                        // a tap on it opens the shot log instead of the detail screen.
                        Button(
                            onClick = { navController.navigate("log_shot/${vial.id}") },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = PrimaryGreen,
                                contentColor = Color.Black
                            )
                        ) { Text("Log Shot") }
                    }
                }
            }
        }
    }
}

/** A tab that has no screen of its own yet: shows its title. */
@Composable
fun PlaceholderScreen(title: String) {
    // Fills the whole screen in black and centers the title.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        Text(title, color = Color.White, style = MaterialTheme.typography.headlineMedium)
    }
}
