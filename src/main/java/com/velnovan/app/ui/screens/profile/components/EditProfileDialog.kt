/*
 * The same edits as the full-screen editor, but in an AlertDialog and with plain strings: a
 * missing bio or location starts as empty text. The avatar stays empty until uploadAvatar has
 * processed a picked image. Field changes go through small handler objects that write to the
 * remembered states.
 */
package com.velnovan.app.ui.screens.profile.components

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnovan.app.R
import com.velnovan.app.core.data.network.api.UserIdentity
import kotlinx.coroutines.launch

/**
 * Edits bio, location, avatar and live tracking, starting from the current identity. Save hands
 * the four values to [onSave]; an empty avatar means the avatar stays as it is.
 */
@Composable
fun EditProfileDialog(
    currentIdentity: UserIdentity,
    onDismiss: () -> Unit,
    onSave: (String, String, String, Boolean) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Seeded once from currentIdentity; a different identity passed in later does not reset what
    // the rider has typed.
    val bio = remember { mutableStateOf(currentIdentity.profile?.bio ?: "") }
    val location = remember { mutableStateOf(currentIdentity.profile?.location_label ?: "") }
    // An empty string rather than null marks that no new avatar was picked; the button label tests
    // isEmpty.
    val avatarBase64 = remember { mutableStateOf("") }
    // Only a true value in the profile turns tracking on; false or a missing profile both start it
    // off.
    val allowTracking = remember { mutableStateOf(currentIdentity.profile?.allow_live_tracking == true) }

    // A null uri from a cancelled pick is ignored. The processing coroutine belongs to the
    // dialog's composition scope and is cancelled if the dialog closes first.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            scope.launch { uploadAvatar(context, uri, avatarBase64) }
        }
    }

    // Tapping outside or pressing back calls onDismiss, the same callback as Cancel, and onSave is
    // not called either way.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.profile_edit_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = bio.value,
                    onValueChange = BioChangeHandler(bio),
                    label = { Text(stringResource(R.string.profile_edit_bio)) },
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = location.value,
                    onValueChange = LocationChangeHandler(location),
                    label = { Text(stringResource(R.string.profile_edit_location)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedButton(onClick = PickAvatarAction(launcher), modifier = Modifier.fillMaxWidth()) {
                    Text(if (avatarBase64.value.isEmpty()) "Cambiar avatar" else stringResource(R.string.profile_avatarsuccess))
                }
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(R.string.profile_edit_tracking_label),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Switch(checked = allowTracking.value, onCheckedChange = TrackingChangeHandler(allowTracking))
                }
            }
        },
        confirmButton = {
            Button(onClick = EditProfileSaveAction(onSave, bio, location, avatarBase64, allowTracking)) {
                // The confirm button passes the state holders themselves, not their current
                // values, to EditProfileSaveAction along with onSave.
                Text(stringResource(R.string.profile_edit_save))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) }
        }
    )
}
