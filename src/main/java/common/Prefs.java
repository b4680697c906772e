/*
 * Wraps one private SharedPreferences file. Every getter and setter opens it by name and reads or
 * writes a single key, and a getter returns the caller's default when the key is missing.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, in one SharedPreferences file.
 */
public class Prefs
{
    private static SharedPreferences get(Context context)
    {
        // getSharedPreferences returns the same cached instance for the same name within a
        // process, so the file is not reloaded on each call.
        return context.getSharedPreferences("PAXIS_PREFS", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue)
    {
        // Reading a key that was stored with another type throws ClassCastException.
        return get(context).getString(key, defValue);
    }

    /**
     * apply updates the in-memory value at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    public static void putString(Context context, String key, String value)
    {
        get(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue)
    {
        return get(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value)
    {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue)
    {
        return get(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value)
    {
        get(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue)
    {
        return get(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value)
    {
        get(context).edit().putLong(key, value).apply();
    }
}
