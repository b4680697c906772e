/*
 * Brings stored app data up to date with version 125, starting from the stored
 * PREVIOUS_VERSION_CODE (41 if none is stored) and running each migration step in turn until the
 * version reaches 125.
 */
package com.synerio.android.gbg.Migrations;

import android.content.Context;

import com.synerio.android.gbg.Migrations.migrateFrom41.MigrateFrom41;

import common.Prefs;

public class MigrationsUtil {
    public static void doMigrations(Context a_appContext) {
        int _previousVersion = Prefs.getInt(a_appContext, "PREVIOUS_VERSION_CODE", 41);

        while (_previousVersion < 125) {
            switch (_previousVersion) {
                case 41:
                    _previousVersion = MigrateFrom41.doMigration(a_appContext);
                    break;

                // Any version with no migration step jumps to 125, so the loop always ends.
                default:
                    _previousVersion = 125;
                    break;
            }
        }
    }
}
