package org.galberia.japa.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.galberia.japa.R

/** The languages the app has, each with its code and its name. */
private val languages = listOf("en" to R.string.language_english, "es" to R.string.language_spanish)

/** First-launch picker: one button a language, each handing its code to [onPicked]. */
@Composable
fun LanguageScreen(onPicked: (String) -> Unit) {
    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.language_title), style = MaterialTheme.typography.headlineSmall)
        languages.forEach { (code, name) ->
            Button(onClick = { onPicked(code) }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(name))
            }
        }
    }
}
