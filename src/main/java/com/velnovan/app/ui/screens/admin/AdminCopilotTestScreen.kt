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
import com.velnovan.app.core.copilot.InfamousCopilot
import com.velnovan.app.ui.theme.darkTeal
import com.velnovan.app.ui.theme.darkTealSoft
import com.velnovan.app.ui.theme.sand
import dagger.hilt.android.EntryPointAccessors

@Composable
fun AdminCopilotTestScreen(
    onNavigateBack: () -> Unit
) {
    val context = LocalContext.current
    // The copilot is looked up through a Hilt entry point on the application context and kept in
    // remember, so the lookup runs once for as long as this screen stays in composition, not on
    // every recomposition.
    val copilot = remember { 
        val entryPoint = EntryPointAccessors.fromApplication(
            context.applicationContext,
            AdminCopilotEntryPoint::class.java
        )
        entryPoint.infamousCopilot()
    }

    // All three values use plain remember, not rememberSaveable, so they reset to their defaults
    // when the activity is recreated, for example on rotation.
    var messageTriggered by remember { mutableStateOf("Ninguno") }
    var daysInactive by remember { mutableStateOf(0L) }
    var simulatedDays by remember { mutableStateOf(0f) }
    
    // With steps = 29 on 0..30, the slider stops only on whole days, so this cast just drops the
    // ".0".
    val currentSimulatedDays = simulatedDays.toInt()
    // Branch order matters. The 15-day check must come before the 4-day one, or 15 and above would
    // match the moderate branch. Example: 3 days gives C, 4 to 14 give B, and 15 or more give A.
    val targetCategory = when {
        currentSimulatedDays >= 15 -> "A_INACTIVIDAD_CRITICA"
        currentSimulatedDays >= 4 -> "B_INACTIVIDAD_MODERADA"
        else -> "C_DIARIO_OBSESO"
    }

    // These labels repeat the thresholds above, so any change to 4 or 15 has to be made in both
    // places. Every value that is not A or B falls into the C label.
    val categoryDisplayText = when (targetCategory) {
        "A_INACTIVIDAD_CRITICA" -> "Crítica (>= 15 días) 🚨"
        "B_INACTIVIDAD_MODERADA" -> "Moderada (4-14 días) ⚠️"
        else -> "Diario/Obseso (< 4 días) ⚡"
    }

    // Inicializar días inactivos desde el InfamousCopilot
    LaunchedEffect(Unit) {
        // This runs once, after the first frame, so that frame shows 0 days and category C. After
        // that the slider starts at the real count. A count above 30 stays in simulatedDays until
        // the slider is moved, so the category follows the real value even beyond the slider
        // range.
        daysInactive = copilot.daysInactive
        // Slider works in Float, so the Long count is converted here. It converts back to Int
        // through currentSimulatedDays.
        simulatedDays = daysInactive.toFloat()
    }

    // The scaffold padding is applied before the inner 16 dp and before the scroll modifier. This
    // keeps content clear of the top bar, and the margin does not scroll away with the content.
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
            // 1. Panel de Información de Estado
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = darkTealSoft
                )
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // This is the real count read once at start. Moving the slider never changes
                    // it, so the two lines can disagree.
                    Text("Días inactivos: $daysInactive", color = Color.White, fontSize = 12.sp)
                    Text("Días simulados: $currentSimulatedDays", color = Color.White, fontSize = 12.sp)
                    Text("Categoría: $categoryDisplayText", color = Color.White, fontSize = 12.sp)
                    // This shows the text from whichever callback fired last, from any section. It
                    // starts as "Ninguno" until something is sent.
                    Text("Último mensaje: $messageTriggered", color = Color.White, fontSize = 12.sp)
                }
            }

            // 2. Configuración de Inactividad en Arranque
            Text(
                text = "Configuración de Inactividad de Arranque",
                color = sand,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            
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
                // 29 inner steps between 0 and 30 give 31 stops, one per day from 0 through 30.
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
                // daysInactive. A blank user name is replaced by "Medalla". Status updates are
                // ignored here, so the label changes only when a message is reported as sent.
                Button(
                    onClick = {
                        val senderName = copilot.userName.ifBlank { "Medalla" }
                        copilot.arrearsCatchUpFixed(
                            userName = senderName,
                            category = targetCategory,
                            onStatusUpdate = { },
                            onMessageSent = { msgText ->
                                android.widget.Toast.makeText(context, msgText, android.widget.Toast.LENGTH_LONG).show()
                                messageTriggered = msgText
                            }
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                    Text("Disparar Arreglo iOS", fontSize = 13.sp)
                }
            }

            // 3. Mensajes de Bienvenida Dinámicos (Inicio)
            Text(
                text = "Mensajes de Bienvenida (Inicio)",
                color = sand,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // Each button has weight 1, so the three share the row width equally.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each time-of-day button calls its own copilot variant directly, with the same
                // blank-name fallback, and mirrors the sent text in a toast, the label and the
                // log.
                Button(
                    onClick = {
                        val senderName = copilot.userName.ifBlank { "Medalla" }
                        copilot.dayWelcomeMorning(senderName, onMessageSent = { msgText ->
                            android.widget.Toast.makeText(context, msgText, android.widget.Toast.LENGTH_LONG).show()
                        messageTriggered = msgText
                            android.util.Log.d("TestCopilot", "Bienvenida Mañana enviada: $msgText")
                        })
                    },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                ) {
                    Text("Mañana", fontSize = 11.sp)
                }
                Button(
                    onClick = {
                        val senderName = copilot.userName.ifBlank { "Medalla" }
                        copilot.dayWelcomeNoon(senderName, onMessageSent = { msgText ->
                            android.widget.Toast.makeText(context, msgText, android.widget.Toast.LENGTH_LONG).show()
                        messageTriggered = msgText
                            android.util.Log.d("TestCopilot", "Bienvenida Mediodía enviada: $msgText")
                        })
                    },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                ) {
                    Text("Mediodía", fontSize = 11.sp)
                }
                Button(
                    onClick = {
                        val senderName = copilot.userName.ifBlank { "Medalla" }
                        copilot.dayWelcomeNight(senderName, onMessageSent = { msgText ->
                            android.widget.Toast.makeText(context, msgText, android.widget.Toast.LENGTH_LONG).show()
                        messageTriggered = msgText
                            android.util.Log.d("TestCopilot", "Bienvenida Noche enviada: $msgText")
                        })
                    },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                ) {
                    Text("Noche", fontSize = 11.sp)
                }
            }
            // A new WelcomeService is built on every tap. The label changes only if the service
            // calls onMessageSent. When it sends nothing, the previous message stays visible.
            Button(
                onClick = {
                    val ws = WelcomeService(context)
                    ws.sendWelcomeIfNeeded(onMessageSent = { msgText ->
                        android.widget.Toast.makeText(context, msgText, android.widget.Toast.LENGTH_LONG).show()
                        messageTriggered = msgText
                        android.util.Log.d("TestCopilot", "Mensaje de bienvenida real disparado: $msgText")
                    })
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
            ) {
                Text("🚀 Disparar Bienvenida Real (Producción)", fontSize = 12.sp)
            }

            // 3.5 Mensajes de Inactividad en Parado (NO MOVING)
            Text(
                text = "Mensajes de Inactividad en Parado",
                color = sand,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // onActionTriggered is a no-op here, so only the message side of this flow is shown.
            // Any action it would request is dropped.
            Button(
                onClick = {
                    copilot.accidentalStartFixed(
                        onMessageSent = { msgText ->
                            android.widget.Toast.makeText(context, msgText, android.widget.Toast.LENGTH_LONG).show()
                            messageTriggered = msgText
                            android.util.Log.d("TestCopilot", "Inactividad en Parado enviada: $msgText")
                        },
                        onActionTriggered = { _ -> }
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
            ) {
                Text("Disparar Aviso de Inactividad (>2 min)", fontSize = 12.sp)
            }

            // 4. Mensajes de Inicio de Grabación (Start Ride)
            Text(
                text = "Mensajes de Inicio de Grabación (Start Ride)",
                color = sand,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // As above, the action callback is ignored. Only the sent text reaches the toast and
            // the label.
            Button(
                onClick = {
                    copilot.startRideFixed(
                        onMessageSent = { msgText ->
                            android.widget.Toast.makeText(context, msgText, android.widget.Toast.LENGTH_LONG).show()
                            messageTriggered = msgText
                            android.util.Log.d("TestCopilot", "Inicio de Grabación enviado: $msgText")
                        },
                        onActionTriggered = { _ -> }
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary)
            ) {
                Text("Disparar Inicio de Ruta", fontSize = 12.sp)
            }

            // 5. Mensajes de Guardado/Descarte (Stop Ride)
            Text(
                text = "Mensajes de Cierre de Ruta (Guardar/Descartar)",
                color = sand,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Ride figures are passed as preformatted strings, with units already
                    // included, and are fixed per button. Only the Hype button sets showHype.
                    Button(
                        onClick = {
                            copilot.rideSavedFixed(distance = "5.2 KM", maxSpeed = "38 KM/H", dPlus = "120 m", onMessageSent = { msgText ->
                                android.widget.Toast.makeText(context, msgText, android.widget.Toast.LENGTH_LONG).show()
                            messageTriggered = msgText
                                android.util.Log.d("TestCopilot", "Guardado (Good) enviado: $msgText")
                            })
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                    ) {
                        Text("Good", fontSize = 11.sp)
                    }
                    Button(
                        onClick = {
                            copilot.rideSavedFixed(distance = "3.2 KM", maxSpeed = "25 KM/H", dPlus = "100 m", onMessageSent = { msgText ->
                                android.widget.Toast.makeText(context, msgText, android.widget.Toast.LENGTH_LONG).show()
                            messageTriggered = msgText
                                android.util.Log.d("TestCopilot", "Guardado (Nice) enviado: $msgText")
                            })
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                    ) {
                        Text("Nice", fontSize = 11.sp)
                    }
                    // This is the only save call with showHype = true, and it uses the largest
                    // sample figures.
                    Button(
                        onClick = {
                            copilot.rideSavedFixed(showHype = true, distance = "15.4 KM", maxSpeed = "55 KM/H", dPlus = "350 m", onMessageSent = { msgText ->
                                android.widget.Toast.makeText(context, msgText, android.widget.Toast.LENGTH_LONG).show()
                            messageTriggered = msgText
                                android.util.Log.d("TestCopilot", "Guardado (Hype) enviado: $msgText")
                            })
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                    ) {
                        Text("Hype Run", fontSize = 11.sp)
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // All three discard buttons make the same rideDiscardedFixed call. The button
                    // label only changes the log text, so any difference between them comes from
                    // inside the copilot.
                    Button(
                        onClick = {
                            copilot.rideDiscardedFixed(onMessageSent = { msgText ->
                                android.widget.Toast.makeText(context, msgText, android.widget.Toast.LENGTH_LONG).show()
                            messageTriggered = msgText
                                android.util.Log.d("TestCopilot", "Descartado (Jefe) enviado: $msgText")
                            })
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                    ) {
                        Text("Jefe", fontSize = 11.sp)
                    }
                    Button(
                        onClick = {
                            copilot.rideDiscardedFixed(onMessageSent = { msgText ->
                                android.widget.Toast.makeText(context, msgText, android.widget.Toast.LENGTH_LONG).show()
                            messageTriggered = msgText
                                android.util.Log.d("TestCopilot", "Descartado (Murray) enviado: $msgText")
                            })
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                    ) {
                        Text("Murray", fontSize = 11.sp)
                    }
                    Button(
                        onClick = {
                            copilot.rideDiscardedFixed(onMessageSent = { msgText ->
                                android.widget.Toast.makeText(context, msgText, android.widget.Toast.LENGTH_LONG).show()
                            messageTriggered = msgText
                                android.util.Log.d("TestCopilot", "Descartado (Barkito) enviado: $msgText")
                            })
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                    ) {
                        Text("Barkito", fontSize = 11.sp)
                    }
                }
            }

            // 6. Triggers de Sensores de Wellness
            Text(
                text = "Simulación de Triggers de Sensores y GPS",
                color = sand,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The battery level is fixed at 15 and a new tracker is created on each tap. The
                // label is set right after checkBatteryStatus returns, not from a callback, so it
                // changes whether or not findMastBattery is called. That callback only writes to
                // the log.
                Button(
                    onClick = {
                        android.util.Log.d("TestCopilot", "Disparando bot de batería baja (15%)...")
                        android.widget.Toast.makeText(context, "Disparando bot de batería baja...", android.widget.Toast.LENGTH_SHORT).show()
                        val tracker = WellnessSensorTracker(context)
                        tracker.checkBatteryStatus(15, findMastBattery = { chatId ->
                            android.util.Log.d("TestCopilot", "Action Triggered: FindMast for batt. $chatId")
                        })
                        messageTriggered = "Queue: battery_low command executed (15%)"
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                ) {
                    Text("Disparar Bot Batería Baja", fontSize = 12.sp)
                }

                // Here the label is set only inside onTriggered, so it stays unchanged unless
                // runEventBoost calls back.
                Button(
                    onClick = {
                        android.util.Log.d("TestCopilot", "Disparando event_boost...")
                        android.widget.Toast.makeText(context, "Disparando Event Boost...", android.widget.Toast.LENGTH_SHORT).show()
                        val ws = WelcomeService(context)
                        ws.runEventBoost(onTriggered = { ev ->
                            messageTriggered = "Queue: event_boost command executed (Event Name: $ev)"
                        })
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                ) {
                    Text("Disparar event_boost", fontSize = 12.sp)
                }

                // isRiding is fixed to false, so only the not-riding path of the transition is
                // exercised. The label changes only when showParticles is called.
                Button(
                    onClick = {
                        android.util.Log.d("TestCopilot", "Disparando screen start microburst...")
                        android.widget.Toast.makeText(context, "Disparando Screen Start Microburst...", android.widget.Toast.LENGTH_SHORT).show()
                        copilot.onAppOpenTransition(isRiding = false, showParticles = {
                            messageTriggered = "Queue: screen_start microburst particles particles shown!"
                        })
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                ) {
                    Text("Disparar screen_start microburst", fontSize = 12.sp)
                }

                // Both callbacks write the label, but only onMessageSent shows a toast and logs.
                // Text that arrives through triggerInfoPopup shows up only in the status panel.
                Button(
                    onClick = {
                        android.util.Log.d("TestCopilot", "Disparando spontaneous sensor trigger...")
                        android.widget.Toast.makeText(context, "Disparando spontaneous trigger...", android.widget.Toast.LENGTH_SHORT).show()
                        copilot.tryRandomSpontaneousMessage(onMessageSent = { msgText ->
                            android.widget.Toast.makeText(context, msgText, android.widget.Toast.LENGTH_LONG).show()
                            messageTriggered = msgText
                            android.util.Log.d("TestCopilot", "Trigger espontáneo (sensor_trigger) enviado: $msgText")
                        }, triggerInfoPopup = { msgText ->
                            messageTriggered = msgText
                        })
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = darkTealSoft)
                ) {
                    Text("Disparar sensor_trigger (Emisores espontáneos)", fontSize = 12.sp)
                }
            }


        }
    }
}
