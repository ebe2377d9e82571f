package com.gartania.zk.util.ab.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gartania.zk.util.ab.db.orm.annotation.Column;
import com.gartania.zk.util.ab.db.orm.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 按实体类的注解建表；版本升级时重建
 */
public class AbDBHelper extends SQLiteOpenHelper {

	private final Class<?>[] modelClasses;

	public AbDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
			Class<?>[] modelClasses) {
		super(context, name, factory, version);
		this.modelClasses = modelClasses;
	}

	public static String getTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table != null ? table.name() : clazz.getSimpleName();
	}

	/**
	 * 带 @Column 的字段，父类的在前
	 */
	public static List<Field> getColumnFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		if (clazz.getSuperclass() != null && clazz.getSuperclass() != Object.class) {
			fields.addAll(getColumnFields(clazz.getSuperclass()));
		}
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(clazz))
					.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : getColumnFields(clazz)) {
				Class<?> type = field.getType();
				String sqlType = type == int.class || type == Integer.class || type == long.class
						|| type == Long.class || type == boolean.class || type == Boolean.class ? "INTEGER"
						: type == double.class || type == Double.class || type == float.class
								|| type == Float.class ? "REAL" : "TEXT";
				sql.append(", ").append(field.getAnnotation(Column.class).name()).append(' ').append(sqlType);
			}
			db.execSQL(sql.append(')').toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
		}
		onCreate(db);
	}
}
