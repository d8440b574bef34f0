/*
 * Draws the passport as one tappable card whose content switches on a remembered showQr flag. The
 * front shows identity, active title, tier, bio, location, join date and counts; the back shows
 * the QR drawn by PassportQr. The header and the flip hint appear on both sides. PassportQr caches
 * the image per token value, so flipping the card or recomposing does not encode the token again.
 */
package com.velnovan.app.ui.screens.profile.tabs

import android.graphics.Bitmap
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.velnovan.app.R
import com.velnovan.app.ui.screens.profile.ProfileUiModel

/**
 * The rider's passport card. Tapping the card flips it between the identity side and the QR of
 * the rider's `qr_token`, which friends scan to connect.
 */
@Composable
fun PassportTab(profile: ProfileUiModel) {
    // The flag is remembered but not saved, so the card returns to the front when the screen is
    // recreated.
    var showQr by remember { mutableStateOf(false) }
    val identity = profile.rawIdentity
    // The active title is the assignment holding a slot.
    val activeTitle = identity.titles?.firstOrNull { it.active_slot != null }?.title

    // The column scrolls vertically, so a long bio can make the card taller than the screen
    // without being cut off.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { showQr = !showQr },
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = stringResource(R.string.passport_title).uppercase(),
                    fontFamily = FontFamily.Monospace,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary
                )
                if (!showQr) {
                    Text(text = stringResource(R.string.passport_subtitle), style = MaterialTheme.typography.labelMedium)
                    Text(text = identity.name, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.ExtraBold)
                    Text(text = "@${profile.username}", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    if (activeTitle != null) {
                        Text(text = "${activeTitle.icon_emoji ?: ""} ${activeTitle.name}".trim(), color = MaterialTheme.colorScheme.secondary)
                    }
                    Text(text = profile.tier.uppercase(), fontWeight = FontWeight.Bold)
                    // Bio and location show only when present and not blank; a value of only
                    // whitespace counts as absent.
                    identity.profile?.bio?.takeIf { it.isNotBlank() }?.let { Text(text = it, textAlign = TextAlign.Center) }
                    identity.profile?.location_label?.takeIf { it.isNotBlank() }?.let { Text(text = "📍 $it") }
                    // take(10) keeps the first ten characters, so a timestamp of the form
                    // YYYY-MM-DDThh:mm:ss keeps only YYYY-MM-DD. A shorter string is kept whole.
                    Text(
                        text = stringResource(R.string.passport_member_since, profile.joinDate.take(10)),
                        style = MaterialTheme.typography.bodySmall
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                        Text(text = "${stringResource(R.string.passport_rides)}: ${profile.totalActivities}")
                        // Only badges whose is_earned is true are counted; null counts as not
                        // earned.
                        Text(text = "${stringResource(R.string.passport_badges)}: ${profile.badges.count { it.is_earned == true }}")
                    }
                } else {
                    // The token is passed as it is; PassportQr handles a null or blank token.
                    PassportQr(identity.qr_token)
                    Text(text = stringResource(R.string.passport_scan_connect), textAlign = TextAlign.Center)
                }
                Text(
                    text = stringResource(R.string.passport_flip_hint),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

/**
 * The QR of the token, black on white. Without a token, or when encoding fails, a notice is shown
 * instead.
 */
@Composable
private fun PassportQr(qrToken: String?) {
    // Keyed on the token, so the bitmap is built again only when the token changes. A null result
    // shows the unavailable notice.
    val qrBitmap = remember(qrToken) {
        if (qrToken.isNullOrBlank()) return@remember null
        try {
            // The writer is asked for 512 by 512. The matrix it returns supplies the actual width
            // and height used below.
            val bitMatrix = QRCodeWriter().encode(qrToken, BarcodeFormat.QR_CODE, 512, 512)
            // RGB_565 has no alpha and takes two bytes per pixel, which is enough for pure black
            // and white.
            val bmp = Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.RGB_565)
            // Pixels are set one at a time from the matrix. A 512 by 512 matrix means 262,144
            // setPixel calls the first time a token is seen.
            for (x in 0 until bitMatrix.width) {
                for (y in 0 until bitMatrix.height) {
                    bmp.setPixel(x, y, if (bitMatrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
                }
            }
            bmp.asImageBitmap()
        } catch (e: Exception) {
            Log.e("PassportTab", "QR generation failed", e)
            null
        }
    }
    if (qrBitmap != null) {
        // The code sits in a fixed 220 dp white box with 12 dp of inner padding, which leaves a
        // white margin around it on the dark card.
        Box(
            modifier = Modifier
                .size(220.dp)
                .background(androidx.compose.ui.graphics.Color.White, RoundedCornerShape(8.dp))
                .padding(12.dp)
        ) {
            Image(bitmap = qrBitmap, contentDescription = "QR del pasaporte", modifier = Modifier.fillMaxSize())
        }
    } else {
        Text(text = stringResource(R.string.passport_qr_unavailable), color = MaterialTheme.colorScheme.error)
    }
}
