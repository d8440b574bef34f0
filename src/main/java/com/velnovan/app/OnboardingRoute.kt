/*
 * Shows the onboarding map screen and turns each of its three choices into navigation, each first
 * marking onboarding done on the Hilt view model. Downloading Iberia also gets the map download
 * manager from the application's Hilt entry point. It then starts the download in the supplied
 * coroutine scope and pops back without waiting for the download.
 */
package com.velnovan.app

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen
import com.velnovan.app.ui.screens.HomeViewModel
import com.velnovan.app.ui.screens.offline.OnboardingMapScreen
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OnboardingRoute(
    private val context: Context,
    private val scope: CoroutineScope,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val onboardingVm: HomeViewModel = hiltViewModel()
        // In the download action, popBackStack runs right after launch, before the download call
        // returns.
        OnboardingMapScreen(
            onDownloadIberia = {
                onboardingVm.markOnboardingDone()
                val appContext = context.applicationContext
                val entryPoint = EntryPointAccessors.fromApplication(
                    appContext,
                    SettingsRepositoryEntryPoint::class.java
                )
                val mapDownloadManager = entryPoint.mapDownloadManager()
                scope.launch {
                    try {
                        // The token is read inside the coroutine, and the download starts even
                        // when no access token is stored.
                        val token = com.velnovan.app.core.auth.TokenManager(context.applicationContext).getAccessToken()
                        mapDownloadManager.startDownload(
                            url = "https://tiles.mapsource.example/data/iberia.pmtiles",
                            token = token ?: ""
                        )
                    } catch (e: Exception) {
                        // An exception from reading the token or starting the download is printed
                        // here and goes no further than this coroutine.
                        e.printStackTrace()
                    }
                }
                navController.popBackStack()
            },
            onPickRegion = {
                onboardingVm.markOnboardingDone()
                navController.navigate(Screen.RegionSelector.route)
            },
            onSkip = {
                onboardingVm.markOnboardingDone()
                navController.popBackStack()
            }
        )
    }
}
