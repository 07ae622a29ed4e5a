package com.developer.mansour.oneminute.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Applies the app language chosen by the user (kept by AppPreferences) to a context: every
 * component wraps its base context with onAttach, and setLocale switches and stores a new
 * language.
 */
public class LocaleHelper {

    /**
     * Wraps the context with the saved language; without one the device locale stays.
     */
    public static Context onAttach(Context context) {
        String language = AppPreferences.getLanguage(context);
        if (StringUtils.isBlank(language)) {
            return context;
        }
        return updateResources(context, language);
    }

    /**
     * Wraps the context with the saved language, or with defaultLanguage when none is saved.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        String language = AppPreferences.getLanguage(context);
        if (StringUtils.isBlank(language)) {
            language = defaultLanguage;
        }
        return updateResources(context, language);
    }

    /**
     * Stores the language and returns the context wrapped with it. Already created screens keep
     * their old resources until they are recreated.
     */
    public static Context setLocale(Context context, String language) {
        AppPreferences.setLanguage(context, language);
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        // new Locale takes a bare language code such as "ar". A tag like "en-US" is not split into
        // language and country.
        Locale locale = new Locale(language);
        // This changes the process-wide default, so any formatting that uses the default locale
        // follows the app language. Utils pins Locale.ENGLISH where Latin digits are needed.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Layouts mirror for right-to-left languages such as "ar".
        configuration.setLayoutDirection(locale);
        // A new context is returned and the one passed in is unchanged, so callers must use the
        // returned one.
        return context.createConfigurationContext(configuration);
    }
}
