/*
 * A hand-written Room implementation of ProfileDatabase. Each DAO is built lazily with this
 * database and then reused. The open helper creates all tables from TABLES when the file is first
 * created and starts the invalidation tracker on every open. clearAllTables empties the three
 * tables inside one transaction. The table names used in TABLES, the tracker and clearAllTables
 * must match one another.
 */
package com.pelvarel.vpn.service.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * What Room's annotation processor would generate for ProfileDatabase (no processor runs in this
 * build): the schema of the three tables the DAO implementations read and write.
 */
class ProfileDatabase_Impl : ProfileDatabase() {
    /**
     * Built on the first open call, so every caller shares one DAO object per table.
     */
    private val importedDao by lazy { ImportedDao_Impl(this) }
    private val pendingDao by lazy { PendingDao_Impl(this) }
    private val selectionDao by lazy { SelectionDao_Impl(this) }

    override fun openImportedDao(): ImportedDao = importedDao
    override fun openPendingDao(): PendingDao = pendingDao
    override fun openSelectionDao(): SelectionDao = selectionDao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Version 1 matches the version in ProfileDatabase's @Database annotation.
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                // CREATE TABLE IF NOT EXISTS makes running these statements again on an existing
                // table harmless.
                for (table in TABLES) db.execSQL(table)
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                initInvalidationTracker(db)
            }
        }
        // Uses the factory and the "profiles" name supplied by the builder in ProfileDatabase.of.
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    private fun initInvalidationTracker(db: SupportSQLiteDatabase) = internalInitInvalidationTracker(db)

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(), HashMap(), "imported", "pending", "selections")

    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        // All three deletes take effect together or, if one fails, none do.
        beginTransaction()
        try {
            db.execSQL("DELETE FROM `imported`")
            db.execSQL("DELETE FROM `pending`")
            db.execSQL("DELETE FROM `selections`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }

    companion object {
        /**
         * The columns follow the entity fields. The composite key of selections allows one
         * selected proxy per group per profile.
         */
        private val TABLES = listOf(
            "CREATE TABLE IF NOT EXISTS `imported` (`uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `source` TEXT NOT NULL, `interval` INTEGER NOT NULL, `upload` INTEGER NOT NULL, `download` INTEGER NOT NULL, `total` INTEGER NOT NULL, `expire` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`uuid`))",
            "CREATE TABLE IF NOT EXISTS `pending` (`uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `source` TEXT NOT NULL, `interval` INTEGER NOT NULL, `upload` INTEGER NOT NULL, `download` INTEGER NOT NULL, `total` INTEGER NOT NULL, `expire` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`uuid`))",
            "CREATE TABLE IF NOT EXISTS `selections` (`uuid` TEXT NOT NULL, `proxy` TEXT NOT NULL, `selected` TEXT NOT NULL, PRIMARY KEY(`uuid`, `proxy`))"
        )
    }
}
