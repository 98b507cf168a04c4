/*
 * Builds a Compose screen for editing a stored vial: the view model loads the vial by id, and its
 * fields are copied once into remembered local state. The screen derives concentration, injection
 * volume, syringe units and estimated uses from the text fields and recomputes them as the text
 * changes. The same state holders go both to the input sections and to EditVialTopBar, which also
 * receives the derived numbers and the view model. Date pickers report UTC-midnight millis, which
 * are converted to local midnight before they are stored. Shared helpers supply the card layout,
 * styled text fields, date rows and a dropdown.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

private val CardBg = Color(0xFF1C1C1E)
/**
 * The app's accent colour: cursors, focused borders and labels, buttons, icons and bars across the
 * screens; it is public, unlike CardBg.
 */
val PrimaryGreen = Color(0xFF00FF57)

/**
 * DatePicker reports a chosen day as millis at 00:00 UTC, so the code reads it as a UTC calendar
 * day and then takes that same day's local start. In a zone five hours behind UTC, the result is
 * 18,000,000 ms later than the input, which keeps the displayed day from sliding back to the
 * previous evening.
 */
fun utcToLocalMidnight(utcMillis: Long): Long =
    Instant.ofEpochMilli(utcMillis)           // 00:00 UTC
        .atZone(ZoneId.of("UTC"))             // treat it as UTC date
        .toLocalDate()                        // yyyy-MM-dd
        .atStartOfDay(ZoneId.systemDefault()) // back to *local* midnight
        .toInstant()
        .toEpochMilli()

/** The reverse: the local day of [localMillis] as DatePicker's 00:00 UTC millis of that day. */
fun localToUtcMidnight(localMillis: Long): Long =
    Instant.ofEpochMilli(localMillis).atZone(ZoneId.systemDefault()).toLocalDate()
        .atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli()

@Composable
fun EditVialScreen(
    vialId: String,
    navController: NavHostController,
    viewModel: UserVialViewModel = viewModel()
) {
    // Keyed on vialId, so the load runs again only when the id changes, not on every
    // recomposition.
    LaunchedEffect(vialId) { viewModel.loadVialById(vialId) }
    // Until selectedVial is non-null the screen draws nothing, and the unkeyed remember calls
    // below first run with whichever vial arrives first.
    val vial = viewModel.selectedVial.collectAsState().value ?: return

    // ---------- local editable state (initialised once) ----------
    val name = remember { mutableStateOf(vial.peptideName) }
    // Numbers are held as text so that partly typed input survives, and they are parsed again on
    // each use.
    val peptideTxt = remember { mutableStateOf(vial.totalPeptide.toString()) }
    val bacTxt = remember { mutableStateOf(vial.bacWater.toString()) }
    // The screen works in mg, so a dose stored in mcg is shown divided by 1000.
    val desiredTxt = remember {
        mutableStateOf((if (vial.doseUnit == "mcg") vial.desiredDose / 1000 else vial.desiredDose).toString())
    }
    // Unit type and syringe size are shown but not edited here; toInt drops any fractional part
    // before the size becomes text.
    val unitType = vial.unitType
    val syringeSize = vial.syringeSize.toInt().toString()

    /* ---------- Weekday chips ---------- */
    val weekdays = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")
    // Converting to a set drops duplicate day names, so toggling a chip adds or removes a single
    // entry.
    val selectedDays = remember { mutableStateOf(vial.getShotDays().toSet()) }

    /* ---------- Time-of-day dropdown ---------- */
    val timesOfDay = listOf("Morning", "Afternoon", "Evening", "Night")
    val shotTime = remember { mutableStateOf(vial.shotTimeRaw) }
    val timeExpanded = remember { mutableStateOf(false) }

    /* ---------- Date pickers ---------- */
    val startDate = remember { mutableStateOf(vial.startDate ?: System.currentTimeMillis()) }
    // A missing start or end date defaults to the current moment rather than staying null.
    val endDate = remember { mutableStateOf(vial.endDate ?: System.currentTimeMillis()) }
    val showStartPicker = remember { mutableStateOf(false) }
    val showEndPicker = remember { mutableStateOf(false) }

    // ---------- calculations ----------
    val concentration by remember(peptideTxt.value, bacTxt.value) {
        derivedStateOf {
            val p = peptideTxt.value.toDoubleOrNull() ?: 0.0
            val b = bacTxt.value.toDoubleOrNull() ?: 0.0
            if (p > 0 && b > 0) p / b else 0.0
        }
    }
    // Unparseable dose text counts as 0.0, and every value that depends on it then falls to 0.
    val desiredDose by remember(desiredTxt.value) {
        derivedStateOf { desiredTxt.value.toDoubleOrNull() ?: 0.0 }
    }
    // A dose of 0.25 at concentration 5 gives 0.05 mL, which the next value multiplies by 100 to
    // get 5 units.
    val volumeML by remember(concentration, desiredDose) {
        derivedStateOf { if (concentration > 0) desiredDose / concentration else 0.0 }
    }

    /* ---------- Syringe & draw values ---------- */
    val unitsToDraw by remember(volumeML)  { derivedStateOf { volumeML * 100  } }
    // Total peptide divided by dose, so 10 and 0.25 give 40 uses; a zero dose gives 0 rather than
    // infinity.
    val estUses     by remember(peptideTxt.value, desiredDose) {
        derivedStateOf {
            val p = peptideTxt.value.toDoubleOrNull() ?: 0.0
            if (desiredDose > 0) p / desiredDose else 0.0
        }
    }

    // Hoist these two states once, above the Scaffold:
    val startPickerState = rememberDatePickerState(
        initialSelectedDateMillis = localToUtcMidnight(startDate.value),
        selectableDates = object : SelectableDates {
            // disallow days before today
            override fun isSelectableDate(utcTimeMillis: Long) =
                utcTimeMillis >= localToUtcMidnight(System.currentTimeMillis())
        }
    )

    // The check reads startDate.value on every call, so moving the start also changes which end
    // days can be picked; the initial selection is taken only on first composition.
    val endPickerState = rememberDatePickerState(
        initialSelectedDateMillis = localToUtcMidnight(endDate.value),
        selectableDates = object : SelectableDates {
            // end must be ≥ start
            override fun isSelectableDate(utcTimeMillis: Long) =
                utcTimeMillis >= localToUtcMidnight(startDate.value)
        }
    )

    // ---------- UI ----------
    Scaffold(
        topBar = {
            EditVialTopBar(
                navController = navController,
                vial = vial,
                doseNeededMg = rememberUpdatedState(desiredDose),
                volumeML     = rememberUpdatedState(volumeML),
                unitsToDraw  = rememberUpdatedState(unitsToDraw),
                estUses      = rememberUpdatedState(estUses),
                viewModel    = viewModel,
                name = name,
                peptideTxt = peptideTxt,
                bacTxt  = bacTxt,
                selectedDays = selectedDays,
                shotTime = shotTime,
                startDate = startDate,
                endDate     = endDate
            )()
        },
        containerColor = Color.Black
    ) { inner ->
        // --- Date picker dialogs ---
        if (showStartPicker.value) {
            // After a new start is confirmed, an earlier end is pulled up to the start, so the
            // stored range is never inverted.
            LocalDateDialog(
                state = startPickerState,
                onConfirm = { utcMillis ->
                    startDate.value = utcToLocalMidnight(utcMillis)
                    if (endDate.value < startDate.value) endDate.value = startDate.value
                    showStartPicker.value = false
                },
                onDismiss = { showStartPicker.value = false }
            )
        }
        if (showEndPicker.value) {
            // The end picker alone cannot produce an end before the start, because its selectable
            // days already exclude those.
            LocalDateDialog(
                state = endPickerState,
                onConfirm = { utcMillis ->
                    endDate.value = utcToLocalMidnight(utcMillis)
                    showEndPicker.value = false
                },
                onDismiss = { showEndPicker.value = false }
            )
        }


        /* ===== main content ===== */
        Column(
            modifier = Modifier
                .padding(inner)
                .verticalScroll(rememberScrollState())
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start
        ) {

            // ---------- BASICS ----------
            SectionHeader("BASICS")
            // Each field edits the shared state holders directly, so the derived values above
            // recompute as the user types.
            CardBlock {
                EditVialFieldsCard(
                    name = name,
                    peptideTxt = peptideTxt,
                    bacTxt = bacTxt,
                    desiredTxt = desiredTxt
                )(this)
            }
            // The derived doubles are narrowed to Float for display only; the calculations
            // themselves stay in Double.
            SyringeDrawOutput(
                volumeInMl  = volumeML.toFloat(),
                unitsToDraw  = unitsToDraw.toFloat(),
                totalDrawsAvailable   = estUses.toFloat(),
                selectedSyringeType     = unitType,
                selectedSyringeSize  = syringeSize)

            // ---------- SHOT SCHEDULE ----------
            SectionHeader("SHOT SCHEDULE")
            // The time menu's open flag lives in this screen, so the dropdown has no state of its
            // own.
            CardBlock {
                ScheduleFields(
                    timesOfDay = timesOfDay,
                    weekdays = weekdays,
                    selectedDays = selectedDays,
                    shotTime = shotTime,
                    timeExpanded = timeExpanded
                )
            }

            // ---------- CYCLE DATES ----------
            SectionHeader("CYCLE DATES")
            CardBlock {
                // The rows only raise the show flags; the dialogs drawn above do the picking and
                // write the dates.
                CycleFields(
                    startDate = startDate,
                    showStartPicker = showStartPicker,
                    endDate = endDate,
                    showEndPicker = showEndPicker
                )
            }

        }
    }
}

/* ----------------------------- Shared sub-components ----------------------------- */

@Composable private fun SectionHeader(text: String) = Text(
    text = text,
    modifier = Modifier.padding(start = 4.dp),
    color = Color.Gray,
    fontSize = 14.sp
)

/**
 * Wraps each section in a full-width card with fixed inner padding and a 16 dp gap between
 * children.
 */
@Composable private fun CardBlock(content: @Composable ColumnScope.() -> Unit) = Card(
    modifier = Modifier.fillMaxWidth(),
    colors = CardDefaults.cardColors(containerColor = CardBg)
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
        content = content
    )
}

/* ----------------------------- Reusable TextField (Outline) ----------------------------- */

@Composable
fun Outline(
    text: String,
    label: String,
    isNumeric: Boolean = false,
    onValueChange: (String) -> Unit
) {
    OutlinedTextField(
        value = text,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        keyboardOptions = if (isNumeric)
            KeyboardOptions(keyboardType = KeyboardType.Number)
        else
            KeyboardOptions.Default,
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor       = Color.White,
            unfocusedTextColor     = Color.White,
            focusedContainerColor  = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            cursorColor            = PrimaryGreen,
            focusedBorderColor     = PrimaryGreen,
            unfocusedBorderColor   = Color.Gray,
            focusedLabelColor      = PrimaryGreen,
            unfocusedLabelColor    = Color.Gray
        )
    )
}

/**
 * OK stays disabled while nothing is selected and passes on the raw UTC millis; the caller does
 * the zone conversion.
 */
@Composable
private fun LocalDateDialog(
    state: DatePickerState,
    onConfirm: (Long) -> Unit,
    onDismiss: () -> Unit
) {
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { state.selectedDateMillis?.let(onConfirm) },
                enabled = state.selectedDateMillis != null) { Text("OK") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    ) { DatePicker(state = state) }
}



/**
 * The date is formatted in the device zone, which matches the local-midnight millis stored by the
 * pickers.
 */
@Composable
fun DateRow(label: String, dateMillis: Long, onClick: () -> Unit) {
    // Formatter created once; display always in the *device* time-zone
    val fmt = remember { DateTimeFormatter.ofPattern("MMM d, yyyy").withZone(ZoneId.systemDefault()) }

    Row(
        modifier            = Modifier
            .fillMaxWidth()
            .height(48.dp),
        verticalAlignment   = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(label, color = Color.Gray)

        // Only the date text is clickable, not the label or the whole row.
        Text(
            text = fmt.format(Instant.ofEpochMilli(dateMillis)),
            color = Color.White,
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 6.dp)
        )
    }
}
/* ---------- Dropdown helper ---------- */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdown(
    label: String,
    current: String,
    expanded: Boolean,
    onExpanded: (Boolean) -> Unit,
    items: List<String>,
    onSelect: (String) -> Unit
) {
    // The dropdown is fully controlled: the caller owns the expanded flag and receives every
    // request to change it through onExpanded.
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = onExpanded
    ) {
        // The field is read-only and ignores edits, and menuAnchor makes it the position the menu
        // opens from.
        TextField(
            value = current,
            onValueChange = {},
            modifier = Modifier
                .menuAnchor()
                .fillMaxWidth(),
            readOnly = true,
            label = {
                ExposedDropdownLabel(label)
            },
            trailingIcon = {
                ExposedDropdownTrailingIcon(expanded)
            },
            colors = ExposedDropdownMenuDefaults.textFieldColors(
                focusedContainerColor   = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                focusedIndicatorColor   = PrimaryGreen,
                unfocusedIndicatorColor = Color.Gray,
                focusedLabelColor       = PrimaryGreen,
                unfocusedLabelColor     = Color.Gray
            )
        )

        // Tapping outside the menu asks the caller to collapse it through onExpanded(false).
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { onExpanded(false) }
        ) {
            // The items receive onExpanded along with onSelect, so an item can report a change to
            // the open state.
            ExposedDropdownItems(
                items       = items,
                onSelect    = onSelect,
                onExpanded  = onExpanded
            )
        }
    }
}

@Composable
fun ExposedDropdownLabel(label: String) = Text(label)

@Composable
fun ExposedDropdownTrailingIcon(expanded: Boolean) = ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)

/** Choosing an item selects it and closes the menu. */
@Composable
fun ExposedDropdownItems(items: List<String>, onSelect: (String) -> Unit, onExpanded: (Boolean) -> Unit) {
    items.forEach { item ->
        DropdownMenuItem(
            text = { Text(item) },
            onClick = {
                onSelect(item)
                onExpanded(false)
            }
        )
    }
}

/** A chip per weekday that adds or removes its name, and the shot time from a dropdown. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ScheduleFields(
    timesOfDay: List<String>,
    weekdays: List<String>,
    selectedDays: MutableState<Set<String>>,
    shotTime: MutableState<String>,
    timeExpanded: MutableState<Boolean>
) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        weekdays.forEach { day ->
            val selected = day in selectedDays.value
            FilterChip(
                selected = selected,
                onClick = { selectedDays.value = if (selected) selectedDays.value - day else selectedDays.value + day },
                label = { Text(day) }
            )
        }
    }
    ExposedDropdown(
        label = "Shot time",
        current = shotTime.value,
        expanded = timeExpanded.value,
        onExpanded = { timeExpanded.value = it },
        items = timesOfDay,
        onSelect = { shotTime.value = it }
    )
}

/** A date row for the start and the end of the cycle; each opens its picker. */
@Composable
fun CycleFields(
    startDate: MutableState<Long>,
    showStartPicker: MutableState<Boolean>,
    endDate: MutableState<Long>,
    showEndPicker: MutableState<Boolean>
) {
    DateRow("Start date", startDate.value) { showStartPicker.value = true }
    DateRow("End date", endDate.value) { showEndPicker.value = true }
}
