/*
 * Supplies a per-installation identifier. The first construction reads it from preferences and,
 * when none is stored, generates a random UUID and persists it so later launches reuse it.
 * getInstance returns null until initialize has run.
 */
package app;

import android.content.Context;

import java.util.UUID;

import common.Prefs;

public class AppGuid
{
        private static AppGuid instance = null;

        private String guid;

        public static void initialize(Context context)
        {
            if (instance == null)
                instance = new AppGuid(context);
        }

        public static AppGuid getInstance()
        {
            return instance;
        }

        private AppGuid(Context context)
        {
            guid = Prefs.getString(context, "APP_GUID", "");

            if (guid.equals(""))
            {
                guid = UUID.randomUUID().toString();

                Prefs.putString(context, "APP_GUID", guid);
            }

        }

        public String getGuid()
        {
            return guid;
        }
}
