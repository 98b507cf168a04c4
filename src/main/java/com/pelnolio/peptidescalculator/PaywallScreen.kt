/*
 * Draws a full-screen black paywall: a centered column stacks a lock icon, a title and tagline, a
 * card of feature lines, a full-width button and small footer text. The button is the only
 * interactive element, and it hands the tap to the caller's onUnlockClick lambda. No state is held
 * or read here, so what unlocking means is left entirely to the caller. PaywallFeature renders one
 * feature line so the four entries share font size and spacing.
 */
package com.pelnolio.peptidescalculator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * This composable only forwards clicks, so any navigation or purchase logic must live in the
 * onUnlockClick passed by the caller.
 */
@Composable
fun PaywallScreen(
    onUnlockClick: () -> Unit
) {
    // The leading FF is full alpha, so this green is opaque. It is reused for the icon, title,
    // tagline, feature text, button fill and footer highlight, so changing it recolors all of them
    // at once.
    val electricGreen = Color(0xFF4CAF50)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(0.dp)
    ) {
        // Alignment.Center places the whole stack in the middle of the full-size box on both axes.
        // The 32dp padding keeps it off the screen edges and also bounds the fillMaxWidth children
        // below.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The bottom padding is applied after size(60.dp), so it falls inside the 60dp box and
            // shrinks the icon's drawing area to 60x52 instead of adding space below it.
            Icon(
                imageVector = Icons.Default.Lock,
                contentDescription = "Unlock",
                tint = electricGreen,
                modifier = Modifier
                    .size(60.dp)
                    .padding(bottom = 8.dp)
            )
            Text(
                "Unlock Peptides Calculator",
                color = electricGreen,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(10.dp))
            // fillMaxWidth lets TextAlign.Center center wrapped lines across the full padded
            // column width rather than just the text's own width.
            Text(
                "One-time payment, lifetime access.",
                color = electricGreen,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(22.dp))
            // Feature List
            Card(
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(Color(0xFF202020)),
                elevation = CardDefaults.cardElevation(6.dp)
            ) {
                Column(
                    modifier = Modifier.padding(18.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each line is one PaywallFeature call, so adding a feature means adding
                    // another call with the same color.
                    PaywallFeature("✅ Unlimited Peptide Calculations", electricGreen)
                    PaywallFeature("✅ Track all your vials and logs", electricGreen)
                    PaywallFeature("✅ Priority support & feature updates", electricGreen)
                    PaywallFeature("✅ No ads, no subscriptions, no hidden fees", electricGreen)
                }
            }
            Spacer(Modifier.height(26.dp))
            // RoundedCornerShape(50) takes a percentage, so each corner radius is half the 54dp
            // height, which gives a pill shape.
            Button(
                onClick = onUnlockClick,
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(
                    containerColor = electricGreen,
                    contentColor = Color.Black
                ),
                elevation = ButtonDefaults.buttonElevation(8.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp)
            ) {
                Text("Coming soon", fontWeight = FontWeight.Bold, fontSize = 18.sp)
            }
            Spacer(Modifier.height(18.dp))
            // Payment provider note + help text
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Splitting the line into two Texts inside a centered Row lets the provider name
                // use a different color and weight than the lead-in.
                Text("Payments handled securely by ", color = Color.Gray, fontSize = 13.sp)
                Text("Stripe", color = electricGreen, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(6.dp))
            Text(
                "Questions? support@app.example",
                color = Color.Gray,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
fun PaywallFeature(text: String, color: Color) {
    // Vertical padding of 3dp on each line adds up to 6dp between neighbouring lines. Zero
    // horizontal padding keeps the text flush with the card's 18dp inset.
    Text(
        text,
        color = color,
        fontSize = 16.sp,
        modifier = Modifier.padding(vertical = 3.dp, horizontal = 0.dp)
    )
}
