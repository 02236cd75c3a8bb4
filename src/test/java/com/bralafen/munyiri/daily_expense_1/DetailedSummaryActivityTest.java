/*
 * Drives the detailed summary screen through Robolectric. Each test seeds expenses, then starts
 * the screen with start and end days in dd/MM/yyyy as intent extras, and reads back its row list
 * and grand total. The range test also presses the share button and reads the PDF handed to the
 * share chooser.
 */
package com.bralafen.munyiri.daily_expense_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DetailedSummaryActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the activity through its whole start-up with setup(), so its rows and total are filled
     * before the assertions.
     */
    private DetailedSummaryActivity open(String start, String end) {
        Intent intent = new Intent(context, DetailedSummaryActivity.class)
                .putExtra(DetailedSummaryActivity.ID_DETAILED_REPORT_START_DATE, start)
                .putExtra(DetailedSummaryActivity.ID_DETAILED_REPORT_END_DATE, end);
        return Robolectric.buildActivity(DetailedSummaryActivity.class, intent).setup().get();
    }

    private static String total(DetailedSummaryActivity activity) {
        return ((TextView) activity.findViewById(R.id.txtgrandtotal)).getText().toString();
    }

    @Test
    public void summarisesARangeAndSharesItAsAPdf() throws Exception {
        // The range crosses a year end, with 30/12/2019 and 03/01/2020 just outside it on either
        // side, so only Gift and Taxi count: 40 + 2.25 = 42.25.
        TestSupport.seed(context, "30/12/2019", "Before", 100f);
        TestSupport.seed(context, "31/12/2019", "Gift", 40f);
        TestSupport.seed(context, "02/01/2020", "Taxi", 2.25f);
        TestSupport.seed(context, "03/01/2020", "After", 100f);
        // Registers an app for ACTION_SEND of a PDF, so the share button has a target to offer.
        TestSupport.installShareTarget(context);

        DetailedSummaryActivity activity = open("31/12/2019", "02/01/2020");

        assertEquals(Arrays.asList("31/12/2019 ; 10.00 AM  :-  Gift = 40.00",
                "02/01/2020 ; 10.00 AM  :-  Taxi = 2.25"), activity.all_data_for_list);
        assertEquals("42.25", total(activity));

        activity.findViewById(R.id.floatbuttonmultiple).performClick();
        String text = TestSupport.sharedPdfText(activity, "Detailed Expenses Report.pdf");
        assertTrue(text, text.contains("DETAILED SUMMARY REPORT FROM 31/12/2019 TO 02/01/2020"));
        assertTrue(text, text.contains("02/01/2020 ; 10.00 AM  :-  Taxi = 2.25"));
        assertTrue(text, text.contains("Total Spent = 42.25"));
    }

    @Test
    public void summarisesOneDay() {
        TestSupport.seed(context, "31/12/2019", "Gift", 40f);
        TestSupport.seed(context, "31/12/2019", "Cake", 9.5f);
        TestSupport.seed(context, "01/01/2020", "Taxi", 2.25f);

        // Start and end are the same day: both rows of that day count (40 + 9.5 = 49.50), the
        // range label shows the single day, and 01/01/2020 stays out.
        DetailedSummaryActivity activity = open("31/12/2019", "31/12/2019");

        assertEquals(2, activity.all_data_for_list.size());
        assertEquals("31/12/2019", ((TextView) activity.findViewById(R.id.txtdaterange)).getText().toString());
        assertEquals("49.50", total(activity));
    }
}
