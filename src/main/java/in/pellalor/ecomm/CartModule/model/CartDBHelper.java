/*
 * SQLite helper for the cart database, which holds the shipping_addresses table defined by
 * ShippingAddressModel. getInstance builds one shared helper from the application context.
 * onUpgrade drops that table and recreates it, so stored addresses are lost on any version change.
 */
package in.pellalor.ecomm.CartModule.model;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import in.pellalor.ecomm.Utils.model.DBHelper;

public class CartDBHelper extends DBHelper {
    private static DBHelper mInstance = null;
    private static final String DB_NAME = "cartdb";
    private static final int DB_VERSION = 5;

    public CartDBHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public CartDBHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version,
                        DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Creates the shared instance lazily. It passes the application context, so the helper does
     * not hold on to the context it was called with.
     */
    public static DBHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CartDBHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    private CartDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ShippingAddressModel.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ShippingAddressModel.deleteTable(db);
        onCreate(db);
    }

    @Override
    public void clearDatabase(SQLiteDatabase db) {
        // Deletes rows but keeps the table, unlike onUpgrade, which drops it.
        ShippingAddressModel.clearTable(db);
    }

}
