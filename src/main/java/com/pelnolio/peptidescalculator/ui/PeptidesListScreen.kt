/*
 * Reads the bundled peptides.json asset with Gson into a list of Peptide and shows each peptide as
 * a card with its name and category. Tapping a card serializes that whole peptide to JSON,
 * URL-encodes it and passes it as the argument of the "peptide_detail" route, so the detail screen
 * needs no second lookup.
 */
package com.pelnolio.peptidescalculator.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.pelnolio.peptidescalculator.Peptide
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/** The peptides of assets/peptides.json by name; a tap opens the peptide's detail. */
@Composable
fun PeptidesListScreen(navController: NavHostController) {
    val context = LocalContext.current
    // remember reads and parses the asset only on the first composition, on the main thread. A
    // missing file or malformed JSON throws here.
    val peptides = remember {
        context.assets.open("peptides.json").bufferedReader().use {
            Gson().fromJson(it, Array<Peptide>::class.java).toList()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(16.dp)
    ) {
        Text(
            text = "Peptides",
            style = MaterialTheme.typography.headlineMedium,
            color = Color.White,
            modifier = Modifier.padding(bottom = 16.dp)
        )
        LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // slug is the LazyColumn key, so every slug in the JSON must be unique or the list
            // throws.
            items(peptides, key = { it.slug }) { peptide ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // MainNavScreen URL-decodes the argument and reads it back with Gson.
                            val json = URLEncoder.encode(Gson().toJson(peptide), StandardCharsets.UTF_8.toString())
                            // URLEncoder escapes slashes and quotes, so the JSON cannot split the
                            // route path; for example {"name":"A"} becomes
                            // %7B%22name%22%3A%22A%22%7D.
                            navController.navigate("peptide_detail/$json")
                        },
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFF1C1C1E))
                ) {
                    Column(Modifier.padding(16.dp)) {
                        Text(peptide.name, color = Color.White, fontSize = 18.sp)
                        Text(peptide.category, color = Color.Gray, fontSize = 14.sp)
                    }
                }
            }
        }
    }
}
