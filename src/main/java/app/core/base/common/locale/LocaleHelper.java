/*
 * Stores a language tag in a private preferences file and builds contexts whose configuration uses
 * a given language. wrapContext changes a copy of the current configuration, so the source context
 * keeps its own.
 */
package app.core.base.common.locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the chosen language in shared preferences and wraps contexts in a configuration with a
 * given language.
 */
public class LocaleHelper {

    private static final String PREFS_NAME = "locale";
    private static final String KEY_LANGUAGE = "language";

    public static Context wrapContext(Context context, String language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }

    public static boolean hasLanguage(Context context) {
        // True once any language has been saved, whatever its value.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).contains(KEY_LANGUAGE);
    }

    public static void setLanguage(Context context, String language) {
        // apply changes the in-memory preferences at once and writes them to disk asynchronously.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
    }
}
