/*
 * Base for data-access classes that share one DatabaseHelper per context. Subclasses supply the
 * query and the table name, and this class adds a limited query and a delete by id.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import okhttp3.internal.connection.StringFog;

abstract class BaseDao<T> {

    protected DatabaseHelper database;

    protected BaseDao(Context ctx) {
        database = DatabaseHelper.getInstance(ctx);
    }

    public abstract List<T> query(String selection, String[] selectionArgs, String orderBy,
                                  int limit);

    public List<T> queryWithLimit(int maxCount) {
        return query(null, null, StringFog.decrypt(""), maxCount);
    }

    final boolean deleteById(long id) {
        int affectedRow;
        synchronized (this) {
            // A negative id returns false before the database is reached. The delete runs under
            // the instance lock, and true means at least one row was removed.
            if (id < 0)
                return false;
            affectedRow = database.delete(getTableName(), StringFog.decrypt(""), new String[]{String.valueOf(id)});
        }
        return affectedRow > 0;
    }

    public abstract String getTableName();
}
