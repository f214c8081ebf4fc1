/*
 * A Room database over the imported, pending and selections tables, with one DAO per table.
 * Callers reach it through of.
 */
package com.pelvarel.vpn.service.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Imported::class, Pending::class, Selection::class], version = 1, exportSchema = false)
abstract class ProfileDatabase : RoomDatabase() {
    abstract fun openImportedDao(): ImportedDao
    abstract fun openPendingDao(): PendingDao
    abstract fun openSelectionDao(): SelectionDao

    companion object {
        /**
         * Keyed by application context, so an Activity and its application share one instance.
         */
        private val instances = HashMap<Context, ProfileDatabase>()

        /** One database a process (one an application under test, each with its own context). */
        @Synchronized
        fun of(context: Context): ProfileDatabase {
            val app = context.applicationContext ?: context
            return instances.getOrPut(app) {
                // The database is built only on the first request; every later call returns the
                // cached one.
                Room.databaseBuilder(app, ProfileDatabase::class.java, "profiles").build()
            }
        }
    }
}
