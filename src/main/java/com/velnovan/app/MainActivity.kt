package com.velnovan.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.velnovan.app.core.copilot.InfamousCopilot
import com.velnovan.app.core.permissions.RequestAllPermissions
import com.velnovan.app.ui.screens.SplashScreen
import com.velnovan.app.ui.screens.auth.LoginViewModel
import com.velnovan.app.ui.theme.VelnoVanNativeTheme
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import javax.inject.Inject
import org.osmdroid.config.Configuration

@AndroidEntryPoint
class MainActivity : ComponentActivity() {

    @Inject
    lateinit var infamousCopilot: InfamousCopilot

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Configure the osmdroid user agent and on-disk tile cache
        Configuration.getInstance().userAgentValue = "com.velnovan.app"
        // Failures only print a trace. Settings applied before the failure stay, and the rest keep
        // osmdroid defaults.
        try {
            val osmBase = File(getExternalFilesDir(null), "osmdroid")
            if (!osmBase.exists()) osmBase.mkdirs()
            Configuration.getInstance().osmdroidBasePath = osmBase
            Configuration.getInstance().osmdroidTileCache = File(osmBase, "tiles")
            // 600 * 1024 * 1024L is 629,145,600 bytes; once the tile cache grows past this,
            // osmdroid trims it back to the 524,288,000 bytes set below.
            Configuration.getInstance().tileFileSystemCacheMaxBytes = 600 * 1024 * 1024L
            Configuration.getInstance().tileFileSystemCacheTrimBytes = 500 * 1024 * 1024L
            Configuration.getInstance().isMapViewHardwareAccelerated = true
            Configuration.getInstance().tileDownloadThreads = 4
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setContent {
            var showSplash by remember { mutableStateOf(true) }

            // Get the current theme preference
            val context = LocalContext.current
            // remember keeps one lookup across recompositions. The entry point is used because
            // composables cannot receive injected fields.
            val settingsRepository = remember {
                EntryPointAccessors.fromApplication(context.applicationContext, SettingsRepositoryEntryPoint::class.java)
                    .settingsRepository()
            }
            val currentTheme by settingsRepository.theme.collectAsState()

            VelnoVanNativeTheme(theme = currentTheme) {
                // Request all required permissions when app starts
                RequestAllPermissions { }

                val loginViewModel: LoginViewModel = hiltViewModel()

                if (showSplash) {
                    SplashScreen(
                        onTimeout = { showSplash = false }
                    )
                } else {
                    // Start stationary monitoring once the splash screen is gone
                    LaunchedEffect(Unit) {
                        // Keyed on Unit, this runs once each time the else branch enters
                        // composition. Activity recreation resets showSplash, so it runs again
                        // after the splash.
                        infamousCopilot.startStationaryMonitor()
                    }
                    MainScreen(authRepository = loginViewModel.authRepository)
                }
            }
        }
    }



    /**
     * onStart and onStop always come in pairs, including when the activity is recreated for a
     * configuration change.
     */
    override fun onStart() {
        super.onStart()
        // App is now visible
        infamousCopilot.onAppOpened()
    }
    
    override fun onStop() {
        super.onStop()
        // App is no longer visible
        infamousCopilot.onAppClosed()
    }
}
