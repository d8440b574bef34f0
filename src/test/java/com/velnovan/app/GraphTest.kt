/*
 * Checks that the application builds its Hilt graph. The settings repository reached through an
 * entry point must be the very instance AppTestSupport uses. ViewModels made by the activity's
 * ViewModelProvider must see its changes to language and onboarding. The auth repository held by
 * LoginViewModel must then see a later sign-in.
 */
package com.velnovan.app

import androidx.lifecycle.ViewModelProvider
import com.velnovan.app.core.data.repository.AuthRepository
import com.velnovan.app.ui.screens.HomeViewModel
import com.velnovan.app.ui.screens.auth.LoginViewModel
import dagger.hilt.android.EntryPointAccessors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GraphTest {
    @Test
    fun theAppBuildsItsGraphAndHiltsFactoryMakesTheViewModels() {
        val app = AppTestSupport.context as VelnoVanApp
        val settings = EntryPointAccessors.fromApplication(app, SettingsRepositoryEntryPoint::class.java).settingsRepository()
        assertSame(settings, AppTestSupport.settings)
        AppTestSupport.pastFirstStart()

        lateinit var auth: AuthRepository
        // The ViewModels are built inside onActivity. auth is kept outside the block so login
        // state can be checked after it.
        AppTestSupport.launch().onActivity { activity ->
            val login = ViewModelProvider(activity)[LoginViewModel::class.java]
            auth = login.authRepository
            settings.setLanguage("en")
            assertEquals("en", login.currentLanguage.value)

            assertFalse(settings.offlineOnboardingDone.value)
            ViewModelProvider(activity)[HomeViewModel::class.java].markOnboardingDone()
            assertTrue(settings.offlineOnboardingDone.value)
        }
        // It reads false before signIn and true after, through the same repository instance.
        assertFalse(auth.isLoggedIn())
        AppTestSupport.signIn("rita_g1")
        assertTrue(auth.isLoggedIn())
    }
}
