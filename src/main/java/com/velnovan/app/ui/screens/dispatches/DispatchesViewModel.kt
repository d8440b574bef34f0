package com.velnovan.app.ui.screens.dispatches

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovan.app.core.data.db.entities.DispatchEntity
import com.velnovan.app.core.data.network.api.CommentDto
import com.velnovan.app.core.data.network.api.ReactionStateResponse
import com.velnovan.app.core.data.network.api.UserReaccion
import com.velnovan.app.core.data.repository.AuthRepository
import com.velnovan.app.core.data.repository.DispatchRepository
import com.velnovan.app.core.data.repository.SettingsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class DispatchesViewModel @Inject constructor(
    private val dispatchRepository: DispatchRepository,
    private val authRepository: AuthRepository,
    private val settingsRepository: SettingsRepository,
) : ViewModel() {

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    // Currently opened dispatch
    private val _currentDispatch = MutableStateFlow<DispatchEntity?>(null)
    val currentDispatch: StateFlow<DispatchEntity?> = _currentDispatch.asStateFlow()

    // Live reaction state
    private val _reactionState = MutableStateFlow<ReactionStateResponse?>(null)
    val reactionState: StateFlow<ReactionStateResponse?> = _reactionState.asStateFlow()

    // Live comments feed
    private val _comments = MutableStateFlow<List<CommentDto>>(emptyList())
    val comments: StateFlow<List<CommentDto>> = _comments.asStateFlow()

    // Real-time DB flow of all posts
    val dispatches: StateFlow<List<DispatchEntity>> = dispatchRepository.dispatches
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Staff role flow
    val isStaff: StateFlow<Boolean> = authRepository.userIdentity
        .map { it?.isStaff == true || it?.isSuperuser == true }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    // Superuser identity flow
    val isSuperuser: StateFlow<Boolean> = authRepository.userIdentity
        .map { it?.isSuperuser == true }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    // Unread transmissions counter flow
    val unreadCount: StateFlow<Int> = combine(
        dispatchRepository.dispatches,
        settingsRepository.lastReadDispatchId
    ) { list, lastRead ->
        list.count { it.id > lastRead }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    init {
        // Reload the user profile
        viewModelScope.launch {
            authRepository.getProfile(false)
        }
        refresh()
    }

    /**
     * Refreshes the cached dispatches, optionally filtered by tag.
     */
    fun refresh(tag: String? = null) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            val res = dispatchRepository.refreshDispatches(tag)
            res.onFailure { e ->
                _error.value = e.message ?: "Unknown error sintonizing frequency"
            }
            _isLoading.value = false
        }
    }

    /**
     * Fetches dispatch detail, live reactions tally, and the thread of comments.
     */
    fun loadDispatchDetails(slug: String) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            _comments.value = emptyList()

            // Initial immediate DB query
            val cached = dispatchRepository.getDispatchBySlug(slug).firstOrNull()
            if (cached != null) {
                _currentDispatch.value = cached
                if (cached.reacciones != null) {
                    _reactionState.value = ReactionStateResponse(
                        reactions = cached.reacciones,
                        userReaccion = cached.userReactionType?.let { UserReaccion(it, null) }
                    )
                }
            }

            // Network fetch of fresh details
            val detailRes = dispatchRepository.fetchDispatchDetails(slug)
            if (detailRes.isSuccess) {
                _currentDispatch.value = detailRes.getOrNull()
            } else if (_currentDispatch.value == null) {
                _error.value = detailRes.exceptionOrNull()?.message ?: "Failed to fetch dispatch details"
            }
            
            _isLoading.value = false

            // Load live reactions
            val reactionsRes = dispatchRepository.fetchReactions(slug)
            if (reactionsRes.isSuccess) {
                _reactionState.value = reactionsRes.getOrNull()
            }

            // Load comments thread
            val commentsRes = dispatchRepository.getComments(slug)
            if (commentsRes.isSuccess) {
                _comments.value = commentsRes.getOrNull() ?: emptyList()
            }
        }
    }

    /**
     * Toggles or updates the reaction type. Optimistically updates state map locally for immediate reaction feedback.
     */
    fun reactToDispatch(slug: String, reactionType: String) {
        viewModelScope.launch {
            // Record previous state for failure rollbacks
            val prevState = _reactionState.value

            // Simulate optimistic local data state
            if (prevState != null) {
                val currentUserReaction = prevState.userReaccion?.reactionType
                val updatedMap = prevState.reactions.toMutableMap()

                if (currentUserReaction == reactionType) {
                    // Toggle off matching reaction
                    updatedMap[reactionType] = maxOf(0, (updatedMap[reactionType] ?: 1) - 1)
                    _reactionState.value = ReactionStateResponse(reactions = updatedMap, userReaccion = null)
                } else {
                    // Update or assign new reaction type
                    if (currentUserReaction != null) {
                        updatedMap[currentUserReaction] = maxOf(0, (updatedMap[currentUserReaction] ?: 1) - 1)
                    }
                    updatedMap[reactionType] = (updatedMap[reactionType] ?: 0) + 1
                    _reactionState.value = ReactionStateResponse(
                        reactions = updatedMap,
                        userReaccion = UserReaccion(reactionType, null)
                    )
                }
            } else {
                _reactionState.value = null
            }

            // Sync with server
            val res = dispatchRepository.reactToDispatch(slug, reactionType)
            if (res.isSuccess) {
                _reactionState.value = res.getOrNull()
            } else {
                // Revert optimistic changes
                _reactionState.value = prevState
            }
        }
    }

    /**
     * Creates a draft or published dispatch.
     */
    fun createDispatch(
        title: String,
        body: String,
        coverImageUrl: String?,
        tags: List<String>,
        status: String = "published",
        onSuccess: (slug: String) -> Unit
    ) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            val res = dispatchRepository.createDispatch(title, body, coverImageUrl, tags, status)
            if (res.isSuccess) {
                val newDispatch = res.getOrThrow()
                onSuccess(newDispatch.slug)
            } else {
                _error.value = res.exceptionOrNull()?.message ?: "Failed to transmit dispatch"
            }
            _isLoading.value = false
        }
    }

    /**
     * Update existing dispatch post.
     */
    fun updateDispatch(
        slug: String,
        title: String,
        body: String,
        coverImageUrl: String?,
        tags: List<String>,
        status: String,
        onSuccess: (slug: String) -> Unit
    ) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            val res = dispatchRepository.updateDispatch(slug, title, body, coverImageUrl, tags, status)
            if (res.isSuccess) {
                val updatedDispatch = res.getOrThrow()
                onSuccess(updatedDispatch.slug)
            } else {
                _error.value = res.exceptionOrNull()?.message ?: "Failed to update dispatch"
            }
            _isLoading.value = false
        }
    }

    /**
     * Deletes a dispatch.
     */
    fun deleteDispatch(slug: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            val res = dispatchRepository.deleteDispatch(slug)
            if (res.isSuccess) {
                onSuccess()
            } else {
                _error.value = res.exceptionOrNull()?.message ?: "Failed to delete dispatch"
            }
            _isLoading.value = false
        }
    }

    /**
     * Posts a comment on a dispatch.
     */
    fun postComment(slug: String, body: String) {
        viewModelScope.launch {
            val res = dispatchRepository.postComment(slug, body)
            if (res.isSuccess) {
                val newComment = res.getOrNull()
                if (newComment != null) {
                    _comments.value = _comments.value + newComment
                }
            } else {
                _error.value = res.exceptionOrNull()?.message ?: "Failed to post comment"
            }
        }
    }

    /**
     * Marks a dispatch as read if its id is newer than the last read one.
     */
    fun markDispatchAsRead(id: Int) {
        val lastRead = settingsRepository.lastReadDispatchId.value
        if (id > lastRead) {
            settingsRepository.setLastReadDispatchId(id)
        }
    }

}
