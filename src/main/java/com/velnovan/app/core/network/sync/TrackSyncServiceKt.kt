package com.velnovan.app.core.network.sync

/**
 * Private, so the tag is visible only within this file.
 */
private const val TAG = "TrackSyncService"
