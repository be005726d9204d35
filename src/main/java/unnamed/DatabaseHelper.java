/*
 * A lazily created, process-wide SQLiteOpenHelper for the file app.db at schema version 1. It
 * creates no tables itself, and delete opens the writable database on demand.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's one SQLite database, shared by the DAOs (BaseDao); each DAO owns its table. */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "app.db";
    /**
     * Guarded by the class lock that getInstance holds.
     */
    private static DatabaseHelper sInstance;

    private DatabaseHelper(Context context) {
        // A null factory uses the default cursor; with version 1, onUpgrade runs only after the
        // number is raised.
        super(context, DB_NAME, null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            // Holding the application context keeps the singleton from retaining an Activity.
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The body is empty, so creating a new app.db makes no tables here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Deletes the rows of {@code table} that match {@code whereClause}; returns how many went. */
    public int delete(String table, String whereClause, String[] whereArgs) {
        // getWritableDatabase may open or create the file on first use; a null whereClause deletes
        // every row.
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }
}
