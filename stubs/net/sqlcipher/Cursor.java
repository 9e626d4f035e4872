// Stand-in for SQLCipher for Android (net.zetetic), whose native library loads on Android alone: hands on to Android's own SQLite, unencrypted.
package net.sqlcipher;

/**
 * A query result of the stand-in SQLiteDatabase.
 */
public interface Cursor extends android.database.Cursor {
}
