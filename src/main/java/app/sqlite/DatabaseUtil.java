/*
 * Static database helpers: execute throws UnsupportedOperationException on every call, and
 * isWalEnabled reports false for any database.
 */
package app.sqlite;

import androidx.sqlite.db.SupportSQLiteDatabase;

abstract public class DatabaseUtil {

    static public void execute(SupportSQLiteDatabase db, String statement, Object[] params) {
        throw new UnsupportedOperationException();
    }

    static public boolean isWalEnabled(SupportSQLiteDatabase db) {
        return false;
    }
}
