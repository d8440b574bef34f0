/*
 * Runs a two-step password reset from PasswordResetViewModel's state, choosing each step's content
 * from uiState.step. REQUEST collects the email and calls requestReset. VERIFY collects the code
 * and the new password and calls confirmReset with a callback that returns to login. Each button
 * is enabled only when its fields are non-blank and no request is running, and it shows a spinner
 * instead of its label while loading. One error text serves both steps and sits below whichever
 * step is active.
 */
package com.velnovan.app.ui.screens.auth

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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.ui.theme.Copper
import com.velnovan.app.ui.theme.DarkTeal
import com.velnovan.app.ui.theme.Sand

/**
 * Password reset in two steps: the email gets a code, then the code and the new password set it.
 * Back, and a confirmed reset, both return to the login screen.
 */
@Composable
fun PasswordResetScreen(
    viewModel: PasswordResetViewModel,
    onBackToLogin: () -> Unit
) {
    // Collected as Compose state; the step, field values, loading flag and error all come from it.
    val uiState by viewModel.uiState.collectAsState()

    // One colour set for every field: sand text on transparent containers, so the dark teal
    // background shows through.
    val fieldColors = TextFieldDefaults.colors(
        focusedTextColor = Sand,
        unfocusedTextColor = Sand,
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent
    )

    // paddingValues is applied before verticalScroll, so the scrolling area starts below the top
    // bar; the 24dp padding after it belongs to the scrolled content.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text("Recuperar Contraseña", color = Sand)
                },
                navigationIcon = {
                    IconButton(onClick = onBackToLogin) {
                        // The auto-mirrored arrow flips in right-to-left layouts, so it always
                        // points toward the start edge.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver", tint = Sand)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = DarkTeal)
            )
        },
        containerColor = DarkTeal
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Decorative only, so contentDescription is null and accessibility services skip it.
            Icon(
                imageVector = Icons.Default.LockReset,
                contentDescription = null,
                modifier = Modifier
                    .size(80.dp)
                    .padding(bottom = 24.dp),
                tint = Copper
            )

            // The step comes from the view model; this screen only chooses what to draw and never
            // changes the step itself.
            when (uiState.step) {
                PasswordResetStep.REQUEST -> {
                    Text(
                        text = "Introduce el email de tu cuenta y te enviaremos un código para restablecer tu contraseña.",
                        modifier = Modifier.padding(bottom = 32.dp),
                        color = Sand.copy(alpha = 0.7f),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )

                    // Each keystroke goes to onEmailChange, and the button below checks the stored
                    // email for blankness.
                    OutlinedTextField(
                        value = uiState.email,
                        onValueChange = { viewModel.onEmailChange(it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Email", color = Sand.copy(alpha = 0.6f)) },
                        leadingIcon = { Icon(Icons.Default.Email, contentDescription = null, tint = Sand.copy(alpha = 0.6f)) },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                        shape = RoundedCornerShape(12.dp),
                        colors = fieldColors
                    )

                    Spacer(modifier = Modifier.height(24.dp))

                    // Disabled while a request runs or while the email is blank, which includes an
                    // email of only spaces; a tap sends whatever email is in the state.
                    Button(
                        onClick = { viewModel.requestReset() },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp),
                        enabled = !uiState.isLoading && uiState.email.isNotBlank(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Copper)
                    ) {
                        // While loading, the spinner replaces the label; the fixed 56dp height
                        // keeps the button the same size in both cases.
                        if (uiState.isLoading) {
                            CircularProgressIndicator(color = Sand, modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                        } else {
                            Text("Enviar Código", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }

                // The email stays in the state from the first step, so this text can name the
                // address the code was sent to.
                PasswordResetStep.VERIFY -> {
                    Text(
                        text = "Hemos enviado un código a ${uiState.email}. Escríbelo junto a tu nueva contraseña.",
                        modifier = Modifier.padding(bottom = 32.dp),
                        color = Sand.copy(alpha = 0.7f),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )

                    // This field sets no keyboard type, so the default keyboard is used and the
                    // code may contain any characters.
                    OutlinedTextField(
                        value = uiState.code,
                        onValueChange = { viewModel.onCodeChange(it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Código", color = Sand.copy(alpha = 0.6f)) },
                        leadingIcon = { Icon(Icons.Default.Key, contentDescription = null, tint = Sand.copy(alpha = 0.6f)) },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = fieldColors
                    )

                    Spacer(modifier = Modifier.height(12.dp))

                    // Masked on screen only; the state keeps the plain text that confirmReset
                    // sends.
                    OutlinedTextField(
                        value = uiState.newPassword,
                        onValueChange = { viewModel.onNewPasswordChange(it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Nueva contraseña", color = Sand.copy(alpha = 0.6f)) },
                        leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null, tint = Sand.copy(alpha = 0.6f)) },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                        shape = RoundedCornerShape(12.dp),
                        colors = fieldColors
                    )

                    Spacer(modifier = Modifier.height(24.dp))

                    // A confirmed reset goes back to the login screen, where the new password is
                    // used.
                    Button(
                        onClick = { viewModel.confirmReset(onSuccess = { onBackToLogin() }) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp),
                        enabled = !uiState.isLoading && uiState.code.isNotBlank() && uiState.newPassword.isNotBlank(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Copper)
                    ) {
                        // Same spinner swap as the first step's button; the button stays enabled
                        // only with both code and new password non-blank.
                        if (uiState.isLoading) {
                            CircularProgressIndicator(color = Sand, modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                        } else {
                            Text("Cambiar Contraseña", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }

            // One error slot serves both steps and is drawn after the active step's content; when
            // it is cleared is up to the view model.
            uiState.error?.let { error ->
                Text(
                    text = error,
                    modifier = Modifier.padding(top = 16.dp),
                    color = Color.Red,
                    fontSize = 14.sp
                )
            }
        }
    }
}
