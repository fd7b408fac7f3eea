/*
 * Renders a scrollable support form whose message and optional email fields live in
 * composable-local state, then submits them through FeedbackClient on a coroutine tied to this
 * composition. The email is checked against the platform email pattern on every recomposition, and
 * that check feeds both the field's error display and whether the send button is enabled. A caller
 * can seed the message through initialMessage and is told via onMessageConsumed once it has been
 * copied. The sending flag disables the button from the click until the request returns.
 */
package org.galberia.japa.ui.screens

import android.util.Patterns
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import org.galberia.japa.R
import org.galberia.japa.platform.FeedbackClient

/**
 * Support form — sends the message (and optional contact email) through
 * FeedbackClient. A non-blank initialMessage is copied into the message
 * field once and then reported as consumed; emailRequired makes a valid
 * email a condition for sending.
 */
@Composable
fun SupportScreen(
    initialMessage: String = "",
    emailRequired: Boolean = false,
    onMessageConsumed: () -> Unit = {},
) {
    // Held with remember, so typed text survives recomposition but not a configuration change.
    var message by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()

    // The trimmed value is matched, so surrounding spaces don't fail it; an empty string never
    // matches, so a required email blocks sending until one is typed.
    val emailValid = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
    // An optional email is not validated for sending: with emailRequired false, "abc" still allows
    // a send and is passed on as-is.
    val canSend = message.isNotBlank() && !sending && (!emailRequired || emailValid)

    // Keyed on initialMessage, so it reruns only when that value changes and otherwise leaves user
    // edits alone; a new non-blank value replaces whatever was typed.
    LaunchedEffect(initialMessage) {
        if (initialMessage.isNotBlank()) {
            message = initialMessage
            onMessageConsumed()
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(stringResource(R.string.support_title), style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(R.string.support_desc),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(20.dp))
        OutlinedTextField(
            value = message,
            onValueChange = { message = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Message") },
            minLines = 4,
        )
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(if (emailRequired) R.string.support_email_required else R.string.support_email)) },
            supportingText = if (emailRequired) {
                {
                    // Shows the hint while the field is blank and switches to the invalid text as
                    // soon as non-matching input is present.
                    Text(
                        stringResource(
                            if (email.isNotBlank() && !emailValid) R.string.support_email_invalid
                            else R.string.support_email_required_hint
                        )
                    )
                }
            } else null,
            isError = emailRequired && email.isNotBlank() && !emailValid,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            singleLine = true,
        )
        Spacer(Modifier.height(20.dp))
        // Setting sending before launching disables the button on the next recomposition, so a
        // second tap cannot start a duplicate request.
        Button(
            onClick = {
                sending = true
                scope.launch {
                    // The state is read when the coroutine runs; a blank email becomes null so no
                    // contact address is sent.
                    val result = FeedbackClient.send(message.trim(), email.trim().ifBlank { null })
                    // Reset before either branch, so the button becomes usable again after a
                    // success or a failure.
                    sending = false
                    if (result.isSuccess) {
                        Toast.makeText(ctx, ctx.getString(R.string.support_sent), Toast.LENGTH_SHORT).show()
                        // Fields are cleared only on success; after a failure the text stays so
                        // the user can retry.
                        message = ""
                        email = ""
                    } else {
                        Toast.makeText(ctx, ctx.getString(R.string.support_failed), Toast.LENGTH_LONG).show()
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = canSend,
        ) {
            // The label follows the same flag that disables the button.
            Text(stringResource(if (sending) R.string.support_sending else R.string.support_send))
        }
    }
}
