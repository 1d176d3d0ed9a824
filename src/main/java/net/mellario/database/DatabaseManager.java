/*
 * Maps plain objects to SQLite tables by reflection. Each class's simple name is its table name,
 * and its public fields annotated with Type become columns whose SQL type is the name of the
 * annotation's value. create opens the database through the inner helper and must be called first,
 * because every query, insert, update, delete and table check goes through the db field. add and
 * addBy create a table the first time a row of that class is inserted; addBy and getBy tie child
 * rows to a parent through a column named after the parent's PRIMARY_KEY field plus "_for".
 * Reading builds one instance per row and fills each annotated field from the column of the same
 * name.
 */
package net.mellario.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mellario.database.annotation.Constraints;
import net.mellario.database.annotation.Type;

public class DatabaseManager {
	// Suffix of the column that links a child row to its parent's primary key
	private static final String FOREIGN = "_for";
	private String mDBName;
	private DBOpenHelper mDBHelper;
	/**
	 * Open database, null until create runs and again after close.
	 */
	private SQLiteDatabase db;
	private Context mContext;
	private static final String Tag = DatabaseManager.class.getSimpleName();

	/**
	 * Opens nothing; the database is opened only when create is called.
	 */
	public static DatabaseManager newInstance(Context context, String dbName) {
		return new DatabaseManager(context, dbName);
	}

	private DatabaseManager(Context context, String dbName) {

		mDBName = dbName;
		mContext = context;
	}

	/**
	 * Closes the database before its helper and nulls both, so a second call does nothing and a
	 * later create builds a new helper and reopens.
	 */
	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
		if (mDBHelper != null) {
			mDBHelper.close();
			mDBHelper = null;
		}
	}

	/**
	 * Returns the cached database if open, else opens it at version 1; the helper's callbacks are
	 * empty, so the only tables are those createTable makes.
	 */
	public SQLiteDatabase create() {
		if (db == null) {

			if (mDBHelper == null) {
				mDBHelper = new DBOpenHelper(mContext, mDBName, null, 1);
			}
			db = mDBHelper.getWritableDatabase();
		}
		return db;
	}

	/**
	 * Finds the parent's public field marked PRIMARY_KEY, casts its value to String (any other
	 * type throws ClassCastException), and loads the cls rows whose "<key>_for" column holds that
	 * value.
	 */
	public <T> List<T> getBy(Class<T> cls, Object parent) {
		String FOREIGN_KEY = null;
		String FOREIGN_VALUE = null;
		Class<?> parentClass = parent.getClass();
		Field[] parentFields = parentClass.getFields();
		for (Field field : parentFields) {
			Constraints constraints = field.getAnnotation(Constraints.class);
			if (constraints != null) {
				Log.d(Tag, "constraints value is " + constraints.value());
				if ("PRIMARY_KEY".equals(constraints.value().name())) {
					Log.d(Tag, "constraints is " + constraints);
					FOREIGN_KEY = field.getName();
					Log.d(Tag, "FOREIGN_KEY is " + FOREIGN_KEY);
					try {
						FOREIGN_VALUE = (String) field.get(parent);
						Log.d(Tag, "FOREIGN_VALUE is " + FOREIGN_VALUE);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// For a parent whose primary key field is "id" holding "7", this runs "where id_for=?"
		// with ["7"]. If several fields are marked PRIMARY_KEY, the last one found wins. A parent
		// without one has no children, as addBy stores none for it.
		if (FOREIGN_KEY == null)
			return new ArrayList<T>();
		return get(cls,
				"where " + FOREIGN_KEY + FOREIGN + "=?",
				new String[] { FOREIGN_VALUE });
	}

	public <T> List<T> get(Class<T> cls) {
		return get(cls, null, null);
	}

	/**
	 * The where text is appended after the table name, so it must carry its own "where" keyword,
	 * as getBy's does. Returns an empty list when the database is not open or no row matches.
	 */
	public <T> List<T> get(Class<T> cls, String where, String[] whereArgs) {
		List<T> list = new ArrayList<T>();
		if (db != null) {
			Exception failure = null;
			Cursor cursor = null;
			if (where == null) {
				where = "";
				whereArgs = null;
			}
			cursor = db.rawQuery("SELECT * FROM " + cls.getSimpleName() + " "
					+ where, whereArgs);
			if (cursor != null && cursor.getCount() > 0) {
				try {
					// Only public Type-annotated fields are filled; any other field keeps the
					// value the no-arg constructor gave it.
					List<Field> fields = getTypeField(cls);
					// Any reflective exception ends the whole loop and is thrown once the cursor is
					// closed.
					while (cursor.moveToNext()) {
						// Needs a public no-arg constructor; otherwise the exception ends the loop
						// and is rethrown below.
						T obj = cls.newInstance();
						for (Field field : fields) {
							try {
								// Copies the "_id" column into a public "_id" field when both
								// exist; this runs once per annotated field, writing the same
								// value each time.
								Field idF = cls.getField("_id");
								int idIndex = cursor.getColumnIndex("_id");
								if (idF != null && idIndex >= 0)
									idF.set(obj, cursor.getString(idIndex));
							} catch (NoSuchFieldException e) {
								// the class has no _id field
							}
							String fname = field.getName();

							// Every column is read as a String whatever its declared type, so
							// annotated fields and their setters must take String.
							String value = cursor.getString(cursor
									.getColumnIndex(fname));

							String setMethodName = "set"
									+ getMethodNameByFieldName(fname);
							try {
								// A setter is preferred when present, e.g. field "title" is set
								// through setTitle(String); without one the field is assigned
								// directly. An exception thrown inside the setter arrives as
								// InvocationTargetException.
								Method m = cls.getMethod(setMethodName,
										String.class);
								m.invoke(obj, value);
							} catch (NoSuchMethodException e) {
								field.set(obj, value);
							}
						}
						list.add(obj);
					}
				} catch (InstantiationException e) {
					e.printStackTrace();
					failure = e;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					failure = e;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					failure = e;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					failure = e;
				}
			}
			// The cursor is closed before any failure is rethrown, so a failed read still releases
			// it.
			System.out.println(cursor.toString());
			cursor.close();
			if (failure != null)
				throw new RuntimeException(failure);
		}
		return list;

	}

	/**
	 * Public fields, inherited ones included, that carry Type; this set defines the columns for
	 * create, update, remove and reads.
	 */
	private List<Field> getTypeField(Class<?> cls) {
		Field[] fields = cls.getFields();
		List<Field> newFs = new ArrayList<Field>();

		for (Field field : fields) {
			Type type = field.getAnnotation(Type.class);
			if (type != null) {
				newFs.add(field);
			}
		}
		return newFs;
	}

	/**
	 * With field names in args, only those public fields are written, annotated or not, and an
	 * unknown name throws. Without args every annotated field is written, a null one as NULL.
	 * Returns the number of rows changed.
	 */
	public int update(Object obj, String whereClause, String[] whereArgs,
			String... args) {
		Class<?> cls = obj.getClass();
		ContentValues values = new ContentValues();
		if (args != null && args.length > 0) {
			for (String fieldName : args) {
				try {
					String value = (String) cls.getField(fieldName).get(obj);
					values.put(fieldName, value);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		} else {
			List<Field> fields = getTypeField(cls);
			for (Field f : fields) {
				try {
					String value = (String) f.get(obj);
					values.put(f.getName(), value);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return db.update(cls.getSimpleName(), values, whereClause, whereArgs);
	}

	/**
	 * obj supplies only the table; rows are chosen by the given clause, and a null clause deletes
	 * every row of the table.
	 */
	public long remove(Object obj, String whereClause, String[] whereArgs) {
		Class<?> cls = obj.getClass();
		long l = db.delete(cls.getSimpleName(), whereClause, whereArgs);
		return l;
	}

	/**
	 * Deletes the rows equal to obj on every annotated field, e.g. title "a" and note null give
	 * "title = ? and note is null" with ["a"].
	 */
	public long remove(Object obj) {
		Class<?> cls = obj.getClass();
		List<Field> fields = getTypeField(cls);
		StringBuilder sb = new StringBuilder();
		List<String> whereArgs = new ArrayList<String>();
		for (Field f : fields) {
			try {
				String value = (String) f.get(obj);
				// a null field, stored as NULL by add, matches with "is null" and takes no argument
				sb.append(f.getName()).append(value == null ? " is null" : " = ?").append(" and ");
				if (value != null)
					whereArgs.add(value);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		String where = sb.toString();
		where = where.substring(0, where.length() - 5);
		System.out.println(where);

		long l = db.delete(cls.getSimpleName(), where,
				whereArgs.toArray(new String[0]));
		return l;
	}

	/**
	 * A null list is ignored. Each item is inserted on its own with no transaction, so a failure
	 * midway keeps the rows already added.
	 */
	public void addAll(List<?> list) {
		if (list != null) {
			for (Object obj : list) {
				add(obj);
			}
		}
	}

	/**
	 * Creates the table on the first insert of a class. Values are stored through toString, and
	 * null fields are left out so their columns keep the table's default.
	 */
	public long add(Object entry) {
		ContentValues values = new ContentValues();
		Class<?> cls = entry.getClass();
		if (!tableExist(cls)) {
			createTable(cls);
		}
		for (Field field : cls.getFields()) {
			Type type = field.getAnnotation(Type.class);

			if (type != null) {

				String fieldName = field.getName();
				String fieldValue;
				try {
					Object obj = field.get(entry);
					if (obj != null) {
						fieldValue = obj.toString();
						values.put(fieldName, fieldValue);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new RuntimeException(e);

				}

			}
		}
		long l = 0;
		if (db != null) {
			l = db.insert(cls.getSimpleName(), null, values);

		}
		// SQLiteDatabase.insert returns -1 on failure, which is turned into an exception;
		// otherwise the new row id is returned.
		if (l == -1) {
			throw new RuntimeException("insert failure!");
		}
		return l;
	}

	/**
	 * addBy returns 0 when the parent has no PRIMARY_KEY field, so such entries are passed over
	 * without an error; only -1 throws.
	 */
	public <T> void addAllBy(Object parent, List<T> entryList) {
		for (T t : entryList) {
			if (addBy(parent, t) == -1)
				throw new RuntimeException("insert failure!");
		}
	}

	/**
	 * Uses the same parent lookup as getBy, then inserts entry together with the parent's key
	 * value. Returns the row id, -1 on insert failure, or 0 when the parent has no PRIMARY_KEY
	 * field.
	 */
	public long addBy(Object parent, Object entry) {
		ContentValues values = new ContentValues();
		Class<?> entryClass = entry.getClass();
		String FOREIGN_KEY = null;
		String FOREIGN_VALUE = null;
		Class<?> parentClass = parent.getClass();
		Field[] parentFields = parentClass.getFields();
		for (Field field : parentFields) {
			Constraints constraints = field.getAnnotation(Constraints.class);
			if (constraints != null) {
				Log.d(Tag, "constraints value is " + constraints.value());
				if ("PRIMARY_KEY".equals(constraints.value().name())) {
					Log.d(Tag, "constraints is " + constraints);
					FOREIGN_KEY = field.getName();
					Log.d(Tag, "FOREIGN_KEY is " + FOREIGN_KEY);
					try {
						FOREIGN_VALUE = (String) field.get(parent);
						Log.d(Tag, "FOREIGN_VALUE is " + FOREIGN_VALUE);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (FOREIGN_KEY != null) {
			// A table made here gets the extra "<key>_for" TEXT column; a table already made by
			// add lacks it.
			if (!tableExist(entryClass)) {
				createTable(entryClass, FOREIGN_KEY);
			}
			// For a parent whose "id" field holds "7", this stores "7" under column "id_for".
			values.put(FOREIGN_KEY + FOREIGN, FOREIGN_VALUE);
			for (Field field : entryClass.getFields()) {
				Type type = field.getAnnotation(Type.class);
				if (type != null) {
					String fieldName = field.getName();
					String fieldValue;
					try {
						Object obj = field.get(entry);
						if (obj != null) {
							fieldValue = obj.toString();
							values.put(fieldName, fieldValue);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						throw new RuntimeException(e);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						throw new RuntimeException(e);
					}

				}
			}
			long l = 0;

			if (db != null) {
				l = db.insert(entryClass.getSimpleName(), null, values);
			}
			return l;

		}

		return 0;
	}

	/**
	 * Counts sqlite_master entries of type table with exactly the class's simple name; throws if
	 * create has not been called.
	 */
	public boolean tableExist(Class<?> cls) {
		boolean result = false;
		String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='"
				+ cls.getSimpleName() + "'";
		if (db == null)
			throw new RuntimeException("db is null");
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int count = c.getInt(0);
		if (count == 0) {
			c.close();
		} else {
			result = true;
			c.close();
		}
		return result;
	}

	/**
	 * For class Note with field title whose Type value is named TEXT and marked PRIMARY_KEY, and
	 * name "id", this runs "CREATE TABLE [Note]( title TEXT PRIMARY KEY,id_for TEXT )". Columns
	 * follow HashMap order, which is not the field order. A class with no annotated fields gets no
	 * table.
	 */
	public void createTable(Class<?> cls, String name) {
		Log.d(Tag, "createtable");
		Map<String, String> kv = new HashMap<String, String>();
		Field[] fields = cls.getFields();
		for (Field field : fields) {
			Type type = field.getAnnotation(Type.class);
			if (type != null) {
				Type.FieldType typeName = type.value();
				String fieldName = field.getName();

				kv.put(fieldName, typeName.name());
			}

		}
		if (!kv.isEmpty()) {
			StringBuilder createTable = new StringBuilder();
			createTable.append("CREATE TABLE [").append(cls.getSimpleName())
					.append("](").append(" ");
			for (Map.Entry<String, String> en : kv.entrySet()) {
				String constraintsStr = "";
				try {
					Constraints constraints = cls.getField(en.getKey())
							.getAnnotation(Constraints.class);
					if (constraints != null) {
						Constraints.ConstraintsType ct = constraints.value();
						if (ct != null) {
							// Underscores become spaces, so PRIMARY_KEY is written as "PRIMARY
							// KEY".
							constraintsStr = ct.name().replace('_', ' ');
						}
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
				createTable.append(en.getKey()).append(" ").append(en.getValue())
						.append(" " + constraintsStr).append(",");
			}
			if (name != null)
				createTable.append(name + FOREIGN).append(" ").append("TEXT")
						.append(" ").append(",");
			System.out.println(kv);
			// Drops the comma left after the last column.
			createTable.deleteCharAt(createTable.length() - 1);
			createTable.append(")");
			String sql = createTable.toString();
			System.out.println(sql);
			if (db != null)
				db.execSQL(sql);
		}
	}

	public void createTable(Class<?> cls) {
		createTable(cls, null);
	}

	// Capitalises the first letter so that "set" + result names the setter
	private String getMethodNameByFieldName(String fname) {
		if (fname != null && fname.length() > 0) {
			StringBuilder desName = new StringBuilder();
			char ch0 = fname.charAt(0);
			// Only ASCII a to z is shifted; "_id" or "Title" come back unchanged, and an empty or
			// null name gives null.
			if ('a' <= ch0 && ch0 <= 'z') {
				ch0 -= ('a' - 'A');
				desName.append(ch0).append(fname.substring(1, fname.length()));
				fname = desName.toString();
			}
		} else
			fname = null;
		return fname;
	}

	/**
	 * Logs msg at priority l under the class's tag.
	 */
	void print(int l, String msg) {
		Log.println(l, Tag, msg);
	}

	/**
	 * Both callbacks are empty; tables are created on demand by createTable, never at open or
	 * upgrade time.
	 */
	class DBOpenHelper extends SQLiteOpenHelper {

		public DBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	/**
	 * "if exists" makes dropping a missing table a no-op; the database must already be open.
	 */
	public void dropTable(Class<?> cls) {
		db.execSQL("drop table if exists [" + cls.getSimpleName() + "]");
	}
}
