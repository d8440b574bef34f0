/*
 * Lists the friends and drives two dialogs from two remembered states: the selected friend and a
 * flag for the removal confirmation. Tapping a card stores that friend, and while a friend is
 * stored the detail dialog is shown. The detail dialog's remove button raises the flag, which
 * swaps the detail dialog for the confirmation. Confirming hands onRemoveFriend, the friend, the
 * clear-selection lambda and the flag to RemoveFriendAction. The tab keeps no list of its own and
 * draws whatever friends it is given next.
 */
package com.velnovan.app.ui.screens.profile.tabs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnovan.app.R
import com.velnovan.app.core.data.network.api.FriendData
import com.velnovan.app.ui.screens.profile.components.DismissRemoveAction
import com.velnovan.app.ui.screens.profile.components.FriendTierText
import com.velnovan.app.ui.screens.profile.components.RemoveFriendAction
import com.velnovan.app.ui.screens.profile.components.RequestRemoveAction

/**
 * The rider's friends. Tapping one opens its card, from which the friend can be removed after a
 * confirmation; the add button opens the QR scanner.
 */
@Composable
fun FriendsTab(
    friends: List<FriendData>,
    onAddFriend: () -> Unit,
    onRemoveFriend: (Int) -> Unit
) {
    val selectedFriend = remember { mutableStateOf<FriendData?>(null) }
    val showRemoveConfirmation = remember { mutableStateOf(false) }

    // The add button sits above the content whether or not there are friends.
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Button(onClick = onAddFriend, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.friends_add_button))
        }
        if (friends.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(text = stringResource(R.string.friends_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(top = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Items are keyed by friend id. A duplicate id makes the lazy list throw, so ids
                // must be unique.
                items(friends, key = { it.id }) { friend ->
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { selectedFriend.value = friend },
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Column {
                                Text(text = friend.name, fontWeight = FontWeight.Bold)
                                Text(text = "@${friend.username}", style = MaterialTheme.typography.bodySmall)
                                // With no emoji the string starts with a space, which trim
                                // removes: a title named Rookie without an emoji shows just
                                // "Rookie".
                                friend.title?.let { Text(text = "${it.emoji ?: ""} ${it.name}".trim(), style = MaterialTheme.typography.labelMedium) }
                            }
                            // The tier text is built from the friend and invoked at once to draw
                            // it. The detail dialog does the same.
                            FriendTierText(friend)()
                        }
                    }
                }
            }
        }
    }

    // With nothing selected the function returns here, after the list is drawn, so no dialog is
    // composed.
    val friend = selectedFriend.value ?: return
    // Clearing the selection closes whichever dialog is open, since both need a selected friend.
    val dismissFriend = { selectedFriend.value = null }
    // The flag picks exactly one dialog: the confirmation replaces the detail dialog rather than
    // stacking on top of it. Lowering the flag brings the detail dialog back while the same friend
    // is still selected.
    if (showRemoveConfirmation.value) {
        AlertDialog(
            onDismissRequest = DismissRemoveAction(showRemoveConfirmation),
            title = { Text(stringResource(R.string.profile_friend_remove_confirm_title)) },
            text = { Text(stringResource(R.string.profile_friend_remove_confirm_msg, friend.username)) },
            confirmButton = {
                Button(
                    onClick = RemoveFriendAction(onRemoveFriend, friend, dismissFriend, showRemoveConfirmation),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                ) { Text(stringResource(R.string.profile_friend_remove_btn)) }
            },
            dismissButton = {
                TextButton(onClick = DismissRemoveAction(showRemoveConfirmation)) { Text(stringResource(R.string.common_cancel)) }
            }
        )
    } else {
        // In the detail dialog, both an outside tap and Close clear the selection.
        AlertDialog(
            onDismissRequest = dismissFriend,
            title = { Text(friend.name) },
            text = {
                Column {
                    Text(text = "@${friend.username}")
                    FriendTierText(friend)()
                    // The archetype line appears only when the friend has one.
                    friend.archetype?.let { Text(text = it) }
                }
            },
            confirmButton = { TextButton(onClick = dismissFriend) { Text(stringResource(R.string.common_close)) } },
            dismissButton = {
                TextButton(onClick = RequestRemoveAction(showRemoveConfirmation)) {
                    Text(stringResource(R.string.profile_friend_remove), color = MaterialTheme.colorScheme.error)
                }
            }
        )
    }
}
