/*
 * Hosts the Compose UI in a context wrapped by LocaleManager, so strings resolve in the stored
 * language. On first launch, when no language is stored, it shows LanguageScreen. Picking a
 * language stores the code and recreates the activity, so attachBaseContext wraps the new locale.
 */
package org.galberia.japa

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import org.galberia.japa.platform.LocaleManager
import org.galberia.japa.ui.JapaApp
import org.galberia.japa.ui.screens.LanguageScreen
import org.galberia.japa.ui.theme.JapaCounterTheme

class MainActivity : ComponentActivity() {

    // Wrap the context so every string resolves in the user-chosen language.
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the composed content is laid out behind the system bars.
        enableEdgeToEdge()
        setContent {
            JapaCounterTheme {
                // First-launch language picker, shown until a language has been stored.
                var chosen by remember { mutableStateOf(LocaleManager.getLanguage(this) != null) }
                // After recreate, this flag is rebuilt from the stored language. That is why
                // setLanguage must run before recreate, or the picker would show again.
                if (chosen) {
                    JapaApp()
                } else {
                    LanguageScreen(onPicked = { code ->
                        LocaleManager.setLanguage(this, code)
                        chosen = true
                        recreate() // rebuild the activity in the chosen language
                    })
                }
            }
        }
    }
}
