package com.velnovan.app.core.domain.location

/**
 * Units differ between constants. MAX_SPEED_KMH is in km/h, while STATIONARY_SPEED_THRESHOLD is in
 * m/s because it is compared directly with Location.speed.
 */
object MapConfig {

    /**
     * Konfiguracja filtrów GPS
     */
    object GpsFilters {
        // Maksymalny dopuszczalny błąd dokładności (metry)
        const val MAX_ACCURACY = 50.0f
        
        // Maksymalna prędkość (km/h) - filtr "impossible speed"
        const val MAX_SPEED_KMH = 200.0f
        
        // Minimalny ruch przy postoju (metry)
        const val MIN_MOVEMENT_STATIONARY = 1.5f
        
        // Prędkość progowa dla detekcji stania (m/s)
        const val STATIONARY_SPEED_THRESHOLD = 0.5f
        
        // Minimalny ruch dla aktualizacji kamery (metry)
        const val MIN_CAMERA_UPDATE_DISTANCE = 1.2f
        
        // Minimalna zmiana heading dla aktualizacji kamery (stopnie)
        const val MIN_CAMERA_UPDATE_HEADING = 3.0f
    }

    /**
     * Konfiguracja wygładzania (smoothing)
     */
    object SmoothingConfig {
        // Współczynniki wygładzania pozycji (alpha) i progi prędkości
        val POSITION_ALPHAS = Triple(0.15f, 0.3f, 0.6f)
        val SPEED_THRESHOLDS = Pair(10.0f, 50.0f) // threshold low, high (km/h)
        
        val HEADING_ALPHAS = Triple(0.15f, 0.3f, 0.5f)
        val HEADING_SPEED_THRESHOLDS = Pair(5.0f, 15.0f)
        
        // Progowe wartości prędkości dla fuzji heading (km/h)
        const val GPS_HEADING_THRESHOLD = 10.0f
        /**
         * fuseHeading uses only the upper and lower thresholds. From 5 up to 12 km/h, the compass
         * still wins when available.
         */
        const val GPS_HEADING_UPPER_THRESHOLD = 12.0f
        const val GPS_HEADING_LOWER_THRESHOLD = 5.0f
    }

    /**
     * Konfiguracja śledzenia
     */
    object TrackConfig {
        // Interwały aktualizacji GPS
        const val UPDATE_INTERVAL = 1000L // ms
        /**
         * Shares the 1.5 m stationary-drift threshold, so changing one changes both.
         */
        const val DISTANCE_INTERVAL = MapConfig.GpsFilters.MIN_MOVEMENT_STATIONARY
    }
}
