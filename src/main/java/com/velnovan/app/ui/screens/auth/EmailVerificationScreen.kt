/*
 * Renders a two-step email verification screen whose content is driven entirely by the view
 * model's UI state. While no code has been sent, it shows a single send button. Once the state
 * reports a sent code, it shows the code field, a verify button and a resend link instead. User
 * actions are forwarded to the view model, and the screen only reads state back from it.
 * Navigation leaves through onBack in the top bar, or through onVerified, which runs only when the
 * view model invokes the success callback handed to verifyCode.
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MarkEmailRead
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.ui.theme.Copper
import com.velnovan.app.ui.theme.DarkTeal
import com.velnovan.app.ui.theme.Sand

/**
 * Screen where the user requests a verification code for their email address and enters it.
 */
@Composable
fun EmailVerificationScreen(
    viewModel: EmailVerificationViewModel,
    onBack: () -> Unit,
    onVerified: () -> Unit
) {
    // collectAsState subscribes to the view model's state stream and triggers recomposition on
    // every new emission. Each read of uiState below therefore sees the latest isCodeSent,
    // isLoading, code and error values together.
    val uiState by viewModel.uiState.collectAsState()

    // The Scaffold's paddingValues are applied before verticalScroll, so the scrollable area
    // starts below the top bar. The 24 dp padding applied after it sits inside the scrolled
    // content rather than around the viewport.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text("Verificación de Email", color = Sand)
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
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
            // The icon is decorative, so contentDescription is null. The bottom padding is applied
            // after size, so it eats into the 80 dp box: the glyph is drawn in roughly 80 by 56
            // dp, and the padding provides the gap above the title.
            Icon(
                imageVector = Icons.Default.MarkEmailRead,
                contentDescription = null,
                modifier = Modifier
                    .size(80.dp)
                    .padding(bottom = 24.dp),
                tint = Copper
            )

            Text(
                text = "Seguridad de tu Cuenta",
                modifier = Modifier.padding(bottom = 8.dp),
                color = Sand,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )

            Text(
                text = "Para proteger tu cuenta, necesitamos verificar tu dirección de correo electrónico.",
                modifier = Modifier.padding(bottom = 32.dp),
                color = Sand.copy(alpha = 0.7f),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )

            // The step is chosen only by isCodeSent, not by whether a code has been typed. Once
            // the view model sets it, this screen never shows the send button again.
            if (!uiState.isCodeSent) {
                // Step 1: Send verification code
                Button(
                    onClick = { viewModel.sendVerificationCode() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    enabled = !uiState.isLoading,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Copper)
                ) {
                    // While a request is in flight, the spinner replaces the label. Because
                    // enabled is also false during loading, repeated taps cannot start a second
                    // send before the first one finishes.
                    when {
                        uiState.isLoading -> {
                            CircularProgressIndicator(color = Sand, modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                        }
                        else -> {
                            Text("Enviar Código de Verificación", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            } else {
                // Step 2: Enter verification code
                OutlinedTextField(
                    value = uiState.code,
                    onValueChange = { code -> viewModel.updateCode(code) },
                    modifier = Modifier.fillMaxWidth(),
                    label = {
                        Text("Código de verificación", color = Sand.copy(alpha = 0.6f))
                    },
                    leadingIcon = {
                        Icon(Icons.Default.Lock, contentDescription = null, tint = Sand.copy(alpha = 0.6f))
                    },
                    shape = RoundedCornerShape(12.dp),
                    colors = TextFieldDefaults.colors(
                        focusedTextColor = Sand,
                        unfocusedTextColor = Sand,
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent
                    )
                )

                Spacer(modifier = Modifier.height(24.dp))

                // onVerified is wrapped in the onSuccess lambda, so navigation happens only if the
                // view model calls it. A failed verification leaves the user on this step with the
                // error shown below. The button needs a code that is not blank: an empty or
                // whitespace-only entry such as three spaces keeps it disabled.
                Button(
                    onClick = {
                        viewModel.verifyCode(
                            onSuccess = { onVerified() }
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    enabled = !uiState.isLoading && uiState.code.isNotBlank(),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Copper)
                ) {
                    // Shares the loading flag with the resend link, so one pending request
                    // disables both actions. This stops verify and resend from overlapping.
                    when {
                        uiState.isLoading -> {
                            CircularProgressIndicator(color = Sand, modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                        }
                        else -> {
                            Text("Verificar Código", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }

                // Resend is gated only on isLoading, not on the code field. It stays available
                // even after the user has typed a partial code, and it does not clear what was
                // entered.
                TextButton(
                    onClick = { viewModel.resendVerificationCode() },
                    modifier = Modifier.padding(top = 16.dp),
                    enabled = !uiState.isLoading
                ) {
                    Text("Reenviar código", color = Copper)
                }
            }

            // The error is rendered after both branches, so it appears beneath whichever step is
            // showing. A null error adds nothing to the layout, and the colour is fixed red rather
            // than taken from the theme palette used elsewhere.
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
