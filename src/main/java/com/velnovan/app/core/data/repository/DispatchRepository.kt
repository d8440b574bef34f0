/*
 * Keeps a local cache of dispatches, held behind DispatchDao, in step with the remote DispatchApi.
 * Screens read dispatches as Flows from the DAO. The suspend methods call the API on
 * Dispatchers.IO, turn each DispatchDto into a DispatchEntity with toEntity, and write the result
 * to the DAO. Each call waits for the network before touching the cache, so a failed request
 * leaves cached rows as they were. Outcomes come back as Result values rather than thrown
 * exceptions. Reaction state is cached through persistReactionState, while comments go straight
 * from the API to the caller without being stored.
 */
package com.velnovan.app.core.data.repository

import android.util.Log
import com.velnovan.app.core.data.db.dao.DispatchDao
import com.velnovan.app.core.data.db.entities.DispatchEntity
import com.velnovan.app.core.data.network.api.CommentDto
import com.velnovan.app.core.data.network.api.CreateDispatchDto
import com.velnovan.app.core.data.network.api.DispatchApi
import com.velnovan.app.core.data.network.api.DispatchDto
import com.velnovan.app.core.data.network.api.PostCommentRequest
import com.velnovan.app.core.data.network.api.ReactionRequest
import com.velnovan.app.core.data.network.api.ReactionStateResponse
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

@Singleton
class DispatchRepository @Inject constructor(
    private val dispatchApi: DispatchApi,
    private val dispatchDao: DispatchDao
) {
    /**
     * Read once at construction; later writes by the refresh, fetch, create, update and delete
     * methods reach callers through this same DAO flow.
     */
    val dispatches: Flow<List<DispatchEntity>> = dispatchDao.getAllDispatches()

    fun getDispatchBySlug(slug: String): Flow<DispatchEntity?> {
        return dispatchDao.getDispatchBySlug(slug)
    }

    /**
     * A null tag means a full refresh, where the cache is emptied and then refilled. With a tag,
     * only the fetched dispatches are written, and rows for other tags stay cached.
     */
    suspend fun refreshDispatches(tag: String? = null): Result<Unit> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = dispatchApi.getDispatches(tag)
            val entities = response.results.map { it.toEntity() }
            
            // The clear runs only after the fetch and mapping have succeeded, so a network or
            // parse error never leaves an empty cache.
            if (tag == null) {
                dispatchDao.clearAllDispatches()
            }
            dispatchDao.insertDispatches(entities)
            
            Result.success(Unit)
        } catch (e: Exception) {
            // Every Exception thrown by the API or the DAO ends here and is returned as a failure,
            // so callers must check the Result.
            Log.e("DispatchRepository", "Failed to refresh dispatches", e)
            Result.failure(e)
        }
    }

    suspend fun fetchDispatchDetails(slug: String): Result<DispatchEntity> = withContext(Dispatchers.IO) {
        return@withContext try {
            val dto = dispatchApi.getDispatchDetails(slug)
            val entity = dto.toEntity()
            // The entity that was written is the one returned, so the caller gets the same data
            // the flows will show.
            dispatchDao.insertDispatch(entity)
            Result.success(entity)
        } catch (e: Exception) {
            Log.e("DispatchRepository", "Failed to fetch dispatch details for $slug", e)
            Result.failure(e)
        }
    }

    suspend fun createDispatch(
        title: String,
        body: String?,
        coverImage: String?,
        tags: List<String>,
        status: String = "published"
    ): Result<DispatchEntity> = withContext(Dispatchers.IO) {
        return@withContext try {
            // A null body is sent as an empty string, and status defaults to "published" unless
            // the caller passes a draft or other value.
            val dto = CreateDispatchDto(
                title = title,
                body = body ?: "",
                coverImage = coverImage,
                tags = tags,
                status = status
            )
            val response = dispatchApi.createDispatch(dto)
            val entity = response.toEntity()
            dispatchDao.insertDispatch(entity)
            Result.success(entity)
        } catch (e: Exception) {
            Log.e("DispatchRepository", "Failed to create dispatch", e)
            Result.failure(e)
        }
    }

    suspend fun updateDispatch(
        slug: String,
        title: String,
        body: String?,
        coverImage: String?,
        tags: List<String>,
        status: String
    ): Result<DispatchEntity> = withContext(Dispatchers.IO) {
        return@withContext try {
            // All five fields are sent when set. A null body or cover image is left out, as Gson
            // would leave out a null value anyway.
            @Suppress("UNCHECKED_CAST")
            val updateMap = mapOf(
                "title" to title,
                "body" to body,
                "tags" to tags,
                "status" to status,
                "cover_image" to coverImage
            ).filterValues { it != null } as Map<String, Any>
            // The cast only compiles the Map<String, Any?> into Map<String, Any>. Because nulls
            // were filtered out first, every remaining value is non-null.
            val response = dispatchApi.updateDispatch(slug, updateMap)
            val entity = response.toEntity()
            dispatchDao.insertDispatch(entity)
            Result.success(entity)
        } catch (e: Exception) {
            Log.e("DispatchRepository", "Failed to update dispatch $slug", e)
            Result.failure(e)
        }
    }

    suspend fun deleteDispatch(slug: String): Result<Unit> = withContext(Dispatchers.IO) {
        return@withContext try {
            // The remote delete runs first. If it throws, the local row is kept, so cache and
            // server still agree.
            dispatchApi.deleteDispatch(slug)
            dispatchDao.deleteDispatchBySlug(slug)
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("DispatchRepository", "Failed to delete dispatch $slug", e)
            Result.failure(e)
        }
    }

    /**
     * Send a reaction to the given dispatch slug and update the cached entity's reactions.
     *
     * @param slug      Dispatch slug
     * @param reactionType  One of "pain", "explore", "stupid"
     * @return The updated [ReactionStateResponse], or a failure result
     */
    suspend fun reactToDispatch(slug: String, reactionType: String): Result<ReactionStateResponse> = withContext(Dispatchers.IO) {
        return@withContext try {
            val request = ReactionRequest(reactionType)
            val response = dispatchApi.reactToDispatch(slug, request)
            // Unlike the other calls, this one returns a Response wrapper. A non-success HTTP code
            // becomes a failure carrying that code, without a log entry.
            if (response.isSuccessful) {
                // An empty success body is treated as all counts at zero with no user reaction.
                // For example, a reply with no body stores pain 0, explore 0, stupid 0 and clears
                // the user's reaction.
                val state = response.body() ?: ReactionStateResponse(
                    reactions = mapOf("pain" to 0, "explore" to 0, "stupid" to 0),
                    userReaccion = null
                )
                // Caching errors are swallowed inside persistReactionState, so the call still
                // succeeds with the server's state.
                persistReactionState(slug, state)
                Result.success(state)
            } else {
                Result.failure(Exception("Failed to react: ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e("DispatchRepository", "Failed to react to dispatch $slug", e)
            Result.failure(e)
        }
    }

    /**
     * Fetch current reaction state for a dispatch and cache locally.
     */
    suspend fun fetchReactions(slug: String): Result<ReactionStateResponse> = withContext(Dispatchers.IO) {
        return@withContext try {
            val state = dispatchApi.getReactions(slug)
            persistReactionState(slug, state)
            Result.success(state)
        } catch (e: Exception) {
            Log.e("DispatchRepository", "Failed to fetch reactions for $slug", e)
            Result.failure(e)
        }
    }

    /**
     * Writes the server's counts and the current user's reaction type, which may be null, onto the
     * cached row. Failures are only logged as warnings and never reach the caller.
     */
    private suspend fun persistReactionState(slug: String, state: ReactionStateResponse) {
        try {
            dispatchDao.updateReactions(
                slug = slug,
                reacciones = state.reactions,
                userReactionType = state.userReaccion?.reactionType
            )
        } catch (e: Exception) {
            Log.w("DispatchRepository", "Failed to cache reactions for $slug", e)
        }
    }

    /**
     * Fetch comments for a dispatch.
     */
    suspend fun getComments(slug: String): Result<List<CommentDto>> = withContext(Dispatchers.IO) {
        return@withContext try {
            val comments = dispatchApi.getComments(slug)
            Result.success(comments)
        } catch (e: Exception) {
            Log.e("DispatchRepository", "Failed to fetch comments for $slug", e)
            Result.failure(e)
        }
    }

    /**
     * Post a new comment on a dispatch.
     */
    suspend fun postComment(slug: String, body: String): Result<CommentDto> = withContext(Dispatchers.IO) {
        return@withContext try {
            val request = PostCommentRequest(body)
            // The returned CommentDto is the server's copy. Callers must add it to their own list,
            // since no cached data changes here.
            val response = dispatchApi.postComment(slug, request)
            Result.success(response)
        } catch (e: Exception) {
            Log.e("DispatchRepository", "Failed to post comment for $slug", e)
            Result.failure(e)
        }
    }

    /**
     * Shared by refresh, fetch, create and update. A null body becomes an empty string, and the
     * DTO's reactions are stored in the entity's reacciones field.
     */
    private fun DispatchDto.toEntity(): DispatchEntity {
        return DispatchEntity(
            id = this.id,
            title = this.title,
            slug = this.slug,
            body = this.body ?: "",
            coverImage = this.coverImage,
            tags = this.tags,
            readingTime = this.readingTime,
            createdAt = this.createdAt,
            updatedAt = this.updatedAt,
            publishedAt = this.publishedAt,
            status = this.status,
            authorName = this.authorName,
            reacciones = this.reactions
        )
    }
}
