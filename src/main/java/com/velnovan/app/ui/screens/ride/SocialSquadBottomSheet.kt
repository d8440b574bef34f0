/*
 * Renders a squad panel with a close header, an emergency toggle, a live-tracking switch and,
 * depending on whether a squad code is present, either a create/join button or the code with a
 * member list and a QR dialog. The composable holds only one piece of its own state, the dialog
 * flag. Everything else comes in as parameters and goes out through callbacks, so the caller must
 * feed back updated values for a toggle to show its new state. Each member row derives online
 * status from its last_updated text and distance from the user's coordinates. The QR dialog
 * encodes the code with ZXing into a bitmap that is cached per code.
 */
package com.velnovan.app.ui.screens.ride

import android.graphics.Bitmap
import android.location.Location
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.velnovan.app.core.data.network.api.SquadMember
import com.velnovan.app.ui.theme.darkTeal
import com.velnovan.app.ui.theme.sand
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A null squadCode means the user is in no squad. userLat and userLon default to null, and then no
 * distances are shown.
 */
@Composable
fun SocialSquadBottomSheet(
    onDismiss: () -> Unit,
    squadCode: String?,
    onSquadCreate: () -> Unit,
    onSquadLeave: () -> Unit,
    liveTrackingEnabled: Boolean,
    onToggleLiveTracking: (Boolean) -> Unit,
    isEmergencyActive: Boolean = false,
    onToggleEmergency: (Boolean) -> Unit = {},
    userLat: Double? = null,
    userLon: Double? = null,
    members: List<SquadMember>
) {
    // This flag is remembered across recompositions but starts false again whenever the sheet
    // re-enters composition.
    var showQrDialog by remember { mutableStateOf(false) }
    // The time is taken once per composition, so all members are judged against the same instant.
    // Online dots only refresh when something else triggers a recomposition, because nothing here
    // ticks.
    val now = System.currentTimeMillis()

    // The result is used twice per row: to colour the status dot and to gate the heading label.
    fun isOnline(member: SquadMember): Boolean {
        val lastMs = try {
            // The pattern has no zone field, and no time zone is set on the formatter, so it uses
            // the device's default zone. A new formatter is built per call.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            // DateFormat.parse(String) ignores trailing text after the seconds, so a value with
            // extra fractional digits or a suffix still parses.
            sdf.parse(member.last_updated)?.time ?: 0L
        } catch (_: Exception) { 0L }
        // The window is three minutes. An update 120 000 ms ago counts as online, while 200 000 ms
        // ago does not. A timestamp in the future gives a negative difference and also counts as
        // online.
        return (now - lastMs) < 180_000L
    }

    fun distanceTo(member: SquadMember): String {
        // The empty string makes the distance Text render nothing when the user's position is
        // unknown.
        if (userLat == null || userLon == null) return ""
        val results = FloatArray(1)
        // distanceBetween writes the distance in metres into results[0].
        Location.distanceBetween(userLat, userLon, member.latitude, member.longitude, results)
        // For example, 1534.2 m becomes "1.5km" and 842.6 m becomes "843m". String.format uses the
        // default locale, so the decimal separator may be a comma.
        return if (results[0] >= 1000) String.format("%.1fkm", results[0] / 1000) else String.format("%.0fm", results[0])
    }

    // The column scrolls because a long member list can exceed the sheet's height.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Social Squad",
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.primary
            )
            // Closing only invokes onDismiss, and hiding the sheet is left to the caller.
            IconButton(onClick = onDismiss) {
                Icon(Icons.Filled.Close, contentDescription = "Cerrar")
            }
        }

        HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))

        // ── Emergency Button ──────────────────────────────────────
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            onClick = { onToggleEmergency(!isEmergencyActive) },
            shape = RoundedCornerShape(14.dp),
            color = if (isEmergencyActive) Color(0xFFB71C1C) else Color(0xFFB71C1C).copy(alpha = 0.1f),
            border = BorderStroke(
                1.dp,
                if (isEmergencyActive) Color.Red else Color.Red.copy(alpha = 0.3f)
            )
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // One flag drives the icon, tint, text and background together. Tapping the
                // surface sends the negated flag to onToggleEmergency, and the look only changes
                // once the caller passes the new isEmergencyActive back.
                val iconVector = if (isEmergencyActive) Icons.Default.Warning else Icons.Default.Info
                Icon(
                    imageVector = iconVector,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = if (isEmergencyActive) Color.White else Color.Red.copy(alpha = 0.7f)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = if (isEmergencyActive) "⚠️ EMERGENCIA ACTIVADA" else "Emergencia / Avería",
                    color = if (isEmergencyActive) Color.White else Color.Red.copy(alpha = 0.8f),
                    fontWeight = FontWeight.Bold,
                    fontSize = 13.sp
                )
            }
        }
        Spacer(modifier = Modifier.height(12.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text("Live Tracking", fontWeight = FontWeight.SemiBold)
                Text(
                    "Share your location with the squad",
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // The switch is controlled: checked always mirrors liveTrackingEnabled, so if the
            // caller ignores the callback the switch snaps back.
            Switch(
                checked = liveTrackingEnabled,
                onCheckedChange = onToggleLiveTracking
            )
        }

        HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))

        // Without a code, only the create/join button is shown, and the member list and QR button
        // are hidden even when members is non-empty.
        if (squadCode == null) {
            Button(
                onClick = onSquadCreate,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Create or Join a Squad")
            }
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Código: $squadCode",
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The button only flips the local flag; the dialog itself is built after the
                // Column.
                IconButton(
                    onClick = { showQrDialog = true },
                    modifier = Modifier.size(24.dp)
                ) {
                    Icon(Icons.Filled.QrCode, contentDescription = "Mostrar QR", tint = sand)
                }
                // The weighted spacer pushes the leave button to the row's end.
                Spacer(modifier = Modifier.weight(1f))
                TextButton(onClick = onSquadLeave) { Text("Salir") }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The count includes offline members as well as online ones.
            Text(
                text = "Miembros (${members.size})",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
            Column(modifier = Modifier.fillMaxWidth()) {
                // Rows are emitted without keys, in the order of the members list.
                members.forEach { member ->
                    val online = isOnline(member)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The dot is green when online and gray otherwise.
                        Box(
                            modifier = Modifier
                                .size(10.dp)
                                .clip(CircleShape)
                                .background(
                                    if (online) Color(0xFF4CAF50) else Color.Gray
                                )
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        Text(member.username, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = distanceTo(member),
                            color = Color.Gray,
                            fontSize = 11.sp
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // The heading is hidden when it is exactly 0 or negative, as well as for
                        // offline members. toInt truncates, so 359.7 shows as "359°".
                        if (online && member.heading > 0) {
                            Text(
                                text = "${member.heading.toInt()}°",
                                color = Color.Gray,
                                fontSize = 11.sp
                            )
                        }
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(24.dp))
    }

    // The dialog needs both the flag and a non-null code, which also lets squadCode be used as a
    // non-null String inside.
    if (showQrDialog && squadCode != null) {
        AlertDialog(
            onDismissRequest = { showQrDialog = false },
            title = { 
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.QrCode, contentDescription = null, tint = sand, modifier = Modifier.size(24.dp))
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("Código QR de Squad", color = sand, fontWeight = FontWeight.Bold)
                }
            },
            text = {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        "Escanea para unirte al escuadrón",
                        color = sand.copy(alpha = 0.8f),
                        fontSize = 12.sp,
                        modifier = Modifier.padding(bottom = 16.dp)
                    )
                    
                    // Keying remember on squadCode rebuilds the bitmap only when the code changes,
                    // not on every recomposition.
                    val qrBitmap = remember(squadCode) {
                        try {
                            val writer = QRCodeWriter()
                            // ZXing scales the symbol to the requested 512×512 and includes its
                            // quiet-zone margin in the matrix.
                            val bitMatrix = writer.encode(
                                "wt:squad:$squadCode",
                                BarcodeFormat.QR_CODE,
                                512, 512
                            )
                            val width = bitMatrix.width
                            val height = bitMatrix.height
                            // RGB_565 is enough for pure black and white and uses half the memory
                            // of ARGB_8888.
                            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                            for (x in 0 until width) {
                                for (y in 0 until height) {
                                    // Filling pixels one by one means 262 144 setPixel calls for a
                                    // 512×512 matrix, which is why the result is cached.
                                    bmp.setPixel(x, y, if (bitMatrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
                                }
                            }
                            bmp.asImageBitmap()
                        } catch (e: Exception) {
                            // A failed encode is logged and yields null, which selects the error
                            // text below instead of the image.
                            Log.e("SocialSquadBottomSheet", "QR generation failed", e)
                            null
                        }
                    }

                    if (qrBitmap != null) {
                        // The 512-pixel bitmap is scaled into a 200 dp white box; 16 dp padding on
                        // each side leaves 168 dp for the code.
                        Image(
                            bitmap = qrBitmap,
                            contentDescription = "Squad QR Code",
                            modifier = Modifier
                                .size(200.dp)
                                .background(Color.White, RoundedCornerShape(12.dp))
                                .padding(16.dp)
                        )
                    } else {
                        Text("Error al generar QR", color = Color.Red)
                    }
                    
                    Spacer(modifier = Modifier.height(16.dp))
                    // The raw code is also shown as large spaced text under the QR image.
                    Text(squadCode, fontSize = 24.sp, fontWeight = FontWeight.Black, color = sand, letterSpacing = 2.sp)
                }
            },
            confirmButton = {
                TextButton(onClick = { showQrDialog = false }) {
                    // Confirm only clears the local flag, the same as dismissing outside the
                    // dialog.
                    Text("Cerrar", color = sand)
                }
            },
            containerColor = darkTeal
        )
    }
}
