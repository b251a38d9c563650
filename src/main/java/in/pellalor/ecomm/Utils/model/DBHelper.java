/*
 * Extends SQLiteOpenHelper with a clearDatabase entry point. It opens a writable database, hands
 * it to the subclass's clearDatabase(SQLiteDatabase), and then closes it.
 */
package in.pellalor.ecomm.Utils.model;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DBHelper  extends SQLiteOpenHelper
{
    public DBHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) { super(context, name, factory, version); }
    public DBHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version, final DatabaseErrorHandler errorHandler) { super(context, name, factory, version, errorHandler); }

    /**
     * Declared final, so subclasses decide only what is removed, not the open-and-close order. An
     * exception from the subclass step propagates before db.close() runs.
     */
    public final void clearDatabase() {
        final SQLiteDatabase db = super.getWritableDatabase();
        clearDatabase(db);
        db.close();
    }

    public abstract void clearDatabase(SQLiteDatabase db);

}
