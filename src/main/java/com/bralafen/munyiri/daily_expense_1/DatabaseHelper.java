/*
 * SQLite storage for expense records and for one saved colour choice. Each method opens the
 * database, runs its query or queries and closes the database before returning. Date lookups use
 * LIKE '%value%', so a record matches whenever its stored date text contains the given string. The
 * colour is read and edited only through the row with colour_id 1. Database version 6 is passed to
 * the base class, and an upgrade rebuilds only the colour table.
 */
package com.bralafen.munyiri.daily_expense_1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    //DATABASE NAME
    public static final String DATABASE_NAME = "my_expenses.db";
    //TABLE NAMES
    public static final String TABLE_EXPENSES = "expenses_table";
    public static final String TABLE_COLOUR = "colour_table";
    //COLUMN NAMES FOR TABLES
    public static final String COL_ID = "id";
    public static final String COL_TIME = "time";
    public static final String COL_DATE = "date";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_AMOUNT = "amount";
    public static final String COL_COLOUR_ID = "colour_id";
    public static final String COL_COLOUR_VALUE = "colour_value";
    //6 is the version of the database
    public DatabaseHelper(Context context) {
        // Raising this version number makes existing installs run onUpgrade once when the database
        // is next opened.
        super(context, DATABASE_NAME, null, 6);

    }

    @Override
    //create tables
    public void onCreate(SQLiteDatabase db) {
        // The readers below fetch columns by position, so this order must stay: 0 id, 1 time, 2
        // date, 3 description, 4 amount.
        db.execSQL("CREATE TABLE " + TABLE_EXPENSES + "(id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, date TEXT,description TEXT, amount REAL)");//execsql execute the statement
        db.execSQL("CREATE TABLE " + TABLE_COLOUR + "(colour_id INTEGER PRIMARY KEY AUTOINCREMENT, colour_value TEXT)");
    }

    @Override
    //on upgrade drop and recreate the colour table
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the colour table is dropped, so expense rows survive an upgrade but the saved
        // colour is lost. After that, rangistatus returns 0 until set_colour inserts a row again.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_COLOUR);
        db.execSQL("CREATE TABLE " + TABLE_COLOUR + "(colour_id INTEGER PRIMARY KEY AUTOINCREMENT, colour_value TEXT)");
    }
    //get the expenses of a given date
    public List<my_expenses_class> get_Todays_data(String date){
        List<my_expenses_class> expense_list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // This is a substring match rather than equality. A partial string, such as just the month
        // and year part of a date, matches every stored date that contains it.
        Cursor cursor = db.rawQuery("select * from "+TABLE_EXPENSES+" WHERE date LIKE ?",new String[]{"%"+date+"%"});
        if (cursor.moveToFirst()){
            do{
                my_expenses_class expn_info = new my_expenses_class();
                // The id and amount are read as text and parsed, so a non-numeric amount value
                // would make parseFloat throw.
                expn_info.setId(Integer.parseInt(cursor.getString(0)));
                expn_info.setTime(cursor.getString(1));
                expn_info.setDate(cursor.getString(2));
                expn_info.setDescription(cursor.getString(3));
                expn_info.setAmount(Float.parseFloat(cursor.getString(4)));
                expense_list.add(expn_info);
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return  expense_list;
    }
    //get the expenses of multiple days
    public  List<my_expenses_class> get_detailed_data(List date_array){
        List<my_expenses_class> expense_data = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Each date in the list gets its own query, and rows are appended in list order. A date
        // that appears twice in the list adds its rows twice.
        for(int i=0; i<date_array.size(); i++){
            Cursor cursor = db.rawQuery("select * from "+TABLE_EXPENSES+" WHERE date LIKE ?",new String[]{"%"+date_array.get(i)+"%"});
            if (cursor.moveToFirst()){
                do{
                    my_expenses_class expn_info = new my_expenses_class();
                    expn_info.setId(Integer.parseInt(cursor.getString(0)));
                    expn_info.setTime(cursor.getString(1));
                    expn_info.setDate(cursor.getString(2));
                    expn_info.setDescription(cursor.getString(3));
                    expn_info.setAmount(Float.parseFloat(cursor.getString(4)));
                    expense_data.add(expn_info);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return  expense_data;
    }
    //get the expenses of a single day
    public List<my_expenses_class> get_detailed_data(String input_date){
        List<my_expenses_class> expense_data = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        //iterating through the day's expenses info
        Cursor cursor = db.rawQuery("select * from "+TABLE_EXPENSES+" WHERE date LIKE ?",new String[]{"%"+input_date+"%"});
        if (cursor.moveToFirst()){
            do{
                my_expenses_class expn_info = new my_expenses_class();

                expn_info.setId(Integer.parseInt(cursor.getString(0)));
                expn_info.setTime(cursor.getString(1));
                expn_info.setDate(cursor.getString(2));
                expn_info.setDescription(cursor.getString(3));
                expn_info.setAmount(Float.parseFloat(cursor.getString(4)));
                expense_data.add(expn_info);

            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return  expense_data;
    }
    //add an expense
    public  int add_expenses(my_expenses_class record_expenses){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_TIME,record_expenses.getTime());
        contentValues.put(COL_DATE,record_expenses.getDate());
        contentValues.put(COL_DESCRIPTION,record_expenses.getDescription());
        contentValues.put(COL_AMOUNT,record_expenses.getAmount());
        // insert returns the new row id, or -1 if the insert failed. The value is narrowed to int
        // here.
        int result = (int)database.insert(TABLE_EXPENSES,null,contentValues);
        database.close();
        return result;

    }
    //delete an expense by its id
    public Integer delete_an_expense(String id){
        SQLiteDatabase database = this.getWritableDatabase();
        // Returns the number of rows removed, which is 0 when no expense has this id.
        Integer result = database.delete(TABLE_EXPENSES,"id=?",new String[]{id});
        database.close();
        return result;
    }

    //update the description and amount of an expense
    public int update_an_expense(int id, my_expenses_class record_expenses){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_DESCRIPTION,record_expenses.getDescription());
        contentValues.put(COL_AMOUNT,record_expenses.getAmount());
        // Only the description and amount columns change; the time and date stay as first
        // recorded. Returns the number of rows updated.
        int result = database.update(TABLE_EXPENSES,contentValues,"id=?",new String[]{String.valueOf(id)});
        database.close();
        return result;
    }
    //getting a single expenses info
    public  my_expenses_class getSingleExpenseData(int id){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_EXPENSES, new String[]{COL_ID,COL_TIME,COL_DATE,COL_DESCRIPTION,COL_AMOUNT},COL_ID+"=?",new String[]{String.valueOf(id)},null,null,null);
        // When no row has this id, moveToFirst leaves the cursor before the first row and the
        // getString calls below throw. Callers must pass an existing id.
        if(cursor!=null)
            cursor.moveToFirst();
        my_expenses_class retriveFromDb = new my_expenses_class(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2),cursor.getString(3),Float.parseFloat(cursor.getString(4)));
        cursor.close();
        db.close();
        return  retriveFromDb;

    }
    //get the total of a given date's expenses
    public  float sumoftodaysexpenses(String input_date){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        float total = -1;
        // sum() with no GROUP BY always yields exactly one row, so moveToFirst succeeds even when
        // no date matches.
        Cursor cursor = sqLiteDatabase.rawQuery("select sum(amount) from "+TABLE_EXPENSES+" WHERE date LIKE ?",new String[]{"%"+input_date+"%"});
        if (cursor.moveToFirst()) {
            total =cursor.getFloat(0);
        }
        cursor.close();
        sqLiteDatabase.close();
        return  total;
    }
    //get the total of the selected days' expenses
    public  float sumofdetailedexpenses(List start_end_dates){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        float total = 0;
        // Adds each date's own sum. For example, one day totalling 10.5 and the next totalling 4
        // gives 14.5. An empty list returns 0.
        for (int i=0; i<start_end_dates.size(); i++){
            Cursor cursor = sqLiteDatabase.rawQuery("select sum(amount) from "+TABLE_EXPENSES+" WHERE date LIKE ?",new String[]{"%"+start_end_dates.get(i)+"%"});

            if (cursor.moveToFirst()) {
                total +=cursor.getFloat(0);
            }
            else{
                return -1;
            }
            cursor.close();

        }
        sqLiteDatabase.close();
        return  total;
    }
    //get selected month expenses total
    public float sumofmonthlyexpenses(String input_date){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        float total = -1;
        Cursor cursor = sqLiteDatabase.rawQuery("select sum(amount) from "+TABLE_EXPENSES+" WHERE date LIKE ?",new String[]{"%"+input_date+"%"});
        if (cursor.moveToFirst()) {
            total =cursor.getFloat(0);
        }
        cursor.close();
        sqLiteDatabase.close();
        return  total;
    }

    public  int set_colour(String a){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_COLOUR_VALUE,a);
        // Each insert gets the next autoincrement id. Only the first colour row inserted gets id
        // 1, the row that edit_colour, getRangi and rangistatus use.
        int result = (int)database.insert(TABLE_COLOUR,null,contentValues);
        database.close();
        return result;
    }
    //edit colour
    public int edit_colour(String a){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_COLOUR_VALUE,a);
        // Returns 0 when row 1 does not exist yet, so set_colour must have inserted it first.
        int result = database.update(TABLE_COLOUR,contentValues,"colour_id=?",new String[]{String.valueOf(1)});
        database.close();
        return result;

    }
    //get colour
    public String getRangi(){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_COLOUR, new String[]{COL_COLOUR_ID,COL_COLOUR_VALUE},COL_COLOUR_ID+"=?",new String[]{String.valueOf(1)},null,null,null);
        if(cursor!=null)
            cursor.moveToFirst();
        // Throws if row 1 is missing, because the cursor was never moved onto a row. Callers such
        // as DetailedSummaryActivity wrap this call in a try.
        String color=cursor.getString(1);
        cursor.close();
        db.close();
        return  color;
    }

    /**
     * Returns 1 when colour row 1 exists and 0 otherwise, so a caller can tell whether edit_colour
     * has a row to update.
     */
    public int rangistatus(){
        int check =0;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_COLOUR, new String[]{COL_COLOUR_ID,COL_COLOUR_VALUE},COL_COLOUR_ID+"=?",new String[]{String.valueOf(1)},null,null,null);
        if(cursor!=null) {
            if (cursor.moveToFirst()){
                check=1;
            }else {
                check=0;
            }
            cursor.close();
        }
        db.close();
        return  check;
    }
}
