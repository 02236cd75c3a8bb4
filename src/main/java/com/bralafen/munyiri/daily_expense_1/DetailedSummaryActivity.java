/*
 * Shows the expenses for one day or a date range passed in the launching intent, as text lines
 * with a grand total, and can share them as a PDF. onCreate reads the two dates and tries to apply
 * the saved colour. It then takes the range path or the single-day path, asking DatabaseHelper for
 * the total and the rows. It fills all_data_for_list, which backs both the ListView and the PDF
 * body. The PDF title and total are fields set in onCreate and onClick, and the file is built and
 * shared from the floating button.
 */
package com.bralafen.munyiri.daily_expense_1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DetailedSummaryActivity extends AppCompatActivity implements View.OnClickListener {
    //creating variables used for various activities
    DatabaseHelper myDb1;
    /**
     * outputtitle is set in onCreate and outputtotal in onClick. writetofilethensendEmail reads
     * both, so it relies on both having run first.
     */
    String received_start_date, received_end_date,outputtitle,outputtotal,received_same_date;
    TextView txtdaterange,txtgrandtotal;
    ListView lstviewdetailedsummary;
    ArrayAdapter adapter;
    FloatingActionButton floatbuttonmultiple;
    LinearLayout detailedlayout;
    List<my_expenses_class> allthedata;
    List<String> dates_received_array;
    ArrayList<String> all_data_for_list;
    /**
     * Intent extra keys for the two dates the launching screen must supply.
     */
    public final static String ID_DETAILED_REPORT_START_DATE = "DETAILED_REPORT_START_DATE_ID";
    public final static String ID_DETAILED_REPORT_END_DATE = "DETAILED_REPORT_END_DATE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailed_summary);

        //receiving the start and end dates via intent
        Intent intent = getIntent();
        // Both dates are expected as dd/MM/yyyy, the format dates_selected_array parses.
        received_start_date = intent.getStringExtra(ID_DETAILED_REPORT_START_DATE);
        received_end_date = intent.getStringExtra(ID_DETAILED_REPORT_END_DATE);
        //initializing instances
        txtdaterange = findViewById(R.id.txtdaterange);
        txtgrandtotal = findViewById(R.id.txtgrandtotal);
        lstviewdetailedsummary = findViewById(R.id.lstviewmultipledays);
        detailedlayout = findViewById(R.id.multipledayslayout);
        floatbuttonmultiple = findViewById(R.id.floatbuttonmultiple);
        myDb1 = new DatabaseHelper(this);

        floatbuttonmultiple.setOnClickListener(this);

        //try applying the user's saved colour option
        try {
            // getRangi throws when no colour is saved, and setbackgroundcolour throws on a null
            // value. Either way the catch leaves the layout's default colours in place.
            setbackgroundcolour(myDb1.getRangi());
        }catch (Exception e){

        }

        all_data_for_list = new ArrayList<String>();

        //if the start and end dates differ
            if(!received_start_date.matches(received_end_date)) {
                //out-put string for file
                outputtitle = "DETAILED SUMMARY REPORT FROM " + received_start_date + " TO " + received_end_date + "\n\n";
                //setting date ranger textview
                txtdaterange.setText(received_start_date + " to "+ received_end_date);
                // Expands the range into one dd/MM/yyyy string per day, end day included. Each
                // string is then used as a separate LIKE pattern in the queries.
                dates_received_array = dates_selected_array(received_start_date,received_end_date);
                //computing amount spent between the two dates
                float grandtotal = myDb1.sumofdetailedexpenses(dates_received_array);
                //setting grand total text view
                txtgrandtotal.setText(""+convertfloatto2DP(grandtotal));
                //get all the expenses between the two dates
                allthedata = myDb1.get_detailed_data(dates_received_array);
                // Each list line takes the form "date ; time  :-  description = amount". The
                // amount is shown to two decimals.
                if(allthedata.size()>0){
                    for(int i=0;i<allthedata.size();i++){
                        my_expenses_class  detailed_data_report = allthedata.get(i);
                        //putting the parsed data the adapter i.e in listview
                        //adding data for to be written in the file
                        all_data_for_list.add(detailed_data_report.getDate()+" ; "+detailed_data_report.getTime()+"  :-  "+detailed_data_report.getDescription()+" = "+convertfloatto2DP(detailed_data_report.getAmount()));
                    }
                }
            }
            // This is the complement of the check above. matches treats the end date as a regex,
            // and digits and slashes have no special meaning in it. So for dd/MM/yyyy strings this
            // is true exactly when the two dates are equal.
            if(received_start_date.matches(received_end_date)){
                //out-put string for file
                outputtitle = "SUMMARY REPORT FOR "+received_start_date+"\n\n";
                //setting date ranger textview
                txtdaterange.setText(""+received_start_date);
                //computing todays expenses
                float todaystotal = myDb1.sumoftodaysexpenses(received_start_date);
                //todays all expenses
                allthedata = myDb1.get_detailed_data(received_start_date);
                if(allthedata.size()>0) {
                    for (int i = 0; i < allthedata.size(); i++) {
                        my_expenses_class detailed_data_report = allthedata.get(i);
                        //putting the parsed data the adapter i.e in listview
                        //adding data for to be written in the file
                        all_data_for_list.add(detailed_data_report.getDate()+" ; "+detailed_data_report.getTime()+"  :-  "+detailed_data_report.getDescription()+" = "+convertfloatto2DP(detailed_data_report.getAmount()));
                    }
                }
                //setting grand total textview
                txtgrandtotal.setText(""+convertfloatto2DP(todaystotal));
        }

        //listview adapter
        adapter = new ArrayAdapter<>(this,R.layout.my_listview_font_settings, all_data_for_list);
        //setting adapter
        lstviewdetailedsummary.setAdapter(adapter);
    }

    //share button clicked
    @Override
    public void onClick(View v) {
        // The PDF total copies the text already shown on screen, so it has the same two-decimal
        // formatting.
        if(v.getId()== R.id.floatbuttonmultiple){
            //out-put string for output file
            outputtotal = "\nTotal Spent = "+txtgrandtotal.getText().toString();
            try {
                // The file name and location here must match the path sendemail rebuilds. Each
                // share overwrites the previous report.
                writetofilethensendEmail(all_data_for_list, new File(getFilesDir().getPath() + "/Detailed Expenses Report.pdf"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }
    }
    //get dates in the selected range
    public List<String> dates_selected_array (String str_date,String end_date){
        List<Date> dates = new ArrayList<Date>();
        List<String> dates_received = new ArrayList<String>();
        DateFormat formatter ;
        // Parsing and formatting share this pattern, so output strings look like the inputs. If
        // parsing fails, a date stays null.
        formatter = new SimpleDateFormat("dd/MM/yyyy");

        Date  startDate = null;
        Date  endDate = null;
        try {
            startDate = formatter.parse(str_date);
            endDate = formatter.parse(end_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // For example, 30/01 to 02/02 of the same year gives four strings, for 30/01, 31/01, 01/02
        // and 02/02. A start after the end gives an empty list, so the range shows a total of 0
        // and no rows.
        Calendar curCal = Calendar.getInstance();
        curCal.setTime(startDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        //step one calendar day at a time up to the end date
        while (!curCal.after(endCal)) {
            dates.add(curCal.getTime());
            curCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        for(int i=0;i<dates.size();i++){
            Date lDate = dates.get(i);
            dates_received.add(formatter.format(lDate));
        }
        return dates_received;

    }
    //Converting float data type to 2 decimal point format
    public String convertfloatto2DP(float nr){
        // Uses the default locale, so grouping and separators follow the device. Rounding uses
        // DecimalFormat's default half-even mode: 1234.5 becomes 1,234.50 in an English locale.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        return formatter.format(nr);
    }
    //write to pdf file
    public void writetofilethensendEmail(ArrayList<String> reportdetails, File file) throws FileNotFoundException, DocumentException {

        Document document = new Document();
        Paragraph output = new Paragraph();//body
        Paragraph toutputtitle = new Paragraph();//title
        Paragraph toutputtotal = new Paragraph();//total
        int i;
        toutputtitle.setAlignment(Paragraph.ALIGN_CENTER);
        toutputtitle.setFont(new Font(Font.FontFamily.TIMES_ROMAN, 12,Font.BOLD));
        output.setAlignment(Paragraph.ALIGN_JUSTIFIED);
        output.setFont(new Font(Font.FontFamily.TIMES_ROMAN, 12));
        toutputtotal.setAlignment(Paragraph.ALIGN_JUSTIFIED);
        toutputtotal.setFont(new Font(Font.FontFamily.TIMES_ROMAN, 12,Font.BOLD));

        // The writer must be attached to the document before open so the content added afterwards
        // is written to the file.
        PdfWriter.getInstance(document,new FileOutputStream(file));
        document.open();

        //adding title
        toutputtitle.add(outputtitle);
        //adding body
        for (i=0;i<reportdetails.size();i++){
            // Each report line becomes a line of the justified body paragraph.
            output.add(reportdetails.get(i));
            output.add("\n");
        }
        //adding total
        toutputtotal.add(outputtotal);
        //adding paragraphs to document
        document.add(toutputtitle);
        document.add(output);
        document.add(toutputtotal);
        //closing document and sending report
        document.close();
        // Sharing starts only after close, so the PDF on disk is complete when another app reads
        // it.
        sendemail();
    }
    //sharing file
    public void sendemail(){
        try{
            Intent mail = new Intent(Intent.ACTION_SEND);
            mail.setType("application/pdf");
            mail.putExtra(Intent.EXTRA_SUBJECT, "My daily expense summary");
            mail.putExtra(Intent.EXTRA_TEXT, "Attached Is My Detailed Expenses Report");
            // Lets the app that receives the intent read the content URI for the PDF.
            mail.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match a FileProvider declared for this app, or
            // getUriForFile throws. That throw is caught below and shown as a toast.
            Uri path = FileProvider.getUriForFile(DetailedSummaryActivity.this,"com.bralafen.munyiri.daily_expense_1",new File(getFilesDir().getPath()+"/Detailed Expenses Report.pdf"));
            if(path!=null){
                mail.putExtra(Intent.EXTRA_STREAM, path);
            }
            // If no installed app can handle the send intent, nothing is shown and the share is
            // silently skipped.
            if(mail.resolveActivity(getPackageManager())!=null) {
                startActivity(Intent.createChooser(mail, "Sharing..."));
            }
        }
        catch(Throwable t){
            Toast.makeText(DetailedSummaryActivity.this,"Request failed try again: "+t.toString(), Toast.LENGTH_LONG).show();

        }

    }
    @Override
    public void onRestart(){
        super.onRestart();
        // Ends this instance and starts it again with the same intent, so onCreate reloads the
        // data and the colour.
        finish();
        startActivity(getIntent());
    }

    public void setbackgroundcolour(String a){
        // Colour names other than these four leave the default background and button tint
        // unchanged.
        switch (a){
            case "skybluecolor":
                detailedlayout.setBackgroundResource(R.color.skybluelight);
                floatbuttonmultiple.setBackgroundTintList(getResources().getColorStateList(R.color.skybluedark));
                break;
            case "pinkcolor":
                detailedlayout.setBackgroundResource(R.color.pinklight);
                floatbuttonmultiple.setBackgroundTintList(getResources().getColorStateList(R.color.pinkdark));
                break;
            case  "greycolor":
                detailedlayout.setBackgroundResource(R.color.dark);
                floatbuttonmultiple.setBackgroundTintList(getResources().getColorStateList(R.color.darker));
                break;
            case  "orangecolor":
                detailedlayout.setBackgroundResource(R.color.myMainTheme);
                floatbuttonmultiple.setBackgroundTintList(getResources().getColorStateList(R.color.orangedark));
                break;
        }
    }
}
