/*
 * Lists the app's screens as single objects of a sealed class, each joining a route string, a
 * title string resource and a Material icon. Because the class is sealed, every subtype is
 * declared right here and a `when` over Screen can cover all of them. Titles and icons repeat
 * across many entries, so only the route string differs for every screen. Some routes carry a name
 * in braces, which marks a placeholder rather than literal text.
 */
package com.velnovan.app.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.ui.graphics.vector.ImageVector
import com.velnovan.app.R

/**
 * All three values are fixed in each object's constructor call and never change; adding a screen
 * means adding one more object with a route not already used here.
 */
sealed class Screen(
    val route: String,
    val titleResId: Int,
    val icon: ImageVector,
) {
    /**
     * Login reuses Home's title resource and icon, so anything that shows only the title and icon
     * looks the same for both screens.
     */
    object Login : Screen(
        route = "login",
        titleResId = R.string.home_mainmenu,
        icon = Icons.Filled.Home,
    )

    object Home : Screen(
        route = "home",
        titleResId = R.string.home_mainmenu,
        icon = Icons.Filled.Home,
    )

    /**
     * The query part, braces included, belongs to the route string itself; referenceTrackId is the
     * one placeholder and sits after the question mark.
     */
    object Ride : Screen(
        // Ride screen accepts an optional referenceTrackId
        route = "ride?referenceTrackId={referenceTrackId}",
        titleResId = R.string.home_buttons_ride,
        icon = Icons.Filled.PlayArrow,
    )

    /**
     * History and TrackDetail share the same title resource and Timeline icon.
     */
    object History : Screen(
        route = "history",
        titleResId = R.string.home_buttons_activitytitle,
        icon = Icons.Filled.Timeline,
    )

    /**
     * The route has one path placeholder, trackId, after the literal prefix track_detail/.
     */
    object TrackDetail : Screen(
        route = "track_detail/{trackId}",
        titleResId = R.string.home_buttons_activitytitle,
        icon = Icons.Filled.Timeline,
    )

    // Map Lab
    object MapLab : Screen(
        route = "map_lab",
        titleResId = R.string.map_lab_title,
        icon = Icons.Filled.Build,
    )

    // Map screen
    object Map : Screen(
        route = "map",
        titleResId = R.string.map_title,
        icon = Icons.Filled.LocationOn,
    )

    // Events list
    object Events : Screen(
        route = "events",
        titleResId = R.string.events_title,
        icon = Icons.Filled.Star,
    )

    // Event configuration
    object EventConfig : Screen(
        route = "event_config",
        titleResId = R.string.events_title,
        icon = Icons.Filled.Star,
    )

    // Event navigator for a specific event
    object EventNavigator : Screen(
        route = "event_navigator/{eventId}",
        titleResId = R.string.events_title,
        icon = Icons.Filled.Star,
    )

    /**
     * Settings uses the Build icon, as do MapLab, the admin screens and SystemEvents.
     */
    object Settings : Screen(
        route = "settings",
        titleResId = R.string.home_buttons_settings,
        icon = Icons.Filled.Build,
    )

    object BaseCamp : Screen(
        route = "basecamp",
        titleResId = R.string.home_buttons_basecamptitle,
        icon = Icons.Filled.Info,
    )

    /**
     * The route has one path placeholder, topic; its title and icon match BaseCamp.
     */
    object BaseCampDetail : Screen(
        route = "basecamp_detail/{topic}",
        titleResId = R.string.home_buttons_basecamptitle,
        icon = Icons.Filled.Info,
    )

    /**
     * The profile title resource is also used by EmailVerification, PasswordReset, EditProfile and
     * Scanner.
     */
    object Profile : Screen(
        route = "profile",
        titleResId = R.string.home_buttons_profile,
        icon = Icons.Filled.Person,
    )

    /**
     * EmailVerification, PasswordReset and EditProfile all use the Edit icon.
     */
    object EmailVerification : Screen(
        route = "email_verification",
        titleResId = R.string.home_buttons_profile,
        icon = Icons.Filled.Edit,
    )

    object PasswordReset : Screen(
        route = "password_reset",
        titleResId = R.string.home_buttons_profile,
        icon = Icons.Filled.Edit,
    )

    // Edit own profile
    object EditProfile : Screen(
        route = "profile/edit",
        titleResId = R.string.home_buttons_profile,
        icon = Icons.Filled.Edit,
    )

    /**
     * Each admin screen, like SystemEvents, borrows the settings title resource and the Build
     * icon.
     */
    object AdminDashboard : Screen(
        route = "admin_dashboard",
        titleResId = R.string.home_buttons_settings,
        icon = Icons.Filled.Build,
    )

    object AdminUsers : Screen(
        route = "admin_users",
        titleResId = R.string.home_buttons_settings,
        icon = Icons.Filled.Build,
    )

    object AdminAnnouncements : Screen(
        route = "admin_announcements",
        titleResId = R.string.home_buttons_settings,
        icon = Icons.Filled.Build,
    )

    // Admin: Copilot test
    object AdminCopilotTest : Screen(
        route = "admin_copilot_test",
        titleResId = R.string.home_buttons_settings,
        icon = Icons.Filled.Build,
    )

    /**
     * Scanner pairs the profile title with the Info icon.
     */
    object Scanner : Screen(
        route = "scanner",
        titleResId = R.string.home_buttons_profile,
        icon = Icons.Filled.Info,
    )

    // Transmissions feed
    object TransmissionsFeed : Screen(
        route = "dispatches",
        titleResId = R.string.dispatch_feed_title,
        icon = Icons.Filled.Timeline,
    )

    /**
     * TransmissionsFeed, DispatchReader and DispatchEditor all have routes starting with
     * dispatches; the reader puts slug in the path, while the editor puts it after a question
     * mark.
     */
    object DispatchReader : Screen(
        route = "dispatches/{slug}",
        titleResId = R.string.dispatch_reader_title,
        icon = Icons.Filled.Info,
    )

    // Dispatch editor with an optional `slug` argument.
    object DispatchEditor : Screen(
        route = "dispatches/editor?slug={slug}",
        titleResId = R.string.dispatch_editor_title,
        icon = Icons.Filled.Edit,
    )

    // Admin: System event log
    object SystemEvents : Screen(
        route = "system_events",
        titleResId = R.string.home_buttons_settings,
        icon = Icons.Filled.Build,
    )

    /**
     * The title resource here is used by no other screen.
     */
    object OnboardingMap : Screen(
        route = "onboarding_map",
        titleResId = R.string.onboarding_map_title,
        icon = Icons.Filled.Info,
    )

    // Standalone region selector screen
    object RegionSelector : Screen(
        route = "region_selector",
        titleResId = R.string.map_lab_title,
        icon = Icons.Filled.LocationOn,
    )

    // Roadbook viewer
    object RoadbookViewer : Screen(
        route = "roadbook_viewer",
        titleResId = R.string.home_buttons_ride,
        icon = Icons.Filled.PlayArrow,
    )
}
