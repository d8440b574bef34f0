/*
 * Builds the list of map styles from the JSON files in the app's assets "styles" folder, one
 * MapStyle per .json file, in the order the listing returns them. The id is the file name without
 * its extension. Known ids get a fixed display name and icon. Any other id gets itself with the
 * first letter capitalized and the generic Layers icon. If listing throws an IOException, the
 * styles collected so far are still returned, which may be an empty list.
 */
package com.velnovan.app.core.map

import android.content.Context
import android.util.Log
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Contrast
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.FormatPaint
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Satellite
import androidx.compose.material.icons.filled.Terrain
import androidx.compose.ui.graphics.vector.ImageVector
import java.io.IOException

class MapStyleManager(private val context: Context) {

    fun getAvailableStyles(): List<MapStyle> {
        val styles = mutableListOf<MapStyle>()
        try {
            // A null listing is treated as an empty folder.
            val files = context.assets.list("styles") ?: emptyArray()
            Log.d("MapStyleManager", "Scanning styles folder, found ${files.size} files")
            files.forEach { fileName ->
                Log.d("MapStyleManager", "Found style file: $fileName")
                // The suffix check is case-sensitive, so a file ending in ".JSON" is skipped.
                if (fileName.endsWith(".json")) {
                    // For example, "moto_xl.json" gives id "moto_xl", name "VelnoVan Moto (XL)"
                    // and asset path "styles/moto_xl.json".
                    val id = fileName.removeSuffix(".json")
                    // Matching uses the lowercased id, so "Moto.json" still gets "VelnoVan Moto"
                    // while the id keeps its original case.
                    val name = when (id.lowercase()) {
                        "moto" -> "VelnoVan Moto"
                        "moto_xl" -> "VelnoVan Moto (XL)"
                        "standard" -> "Standard Map"
                        "osm" -> "OpenStreetMap (Standard)"
                        "osm_xl" -> "OpenStreetMap (XL)"
                        "lcd" -> "LCD Mono (High Contrast)"
                        "toner" -> "Toner (B&W High Contrast)"
                        else -> id.replaceFirstChar { it.uppercase() }
                    }
                    // "dark", "satellite" and "terrain" have icons here but no fixed names, so for
                    // example "dark" is shown as "Dark".
                    val icon: ImageVector = when (id.lowercase()) {
                        "dark" -> Icons.Default.DarkMode
                        "osm" -> Icons.Default.Map
                        "osm_xl" -> Icons.Default.Map
                        "satellite" -> Icons.Default.Satellite
                        "terrain" -> Icons.Default.Terrain
                        "lcd" -> Icons.Default.Contrast
                        "toner" -> Icons.Default.FormatPaint
                        "moto" -> Icons.Default.Palette
                        "moto_xl" -> Icons.Default.Palette
                        "standard" -> Icons.Default.Map
                        else -> Icons.Default.Layers
                    }
                    // The asset path is relative to the assets root, for example
                    // "styles/dark.json".
                    styles.add(MapStyle(id, name, "styles/$fileName", icon))
                }
            }
        } catch (e: IOException) {
            // The failure is only printed, and nothing is rethrown to the caller.
            e.printStackTrace()
        }
        return styles
    }
}
