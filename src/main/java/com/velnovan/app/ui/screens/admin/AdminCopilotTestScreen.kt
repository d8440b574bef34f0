/*
 * Builds a Compose admin screen that fires the copilot's spoken messages by hand, without waiting
 * for the real trigger conditions. The copilot instance is pulled once from the Hilt application
 * graph. The real count of inactive days is read once on entry and seeds a 0–30 day slider. The
 * slider's whole-day value picks one of three welcome categories, and the first button asks the
 * copilot for a random line of that category. Every other button hands the same copilot, the
 * context and one shared message state to a remembered PickRandom* or Show*Trigger action, and the
 * status card re-reads that shared state.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.SettingsRepositoryEntryPoint
import com.velnovan.app.core.copilot.InfamousCopilot
import com.velnovan.app.ui.theme.darkTeal
import com.velnovan.app.ui.theme.darkTealSoft
import com.velnovan.app.ui.theme.sand
import dagger.hilt.android.EntryPointAccessors

/**
 * Takes only a back callback; every other dependency is resolved inside from the application
 * context, so a caller needs to pass nothing else.
 */
@Composable
fun AdminCopilotTestScreen(
    onNavigateBack: () -> Unit
) {
    val context = LocalContext.current
    // remember with no keys resolves the entry point once each time this screen enters
    // composition, so recompositions caused by the slider reuse the same copilot instead of
    // querying the graph again. The application context is passed because
    // EntryPointAccessors.fromApplication reaches entry points through the application.
    val copilot = remember { 
        val entryPoint = EntryPointAccessors.fromApplication(
            context.applicationContext,
            AdminCopilotEntryPoint::class.java
        )
        entryPoint.infamousCopilot()
    }

    // Kept as a MutableState object rather than a delegated var because the action helpers below
    // receive the state itself and write to it. Reading .value in the status card makes the card
    // recompose on those writes. It starts at the placeholder shown before any button is pressed.
    val messageTriggered = remember { mutableStateOf("Ninguno") }
    // Holds the real inactive day count, which stays 0 until the LaunchedEffect below replaces it.
    var daysInactive by remember { mutableStateOf(0L) }
    // Float because Slider works in floats; given the slider's steps, it only ever holds whole
    // numbers.
    var simulatedDays by remember { mutableStateOf(0f) }
    
    // toInt truncates, so a slider value of 14.0 gives 14. With 29 steps the slider only stops on
    // whole numbers, so no fraction is lost in practice.
    val currentSimulatedDays = simulatedDays.toInt()
    // The order of the branches matters: the 15 check must come first, because every value of 15
    // or more also passes the 4 check. For example, 20 gives A, 4 gives B and 3 gives C. So does
    // 0, which is also the value before the real count loads.
    val targetCategory = when {
        currentSimulatedDays >= 15 -> "A_INACTIVIDAD_CRITICA"
        currentSimulatedDays >= 4 -> "B_INACTIVIDAD_MODERADA"
        else -> "C_DIARIO_OBSESO"
    }

    // Display only: it maps each category key to its label, and the else branch covers the C key.
    val categoryDisplayText = when (targetCategory) {
        "A_INACTIVIDAD_CRITICA" -> "Crítica (>= 15 días) 🚨"
        "B_INACTIVIDAD_MODERADA" -> "Moderada (4-14 días) ⚠️"
        else -> "Diario/Obseso (< 4 días) ⚡"
    }

    // Inicializar días inactivos desde el InfamousCopilot
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once when the screen enters composition and not on each
        // recomposition. Moving the slider afterwards never overwrites the real count.
        daysInactive = copilot.getDaysInactive()
        // Seeds the slider with the real count, so the category starts where the user actually is.
        // A count above 30 still drives targetCategory to A, even though it lies past the slider's
        // range.
        simulatedDays = daysInactive.toFloat()
    }

    // Scaffold's padding is applied before the screen's own 16dp padding and the scroll. As a
    // result the content starts below the top bar, and the whole column scrolls as one.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = null,
                            tint = Color.White
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = darkTeal
                )
            )
        },
        containerColor = darkTeal
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Panel de Información de Estado
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = darkTealSoft
                )
            ) {
                // Each of the four status lines reads state, so the card recomposes when the
                // slider moves or an action writes messageTriggered.
                Column(modifier = Modifier.padding(16.dp)) {
                    // Shows the real count, which stays fixed after loading. Compare it with the
                    // simulated line below to see whether the slider has been moved.
                    Text("Días inactivos: $daysInactive", color = Color.White, fontSize = 12.sp)
                    Text("Días simulados: $currentSimulatedDays", color = Color.White, fontSize = 12.sp)
                    Text("Categoría: $categoryDisplayText", color = Color.White, fontSize = 12.sp)
                    Text("Último mensaje: ${messageTriggered.value}", color = Color.White, fontSize = 12.sp)
                }
            }

            // Configuración de Inactividad en Arranque
            Text(
                text = "Configuración de Inactividad de Arranque",
                color = sand,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            
            // Groups the label, the slider and the welcome button with an 8dp side inset, so they
            // read as one block under their heading.
            Column(
                modifier = Modifier.padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Simular días sin abrir la app: $currentSimulatedDays días",
                    color = Color.White,
                    fontSize = 12.sp
                )
                // A range of 0 to 30 with 29 steps gives 31 positions, one per whole day. Each
                // drag updates simulatedDays, which recomputes currentSimulatedDays,
                // targetCategory and both labels on the next composition.
                Slider(
                    value = simulatedDays,
                    onValueChange = { simulatedDays = it },
                    valueRange = 0f..30f,
                    steps = 29,
                    colors = SliderDefaults.colors(
                        thumbColor = sand,
                        activeTrackColor = sand
                    )
                )
                
                Spacer(modifier = Modifier.height(8.dp))
                
                // The message category comes from the simulated days, not from the real
                // daysInactive. The picked welcome line is shown and spoken, as the PickRandom*
                // actions do for their pools; a null pick changes nothing.
                Button(
                    onClick = {
                        val randomMsg = copilot.pickRandomMessage(targetCategory)
                        if (randomMsg != null) {
                            // Written only for a non-null pick, so the status card keeps the
                            // previous line when the category yields nothing.
                            messageTriggered.value = randomMsg
                            // The voice manager comes from a separate entry point and is looked up
                            // on each click, not remembered along with the copilot.
                            EntryPointAccessors.fromApplication(context.applicationContext, SettingsRepositoryEntryPoint::class.java)
                                .voiceManager().speak(randomMsg)
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                    Text("Disparar Arreglo iOS", fontSize = 13.sp)
                }
            }

            // Mensajes de Inactividad en Parado (NO MOVING)
            Text(
                text = "Mensajes de Inactividad en Parado",
                color = sand,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // Category D, the line the stationary monitor speaks after 3 minutes without moving.
            Button(
                onClick = remember { PickRandomArrancadorRemolon(copilot, context, messageTriggered) },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
            ) {
                Text("Disparar Aviso de Inactividad (>2 min)", fontSize = 12.sp)
            }

            // Mensajes de Inicio de Grabación (Start Ride)
            Text(
                text = "Mensajes de Inicio de Grabación (Start Ride)",
                color = sand,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // Like every action button below, its onClick is the value of a remember block with no
            // keys. The action object is therefore built once and keeps the first copilot, context
            // and messageTriggered it was given. Those are themselves remembered, so the captured
            // references are the ones the screen goes on using.
            Button(
                onClick = remember { PickRandomStartRide(copilot, context, messageTriggered) },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary)
            ) {
                Text("Disparar Inicio de Ruta", fontSize = 12.sp)
            }

            // Mensajes de Guardado/Descarte (Stop Ride)
            Text(
                text = "Mensajes de Cierre de Ruta (Guardar/Descartar)",
                color = sand,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // Lays out the six end-of-ride actions as two rows of three buttons.
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Modifier.weight(1f) on each button splits the row's width equally among its
                // three buttons, after the two 8dp gaps.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // One button per end-of-ride pool of the copilot (onRideFinished picks the
                    // pool from distance and duration; discarding a ride uses FIN_DESCARTADA).
                    Button(
                        onClick = remember { PickRandomEndRecadito(copilot, context, messageTriggered) },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                    ) {
                        Text("Recadito", fontSize = 11.sp)
                    }
                    Button(
                        onClick = remember { PickRandomEndIntenciones(copilot, context, messageTriggered) },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                    ) {
                        Text("Intenciones", fontSize = 11.sp)
                    }
                    Button(
                        onClick = remember { PickRandomEndConfort(copilot, context, messageTriggered) },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                    ) {
                        Text("Confort", fontSize = 11.sp)
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Button(
                        onClick = remember { PickRandomEndEnfermos(copilot, context, messageTriggered) },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                    ) {
                        Text("Enfermos", fontSize = 11.sp)
                    }
                    Button(
                        onClick = remember { PickRandomEndSimulacro(copilot, context, messageTriggered) },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                    ) {
                        Text("Simulacro", fontSize = 11.sp)
                    }
                    // Uses the error colour to set the discard pool apart from the other five
                    // buttons.
                    Button(
                        onClick = remember { PickRandomEndDescartada(copilot, context, messageTriggered) },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                    ) {
                        Text("Descartada", fontSize = 11.sp)
                    }
                }
            }

            // Triggers de Sensores de Wellness
            Text(
                text = "Simulación de Triggers de Sensores y GPS",
                color = sand,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // Only C1 and H2 receive the copilot, which they need for their random pools. A1 and
            // B1 get only the context and the shared message state.
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // A1 and B1 speak a fixed line, C1 and H2 a random one from their pools; all four
                // show only the trigger's label.
                Button(
                    onClick = remember { ShowOffTrackTrigger(context, messageTriggered) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                ) {
                    Text("Disparar A1 (Desvío Obstinado)", fontSize = 12.sp)
                }
                Button(
                    onClick = remember { ShowSlowPaceTrigger(context, messageTriggered) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                ) {
                    Text("Disparar B1 (Síndrome del Pasillo)", fontSize = 12.sp)
                }
                // C1 passes the copilot so its line can come from a pool, unlike A1 and B1 above.
                Button(
                    onClick = remember { ShowGforceSpikeTrigger(copilot, context, messageTriggered) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                ) {
                    Text("Disparar C1 (Menudo Bote)", fontSize = 12.sp)
                }
                // H2 is the last trigger on the screen; like C1, it passes the copilot to pick
                // from its pool.
                Button(
                    onClick = remember { ShowGpsLossTrigger(copilot, context, messageTriggered) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                ) {
                    Text("Disparar H2 (GPS Perdido)", fontSize = 12.sp)
                }
            }


        }
    }
}
