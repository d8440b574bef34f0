/*
 * Exports one track as a GPX file and opens a share chooser for it. The track comes from the
 * current-track state, and its points come from the map keyed by track id; if either is missing, a
 * toast is shown instead. Otherwise a coroutine writes the XML into the cache folder, shares it
 * through a FileProvider URI, and then runs badge checks.
 */
package com.velnovan.app.ui.screens

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.core.content.FileProvider
import com.velnovan.app.core.data.db.entities.TrackEntity
import com.velnovan.app.core.data.db.entities.TrackPointEntity
import com.velnovan.app.core.data.repository.BadgeRepository
import com.velnovan.app.core.util.GpxExporter
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Export Track GPX click handler.
 *
 * Generates GPX XML, saves to cache, and invokes share Intent.
 */
internal class ExportTrackGpxAction(
    private val trackPoints: SnapshotStateMap<Long, List<TrackPointEntity>>,
    private val trackId: Long,
    private val scope: CoroutineScope,
    private val context: Context,
    private val currentTrack: MutableState<TrackEntity?>,
    private val badgeRepository: BadgeRepository
) : () -> Unit {
    override fun invoke() {
        val track = currentTrack.value
        val points = trackPoints[trackId]

        // A null track, a missing map entry or an empty point list all stop here, so the exporter
        // never receives empty input.
        if (track == null || points.isNullOrEmpty()) {
            Toast.makeText(context, "No tracking data available to export", Toast.LENGTH_SHORT).show()
            return
        }

        scope.launch {
            try {
                // Generate GPX content
                val gpxContent = GpxExporter.export(track, points)

                // Define safe cache directory under "tracks"
                val cacheDir = File(context.cacheDir, "tracks")
                // The result of mkdirs is ignored; if the folder really can't be made, the failure
                // shows up when the stream opens.
                cacheDir.mkdirs()

                // Create a sanitized file name
                val safeTrackName = track.name.replace(Regex("[^a-zA-Z0-9.-]"), "_")
                // Every character other than letters, digits, dot and hyphen becomes an
                // underscore, so "Ride #1" gives Ride__1; track_<id> is used only for an empty
                // name.
                val fileName = if (safeTrackName.isEmpty()) "track_$trackId" else safeTrackName
                // Tracks whose cleaned names match write to the same file, and each export
                // overwrites it.
                val gpxFile = File(cacheDir, "$fileName.gpx")

                // Write GPX XML content to the local cache file
                FileOutputStream(gpxFile).use { fos ->
                    fos.write(gpxContent.toByteArray(Charsets.UTF_8))
                }

                // Retrieve secure content URI using FileProvider
                val authority = "${context.packageName}.fileprovider"
                val gpxUri = FileProvider.getUriForFile(context, authority, gpxFile)

                // Build share Intent
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "application/gpx+xml"
                    putExtra(Intent.EXTRA_STREAM, gpxUri)
                    putExtra(Intent.EXTRA_SUBJECT, "VelnoVan GPX: ${track.name}")
                    // This grant lets the receiving app read the cache file through the content
                    // URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                val chooser = Intent.createChooser(shareIntent, "Share GPX Route")
                // NEW_TASK is needed because the context may not be an activity.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(chooser)
                // Badge checks run in a child coroutine after the chooser starts, so this try does
                // not catch their failures.
                launch { checkBadges(badgeRepository) }
            } catch (e: Exception) {
                // A failure in generating, writing, URI lookup or launching is reported as a long
                // toast with the exception message.
                e.printStackTrace()
                Toast.makeText(context, "Error exporting GPX: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
            }
        }
    }
}
