/*
 * Provides the shared SQLite helper for the catalogue database, whose schema here is the category
 * table alone. Creating, upgrading and clearing the database all delegate to CategoryModel's
 * static table methods.
 */
package in.pellalor.ecomm.CatalogueModule.model;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import in.pellalor.ecomm.Utils.model.DBHelper;

public class CatalogueDBHelper extends DBHelper {
	private static final int DB_VERSION = 2;
	private static final String DB_NAME = "cataloguedb";
	private static DBHelper mInstance = null;

	public CatalogueDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public CatalogueDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version,
			DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	/**
	 * get a instance of DB helper to create/update DB and to clear DB
	 * 
	 * @param ctx
	 *            application context
	 * 
	 * @return DBHelper instance
	 */
	public static DBHelper getInstance(Context ctx) {
		// Lazily builds one instance from the application context, so the shared helper keeps no
		// reference to the caller's own context; later calls return that instance whatever context
		// they pass.
		if (mInstance == null) {
			mInstance = new CatalogueDBHelper(ctx.getApplicationContext());
		}

		return mInstance;
	}

	private CatalogueDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		CategoryModel.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change deletes the stored category rows and then runs the
		// create-if-not-exists statement, so the existing table is kept, emptied and refilled
		// later.
		CategoryModel.clearTable(db);
		onCreate(db);
	}

	@Override
	public void clearDatabase(SQLiteDatabase db) {
		CategoryModel.clearTable(db);
	}

}
