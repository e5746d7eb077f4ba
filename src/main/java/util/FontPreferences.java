package util;

import android.content.Context;
import android.content.SharedPreferences;

import app.editor.EditorState;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The editor's stored settings: the editor document (its @Expose fields as JSON), the favourite
 * font names and the app version the document was saved under.
 */
public class FontPreferences {
    static final String PREFS = "editor";
    static final String KEY_PROJECT = "project";
    static final String KEY_FAVORITES = "favorites";
    static final String KEY_VERSION = "version";
    static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Saves the document; null clears it. */
    public static void saveProject(Context context, EditorState project) {
        prefs(context).edit().putString(KEY_PROJECT, project == null ? null : GSON.toJson(project)).apply();
    }

    /** The favourite font names, or null when none were ever saved. */
    public static ArrayList<String> getFavorites(Context context) {
        String json = prefs(context).getString(KEY_FAVORITES, null);
        return json == null ? null : GSON.<ArrayList<String>>fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static void saveFavorites(Context context, ArrayList<String> favorites) {
        prefs(context).edit().putString(KEY_FAVORITES, GSON.toJson(favorites)).apply();
    }

    public static String getSavedVersion(Context context) {
        return prefs(context).getString(KEY_VERSION, null);
    }

    public static void saveVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_VERSION, version).apply();
    }
}
