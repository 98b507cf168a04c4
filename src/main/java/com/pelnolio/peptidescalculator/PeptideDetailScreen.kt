/*
 * Shows one peptide's full details on a black Compose screen, with a top bar, a vial header,
 * stacked info cards and an expandable link button. PeptideDetailScreen builds the layout and
 * hands the peptide to the card content composables, and it hides the benefits and side-effects
 * cards when their lists are empty. One remembered flag, fabOpen, ties the floating buttons to the
 * background: the main button toggles it, and a link button or a tap on the background clears it.
 * Links open through openUrl, which sends a system view intent. SectionDetail and ListSection
 * render a labelled text or bullet list only when there is something to show.
 */
package com.pelnolio.peptidescalculator

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

/**
 * Entry composable for the detail route. It takes the peptide to render and the controller that
 * NavigationIcon uses. Everything except the link menu depends only on the peptide, so the same
 * peptide gives the same cards.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PeptideDetailScreen(peptide: Peptide, navController: NavHostController) {
    val context = LocalContext.current
    // Keeps only non-null, non-blank links, in their original order. For example, url_1 = null,
    // url_2 = "x" and url_3 = "" give ["x"]. An empty list removes the floating button entirely.
    val affiliateLinks = listOfNotNull(
        peptide.affiliate_url_1?.takeIf { it.isNotBlank() },
        peptide.affiliate_url_2?.takeIf { it.isNotBlank() },
        peptide.affiliate_url_3?.takeIf { it.isNotBlank() }
    )
    // remember keeps the menu state across recompositions but not across leaving the screen. It
    // starts closed on every entry.
    var fabOpen by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        stringResource(R.string.peptide_details),
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                },
                navigationIcon = {
                    NavigationIcon(navController)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Black
                )
            )
        },
        containerColor = Color.Black,
        floatingActionButton = {
            if (affiliateLinks.isNotEmpty()) {
                // Fills the whole FAB slot and adds end and bottom padding, so the column of
                // buttons sits at the bottom-right corner.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 0.dp,top=0.dp, end = 16.dp, bottom = 16.dp),

                    contentAlignment = Alignment.BottomEnd
                ) {
                    // The main FAB and the link FABs stacked above it
                    Column(
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.End
                    ) {
                        // Show secondary FABs only if fabOpen
                        if (fabOpen) {
                            // The list is reversed so the first link ends up nearest the main
                            // button, since the column stacks downward toward it. The index comes
                            // from the reversed list, so with three links url_3 gets 0 and url_1
                            // gets 2, and with two links url_2 gets 0. Tapping a child opens its
                            // URL and also closes the menu.
                            affiliateLinks.reversed().forEachIndexed { idx, url ->
                                FloatingActionButton(
                                    onClick = { openUrl(context, url); fabOpen = false },
                                    modifier = Modifier
                                        .size(56.dp)
                                        .padding(bottom = 12.dp),

                                    containerColor = Color(0xFF232323), // background of child FAB
                                    contentColor = PrimaryGreen, // icon color of child FAB

                                    shape = CircleShape
                                ) {
                                    FabLinkIcon(idx)
                                }
                            }
                        }
                        // Main FAB
                        FloatingActionButton(
                            onClick = { fabOpen = !fabOpen },
                            modifier = Modifier.size(56.dp),
                            shape = CircleShape,
                            containerColor = Color(0xFF232323), // background of main FAB
                            contentColor = PrimaryGreen, // icon color of main FAB
                        ) {
                            // Receives the current open state on every toggle, so the main icon
                            // recomposes whenever the menu opens or closes.
                            FabMainIcon(fabOpen)
                        }
                    }
                }
            }
        }
    ) { innerPadding ->

        // ───────────────────────── root layout ─────────────────────────
        val interactionSource = remember { MutableInteractionSource() }

        // The click handler is enabled only while the menu is open, so a closed menu lets taps
        // reach the content normally. A null indication and a remembered interaction source mean
        // the dismiss tap shows no ripple.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                // Tapping outside closes the open FAB menu
                .clickable(
                    indication = null,
                    interactionSource = interactionSource,
                    enabled = fabOpen
                ) {
                    // Only closes the menu. It never opens it, because this handler is disabled
                    // while fabOpen is false.
                    fabOpen = false
                },

            contentAlignment = Alignment.TopStart  // ensures inner content always starts top-left
        ) {
            // verticalScroll comes before the paddings, so the scaffold insets and the 16 dp
            // margin belong to the scrolled content and scroll away with it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(innerPadding)
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // ── Header: big circle with bordered ring and vial icon ──
                Box(
                    modifier = Modifier
                        .size(120.dp)
                        .align(Alignment.CenterHorizontally)
                        .background(Color.Transparent)
                        .border(
                            width = 5.dp,
                            brush = Brush.linearGradient(
                                listOf(
                                    PrimaryGreen,
                                    Color(0xFF14D964)
                                )
                            ),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Inner black background + vial icon
                    Image(
                        painter =  painterResource(R.drawable.vial),
                        contentDescription = "Vial Icon",
                        modifier = Modifier
                            .size(104.dp) // slightly smaller to leave border ring
                            .clip(CircleShape)
                            .background(Color.Black, shape = CircleShape)
                            .padding(0.dp),
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Crop
                    )
                }


                // Separates the circular header from the first card.
                Spacer(Modifier.height(12.dp))

                // This card uses a slightly different dark shade from the other cards, which makes
                // the mechanism section stand out as the first block.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.medium,
                    colors = CardDefaults.cardColors(containerColor =  Color(0xFF1C1C1E))
                ) {
                    // Always shown, even when the peptide has little mechanism text; any filtering
                    // happens inside MechanismCardContent.
                    MechanismCardContent(peptide = peptide)
                }
                Spacer(Modifier.height(16.dp))
                // The details card is unconditional, like the mechanism card.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.medium,
                    colors = CardDefaults.cardColors(containerColor = Color(0xFF232323))
                ) {
                    // The whole peptide is passed in, and the content composable picks its own
                    // fields.
                    DetailsCardContent(peptide = peptide)

                }
                // Fixed gap after the details card, kept even when neither list card follows.
                Spacer(Modifier.height(16.dp))
                // Only show Benefits card if benefits exist
                if (peptide.benefits.isNotEmpty()) {
                    // The card exists only for a non-empty list. A list that holds only blank
                    // strings still shows it.
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = MaterialTheme.shapes.medium,
                        colors = CardDefaults.cardColors(containerColor = Color(0xFF232323))
                    ) {
                        // Receives the peptide rather than the list, so it reads benefits itself.
                        BenefitsCardContent(peptide = peptide)

                    }
                    // The spacer sits inside the condition, so a hidden benefits card leaves no
                    // extra gap.
                    Spacer(Modifier.height(16.dp))
                }
                // Only show Side Effects card if side_effects exist
                if (peptide.side_effects.isNotEmpty()) {
                    // Last card on the screen, so no trailing spacer follows it; the outer 16 dp
                    // padding provides the bottom margin.
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = MaterialTheme.shapes.medium,
                        colors = CardDefaults.cardColors(containerColor = Color(0xFF232323))
                    ) {
                        // Shown only when side_effects is non-empty, checked just above.
                        SideEffectsCardContent(peptide = peptide)
                    }
                }
            }
        }
    }
}

/**
 * Renders a grey label over white body text. The title itself is never checked.
 */
@Composable
fun SectionDetail(title: String, content: String) {
    // isNotBlank treats empty and whitespace-only content alike, so "  " renders nothing, not even
    // the title.
    if (content.isNotBlank()) {
        Text(
            text = title,
            color = Color.Gray,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = content,
            color = Color.White,
            fontSize = 16.sp
        )
        // The 12 dp gap is emitted only with a shown section, so hidden sections leave no space.
        Spacer(Modifier.height(12.dp))
    }
}



/**
 * Bullet list without a title or an empty check. An empty list still emits the 12 dp spacer,
 * unlike ListSection.
 */
@Composable
fun ListSectionContent(items: List<String>) {
    // Each item gets its own Text with a literal bullet prefix. Long items wrap under the bullet
    // instead of indenting.
    items.forEach { item ->
        Text(
            text = "• $item",
            color = Color.White,
            fontSize = 16.sp
        )
    }
    Spacer(Modifier.height(12.dp))
}

/**
 * Titled bullet list that renders nothing at all for an empty list. Its label is 16 sp, one size
 * larger than in SectionDetail.
 */
@Composable
fun ListSection(title: String, items: List<String>) {
    if (items.isNotEmpty()) {
        Text(
            text = title,
            color = Color.Gray,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(Modifier.height(4.dp))
        // Items are not trimmed or filtered, so a blank entry renders as a lone bullet.
        items.forEach { item ->
            Text(
                text = "• $item",
                color = Color.White,
                fontSize = 16.sp
            )
        }
        // Trailing gap is 14 dp here, against 12 dp in the other section composables.
        Spacer(Modifier.height(14.dp))
    }
}

/**
 * Hands the URL to whatever app handles a view intent, usually a browser. Uri.parse does not
 * validate the string. If no app can handle it, startActivity throws ActivityNotFoundException,
 * and nothing here catches it.
 */
fun openUrl(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

@Composable
fun NavigationIcon(navController: NavHostController) {
    IconButton(onClick = { navController.popBackStack() }) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
    }
}

/** The link menu's main button: a link while closed, a close mark while open. */
@Composable
fun FabMainIcon(open: Boolean) {
    Icon(
        imageVector = if (open) Icons.Filled.Close else Icons.Filled.Link,
        contentDescription = if (open) "Close links" else "Links"
    )
}

@Composable
fun FabLinkIcon(index: Int) {
    Icon(Icons.Filled.ShoppingCart, contentDescription = "Link ${index + 1}")
}

@Composable
fun MechanismCardContent(peptide: Peptide) {
    Column(Modifier.padding(16.dp)) {
        Text(peptide.name, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        SectionDetail("Description", peptide.description)
        SectionDetail("Mechanism of Action", peptide.mechanism_of_action)
    }
}

@Composable
fun DetailsCardContent(peptide: Peptide) {
    Column(Modifier.padding(16.dp)) {
        SectionDetail("Type", peptide.type)
        SectionDetail("Category", peptide.category)
        SectionDetail("Usage", peptide.usage)
        SectionDetail("Half-life", peptide.half_life)
        SectionDetail("Delivery Method", peptide.delivery_method)
        SectionDetail("Research Notes", peptide.research_notes)
    }
}

@Composable
fun BenefitsCardContent(peptide: Peptide) {
    Column(Modifier.padding(16.dp)) {
        ListSection("Benefits", peptide.benefits)
    }
}

@Composable
fun SideEffectsCardContent(peptide: Peptide) {
    Column(Modifier.padding(16.dp)) {
        ListSection("Side Effects", peptide.side_effects)
    }
}
