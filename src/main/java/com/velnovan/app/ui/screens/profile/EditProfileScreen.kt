/*
 * EditProfileScreen waits for the view model's state to carry a raw identity, showing a spinner
 * until then, and only then composes EditProfileForm. The form seeds its own remembered state from
 * that identity once and keeps the rider's edits there, so later identity changes do not reset
 * them. Avatar picking runs in a coroutine started from the photo-picker result. The view model's
 * isSaving and error fields drive the Save button and the error line.
 */
package com.velnovan.app.ui.screens.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnovan.app.R
import com.velnovan.app.core.data.network.api.UserIdentity
import com.velnovan.app.ui.screens.profile.components.PickAvatarAction
import kotlinx.coroutines.launch

/**
 * Full-screen profile editor (Screen.EditProfile): bio, location, avatar, live tracking and the
 * active title among the titles the rider holds. Saving goes back once the backend has the change.
 */
@Composable
fun EditProfileScreen(viewModel: ProfileViewModel, onBack: () -> Unit) {
    val uiState = viewModel.uiState.collectAsState()
    val identity = uiState.value.userProfile?.rawIdentity
    // Returning early keeps the form out of composition until the identity exists, so its remember
    // blocks are seeded from real values and not from null.
    if (identity == null) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
        }
        return
    }
    EditProfileForm(viewModel, identity, uiState, onBack)
}

/**
 * Takes uiState as a State rather than its value, so reading uiState.value inside the form follows
 * isSaving and error as they change.
 */
@Composable
private fun EditProfileForm(
    viewModel: ProfileViewModel,
    identity: UserIdentity,
    uiState: androidx.compose.runtime.State<ProfileUiState>,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Bio and location stay nullable: null means the profile had none, and the text field shows it
    // as empty. The first keystroke turns it into a string, even an empty one.
    val bio = remember { mutableStateOf(identity.profile?.bio) }
    val location = remember { mutableStateOf(identity.profile?.location_label) }
    // Null until a picked image has been processed; the avatar button label switches on this.
    val avatarBase64 = remember { mutableStateOf<String?>(null) }
    val allowTracking = remember { mutableStateOf(identity.profile?.allow_live_tracking == true) }
    val unlockedTitles = identity.titles.orEmpty()
    // Starts at the first held title that has an active slot, or null if none does.
    val activeTitleId = remember { mutableStateOf(unlockedTitles.firstOrNull { it.active_slot != null }?.title?.id) }
    val expandedDropdown = remember { mutableStateOf(false) }

    // A null uri, as when the picker is closed without a choice, does nothing. Otherwise the
    // processing runs in the composable's scope, which is cancelled if the form leaves
    // composition.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            scope.launch { pickMediaAvatar(context, uri, avatarBase64) }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = stringResource(R.string.profile_edit_title),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold
        )
        OutlinedTextField(
            value = bio.value ?: "",
            onValueChange = { bio.value = it },
            label = { Text(stringResource(R.string.profile_edit_bio)) },
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = location.value ?: "",
            onValueChange = { location.value = it },
            label = { Text(stringResource(R.string.profile_edit_location)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedButton(
            onClick = PickAvatarAction(launcher),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(if (avatarBase64.value == null) "Cambiar avatar" else stringResource(R.string.profile_avatarsuccess))
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(text = stringResource(R.string.profile_edit_tracking_label), modifier = Modifier.weight(1f))
            Switch(checked = allowTracking.value, onCheckedChange = AllowTrackingChange(allowTracking))
        }

        // Looks the name up among the held titles by id; with no match, or with a match that has
        // no name, it shows "None".
        val selectedTitleName = unlockedTitles.firstOrNull { it.title?.id == activeTitleId.value }?.title?.name ?: "None"
        ExposedDropdownMenuBox(
            expanded = expandedDropdown.value,
            onExpandedChange = { expandedDropdown.value = it }
        ) {
            with(TitleDropdownContent(selectedTitleName, expandedDropdown, unlockedTitles, activeTitleId)) { Content() }
        }

        // Shown only while the view model holds an error message.
        uiState.value.error?.let { Text(text = it, color = MaterialTheme.colorScheme.error) }

        // Disabled while isSaving is true, so this button cannot send a second save during the
        // first.
        Button(
            onClick = SaveProfileAction(viewModel, onBack, bio, location, avatarBase64, allowTracking, activeTitleId),
            enabled = !uiState.value.isSaving,
            modifier = Modifier.fillMaxWidth()
        ) {
            with(SaveButtonContent(uiState)) { Content() }
        }
    }
}
