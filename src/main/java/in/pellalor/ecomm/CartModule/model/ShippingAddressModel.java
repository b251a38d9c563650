/*
 * Stores shipping addresses in a local SQLite table and reads them back as ShippingAddress
 * objects. updateAddresses converts each JSON object to column values with parseAddressDetails and
 * replaces the whole table inside one transaction. getAllAddresses reads every row and maps it
 * through cursorToAddress. CartDBHelper calls the static create, delete and clear methods. The
 * instance methods use the db field and the open and close calls inherited through CartModel.
 */
package in.pellalor.ecomm.CartModule.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import in.pellalor.ecomm.CartModule.model.object.ShippingAddress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShippingAddressModel extends CartModel {
    /**
     * address_id is the primary key and every column is text. These column names must match the
     * KEY_ constants used by the cursor and ContentValues code.
     */
    private static final String CREATE_TABLE_ADDRESS = "create table if not exists shipping_addresses " +
            "( address_id text primary key, " +
            "Title text," +
            "firstname text," +
            "lastname text," +
            "line1 text," +
            "line2 text," +
            "line3 text," +
            "phone text," +
            "pincode text," +
            "city text," +
            "state text," +
            "formattedAddress text," +
            "country text" +
            ");";
    private static final String TABLE_ADDRESS = "shipping_addresses";
    private static final String KEY_ADDRESS_ID = "address_id";
    public static final String KEY_ADDRESS_TITLE = "Title";
    public static final String KEY_ADDRESS_FIRST_NAME = "firstname";
    public static final String KEY_ADDRESS_LAST_NAME = "lastname";
    public static final String KEY_ADDRESS_TOWN = "city";
    public static final String KEY_ADDRESS_LINE1 = "line1";
    public static final String KEY_ADDRESS_LINE3 = "line3";
    public static final String KEY_ADDRESS_POSTALCODE = "pincode";
    public static final String KEY_ADDRESS_REGION = "state";
    public static final String KEY_ADDRESS_COUNTRY = "country";
    public static final String KEY_ADDRESS_PHONE = "phone";
    public static final String KEY_FORMATTED_ADDRESS = "formattedAddress";

    private static final String KEY_ADDRESS_LINE2 = "line2";

    public ShippingAddressModel(Context context) {
        super(context);
    }

    /**
     * Removes every row but keeps the schema. updateAddresses calls it inside its transaction, so
     * the deletion is undone if the refill fails.
     */
    public static void clearTable(SQLiteDatabase db) {
        String sql = "DELETE FROM " + TABLE_ADDRESS;
        db.execSQL(sql);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_ADDRESS);
    }

    /**
     * Reads the row the cursor currently points at. Each column is found by name through
     * getColumnIndex, so the query must return every column, as SELECT * does.
     */
    private ShippingAddress cursorToAddress(Cursor cursor) {
        ShippingAddress address = new ShippingAddress();
        address.setAddressId(cursor.getString(cursor
                .getColumnIndex(KEY_ADDRESS_ID)));
        address.setTitle(cursor.getString(cursor
                .getColumnIndex(KEY_ADDRESS_TITLE)));
        address.setFirstName(cursor.getString(cursor
                .getColumnIndex(KEY_ADDRESS_FIRST_NAME)));
        address.setLastName(cursor.getString(cursor
                .getColumnIndex(KEY_ADDRESS_LAST_NAME)));
        address.setLine1(cursor.getString(cursor
                .getColumnIndex(KEY_ADDRESS_LINE1)));
        address.setLine2(cursor.getString(cursor
                .getColumnIndex(KEY_ADDRESS_LINE2)));
        address.setLine3(cursor.getString(cursor
                .getColumnIndex(KEY_ADDRESS_LINE3)));
        address.setPhone(cursor.getString(cursor
                .getColumnIndex(KEY_ADDRESS_PHONE)));
        address.setPostalCode(cursor.getString(cursor
                .getColumnIndex(KEY_ADDRESS_POSTALCODE)));
        address.setTown(cursor.getString(cursor.getColumnIndex(KEY_ADDRESS_TOWN)));
        address.setmRegion(cursor.getString(cursor.getColumnIndex(KEY_ADDRESS_REGION)));
        address.setmCountry(cursor.getString(cursor.getColumnIndex(KEY_ADDRESS_COUNTRY)));
        address.setFormattedAddress(cursor.getString(cursor.getColumnIndex(KEY_FORMATTED_ADDRESS)));

        return address;
    }

    /**
     * Used by onUpgrade before createTable recreates the schema.
     */
    public static void deleteTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDRESS);
    }

    private void insertSingleAddress(JSONObject addressObj, SQLiteDatabase db) {
        ContentValues contentValues = parseAddressDetails(addressObj);
        // With CONFLICT_IGNORE, a later address with an id already inserted is dropped, so the
        // first one in the array wins.
        db.insertWithOnConflict(TABLE_ADDRESS, null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public ArrayList<ShippingAddress> getAllAddresses() {
        open();
        String query = "SELECT * FROM " + TABLE_ADDRESS;
        Cursor cursor = db.rawQuery(query, null);
        ArrayList<ShippingAddress> list = new ArrayList<ShippingAddress>();
        // On an empty table moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ShippingAddress address = cursorToAddress(cursor);
            list.add(address);
            cursor.moveToNext();
        }
        // The cursor is closed before close() releases the database.
        cursor.close();
        close();
        return list;
    }

    /**
     * Maps JSON keys onto table columns; some names differ, such as cellphone to phone and town to
     * city. optString gives an empty string for a missing key instead of throwing, so a partial
     * object still fills every column.
     */
    public ContentValues parseAddressDetails(JSONObject addressObj) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(
                KEY_ADDRESS_ID,
                addressObj
                        .optString("id"));

        contentValues.put(
                KEY_ADDRESS_TITLE,
                addressObj
                        .optString("title"));

        contentValues
                .put(KEY_ADDRESS_FIRST_NAME,
                        addressObj

                                .optString("firstName"));

        contentValues
                .put(KEY_ADDRESS_LAST_NAME,
                        addressObj

                                .optString("lastName"));

        contentValues
                .put(KEY_ADDRESS_LINE1,
                        addressObj
                                .optString("line1"));

        contentValues
                .put(KEY_ADDRESS_LINE2,
                        addressObj
                                .optString("line2"));
        contentValues
                .put(KEY_ADDRESS_LINE3,
                        addressObj
                                .optString("line3"));

        contentValues.put(
                KEY_ADDRESS_PHONE,
                addressObj
                        .optString("cellphone"));

        contentValues.put(KEY_ADDRESS_POSTALCODE,
                addressObj.optString("postalCode"));

        contentValues.put(KEY_ADDRESS_TOWN, addressObj.optString("town"));
        contentValues.put(KEY_FORMATTED_ADDRESS, addressObj.optString("formattedAddress"));
        // A missing region or country object is stored as an empty name.
        contentValues.put(KEY_ADDRESS_REGION,
                addressObj.optJSONObject("region") != null ? addressObj.optJSONObject("region").optString(
                        "name") : ""
        );
        contentValues.put(KEY_ADDRESS_COUNTRY,
                addressObj.optJSONObject("country") != null ? addressObj.optJSONObject("country").optString(
                        "name") : ""
        );

        return contentValues;

    }

    /**
     * Replaces the whole table. clearTable and all inserts run in one transaction, so if any step
     * throws, the exception is printed and setTransactionSuccessful is skipped. endTransaction
     * then rolls the table back to its previous rows.
     */
    public void updateAddresses(JSONArray addresses) {
        open();

        db.beginTransaction();
        try {
            clearTable(db);
            for (int i = 0; i < addresses.length(); i++) {
                // optJSONObject returns null for an entry that is not an object, and
                // parseAddressDetails then throws on it. That rolls back the entire update instead
                // of skipping the one entry.
                insertSingleAddress(addresses.optJSONObject(i), db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally before close(), so the transaction is ended whether it committed or
            // not.
            db.endTransaction();
            close();
        }
    }
}
