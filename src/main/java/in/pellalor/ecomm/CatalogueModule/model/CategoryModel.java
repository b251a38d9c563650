/*
 * Stores categories as a nested-set tree in one SQLite table, where each row carries left and
 * right bounds and a depth, and reads tree levels back as Category lists. updateCategories
 * replaces the whole table's contents from a given list. The query methods select rows by depth
 * and, for children, by lying strictly inside the parent's left and right bounds. Instance reads
 * and writes use the inherited db field, bracketed by open() and close(). The static create and
 * clear methods take a database directly and are the ones CatalogueDBHelper calls.
 */
package in.pellalor.ecomm.CatalogueModule.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import in.pellalor.ecomm.CatalogueModule.model.object.Category;
import in.pellalor.ecomm.Utils.model.Model;
import in.pellalor.ecomm.Utils.utils.GeneralUtils;

import java.util.ArrayList;

public class CategoryModel extends Model {

	private static final String TABLE_CATEGORIES = "tt_categories";

	private static final String CREATE_TABLE_CATEGORIES = "create table if not exists tt_categories ( category_id integer primary key autoincrement, title text,code text,icon text,left integer,right integer,depth integer);";

	public static final String KEY_ID = "category_id";

	public static final String KEY_TITLE = "title";

	public static final String KEY_CODE = "code";

	public static final String KEY_ICON = "icon";

	public static final String KEY_LEFT = "left";

	public static final String KEY_RIGHT = "right";

	public static final String KEY_DEPTH = "depth";

	public CategoryModel(Context ctx) {
		super(ctx, CatalogueDBHelper.getInstance(ctx));
	}

	/**
	 * Clear categories from DB
	 */
	public static void clearTable(SQLiteDatabase database) {
		String delete_all_sql = "DELETE FROM " + TABLE_CATEGORIES;
		database.execSQL(delete_all_sql);
	}

	/**
	 * Create the category table
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_CATEGORIES);
	}

	/**
	 * Read cursor and return a item from that cursor
	 */
	private Category cursorToCategory(Cursor cursor) {
		// The row id is not copied into the Category; only title, code, icon, depth and the two
		// bounds are read, each by column name.
		Category category = new Category();
		category.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
		category.setCode(cursor.getString(cursor.getColumnIndex(KEY_CODE)));
		category.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
		category.setDepth(cursor.getInt(cursor.getColumnIndex(KEY_DEPTH)));
		category.setRight(cursor.getInt(cursor.getColumnIndex(KEY_RIGHT)));
		category.setLeft(cursor.getInt(cursor.getColumnIndex(KEY_LEFT)));

		return category;
	}

	/**
	 * Delete categories table and clears all the data
	 */
	public static void deleteTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
	}

	/**
	 * return Category list based on level; when left equals right, all
	 * categories of that level are returned
	 */
	private ArrayList<Category> getCategoryList(int level, int left, int right) {
		open();

		String query = "";

		// Equal bounds mean no parent range: getTopLevelCategoryList passes 0, 0 to fetch every
		// row at depth 1.
		if (left == right) {

			query = "SELECT * FROM " + TABLE_CATEGORIES + " WHERE " + KEY_DEPTH
					+ " = " + level;
		} else {
			// For a parent with left 1, right 10 and depth 1, children are rows at depth 2 with
			// left > 1 and right < 10; both bounds are exclusive.
			query = "SELECT * FROM " + TABLE_CATEGORIES + " WHERE " + KEY_LEFT
					+ ">" + left + " AND " + KEY_RIGHT + " < " + right + " AND "
					+ KEY_DEPTH + " = " + level;
		}

		query = query + " ORDER BY " + KEY_LEFT + " COLLATE NOCASE ASC";
		Cursor cursor = db.rawQuery(query, null);
		ArrayList<Category> categories = new ArrayList<Category>();

		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			Category category = cursorToCategory(cursor);
			categories.add(category);

		}

		cursor.close();
		close();
		return categories;
	}

	/**
	 * Insert a category in the DB, replacing on conflict
	 */
	private void insertCategory(Category category, SQLiteDatabase db) {

		// The values never include category_id, so SQLite assigns a new autoincrement id to each
		// inserted row.
		db.insertWithOnConflict(TABLE_CATEGORIES, null,
				parseCategoryDetails(category),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public ArrayList<Category> getChildCategoryList(Category rootCategory) {
		ArrayList<Category> categoryList = getCategoryList(
				rootCategory.getDepth() + 1, rootCategory.getLeft(),
				rootCategory.getRight());
		// Duplicate titles are dropped, keeping the first one in left order. j steps back after
		// each removal so the element that shifted into slot j is checked too, e.g. titles A, B,
		// A, A become A, B.
		if(categoryList != null){
			for (int i = 0; i < categoryList.size(); i++) {
				for (int j = i + 1; j < categoryList.size(); j++) {
					if ((categoryList.get(i).getTitle()).equals(categoryList
							.get(j).getTitle())) {
						categoryList.remove(j);
						j--;
					}
				}
			}
		}
		
		return categoryList;

	}

	public ArrayList<Category> getTopLevelCategoryList() {
		return getCategoryList(1, 0, 0);
	}

	public ContentValues parseCategoryDetails(Category category) {
		ContentValues initialValues = new ContentValues();
		// Titles are stored with HTML stripped, so reads return the stripped text.
		initialValues.put(KEY_TITLE,
				GeneralUtils.stripHtml(category.getTitle()));
		initialValues.put(KEY_CODE, category.getCode());
		initialValues.put(KEY_ICON, category.getIcon());
		initialValues.put(KEY_DEPTH, category.getDepth());
		initialValues.put(KEY_LEFT, category.getLeft());
		initialValues.put(KEY_RIGHT, category.getRight());

		return initialValues;
	}

	/**
	 * Entry point to store the category list response
	 * 
	 * @param categories
	 *            categories replacing the stored ones
	 */
	public void updateCategories(ArrayList<Category> categories) {
		open();
		clearTable(this.db);
		// The inserts run in one transaction. If any insert throws, the exception is printed and
		// endTransaction runs without setTransactionSuccessful, so none of the inserts are kept.
		this.db.beginTransaction();
		try {
			for (int i = 0; i < categories.size(); i++) {
				Category category = categories.get(i);
				insertCategory(category, this.db);

			}
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
			close();
		}
	}

}
