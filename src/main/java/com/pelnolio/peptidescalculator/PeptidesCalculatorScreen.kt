/*
 * Builds the peptide calculator screen in Jetpack Compose. Every input is held as remembered
 * state, and the dose volume, syringe units and number of draws are derived from those inputs and
 * passed to a read-only output card. Data flows one way: text fields and toggles write strings
 * into state, the derived values re-parse them on each change, and SyringeDrawOutput only renders
 * the numbers it receives. Saving reads the same state, builds a UserVial for model.insertVial,
 * calls scheduleReminder once per selected weekday, and then shows a snackbar. The remaining
 * composables are shared building blocks: cards, pill toggles, the schedule picker, two rulers, a
 * date picker wrapper and a sign-out dialog.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.launch
import kotlin.math.ceil

/**
 * Screen entry point. The caller's onSignOut runs only after the Firebase sign-out call made from
 * the profile dialog. The view model defaults to the one that viewModel() provides, and this
 * screen uses it only for insertVial.
 */
@Composable
fun PeptidesCalculatorScreen(
    onSignOut: () -> Unit,
    model: UserVialViewModel = viewModel()
) {
    // ─── Scroll state ────────────────────────────────────────────────────────────
    val scrollState      = rememberScrollState()
    // Shared by the Save handler, which posts messages to it, and by the SnackbarHost drawn over
    // the bottom of the screen.
    val snackbarHostState = remember { SnackbarHostState() }
    // Needed because showSnackbar is a suspend function and click handlers are not coroutines. The
    // scope belongs to this composable, so its coroutines are cancelled when the screen leaves
    // composition.
    val scope            = rememberCoroutineScope()
    // Read during composition because a CompositionLocal cannot be read inside the Save click
    // lambda. It is later passed to scheduleReminder.
    val context          = LocalContext.current

    // ─── Input state ─────────────────────────────────────────────────────────────
    val syringeTypeState = remember { mutableStateOf("Units") }
    // Type and size are kept as MutableState holders, not only as delegated vars. The holders
    // themselves are handed to SyringeSectionContent, while this screen reads and resets them
    // through the delegates below.
    val syringeSizeState = remember { mutableStateOf("100") }
    var syringeType      by syringeTypeState   // "Units" or "mL"
    var syringeSize      by syringeSizeState   // default U-100 → 100 units
    // Numeric inputs stay raw strings so each field shows exactly what was typed. Every consumer
    // parses them itself, with its own fallback for blank or malformed text.
    var peptideAmount    by remember { mutableStateOf("") }        // mg in vial
    var bacWater         by remember { mutableStateOf("") }        // mL added
    var desiredAmount    by remember { mutableStateOf("") }        // desired dose
    var desiredUnit      by remember { mutableStateOf("mg") }      // "mg" or "mcg"
    val peptideName = remember { mutableStateOf("") }
    var showProfileDialog by remember { mutableStateOf(false) }
    // The single-letter labels repeat ("T" and "S"), so a day is identified by its index in this
    // list and never by its label.
    val weekdayNames = listOf("M", "T", "W", "T", "F", "S", "S")
    // Holds indices into weekdayNames. Because it is a Set, tapping a day a second time removes it
    // instead of adding a duplicate.
    val selectedDays = remember { mutableStateOf(setOf<Int>()) }   // 0 = M, ... 6 = S
    // Save looks this label up in timeOfDayMap to pick the reminder hour, so it should be one of
    // the four labels ShotScheduleContent offers.
    val timeOfDay     = remember  { mutableStateOf("Morning") }
    // Parallel to weekdayNames by index. These three-letter names, not the single letters, are
    // what get stored in the saved vial.
    val weekdayLabels = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")
    // Holds epoch millis at local midnight, as reported by the DatePickerDialog wrapper below.
    // Null means no date has been chosen yet, and it is saved as null.
    val startDate     = remember { mutableStateOf<Long?>(null) }
    val endDate       = remember { mutableStateOf<Long?>(null) }
    // Each date button sets its flag to true. The dialog clears the flag through onDismiss, both
    // on Cancel and after OK.
    val showStartPickerState   = remember { mutableStateOf(false) }
    val showEndPickerState     = remember { mutableStateOf(false) }

    // Selected day indices, sorted, as three-letter day names
    fun selectedDaysAsNames(): List<String> =
        selectedDays.value.sorted().map { weekdayLabels[it % 7] }

    // ─── Derived values ─────────────────────────────────────────────────────────
    // 1. concentration (mg per mL)
    val concentrationMgPerMl by remember(peptideAmount, bacWater) {
        // Keyed on both input strings, so the derived state is rebuilt whenever either text
        // changes. Example: 5 mg of peptide in 2 mL of water gives 2.5 mg per mL.
        derivedStateOf {
            // A blank or non-numeric vial amount counts as 0 mg. That makes the concentration 0,
            // and the guard in volumeInMl then turns the volume into 0.
            val pa  = peptideAmount.toFloatOrNull() ?: 0f
            // A blank or non-numeric water entry falls back to 1 mL, so the concentration shows
            // the vial's mg as mg per mL instead of dividing by zero. A typed "0" still parses and
            // gives Infinity or NaN, which the guard in volumeInMl does not catch.
            val bac = bacWater.toFloatOrNull() ?: 1f
            pa / bac
        }
    }
    // 2. desiredMg, convert mcg → mg if needed
    val desiredMg by remember(desiredAmount, desiredUnit) {
        derivedStateOf {
            // Blank or invalid dose text becomes 0. volumeInMl then yields 0, and
            // totalDrawsAvailable falls back to 0 through its own guard.
            val amt = desiredAmount.toFloatOrNull() ?: 0f
            // Only the exact string "mcg" triggers the division; any other unit value is taken as
            // mg. Example: 250 mcg becomes 0.25 mg.
            if (desiredUnit == "mcg") amt / 1000f else amt
        }
    }
    // 3. volumeInMl = desiredMg / concentrationMgPerMl
    val volumeInMl by remember(concentrationMgPerMl, desiredMg) {
        derivedStateOf {
            // A concentration of zero or below yields 0 instead of a quotient. Example: a 0.25 mg
            // dose at 2.5 mg per mL gives 0.1 mL, which unitsToDraw turns into 10 units.
            if (concentrationMgPerMl > 0f) desiredMg / concentrationMgPerMl else 0f
        }
    }
    // 4. unitsToDraw = volumeInMl * 100  (for U-100; for other, you’d adjust)
    val unitsToDraw by remember(volumeInMl) { derivedStateOf { volumeInMl * 100f } }
    // 5. totalDraws = peptideAmount / desiredMg
    val totalDrawsAvailable by remember(peptideAmount, desiredMg) {
        // Counts how many doses the vial holds, using the raw vial amount and the dose in mg; the
        // water volume plays no part. Example: 5 mg at 0.25 mg per dose gives 20. Without a
        // positive dose the result is 0, which the output card shows as "--".
        derivedStateOf {
            if (desiredMg > 0f) {
                val pa = peptideAmount.toFloatOrNull() ?: 0f
                pa / desiredMg
            } else 0f
        }
    }

    // The outer Box lets the SnackbarHost be aligned to the bottom, above the scrolling Column,
    // instead of scrolling along with it.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // verticalScroll comes before padding, so the 16 dp padding is part of the scrolled
        // content and moves with it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .verticalScroll(scrollState)
                .padding(16.dp)
        ) {
            // 1. Top bar: just an IconButton at end for Profile
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                IconButton(onClick = { showProfileDialog = true }) {
                    Icon(
                        imageVector = Icons.Default.AccountCircle,
                        contentDescription = "Profile",
                        tint = Color.White,
                        modifier = Modifier.size(36.dp)
                    )
                }
            }
            // The dialog is composed only while the flag is set, and both of its buttons clear the
            // flag.
            if (showProfileDialog) {
                // Sign-out runs in a fixed order: Firebase sign-out first, then the dialog flag is
                // cleared, and only then does the caller's onSignOut run.
                ProfileDialog(
                    onDismiss = { showProfileDialog = false },
                    onSignOut = {
                        FirebaseAuth.getInstance().signOut()
                        showProfileDialog = false
                        onSignOut()
                    }
                )
            }

            // 2. Title
            Text(
                text = "Peptides Calculator",
                style = MaterialTheme.typography.headlineMedium,
                color = Color.White,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            // 3. Syringe Configuration Card
            CardSection(title = "Syringe Configuration") {
                // SyringeSectionContent is called with the two state holders and returns a
                // ColumnScope composable. That composable is invoked here with this card's column
                // as its receiver.
                SyringeSectionContent(syringeTypeState, syringeSizeState)(this)
            }

            Spacer(Modifier.height(16.dp))

            // The only field with a text keyboard. The name is stored as typed, and a blank name
            // is replaced by "Peptide" in reminder labels.
            CardInputField(
                title = "Peptide Name",
                placeholder = "Enter a name (e.g. AOD 9604)",
                value = peptideName.value,
                onValueChange = { peptideName.value = it },
                keyboardType = KeyboardType.Text,
                // no trailingContent here
            )

            Spacer(Modifier.height(16.dp))
            // 4. Peptide Amount Card
            CardInputField(
                title = "Peptide Amount",
                placeholder = "Enter total peptide amount in vial (mg)",
                value = peptideAmount,
                onValueChange = { peptideAmount = it }
            )

            Spacer(Modifier.height(16.dp))

            // 5. BAC Water Card
            CardInputField(
                title = "BAC Water",
                placeholder = "Enter amount of BAC Water added (mL)",
                value = bacWater,
                onValueChange = { bacWater = it }
            )

            Spacer(Modifier.height(16.dp))

            // 6. Desired Amount Card (with mcg/mg toggle side by side)
            CardInputField(
                title = "Desired Amount",
                placeholder = "Enter the amount you wish to prepare or draw",
                value = desiredAmount,
                onValueChange = { desiredAmount = it },
                trailingContent = {
                    // mcg / mg pill toggle
                    Row(
                        modifier            = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // mcg button on left
                        CustomToggleButton(
                            text     = "mcg",
                            selected = (desiredUnit == "mcg"),
                            onClick  = { desiredUnit = "mcg" },
                            modifier = Modifier.weight(1f)
                        )
                        // mg button on right
                        CustomToggleButton(
                            text     = "mg",
                            selected = (desiredUnit == "mg"),
                            onClick  = { desiredUnit = "mg" },
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            )

            Spacer(Modifier.height(16.dp))

            // The schedule section holds no state. It receives the current day set and time label,
            // and reports changes through callbacks that write back into this screen's state.
            CardSection(title = "Shot Schedule") {
                ShotScheduleContent(
                    weekdayNames  = weekdayNames,
                    selectedDays  = selectedDays.value,
                    onDaysChange  = { selectedDays.value = it },
                    timeOfDay     = timeOfDay.value,
                    onTimeOfDayChange = { timeOfDay.value = it }
                )
            }

            Spacer(Modifier.height(16.dp))

            // Both buttons split the width through weight(1f). Once a date is set, each shows it,
            // formatted by formatShortDate, in place of its prompt.
            Row(
                modifier            = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Button(
                    onClick  = { showStartPickerState.value = true },
                    modifier = Modifier.weight(1f),
                    colors   = ButtonDefaults.buttonColors(containerColor = Color(0xFF232323))
                ) {
                    Text(text = startDate.value?.let { "Start: ${formatShortDate(it)}" } ?: "Set Start Date", color = Color.White)
                }
                Button(
                    onClick  = { showEndPickerState.value = true },
                    modifier = Modifier.weight(1f),
                    colors   = ButtonDefaults.buttonColors(containerColor = Color(0xFF232323))
                ) {
                    Text(text = endDate.value?.let   { "End: ${formatShortDate(it)}" }   ?: "Set End Date", color = Color.White)
                }
            }

            // Both dialogs use the same wrapper. Each writes only its own date and clears only its
            // own flag.
            if (showStartPickerState.value) {
                // Passing the current value as initialDate makes the picker open on the previously
                // chosen day. With null it opens on today.
                DatePickerDialog(
                    initialDate   = startDate.value,
                    onDateSelected = { startDate.value = it },
                    onDismiss      = { showStartPickerState.value = false }
                )
            }
            if (showEndPickerState.value) {
                DatePickerDialog(
                    initialDate   = endDate.value,
                    onDateSelected = { endDate.value = it },
                    onDismiss      = { showEndPickerState.value = false }
                )
            }
            // The output card receives only the computed numbers and the syringe settings, so it
            // recomposes whenever any derived value changes.
            Spacer(Modifier.height(16.dp))

            // 7. Syringe Draw Output Card
            SyringeDrawOutput(
                volumeInMl            = volumeInMl,
                unitsToDraw           = unitsToDraw,
                totalDrawsAvailable   = totalDrawsAvailable,
                selectedSyringeType   = syringeType,
                selectedSyringeSize   = syringeSize,
            )

            Spacer(Modifier.height(24.dp))

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF222225), shape = RoundedCornerShape(16.dp))
                    .padding(horizontal = 12.dp, vertical = 16.dp)
            ) {
                Row(
                    modifier              = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(18.dp)
                ) {
                    // Save stops without inserting, scheduling or showing a snackbar unless the
                    // vial amount, water and dose all parse as Double; the name, days and dates
                    // may be empty. The dose is stored in its chosen unit, with that unit in
                    // doseUnit, and the derived floats are widened to Double. insertVial is then
                    // called once, and scheduleReminder once per selected index mapped through
                    // calendarWeekdays, at the hour from timeOfDayMap (8:00 for an unknown label).
                    // With no day selected, the vial is still saved, with an empty day string.
                    Button(
                        onClick = {
                            val peptideVal = peptideAmount.toDoubleOrNull() ?: return@Button
                            val bacVal = bacWater.toDoubleOrNull() ?: return@Button
                            val desiredVal = desiredAmount.toDoubleOrNull() ?: return@Button
                            val daysString = selectedDaysAsNames().joinToString(",")  // e.g. "Mon,Wed,Fri"

                            val timeOfDaySelected = timeOfDay.value          // "Morning"

                            val vial = UserVial(
                                peptideName     = peptideName.value,
                                totalPeptide    = peptideVal,
                                bacWater        = bacVal,
                                desiredDose     = desiredVal,

                                doseVolume      = volumeInMl.toDouble(),
                                unitType        = syringeType,
                                syringeSize     = syringeSize.toDoubleOrNull() ?: 0.0,
                                doseUnit        = desiredUnit,

                                drawAmount      = unitsToDraw.toDouble(),
                                vialUses        = totalDrawsAvailable.toDouble(),
                                createdAt       = System.currentTimeMillis(),

                                shotDaysRaw    = daysString,
                                shotTimeRaw    = timeOfDaySelected,

                                startDate      = startDate.value,             // epoch millis or null
                                endDate        = endDate.value,
                            )

                            model.insertVial(vial)

                            // ───── Schedule a reminder for each selected day ─────
                            val timeOfDayMap = mapOf(
                                "Morning"   to Pair(8, 0),
                                "Afternoon" to Pair(14, 45),
                                "Evening"   to Pair(18, 0),
                                "Night"     to Pair(21, 0)
                            )

                            // Pull out the hour and minute based on which the user chose
                            val (hour, minute) = timeOfDayMap[timeOfDaySelected] ?: Pair(8, 0)

                            // For each day index in selectedDays (0=Mon … 6=Sun):
                            for (dayIndex in selectedDays.value) {
                                // Schedule a reminder for this index's Calendar weekday and time
                                scheduleReminder(
                                    context       = context,
                                    vialName      = peptideName.value.ifBlank { "Peptide" },
                                    dayOfWeek     = calendarWeekdays[dayIndex],
                                    hour          = hour,
                                    minute        = minute
                                )
                            }

                            // After scheduling, show the “Saved” snackbar:
                            scope.launch {
                                // Runs in the remembered scope because showSnackbar suspends until
                                // the message is dismissed or times out. By this point insertVial
                                // and every scheduleReminder call have already been made.
                                snackbarHostState.showSnackbar("Saved")
                            }
                        },
                        modifier            = Modifier
                            .weight(1f)
                            .height(54.dp),
                        colors              = ButtonDefaults.buttonColors(containerColor = PrimaryGreen)
                    ) {
                        Text("Save")
                    }

                    // Reset restores the same defaults the state starts with, so the screen looks
                    // freshly opened. It only assigns local state, so saved vials and scheduled
                    // reminders are left as they are.
                    Button(
                        onClick = {
                            // Clear everything
                            peptideName.value     = ""
                            peptideAmount  = ""
                            bacWater       = ""
                            desiredAmount  = ""
                            syringeType    = "Units"
                            syringeSize    = "100"
                            desiredUnit    = "mg"
                            selectedDays.value    = emptySet()
                            timeOfDay.value       = "Morning"
                            startDate.value       = null
                            endDate.value         = null
                        },
                        modifier            = Modifier
                            .weight(1f)
                            .height(54.dp),
                        colors              = ButtonDefaults.buttonColors(containerColor = Color(0xFF444444), contentColor = Color.White)
                    ) {
                        Text("Reset")
                    }
                }
            }
        }
        // Display the small “Saved” snackbar at the bottom:
        SnackbarHost(
            hostState    = snackbarHostState,
            modifier     = Modifier.align(Alignment.BottomCenter)
        )
    }
}

/* ─────────────────────────────────────────────────────────────────────────── */
/* Card wrapper that applies some padding + background */
@Composable
fun CardSection(
    title: String,
    content: @Composable ColumnScope.() -> Unit
) {
    // Shared card frame with a fixed dark colour and 16 dp rounded corners.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1C1C1E))
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(text = title, color = Color.White, fontSize = 18.sp)
            Spacer(Modifier.height(12.dp))
            // The content lambda runs inside this Column, which supplies its ColumnScope receiver.
            // Callers can therefore use weight and other column modifiers in their content.
            content()
        }
    }
}

/* Date picker dialog that reports the chosen day as local midnight and then dismisses itself */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePickerDialog(
    initialDate: Long? = null,
    onDateSelected: (Long) -> Unit,
    onDismiss: () -> Unit
) {
    // The material3 picker works in UTC-midnight millis. The stored local value, or the current
    // time when none is stored, is converted before becoming the initial selection.
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = localToUtcMidnight(initialDate ?: System.currentTimeMillis())
    )
    // This call resolves to the material3 DatePickerDialog rather than this wrapper, because only
    // that overload takes onDismissRequest and confirmButton. OK converts the selection back to
    // local midnight, reports it, and then dismisses; with nothing selected it only dismisses.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                datePickerState.selectedDateMillis?.let { onDateSelected(utcToLocalMidnight(it)) }
                onDismiss()
            }) { Text("OK") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        tonalElevation = 8.dp
    ) {
        DatePicker(state = datePickerState)
    }
}

/* CardInputField (Peptide, BAC, Desired cards) with optional trailingContent */
@Composable
fun CardInputField(
    title: String,
    placeholder: String,
    value: String,
    onValueChange: (String) -> Unit,
    keyboardType: KeyboardType = KeyboardType.Number,
    trailingContent: (@Composable () -> Unit)? = null
) {
    // Styled like CardSection but with a smaller title. The keyboard type only chooses which soft
    // keyboard appears; it does not filter the text, so callers must still parse whatever arrives.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1C1C1E))
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(text = title, color = Color.White, fontSize = 16.sp)
            Spacer(Modifier.height(8.dp))
            // The field is fully controlled: it shows value and forwards each edit to
            // onValueChange. Nothing changes on screen unless the caller stores the new text.
            OutlinedTextField(
                value = value,
                onValueChange = onValueChange,
                placeholder = { Text(placeholder) },
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                modifier = Modifier.fillMaxWidth()
            )
            // If there’s extra UI (like the mcg/mg toggle), draw it here:
            trailingContent?.invoke()
        }
    }
}

/**
 * A custom pill-shaped toggle button for mcg/mg, for example.
 * If `selected == true`, it shows a green background + black text.
 * If not, it shows dark gray background + white text.
 *
 * @param text     The label (“mcg” or “mg”)
 * @param selected True if this one is currently selected
 * @param onClick  Called when the user taps this button
 */
@Composable
fun CustomToggleButton(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,     // so callers can pass `Modifier.weight(1f)`, etc.
    // no height in this signature – we’ll add it below.
) {
    // Decide on a green color if “selected” is true, otherwise a dark gray.
    val bgColor = if (selected) PrimaryGreen else Color.DarkGray
    val textColor = if (selected) Color.Black else Color.White

    // Height is applied after the caller's modifier, and horizontal padding comes last. Weighted
    // buttons in a row therefore share a fixed 40 dp height, with a small gap between neighbours.
    Button(
        onClick = onClick,
        modifier = modifier
            .height(40.dp)
            .padding(horizontal = 4.dp),
        shape = RoundedCornerShape(50),  // fully rounded “pill” shape
        colors = ButtonDefaults.buttonColors(
            containerColor = bgColor,
            contentColor = textColor
        )
    ) {
        Text(
            text = text,   // “mcg” or “mg”
            fontSize = 14.sp
        )
    }
}


/* ─────────────────────────────────────────────────────────────────────────── */
/* Syringe Draw Output: shows the volume to draw, a fill bar, a ruler and the estimated number of draws */
@Composable
fun SyringeDrawOutput(
    volumeInMl: Float, // this is the actual mL to draw
    unitsToDraw: Float, // U-Units only: volumeInMl * 100
    totalDrawsAvailable: Float,
    selectedSyringeType: String,
    selectedSyringeSize: String
) {
    // Any size that is not a whole number, such as a blank field or "0.5", falls back to 100
    // units. The mL path never reads this value.
    val syringeSizeUnits = selectedSyringeSize.toIntOrNull() ?: 100 // default to 100 units
    val maxUnit = syringeSizeUnits.toFloat()
    val unitSelected = selectedSyringeType == "Units"
    // Computed for both syringe types but only acted on in units mode. Example: 150 units on a
    // 100-unit syringe is over the limit, while exactly 100 is not.
    val overLimit = unitsToDraw > maxUnit

    // Snaps the mL scale to 1, 2 or 3 mL, and above that to the next whole mL. Examples: 0 mL and
    // 0.1 mL use a 1 mL scale, 2.4 mL uses 3, and 3.2 mL uses 4.
    val maxMl = when {
        volumeInMl <= 1f -> 1f
        volumeInMl <= 2f -> 2f
        volumeInMl <= 3f -> 3f
        else -> ceil(volumeInMl).toFloat()
    }

    // The fraction of the bar to fill, clamped to 0..1 so an oversized draw shows a full bar.
    // Example: 10 units on a 100-unit syringe fills 0.1, and 1.5 mL on the 2 mL scale fills 0.75.
    val visualFillFraction = if (selectedSyringeType == "Units") {
        (unitsToDraw / maxUnit).coerceIn(0f, 1f)
    } else {
        (volumeInMl / maxMl).coerceIn(0f, 1f)
    }

    CardSection(title = "Preparation Output") {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text("Volume to Draw:", color = Color.White, fontSize = 16.sp)
            val volColor = if (overLimit && unitSelected) Color.Red else Color.Green
            // Units mode shows one decimal and mL mode shows two, using the device locale.
            // Example: 0.1 mL appears as "10.0 units" or "0.10 mL". The value turns red only for
            // an over-capacity draw in units mode.
            val displayVolume = if (unitSelected) {
                String.format("%.1f units", unitsToDraw)
            } else {
                String.format("%.2f mL", volumeInMl)
            }
            Text(displayVolume, color = volColor, fontSize = 16.sp)
        }

        // The warning appears only in units mode. In mL mode a large volume just widens the scale
        // through maxMl.
        if (overLimit && unitSelected) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = "⚠️ Draw amount exceeds syringe capacity. You will need multiple draws.",
                modifier = Modifier.fillMaxWidth(),
                color = Color.Red,
                fontSize = 14.sp
            )
        }

        // Syringe fill bar
        Spacer(Modifier.height(12.dp))
        // The outer box draws the white outline with a 4 dp inset. The inner box fills that inset
        // width by visualFillFraction, so a fraction of 0 draws no green at all.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .border(2.dp, Color.White, RoundedCornerShape(12.dp))
                .padding(4.dp)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(visualFillFraction)
                    .background(PrimaryGreen, shape = RoundedCornerShape(8.dp))
            )
        }

        // Ruler
        Spacer(Modifier.height(16.dp))
        if (unitSelected) {
            // The unit ruler follows the entered syringe size, while the mL ruler follows the
            // snapped scale of maxMl.
            RulerBar(maximumUnits = syringeSizeUnits)
        } else {
            RulerBarML(maxMl)
        }

        Spacer(Modifier.height(16.dp))
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("#", modifier = Modifier.padding(end = 8.dp), color = Color.Green, fontSize = 20.sp)
            // %.0f rounds to the nearest whole draw, so 6.7 shows as 7. A count of zero or less,
            // meaning there is no usable dose, shows "--".
            val numDrawsDisplay = if (totalDrawsAvailable > 0f)
                String.format("%.0f", totalDrawsAvailable)
            else "--"
            Text(
                text = "Estimated Number of Draws: $numDrawsDisplay",
                color = Color.White,
                fontSize = 16.sp
            )
        }
    }
}

/**
 * Draws labelled ticks from 0 up to the syringe size. SpaceBetween spreads them evenly across the
 * width, so the on-screen spacing depends on the number of ticks, not on the unit values.
 */
@Composable
fun RulerBar(maximumUnits: Int = 100) {
    // Sizes up to 30 get a tick every 5 units, larger ones every 10. Example: 30 gives 0, 5 … 30
    // (7 ticks) and 100 gives 0, 10 … 100 (11 ticks). For 45 the last tick is 40, because the
    // range stops at the last step not above the maximum.
    val tickStep = if (maximumUnits <= 30) 5 else 10
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        for (i in 0..maximumUnits step tickStep) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = "$i", color = Color.Gray, fontSize = 12.sp)
                Spacer(Modifier.height(2.dp))
                Box(
                    modifier = Modifier
                        .width(2.dp)
                        .height(10.dp)
                        .background(PrimaryGreen)
                )
            }
        }
    }
}

/**
 * Draws 11 evenly spaced ticks, splitting maxMl into ten equal steps from 0 to maxMl.
 */
@Composable
fun RulerBarML(maxMl: Float) {
    val steps = 10
    // Example: maxMl 3 gives steps of 0.3 mL, while maxMl 10 gives whole-mL steps.
    val tickStep = maxMl / steps
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        for (i in 0..steps) {
            val label = tickStep * i
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A label equal to its integer part prints without decimals, such as 0 or 10; any
                // other label prints with one decimal, such as 0.3.
                Text(
                    text = if (label == label.toInt().toFloat()) label.toInt().toString() else "%.1f".format(label),
                    color = Color.Gray,
                    fontSize = 12.sp
                )
                Spacer(Modifier.height(2.dp))
                Box(
                    modifier = Modifier
                        .width(2.dp)
                        .height(10.dp)
                        .background(PrimaryGreen)
                )
            }
        }
    }
}

/**
 * A confirmation dialog that only reports the choice. Sign Out calls onSignOut, while Cancel or a
 * tap outside calls onDismiss; the caller performs the sign-out and hides the dialog.
 */
@Composable
fun ProfileDialog(onDismiss: () -> Unit, onSignOut: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onSignOut) { Text("Sign Out") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = { Text("Profile") },
        text = { Text("Do you want to sign out?") },
        containerColor = Color(0xFF1C1C1E)
    )
}

/* Shot schedule: seven day toggles (index 0 = Monday) and one time of day */
@Composable
fun ShotScheduleContent(
    weekdayNames: List<String>,
    selectedDays: Set<Int>,
    onDaysChange: (Set<Int>) -> Unit,
    timeOfDay: String,
    onTimeOfDayChange: (String) -> Unit
) {
    // Each of the seven buttons passes a new set to onDaysChange, with its index added or removed.
    // The incoming set is never changed, so the caller must store the result before the button
    // shows as selected.
    Row(modifier = Modifier.fillMaxWidth()) {
        weekdayNames.forEachIndexed { index, label ->
            CustomToggleButton(
                text     = label,
                selected = index in selectedDays,
                onClick  = { onDaysChange(if (index in selectedDays) selectedDays - index else selectedDays + index) },
                modifier = Modifier.weight(1f)
            )
        }
    }
    Spacer(Modifier.height(12.dp))
    // The four times are laid out two per row. Picking one replaces the current label, so exactly
    // one shows as selected as long as the caller's value is one of these four.
    listOf("Morning", "Afternoon", "Evening", "Night").chunked(2).forEach { pair ->
        Row(modifier = Modifier.fillMaxWidth()) {
            pair.forEach { time ->
                CustomToggleButton(
                    text     = time,
                    selected = time == timeOfDay,
                    onClick  = { onTimeOfDayChange(time) },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/* Short date for the cycle buttons, e.g. "Mar 5" */
fun formatShortDate(timestamp: Long): String =
    java.text.SimpleDateFormat("MMM d", java.util.Locale.getDefault()).format(java.util.Date(timestamp))
