package com.elvelia.ITracker.Lite.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens a prebuilt country database copied from assets into the app's databases folder.
 */
public class DataBaseHandler extends SQLiteOpenHelper{
    private final Context myContext;
    public static final int DATABASE_VERSION = 1;
    private SQLiteDatabase myDataBase;

    /**
     * The app's databases folder, where the copy lives under DATABASE_FILE.
     */
    public final String DATABASE_PATH;
    public static final String DATABASE_FILE = "Country.sqlite";
    /**
     * The asset path used by copyDataBase.
     */
    private static final String DATABASE_NAME  = "databases/Country.sqlite";

    /**
     * DATABASE_PATH ends in "/" so the file name can be appended directly.
     */
    public DataBaseHandler(Context context) {
        super(context, DATABASE_FILE, null, DATABASE_VERSION);
        this.myContext = context;
        DATABASE_PATH = context.getDatabasePath(DATABASE_FILE).getParent() + "/";

    }


    /**
     * After the first successful call the file exists, so later calls only log.
     */
    public void createDatabase() throws IOException{
        if(this.checkDataBase()){
            Log.v("DB Exists","db exists");
        }else{
            // Creating the helper's database first makes sure the databases folder exists before
            // the copy writes into it.
            this.getReadableDatabase();
            // Closing the helper first lets the copy overwrite the empty file that
            // getReadableDatabase just created under the same name.
            try {
                this.close();
                copyDataBase();
            } catch (IOException e) {
                // Copy failures surface as an Error, not an IOException.
                throw new Error("Error copying database");
            }
        }
    }

    private boolean checkDataBase(){
        boolean checkDB = false;

        try{
            // The copy in the databases folder, so an earlier copy is not made again.
            checkDB = new File(DATABASE_PATH + DATABASE_FILE).exists();
        }catch(SQLiteException e){
        }

        return checkDB;
    }

    //Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
    private void copyDataBase() throws IOException{
        OutputStream myOutput = null;
        InputStream myInput = null;
        //Open the target file as the output stream and the local db as the input stream
        myOutput = new FileOutputStream(DATABASE_PATH + DATABASE_FILE);
        // The asset name includes the "databases/" folder inside assets; the target name does not.
        myInput = myContext.getAssets().open(DATABASE_NAME);
        // Copies in 10000-byte chunks until read returns 0 or -1.
        byte[] buffer = new byte[10000];
        int length;
        // The copied bytes replace whatever the file held, so the empty helper database does not
        // survive.
        while ((length = myInput.read(buffer)) > 0){
            myOutput.write(buffer, 0, length);
        }
        myInput.close();
        myOutput.flush();
        myOutput.close();
    }


    /**
     * Nothing happens when there is no file.
     */
    public void db_delete()
    {
        File file = new File(DATABASE_PATH + DATABASE_FILE);
        if(file.exists()){

            file.delete();
            System.out.println("delete database file.");
        }
    }

    /**
     * Returns column 1 of every row in the countries table, in query order.
     */
    public List<String> openDatabase() throws SQLException {
        //Open the database

        String myPath = DATABASE_PATH + DATABASE_FILE;
        // Opens the copied file itself, not the helper's handle, so closeDataBase has to close
        // both.
        myDataBase = SQLiteDatabase
                .openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);


        final String selectQuery = "SELECT  * FROM "+"countries" ;

        List<String> cntry = new ArrayList<String>();

        Cursor cursor = myDataBase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Index 1 is the second column of "SELECT *", so this depends on the table's
                // column order.
                cntry.add(cursor.getString(1));
            } while (cursor.moveToNext());

        }
        cursor.close();


        return cntry;

    }






    /**
     * Closes both the directly opened handle and the helper's one.
     */
    public synchronized void closeDataBase() throws SQLException {
        if(myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /**
     * The schema comes with the copied file, so there is nothing to create here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On a version bump the copied file is deleted, so createDatabase must run again before
        // the next open.
        if (newVersion > oldVersion) {
            Log.v("Database Upgrade", "Database version higher than old.");
            db_delete();
        }
    }



}
