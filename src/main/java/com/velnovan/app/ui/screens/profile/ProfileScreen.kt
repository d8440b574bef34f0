/*
 * Renders the profile screen from the view model's UI state. It shows a spinner while loading, the
 * loaded profile with a four-page tab pager, or an error message with a retry button. The selected
 * tab index lives in the view model. Tab taps write it there, one effect scrolls the pager to it,
 * and a second effect reports each page the pager settles on back to the view model, so the tab
 * row and the pager both follow that single index. An edit dialog is drawn over the content when
 * the state asks for it and a profile exists, and all navigation goes through the callbacks passed
 * in.
 */
package com.velnovan.app.ui.screens.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velnovan.app.R
import com.velnovan.app.ui.screens.profile.components.EditProfileDialog
import com.velnovan.app.ui.screens.profile.tabs.BadgesTab
import com.velnovan.app.ui.screens.profile.tabs.FriendsTab
import com.velnovan.app.ui.screens.profile.tabs.PassportTab
import com.velnovan.app.ui.screens.profile.tabs.StatsTab

/**
 * The view model defaults to the Hilt-provided instance. onNavigateToEmailVerification defaults to
 * a no-op, so if a caller leaves it out, tapping the verification banner does nothing.
 */
@Composable
fun ProfileScreen(
    viewModel: ProfileViewModel = hiltViewModel(),
    onLogout: () -> Unit,
    onNavigateToScanner: () -> Unit,
    onNavigateToEditProfile: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToEmailVerification: () -> Unit = {}
) {
    // Each new state emission triggers recomposition, and every branch below reads from this one
    // snapshot.
    val uiState by viewModel.uiState.collectAsState()

    // initialPage is read only when the pager state is first remembered, so later index changes
    // reach the pager only through the effect below. The page count of 4 must match the four tabs
    // and the four branches of the page `when`.
    val pagerState = rememberPagerState(
        initialPage = uiState.selectedTabIndex,
        pageCount = { 4 }
    )

    // Sincronizar el Pager con el TabRow cuando cambia el índice (ej. carga inicial o seleccion manual)
    LaunchedEffect(uiState.selectedTabIndex) {
        // Because the effect is keyed on the index, a new index cancels any scroll animation still
        // running and starts a fresh one. When the change came from a swipe, the pager is already
        // on that page.
        pagerState.animateScrollToPage(uiState.selectedTabIndex)
    }

    // Sincronizar el Tab seleccionado cuando el usuario desliza manualmente el Pager
    LaunchedEffect(pagerState.settledPage) {
        // This also runs on the first composition, so the pager's starting page is always reported
        // back to the view model. Only settled pages count, so the pages an animation passes over
        // are not reported.
        viewModel.onTabSelected(pagerState.settledPage)
    }

    // Reading the profile once into a local lets the null checks below smart-cast it, and it keeps
    // the dialog, the FAB and the content on the same value.
    val userProfile = uiState.userProfile

    // Diálogo de edición del perfil
    if (uiState.showEditDialog && userProfile != null) {
        // The dialog is closed from the completion callback handed to updateProfile, not right
        // after updateProfile is called, so it stays open until the view model runs that callback.
        EditProfileDialog(
            currentIdentity = userProfile.rawIdentity,
            onDismiss = { viewModel.onEditDialogDismiss(saved = true) },
            onSave = { bio, location, avatar, tracking ->
                viewModel.updateProfile(bio, location, avatar, tracking) {
                    viewModel.onEditDialogDismiss(saved = true)
                }
            }
        )
    }

    Scaffold(
        // FAB solo en el tab Pasaporte (índice 0)
        floatingActionButton = {
            if (uiState.selectedTabIndex == 0 && userProfile != null) {
                // The FAB navigates away through onNavigateToEditProfile and does not open the
                // dialog above. It checks the view model's index, so during a swipe it appears or
                // disappears only after the page settles and has been reported.
                FloatingActionButton(
                    onClick = onNavigateToEditProfile,
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary
                ) {
                    Icon(Icons.Default.Edit, contentDescription = "Editar perfil")
                }
            }
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // Loading takes precedence over everything else: while isLoading is true, the spinner
            // replaces the content even if a profile is already held.
            if (uiState.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = MaterialTheme.colorScheme.primary
                )
            } else if (userProfile != null) {
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Banner de verificación de email — visible solo si no ha sido verificado
                    val isVerified = userProfile.rawIdentity.profile?.isEmailVerified == true
                    // Comparing with `== true` treats a missing profile or a null flag as
                    // unverified, so the banner also shows when rawIdentity.profile is null.
                    if (!isVerified) {
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            color = MaterialTheme.colorScheme.errorContainer
                        ) {
                            TextButton(
                                onClick = onNavigateToEmailVerification,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp, vertical = 6.dp)
                            ) {
                                Text(
                                    text = "⚠️ Tu email no está verificado. Toca para verificarlo.",
                                    style = MaterialTheme.typography.labelMedium
                                )
                            }
                        }
                    }

                    // Pestañas superiores (Passport, Badges, Statistics, Friends)
                    TabRow(
                        selectedTabIndex = uiState.selectedTabIndex,
                        containerColor = MaterialTheme.colorScheme.background,
                        contentColor = MaterialTheme.colorScheme.onBackground,
                        indicator = { tabPositions ->
                            TabRowDefaults.SecondaryIndicator(
                                modifier = Modifier.tabIndicatorOffset(tabPositions[uiState.selectedTabIndex]),
                                color = MaterialTheme.colorScheme.primary
                            )
                        }
                    ) {
                        // A tap only updates the view model. The pager then follows through the
                        // index effect, and the tab row indicator is placed from the same index.
                        Tab(
                            selected = uiState.selectedTabIndex == 0,
                            onClick = { viewModel.onTabSelected(0) },
                            selectedContentColor = MaterialTheme.colorScheme.primary,
                            unselectedContentColor = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f)
                        ) {
                            Text(text = stringResource(R.string.profile_tabs_passport))
                        }
                        Tab(
                            selected = uiState.selectedTabIndex == 1,
                            onClick = { viewModel.onTabSelected(1) },
                            selectedContentColor = MaterialTheme.colorScheme.primary,
                            unselectedContentColor = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f)
                        ) {
                            Text(text = stringResource(R.string.profile_tabs_garage))
                        }
                        Tab(
                            selected = uiState.selectedTabIndex == 2,
                            onClick = { viewModel.onTabSelected(2) },
                            selectedContentColor = MaterialTheme.colorScheme.primary,
                            unselectedContentColor = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f)
                        ) {
                            Text(text = stringResource(R.string.activity_tabs_stats))
                        }
                        Tab(
                            selected = uiState.selectedTabIndex == 3,
                            onClick = { viewModel.onTabSelected(3) },
                            selectedContentColor = MaterialTheme.colorScheme.primary,
                            unselectedContentColor = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f)
                        ) {
                            Text(text = stringResource(R.string.profile_tabs_friends))
                        }
                    }

                    // Contenido horizontal (HorizontalPager)
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize()
                    ) { page ->
                        when (page) {
                            // Page numbers map to the tabs in the same order, so tab i shows page
                            // i. With a page count of 4, no page falls outside these four
                            // branches.
                            0 -> PassportTab(userProfile)
                            1 -> BadgesTab(userProfile.badges)
                            2 -> StatsTab(userProfile)
                            // Adding a friend leaves the screen for the scanner, while removal is
                            // handed straight to the view model through a function reference.
                            3 -> FriendsTab(
                                friends = userProfile.friends,
                                onAddFriend = onNavigateToScanner,
                                onRemoveFriend = viewModel::removeFriend
                            )
                        }
                    }
                }
            } else {
                // Estado de error o carga inicial fallida
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The view model's error text is shown when present. When it is null, for
                    // example when loading ended with no profile and no error set, the generic
                    // common_error string is shown instead.
                    Text(
                        text = uiState.error ?: stringResource(R.string.common_error),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // Retry calls loadProfileData again. This branch is reached whenever the state
                    // is not loading and no profile is held.
                    Button(onClick = { viewModel.loadProfileData() }) {
                        Text(text = stringResource(R.string.common_retry))
                    }
                }
            }
        }
    }
}
