/*
 * One composable drives the whole scan. The button checks the camera permission and asks for it
 * when it is missing, then takes a preview picture. The picture is decoded inside the result
 * callback, and a readable code starts a coroutine that calls either the squad repository or the
 * auth repository. The Result of that call becomes either successMessage, which swaps the prompt
 * for a success view, or errorMessage, shown under the button. isProcessing disables the button
 * and shows a spinner while the call runs.
 */
package com.velnovan.app.ui.screens.scanner

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.velnovan.app.R
import com.velnovan.app.SquadRepositoryEntryPoint
import com.velnovan.app.core.data.repository.AuthRepository
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.launch
import retrofit2.HttpException

/** Prefix of a squad's QR payload, as SocialSquadBottomSheet encodes it; the join code follows. */
private const val SQUAD_PREFIX = "wt:squad:"

/**
 * Reads a QR code from a picture taken with the system camera: a squad code joins the squad, any
 * other code is sent as a friend's qr_token. A code the backend does not know (404) gives the
 * unknown-code message.
 */
@Composable
fun ScannerScreen(authRepository: AuthRepository, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Obtained through a Hilt entry point on the application context, once while the screen stays
    // composed, because only authRepository arrives as a parameter.
    val squadRepository = remember {
        EntryPointAccessors.fromApplication(context.applicationContext, SquadRepositoryEntryPoint::class.java)
            .squadRepository()
    }
    // Plain remembered state, reset when the screen leaves composition. successMessage, once set,
    // is never cleared here.
    var isProcessing by remember { mutableStateOf(false) }
    var successMessage by remember { mutableStateOf<String?>(null) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var permissionDenied by remember { mutableStateOf(false) }

    // Read during composition because the launcher callback and the coroutine are not composable
    // and cannot call stringResource themselves.
    val successFallback = stringResource(R.string.scanner_successfallback)
    // Used as a format string, with the joined squad's name filled in by format.
    val successSquad = stringResource(R.string.scanner_successmessage)
    val notFound = stringResource(R.string.scanner_errormessage)
    val unknown = stringResource(R.string.scanner_result_unknown)
    val failed = stringResource(R.string.scanner_result_error)

    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        // A cancelled capture returns null and leaves the screen as it was.
        if (bitmap == null) return@rememberLauncherForActivityResult
        // Decoding runs synchronously in the callback, before any network call.
        val code = decodeQr(bitmap)
        if (code == null) {
            // A picture with no readable QR shows the notFound text at once, and no request is
            // made.
            errorMessage = notFound
            return@rememberLauncherForActivityResult
        }
        // Set before launching so the button is disabled at once. The old error is cleared so only
        // the new outcome shows.
        isProcessing = true
        errorMessage = null
        scope.launch {
            // "wt:squad:AB12" joins squad AB12. Any other text, including one with a different
            // prefix, goes to scanFriend unchanged.
            val result = if (code.startsWith(SQUAD_PREFIX)) {
                squadRepository.joinSquad(code.removePrefix(SQUAD_PREFIX)).map { successSquad.format(it.name) }
            } else {
                // A success whose message is null falls back to the generic success text.
                authRepository.scanFriend(code).map { it.message ?: successFallback }
            }
            // Cleared before the result is shown, on success and failure alike.
            isProcessing = false
            // Only an HttpException with status 404 gives the unknown-code text. Any other status,
            // a network error or any other exception gives the generic failure text.
            result.fold(
                onSuccess = { successMessage = it },
                onFailure = { errorMessage = if ((it as? HttpException)?.code() == 404) unknown else failed }
            )
        }
    }
    // Runs after the system dialog. A grant clears an earlier denial and opens the camera straight
    // away. A refusal shows the permission text below the button.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        permissionDenied = !granted
        if (granted) cameraLauncher.launch(null)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = stringResource(R.string.scanner_title_bar),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 2.sp
        )
        Icon(
            Icons.Filled.QrCodeScanner,
            contentDescription = null,
            modifier = Modifier
                .size(96.dp)
                .padding(vertical = 16.dp),
            tint = MaterialTheme.colorScheme.primary
        )

        // Copied to a local because a var delegated to state cannot be smart cast to non-null
        // inside the branch.
        val message = successMessage
        if (message != null) {
            Text(
                text = stringResource(R.string.scanner_successtitle),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = stringResource(R.string.scanner_result_success),
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.padding(top = 8.dp)
            )
            Text(
                text = message,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 8.dp, bottom = 24.dp)
            )
            // This button leaves through onBack; the success view offers no way back to scanning.
            Button(onClick = onBack, shape = RoundedCornerShape(12.dp)) {
                Text(stringResource(R.string.scanner_successbutton), fontWeight = FontWeight.Bold)
            }
        } else {
            Text(
                text = stringResource(R.string.scanner_title),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = stringResource(R.string.scanner_instruction),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 8.dp, bottom = 24.dp)
            )
            // The permission is checked on every tap, so a grant or a revocation since the last
            // tap is honoured.
            Button(
                onClick = {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraLauncher.launch(null)
                    } else {
                        // Without the permission, the request launcher asks first and then opens
                        // the camera itself on a grant.
                        permissionLauncher.launch(Manifest.permission.CAMERA)
                    }
                },
                enabled = !isProcessing,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                shape = RoundedCornerShape(12.dp)
            ) {
                if (isProcessing) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                } else {
                    Text("Abrir cámara", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
            // The permission text and an error message can show together, with the permission text
            // first.
            if (permissionDenied) {
                Text(
                    text = stringResource(R.string.scanner_permission_required),
                    color = MaterialTheme.colorScheme.error,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 16.dp)
                )
            }
            errorMessage?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.error,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 16.dp)
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            TextButton(onClick = onBack) {
                Text("Volver", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
