/*
 * onAttach reads the saved language and hands it to setLocale, which writes it back and then
 * builds resources for it. updateResources sets the process-wide default Locale and returns either
 * a new configured context or the same context with its resources changed in place.
 */
package pocket.com.bn.general_class;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

import io.paperdb.Paper;

/**
 * Keeps the chosen language ("en", "fr", "es", "pt", "ar") in Paper under "language", as
 * LanguageActivity does, and gives a context whose resources use it. English until one is chosen.
 */
public class LocaleHelper {
    static final String LANGUAGE_KEY = "language";
    static final String DEFAULT_LANGUAGE = "en";

    public static Context onAttach(Context context) {
        return setLocale(context, getLanguage(context));
    }

    public static String getLanguage(Context context) {
        // Paper.init runs before every read and write, so either public method can be the first
        // call.
        Paper.init(context);
        return Paper.book().read(LANGUAGE_KEY, DEFAULT_LANGUAGE);
    }

    public static Context setLocale(Context context, String language) {
        Paper.init(context);
        Paper.book().write(LANGUAGE_KEY, language);
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // The layout direction follows the locale, so "ar" lays views out right to left.
        configuration.setLayoutDirection(locale);
        // From API 24 the configuration goes into a new context and the passed one's resources are
        // left as they were, so the caller must use the returned context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.createConfigurationContext(configuration);
        }
        // Before API 24 the shared resources are changed in place and the same context is
        // returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
