/*
 * Raw-SQL schema steps that Room runs when opening a database from an older version: a backfilled
 * tracks column, the departamento_malas_ideas table and its later columns, and the speed_cameras
 * table.
 */
package com.velnovan.app.core.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite needs a default to add a NOT NULL column, so rows start with an empty string that
        // the following update replaces.
        database.execSQL(
            "ALTER TABLE tracks ADD COLUMN clientUuid TEXT NOT NULL DEFAULT ''"
        )
        // Each track gets the fixed prefix plus the LOWER(HEX(id)) text, left-padded with zeros
        // and cut to its last 12 characters. For example, hex text 'a1b2' becomes
        // '00000000-0000-0000-0000-00000000a1b2'.
        database.execSQL(
            """
            UPDATE tracks
            SET clientUuid = '00000000-0000-0000-0000-' ||
                SUBSTR('000000000000' || LOWER(HEX(id)), -12)
            WHERE clientUuid = ''
            """.trimIndent()
        )
    }
}

val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `departamento_malas_ideas` (
                `id` INTEGER NOT NULL,
                `title` TEXT NOT NULL,
                `slug` TEXT NOT NULL,
                `body` TEXT NOT NULL,
                `coverImage` TEXT,
                `tags` TEXT NOT NULL,
                `readingTime` INTEGER NOT NULL,
                `createdAt` TEXT NOT NULL,
                `updatedAt` TEXT NOT NULL,
                `publishedAt` TEXT,
                `reactions` TEXT NOT NULL,
                PRIMARY KEY(`id`)
            )
            """.trimIndent()
        )
    }
}

val MIGRATION_9_10 = object : Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Both columns are nullable with no default, so existing rows read them as NULL.
        database.execSQL("ALTER TABLE departamento_malas_ideas ADD COLUMN status TEXT")
        database.execSQL("ALTER TABLE departamento_malas_ideas ADD COLUMN authorName TEXT")
    }
}

val MIGRATION_10_11 = object : Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The table is created empty, so DatabaseInitializer fills it because the row count it
        // checks is then zero.
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `speed_cameras` (
                `id` INTEGER NOT NULL,
                `latitude` REAL NOT NULL,
                `longitude` REAL NOT NULL,
                `type` TEXT NOT NULL,
                `speedLimit` INTEGER,
                `road` TEXT,
                `direction` REAL,
                PRIMARY KEY(`id`)
            )
            """.trimIndent()
        )
    }
}
