/*
 * Hosts the app's single activity: it sets up the osmdroid tile cache, then shows a splash screen
 * and, once that finishes, the Compose shell built by MainScreen. MainScreen layers blocking
 * dialogs over a Scaffold whose top and bottom bars depend on the current route. The dialogs are
 * the terms, then the copilot disclaimer, a badge congratulation fed by a repository flow, and a
 * per-screen help text. The settings and badge repositories are fetched through Hilt entry points
 * and kept with remember. The disclaimer flag lives in the "copilot_prefs" SharedPreferences file.
 * The activity's start and stop callbacks report visibility to the injected copilot, whose
 * stationary monitor starts only after the splash.
 */
package com.velnovan.app

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.velnovan.app.core.copilot.InfamousCopilot
import com.velnovan.app.core.data.network.api.BadgeWithStatus
import com.velnovan.app.core.data.repository.AuthRepository
import com.velnovan.app.core.data.repository.BadgeEntryPoint
import com.velnovan.app.core.permissions.RequestAllPermissions
import com.velnovan.app.core.util.isLandscape
import com.velnovan.app.ui.components.VelnoVanBottomBar
import com.velnovan.app.ui.navigation.Screen
import com.velnovan.app.ui.screens.SplashScreen
import com.velnovan.app.ui.screens.basecamp.BaseCampDetailScreen
import com.velnovan.app.ui.screens.basecamp.BaseCampScreen
import com.velnovan.app.ui.screens.scanner.ScannerScreen
import com.velnovan.app.ui.screens.auth.EmailVerificationScreen
import com.velnovan.app.ui.screens.auth.LoginScreen
import com.velnovan.app.ui.screens.auth.LoginViewModel
import com.velnovan.app.ui.screens.auth.PasswordResetScreen
import com.velnovan.app.ui.theme.VelnoVanNativeTheme
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.osmdroid.config.Configuration

/**
 * Hilt fills infamousCopilot during super.onCreate, so the field is ready for the setContent block
 * and for the onStart and onStop callbacks that follow.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Shared by onCreate (stationary monitor), onStart and onStop; it is lateinit, so touching it
     * before injection throws.
     */
    @Inject
    lateinit var infamousCopilot: InfamousCopilot

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Configure the osmdroid user agent and on-disk tile cache
        Configuration.getInstance().userAgentValue = "com.velnovan.app"
        // Any exception here skips the remaining settings in this block; osmdroid keeps its
        // defaults for those, and the activity still goes on to setContent.
        try {
            val osmBase = File(getExternalFilesDir(null), "osmdroid")
            // The result of mkdirs is not checked; if the folder cannot be created, the paths
            // below are still set.
            if (!osmBase.exists()) osmBase.mkdirs()
            Configuration.getInstance().osmdroidBasePath = osmBase
            Configuration.getInstance().osmdroidTileCache = File(osmBase, "tiles")
            // 600 * 1024 * 1024L is 629,145,600 bytes (600 MiB); the L on the last factor makes
            // the product a Long. The trim value below is 524,288,000 bytes (500 MiB), so the
            // cache may grow to the first size and is cut back toward the second.
            Configuration.getInstance().tileFileSystemCacheMaxBytes = 600 * 1024 * 1024L
            Configuration.getInstance().tileFileSystemCacheTrimBytes = 500 * 1024 * 1024L
            Configuration.getInstance().isMapViewHardwareAccelerated = true
            // Four parallel threads fetch map tiles from the network.
            Configuration.getInstance().tileDownloadThreads = 4
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // All map configuration above runs before this call, so it is in place before any
        // composable can show a map.
        setContent {
            // Held with remember, not rememberSaveable, so a recreated activity (for example after
            // rotation) starts with the splash again.
            var showSplash by remember { mutableStateOf(true) }

            // Get the current theme preference
            val context = LocalContext.current
            // The entry point lookup runs once per composition of this block, not on every
            // recomposition.
            val settingsRepository = remember {
                EntryPointAccessors.fromApplication(context.applicationContext, SettingsRepositoryEntryPoint::class.java)
                    .settingsRepository()
            }
            // A change of theme in the repository recomposes everything inside
            // VelnoVanNativeTheme.
            val currentTheme by settingsRepository.theme.collectAsState()

            VelnoVanNativeTheme(themeName = currentTheme) {
                // Request all required permissions when app starts
                RequestAllPermissions { }

                // Outside the NavHost, hiltViewModel is scoped to the activity, so MainScreen's
                // own hiltViewModel call gets this same LoginViewModel instance.
                val loginViewModel: LoginViewModel = hiltViewModel()

                // Nothing shown sets showSplash back to true, so once the splash calls onFinished
                // the app stays on MainScreen for the life of this composition.
                if (showSplash) {
                    SplashScreen(
                        onFinished = { showSplash = false }
                    )
                } else {
                    // Start stationary monitoring once the splash screen is gone
                    LaunchedEffect(Unit) {
                        // Keyed on Unit, the effect runs once each time the else branch enters
                        // composition, which is once after the splash.
                        infamousCopilot.startStationaryMonitor()
                    }
                    // Only the view model's repository is passed on; MainScreen fetches the view
                    // model itself for login state.
                    MainScreen(authRepository = loginViewModel.authRepository)
                }
            }
        }
    }



    /**
     * Paired with onStop, this fires on every visibility change, including the stop and start
     * around a configuration change.
     */
    override fun onStart() {
        super.onStart()
        // App is now visible
        infamousCopilot.onAppOpened()
    }
    
    /**
     * Called when the activity is no longer visible; a later onStart calls onAppOpened again.
     */
    override fun onStop() {
        super.onStop()
        // App is no longer visible
        infamousCopilot.onAppClosed()
    }
}

/**
 * Builds the navigation shell and owns the state for its dialogs. Dialogs are drawn in call order,
 * so the terms come first. The copilot disclaimer cannot appear at the same time on a first start,
 * because it is seeded false until the terms are accepted. Help state is set only by the top bar's
 * '?' button and cleared by its dialog.
 */
@Composable
fun MainScreen(authRepository: AuthRepository) {
    val context = LocalContext.current
    // Every destination below shares this controller; currentRoute is read from its back stack.
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // This is the destination's route template, not a filled-in path, and it is null until the
    // graph has a current destination; the bar checks below compare against templates.
    val currentRoute = navBackStackEntry?.destination?.route
    // Coroutines launched in this scope are cancelled when MainScreen leaves composition,
    // including pending badge markings.
    val scope = rememberCoroutineScope()
    // Same lookup as in the activity; remember keeps one repository reference per composition of
    // MainScreen.
    val settingsRepository = remember {
        EntryPointAccessors.fromApplication(
            context.applicationContext,
            SettingsRepositoryEntryPoint::class.java
        ).settingsRepository()
    }

    // The disclaimer flag is read and written only in this file's "copilot_prefs" file, with
    // MODE_PRIVATE.
    val sharedPrefs = remember {
        context.getSharedPreferences("copilot_prefs", Context.MODE_PRIVATE)
    }

    val termsAccepted by settingsRepository.termsAccepted.collectAsState()
    // Seeded from termsAccepted once, at first composition; a later emission from the flow does
    // not reopen or close the dialog, only the accept button clears it.
    var showTermsModal by remember { mutableStateOf(!termsAccepted) }

    // Pantalla cuya ayuda se está mostrando
    var activeHelpScreen by remember { mutableStateOf<Screen?>(null) }
    // Seeded once, like showTermsModal, and only once the terms are accepted: on a first start the
    // disclaimer follows the terms (see the effect below). The "disclaimer_shown_v1" key must stay
    // identical here, in the effect below and in both button handlers, or the disclaimer reappears.
    val showCopilotDisclaimer = remember {
        mutableStateOf(termsAccepted && !sharedPrefs.getBoolean("disclaimer_shown_v1", false))
    }

    // Al cerrarse el modal de términos, mostramos el aviso del Copilotillo si aún no se ha visto
    LaunchedEffect(showTermsModal) {
        // Runs on first composition and whenever showTermsModal changes. Example: on a first start
        // it is true, so nothing happens. After "Acepto" it turns false and the flag is unset, so
        // the disclaimer opens. If the terms were already accepted, this just sets the
        // already-true state again.
        if (!showTermsModal && !sharedPrefs.getBoolean("disclaimer_shown_v1", false)) {
            showCopilotDisclaimer.value = true
        }
    }

    // onDismissRequest does nothing, so back presses and taps outside leave the dialog open.
    if (showTermsModal) {
        // Accepting writes to the repository and hides the dialog in one click; the effect above
        // then sees showTermsModal false and opens the disclaimer unless its flag is already
        // stored.
        AlertDialog(
            // No se puede cerrar sin aceptar los términos
            onDismissRequest = {},
            confirmButton = {
                Button(
                    onClick = {
                        settingsRepository.setTermsAccepted(true)
                        showTermsModal = false
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                ) { Text("Acepto los términos") }
            },
            dismissButton = {
                TextButton(onClick = { context.viewTerms() }) {
                    // Viewing the full terms leaves this dialog open, since only the accept button
                    // changes showTermsModal.
                    Text("Ver términos completos", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            },
            title = { Text("Condiciones de Uso") },
            text = {
                Text(
                    "Para utilizar VelnoVan debes aceptar nuestras condiciones de uso, " +
                            "que incluyen la política de retención de datos y el uso responsable " +
                            "de la aplicación durante la conducción.",
                    style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            },
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.95f),
        )
    }

    if (showCopilotDisclaimer.value) {
        // Both buttons hide the dialog and store the flag, so "Ahora no" also suppresses it for
        // good; it also turns the copilot's badass voice off. The in-memory state hides it at
        // once, independent of when apply() finishes writing.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                Button(
                    onClick = {
                        showCopilotDisclaimer.value = false
                        sharedPrefs.edit().putBoolean("disclaimer_shown_v1", true).apply()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                    Text("Entendido", fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = DisclaimerDismissAction(sharedPrefs, settingsRepository, showCopilotDisclaimer)
                ) {
                    Text("Ahora no", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            },
            title = {
                Text(
                    text = "🤖 Descubre tu Copilotillo",
                    color = MaterialTheme.colorScheme.onBackground,
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.titleLarge
                )
            },
            text = {
                Text(
                    text = "Tu asistente de ruta evoluciona según los kilómetros que recorras y los eventos que superes junto a tu comunidad.\n\nInteractúa con el icono flotante (🛡️) o el centro de control (📊) para supervisar tu contador de ruta o conocer tus estadísticas de viaje.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            },
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.95f)
        )
    }

    // Pantalla actual para el botón '?'
    val screensWithTitles = listOf(
        Screen.Home, Screen.Profile, Screen.Events, Screen.History, Screen.Map, Screen.TransmissionsFeed
    )
    // Null for any route outside these six, which hides the top bar below.
    val currentScreen = screensWithTitles.find { it.route == currentRoute }

    // Estado de autenticación para elegir el destino inicial
    val loginViewModel: LoginViewModel = hiltViewModel()
    // A change in isLoggedIn recomputes startDestination on the next recomposition.
    val isLoggedIn by loginViewModel.isLoggedIn.collectAsState()
    // Only an explicit true picks Home; both false and null send the NavHost to Login.
    val startDestination = if (isLoggedIn == true) Screen.Home.route else Screen.Login.route
    // Read during composition, so a rotation recomposes and hides or shows the top bar
    // accordingly.
    val isLandscapeMode = isLandscape()

    // ── Estado de Badges recién obtenidos ──
    val badgeRepository = remember {
        // Fetched through an entry point like the settings repository, and kept with remember.
        EntryPointAccessors.fromApplication(
            context.applicationContext,
            BadgeEntryPoint::class.java
        ).badgeRepository()
    }

    // An empty list means no congratulation dialog is shown.
    val unlockedBadgesToShow = remember { mutableStateOf<List<BadgeWithStatus>>(emptyList()) }

    LaunchedEffect(Unit) {
        // One collection starts when MainScreen enters composition and is cancelled when it
        // leaves. Each emission is handed to UnlockedBadgesCollector together with the state the
        // dialog below reads.
        badgeRepository.newlyUnlockedBadges.collect(UnlockedBadgesCollector(unlockedBadgesToShow))
    }

    // ── Diálogo de Felicitación del Garage ──
    if (unlockedBadgesToShow.value.isNotEmpty()) {
        // Capturing the list in a val makes the dismiss and confirm lambdas mark exactly the
        // badges that were shown.
        val badgeList = unlockedBadgesToShow.value
        // Every badge in the current list is shown in this one dialog, and it closes once the list
        // is reset to empty.
        AlertDialog(
            onDismissRequest = {
                val badgeIds = badgeList.map { it.id }.filter { it.isNotEmpty() }
                if (badgeIds.isNotEmpty()) {
                    // Badges with empty ids are dropped, and nothing is launched if none remain.
                    // Example: ids "a" and "" give ["a"]; a single "" launches nothing, but the
                    // list is still cleared.
                    scope.launch {
                        // Runs in MainScreen's scope, so leaving the screen cancels it; the dialog
                        // is already cleared by the line after the launch.
                        MarkBadgesShownAction(badgeRepository, badgeIds)()
                    }
                }
                unlockedBadgesToShow.value = emptyList()
            },
            confirmButton = {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // Unlike dismissing, this launches the marking even when every id was empty,
                    // and only then clears the list.
                    Button(
                        onClick = {
                            val badgeIds = badgeList.map { it.id }.filter { it.isNotEmpty() }
                            scope.launch {
                                // If this call throws, the clearing line after it is not reached
                                // and the dialog stays open.
                                MarkBadgesShownAction(badgeRepository, badgeIds)()
                                // The dialog is cleared only after the marking returns, so it
                                // stays on screen while that call runs. Dismissing, by contrast,
                                // clears it at once and marks in the background.
                                unlockedBadgesToShow.value = emptyList()
                            }
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            contentColor = MaterialTheme.colorScheme.onPrimary
                        )
                    ) {
                        Text("🚀 ¡Al Garage!", fontWeight = FontWeight.Bold)
                    }
                }
            },
            title = {
                Text(
                    text = "🎉 ¡Insignia Desbloqueada!",
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
            },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Each badge gets its own circle, name and description block, 16 dp from the
                    // next.
                    badgeList.forEach { badge ->
                        // Emoji grande
                        Box(
                            modifier = Modifier
                                .size(80.dp)
                                .background(
                                    MaterialTheme.colorScheme.primary.copy(alpha = 0.1f),
                                    CircleShape
                                )
                                .border(
                                    width = 2.dp,
                                    color = MaterialTheme.colorScheme.primary,
                                    shape = CircleShape
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // A badge without an emoji shows the trophy instead.
                            Text(text = badge.icon_emoji ?: "🏆", fontSize = 40.sp)
                        }

                        // The name is shown as is, with no fallback, unlike the emoji and
                        // description.
                        Text(
                            text = badge.name,
                            color = MaterialTheme.colorScheme.onBackground,
                            fontWeight = FontWeight.ExtraBold,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.titleLarge
                        )

                        // A null description falls back to the generic unlock message.
                        Text(
                            text = badge.description ?: "¡Has desbloqueado una nueva insignia!",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            },
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.95f)
        )
    }

    // Both bars are chosen from currentRoute on every recomposition, so they update as soon as
    // navigation changes the back stack entry.
    Scaffold(
        topBar = {
            // Ocultamos la TopAppBar en modo horizontal
            if (currentScreen != null && !isLandscapeMode) {
                // Shown only for the six screens in screensWithTitles and only in portrait;
                // titleResId supplies the title string.
                TopAppBar(
                    title = {
                        Text(
                            stringResource(currentScreen.titleResId),
                            fontWeight = FontWeight.Bold,
                            fontSize = 18.sp
                        )
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        titleContentColor = MaterialTheme.colorScheme.onSurface
                    ),
                    actions = {
                        val hasHelp = currentScreen in listOf(
                            Screen.Home, Screen.Profile, Screen.History, Screen.Map,
                            Screen.Events, Screen.TransmissionsFeed
                        )

                        if (hasHelp) {
                            // hasHelp lists the same six screens as screensWithTitles, so whenever
                            // this bar is shown the '?' button is shown too; a screen added to
                            // only one list breaks that match.
                            IconButton(onClick = { activeHelpScreen = currentScreen }) {
                                Badge(
                                    containerColor = MaterialTheme.colorScheme.primary,
                                    contentColor = MaterialTheme.colorScheme.onPrimary
                                ) {
                                    // The '?' is drawn inside a Badge so it looks like a small
                                    // filled circle in the primary color.
                                    Text("?", fontWeight = FontWeight.Bold, fontSize = 11.sp)
                                }
                            }
                        }
                    }
                )
            }
        },
        // Barra de navegación inferior
        bottomBar = {
            if (currentRoute != Screen.Login.route &&
                currentRoute != Screen.PasswordReset.route &&
                currentRoute != Screen.EmailVerification.route &&
                currentRoute != Screen.Ride.route &&
                currentRoute != Screen.EventNavigator.route &&
                currentRoute != Screen.EventConfig.route &&
                currentRoute != Screen.DispatchReader.route &&
                currentRoute != Screen.RoadbookViewer.route &&
                currentRoute != null && !currentRoute.startsWith("dispatches/editor")
            ) {
                // Hidden for the auth screens, ride, event navigation and configuration, dispatch
                // reader and roadbook viewer. It is also hidden when currentRoute is null, and for
                // any template that starts with "dispatches/editor", matched by prefix rather than
                // equality.
                VelnoVanBottomBar(navController = navController)
            }
        },
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding), contentAlignment = Alignment.TopStart) {
            // startDestination comes from the login state above; the four transitions are applied
            // to every destination in this graph.
            NavHost(
                navController = navController,
                startDestination = startDestination,
                modifier = Modifier.fillMaxSize(),
                enterTransition = EnterFromEndFade,
                exitTransition = ExitToStartFade,
                popEnterTransition = EnterFromStartFade,
                popExitTransition = ExitToEndFade,
            ) {
                // Login shares the same LoginViewModel the start destination was chosen from.
                composable(Screen.Login.route) {
                    LoginScreen(
                        viewModel = loginViewModel,
                        onLoginSuccess = {
                            navController.navigate(Screen.Home.route) {
                                // Removing Login together with everything above it means back from
                                // Home leaves the app instead of returning to the login form.
                                popUpTo(Screen.Login.route) { inclusive = true }
                            }
                        },
                        onForgotPassword = { navController.navigate(Screen.PasswordReset.route) },
                    )
                }
                // hiltViewModel here is scoped to this destination's back stack entry, so each
                // visit gets its own view model.
                composable(Screen.PasswordReset.route) {
                    PasswordResetScreen(viewModel = hiltViewModel(), onBackToLogin = PopBackStackAction(navController))
                }
                composable(Screen.EmailVerification.route) {
                    // Both going back and a successful verification pop this screen, returning to
                    // whatever was below it.
                    EmailVerificationScreen(viewModel = hiltViewModel(), onBack = PopBackStackAction(navController), onVerified = PopBackStackAction(navController))
                }
                composable(Screen.Home.route) { with(HomeRoute(navController)) { this@composable.invoke(it) } }
                // Opening a topic goes through NavigateToBaseCampDetail, which is given this
                // controller.
                composable(Screen.BaseCamp.route) { BaseCampScreen(onOpenTopic = NavigateToBaseCampDetail(navController)) }
                // The "topic" argument is passed as is and may be null when the entry has no such
                // argument.
                composable(Screen.BaseCampDetail.route) { BaseCampDetailScreen(topicKey = it.arguments?.getString("topic"), onBack = PopBackStackAction(navController)) }
                // The scanner receives the same AuthRepository that MainActivity took from
                // LoginViewModel.
                composable(Screen.Scanner.route) { ScannerScreen(authRepository, onBack = PopBackStackAction(navController)) }
                composable(Screen.Map.route) { with(MapRoute(navController)) { this@composable.invoke(it) } }
                // The destination object is built once, while the graph builder runs, and its
                // content lambda is reused for every visit; the trailing-lambda forms instead
                // build theirs on each composition.
                composable(Screen.Ride.route, content = RideDestination(navController).content)
                composable(Screen.Events.route, content = EventsDestination(navController).content)
                composable(Screen.EventConfig.route, content = EventConfigDestination(navController).content)
                composable(Screen.EventNavigator.route, content = EventNavigatorDestination(navController).content)
                // Profile shares MainScreen's coroutine scope and LoginViewModel, so work it
                // launches there is tied to MainScreen, not to this destination.
                composable(Screen.Profile.route, content = ProfileDestination(scope, loginViewModel, navController).content)
                composable(Screen.History.route) { with(HistoryRoute(navController)) { this@composable.invoke(it) } }
                composable(Screen.TrackDetail.route) { with(TrackDetailRoute(navController)) { this@composable.invoke(it) } }
                composable(Screen.EditProfile.route) { with(EditProfileRoute(navController)) { this@composable.invoke(it) } }
                composable(Screen.RoadbookViewer.route, content = RoadbookDestination(navController).content)
                // The route object is built and then called with the AnimatedContentScope and the
                // back stack entry, on each composition of this destination.
                composable(Screen.Settings.route) { SettingsRouteContent(authRepository, navController, scope, loginViewModel)(this, it) }
                // Onboarding is the only route here that receives the Context taken from
                // LocalContext.
                composable(Screen.OnboardingMap.route) { OnboardingRoute(context, scope, navController)(this, it) }
                composable(Screen.MapLab.route) { MapLabRoute(navController)(this, it) }
                composable(Screen.RegionSelector.route) { RegionSelectorRoute(navController)(this, it) }
                composable(Screen.TransmissionsFeed.route) { with(TransmissionsFeedRoute(navController)) { this@composable.invoke(it) } }
                composable(Screen.DispatchReader.route) { with(DispatchReaderRoute(navController)) { this@composable.invoke(it) } }
                composable(Screen.DispatchEditor.route) { with(DispatchEditorRoute(navController)) { this@composable.invoke(it) } }
                // The admin routes use the same build-then-invoke form, each given only the nav
                // controller.
                composable(Screen.AdminDashboard.route) { AdminDashboardRouteContent(navController)(this, it) }
                composable(Screen.SystemEvents.route) { SystemEventsRouteContent(navController)(this, it) }
                composable(Screen.AdminUsers.route) { UserManagementRouteContent(navController)(this, it) }
                composable(Screen.AdminAnnouncements.route) { AnnouncementManagerRoute(navController)(this, it) }
                composable(Screen.AdminCopilotTest.route) { AdminCopilotTestRouteContent(navController)(this, it) }
            }

            // Diálogo de ayuda de la pantalla seleccionada con el botón '?'
            if (activeHelpScreen != null) {
                // activeHelpScreen is a delegated var, so no smart cast applies; the null check
                // just above is what makes the !! hold in this composition.
                val screen = activeHelpScreen!!
                // activeHelpScreen is set only from currentScreen, which is always one of six
                // screens, so the else branches are not reached from this file.
                val titleText = when (screen) {
                    Screen.Home -> "Ayuda - Inicio"
                    Screen.Map -> "Ayuda - Mapa Explorador"
                    Screen.Profile -> "Ayuda - Tu Pasaporte"
                    Screen.History -> "Ayuda - Historial de Rutas"
                    Screen.Events -> "Ayuda - Central de Desafíos"
                    Screen.TransmissionsFeed -> "Ayuda - Despachos Central"
                    else -> "Ayuda"
                }
                val helpContentText = when (screen) {
                    Screen.Home -> "Esta es tu Central de Mando. Desde aquí puedes:\n\n• Voltear tu Pasaporte virtual para ver estadísticas acumuladas.\n• Ver de un vistazo las últimas Transmisiones (Malas Ideas) emitidas.\n• Conectar y escanear códigos QR de amigos para unirse a Squads.\n• Acceder a las pantallas de navegación, historial y ajustes."
                    Screen.Map -> "El Mapa te permite:\n\n• Navegar con mapas vectoriales 100% offline (sin cobertura).\n• Cambiar el estilo de mapa (estilo de alta visibilidad XL o Moto).\n• Activar 'Compartir' para enviar tu ubicación en tiempo real al servidor.\n• Activar 'Rastro' (Beacon) para actualizar a tus amigos.\n• Mantener presionado en cualquier punto del mapa para iniciar una ruta."
                    Screen.Profile -> "En tu Perfil puedes:\n\n• Ver tu tarjeta de identificación virtual de piloto.\n• Tocar la tarjeta para voltearla y mostrar tu código QR de conexión.\n• Consultar tus insignias y medallas de logros desbloqueadas.\n• Editar tu perfil y elegir cuál de tus Títulos ganados quieres equipar."
                    Screen.History -> "El Historial archiva tus aventuras:\n\n• Explora el listado completo de rutas guardadas con sus estadísticas.\n• Visualiza gráficas del historial de tus trayectos.\n• Exporta las rutas a ficheros GPX estándar para compartirlas."
                    Screen.Events -> "La Central de Desafíos te ofrece:\n\n• Participar en desafíos especiales y navegación por brújula (Wild Mode).\n• Seguir el rumbo de flecha LCD directo hacia waypoints de control.\n• Configurar y crear tus propios recorridos personalizados."
                    Screen.TransmissionsFeed -> "Las Transmisiones ('Malas Ideas') son la centralita de la comunidad:\n\n• Lee los boletines oficiales y anécdotas de otros pilotos.\n• Pulsa para leer y responder en la lista de comentarios cyberpunk.\n• Envía tu propio despacho relatando tus anécdotas de ruta."
                    else -> ""
                }
                // Both an outside tap and "Entendido" just clear activeHelpScreen; nothing is
                // stored, so the help can be opened again.
                AlertDialog(
                    onDismissRequest = { activeHelpScreen = null },
                    confirmButton = {
                        TextButton(onClick = { activeHelpScreen = null }) {
                            Text(
                                "Entendido",
                                fontWeight = FontWeight.Bold,
                                color = MaterialTheme.colorScheme.primary
                            )
                        }
                    },
                    title = {
                        Text(
                            text = titleText,
                            fontWeight = FontWeight.ExtraBold,
                            color = MaterialTheme.colorScheme.primary
                        )
                    },
                    text = {
                        Text(
                            text = helpContentText,
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    },
                    containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(
                        alpha = 0.95f
                    )
                )
            }
        }
    }
}
