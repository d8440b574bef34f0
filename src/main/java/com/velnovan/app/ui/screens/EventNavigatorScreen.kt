/*
 * Guides the rider to an event target from the view model's state and the shared waypoint index in
 * ActiveEventManager. Together these decide whether the rider is at a checkpoint, has arrived, or
 * is still searching, and that status picks the proximity text. Nothing runs until a navigation
 * mode is chosen: before that, only the mode buttons show and the timer is stopped. A checkpoint
 * dialog's button advances the shared index. Final arrival calls completeMission once with the
 * elapsed seconds and opens the confetti overlay. Leaving after surrender, or closing the
 * celebration, clears the active event before exiting.
 */
package com.velnovan.app.ui.screens

import androidx.compose.animation.core.withInfiniteAnimationFrameNanos
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velnovan.app.R
import com.velnovan.app.SettingsRepositoryEntryPoint
import com.velnovan.app.core.domain.ActiveEventManager
import dagger.hilt.android.EntryPointAccessors
import kotlin.random.Random
import kotlinx.coroutines.delay

/**
 * Guides the rider to the active event's target: distance, bearing and proximity from
 * EventNavigatorViewModel, a checkpoint dialog at each waypoint, surrender, and the celebration
 * (with the completion sent) on arrival at the final target.
 */
@Composable
fun EventNavigatorScreen(
    eventId: String,
    onExit: () -> Unit,
    viewModel: EventNavigatorViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    val waypointIndex by ActiveEventManager.currentWaypointIndex.collectAsState()
    // This is 0 while the event is not loaded or has no waypoints, so atCheckpoint can never be
    // true then.
    val waypointCount = state.event?.waypoints?.size ?: 0
    // IDLE means no mode has been picked yet. These five values are screen-local delegated state.
    var navMode by NavModeState()
    var elapsedSeconds by ElapsedSecondsState()
    var showCelebration by ShowCelebrationState()
    var celebrationDismissed by CelebrationDismissedState()
    var showSurrenderDialog by ShowSurrenderDialogState()
    val distance = state.distanceToTargetMeters
    // While the target is a waypoint, reaching it is a checkpoint; past the waypoints it is the end.
    val atCheckpoint = state.isTargetReached && waypointIndex < waypointCount
    // Example: the target is reached with waypointIndex 1 of 2, so this is a checkpoint. At index
    // 2 of 2 it is the arrival, unless the rider has surrendered.
    val arrived = state.isTargetReached && !atCheckpoint && !state.isSurrendered
    // Arrival is tested first, so it wins even if distance is null. Otherwise 120 m gives HOT, 320
    // m gives WARM, and 800 m or an unknown distance gives SEARCHING. The proximity text later
    // tells those last two apart.
    val status = when {
        arrived -> Status.ARRIVED
        distance == null -> Status.SEARCHING
        distance <= 150f -> Status.HOT
        distance <= 500f -> Status.WARM
        else -> Status.SEARCHING
    }

    // Keyed on eventId, so recomposition does not start a second attempt.
    LaunchedEffect(eventId) { viewModel.startAttempt(eventId) }
    // The timer ticks only after a mode is chosen and stops on arrival or surrender. Checkpoint
    // dialogs do not pause it.
    val running = navMode != NavMode.IDLE && !arrived && !state.isSurrendered
    // Keying on running cancels the loop when running turns false and starts a new one when it
    // turns true again. elapsedSeconds is never reset, so time resumes where it stopped. Each tick
    // is one 1000 ms delay, so the count is approximate.
    LaunchedEffect(running) {
        while (running) {
            delay(1000)
            elapsedSeconds++
        }
    }
    // completeMission receives the seconds counted so far. The two flags make it run once:
    // showCelebration is true while the overlay is up, and celebrationDismissed stays true after
    // closing, so a later return of arrived to true sends nothing.
    LaunchedEffect(arrived) {
        if (arrived && !showCelebration && !celebrationDismissed) {
            viewModel.completeMission(elapsedSeconds, waypointCount)
            showCelebration = true
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onExit) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.eventnavigator_back_description))
            }
            // The brand heading stands in until the event is loaded.
            Text(
                state.event?.title ?: stringResource(R.string.eventnavigator_heading_brand),
                fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f)
            )
            // The surrender flag is offered only while the run is still open.
            if (!state.isSurrendered && !arrived) {
                IconButton(onClick = { showSurrenderDialog = true }) {
                    Icon(Icons.Filled.Flag, contentDescription = stringResource(R.string.eventnavigator_surrender_title))
                }
            }
        }
        // The early return below ends only this Column's content. The dialogs and overlay after
        // the Column are still composed.
        if (navMode == NavMode.IDLE) {
            Text(stringResource(R.string.eventnavigator_mode_select_title), style = MaterialTheme.typography.titleLarge)
            Button(onClick = { navMode = NavMode.LIGHT }, modifier = Modifier.fillMaxWidth()) {
                Column {
                    Text(stringResource(R.string.eventnavigator_modes_light), fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.eventnavigator_modes_lightsub), fontSize = 12.sp)
                }
            }
            OutlinedButton(onClick = { navMode = NavMode.HARDCORE }, modifier = Modifier.fillMaxWidth()) {
                Column {
                    Text(stringResource(R.string.eventnavigator_modes_hardcore), fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.eventnavigator_modes_hardcoresub), fontSize = 12.sp)
                }
            }
            return@Column
        }
        // After surrender, this message replaces the guide. Its button clears the active event and
        // then exits.
        if (state.isSurrendered) {
            Text(stringResource(R.string.eventnavigator_status_surrendered), color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold)
            Button(onClick = { ActiveEventManager.clearEvent(); onExit() }) { Text(stringResource(R.string.eventnavigator_exitalert_exit)) }
            return@Column
        }
        // The index is zero-based, so index 0 of 3 passes 1 and 3. Once the index reaches the
        // count, no label shows.
        if (waypointCount > 0 && waypointIndex < waypointCount) {
            Text(stringResource(R.string.eventnavigator_checkpoint_label, waypointIndex + 1, waypointCount))
        }
        // The arrow rotates by relativeBearing degrees and points straight up when there is no
        // bearing.
        Icon(
            Icons.Filled.Navigation, contentDescription = null, tint = MaterialTheme.colorScheme.primary,
            modifier = Modifier.size(160.dp).rotate(state.relativeBearing ?: 0f)
        )
        Text(
            stringResource(
                when (status) {
                    Status.ARRIVED -> R.string.eventnavigator_proximity_arrived
                    Status.HOT -> R.string.eventnavigator_proximity_hot
                    Status.WARM -> R.string.eventnavigator_proximity_warm
                    // SEARCHING covers two cases: no distance yet, which shows the searching text,
                    // and a known distance beyond 500 m, which shows the far text.
                    Status.SEARCHING -> if (distance == null) R.string.eventnavigator_hud_searching else R.string.eventnavigator_proximity_far
                }
            ),
            fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary
        )
        // Only LIGHT mode shows the numbers. HARDCORE shows just the arrow and the proximity word.
        if (navMode == NavMode.LIGHT && distance != null) {
            Text(stringResource(R.string.eventnavigator_hud_distance, distance), fontSize = 32.sp, fontWeight = FontWeight.Black)
            // Adding 360 and taking the remainder maps negative headings into 0–360: -90 becomes
            // 270 and 45 stays 45. A null heading shows 0.
            Text(stringResource(R.string.eventnavigator_hud_bearing, ((state.headingToTarget ?: 0f) + 360f) % 360f))
        }
        // Example: 125 seconds is passed as 2 minutes and 5 seconds.
        Text(stringResource(R.string.eventnavigator_readout_time, elapsedSeconds / 60, elapsedSeconds % 60))
    }

    // onDismissRequest does nothing, so back presses and outside taps cannot close this dialog. It
    // leaves only when atCheckpoint turns false.
    if (atCheckpoint && !state.isSurrendered) {
        AlertDialog(
            onDismissRequest = {},
            title = { Text(stringResource(R.string.eventnavigator_checkpoint_title)) },
            text = { Text(stringResource(R.string.eventnavigator_checkpoint_message, waypointIndex + 1, waypointCount)) },
            confirmButton = {
                Button(onClick = { ActiveEventManager.advanceWaypoint() }) { Text(stringResource(R.string.eventnavigator_checkpoint_button)) }
            }
        )
    }

    // The dialog closes before surrender is requested, so it does not linger while the state
    // changes.
    if (showSurrenderDialog) {
        AlertDialog(
            onDismissRequest = { showSurrenderDialog = false },
            title = { Text(stringResource(R.string.eventnavigator_surrender_title)) },
            text = { Text(stringResource(R.string.eventnavigator_surrender_message)) },
            confirmButton = {
                Button(onClick = { showSurrenderDialog = false; viewModel.surrender() }) {
                    Text(stringResource(R.string.eventnavigator_surrender_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = { showSurrenderDialog = false }) { Text(stringResource(R.string.eventnavigator_exitalert_continue)) }
            }
        )
    }

    // celebrationDismissed is set before the event is cleared and the screen exits, which keeps
    // the arrival effect from completing the mission again.
    if (showCelebration) {
        CelebrationOverlay(waypointCount) {
            showCelebration = false
            celebrationDismissed = true
            ActiveEventManager.clearEvent()
            onExit()
        }
    }
}

/** Confetti over the run's record, the one completeMission has just stored. */
@Composable
private fun CelebrationOverlay(waypointCount: Int, onClose: () -> Unit) {
    // The completion is read once and is not updated later. An empty list gives null, and the
    // stats block is then skipped.
    val context = LocalContext.current
    val completion = remember {
        EntryPointAccessors.fromApplication(context.applicationContext, SettingsRepositoryEntryPoint::class.java)
            .settingsRepository().wildCompletions.value.lastOrNull()
    }
    // One of these four colours is picked at random for each particle.
    val colors = listOf(Color(0xFFFFC107), Color(0xFFE91E63), Color(0xFF4CAF50), Color(0xFF2196F3))
    // Positions are fractions of the canvas: x runs from 0 to 1, and y starts between -1 and 0,
    // above the top edge. Each frame y grows by 0.002 to 0.006, so a particle starting at -0.5
    // with 0.004 crosses y 1 after 375 frames. Sizes are 8 to 18 px.
    val particles = remember {
        List(60) {
            ConfettiParticle(
                x = Random.nextFloat(), y = -Random.nextFloat(), velocityY = 0.002f + Random.nextFloat() * 0.004f,
                velocityX = (Random.nextFloat() - 0.5f) * 0.002f, rotation = Random.nextFloat() * 360f,
                rotationSpeed = (Random.nextFloat() - 0.5f) * 10f, size = 8f + Random.nextFloat() * 10f, color = colors.random()
            )
        }
    }
    // The loop below writes frame, and the Canvas reads it, so each frame redraws with the
    // particle fields mutated in place.
    var frame by remember { mutableLongStateOf(0L) }
    LaunchedEffect(Unit) {
        // The loop stops once every particle has y at or beyond 1, below the bottom edge. x is not
        // checked, and the last frame stays drawn.
        while (particles.any { it.y < 1f }) {
            withInfiniteAnimationFrameNanos { frame = it }
            particles.forEach { it.x += it.velocityX; it.y += it.velocityY; it.rotation += it.rotationSpeed }
        }
    }
    Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.85f)), contentAlignment = Alignment.Center) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Reading frame ties this draw block to the per-frame write.
            frame
            particles.forEach { p ->
                val center = Offset(p.x * size.width, p.y * size.height)
                // drawRect takes center as its top-left corner, so each rectangle (width size,
                // height half of that) hangs from the point it spins around.
                rotate(p.rotation, center) { drawRect(p.color, center, Size(p.size, p.size / 2)) }
            }
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(R.string.eventnavigator_celebration_title), color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black)
            Text(stringResource(R.string.eventnavigator_celebration_subtitle), color = Color.White)
            if (completion != null) {
                Text(stringResource(R.string.eventnavigator_celebration_stat_distance, completion.distanceMeters), color = Color.White)
                // Example: 125 seconds shows as 2 minutes and 5 seconds.
                Text(stringResource(R.string.eventnavigator_celebration_stat_time, completion.durationSeconds / 60, completion.durationSeconds % 60), color = Color.White)
                Text(stringResource(R.string.eventnavigator_celebration_badge_format, completion.badgeName), color = Color.White)
            }
            // The waypoint count shows only for events that had waypoints.
            if (waypointCount > 0) {
                Text(stringResource(R.string.eventnavigator_celebration_stat_waypoints, waypointCount), color = Color.White)
            }
            Button(onClick = onClose) { Text(stringResource(R.string.eventnavigator_celebration_button)) }
        }
    }
}
