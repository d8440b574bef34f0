package com.velnovan.app.scratch

import android.content.Context
import android.graphics.drawable.ColorDrawable
import org.maplibre.android.location.LocationComponentOptions

/**
 * Builds default location-component options for the context, then discards the result.
 */
fun testOptions(context: Context) {
    val s = ColorDrawable(android.graphics.Color.RED)
    val builder = LocationComponentOptions.builder(context)
    builder.build()
}
