package com.bralafen.munyiri.daily_expense_1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * The launcher: opens the day, detailed and monthly screens for the From and To days picked, and
 * saves the colour theme that those screens read.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    DatePicker datefrom, dateto;
    DatabaseHelper myDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        datefrom = findViewById(R.id.datefrom);
        dateto = findViewById(R.id.dateto);
        myDb = new DatabaseHelper(this);
        for (int id : new int[]{R.id.btntoday, R.id.btndetailed, R.id.btnmonthly,
                R.id.btnskyblue, R.id.btnpink, R.id.btngrey, R.id.btnorange}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btntoday:
                startActivity(new Intent(this, TodayActivity.class)
                        .putExtra(TodayActivity.ID_DATE, day(datefrom)));
                break;
            case R.id.btndetailed:
                startActivity(new Intent(this, DetailedSummaryActivity.class)
                        .putExtra(DetailedSummaryActivity.ID_DETAILED_REPORT_START_DATE, day(datefrom))
                        .putExtra(DetailedSummaryActivity.ID_DETAILED_REPORT_END_DATE, day(dateto)));
                break;
            case R.id.btnmonthly:
                startActivity(new Intent(this, MonthlySummaryActivity.class)
                        .putExtra(MonthlySummaryActivity.ID_MULTIPLE_START_MONTH_YEAR, month(datefrom))
                        .putExtra(MonthlySummaryActivity.ID_MULTIPLE_END_MONTH_YEAR, month(dateto)));
                break;
            default:
                // A colour button's tag is the colour name the other screens switch on; the first
                // choice inserts the colour row, later ones edit it.
                String colour = (String) view.getTag();
                if (myDb.rangistatus() == 0)
                    myDb.set_colour(colour);
                else
                    myDb.edit_colour(colour);
        }
    }

    //the picked day as dd/MM/yyyy, the form the expenses table stores
    String day(DatePicker picker) {
        return String.format(Locale.US, "%02d/%s", picker.getDayOfMonth(), month(picker));
    }

    //the picked month as MM/yyyy
    String month(DatePicker picker) {
        return String.format(Locale.US, "%02d/%04d", picker.getMonth() + 1, picker.getYear());
    }
}
