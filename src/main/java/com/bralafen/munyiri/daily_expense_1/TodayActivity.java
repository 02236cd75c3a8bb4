/*
 * Shows and edits the expense entries for one date, which arrives through one of three intent
 * extras. onCreate loads that date's rows from DatabaseHelper into three parallel lists:
 * allthedata holds the expense objects, all_data_for_list holds the display strings behind the
 * ArrayAdapter, and IDforDB holds the database ids. Add, edit and delete must keep these three
 * lists in step by position. After each successful database change, the total label is recomputed
 * from the database. The floating button writes the display strings and the total into a PDF and
 * offers it through a share chooser, and a launch counter in shared preferences periodically asks
 * the user to rate the app.
 */
package com.bralafen.munyiri.daily_expense_1;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for both the add button and the floating share button, telling them
 * apart by view id in onClick.
 */
public class TodayActivity extends AppCompatActivity implements View.OnClickListener{
    DatabaseHelper myDb;
    String received_date;
    EditText edtdescription,edtamount;
    Button btnadd;
    ListView lstview;
    ArrayAdapter adapter;
    /**
     * Each entry reads "time : description = amount" and backs the adapter directly, so any change
     * here shows only after notifyDataSetChanged.
     */
    ArrayList<String> all_data_for_list;
    /**
     * Holds the database id for each list position; index i here refers to the same expense as
     * index i in all_data_for_list and allthedata.
     */
    ArrayList<Integer> IDforDB;
    TextView txtTotalSpenttoday,txtdatetoday;
    List<my_expenses_class> allthedata;
    /**
     * Hold the edit dialog's values only while a Save click is being handled.
     */
    String popeditdescription;
    float popeditAmount;
    LinearLayout todaycolourlayout;
    FloatingActionButton floatbuttontoday;


    /**
     * Intent extra keys a caller can use to pass the date string; onCreate checks all three.
     */
    public static final String ID_DATE = "DATE_ID";

    public static final String ID_SELECTED_DATE = "SELECTED_DATE_ID";
    public static final String ID_OPEN_SELECTED_DAY_DETAILS = "OPEN_SELECTED_DAY_DETAILS_ID";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced, so the screen never rotates.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_today);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
//add banner

        AdView adView = findViewById(R.id.adViewtoday);
        AdRequest adRequest=new AdRequest.Builder()
                //enable testing on this device
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);

        // The three extras are checked in order and a later non-null one overwrites an earlier
        // one, so ID_OPEN_SELECTED_DAY_DETAILS wins if several are set; if none is set,
        // received_date stays null and the header shows the text "null".
        Intent now=getIntent();
        //from the constant ID_DATE
        if (now.getStringExtra(ID_DATE)!=null )
            received_date=now.getStringExtra(ID_DATE);
        //from the constant ID_SELECTED_DATE
        if (now.getStringExtra(ID_SELECTED_DATE)!=null )
            received_date=now.getStringExtra(ID_SELECTED_DATE);
        //from the constant ID_OPEN_SELECTED_DAY_DETAILS
        if (now.getStringExtra(ID_OPEN_SELECTED_DAY_DETAILS)!=null )
            received_date=now.getStringExtra(ID_OPEN_SELECTED_DAY_DETAILS);

// variable declaration :

        edtdescription= findViewById(R.id.edtdescription);
        edtamount=findViewById(R.id.edtamount);
        btnadd=findViewById(R.id.btnadd);
        lstview=findViewById(R.id.lstview);
        txtTotalSpenttoday=findViewById(R.id.txtgrandtotal);
        txtdatetoday=findViewById(R.id.txtdatetoday);
        todaycolourlayout = findViewById(R.id.todaycolourlayout);
        floatbuttontoday = findViewById(R.id.floatbuttontoday);

txtdatetoday.setText(""+received_date);

        btnadd.setOnClickListener(this);
        floatbuttontoday.setOnClickListener(this);
        // myDb must exist before the colour lookup and the data load below, since both query it.
        myDb = new DatabaseHelper(this);
//try inorder not to break the app if the user has not set any colour

        try {setbackgroundcolour(myDb.getRangi());}catch (Exception e){}


        // The date is passed as a string, so a null received_date is looked up as "null".
        allthedata = myDb.get_Todays_data(""+received_date);
        all_data_for_list = new ArrayList<>();
//we will use this to keep track of position of id in list with regards to id in db
        IDforDB = new ArrayList<>();
//this is in order to show add todays expenses we fetched from DB to the list

        if(allthedata.size()>0){
            for(int i=0;i<allthedata.size();i++){
                my_expenses_class my_expenses_class = allthedata.get(i);
                all_data_for_list.add(my_expenses_class.getTime()+" : "+my_expenses_class.getDescription()+" = "+convertfloatto2DP(my_expenses_class.getAmount()));
                IDforDB.add(my_expenses_class.getId());
            }


        }

        // Fills the total label before the list is shown.
        update_edit_delete_add();
        adapter= new ArrayAdapter(this,R.layout.my_listview_font_settings,all_data_for_list);
        lstview.setAdapter(adapter);
        // Registering the list makes a long press open the menu built in onCreateContextMenu.
        registerForContextMenu(lstview);


//rateapp
        ratemyapp();



    }




    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnadd:
                   // matches("") is true only for the empty string, so both fields must hold at
                   // least one character; amount text that is not a number is refused below.
                   if(edtdescription.getText().toString().matches("") || edtamount.getText().toString().matches("")){
                        Toast.makeText(this,"Enter All Fields",Toast.LENGTH_SHORT).show();

                    }
                    else{
                    float amount;
                    try {amount = Float.parseFloat(edtamount.getText().toString());}
                    catch (NumberFormatException e){Toast.makeText(this,"Enter a valid amount",Toast.LENGTH_SHORT).show(); break;}
                    // The entry gets the current clock time and the date this screen was opened
                    // for.
                    my_expenses_class my_expenses_class = new my_expenses_class(myTimeGenerator(),received_date,edtdescription.getText().toString(), amount);

                    allthedata.add(my_expenses_class);
                    // add_expenses returns the new row id, and a value above 0 is treated as a
                    // successful save.
                    int id_of_data_inserted = myDb.add_expenses(my_expenses_class);
                    all_data_for_list.add(my_expenses_class.getTime()+" : "+my_expenses_class.getDescription()+" = "+convertfloatto2DP(my_expenses_class.getAmount()));
                    // The display string and id are appended at the same index, so later positions
                    // stay aligned across the lists.
                    IDforDB.add(id_of_data_inserted);

                    if (id_of_data_inserted>0){
                        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
                        update_edit_delete_add();
                    }else
                        Toast.makeText(this, "Error Saving Data", Toast.LENGTH_SHORT).show();
                    edtdescription.setText("");
                    edtamount.setText("");
                    // The fields are cleared and the list refreshed whether or not the save
                    // succeeded.
                    adapter.notifyDataSetChanged();

                }break;

            case R.id.floatbuttontoday:
                try {
                    // The report is always written to one fixed file in internal storage, so each
                    // export overwrites the previous one; sendemail rebuilds that same path to
                    // share it.
                    writetofilethensendEmail(all_data_for_list,new File (getFilesDir().getPath()+"/Daily Expense Report.pdf"));


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                }


                break;

        }

    }

    //context menu for the list items, inflated from options_menu.xml
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the expense list gets the delete and edit menu.
        if(v.getId()==R.id.lstview){
            getMenuInflater().inflate(R.menu.options_menu,menu);
        }
    }
    //code for the actions for each menu item
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the row's index in the adapter, which is also its index in the three
        // parallel lists.
        AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        final int index = info.position;

        switch(item.getItemId()){
            case R.id.Delete_item:
                // The id must be read through FetchIDforDB before IDforDB.remove shifts later
                // entries down; removing the display string first is harmless because it lives in
                // another list.
                all_data_for_list.remove(index);

                int delete = myDb.delete_an_expense(FetchIDforDB(index)+"");
                allthedata.remove(index);
                IDforDB.remove(index);
                adapter.notifyDataSetChanged();
                // The total is recomputed only when the database reports at least one deleted row.
                if (delete > 0) {
                    Toast.makeText(this, "Data Deleted", Toast.LENGTH_SHORT).show();
                    update_edit_delete_add();
                }
                else
                    Toast.makeText(this, "Data not Deleted", Toast.LENGTH_SHORT).show();
                break;
            case R.id.edit_item:
                editor(index);
                break;
            default:
                // Menu items not handled here go to the superclass.
                return super.onContextItemSelected(item);

        }

        return true;
    }
//pops up the editor layout when edit item is clicked.
    public void editor(final int position) {

            // The dialog layout follows the saved theme through getmyeditlayout.
            View view = LayoutInflater.from(this).inflate(getmyeditlayout(), null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set the edit layout to be the view of the alertdialog builder
           alertDialogBuilder.setView(view);
         final EditText edtitemdescription = view.findViewById(R.id.edtitemdescription);
         final EditText edtitemamount = view.findViewById(R.id.edtitemamount);
         // The fields are pre-filled from the stored row, looked up by the id at this list
         // position; the amount appears as the float's plain string, for example 12.5.
         edtitemdescription.setText(""+myDb.getSingleExpenseData(FetchIDforDB(position)).getDescription());
         edtitemamount.setText(""+myDb.getSingleExpenseData(FetchIDforDB(position)).getAmount());

         //place the cursor at the end of the amount
        edtitemamount.setSelection((""+myDb.getSingleExpenseData(FetchIDforDB(position)).getAmount()).length());
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("Save",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                        // If either field is empty, or the amount is not a number, Save just
                        // closes the dialog and nothing changes.
                        if (!edtitemdescription.getText().toString().matches("") && !edtitemamount.getText().toString().matches("") ){
                            //the time is kept from the database, only description and amount are edited
                            String extract_time = myDb.getSingleExpenseData(FetchIDforDB(position)).getTime();
                            popeditdescription=edtitemdescription.getText().toString();
                            try {popeditAmount=Float.parseFloat(edtitemamount.getText().toString());}
                            catch (NumberFormatException e){Toast.makeText(TodayActivity.this,"Enter a valid amount",Toast.LENGTH_SHORT).show(); return;}
                            //the id of the selected item we want to edit


                            int id_of_data_Updated=FetchIDforDB(position);
                            // The object built here carries only the description and amount, while
                            // the display string reuses the stored time read above.
                            my_expenses_class updatedata = new my_expenses_class(popeditdescription,popeditAmount);

                            allthedata.set(position,updatedata);
                            // update_an_expense returns a count, and a value above 0 refreshes the
                            // total.
                            int update_db = myDb.update_an_expense(id_of_data_Updated,updatedata);
                            // Rebuilds the row's text in the same format onCreate uses, so the
                            // list matches the rows around it.
                            all_data_for_list.set(position,extract_time+" : "+popeditdescription+" = "+convertfloatto2DP(popeditAmount));
                            adapter.notifyDataSetChanged();


                            if (update_db > 0) {
                                Toast.makeText(TodayActivity.this, "Data Updated", Toast.LENGTH_SHORT).show();
                                update_edit_delete_add();
                            }
                            else
                                Toast.makeText(TodayActivity.this, "Data not Updated", Toast.LENGTH_SHORT).show();
                        }

                        }

                    })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    // Closes the dialog without touching the lists or the
                                    // database.
                                    dialog.cancel();
                                }
                            });

            // create an alert dialog
            AlertDialog alertD = alertDialogBuilder.create();

            alertD.show();

   }
//method to help us find the id in db for any item selected
    public int FetchIDforDB(int position){
        // Throws IndexOutOfBoundsException if position is outside the list.
        return IDforDB.get(position);
    }

    public void update_edit_delete_add(){
        // Sums the stored amounts for received_date in the database rather than the in-memory
        // list, so the label reflects what was actually saved.
        float totalspent = myDb.sumoftodaysexpenses(received_date);
        txtTotalSpenttoday.setText(convertfloatto2DP(totalspent));
    }



//THIS IS TO GENERATE TIME
    public String myTimeGenerator(){
        Date newDate = Calendar.getInstance().getTime();
        // "hh.mm a" gives a 12-hour clock with a dot separator and an AM/PM marker; for example,
        // 14:05 becomes "02.05 PM" in an English locale.
        DateFormat newDateFormat = new SimpleDateFormat("hh.mm a");
        return newDateFormat.format(newDate);
    }
    //Appending a dot to float 2DP
    public String convertfloatto2DP(float fl){

        // Uses the device locale, so grouping and decimal marks vary; in US English 1234.5 gives
        // "1,234.50". Fixing both the minimum and maximum at 2 pads 3 to "3.00" and rounds 2.456
        // to "2.46".
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        return numberFormat.format(fl);
    }

    //write to pdf file then send to email
       public void writetofilethensendEmail(ArrayList<String> alldata, File itextpdf) throws FileNotFoundException, DocumentException {
        // The paragraphs are built first and added only after document.open(), because iText
        // requires the document to be open before anything is added.
        Document document = new Document();
           // Header
           Paragraph header = new Paragraph();
           header.setAlignment(Paragraph.ALIGN_CENTER);
           header.setFont(new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD));
           header.add("SUMMARY REPORT FOR "+received_date+"\n\n");
           // data
           Paragraph paragraph = new Paragraph();
           paragraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);

           paragraph.setFont(new Font(Font.FontFamily.TIMES_ROMAN, 12));

           // bottom
           Paragraph bottom = new Paragraph();
           bottom.setAlignment(Paragraph.ALIGN_JUSTIFIED);
           bottom.setFont(new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD));
           // create a pdf file for saving data
        PdfWriter.getInstance(document, new FileOutputStream(itextpdf));

        document.open();

//add header
           document.add(header);
//iterate the entire array and add every data to paragraph then add paragraph object
           for (int i=0;i<alldata.size();i++){
               paragraph.add(alldata.get(i));
               paragraph.add("\n");
           }
//        finally add paragraph object to document
           document.add(paragraph);
           // The total is copied from the on-screen label, so it matches the last value
           // update_edit_delete_add wrote.
           bottom.add("\nTotal Spent = "+txtTotalSpenttoday.getText().toString());

           document.add(bottom);

        document.close();
        // Sharing starts only after close() has finished writing the file.
        sendemail();


    }

//send the pdf file to email
        public void sendemail(){
            try{
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("application/pdf");
                email.putExtra(Intent.EXTRA_SUBJECT, "My daily expense summary");
                email.putExtra(Intent.EXTRA_TEXT, "Attached is my daily expenses for "+received_date);
                // The read grant lets the receiving app open the content URI.
                email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
//the file path is the same no matter the date
                Uri file = FileProvider.getUriForFile (TodayActivity.this, "com.bralafen.munyiri.daily_expense_1", new File (getFilesDir().getPath() + ("/Daily Expense Report.pdf")));

                if (file != null) {
                    email.putExtra(Intent.EXTRA_STREAM, file);
                }
                //this will make such that only apps that can respond to "send" is shown :
                if (email.resolveActivity(getPackageManager()) != null) {
                    // A chooser is always shown, and it opens only when at least one app can
                    // handle the send.
                    startActivity(Intent.createChooser(email, "Sharing..."));
                }
            }catch(Throwable t){
                // Any failure, including one from FileProvider, becomes a long toast showing the
                // exception's text.
                Toast.makeText(this, "Request failed try again: "+t.toString(), Toast.LENGTH_LONG).show();
            }


        }
//the rate my application method
    public void ratemyapp(){

  try{ //get the default shared preferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        //Counter
        int count= sp.getInt("counter",0);


        // The counter is read before it is incremented, so the prompt appears when the stored
        // value is 100, 200 and so on; 0 is excluded, so the very first opening never prompts.
        if((count !=0) && (count % 100 == 0)) {
            AlertDialog.Builder ilikethispop = new AlertDialog.Builder(this);
            ilikethispop.setTitle("Please rate");
            ilikethispop.setIcon(R.mipmap.myappicon);
            ilikethispop.setMessage("Thanks for using this app. Please take a moment to rate it.");
            // The button labelled Cancel is the positive one and only closes the dialog.
            ilikethispop.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //message closes
                }
            });
            //WILL CONNECT TO THE APP STORE
            ilikethispop.setNegativeButton("Rate it", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String appPackageName = getApplicationContext().getPackageName();

                    try{
                        // Tries the store app's market link first, and falls back to the web page
                        // when no activity can handle it.
                        startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appPackageName)));
                    }
                    catch(ActivityNotFoundException e){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+appPackageName)));
                    }
                }
            });
            ilikethispop.show();
        }
        // The incremented count is saved synchronously with commit, including on the run that
        // showed the prompt.
        SharedPreferences.Editor editor=sp.edit();
        count++;
        editor.putInt("counter",count);
        editor.commit();

    }catch (Exception ex){
  }}

//colours and layout format on background enhancement

    
     public void setbackgroundcolour(String colour){
         // Names other than these four leave the views unchanged; a null name makes the switch
         // throw NullPointerException, which the caller in onCreate catches.
         switch (colour) {
             case "skybluecolor":
                 todaycolourlayout.setBackgroundResource(R.color.skybluelight);
                 btnadd.setBackgroundResource(R.drawable.btn_skyblue);
                 floatbuttontoday.setBackgroundTintList(getResources().getColorStateList(R.color.skybluedark));
                 break;
             case "pinkcolor":
                 todaycolourlayout.setBackgroundResource(R.color.pinklight);
                 btnadd.setBackgroundResource(R.drawable.btn_pink);
                 floatbuttontoday.setBackgroundTintList(getResources().getColorStateList(R.color.pinkdark));
                 break;
             case "greycolor":
                 todaycolourlayout.setBackgroundResource(R.color.dark);
                 btnadd.setBackgroundResource(R.drawable.btn_dark);
                 floatbuttontoday.setBackgroundTintList(getResources().getColorStateList(R.color.darker));
                 break;
             case "orangecolor":
                 todaycolourlayout.setBackgroundResource(R.color.myMainTheme);
                 btnadd.setBackgroundResource(R.drawable.bg_button);
                 floatbuttontoday.setBackgroundTintList(getResources().getColorStateList(R.color.orangedark));
                 break;
         }
    }


    public int getmyeditlayout(){
        // With no colour saved getRangi throws, and the default edit layout is kept, as elsewhere.
        int mine =R.layout.edit_item_menu;
        try {switch (myDb.getRangi()) {
            case "skybluecolor":
                mine=R.layout.edit_item_menu_skyblue;
                break;
            case "pinkcolor":
                mine=R.layout.edit_item_menu_pink;
                break;
            case "greycolor":
                mine=R.layout.edit_item_menu_dark;
                break;
            case "orangecolor":
                mine=R.layout.edit_item_menu;
                break;
        }}catch (Exception e){}
    return mine;
    }


}
