/*
 * Drives the monthly summary screen through Robolectric. It is started with start and end months
 * in MM/yyyy, lists one total per calendar month in the range and sums them. It can share them as
 * a PDF, and a tapped month row opens the detailed summary for that month's days.
 */
package com.bralafen.munyiri.daily_expense_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MonthlySummaryActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private MonthlySummaryActivity open(String start, String end) {
        Intent intent = new Intent(context, MonthlySummaryActivity.class)
                .putExtra(MonthlySummaryActivity.ID_MULTIPLE_START_MONTH_YEAR, start)
                .putExtra(MonthlySummaryActivity.ID_MULTIPLE_END_MONTH_YEAR, end);
        return Robolectric.buildActivity(MonthlySummaryActivity.class, intent).setup().get();
    }

    private static String total(MonthlySummaryActivity activity) {
        return ((TextView) activity.findViewById(R.id.txtmonthlytotals)).getText().toString();
    }

    /** Taps a month row and opens the detailed summary it starts. */
    private static DetailedSummaryActivity tap(MonthlySummaryActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lstviewmultiplemonths);
        // Passes the position as the row id too. The intent that the click starts is then run as a
        // real detailed screen, so its rows can be checked.
        list.performItemClick(null, position, position);
        Intent detailed = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailedSummaryActivity.class.getName(), detailed.getComponent().getClassName());
        return Robolectric.buildActivity(DetailedSummaryActivity.class, detailed).setup().get();
    }

    @Test
    public void summarisesAMonthRangeSharesItAndOpensAMonth() throws Exception {
        // Seeds rows just before and just after Dec 2019 to Feb 2020. Inside the range, December
        // holds 10 + 2.5 = 12.50, January holds nothing and February holds 1.00, for 13.50 in all.
        TestSupport.seed(context, "30/11/2019", "Before", 100f);
        TestSupport.seed(context, "01/12/2019", "Rent", 10f);
        TestSupport.seed(context, "31/12/2019", "Gift", 2.5f);
        TestSupport.seed(context, "15/02/2020", "Bus", 1f);
        TestSupport.seed(context, "01/03/2020", "After", 100f);
        TestSupport.installShareTarget(context);

        MonthlySummaryActivity activity = open("12/2019", "02/2020");

        // A month with no expenses still gets a row at 0.00, so the rows run in order over every
        // month of the range.
        assertEquals(Arrays.asList("Dec 2019  =  12.50", "Jan 2020  =  0.00", "Feb 2020  =  1.00"),
                activity.all_data_for_list);
        assertEquals("13.50", total(activity));

        activity.findViewById(R.id.floatbuttonmonthly).performClick();
        String text = TestSupport.sharedPdfText(activity, "Monthly Summary.pdf");
        // The PDF title spells the months out in full and in upper case, while the list rows use
        // the short form.
        assertTrue(text, text.contains("MONTHLY SUMMARY REPORT FROM DECEMBER 2019 TO FEBRUARY 2020"));
        assertTrue(text, text.contains("Jan 2020  =  0.00"));
        assertTrue(text, text.contains("Total Spent = 13.50"));

        // Row 0 is December; the detailed screen it opens shows just the two December rows and
        // their 12.50 total.
        DetailedSummaryActivity december = tap(activity, 0);
        assertEquals(Arrays.asList("01/12/2019 ; 10.00 AM  :-  Rent = 10.00",
                "31/12/2019 ; 10.00 AM  :-  Gift = 2.50"), december.all_data_for_list);
        assertEquals("12.50", ((TextView) december.findViewById(R.id.txtgrandtotal)).getText().toString());
    }

    @Test
    public void summarisesOneMonthAndOpensIt() {
        // 29/02/2020 checks that a single-month range reaches the last day of a leap February,
        // while 01/03/2020 stays out.
        TestSupport.seed(context, "29/02/2020", "Leap", 7f);
        TestSupport.seed(context, "01/03/2020", "After", 100f);

        MonthlySummaryActivity activity = open("02/2020", "02/2020");

        assertEquals(Arrays.asList("Feb 2020  =  7.00"), activity.all_data_for_list);
        assertEquals("7.00", total(activity));
        assertEquals(Arrays.asList("29/02/2020 ; 10.00 AM  :-  Leap = 7.00"), tap(activity, 0).all_data_for_list);
    }
}
