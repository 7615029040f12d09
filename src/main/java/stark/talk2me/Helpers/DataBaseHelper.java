/*
 * Stores each finished argument as one row of a single SQLite table holding two animal names, two
 * image ids, three pairs of integer counts and a date string. SQLiteOpenHelper creates the table
 * on first open and drops and rebuilds it when DATABASE_VERSION rises. insertArg adds a row,
 * getArguments returns a cursor over all rows with _id first, and deleteArg removes one row by id.
 */
package stark.talk2me.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which discards every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ArgApplication";
    private static final String ARGUING_TABLE_HISTORY = "arguments";
    private static final String COL_ID="_id";
    private static final String COL_ANIM1="animal1";
    private static final String COL_ANIM2="animal2";
    private static final String COL_IMG1="img1";
    private static final String COL_IMG2="img2";
    private static final String COL_TIME1="time1";
    private static final String COL_TIME2="time2";
    private static final String COL_DIS1="disrupt1";
    private static final String COL_DIS2="disrupt2";
    private static final String COL_QUES1="question1";
    private static final String COL_QUES2="question2";
    private static final String COL_DATE="date";
    /**
     * The column order here fixes the positions CursorHistoryAdapter reads by index, and
     * CursorAdapter needs the column named _id.
     */
    private static final String SQL_GETALLARG = "SELECT _id ,animal1, animal2, img1, img2, time1, time2, disrupt1, disrupt2, question1, question2, date FROM "+ARGUING_TABLE_HISTORY;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_ARGUMENTS_TABLE="CREATE TABLE "+ARGUING_TABLE_HISTORY+" ("+COL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+COL_ANIM1+" TEXT, "+COL_ANIM2+" TEXT, "+COL_IMG1+" INTEGER, "+COL_IMG2+" INTEGER, "+COL_TIME1+" INTEGER, "+COL_TIME2+" INTEGER, "+COL_DIS1+" INTEGER, "+COL_DIS2+" INTEGER, "+COL_QUES1+" INTEGER, "+COL_QUES2+" INTEGER, "+COL_DATE+" TEXT )";
        db.execSQL(CREATE_ARGUMENTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + ARGUING_TABLE_HISTORY);
        onCreate(db);
    }
    /**
     * Parameters arrive in the order questions, disruptions, times but are stored by column name,
     * so argument order matters only at the call site. The return value does not depend on what
     * db.insert returns.
     */
    public boolean insertArg(String anim1, String anim2, int img1, int img2, int ques1, int ques2, int dis1, int dis2, int time1, int time2, String date){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(COL_ANIM1,anim1);
        contentValues.put(COL_ANIM2,anim2);
        contentValues.put(COL_IMG1,img1);
        contentValues.put(COL_IMG2,img2);
        contentValues.put(COL_TIME1,time1);
        contentValues.put(COL_TIME2,time2);
        contentValues.put(COL_DIS1,dis1);
        contentValues.put(COL_DIS2,dis2);
        contentValues.put(COL_QUES1,ques1);
        contentValues.put(COL_QUES2,ques2);
        contentValues.put(COL_DATE,date);

        db.insert(ARGUING_TABLE_HISTORY, null, contentValues);
        return true;
    }
    public Cursor getArguments(){
        SQLiteDatabase db=this.getReadableDatabase();
        // The caller owns the returned cursor and has to close it; with no ORDER BY, rows come
        // back in whatever order SQLite returns them.
        return db.rawQuery(SQL_GETALLARG, null);
    }

    public void deleteArg(int rowId) {
        SQLiteDatabase db=this.getWritableDatabase();
        // The where clause is built from the int, e.g. rowId 7 gives _id=7; an id that matches no
        // row deletes nothing.
        db.delete(ARGUING_TABLE_HISTORY, COL_ID+"="+rowId, null);
    }
}
