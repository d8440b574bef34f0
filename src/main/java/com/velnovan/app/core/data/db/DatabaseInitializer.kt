/*
 * Seeds the speed_cameras table once from a bundled JSON asset, all on the IO dispatcher. It
 * checks the row count, parses every array element into a SpeedCameraEntity, then inserts the
 * entities in batches. Any exception is logged and swallowed, so callers never see a failure.
 */
package com.velnovan.app.core.data.db

import android.content.Context
import android.util.Log

import com.velnovan.app.core.data.db.dao.SpeedCameraDao
import com.velnovan.app.core.data.db.entities.SpeedCameraEntity

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray

object DatabaseInitializer {

    suspend fun initializeSpeedCameras(context: Context, speedCameraDao: SpeedCameraDao): Unit = withContext(Dispatchers.IO) {
        try {
            val currentCount = speedCameraDao.getCount()
            // Any existing row skips seeding, so calling this on every start only costs a count
            // query.
            if (currentCount > 0) {
                Log.d("DatabaseInitializer", "Speed camera table already populated ($currentCount cameras). Skipping initialization.")
                return@withContext
            }

            Log.d("DatabaseInitializer", "Initializing speed cameras database from asset...")
            val startTime = System.currentTimeMillis()

            val inputStream = context.assets.open("speed_cameras.json")
            val reader = BufferedReader(InputStreamReader(inputStream))
            // use closes the reader, and with it the asset stream, even if reading throws.
            val jsonString = reader.use { it.readText() }

            val jsonArray = JSONArray(jsonString)
            val camerasList = mutableListOf<SpeedCameraEntity>()

            for (i in 0 until jsonArray.length()) {
                // getLong, getDouble and getString throw when a required key is absent, which
                // sends the whole run into the catch below. Optional fields go through isNull, so
                // a missing or JSON-null value becomes a Kotlin null.
                val obj = jsonArray.getJSONObject(i)
                val camera = SpeedCameraEntity(
                    id = obj.getLong("id"),
                    latitude = obj.getDouble("lat"),
                    longitude = obj.getDouble("lon"),
                    type = obj.getString("type"),
                    speedLimit = if (obj.isNull("speed_limit")) null else obj.getInt("speed_limit"),
                    road = if (obj.isNull("road")) null else obj.getString("road"),
                    direction = if (obj.isNull("direction")) null else obj.getDouble("direction")
                )
                camerasList.add(camera)
            }

            // Insert in chunks
            val chunkSize = 500
            for (i in 0 until camerasList.size step chunkSize) {
                // For example, 1,234 cameras give batches 0–500, 500–1000 and 1000–1234, and min
                // keeps the last end within the list.
                val end = Math.min(i + chunkSize, camerasList.size)
                speedCameraDao.insertAll(camerasList.subList(i, end))
            }

            val duration = System.currentTimeMillis() - startTime
            Log.d("DatabaseInitializer", "Successfully populated ${camerasList.size} speed cameras in ${duration}ms.")
        } catch (e: Exception) {
            Log.e("DatabaseInitializer", "Error populating speed cameras database: ${e.message}", e)
        }
    }
}
