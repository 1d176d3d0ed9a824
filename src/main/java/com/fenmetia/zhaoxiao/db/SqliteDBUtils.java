/*
 * Holds constants for the app's SQLite database: the file name, the schema version, and the layout
 * of the favority table.
 */
package com.fenmetia.zhaoxiao.db;

import android.provider.BaseColumns;

abstract public class SqliteDBUtils {

   
    public static final String DB_FILE_NAME = "jindadangsubo.db";
    
    
    /**
     * Schema version number for this database file.
     */
    public static final int DB_VERSION = 1;
    
    public static interface TABLE_FAVORITY_INFO
    {
        public static final String TABLE_NAME = "favority";
        /**
         * Uses the standard "_id" column name that Android cursor adapters expect.
         */
        public static final String COL_ID = BaseColumns._ID;
        public static final String COL_CONTENTID = "contentid";
        public static final String COL_CATEGORYID = "categoryid";
        public static final String COL_TITLE = "title";
        public static final String COL_COMMENTCOUNT = "comment";
        public static final String COL_IMAGEPATH = "imagepath";
        public static final String COL_IMAGE = "image";
        public static final String COL_WIDTH = "width";
        public static final String COL_HEIGHT = "height";
        public static final String COL_TIME = "time";

        /**
         * Produces DDL such as "create table favority(_id integer primary key
         * autoincrement,contentid text,...,width integer,height integer,time text)". Only width
         * and height are integers; the comment count and time are stored as text.
         */
        public static final String CREATE_TABLE_FAVORITY_INFO = "create table " + TABLE_NAME + "("
                + COL_ID + " integer primary key autoincrement," + COL_CONTENTID
                + " text," + COL_CATEGORYID
                + " text," + COL_TITLE
                + " text," + COL_COMMENTCOUNT
                + " text," + COL_IMAGEPATH + " text"
                + "," + COL_IMAGE
                + " text," + COL_WIDTH
                + " integer," + COL_HEIGHT
                + " integer," + COL_TIME + " text" + ")";
    }

}
