/*
 * Adapts a Kotlin function into a Room Migration between two schema versions, so migrate hands the
 * database straight to the supplied callback.
 */
package app.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Suppress("ObjectLiteralToLambda", "CanBeParameter")
class CallbackMigration(
    startVersion: Int,
    endVersion: Int,
    private val migrateCallback: (SupportSQLiteDatabase) -> Unit
) : Migration(startVersion, endVersion) {

    override fun migrate(database: SupportSQLiteDatabase) {
        migrateCallback(database)
    }
}
