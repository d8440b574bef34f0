/*
 * Room access to the dispatches table. Reads return Flows that emit again whenever the table
 * changes. Writes suspend and replace any row with the same primary key. Reactions update in place
 * by slug.
 */
package com.velnovan.app.core.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velnovan.app.core.data.db.entities.DispatchEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DispatchDao {
    /**
     * Ordering compares stored text, so it is chronological only if all dates share one sortable
     * format; null publishedAt rows sort last under DESC.
     */
    @Query("SELECT * FROM dispatches ORDER BY publishedAt DESC, createdAt DESC")
    fun getAllDispatches(): Flow<List<DispatchEntity>>

    @Query("SELECT * FROM dispatches WHERE slug = :slug LIMIT 1")
    fun getDispatchBySlug(slug: String): Flow<DispatchEntity?>

    /**
     * REPLACE removes the conflicting row and inserts the new one, overwriting every column,
     * including stored reactions.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDispatches(dispatches: List<DispatchEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDispatch(dispatch: DispatchEntity)

    @Query("DELETE FROM dispatches WHERE slug = :slug")
    suspend fun deleteDispatchBySlug(slug: String)

    @Query("DELETE FROM dispatches")
    suspend fun clearAllDispatches()

    @Query("UPDATE dispatches SET reacciones = :reacciones, userReactionType = :userReactionType WHERE slug = :slug")
    suspend fun updateReactions(slug: String, reacciones: Map<String, Int>?, userReactionType: String?)
}
