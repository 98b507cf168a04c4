/*
 * Shows the details of one saved vial and lets the user record a dose, edit the vial or delete it.
 * VialDetailScreen asks the view model to load the vial by id and observes its selectedVial and
 * the vial's shot logs. The screen shows a spinner until selectedVial is non-null, then a
 * scrolling column of stat pills, a progress bar and section cards. Remembered boolean flags open
 * the full-screen shot-log dialog and the delete confirmation, both drawn after the Scaffold. The
 * other functions are shared row, pill, card and date-format helpers used by this screen.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material.icons.filled.Opacity
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.Straighten
import androidx.compose.material.icons.filled.Vaccines
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import kotlinx.coroutines.launch

/** ---------- Screen ---------- */
@Composable
fun VialDetailScreen(
    vialId: String,
    navController: NavHostController,
    viewModel: UserVialViewModel = viewModel()
) {
    // The vial shown comes from the view model's selectedVial, which the loadVialById call below
    // is asked to fill. A null value means the screen still shows the spinner, the title reads
    // "Vial", and neither the top-bar actions nor the bottom button are drawn.
    val vialState = viewModel.selectedVial.collectAsState()
    val vial by vialState
    // The logs start as an empty list, so Shot History renders with no rows until the flow's first
    // emission arrives.
    val logs = viewModel.logsForVial(vialId).collectAsState(initial = emptyList())
    val showDeleteDialogState = remember { mutableStateOf(false) }
    var showDeleteDialog by showDeleteDialogState
    val showShotLogDialogState = remember { mutableStateOf(false) }
    var showShotLogDialog by showShotLogDialogState
    // Holds the vial captured when Record Dose is pressed; the shot-log dialog is opened only
    // while this and showShotLogDialog are both set.
    val vialForLogState = remember { mutableStateOf<UserVial?>(null) }
    var vialForLog by vialForLogState
    val isUndoingTaken = remember { mutableStateOf(false) }
    var showRecordDialog by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // Returns local midnight in epoch milliseconds, using the default time zone. It takes the
    // current time and zeroes the hour, minute, second and millisecond fields; at 15:30 local time
    // it returns the value for 00:00 of the same day.
    fun startOfTodayMillis(): Long {
        val cal = java.util.Calendar.getInstance().apply {
            set(java.util.Calendar.HOUR_OF_DAY, 0)
            set(java.util.Calendar.MINUTE, 0)
            set(java.util.Calendar.SECOND, 0)
            set(java.util.Calendar.MILLISECOND, 0)
        }
        return cal.timeInMillis
    }

    // A null vial or a null lastTakenDate falls back to 0L, which is earlier than any midnight, so
    // the result is false. A dose logged at 08:00 today counts as taken; one logged at 23:59
    // yesterday does not.
    fun takenToday(vial: UserVial?): Boolean {
        val last = vial?.lastTakenDate ?: 0L
        return last >= startOfTodayMillis()
    }

    // Keyed on vialId, so the load runs once when the screen enters composition and again only if
    // the id argument changes, not on every recomposition.
    LaunchedEffect(vialId) { viewModel.loadVialById(vialId) }

    Scaffold(
        containerColor = Color.Black,
        topBar = {
            TopAppBar(
                title = {
                    vial?.let { v ->
                        val name = v.peptideName.replace(Regex("\\s*\\(.*?\\)\\s*"), "")
                        // The title drops every parenthesised group together with the whitespace
                        // around it, so "Tesa (10mg)" is shown as "Tesa".
                        Text(name)
                    } ?: Text("Vial")
                },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    vial?.let { v ->
                        val interactionSource = remember { MutableInteractionSource() }
                        val delTint = if (interactionSource.collectIsPressedAsState().value)
                            Color(0xFFFF5A5F) else Color.Red

                        // Edit opens the vial form through the "edit_vial/{vialId}" route with this
                        // vial's id.
                        IconButton(onClick = { navController.navigate("edit_vial/${v.id}") }) {
                            Icon(
                                imageVector = Icons.Filled.Edit,
                                contentDescription = "Edit",
                                tint = PrimaryGreen
                            )
                        }
                        // Only raises the flag; the confirmation dialog itself is drawn after the
                        // Scaffold and does the deletion.
                        IconButton(
                            onClick = { showDeleteDialog = true },
                            interactionSource = interactionSource
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Delete,
                                contentDescription = "Delete vial",
                                tint = delTint
                            )
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Black)
            )
        },
        bottomBar = {
            vial?.let { v ->
                val interactionSource = remember { MutableInteractionSource() }
                // The press state drives a scale animation from 1 to 0.96. The scale is applied
                // through graphicsLayer, so only the drawing shrinks and the bottom bar's layout
                // size stays the same.
                val pressed by interactionSource.collectIsPressedAsState()
                val scale by animateFloatAsState(
                    targetValue = if (pressed) 0.96f else 1f,
                    label = "btnScale"
                )
                // Recomputed on each recomposition from the vial's lastTakenDate. The button stays
                // disabled while the last dose falls on or after today's local midnight.
                val takenToday = takenToday(v)

                // When taken today, the enabled-state colours match the disabled ones and the
                // gradient border is dropped. Both paths therefore show the same grey "Dose
                // Recorded Today" look.
                Button(
                    enabled = !takenToday,                 // ← disable if already taken today
                    onClick = {
                        vialForLog = vial
                        showShotLogDialog = true
                        showRecordDialog = true
                    },
                    shape = RoundedCornerShape(14.dp),
                    interactionSource = interactionSource,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (takenToday) Color(0xFF232323) else PrimaryGreen,
                        disabledContainerColor = Color(0xFF232323),
                        contentColor = if (takenToday) Color(0xFF9E9E9E) else Color.Black,
                        disabledContentColor = Color(0xFF9E9E9E)
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 22.dp, vertical = 18.dp)
                        .height(44.dp)
                        .graphicsLayer { scaleX = scale; scaleY = scale }
                        .then(
                            if (takenToday) Modifier
                            else Modifier.border(
                                2.dp,
                                Brush.horizontalGradient(
                                    listOf(PrimaryGreen, Color(0xFF14D964))
                                ),
                                RoundedCornerShape(12.dp)
                            )
                        )
                ) {
                    Text(
                        text = if (takenToday) "Dose Recorded Today" else "Record Dose",
                        fontSize = 16.sp
                    )
                }
            }
        },
        content = { padding ->
            if (vial == null) {
                // Shown while selectedVial is still null, padded by the Scaffold so it centres in
                // the area between the bars.
                Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = PrimaryGreen)
                }
            } else {
                // vial is a delegated state property, so Kotlin cannot smart-cast it after the
                // null check. v captures the value once for the whole column.
                val v = vial!!
                Column(
                    modifier = Modifier
                        .padding(padding)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Vial image
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp, bottom = 18.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The outer circle is 160dp and the image 140dp, leaving 10dp on each
                        // side. The 7dp gradient border is drawn inside the clip, so 3dp of the
                        // black background shows between the ring and the image.
                        val borderW = 7.dp
                        val imgSize = 140.dp
                        Box(
                            modifier = Modifier
                                .size(160.dp)
                                .clip(CircleShape)
                                .background(Color.Black)             // inner background
                                .border(
                                    width = borderW,
                                    brush = Brush.linearGradient(
                                        listOf(
                                            PrimaryGreen,       // gradient start
                                            Color(0xFF14D964)        // gradient end
                                        )
                                    ),
                                    shape = CircleShape
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The same drawable is used for every vial; Crop scales it to fill the
                            // 140dp circle before the circular clip.
                            Image(
                                painter = painterResource(id = R.drawable.vial),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(imgSize)
                                    .clip(CircleShape)
                                    .background(Color(0xFF161618)),  // ring "gap" color
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                    // Stats row
                    Row(
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The streak count gets a "d" suffix, so a streak of 5 reads "5d".
                        SummaryPill(Icons.Filled.Whatshot, "Streak", "${v.dailyStreak}d", Color(0xFF232323))
                        if (v.lastTakenDate != null)
                            // Drawn only when a dose date exists; the ?: 0 fallback just satisfies
                            // the Long parameter and is never reached here. Only the date is
                            // shown, not the time.
                            SummaryPill(Icons.Filled.CheckCircle, "Last", formatDateOnly(v.lastTakenDate ?: 0), Color(0xFF232323))

                        // One decimal place in the default locale, so 2.5 uses reads "2.5", or
                        // "2,5" in locales with a decimal comma.
                        SummaryPill(Icons.Filled.Refresh, "Uses", String.format("%.1f", v.vialUses), Color(0xFF232323))

                    }
                    Spacer(Modifier.height(10.dp))
                    // The draw amount is measured against a fixed total of 100 units. A draw of 25
                    // fills a quarter of the bar, with the heading "Draw Amount (25%)" and the
                    // text "25.00 units / 100.00 units".
                    ProgressCard(v.drawAmount.toFloat(), 100f, "Draw Amount", "units")
                    // Take and Undo for today's dose.
                    VialDetailContent(vialState, coroutineScope, viewModel, vialForLogState, showShotLogDialogState, isUndoingTaken)
                    Spacer(Modifier.height(10.dp))
                    SectionCard("Vial Info") { VialInfoContent(v) }
                    SectionCard("Draw Details") { DrawDetailsContent(v) }
                    SectionCard("Shot Schedule") { ShotScheduleContent(v) }
                    SectionCard("Vial Dates") { VialDatesContent(v) }
                    // History gets the collected logs rather than the vial, so it stays empty
                    // until the logs flow emits.
                    SectionCard("Shot History") { LogsSectionContent(logs)(this) }
                    Spacer(Modifier.height(12.dp))
                    // createdAt is shown with both date and time through formatSavedDate.
                    Text(
                        text = "Saved on ${formatSavedDate(v.createdAt)}",
                        color = Color.Gray,
                        fontSize = 13.sp
                    )
                    Spacer(Modifier.height(20.dp))
                }
            }
        }
    )
    // Dismissing clears only showShotLogDialog; vialForLog keeps its last value until the next
    // button press replaces it.
    if (showShotLogDialog && vialForLog != null) {
        Dialog(onDismissRequest = { showShotLogDialog = false }) {
            Surface(modifier = Modifier.fillMaxSize(), color = Color.Black) {
                // The content gets the screen's own states: saving or closing it resets the flag.
                ShotLogDialogContent(coroutineScope, viewModel, vialForLogState, showShotLogDialogState)()
            }
        }
    }
    // Requires a loaded vial as well as the flag, so the dialog cannot open before the vial is
    // available.
    if (showDeleteDialog && vial != null) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    coroutineScope.launch {
                        // Runs in the screen's remembered coroutine scope. The helper closes the
                        // dialog by writing showDeleteDialogState.
                        deleteVialAndClose(viewModel, navController, vialState, showDeleteDialogState)
                    }
                }) { Text("Delete", color = Color.Red) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) { Text("Cancel") }
            },
            title = { Text("Delete Vial?") },
            text  = { Text("Are you sure you want to delete this vial? This cannot be undone.") },
            containerColor = Color(0xFF232323)
        )
    }


}

/** ---------- UI helpers ---------- */
@Composable
fun ShotLogRow(log: ShotLog) {
    // One shot-history entry: a check icon, the log time with date and time, the injection site,
    // and the notes only when they contain non-whitespace text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            Icons.Filled.CheckCircle,
            contentDescription = null,
            tint = PrimaryGreen,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text column all width left after the 18dp icon and the 10dp spacer.
        Column(Modifier.weight(1f)) {
            Text(formatSavedDate(log.timestamp), color = Color.White, fontSize = 14.sp)
            Text(log.injectionSite, color = Color.Gray, fontSize = 13.sp)
            if (log.notes.isNotBlank())
                Text(log.notes, color = Color.Gray, fontSize = 12.sp)
        }
    }
}


/**
 * A pill-shaped stat: RoundedCornerShape(50) is a 50 percent corner radius, so both ends are fully
 * round at any height. The label gets a colon, then the value follows in bold green, e.g.
 * "Streak:" "5d".
 */
@Composable
fun SummaryPill(icon: ImageVector, label: String, value: String, bg: Color) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(bg)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            icon,
            contentDescription = null,
            tint = PrimaryGreen,
            modifier = Modifier.size(20.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text("$label:", color = Color.White, fontSize = 14.sp)
        Spacer(Modifier.width(2.dp))
        Text(value, color = PrimaryGreen, fontWeight = FontWeight.Bold, fontSize = 15.sp)
    }
}

/**
 * A titled dark card. The content lambda runs inside the padded Column's scope, so the caller's
 * children stack below the title and the 10dp spacer.
 */
@Composable
fun SectionCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF161618)),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp)
    ) {
        Column(Modifier.padding(18.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(10.dp))
            content()
        }
    }
}

/**
 * An icon, label and value row. The label's weight(1f) takes the free width and pushes the value
 * to the right edge of the row's available space.
 */
@Composable
fun InfoRow(icon: ImageVector, label: String, value: String) {
    Row(
        modifier = Modifier.padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = PrimaryGreen
        )
        Spacer(Modifier.width(12.dp))
        Text(label, color = Color.White, fontSize = 15.sp, modifier = Modifier.weight(1f))
        Text(value, color = Color.Gray, fontSize = 15.sp)
    }
}


/**
 * Fills a bar with the ratio current/total clamped to 0..1. With current 150 and total 100 the bar
 * is full and shows 100%, while the text still reads "150.00 units / 100.00 units". Negative
 * values give an empty bar.
 */
@Composable
fun ProgressCard(current: Float, total: Float, label: String, unit: String) {
    val percent = (current / total).coerceIn(0f, 1f)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF232323)),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(Modifier.padding(18.dp), horizontalAlignment = Alignment.Start) {
            // toInt truncates, so a ratio of 0.999 is shown as 99%, not 100%.
            Text(label + " (${(percent * 100).toInt()}%)", color = Color.White, fontSize = 16.sp)
            Spacer(Modifier.height(8.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(18.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(0xFF161618)),
                contentAlignment = Alignment.CenterStart
            ) {
                // The inner bar takes the percent share of the track's width, e.g. 0.25 fills the
                // left quarter. The track's clip rounds both bars' ends.
                Box(
                    Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(percent)
                        .background(
                            Brush.horizontalGradient(
                                colors = listOf(PrimaryGreen, Color(0xFF14D964))
                            ),
                            RoundedCornerShape(10.dp)
                        )
                )
            }
            Spacer(Modifier.height(3.dp))
            // Both numbers use two decimals in the default locale, with the unit repeated after
            // each.
            Text(
                String.format("%.2f %s / %.2f %s", current, unit, total, unit),
                color = Color.Gray,
                fontSize = 13.sp
            )
        }
    }
}


/**
 * A new formatter is built on each call with the default locale and time zone. It gives the
 * abbreviated month, day and year, the literal "at", then 12-hour time with the AM/PM marker
 * attached with no space.
 */
fun formatSavedDate(timestamp: Long): String {
    val sdf = java.text.SimpleDateFormat("MMM d, yyyy 'at' h:mma")
    return sdf.format(java.util.Date(timestamp))
}

/**
 * Same formatter setup as formatSavedDate but with the date only; used for the "Last" pill.
 */
fun formatDateOnly(timestamp: Long): String {
    val sdf = java.text.SimpleDateFormat("MMM d, yyyy")
    return sdf.format(java.util.Date(timestamp))
}

/** ---------- Section contents ---------- */
@Composable
fun VialInfoContent(v: UserVial) {
    InfoRow(Icons.Filled.Science, "Peptide", v.peptideName)
    InfoRow(Icons.Filled.Inventory2, "Total peptide", String.format("%.2f mg", v.totalPeptide))
    InfoRow(Icons.Filled.WaterDrop, "BAC water", String.format("%.2f mL", v.bacWater))
    val concentration = if (v.bacWater > 0) v.totalPeptide / v.bacWater else 0.0
    InfoRow(Icons.Filled.Opacity, "Concentration", String.format("%.2f mg/mL", concentration))
}

@Composable
fun DrawDetailsContent(v: UserVial) {
    InfoRow(Icons.Filled.Medication, "Dose", String.format("%.2f %s", v.desiredDose, v.doseUnit))
    InfoRow(Icons.Filled.Opacity, "Volume", String.format("%.2f mL", v.doseVolume))
    InfoRow(Icons.Filled.Straighten, "Units", String.format("%.1f units", v.drawAmount))
    InfoRow(Icons.Filled.Vaccines, "Syringe", "${v.syringeSize.toInt()} ${v.unitType}")
}

@Composable
fun ShotScheduleContent(v: UserVial) {
    InfoRow(Icons.Filled.CalendarMonth, "Days", v.formattedSchedule().ifBlank { "None" })
    InfoRow(Icons.Filled.Schedule, "Time of day", v.shotTimeRaw)
}

@Composable
fun VialDatesContent(v: UserVial) {
    InfoRow(Icons.Filled.Event, "Created", formatDateOnly(v.createdAt))
    InfoRow(Icons.Filled.PlayArrow, "Start", v.startDate?.let(::formatDateOnly) ?: "Not set")
    InfoRow(Icons.Filled.Stop, "End", v.endDate?.let(::formatDateOnly) ?: "Not set")
    InfoRow(Icons.Filled.CheckCircle, "Last taken", v.lastTakenDate?.let(::formatSavedDate) ?: "Never")
}
