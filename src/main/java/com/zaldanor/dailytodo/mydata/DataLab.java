/*
 * Provides one shared read/write layer over the database built by DataCreater, with every row
 * looked up by its name column. Single-value reads return a sentinel string or -1 when no row
 * matches or the query throws. isDataHave checks for that sentinel, and the write and delete
 * methods consult it before touching a row. Whole-table reads go through DataPrinter, which builds
 * ItemData and PaperData from each row. turnItemData swaps two item rows using s0 as a temporary
 * marker, and turnItemDataByList chains those swaps.
 */
package com.zaldanor.dailytodo.mydata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

import com.zaldanor.dailytodo.mytool.MyDate;

import java.util.ArrayList;
import java.util.List;

public class DataLab {

    /**
     * Set on the first getDataLab call; later calls get this same instance whatever context they
     * pass.
     */
    private static DataLab dataLab;

    private Context context;
    private Context masterContext;
    /**
     * Opened once in the constructor; no method here closes it.
     */
    private SQLiteDatabase db;

    private DataLab(Context context){
        this.context = context;
        // The helper is opened on the application context. The first caller's context is kept
        // only for MyDate in daleteALL, which needs an Activity.
        this.masterContext = context.getApplicationContext();
        // On first run this call makes DataCreater.onCreate build the tables.
        db = new DataCreater(masterContext).getWritableDatabase();
    }

    public static DataLab getDataLab(Context context){
        if(dataLab == null){
            dataLab = new DataLab(context);
        }
        return dataLab;
    }

    /**
     * Reads column wantText of table masterText from the row whose name equals itemName. Only
     * itemName is bound as an argument, so the table and column must exist or the query throws and
     * the sentinel comes back.
     */
    public String readOneString(String masterText , String itemName , String wantText){
        Cursor cursor = null;
        // Returned when nothing is read; isDataHave compares against this exact text, so the two
        // literals must stay identical.
        String wantS = "hfsdAdu78674raqD";
        try{
            cursor = db.query(masterText ,new String[]{wantText} ,"name = ?" ,new String[]{itemName}
                    ,null,null,null,null);
            // With duplicate names only the first matching row is read.
            if(cursor.moveToFirst()){
                wantS = cursor.getString(cursor.getColumnIndex(wantText));
            }
        }catch(Exception e){
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return wantS;
    }

    /**
     * Same lookup as readOneString, but with -1 as the default, so a stored -1 looks the same as a
     * missing row.
     */
    public int readOneInt(String masterText , String itemName , String wantText){
        Cursor cursor = null;
        int wantS = -1;
        try{
            cursor = db.query(masterText ,new String[]{wantText} ,"name = ?" ,new String[]{itemName}
                    ,null,null,null,null);
            if(cursor.moveToFirst()){
               wantS = cursor.getInt(cursor.getColumnIndex(wantText));
            }
        }catch(Exception e){
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return wantS;
    }

    /**
     * Returns null when no item has this name. Unlike the single-value reads, the query sits
     * outside the try, so a failing query reaches the caller.
     */
    public ItemData readOneItem(String name){
        Cursor cursor = db.query("item" ,new String[]{"name","theme","time","day","isx","s0","s1","i0","i1"} ,"name = ?" ,new String[]{name}
                ,null,null,null,null);
        ItemData i = null;
        try{
            if(cursor.moveToFirst()){
                // Indices follow the projection order above, for example 0 is name, 4 is isx and 7
                // is i0. The inner try lets the four extra fields fail without losing the item.
                i = new ItemData(cursor.getString(0) ,cursor.getInt(1) ,cursor.getInt(2) ,cursor.getInt(3) ,cursor.getInt(4));
                try{
                    i.setS0(cursor.getString(5));
                    i.setS1(cursor.getString(6));
                    i.setI0(cursor.getInt(7));
                    i.setI1(cursor.getInt(8));
                }catch (Exception e){
                }
            }
        }catch (Exception e){
        }finally {
            cursor.close();
        }
        return i;
    }

    /**
     * Inserts without checking for an existing name, and s0, s1, i0 and i1 stay NULL.
     */
    public void creatOneItem(String name , int theme , int time ,int day , int isx){
        ContentValues cv = new ContentValues();
        cv.put("name" , name);
        cv.put("theme" , theme);
        cv.put("time" , time);
        cv.put("day" , day);
        cv.put("isx" , isx);
        db.insert("item" ,null ,cv);
    }

    public void creatOnePaper(String name, int entry, int alltime, int allx, int lastx, int mostx, int moonx , int over){
        ContentValues cv = new ContentValues();
        cv.put("name" , name);
        cv.put("entry" , entry);
        cv.put("alltime" , alltime);
        cv.put("allx" , allx);
        cv.put("lastx" , lastx);
        cv.put("mostx" , mostx);
        cv.put("moonx" , moonx);
        cv.put("over" , over);
        db.insert("paper" , null, cv);
    }

    /**
     * The master row is always named "one". today starts equal to entry, i0 is 1, s1 is empty and
     * s0 stays NULL.
     */
    public void creatMaster(int entry){
        ContentValues cv = new ContentValues();
        cv.put("name" , "one");
        cv.put("entry" , entry);
        cv.put("alltime" , 0);
        cv.put("allx" , 0);
        cv.put("lastx" , 0);
        cv.put("mostx" , 0);
        cv.put("moonx" , 0);
        cv.put("today" , entry);
        cv.put("i0" , 1);
        cv.put("s1" , "");
        db.insert("master" , null, cv);
    }

    /**
     * Updates the column on every row with this name. Returns false, writing nothing, when
     * isDataHave finds no row.
     */
    public boolean writeString(String re , String name , String field , String dataText){
        if(isDataHave(re, name)){
            ContentValues s = new ContentValues();
            s.put(field, dataText);
            db.update(re, s, "name = ?", new String[]{name});
            return true;
        }
        return false;
    }

    public boolean writeInt(String re , String name , String field , int data){
        if(isDataHave(re, name)){
            ContentValues s = new ContentValues();
            s.put(field, data);
            db.update(re, s, "name = ?", new String[]{name});
            return true;
        }
        return false;
    }

    /**
     * getItems is used only to test for an empty table; the update has no where clause, so every
     * item row gets the value.
     */
    public boolean writeIntAllItem(String field , int data){
        List<ItemData> items = getItems();
        if(items.size()>0){
            ContentValues s = new ContentValues();
            s.put(field , data);
            db.update("item" ,s ,null , null);
            return true;
        }
        return false;
    }

    public void delete(String re , String name){
        if(isDataHave(re , name)){
            db.delete(re,"name = ?",new String[]{name});
        }
    }

    /**
     * An empty table makes isAfterLast true at once, so the list is empty. An exception mid-loop
     * returns the rows read so far. Only the five fields printItem sets are filled.
     */
    public List<ItemData> getItems(){
        List<ItemData> is = new ArrayList<ItemData>();
        Cursor cursor = db.query("item" ,null ,null , null
                ,null,null,null,null);
        DataPrinter printer = new DataPrinter(cursor);
        try{
            printer.moveToFirst();
            while(!cursor.isAfterLast()){
                is.add(printer.printItem());
                printer.moveToNext();
            }
        }catch (Exception e){
        }finally {
            printer.close();
            cursor.close();
        }
        return is;
    }

    public List<PaperData> getPapers(){
        List<PaperData> pp = new ArrayList<PaperData>();
        Cursor cursor = db.query("paper" ,null ,null , null
                ,null,null,null,null);
        DataPrinter printer = new DataPrinter(cursor);
        try{
            printer.moveToFirst();
            while(!cursor.isAfterLast()){
                pp.add(printer.printPaper());
                printer.moveToNext();
            }
        }catch (Exception e){
        }finally {
            printer.close();
            cursor.close();
        }
        return pp;
    }

    /**
     * Reads the name column itself; a missing row or an unknown table yields the sentinel and so
     * false.
     */
    public boolean isDataHave(String re , String name){
        if(readOneString(re , name , "name").equals("hfsdAdu78674raqD")){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Swaps all columns but _id, and s0, between rows nameA and nameB, so the two items trade
     * places in _id order. Both names must exist; otherwise readOneItem returns null.
     */
    public void turnItemData(String nameA , String nameB){
        ItemData ItemA = readOneItem(nameA);
        ItemData ItemB = readOneItem(nameB);

        // Marks row A before overwriting row B, because after that update both rows carry nameA
        // and only s0 tells them apart. Any other row already holding "t" in s0 would also receive
        // B's values.
        writeString("item" , nameA , "s0" , "t");

        ContentValues cv1 = new ContentValues();
        cv1.put("name" , ItemA.getName());
        cv1.put("theme" , ItemA.getTheme());
        cv1.put("time" , ItemA.getTime());
        cv1.put("day" , ItemA.getDay());
        cv1.put("isx" , ItemA.getIsx());
        cv1.put("s1" , ItemA.getS1());
        cv1.put("i0" , ItemA.getI0());
        cv1.put("i1" , ItemA.getI1());
        // Row B now holds A's values but keeps its own s0.
        db.update("item" , cv1 , "name = ?" , new String[]{nameB});

        ContentValues cv2 = new ContentValues();
        cv2.put("name" , ItemB.getName());
        cv2.put("theme" , ItemB.getTheme());
        cv2.put("time" , ItemB.getTime());
        cv2.put("day" , ItemB.getDay());
        cv2.put("isx" , ItemB.getIsx());
        cv2.put("s0" , "");
        cv2.put("s1" , ItemB.getS1());
        cv2.put("i0" , ItemB.getI0());
        cv2.put("i1" , ItemB.getI1());
        // Example: "read" at _id 1 and "run" at _id 2. Row 1 is marked, row 2 becomes "read", then
        // the marked row 1 becomes "run" with s0 emptied.
        db.update("item" , cv2 , "s0 = ?" , new String[]{"t"});
    }

    /**
     * Moves the item at startIndex to finishIndex, swapping it with each neighbour on the way; the
     * names are read from the list as it was before the move. Example: start 3, finish 1 swaps
     * item 3 with item 2, then with item 1. Equal indices do nothing, and both indices must be
     * inside the list.
     */
    public void turnItemDataByList(List<ItemData> itemDataList , int startIndex , int finishIndex){
        if(startIndex>finishIndex){
            for (int i0 = 0 ; i0<startIndex-finishIndex;i0++){
                turnItemData(itemDataList.get(startIndex).getName(),itemDataList.get(startIndex-i0-1).getName());
            }
        }else {
            // Example: start 1, finish 3 swaps item 1 with item 2 and then with item 3.
            for (int i1 = 0 ; i1<finishIndex-startIndex;i1++){
                turnItemData(itemDataList.get(startIndex).getName(),itemDataList.get(startIndex+i1+1).getName());
            }
        }
    }

    /**
     * Drops and recreates all three tables with the same statements as DataCreater.onCreate, then
     * seeds a fresh master row whose entry and today are the current date from MyDate.
     */
    public void daleteALL(){
        db.execSQL("DROP TABLE IF EXISTS master");
        db.execSQL("DROP TABLE IF EXISTS paper");
        db.execSQL("DROP TABLE IF EXISTS item");

        db.execSQL("create table item(_id integer primary key autoincrement,name,theme,time,day,isx,s0,s1,i0,i1)");
        db.execSQL("create table paper(_id integer primary key autoincrement,name,entry,alltime,allx,lastx,mostx,moonx,over,s0,i0)");
        db.execSQL("create table master(_id integer primary key autoincrement,name,entry,alltime,allx,lastx,mostx,moonx,today,s0,i0,s1)");

        creatMaster(new MyDate(context).getNowDate());
    }

    /**
     * Maps the current row by column name, so it works with the select-all queries in getItems and
     * getPapers.
     */
    class DataPrinter extends CursorWrapper{
        public DataPrinter(Cursor cursor){
            super(cursor);
        }

        /**
         * Sets only name, theme, time, day and isx; s0, s1, i0 and i1 are not carried over.
         */
        public ItemData printItem(){
            return new ItemData(getString(getColumnIndex("name")) , getInt(getColumnIndex("theme")) , getInt(getColumnIndex("time"))
                    , getInt(getColumnIndex("day")) , getInt(getColumnIndex("isx")));
        }

        /**
         * Arguments follow the PaperData constructor order; s0 and i0 are not read.
         */
        public PaperData printPaper(){
            return new PaperData(getString(getColumnIndex("name")), getInt(getColumnIndex("entry")), getInt(getColumnIndex("alltime"))
                    , getInt(getColumnIndex("allx")), getInt(getColumnIndex("lastx")), getInt(getColumnIndex("mostx"))
                    , getInt(getColumnIndex("moonx")) , getInt(getColumnIndex("over")));
        }
    }
}
