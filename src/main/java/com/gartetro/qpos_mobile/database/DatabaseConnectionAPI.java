/*
 * Keeps one SQLite file, copied from a bundled asset into a caller-given directory, and offers raw
 * query, insert, update, delete and wipe helpers over it. prepareDatabase copies the asset only
 * when no file exists yet; openDataBase then opens it read-write and, when the stored version is
 * below 3, adds any missing columns. The connection lives in a static field shared by every
 * instance, and each helper opens it on first use if it is still null. The inherited onCreate and
 * onUpgrade do nothing, and the superclass's own open methods are not called in this class.
 */
package com.gartetro.qpos_mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.gartetro.qpos_mobile.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseConnectionAPI extends SQLiteOpenHelper implements Constants{

    /**
     * Database Version
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Database Name
     */
    private static final String DATABASE_NAME = "QPOS_db.db";
    /**
     * Full path of the working copy: the given directory, a slash, then the database name, so a
     * directory "files" gives "files/QPOS_db.db".
     */
    private String pathToSaveDBFile;
    /**
     * Static, so every instance reads and writes through the same connection; it stays null until
     * one of the methods below opens it.
     */
    private static SQLiteDatabase db;
    private final Context myContext;
    private static final String TAG = "DatabaseHelper";


    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     * @param pathToSaveDB
     */
    public DatabaseConnectionAPI(Context context, String pathToSaveDB) {
        // The name and version go to the superclass, but the file actually opened is the one at
        // pathToSaveDBFile, built below.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        pathToSaveDBFile = new StringBuffer(pathToSaveDB).append("/").append(DATABASE_NAME).toString();
    }

    /**
     * The schema arrives in the copied asset file, so nothing is created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Version-driven column additions are done in openDataBase instead, by comparing the file's
     * stored version with DATABASE_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Copies the bundled database into place if it doesn't exist yet.
     * @throws IOException
     */
    public void prepareDatabase() throws IOException {

        // Only the file's presence is checked, so any file already at the path is kept and the
        // asset is not copied again.
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            try {
                this.copyDataBase();
            } catch (IOException e) {
                // A failed copy is logged and any partly written file removed, so this method
                // still returns normally. The later open then throws because no file is left.
                Log.e(TAG, e.getMessage());
                deleteDb();
            }
        }

    }

    /**
     * Checks whether the database file has already been created.
     * @return
     */
    private boolean checkDataBase() {
        boolean checkDB = false;

        try {
            String myPath = pathToSaveDBFile;
            File databaseFile = new File(myPath);
            checkDB = databaseFile.exists();
        } catch (SQLiteException e) {
            Log.d(TAG, e.getMessage());
        }

        return checkDB;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transfering byte stream.
     * @throws IOException
     */
    private void copyDataBase() throws IOException {
        // Open the target file as the output and the bundled asset as the input
        OutputStream myOutput = new FileOutputStream(pathToSaveDBFile);
        try {
            // The asset is opened inside the outer try so the output stream is still closed when
            // the asset cannot be opened.
            InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
            try {
                // transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end, which stops the loop; a 2500-byte asset is copied as
                // 1024, 1024 and 452 bytes.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            } finally {
                // Close the streams
                myInput.close();
            }
        } finally {
            myOutput.close();
        }

    }

    private void deleteDb() {
        File file = new File(pathToSaveDBFile);
        // Nothing happens when no file is there, such as when the output file could not be created
        // at all.
        if(file.exists()) {
            file.delete();
            Log.d(TAG, "Database deleted.");
        }

    }

    public void openDataBase() throws SQLException {
        try {
            // Any earlier connection held in the shared static field is closed first, so reopening
            // leaves only one handle; a failure while closing is printed and the open still goes
            // ahead.
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Opening read-write throws when no file exists at the path, for example after a failed
        // copy.
        db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);

        // Example: a file stored at version 2 gives 2 < 3, so its version is raised to 3 and the
        // five columns are added where absent; a file already at 3 skips this block on every later
        // open.
        if (DATABASE_VERSION > db.getVersion()){
            db.setVersion(DATABASE_VERSION);


            // Each ALTER runs only when its column is missing, so a file that already has some of
            // the columns gets no duplicate-column error.
            if (!isColumnExists("OrderTrans","ItemMRP"))
                db.execSQL("ALTER TABLE OrderTrans ADD COLUMN ItemMRP TEXT");

            if (!isColumnExists("InvoiceTrans","ItemMRP"))
                db.execSQL("ALTER TABLE InvoiceTrans ADD COLUMN ItemMRP TEXT");

            if (!isColumnExists("SalesReturnTempTrans","ItemMRP"))
                db.execSQL("ALTER TABLE SalesReturnTempTrans ADD COLUMN ItemMRP TEXT");

            if (!isColumnExists("SalesReturnTrans","ItemMRP"))
                db.execSQL("ALTER TABLE SalesReturnTrans ADD COLUMN ItemMRP TEXT");

            if (!isColumnExists("ItemMaster","Stock"))
                db.execSQL("ALTER TABLE ItemMaster ADD COLUMN Stock TEXT");
        }
    }

    /**
     * Runs the given SQL and copies every result row into a DataHolder keyed by column name. Every
     * value is read with getString, so numbers come back as text and SQL NULL as null; an empty
     * result gives a holder with an empty row list, and null is returned only when no cursor comes
     * back.
     */
    public DataHolder read(String query) {
        DataHolder data = null;

        if (db == null){
            // This lazy open goes through openDataBase, so older files get the same columns.
            openDataBase();
        }

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            cursor.moveToFirst();
            data = new DataHolder();
            while (cursor.isAfterLast() == false) {
                int ColumnCount = cursor.getColumnCount();
                // A fresh map per row is needed; reusing one would make every stored row the same
                // map holding the last row's values.
                data.CreateRow();
                for (int i = 0; i < ColumnCount; i++) {
                    data.setColumn(cursor.getColumnName(i), cursor.getString(i));
                }
                data.AddRow();
                cursor.moveToNext();
            }
            cursor.close();
        }
        return data;
    }

    /**
     * Inserts one row whose column names and values are paired by index through getContentValues.
     */
    public void insert(String tablename, String[] column, String[] values) {
        ContentValues contentvalues;

        // Unlike read, this opens the file directly, so when it is the first call the version
        // check and column additions in openDataBase are skipped; the same holds for update,
        // delete and clearDatabase.
        if (db == null){
            db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        }

        contentvalues = getContentValues(column, values);
        db.insert(tablename, null, contentvalues);
    }

    /**
     * clause is the WHERE text with ? placeholders, filled in order from filtervalues; every
     * matching row receives the new values.
     */
    public void update(String tablename, String[] column, String[] values,String clause, String[] filtervalues ) {
        ContentValues contentvalues;

        if (db == null){
            db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        }

        contentvalues = getContentValues(column, values);
        db.update(tablename, contentvalues, clause, filtervalues);
    }


    /**
     * Pairs names and values by index: {"Name","Qty"} with {"Tea","2"} gives Name=Tea and Qty=2.
     * The loop length comes from colnames, so values needs at least as many entries, and any extra
     * values are ignored.
     */
    private ContentValues getContentValues(String[] colnames, String[] values) {
        ContentValues cvalues=new ContentValues();
        for(int i=0;i<colnames.length;i++){
            cvalues.put(colnames[i], values[i]);
        }
        return cvalues;
    }

    /**
     * sColumnName is passed as the whole WHERE clause, so it must be a condition such as "Id = ?"
     * with txt_value filling the placeholders; a null clause deletes every row of the table.
     */
    public void delete(String tablename,String sColumnName,String[] txt_value ) {

        if (db == null){
            db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        }

        db.delete(tablename, sColumnName, txt_value);
    }

    private boolean isColumnExists( String table,String getColumn){
        boolean bRes = false;
        // PRAGMA table_info([table_name]);
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table +   ")",null);
        if(cursor != null){
            while (cursor.moveToNext()){
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if( getColumn.equalsIgnoreCase(name)){
                    bRes = true;
                    break;
                }
            }
            cursor.close();
        }

        return bRes;
    }

    /**
     * Empties the 23 listed tables while keeping their definitions, each delete with a null clause
     * removing all rows. The deletes run one after another outside a transaction, so an exception
     * partway leaves the earlier tables already emptied.
     */
    public void clearDatabase() {

        if (db == null) {
            db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        }

        db.delete("CategoryMaster", null, null);
        db.delete("GoodsIssueMaster", null, null);
        db.delete("GoodsIssueTrans", null, null);
        db.delete("InvoiceDuplicateBillPrintLog", null, null);
        db.delete("InvoiceMaster", null, null);
        db.delete("InvoiceTrans", null, null);
        db.delete("InwardEntryMaster", null, null);
        db.delete("InwardEntryTrans", null, null);
        db.delete("ItemMaster", null, null);
        db.delete("NumberRangeMaster", null, null);
        db.delete("OrderMaster", null, null);
        db.delete("OrderTrans", null, null);
        db.delete("OutletMaster", null, null);
        db.delete("PaymentDetail", null, null);
        db.delete("PaymentMethod", null, null);
        db.delete("SalesReturnMaster", null, null);
        db.delete("SalesReturnTrans", null, null);
        db.delete("SalesReturnPaymentDetail", null, null);
        db.delete("SalesReturnTempMaster", null, null);
        db.delete("SalesReturnTempTrans", null, null);
        db.delete("StatutoryDetail", null, null);
        db.delete("TaxMaster", null, null);
        db.delete("UsersMaster", null, null);
    }
}
