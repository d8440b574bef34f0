/*
 * Builds MapLibre location component options with default settings for a context.
 */
package com.velnovan.app.scratch

import android.content.Context
import org.maplibre.android.location.LocationComponentOptions

fun testOptions(context: Context) {
    LocationComponentOptions.builder(context).build()
}
