/*
 * Draws the sign-in and registration form from LoginViewModel's state and current language. Every
 * field writes straight into the view model, and the screen only reads the state back. Mode, field
 * values, loading and error therefore all come from the view model. The language list maps codes
 * to string resources: picking one calls setLanguage, and the button label follows
 * currentLanguage. Submit passes the context and the success callback to submit, which serves both
 * modes.
 */
package com.velnovan.app.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.R

/**
 * Language codes offered on the sign-in screen, each with its display name.
 */
private val loginLanguages = listOf(
    "es" to R.string.language_spanish,
    "en" to R.string.language_english,
    "ca" to R.string.language_catalan,
    "gl" to R.string.language_galician,
    "pt" to R.string.language_portuguese,
)

/**
 * Sign-in and registration on one form, switched by the tabs or the footer link. The email field
 * appears only when registering.
 */
@Composable
fun LoginScreen(
    viewModel: LoginViewModel,
    onLoginSuccess: () -> Unit,
    onForgotPassword: () -> Unit,
) {
    // Collected as Compose state, so each field update and each change of mode, loading or error
    // recomposes the form.
    val uiState by viewModel.uiState.collectAsState()
    // A language code, used only to choose the label on the language button.
    val currentLanguage by viewModel.currentLanguage.collectAsState()
    // Read during composition because a CompositionLocal cannot be read inside a click lambda; the
    // submit click uses this captured value later.
    val context = LocalContext.current
    // Whether the dropdown is open is purely local UI state and is not kept in the view model.
    var languageMenuOpen by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // Language choice
        Box(modifier = Modifier.align(Alignment.End)) {
            // Looks up the current code in loginLanguages; a code missing from the list, such as
            // "fr", gives null.
            val languageName = loginLanguages.firstOrNull { it.first == currentLanguage }?.second
            TextButton(onClick = { languageMenuOpen = true }) {
                Icon(Icons.Default.Language, contentDescription = stringResource(R.string.language_change))
                Spacer(modifier = Modifier.size(6.dp))
                // With no matching entry the raw code is shown, so the button always has a label.
                Text(if (languageName != null) stringResource(languageName) else currentLanguage)
            }
            DropdownMenu(expanded = languageMenuOpen, onDismissRequest = { languageMenuOpen = false }) {
                // Each pair splits into its code and its name resource, and the menu lists them in
                // the order of loginLanguages.
                loginLanguages.forEach { (code, nameResId) ->
                    DropdownMenuItem(
                        text = { Text(stringResource(nameResId)) },
                        onClick = {
                            languageMenuOpen = false
                            viewModel.setLanguage(code)
                        }
                    )
                }
            }
        }

        // The app name from resources, shown as the heading above the mode title.
        Text(
            text = stringResource(R.string.app_name),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 32.sp,
            fontWeight = FontWeight.Black,
            letterSpacing = 2.sp
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The title and the subtitle below it both switch on isLoginMode, so they always match the
        // selected tab.
        Text(
            text = stringResource(if (uiState.isLoginMode) R.string.loginscreen_login else R.string.loginscreen_register),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = stringResource(
                if (uiState.isLoginMode) R.string.loginscreen_subtitlelogin else R.string.loginscreen_subtitleregister
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 4.dp, bottom = 24.dp)
        )

        // The tab index is derived from isLoginMode, 0 for login and 1 for register; there is no
        // separate tab state.
        TabRow(
            selectedTabIndex = if (uiState.isLoginMode) 0 else 1,
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.primary
        ) {
            // Each tab passes a fixed mode instead of toggling, so tapping the tab that is already
            // selected keeps the mode.
            Tab(
                selected = uiState.isLoginMode,
                onClick = { viewModel.toggleMode(true) },
                text = { Text(stringResource(R.string.loginscreen_tab_login)) }
            )
            Tab(
                selected = !uiState.isLoginMode,
                onClick = { viewModel.toggleMode(false) },
                text = { Text(stringResource(R.string.loginscreen_tab_register)) }
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        // Username is shown in both modes, and every keystroke goes to the view model through
        // onUsernameChange.
        OutlinedTextField(
            value = uiState.username,
            onValueChange = viewModel::onUsernameChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.loginscreen_username)) },
            placeholder = { Text(stringResource(R.string.loginscreen_placeholderuser)) },
            leadingIcon = { Icon(Icons.Default.Person, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )

        // The email field is drawn only in register mode; in login mode it is not composed at all.
        if (!uiState.isLoginMode) {
            Spacer(modifier = Modifier.height(12.dp))
            OutlinedTextField(
                value = uiState.email,
                onValueChange = viewModel::onEmailChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.loginscreen_email)) },
                placeholder = { Text(stringResource(R.string.loginscreen_placeholderemail)) },
                leadingIcon = { Icon(Icons.Default.Email, contentDescription = null) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                shape = RoundedCornerShape(12.dp)
            )
        }

        Spacer(modifier = Modifier.height(12.dp))
        // PasswordVisualTransformation masks the characters only on screen; the state still holds
        // the plain text that submit uses.
        OutlinedTextField(
            value = uiState.password,
            onValueChange = viewModel::onPasswordChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.loginscreen_password)) },
            placeholder = { Text(stringResource(R.string.loginscreen_placeholderpassword)) },
            leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            shape = RoundedCornerShape(12.dp)
        )

        // The raw error is passed as a format argument to loginscreen_error, so the resource text
        // wraps the message.
        uiState.error?.let { error ->
            Text(
                text = stringResource(R.string.loginscreen_error, error),
                color = MaterialTheme.colorScheme.error,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 16.dp)
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        // While loading, the spinner replaces the label and the button is disabled.
        Button(
            onClick = { viewModel.submit(context, onLoginSuccess) },
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = !uiState.isLoading,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
        ) {
            if (uiState.isLoading) {
                CircularProgressIndicator(
                    color = MaterialTheme.colorScheme.onPrimary,
                    modifier = Modifier.size(24.dp),
                    strokeWidth = 2.dp
                )
            } else {
                // The label follows the mode, so the button reads as sign-in or registration to
                // match the tabs.
                Text(
                    stringResource(
                        if (uiState.isLoginMode) R.string.loginscreen_submitlogin else R.string.loginscreen_submitregister
                    ),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // The forgot-password link appears only in login mode and navigates through
        // onForgotPassword without touching the view model.
        if (uiState.isLoginMode) {
            TextButton(onClick = onForgotPassword, modifier = Modifier.padding(top = 8.dp)) {
                Text("¿Has olvidado tu contraseña?", color = MaterialTheme.colorScheme.primary)
            }
        }

        // The footer flips the current mode, which does the same as tapping the other tab.
        TextButton(onClick = { viewModel.toggleMode(!uiState.isLoginMode) }) {
            Text(
                stringResource(
                    if (uiState.isLoginMode) R.string.loginscreen_footerlogin else R.string.loginscreen_footerregister
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
