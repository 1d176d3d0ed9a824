package net.mellario.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段在SQLite中的存储类型：TEXT, INTEGER, REAL, BLOB, NULL，默认为TEXT。
 * <p/>
 * The SQLite storage type of a field: TEXT, INTEGER, REAL, BLOB or NULL, TEXT by default.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Type {
	/**
	 * Runtime retention on fields only. A field annotated without a value is stored as TEXT.
	 */
	public FieldType value() default FieldType.TEXT;

	//String		TEXT
	//Short/short,　Integer/int,　Long/long, INTEGER
	//Double/double,Float/float REAL
	//byte[]		BLOB
	//NULL
	public enum FieldType {
		TEXT,
		INTEGER,
		REAL,
		BLOB,
		NULL
	}
}
