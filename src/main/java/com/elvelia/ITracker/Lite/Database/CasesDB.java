/*
 * Local SQLite store named "itracker" with two tables. The cases table maps an integer id to a
 * position, and the card table holds per-user cards with description, front, back and position.
 * Case methods key on id alone, while card reads, updates and deletes match both id and user_id.
 * getAllCard returns a user's cards ordered by position, and updateCard treats "-1" as
 * leave-unchanged.
 */
package com.elvelia.ITracker.Lite.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvelia.ITracker.Lite.My_Cards_Notices.Row_card;

import java.util.ArrayList;
import java.util.List;

public class CasesDB extends SQLiteOpenHelper {

    /**
     * Raising this triggers onUpgrade, which drops both tables, so all stored cases and cards are
     * lost.
     */
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "itracker";

    // Table names
    private static final String TABLE_CASES = "cases";
    private static final String TABLE_CARD = "card";
    // Column names
    private static final String KEY_ID = "id";
    private static final String KEY_POS = "pos";
    private static final String KEY_DESRIPTION = "desc";
    private static final String KEY_FRONT = "front";
    private static final String KEY_BACK = "back";
    private static final String KEY_USER_ID = "user_id";

    public CasesDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_CASES_TABLE = "CREATE TABLE " + TABLE_CASES + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_POS + " INTEGER)";

        // Column order here is id, desc, front, back, pos, user_id; getAllCard and getSingleCard
        // read SELECT * results by these indexes, so reordering the columns changes what they
        // read.
        String CREATE_CARD_TABLE = "CREATE TABLE " + TABLE_CARD +  "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_DESRIPTION + " TEXT," + KEY_FRONT + " TEXT,"
                + KEY_BACK + " TEXT,"
                + KEY_POS + " INTEGER,"
                + KEY_USER_ID + " TEXT" + ")";

        db.execSQL(CREATE_CASES_TABLE);
        db.execSQL(CREATE_CARD_TABLE);
    }

    /**
     * Discards all data instead of migrating it; onCreate then recreates both tables empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older tables if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CASES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CARD);

        // Create tables again
        onCreate(db);
    }
    // Adding new case
    public void AddCases(String casesid, int pos) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // casesid must be a decimal integer string, or parseInt throws NumberFormatException.
        // Because id is INTEGER PRIMARY KEY, inserting an existing id fails and insert returns -1
        // instead of replacing the row.
        values.put(KEY_ID, Integer.parseInt(casesid));
        values.put(KEY_POS, pos);

        // Inserting Row
        db.insert(TABLE_CASES, null, values);
        db.close(); // Closing database connection
    }


    public int getCasesPos(String id) {
        // -1 means no row has this id; index 1 below is pos because the projection lists id then
        // pos.
        int pos = -1;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CASES, new String[] { KEY_ID,
                        KEY_POS}, KEY_ID + "=?",
                new String[] { id }, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            pos = cursor.getInt(1);
        }
        cursor.close();
        return pos;
    }

    public List<Row_cases_db> getAllCases(String user_id) {
        List<Row_cases_db> casesList = new ArrayList<Row_cases_db>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CASES;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Row_cases_db takes pos first, so column 1 (pos) is passed before column 0 (id).
                Row_cases_db cases = new Row_cases_db(cursor.getString(1), cursor.getString(0));
                // Adding case to list
                casesList.add(cases);
            } while (cursor.moveToNext());
        }
        cursor.close();


        // return case list
        return casesList;
    }


    // Updating single case
    public int updateCases(String casesid, int pos) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Writes the same id back, so only pos changes; the return value counts updated rows and
        // is 0 when the id is absent.
        values.put(KEY_ID, casesid);
        values.put(KEY_POS, pos);

        // updating row
        return db.update(TABLE_CASES, values, KEY_ID + " = ?",
                new String[]{casesid});
    }

    // Deleting single case
    public void deleteCases(String casesid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CASES, KEY_ID + " = ?",
                new String[]{casesid});
        db.close();
    }


    public int getCasesCount() {
        // Counts by fetching every row and reading the cursor size.
        String countQuery = "SELECT  * FROM " + TABLE_CASES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    /**
     * AUTOINCREMENT assigns the id, which is not returned because insert's result is discarded.
     */
    public void AddCard(String userid,String Description,String front,String back, int pos) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, userid);
        values.put(KEY_DESRIPTION, Description);
        values.put(KEY_FRONT, front);
        values.put(KEY_BACK, back);
        values.put(KEY_POS, pos);

        // Inserting Row
        db.insert(TABLE_CARD, null, values);
        db.close(); // Closing database connection
    }


    public int getCardPos(String id) {
        int pos = -1;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CARD, new String[] { KEY_ID,
                        KEY_DESRIPTION,KEY_FRONT,KEY_BACK,KEY_POS}, KEY_ID + "=?",
                new String[] { id }, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Index 4 is pos in this projection; -1 when no card has this id, whatever its user.
            pos = cursor.getInt(4);
        }
        cursor.close();
        return pos;
    }

    public List<Row_card> getAllCard(String id) {
        List<Row_card> cardList = new ArrayList<Row_card>();
        // Select all cards of the user
        String selectQuery = "SELECT  * FROM " + TABLE_CARD + " WHERE " + KEY_USER_ID + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null id into the text "null" rather than binding SQL NULL.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Columns 0 to 4 are id, desc, front, back and pos in table order; user_id at
                // index 5 is not passed on.
                Row_card card = new Row_card(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),cursor.getInt(4));
                // Adding card to list
                cardList.add(card);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // sort cards by position
        for(int i=0; i<cardList.size(); i++) {

            for(int j=0; j<cardList.size(); j++){
                // Swapping whenever item i is below item j, over the full double pass, leaves
                // positions ascending in n squared comparisons. For example, [3,1,2]: at i=1 it
                // swaps with index 0, giving [1,3,2], then at i=2 it swaps with index 1, giving
                // [1,2,3].
                if(cardList.get(i).getPos() < cardList.get(j).getPos()){
                    Row_card temp = cardList.get(i);
                    cardList.set(i,cardList.get(j));
                    cardList.set(j,temp);
                }
            }
        }


        // return card list
        return cardList;
    }

    public Row_card getSingleCard(String id,String user_id){
        // Stays null when no card matches both id and user_id; only the first match is used.
        Row_card card=null;
        // Select a single card of the user
        String selectQuery = "SELECT  * FROM " + TABLE_CARD + " WHERE " + KEY_ID + "=? AND "+ KEY_USER_ID + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(user_id)});

        // take the first matching row
        if (cursor.moveToFirst()) {

                card= new Row_card(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),cursor.getInt(4));


        }
        cursor.close();


        return card;
    }


    // Updating single card; "-1" leaves a field unchanged
    public int updateCard(String id,String user_id,String descreption,String front, String back) {
        // Returns the number of rows changed, which is 0 when no card has both this id and
        // user_id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();


        // For each field, null is written as SQL NULL, "-1" leaves the column untouched, and any
        // other value overwrites it. For example, (null, "-1", "Back") clears desc, keeps front
        // and sets back.
        if(descreption==null)
        {
            values.put(KEY_DESRIPTION, descreption);
        } else
        {
            if(!descreption.equals("-1"))
                values.put(KEY_DESRIPTION, descreption);
        }

        if(front == null)
        {
            values.put(KEY_FRONT, front);
        } else
        {
            if(!front.equals("-1"))
                values.put(KEY_FRONT, front);
        }

        if(back == null)
        {
            values.put(KEY_BACK, back);

        } else {

            if (!back.equals("-1"))
                values.put(KEY_BACK, back);
        }

        // updating row
        return db.update(TABLE_CARD, values, KEY_ID + " = ? AND " + KEY_USER_ID + " = ?",
                new String[]{id,user_id});
    }


    // Updating position of a single card
    public int updateCardPos(String id,String user_id,int pos) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

            // Only pos is written; nothing changes unless the card matches both id and user_id.
            values.put(KEY_POS, pos);

        // updating row
        return db.update(TABLE_CARD, values, KEY_ID + " = ? AND " + KEY_USER_ID + " = ?",
                new String[]{id,user_id});
    }

    // Deleting single card
    public void deleteCard(String casesid,String user_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes nothing when the id belongs to another user.
        db.delete(TABLE_CARD, KEY_ID + " = ? AND " + KEY_USER_ID + " = ?",
                new String[]{casesid,user_id});
        db.close();
    }
}
