/*
 * A ContentProvider used only for its startup hook. The system calls onCreate early in process
 * start, and that installs the crash handler; every data method answers with null or 0.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Installs CrashHandler when the app process starts, before the Application's onCreate. It serves no data; the system
 * creates manifest providers in the real program only (a Robolectric test run does not), so the handler, which ends
 * the process after a crash, never runs inside a test.
 */
public final class CrashHandlerInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // getContext() is available here because the provider is attached to its context before
        // onCreate runs.
        CrashHandler.getInstance().install(getContext());
        // True reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // All data operations are inert: query, getType and insert return null, and delete and
        // update report 0 rows changed.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
