package org.galberia.japa.platform

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The language the user picked. Kept in SharedPreferences, since attachBaseContext reads it
 * synchronously before anything else runs.
 */
object LocaleManager {

    private const val PREFS = "locale"
    private const val KEY_LANGUAGE = "language"

    /** The stored language code, or null until one is chosen. */
    fun getLanguage(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null)

    fun setLanguage(context: Context, code: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_LANGUAGE, code).apply()
    }

    /** A context whose resources resolve in the stored language; the context itself while none is stored. */
    fun wrap(context: Context): Context {
        val code = getLanguage(context) ?: return context
        val locale = Locale.forLanguageTag(code)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
