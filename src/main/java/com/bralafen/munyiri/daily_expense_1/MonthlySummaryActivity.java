/*
 * Shows the total spending for one month, or for each month in a range, and can export that
 * summary as a PDF to share. onCreate reads a start and an end "MM/yyyy" string from the launching
 * intent and picks a mode: single-month when the two strings match, range otherwise. It asks
 * DatabaseHelper for each month's sum, fills the list and the running total, and stores a title
 * for the report. Tapping a row opens DetailedSummaryActivity for that month's first-to-last-day
 * span. The floating button writes a PDF from the list, title and total fields, then hands that
 * same file to a share chooser.
 */
package com.bralafen.munyiri.daily_expense_1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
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

/**
 * Keys the caller must use to pass the start and end "MM/yyyy" strings are
 * ID_MULTIPLE_START_MONTH_YEAR and ID_MULTIPLE_END_MONTH_YEAR; the two ID_MONTHLY_* keys are not
 * read anywhere in this class.
 */
public class MonthlySummaryActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String ID_MONTHLY_START_DATE ="MONTHLY_START_DATE_ID" ;
    public static final String ID_MONTHLY_END_DATE = "MONTHLY_END_DATE_ID";
    TextView txtmonthrange,txtmonthlytotals;
    ListView lstviewmultiplemonths;
    DatabaseHelper myDb1;
    String received_start_month_year,received_end_month_year;
    public static final String ID_MULTIPLE_START_MONTH_YEAR = "MULTIPLE_START_MONTH_YEAR_ID";
    public static final String ID_MULTIPLE_END_MONTH_YEAR = "MULTIPLE_END_MONTH_YEAR_ID";
    /**
     * Totalsum starts at the float default of 0 and is only added to in range mode, once per
     * month.
     */
    float Totalsum;
    /**
     * all_data_for_list is shared by the list adapter and the PDF writer, so both always show the
     * same rows in the same order.
     */
    ArrayList<String> all_data_for_list;
    /**
     * outputtitle is set in onCreate and outputtotal in onClick, and writetofilethensendEmail
     * reads both, so the PDF must only be built after both are set.
     */
    String outputtitle;
    ArrayAdapter adapter;
    /**
     * months_received_array is only filled in range mode; its order matches the list rows, which
     * lets a row position index straight into it.
     */
    List<String> months_received_array;
    FloatingActionButton floatbuttonmonthly;
    LinearLayout monthlylinearlayout;
    String outputtotal;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_summary);

        // Hide keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Call adview
        AdView mAdView = findViewById(R.id.adViewmonthly);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.loadAd(adRequest);

        // Get string supplied from previous activity
        Intent intent = getIntent();
        received_start_month_year = intent.getStringExtra(ID_MULTIPLE_START_MONTH_YEAR);
        received_end_month_year = intent.getStringExtra(ID_MULTIPLE_END_MONTH_YEAR);

        // Get attached views
        txtmonthrange = findViewById(R.id.txtmonthrange);
        txtmonthlytotals = findViewById(R.id.txtmonthlytotals);
        lstviewmultiplemonths = findViewById(R.id.lstviewmultiplemonths);
        floatbuttonmonthly = findViewById(R.id.floatbuttonmonthly);
        monthlylinearlayout = findViewById(R.id.monthlylinearlayout);

        //Call sqlite database
        myDb1 = new DatabaseHelper(this);


        // set listener
        floatbuttonmonthly.setOnClickListener(this);

        // Set background colour
        try {
            // If reading the stored colour fails, the exception is swallowed and the layout keeps
            // its default colours.
            setbackgroundcolour(myDb1.getRangi());

        }catch (Exception e){

        }


        all_data_for_list =new ArrayList<String>();

        // If statement for time range summary
        if(!received_start_month_year.matches(received_end_month_year)) {
            outputtitle = "MONTHLY SUMMARY REPORT FROM " + pdftitle(received_start_month_year) + " TO "
                    + pdftitle(received_end_month_year) + "\n" + "\n";
            txtmonthrange.setText(monthyeartextformatforoutput(received_start_month_year) + " to "
                    + monthyeartextformatforoutput(received_end_month_year));

            months_received_array = months_selected_array(received_start_month_year, received_end_month_year);

            if (months_received_array.size() > 0) {
                for (int j = 0; j < months_received_array.size(); j++) {
                    // Example: for months 01/2020 and 02/2020 with sums 10 and 5.5, the rows read
                    // "Jan 2020  =  10.00" and "Feb 2020  =  5.50".
                    float sumofexpense = myDb1.sumofmonthlyexpenses(months_received_array.get(j));
                    all_data_for_list.add(monthyeartextformatforoutput(months_received_array.get(j))
                            + "  =  " + convertfloatto2DP(sumofexpense));
                    Totalsum += sumofexpense;
                    // The total text is rewritten on each pass, so after the loop it holds the sum
                    // of every month.
                    txtmonthlytotals.setText("" + convertfloatto2DP(Totalsum));
                }


            }
        }

        // If statement for month summary
        if(received_start_month_year.matches(received_end_month_year)) {
            //Set textviews and output string

            outputtitle = "MONTHLY SUMMARY FOR " + pdftitle(received_start_month_year) + "\n" + "\n";
            txtmonthrange.setText("" + monthyeartextformatforoutput(received_start_month_year));
            // In single-month mode the one month's sum is also the total, so Totalsum is not used.
            float sumofexpense = myDb1.sumofmonthlyexpenses(received_start_month_year);
            all_data_for_list.add(monthyeartextformatforoutput(received_start_month_year) + "  =  "
                    + convertfloatto2DP(sumofexpense));
            txtmonthlytotals.setText("" + convertfloatto2DP(sumofexpense));

        }

        // populate listview and register onclicklistner
        adapter = new ArrayAdapter<String>(this,R.layout.my_listview_font_settings,all_data_for_list);
        lstviewmultiplemonths.setAdapter(adapter);


        lstviewmultiplemonths.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {


                // If statement for time range summary

                if(!received_start_month_year.matches(received_end_month_year)) {
                    // The day is not zero-padded, so a row for 03/2020 gives a start of
                    // "1/03/2020" and an end of "31/03/2020".
                    String mstartdate = "1/"+ months_received_array.get(i);
                    String menddate = lastdayofmonth(months_received_array.get(i));

                    Intent i3 = new Intent(MonthlySummaryActivity.this,DetailedSummaryActivity.class);
                    i3.putExtra(DetailedSummaryActivity.ID_DETAILED_REPORT_START_DATE,mstartdate);
                    i3.putExtra(DetailedSummaryActivity.ID_DETAILED_REPORT_END_DATE,menddate);
                    startActivity(i3);
                }

                // If statement for month summary

                if(received_start_month_year.matches(received_end_month_year)) {
                    String mstartdate1 = "1/"+ received_start_month_year;
                    String menddate1 = lastdayofmonth(received_start_month_year);

                    Intent i4 = new Intent(MonthlySummaryActivity.this,DetailedSummaryActivity.class);
                    i4.putExtra(DetailedSummaryActivity.ID_DETAILED_REPORT_START_DATE,mstartdate1);
                    i4.putExtra(DetailedSummaryActivity.ID_DETAILED_REPORT_END_DATE,menddate1);
                    startActivity(i4);
                }

            }
        });



    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.floatbuttonmonthly:
                // The total is taken from the on-screen text, so the PDF shows exactly what the
                // user sees, including grouping separators.
                outputtotal ="\n" + "Total Spent = "+txtmonthlytotals.getText().toString();
                try {
                    // This path must match the one rebuilt in sendemail, since the share intent
                    // looks the file up by the same name.
                    writetofilethensendEmail(all_data_for_list,new File(getFilesDir().getPath() + "/Monthly Summary.pdf"));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                break;

        }

    }
    /**
     * Walks day by day from the first of the start month to the first of the end month, formats
     * each day as "MM/yyyy" and keeps one entry per month. Example: 01/2020 to 03/2020 gives 31
     * "01/2020", 29 "02/2020" and one "03/2020", then collapses to [01/2020, 02/2020, 03/2020].
     */
    public List<String> months_selected_array(String start_month, String end_month) {
        List<Date> dates = new ArrayList<Date>();
        List<String> get_all_months = new ArrayList<String>();
        List<String> filtered_months = new ArrayList<String>();

        DateFormat formatter;
        // Parsing "MM/yyyy" yields midnight on day 1 of that month, which is where the day walk
        // starts.
        formatter = new SimpleDateFormat("MM/yyyy");


        Date startDate = null;
        Date endDate = null;

        try {
            startDate = formatter.parse(start_month);
            endDate = formatter.parse(end_month);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar start = Calendar.getInstance();
        start.setTime(startDate);
        Calendar end = Calendar.getInstance();
        end.setTime(endDate);

        // The end date is included because the loop runs while start is not after end.
        for (Date date = start.getTime(); !start.after(end); start.add(Calendar.DATE, 1), date = start
                .getTime()) {
            dates.add(date);
        }

        for (int i = 0; i < dates.size(); i++) {
            Date lDate = dates.get(i);
            String date = formatter.format(lDate);
            // With a two-digit month the substring begins at index 0, so the whole "MM/yyyy"
            // string is kept.
            get_all_months.add(date.substring(date.indexOf("/") - 2));
        }

        // A month is added only at the last day of its run, where the next entry differs, so the
        // final month is never added inside this loop.
        for (int j = 0; j < get_all_months.size() - 1; j++) {
            if (!get_all_months.get(j).matches(get_all_months.get(j + 1)))
                filtered_months.add(get_all_months.get(j));
        }
        // Appends the last month, which the loop above skips because it has no following entry to
        // differ from.
        if (!filtered_months.get(filtered_months.size() - 1).matches(
                get_all_months.get(get_all_months.size() - 1)))
            filtered_months.add(get_all_months.get(get_all_months.size() - 1));


        return filtered_months;
    }

    /**
     * Uses the device locale and always shows exactly two decimals; for example 1234.5 becomes
     * "1,234.50" in an English locale.
     */
    public String convertfloatto2DP(float getnumbertoconvert){
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        return formatter.format(getnumbertoconvert);
    }

    /**
     * Turns "MM/yyyy" into a short month name and year, for example "03/2020" becomes "Mar 2020";
     * parseInt strips the leading zero, and the minus one makes it a zero-based index.
     */
    public String monthyeartextformatforoutput(String getdatelongformat) {
        String[] strArray = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
                "Aug", "Sep", "Oct", "Nov", "Dec" };

        String monthonly = getdatelongformat.substring(0, getdatelongformat.indexOf("/"));
        String yearonly = getdatelongformat.substring(getdatelongformat.indexOf("/") + 1,
                getdatelongformat.length());


        return strArray[Integer.parseInt(monthonly) - 1] + " " + yearonly;

    }
    /**
     * Same split as monthyeartextformatforoutput but with full upper-case names, so "03/2020"
     * becomes "MARCH 2020".
     */
    public String pdftitle(String getmonthyear){
        String[] strArray = new String[] { "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY",
                "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER" };

        String monthnumber = getmonthyear.substring(0, getmonthyear.indexOf("/"));
        String yearpdftitle = getmonthyear.substring(getmonthyear.indexOf("/") + 1,
                getmonthyear.length());


        return strArray[Integer.parseInt(monthnumber) - 1] + " " + yearpdftitle;
    }

    /**
     * Returns the month's last day as "dd/MM/yyyy"; example "02/2020" parses to 1 Feb, moves to 1
     * Mar and steps back one day, giving "29/02/2020", so leap years are handled by Calendar.
     */
    public String lastdayofmonth(String inputmonthyear){

        SimpleDateFormat format = new SimpleDateFormat("MM/yyyy");
        SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");


        Date converthisday = null;
        try {
            converthisday = format.parse(inputmonthyear);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar rightnow = Calendar.getInstance();
        rightnow.setTime(converthisday);

        rightnow.add(Calendar.MONTH,1);
        // Setting day 1 after adding a month, then going back one day, lands on the last day
        // whatever the month's length.
        rightnow.set(Calendar.DATE,1);
        rightnow.add(Calendar.DATE,-1);

        Date lastDayOfMonth = rightnow.getTime();
        return format2.format(lastDayOfMonth);


    }

    //To write to file and send email

    public void writetofilethensendEmail(ArrayList<String>data,File myfile) throws FileNotFoundException, DocumentException {



        // Builds three paragraphs: a bold centred title, a justified body with one line per list
        // entry, and a bold total.
        Document document = new Document();
        Paragraph preface = new Paragraph();
        Paragraph preface1 = new Paragraph();
        Paragraph preface2 = new Paragraph();

        preface.setAlignment(Element.ALIGN_CENTER);
        preface.setFont(new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD));
        preface1.setAlignment(Element.ALIGN_JUSTIFIED);
        preface1.setFont(new Font(Font.FontFamily.TIMES_ROMAN, 12));
        preface2.setAlignment(Element.ALIGN_JUSTIFIED);
        preface2.setFont(new Font(Font.FontFamily.TIMES_ROMAN, 12,Font.BOLD));

        // The writer must be bound to the document before open, or iText has no output to write
        // to.
        PdfWriter.getInstance(document, new FileOutputStream(myfile));
        document.open();
        preface.add(outputtitle);
        for (int j = 0; j < data.size(); j++) {
            preface1.add(data.get(j));
            preface1.add("\n");
        }

        preface2.add(outputtotal);


        document.add(preface);
        document.add(preface1);
        document.add(preface2);
        // Closing flushes and finishes the PDF, which has to happen before sendemail shares the
        // file.
        document.close();

        sendemail();




    }

/**
 * Shares the saved PDF through a chooser; any failure, including FileProvider rejecting the path
 * or authority, is caught and shown to the user as a toast.
 */
public void sendemail(){

    try {
        Intent outputz = new Intent(Intent.ACTION_SEND);
        outputz.setType("application/pdf");
        outputz.putExtra(Intent.EXTRA_SUBJECT, "My daily expense summary");
        outputz.putExtra(Intent.EXTRA_TEXT, "Attached is my monthly summary");

        // Lets the receiving app read the content URI, since the file lives in this app's private
        // files directory.
        outputz.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority string must match a FileProvider declared for this app whose paths cover
        // the files directory, or getUriForFile throws.
        Uri pdffile = FileProvider.getUriForFile(MonthlySummaryActivity.this, "com.bralafen.munyiri.daily_expense_1",
                new File(getFilesDir().getPath() + "/Monthly Summary.pdf"));

        if (pdffile != null) {
            outputz.putExtra(Intent.EXTRA_STREAM,pdffile);

        }
        // Skips starting the chooser when no installed app can handle a send intent.
        if (outputz.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(outputz, "Sharing..."));
        }
    } catch (Throwable t) {
        Toast.makeText(MonthlySummaryActivity.this, "Request failed try again: "+ t.toString(), Toast.LENGTH_LONG).show();
    }


}
    // To refresh activity page
    @Override
    public void onRestart() {
        // Finishes and relaunches with the same intent, so the totals are read again from the
        // database when the user comes back; the new instance starts Totalsum from zero.
        super.onRestart();
        MonthlySummaryActivity.this.finish();
        startActivity(getIntent());
    }

    // Set background colour
    public void setbackgroundcolour(String s_colour){

        // Values other than the four listed leave the layout and button colours unchanged.
        switch (s_colour){
            case "skybluecolor":

                monthlylinearlayout.setBackgroundResource(R.color.skybluelight);
                floatbuttonmonthly.setBackgroundTintList(getResources().getColorStateList(R.color.skybluedark));
                break;

            case "pinkcolor":

                monthlylinearlayout.setBackgroundResource(R.color.pinklight);
                floatbuttonmonthly.setBackgroundTintList(getResources().getColorStateList(R.color.pinkdark));

                break;

            case "greycolor":

                monthlylinearlayout.setBackgroundResource(R.color.dark);
                floatbuttonmonthly.setBackgroundTintList(getResources().getColorStateList(R.color.darker));

                break;

            case "orangecolor":

                monthlylinearlayout.setBackgroundResource(R.color.myMainTheme);
                floatbuttonmonthly.setBackgroundTintList(getResources().getColorStateList(R.color.orangedark));

                break;
        }
    }
}
