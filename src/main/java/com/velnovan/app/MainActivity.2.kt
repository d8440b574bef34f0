package com.velnovan.app

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NamedNavArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.velnovan.app.core.data.network.api.BadgeWithStatus
import com.velnovan.app.core.data.repository.AuthRepository
import com.velnovan.app.core.data.repository.BadgeEntryPoint
import com.velnovan.app.core.util.isLandscape
import com.velnovan.app.ui.components.VelnoVanBottomBar
import com.velnovan.app.ui.navigation.Screen
import com.velnovan.app.ui.screens.auth.LoginScreen
import com.velnovan.app.ui.screens.auth.LoginViewModel
import com.velnovan.app.ui.screens.calendar.CalendarScreen
import com.velnovan.app.ui.screens.events.EventsScreen
import com.velnovan.app.ui.screens.events.RoadbookViewerScreen
import com.velnovan.app.ui.screens.history.HistoryScreen
import com.velnovan.app.ui.screens.home.HomeScreen
import com.velnovan.app.ui.screens.map.MapScreen
import com.velnovan.app.ui.screens.profile.EditProfileScreen
import com.velnovan.app.ui.screens.profile.ProfileScreen
import com.velnovan.app.ui.screens.ride.RideScreen
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.launch

// Helper para no repetir las transiciones en cada destino
private fun NavGraphBuilder.animatedComposable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
) {
    // Enter zooms in from 0.85 while exit grows to 1.15. The pop transitions invert both scales,
    // so going back reads as zooming out. Every part uses 250 ms so both screens finish together.
    composable(
        route = route,
        arguments = arguments,
        enterTransition = {
            fadeIn(animationSpec = tween(250)) +
                scaleIn(initialScale = 0.85f, animationSpec = tween(250))
        },
        exitTransition = {
            fadeOut(animationSpec = tween(250)) +
                scaleOut(targetScale = 1.15f, animationSpec = tween(250))
        },
        popEnterTransition = {
            fadeIn(animationSpec = tween(250)) +
                scaleIn(initialScale = 1.15f, animationSpec = tween(250))
        },
        popExitTransition = {
            fadeOut(animationSpec = tween(250)) +
                scaleOut(targetScale = 0.85f, animationSpec = tween(250))
        },
        content = content
    )
}

@Composable
fun MainScreen(authRepository: AuthRepository) {
    val context = LocalContext.current
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route
    val scope = rememberCoroutineScope()
    // Resolved through a Hilt entry point on the application context and remembered, so the lookup
    // happens once per composition of MainScreen rather than on every recomposition.
    val settingsRepository = remember {
        EntryPointAccessors.fromApplication(
            context.applicationContext,
            SettingsRepositoryEntryPoint::class.java
        ).settingsRepository()
    }

    val sharedPrefs = remember {
        // Private preferences file, read here only for the disclaimer flag.
        context.getSharedPreferences("copilot_prefs", Context.MODE_PRIVATE)
    }

    val termsAccepted by settingsRepository.getTermsAccepted().collectAsState()
    // Seeded only from the first value of termsAccepted. `remember` keeps it afterwards, so later
    // emissions of the terms flow neither reopen nor close the modal. Only the accept button
    // clears it.
    var showTermsModal by remember { mutableStateOf(!termsAccepted) }

    // Pantalla cuya ayuda se está mostrando
    var activeHelpScreen by remember { mutableStateOf<Screen?>(null) }
    // Seeded once, like showTermsModal. The "disclaimer_shown_v1" key must stay identical here, in
    // the effect below and in both button handlers, or the disclaimer reappears.
    var showCopilotDisclaimer by remember {
        mutableStateOf(!termsAccepted && !sharedPrefs.getBoolean("disclaimer_shown_v1", false))
    }

    // Al cerrarse el modal de términos, mostramos el aviso del Copilotillo si aún no se ha visto
    LaunchedEffect(showTermsModal) {
        // This runs on the first composition too, with showTermsModal already false when terms
        // were accepted earlier. That path opens the disclaimer for users who accepted before but
        // never saw it. After acceptance, the key change reruns the effect and opens it then.
        if (!showTermsModal && !sharedPrefs.getBoolean("disclaimer_shown_v1", false)) {
            showCopilotDisclaimer = true
        }
    }

    if (showTermsModal) {
        // Accepting persists the terms and flips showTermsModal, which restarts the LaunchedEffect
        // above and can open the copilot disclaimer right after.
        AlertDialog(
            // No se puede cerrar sin aceptar los términos
            onDismissRequest = {},
            confirmButton = {
                Button(
                    onClick = {
                        settingsRepository.acceptTerms()
                        showTermsModal = false
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                ) { Text("Acepto los términos") }
            },
            dismissButton = {
                TextButton(onClick = { context.viewTerms() }) {
                    // Opening the full terms does not touch showTermsModal, so the dialog is still
                    // there on return.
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

    if (showCopilotDisclaimer) {
        // Both buttons hide the dialog and store the flag, so "Ahora no" also suppresses it for
        // good. The in-memory state hides it at once, independent of when apply() finishes
        // writing.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                Button(
                    onClick = {
                        showCopilotDisclaimer = false
                        sharedPrefs.edit().putBoolean("disclaimer_shown_v1", true).apply()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                    Text("Entendido", fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showCopilotDisclaimer = false
                        sharedPrefs.edit().putBoolean("disclaimer_shown_v1", true).apply()
                    }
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
    // Null for every route not in screensWithTitles. That hides the top bar, and with it the help
    // button.
    val currentScreen = screensWithTitles.find { it.route == currentRoute }

    // Estado de autenticación para elegir el destino inicial
    val loginViewModel: LoginViewModel = hiltViewModel()
    val isLoggedIn by loginViewModel.isLoggedIn().collectAsState()
    // Only the start destination depends on login state. Moving away from Login after sign-in is
    // done by onLoginSuccess, not by this value changing.
    val startDestination = if (isLoggedIn) Screen.Home.route else Screen.Login.route
    val isLandscapeMode = isLandscape()

    // ── Estado de Badges recién obtenidos ──
    val badgeRepository = remember {
        // Same entry point pattern as settingsRepository, done once and remembered.
        EntryPointAccessors.fromApplication(
            context.applicationContext,
            BadgeEntryPoint::class.java
        ).badgeRepository()
    }

    // Null or an empty list both mean no congratulation dialog is shown.
    var unlockedBadgesToShow by remember { mutableStateOf<List<BadgeWithStatus>?>(null) }

    LaunchedEffect(Unit) {
        // Collected once for the life of MainScreen. Each emission replaces the pending list
        // rather than adding to it, so badges not yet acknowledged are overwritten by a newer
        // batch.
        badgeRepository.getNewlyUnlockedBadges().collect { newBadges ->
            unlockedBadgesToShow = newBadges
        }
    }

    // ── Diálogo de Felicitación del Garage ──
    if (!unlockedBadgesToShow.isNullOrEmpty()) {
        // The check above guarantees a non-empty list. Capturing it in a val makes the dismiss and
        // confirm lambdas mark exactly the badges that were shown.
        val badgeList = unlockedBadgesToShow!!
        AlertDialog(
            onDismissRequest = {
                val badgeIds = badgeList.map { it.id }.filter { it.isNotEmpty() }
                if (badgeIds.isNotEmpty()) {
                    // Marking is skipped when no badge has a non-empty id. The dialog is closed
                    // either way.
                    scope.launch {
                        badgeRepository.markBadgesAsNotified(badgeIds)
                    }
                }
                unlockedBadgesToShow = null
            },
            confirmButton = {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Button(
                        onClick = {
                            val badgeIds = badgeList.map { it.id }.filter { it.isNotEmpty() }
                            scope.launch {
                                badgeRepository.markBadgesAsNotified(badgeIds)
                                // The dialog is cleared only after markBadgesAsNotified returns,
                                // so it stays on screen while that call runs. Dismissing, by
                                // contrast, clears it at once and marks in the background.
                                unlockedBadgesToShow = null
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
                    // All newly unlocked badges are listed in a single dialog, each with its own
                    // icon, name and description.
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
                            // Badges without an emoji fall back to a trophy.
                            Text(text = badge.icon_emoji ?: "🏆", fontSize = 40.sp)
                        }

                        Text(
                            text = badge.name,
                            color = MaterialTheme.colorScheme.onBackground,
                            fontWeight = FontWeight.ExtraBold,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.titleLarge
                        )

                        // A generic message is shown when the badge has no description.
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

    Scaffold(
        topBar = {
            // Ocultamos la TopAppBar en modo horizontal
            if (currentScreen != null && !isLandscapeMode) {
                // Shown only for titled screens and only in portrait, so help is reachable only in
                // portrait.
                TopAppBar(
                    title = {
                        Text(
                            currentScreen.title,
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
                            // The Screen is stored rather than the route, so the help dialog keeps
                            // its text until it is dismissed.
                            IconButton(onClick = { activeHelpScreen = currentScreen }) {
                                Badge(
                                    containerColor = MaterialTheme.colorScheme.primary,
                                    contentColor = MaterialTheme.colorScheme.onPrimary
                                ) {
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
                // The bottom bar is hidden on auth screens, the ride and event-navigation screens,
                // the readers, and any route starting with "dispatches/editor". It is also hidden
                // while currentRoute is still null before the graph has a destination.
                VelnoVanBottomBar(navController = navController)
            }
        },
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding), contentAlignment = Alignment.TopStart) {
            NavHost(
                navController = navController,
                startDestination = startDestination,
                modifier = Modifier.fillMaxSize(),
            ) {
                composable(Screen.Login.route) {
                    LoginScreen(
                        viewModel = loginViewModel,
                        onLoginSuccess = {
                            navController.navigate(Screen.Home.route) {
                                // Login is removed when Home opens, so Back from Home does not
                                // return to the login form.
                                popUpTo(Screen.Login.route) { inclusive = true }
                            }
                        },
                    )
                }

                // Dispatch fields are URL-encoded before going into the route, so '/', '?' or '&'
                // in the text cannot split route segments. For example, "Ruta 1/2" becomes
                // "Ruta+1%2F2". The date goes in unencoded. The same encoding block is repeated
                // for Profile and TransmissionsFeed and must stay in step with the decoding in
                // DispatchReader.
                composable(Screen.Home.route) {
                    HomeScreen(
                        onNavigateToTab = { route ->
                            navController.navigate(route) {
                                // Popping to Home, not inclusive, keeps Home at the bottom of the
                                // stack and drops whatever tab was above it. launchSingleTop
                                // avoids stacking a second copy when that tab is already on top.
                                popUpTo(Screen.Home.route)
                                launchSingleTop = true
                            }
                        },
                        onSelectDispatch = { title, content, date, slug, emoji, tag ->
                            val encodedTitle = java.net.URLEncoder.encode(title, "UTF-8")
                            val encodedBody = java.net.URLEncoder.encode(content, "UTF-8")
                            val encodedSlug = java.net.URLEncoder.encode(slug, "UTF-8")
                            val encodedEmoji = java.net.URLEncoder.encode(emoji, "UTF-8")
                            val encodedTag = java.net.URLEncoder.encode(tag, "UTF-8")
                            navController.navigate(Screen.DispatchReader.createRoute(encodedTitle, encodedBody, date, encodedSlug, encodedEmoji, encodedTag))
                        },
                    )
                }

                composable(Screen.Profile.route) {
                    val viewModel: com.velnovan.app.ui.screens.profile.ProfileViewModel =
                        hiltViewModel()
                    ProfileScreen(
                        viewModel = viewModel,
                        onLogout = {
                            navController.navigate(Screen.Login.route) {
                                // Popping to 0 inclusive empties the whole back stack. Back from
                                // Login then exits instead of returning to screens that required a
                                // session.
                                popUpTo(0) { inclusive = true }
                            }
                        },
                        onNavigateToEditProfile = {
                            navController.navigate(Screen.EditProfile.route)
                        },
                        onNavigateToDispatchReader = { title, content, date, slug, emoji, tag ->
                            val encodedTitle = java.net.URLEncoder.encode(title, "UTF-8")
                            val encodedBody = java.net.URLEncoder.encode(content, "UTF-8")
                            val encodedSlug = java.net.URLEncoder.encode(slug, "UTF-8")
                            val encodedEmoji = java.net.URLEncoder.encode(emoji, "UTF-8")
                            val encodedTag = java.net.URLEncoder.encode(tag, "UTF-8")
                            navController.navigate(Screen.DispatchReader.createRoute(encodedTitle, encodedBody, date, encodedSlug, encodedEmoji, encodedTag))
                        },
                    )
                }

                composable(Screen.EditProfile.route) {
                    val viewModel: com.velnovan.app.ui.screens.profile.EditProfileViewModel =
                        hiltViewModel()
                    EditProfileScreen(
                        viewModel = viewModel,
                        onNavigateBack = { navController.popBackStack() },
                    )
                }

                composable(Screen.Ride.route) {
                    val viewModel: com.velnovan.app.ui.screens.ride.RideViewModel =
                        hiltViewModel()
                    RideScreen(
                        viewModel = viewModel,
                        onSummaryReady = {
                            navController.navigate(Screen.History.route) {
                                // Ride is removed once the summary is ready, so Back from History
                                // does not reopen a finished ride.
                                popUpTo(Screen.Ride.route) { inclusive = true }
                            }
                        },
                    )
                }

                composable(Screen.History.route) {
                    val viewModel: com.velnovan.app.ui.screens.history.HistoryViewModel =
                        hiltViewModel()
                    HistoryScreen(viewModel = viewModel)
                }

                composable(Screen.Map.route) {
                    val viewModel: com.velnovan.app.ui.screens.map.MapViewModel = hiltViewModel()
                    MapScreen(viewModel = viewModel)
                }

                composable(Screen.Calendar.route) {
                    val viewModel: com.velnovan.app.ui.screens.calendar.CalendarViewModel =
                        hiltViewModel()
                    CalendarScreen(viewModel = viewModel)
                }

                composable(Screen.Events.route) {
                    val viewModel: com.velnovan.app.ui.screens.events.EventsViewModel =
                        hiltViewModel()
                    EventsScreen(
                        viewModel = viewModel,
                        onNavigateToNavigator = { matchId ->
                            navController.navigate(Screen.EventNavigator.createRoute(matchId))
                        },
                        onNavigateToDetails = { routeId ->
                            navController.navigate(Screen.RoadbookViewer.createRoute(routeId))
                        },
                        onNavigateToConfig = {
                            navController.navigate(Screen.EventConfig.route)
                        }
                    )
                }

                // Argument names here ("title", "content", "author_emoji", "tag_category",
                // "has_codspeed_embed") must match the placeholders in
                // Screen.DispatchReader.route. Missing values become empty strings, except
                // hasCodspeedEmbed, which is passed through as nullable. Slug and date are not
                // read by this destination.
                composable(Screen.DispatchReader.route) { backStackEntry ->
                    val title = java.net.URLDecoder.decode(backStackEntry.arguments?.getString("title")?:"", "UTF-8") ?: ""
                    val content = java.net.URLDecoder.decode(backStackEntry.arguments?.getString("content") ?: "", "UTF-8") ?: ""
                    val authorEmoji = java.net.URLDecoder.decode(backStackEntry.arguments?.getString("author_emoji") ?: "", "UTF-8") ?: ""
                    val tagCategory = java.net.URLDecoder.decode(backStackEntry.arguments?.getString("tag_category") ?: "", "UTF-8") ?: ""
                    val hasCodspeedEmbed = backStackEntry.arguments?.getString("has_codspeed_embed")
                    com.velnovan.app.ui.screens.home.DispatchReaderScreen(
                        title = title,
                        content = content,
                        authorEmoji = authorEmoji,
                        tagCategory = tagCategory,
                        hasCodspeedEmbed = hasCodspeedEmbed,
                        onNavigateBack = { navController.popBackStack() }
                    )
                }

                // Without a routeId nothing is drawn for this entry. The ViewModel is scoped to
                // this back stack entry, so each opened roadbook gets its own instance, and it is
                // cleared when the entry is popped.
                composable(Screen.RoadbookViewer.route) { backStackEntry ->
                    val routeId = backStackEntry.arguments?.getString("routeId") ?: return@composable
                    val viewModel: com.velnovan.app.ui.screens.events.RoadbookViewerViewModel =
                        hiltViewModel(backStackEntry)
                    RoadbookViewerScreen(
                        viewModel = viewModel,
                        routeId = routeId,
                        onNavigateBack = { navController.popBackStack() },
                        onNavigateToNavigator = { matchId ->
                            navController.navigate(Screen.EventNavigator.createRoute(matchId))
                        }
                    )
                }

                // Same rule as RoadbookViewer: no matchId means an empty destination, and the
                // ViewModel lives only as long as this entry.
                composable(Screen.EventNavigator.route) { backStackEntry ->
                    val matchId = backStackEntry.arguments?.getString("matchId") ?: return@composable
                    val viewModel: com.velnovan.app.ui.screens.events.navigator.EventNavigatorViewModel =
                        hiltViewModel(backStackEntry)
                    com.velnovan.app.ui.screens.events.navigator.EventNavigatorScreen(
                        viewModel = viewModel,
                        matchId = matchId,
                        onNavigateBack = { navController.popBackStack() }
                    )
                }

                composable(Screen.EventConfig.route) {
                    com.velnovan.app.ui.screens.events.EventConfigScreen(
                        onNavigateBack = { navController.popBackStack() }
                    )
                }

                composable(Screen.TransmissionsFeed.route) {
                    val viewModel: com.velnovan.app.ui.screens.home.TransmissionsViewModel =
                        hiltViewModel()
                    com.velnovan.app.ui.screens.home.TransmissionsFeedScreen(
                        viewModel = viewModel,
                        onSelectDispatch = { title, content, date, slug, emoji, tag ->
                            val encodedTitle = java.net.URLEncoder.encode(title, "UTF-8")
                            val encodedBody = java.net.URLEncoder.encode(content, "UTF-8")
                            val encodedSlug = java.net.URLEncoder.encode(slug, "UTF-8")
                            val encodedEmoji = java.net.URLEncoder.encode(emoji, "UTF-8")
                            val encodedTag = java.net.URLEncoder.encode(tag, "UTF-8")
                            navController.navigate(Screen.DispatchReader.createRoute(encodedTitle, encodedBody, date, encodedSlug, encodedEmoji, encodedTag))
                        },
                        onNavigateBack = { navController.popBackStack() }
                    )
                }

            }

            // Diálogo de ayuda de la pantalla seleccionada con el botón '?'
            if (activeHelpScreen != null) {
                // Screens without an entry fall back to the plain "Ayuda" title and an empty body.
                val screen = activeHelpScreen!!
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
