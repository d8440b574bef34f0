/*
 * Application class that Robolectric runs for the tests, so the app's own startup runs against a
 * WorkManager built for tests.
 */
package com.velnovan.app

import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper

/**
 * Robolectric starts `Test<ApplicationClass>` instead of the manifest's application when it exists. No content
 * provider initializes WorkManager under Robolectric, and VelnoVanApp.onCreate schedules the track sync: a test
 * WorkManager is installed first.
 */
class TestVelnoVanApp : VelnoVanApp() {
    override fun onCreate() {
        // SynchronousExecutor makes WorkManager run its internal tasks on the calling thread
        // instead of a background pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            this,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build(),
        )
        super.onCreate()
    }
}
