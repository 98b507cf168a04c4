/*
 * Shows a dark-themed form where the user enters an injection site and optional notes, then hands
 * both values, trimmed, to onSubmit. The close button in the top bar calls onCancel instead. When
 * the screen opens it moves focus to the site field, and once that request has been made it shows
 * the soft keyboard. The two text fields share their state and color set, and the Done key on the
 * notes field submits the same values as the Save button.
 */
package com.pelnolio.peptidescalculator

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The opt-ins cover TopAppBar from Material3 and the experimental Compose UI keyboard API.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun ShotLogScreen(
    vial: UserVial,
    onSubmit: (site: String, notes: String) -> Unit,
    onCancel: () -> Unit
) {
    // Both fields are held with remember, so their text lasts across recompositions only while
    // this screen stays in composition.
    var site by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Force keyboard on entry
    val focusRequester = remember { FocusRequester() }
    // This flag puts the keyboard step after the focus request, because showing the keyboard
    // before a field has focus may do nothing.
    var focusRequested by remember { mutableStateOf(false) }
    // The Unit key makes this run once, after the first composition. By then focusRequester is
    // attached to the site field, so requestFocus has a target.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        focusRequested = true
    }
    // Setting focusRequested to true recomposes the screen and adds this effect; its Unit key
    // keeps it from running again on later recompositions.
    if (focusRequested) {
        DisposableEffect(Unit) {
            // Posting to the main looper delays show() until the current frame's work, including
            // the focus change, has finished.
            val handler = Handler(Looper.getMainLooper())
            handler.post { keyboardController?.show() }
            // This drops the pending show() if the screen leaves composition before the post runs.
            onDispose { handler.removeCallbacksAndMessages(null) }
        }
    }

    Scaffold(
        containerColor = Color.Black,
        topBar = {
            TopAppBar(
                title = { Text("Log a Shot", color = Color.White) },
                navigationIcon = { IconButton(onClick = onCancel) { Text("✕", color = Color.White) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Black)
            )
        }
    ) { inner ->
        Column(
            modifier = Modifier
                .padding(inner)
                .padding(horizontal = 20.dp, vertical = 24.dp)
                .imePadding()
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            Text("Injection Site", color = Color.White, fontSize = 16.sp)
            // Only this field carries focusRequester, so it gets the initial focus. Its Next
            // action moves focus down to the notes field.
            OutlinedTextField(
                value = site,
                onValueChange = { site = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                placeholder = { Text("Abdomen L / Abdomen R / Thigh L / Thigh R / Delt L / Delt R / Glute", color = Color.Gray) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(
                    onNext = { focusManager.moveFocus(FocusDirection.Down) }
                ),
                colors = tfColors()
            )

            Text("Notes", color = Color.White, fontSize = 16.sp)
            // The notes field is not singleLine, so text wraps inside its fixed 120dp height.
            OutlinedTextField(
                value = notes,
                onValueChange = { notes = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                placeholder = { Text("Optional", color = Color.Gray) },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.clearFocus()
                        onSubmit(site.trim(), notes.trim())
                    }
                ),
                colors = tfColors()
            )

            // Inside the Column, weight(1f) takes up the leftover height and pushes Save to the
            // bottom, which imePadding keeps above the keyboard.
            Spacer(Modifier.weight(1f))

            // Trimming turns "  Thigh L " into "Thigh L". A blank site reaches onSubmit as "",
            // because nothing here checks it.
            Button(
                onClick = { onSubmit(site.trim(), notes.trim()) },
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryGreen),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Save", color = Color.Black)
            }
        }
    }
}

/**
 * Both fields use this color set. It has to be composable because OutlinedTextFieldDefaults.colors
 * reads the theme.
 */
@Composable
private fun tfColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White,
    unfocusedTextColor = Color.White,
    focusedContainerColor = Color(0xFF1C1C1E),
    unfocusedContainerColor = Color(0xFF1C1C1E),
    cursorColor = PrimaryGreen,
    focusedBorderColor = PrimaryGreen,
    unfocusedBorderColor = Color.Gray,
    focusedPlaceholderColor = Color.Gray,
    unfocusedPlaceholderColor = Color.Gray
)
