/*
 * Tracks the single active squad and its member list against the squad API, and exposes both as
 * read-only state flows. Create and join store the returned squad and copy its join code into the
 * shared location state. Leave and refresh read that stored code, so they fail until a create or
 * join has succeeded. API exceptions come back as failed Results.
 */
package com.velnovan.app.core.data.repository

import com.velnovan.app.core.data.network.api.SquadApi
import com.velnovan.app.core.data.network.api.SquadMember
import com.velnovan.app.core.data.network.api.SquadResponse
import com.velnovan.app.core.location.LocationStateHolder
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class SquadRepository @Inject constructor(
    private val squadApi: SquadApi,
    private val locationState: LocationStateHolder
) {
    /**
     * Null means there is no active squad; leaveSquad and refreshMembers return a failure while it
     * is null.
     */
    private val _currentSquad = MutableStateFlow<SquadResponse?>(null)
    val currentSquad: StateFlow<SquadResponse?> = _currentSquad.asStateFlow()

    /**
     * Only refreshMembers fills this list. Create and join leave it unchanged, and leaving empties
     * it.
     */
    private val _squadMembers = MutableStateFlow<List<SquadMember>>(emptyList())
    val squadMembers: StateFlow<List<SquadMember>> = _squadMembers.asStateFlow()

    suspend fun createSquad(): Result<SquadResponse> {
        return try {
            val response = squadApi.createSquad()
            _currentSquad.value = response
            // Mirrors the join code into the shared location state; leaveSquad sets it back to
            // null.
            locationState.activeSquadCode.value = response.join_code
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun joinSquad(code: String): Result<SquadResponse> {
        return try {
            val response = squadApi.joinSquad(code)
            _currentSquad.value = response
            locationState.activeSquadCode.value = response.join_code
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun leaveSquad(): Result<Unit> {
        val code = _currentSquad.value?.join_code ?: return Result.failure(Exception("No active squad found to leave"))

        return try {
            squadApi.leaveSquad(code)
            // State is cleared only after the API call returns, so a failed leave keeps the squad,
            // members and code in place.
            _currentSquad.value = null
            _squadMembers.value = emptyList()
            locationState.activeSquadCode.value = null
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun refreshMembers(): Result<List<SquadMember>> {
        val code = _currentSquad.value?.join_code ?: return Result.failure(Exception("No active squad found to refresh members"))

        return try {
            val response = squadApi.getMembers(code)
            val members = response.members
            _squadMembers.value = members
            Result.success(members)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
