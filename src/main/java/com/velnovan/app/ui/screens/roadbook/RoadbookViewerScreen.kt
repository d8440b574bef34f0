/*
 * All screen state lives in MutableStates remembered by RoadbookViewerScreen and handed by
 * reference to small handler classes and child composables, so a change from a key, a button or a
 * location fix recomposes every reader. Fixes flow from the view model into the odometer. Key
 * events from the screen and from the config dialog go through the same KeyMappingHandler. A
 * picked PDF becomes a PdfState that the screen holds, replaces and closes. The body shows one of
 * four views: the PDF prompt, the rendered pages, a single note or the note list.
 */
package com.velnovan.app.ui.screens.roadbook

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import android.graphics.pdf.PdfRenderer
import android.location.Location
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ViewAgenda
import androidx.compose.material.icons.filled.ViewList
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velnovan.app.core.location.LocationService
import com.velnovan.app.ui.theme.Copper
import com.velnovan.app.ui.theme.Sand
import com.velnovan.app.ui.theme.darkTeal

/**
 * File name for the key bindings; bindings saved under a different file name or prefix are not
 * read back.
 */
private const val PREFS_NAME = "roadbook_prefs"
/**
 * Each binding is stored under this prefix plus the RoadbookAction's enum name, so renaming an
 * enum constant loses its saved key.
 */
private const val KEY_MAPPING_PREFIX = "key_mapping_"

/**
 * The roadbook viewer: a PDF roadbook (pages rendered with PdfRenderer) or the notes of the
 * roadbook, with the trip odometer, speed and heading below. The odometer adds the distance
 * between location fixes, in kilometres like the notes, and can be reset and nudged by 0.1 km on
 * screen or with handlebar keys mapped in the config dialog (mappings kept in SharedPreferences).
 */
@Composable
fun RoadbookViewerScreen(
    onBack: () -> Unit,
    viewModel: RoadbookViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val sharedPrefs = remember { context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) }
    // Read from preferences once when the screen enters composition; after that this observable
    // map is the live copy, and saveMapping updates both it and the file.
    val mappings = remember { loadMappings(sharedPrefs) }
    val externalControlsEnabled = remember { mutableStateOf(false) }
    // Shared by the key handler, the dialog's controls and its confirm and dismiss actions; this
    // screen only ever starts it at null.
    val bindingAction = remember { mutableStateOf<RoadbookAction?>(null) }
    // Starts true, so the screen opens on the PDF prompt until a file is picked or the mode is
    // toggled.
    val isPdfMode = remember { mutableStateOf(true) }
    val isSingleNoteMode = remember { mutableStateOf(false) }
    val showConfigDialog = remember { mutableStateOf(false) }
    val pdfState = remember { mutableStateOf<PdfState?>(null) }
    val pdfListState = rememberLazyListState()
    // Index into roadbook.notes; an index outside the list shows no single note and gives the
    // partial a base of 0.0.
    val activeNoteIndex = remember { mutableStateOf(0) }
    val currentOdometer = remember { mutableStateOf(0.0) }
    val roadbook = remember { demoRoadbook() }
    // initial = 0f shows 0 km/h until the flow emits; heading needs no initial because
    // collectAsState() without one reads a StateFlow's current value.
    val speedKmh by viewModel.speedKmh.collectAsState(initial = 0f)
    val heading by viewModel.heading.collectAsState()
    val focusRequester = remember { FocusRequester() }

    val pdfLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            // A failed open leaves the current PDF on screen, and only a successful one replaces
            // it.
            val opened = openPdf(context, uri)
            if (opened != null) {
                // The old PdfState is closed before its reference is overwritten, so it is not
                // left open once replaced.
                pdfState.value?.close()
                pdfState.value = opened
                isPdfMode.value = true
            } else {
                Toast.makeText(context, "No se pudo abrir el PDF", Toast.LENGTH_LONG).show()
            }
        }
    }
    // Closes whichever PDF is open when the screen leaves composition; a PDF replaced earlier was
    // already closed at the swap.
    DisposableEffect(Unit) { onDispose { pdfState.value?.close() } }

    // Location monitoring, as the ride screen starts it, feeds speed, heading and the odometer.
    LaunchedEffect(Unit) {
        context.startService(Intent(context, LocationService::class.java).apply { action = LocationService.ACTION_MONITOR })
    }
    LaunchedEffect(Unit) {
        // Local to the collecting coroutine. The first non-null fix only seeds it, and each later
        // fix adds the straight-line distance from the one before: 150 m adds 0.15 km. Null
        // emissions are skipped without clearing it, so distance across a gap is measured straight
        // from the last fix.
        var last: Location? = null
        viewModel.currentLocation.collect { location ->
            if (location != null) {
                last?.let { currentOdometer.value += it.distanceTo(location) / 1000.0 }
                last = location
            }
        }
    }
    // Runs after the first composition, when focusRequester is already attached to the Scaffold's
    // modifier, so key events reach keyHandler without a tap.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // Built again on every composition, but always from the same remembered state holders, so
    // every instance reads and writes the same values.
    val keyHandler = KeyMappingHandler(
        mappings, scope, roadbook, externalControlsEnabled, bindingAction, sharedPrefs,
        isPdfMode, pdfListState, activeNoteIndex, currentOdometer,
    )

    // onKeyEvent sits before focusable in the chain, so it sees the key events delivered to this
    // focused node.
    Scaffold(
        modifier = Modifier.onKeyEvent(keyHandler).focusRequester(focusRequester).focusable(),
        topBar = {
            TopAppBar(
                title = { Text(if (isPdfMode.value) "Roadbook PDF" else roadbook.name, color = Sand) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Volver", tint = Sand) }
                },
                actions = { with(TopAppBarActions(pdfLauncher, isPdfMode, isSingleNoteMode, showConfigDialog)) { Content() } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkTeal, actionIconContentColor = Sand)
            )
        },
        bottomBar = { OdometerBar(currentOdometer, roadbook, activeNoteIndex, isPdfMode, speedKmh, heading) },
        containerColor = darkTeal
    ) { paddingValues ->
        Box(Modifier.fillMaxSize().padding(paddingValues)) {
            val pdf = pdfState.value
            // The PDF checks come first, so the single-note flag only takes effect in notes mode,
            // and it keeps its value across switches.
            when {
                isPdfMode.value && pdf == null -> Column(
                    Modifier.align(Alignment.Center).padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("Abre un roadbook en PDF", color = Sand)
                    TextButton(onClick = LaunchPdfPicker(pdfLauncher)) { Text("Elegir PDF", color = Copper) }
                }
                isPdfMode.value && pdf != null -> LazyColumn(state = pdfListState, modifier = Modifier.fillMaxSize()) {
                    // One lazy item per page, so a page is rendered only when its item is composed
                    // near the visible area.
                    items(pdf.renderer.pageCount) { index -> PdfPage(pdf, index) }
                }
                // getOrNull leaves the body empty when activeNoteIndex is outside the list.
                isSingleNoteMode.value -> roadbook.notes.getOrNull(activeNoteIndex.value)?.let { SingleNote(it) }
                else -> LazyColumn(Modifier.fillMaxSize(), content = RoadbookNotesContent(roadbook, activeNoteIndex, currentOdometer))
            }
        }
    }

    if (showConfigDialog.value) {
        // Remembered inside the if, so a new one is created each time the dialog opens, and the
        // LaunchedEffect below focuses it again.
        val dialogFocus = remember { FocusRequester() }
        AlertDialog(
            onDismissRequest = ConfigDialogDismissAction(showConfigDialog, bindingAction),
            confirmButton = { ConfigDialogButtonContent(showConfigDialog, bindingAction)() },
            title = { Text("Control externo") },
            text = {
                // The dialog has its own window, so the key presses of binding mode arrive here.
                Box(Modifier.onKeyEvent(keyHandler).focusRequester(dialogFocus).focusable().verticalScroll(rememberScrollState())) {
                    // Receives the same observable mappings map that saveMapping writes, so a new
                    // binding shows here as soon as it is stored.
                    RoadbookViewerControls(externalControlsEnabled, mappings, bindingAction)
                }
                LaunchedEffect(Unit) { dialogFocus.requestFocus() }
            },
            containerColor = darkTeal
        )
    }
}

/**
 * Bottom bar with total and partial distance, speed and heading, and three buttons that change
 * currentOdometer. It reads the states directly, so it recomposes on every odometer change.
 */
@Composable
private fun OdometerBar(
    currentOdometer: MutableState<Double>,
    roadbook: Roadbook,
    activeNoteIndex: MutableState<Int>,
    isPdfMode: MutableState<Boolean>,
    speedKmh: Float,
    heading: Float,
) {
    val onOdometerChange = remember { OdometerChangeHandler(currentOdometer) }
    // Partial: the distance since the active note (in PDF mode, since the start).
    val noteKm = if (isPdfMode.value) 0.0 else roadbook.notes.getOrNull(activeNoteIndex.value)?.kmTotal ?: 0.0
    Column(Modifier.fillMaxWidth().background(Color(0xFF212121)).padding(8.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // Each readout is one node, so a screen reader reads its label with its value.
            Column(Modifier.semantics(mergeDescendants = true) {}) {
                Text("TOTAL", color = Color.Gray, fontSize = 10.sp)
                // Two decimals in the device locale: 3.456 shows as 3.46 km, with a comma as the
                // separator where the locale uses one.
                Text("%.2f km".format(currentOdometer.value), color = Sand, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            }
            Column(Modifier.semantics(mergeDescendants = true) {}) {
                Text("PARCIAL", color = Color.Gray, fontSize = 10.sp)
                // Clamped at zero: with the active note at 3.8 km, an odometer of 4.10 shows 0.30
                // km, and one of 3.00 shows 0.00 instead of -0.80.
                Text("%.2f km".format((currentOdometer.value - noteKm).coerceAtLeast(0.0)), color = Sand, fontSize = 20.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text("%.0f km/h".format(speedKmh), color = Color.White)
                // Normalises any heading into 0..359, then pads it to three digits: -10 gives (-10
                // + 360) % 360 = 350, so CAP 350°, and 5 gives CAP 005°. toInt truncates, so 359.7
                // shows 359.
                Text("CAP %03d°".format(((heading % 360 + 360) % 360).toInt()), color = Color.White)
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // Never goes below zero: 0.05 km becomes 0.0, not -0.05. Raising, on the +0.1 button,
            // has no cap.
            TextButton(onClick = { onOdometerChange((currentOdometer.value - 0.1).coerceAtLeast(0.0)) }) { Text("-0.1", color = Copper) }
            TextButton(onClick = remember { ResetOdometerAction(currentOdometer) }) { Text("Reset", color = Copper) }
            TextButton(onClick = { onOdometerChange(currentOdometer.value + 0.1) }) { Text("+0.1", color = Copper) }
        }
    }
}

/** One page, rendered once at the screen's width ratio; PdfRenderer keeps one page open at a time. */
@Composable
private fun PdfPage(pdf: PdfState, index: Int) {
    // Keyed on the PdfState and the page index, so a different PDF re-renders every page.
    // Scrolling a page's item out of composition and back also renders it again.
    val bitmap = remember(pdf, index) {
        try {
            // use closes the page even when render throws, so the next openPage is not blocked by
            // a page left open.
            pdf.renderer.openPage(index).use { page ->
                val scale = 2
                Bitmap.createBitmap(page.width * scale, page.height * scale, Bitmap.Config.ARGB_8888).also {
                    // A new bitmap is transparent and render draws only the page content, so it is
                    // filled white first to look like paper.
                    it.eraseColor(AndroidColor.WHITE)
                    page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                }
            }
        } catch (e: Exception) {
            // On failure the page keeps its header line with no image, and the log names the page
            // index.
            Log.e("RoadbookViewer", "Error rendering page $index: ${e.message}")
            null
        }
    }
    Column(Modifier.fillMaxWidth().padding(4.dp)) {
        Text("Página ${index + 1} / ${pdf.renderer.pageCount}", color = Color.Gray, fontSize = 11.sp)
        bitmap?.let {
            Image(it.asImageBitmap(), contentDescription = "Página ${index + 1}", contentScale = ContentScale.FillWidth, modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * Full-screen card for one note in dark text on white: the running total, the step from the
 * previous note with its heading, the direction when present, and the description.
 */
@Composable
private fun SingleNote(note: RoadbookNote) {
    Column(Modifier.fillMaxSize().background(Color.White).padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("%.2f km".format(note.kmTotal), fontSize = 40.sp, fontWeight = FontWeight.Bold, color = Color(0xFF212121))
        // kmPartial and heading fill the two slots, e.g. "+2.55 km · CAP 10°"; %d needs an integer
        // heading.
        Text("+%.2f km · CAP %d°".format(note.kmPartial, note.heading), fontSize = 20.sp, color = Color(0xFF1B5E20))
        if (note.directionType.isNotBlank()) Text(note.directionType, fontSize = 28.sp, color = Color(0xFF2979FF), fontWeight = FontWeight.Bold)
        Text(note.description, fontSize = 20.sp, color = Color(0xFF212121))
    }
}

/** Opens the picked PDF; null (and nothing left open) when it can't be read. */
private fun openPdf(context: Context, uri: Uri): PdfState? {
    // openFileDescriptor can throw, for example when the provider refuses the URI, or it can
    // return null; both cases end in null here.
    val fd = try {
        context.contentResolver.openFileDescriptor(uri, "r")
    } catch (e: Exception) {
        Log.e("RoadbookViewer", "Error opening PDF: ${e.message}")
        null
    } ?: return null
    return try {
        PdfState(PdfRenderer(fd), fd)
    } catch (e: Exception) {
        Log.e("RoadbookViewer", "Error reading PDF: ${e.message}")
        // PdfRenderer throws on a damaged or password-protected file; in that case the descriptor
        // opened above is closed here.
        fd.close()
        null
    }
}

/**
 * Builds an observable map from the saved bindings with one read per RoadbookAction. An action
 * with no saved key is left out of the map rather than stored with a sentinel value.
 */
private fun loadMappings(sharedPrefs: SharedPreferences): SnapshotStateMap<RoadbookAction, Int> {
    val map = mutableStateMapOf<RoadbookAction, Int>()
    RoadbookAction.values().forEach { action ->
        val keyCode = sharedPrefs.getInt(KEY_MAPPING_PREFIX + action.name, -1)
        if (keyCode != -1) map[action] = keyCode
    }
    return map
}

/** Binds the key to the action, in the screen's map and in SharedPreferences. */
internal fun saveMapping(
    mappings: SnapshotStateMap<RoadbookAction, Int>,
    sharedPrefs: SharedPreferences,
    action: RoadbookAction,
    keyCode: Int,
) {
    // The map is updated first, so anything reading it recomposes at once; apply() then writes the
    // file in the background without blocking. A key already bound to another action stays bound
    // to that action too.
    mappings[action] = keyCode
    sharedPrefs.edit().putInt(KEY_MAPPING_PREFIX + action.name, keyCode).apply()
}

/** "KEYCODE_VOLUME_UP" is shown as "VOLUME_UP". */
internal fun keyToName(keyCode: Int): String =
    android.view.KeyEvent.keyCodeToString(keyCode).removePrefix("KEYCODE_")

/**
 * Flips between the PDF and the notes view. As a class of type () -> Unit, it can be passed
 * wherever a click handler is expected.
 */
internal class TogglePdfMode(private val isPdfMode: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { isPdfMode.value = !isPdfMode.value }
}

internal class ToggleSingleNoteMode(private val isSingleNoteMode: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { isSingleNoteMode.value = !isSingleNoteMode.value }
}

/** Shows the mode the button switches to. */
@Composable
internal fun PdfModeIcon(isPdfMode: MutableState<Boolean>) {
    if (isPdfMode.value) Icon(Icons.Default.List, contentDescription = "Ver notas")
    else Icon(Icons.Default.PictureAsPdf, contentDescription = "Ver PDF")
}

@Composable
internal fun SingleNoteModeIcon(isSingleNoteMode: MutableState<Boolean>) {
    // Like PdfModeIcon, shows the view a tap switches to: the list icon while a single note is
    // shown.
    if (isSingleNoteMode.value) Icon(Icons.Default.ViewList, contentDescription = "Todas las notas")
    else Icon(Icons.Default.ViewAgenda, contentDescription = "Una nota")
}

internal object RoadbookViewerIcons {
    val openPdfIcon: @Composable () -> Unit = { Icon(Icons.Default.FolderOpen, contentDescription = "Abrir PDF") }
    val externalControlIcon: @Composable () -> Unit = { Icon(Icons.Default.Settings, contentDescription = "Control externo") }
}

/** The notes mode's sample roadbook: a short stage, kilometres from the start. */
private fun demoRoadbook() = Roadbook(
    name = "Etapa de prueba",
    distanceKm = 12.4,
    notes = listOf(
        RoadbookNote(1, 0.0, 0.0, 90, "40.416775, -3.703790", "↑ Salida", 0, "Salida desde la gasolinera, dirección este"),
        RoadbookNote(2, 1.25, 1.25, 45, "40.420100, -3.690200", "↱ Derecha", 0, "En la rotonda, segunda salida hacia la pista"),
        RoadbookNote(3, 3.8, 2.55, 10, "40.441300, -3.682500", "↰ Izquierda", 2, "Pista rota, badenes profundos"),
        RoadbookNote(4, 7.6, 3.8, 350, "40.475800, -3.688100", "↑ Recto", 0, "Cruce de caminos, seguir recto"),
        RoadbookNote(5, 12.4, 4.8, 0, "40.519400, -3.690000", "🏁 Llegada", 0, "Fin de etapa junto a la ermita"),
    )
)
