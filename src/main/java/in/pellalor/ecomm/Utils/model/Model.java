package in.pellalor.ecomm.Utils.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base for data-access classes that share one SQLiteOpenHelper. Call open() before using db.
 */
public abstract class Model {

    private SQLiteOpenHelper helper;
    private Context context;
    protected SQLiteDatabase db;

    /**
     * A base constructor for the Model class.
     * @param context An application context.
     */
    public Model(final Context context, final SQLiteOpenHelper helper) {
        this.context = context;
        this.helper = helper;
    }

    /**
     * An overrideable hook to execute code when the database is opened.
     */
    public void open() { this.db = getWritableDB(); }
    /**
     * A convenience method that explicitly returns a writable DB.
     */
    protected SQLiteDatabase getWritableDB() { return this.helper.getWritableDatabase(); }
    /**
     * A convenience method that explicitly returns a readable DB.
     */
    protected SQLiteDatabase getReadableDB() { return this.helper.getReadableDatabase(); }

    /**
     * An overrideable hook to execute code when the database is closed.
     */
    public void close() {}

    /**
     * Get the application context associated with this Model.
     * @return Context.
     */
    public Context getContext() {
        return this.context;
    }

}
