/*
 * A row of the dispatches table, keyed by id; slug is a separate column the DAO uses for lookup,
 * delete and reaction updates.
 */
package com.velnovan.app.core.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * tags and reacciones are collection types, which Room stores only through registered type
 * converters.
 */
@Entity(tableName = "dispatches")
data class DispatchEntity(
    @PrimaryKey val id: Int,
    val title: String,
    val slug: String,
    val body: String,
    val coverImage: String?,
    val tags: List<String>,
    val readingTime: Int,
    val createdAt: String,
    val updatedAt: String,
    val publishedAt: String?,
    val status: String? = null,
    val authorName: String? = null,
    val reacciones: Map<String, Int>? = null,
    val userReactionType: String? = null
)
