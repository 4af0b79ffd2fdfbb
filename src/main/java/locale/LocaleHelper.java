package locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the language the user chose and applies it to every activity context.
 */
public class LocaleHelper {
    private static final String PREFS = "locale_settings";
    private static final String KEY_LANGUAGE = "language_tag";

    /** Returns a context whose resources use the stored language; the system one when none is stored. */
    public static Context wrap(Context context) {
        String tag = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null);
        if (tag == null) {
            return context;
        }
        Locale locale = Locale.forLanguageTag(tag);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /** Stores the language for the next wrap; true when it is Chinese. */
    public static boolean applyLocale(Context context, Locale locale) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_LANGUAGE, locale.toLanguageTag()).apply();
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }
}
