/*
 * Creates the SQLite file with three tables, item, paper and master, on first open. onCreate runs
 * only when the file does not yet exist, so edits here do not reach existing databases.
 */
package com.zaldanor.dailytodo.mydata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataCreater extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "DailytodoData.db";

    public DataCreater(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Columns other than _id have no declared type, so SQLite keeps each value as given.
        // DataLab.daleteALL repeats these three statements, and the two copies must match.
        db.execSQL("create table item(_id integer primary key autoincrement,name,theme,time,day,isx,s0,s1,i0,i1)");
        db.execSQL("create table paper(_id integer primary key autoincrement,name,entry,alltime,allx,lastx,mostx,moonx,over,s0,i0)");
        db.execSQL("create table master(_id integer primary key autoincrement,name,entry,alltime,allx,lastx,mostx,moonx,today,s0,i0,s1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
