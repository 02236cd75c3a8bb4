/*
 * Checks the launcher through Robolectric. The three screen buttons must start the day, detailed
 * and monthly screens with the picked days as text extras. The colour buttons must store a colour
 * that the day screen then uses for its background.
 */
package com.bralafen.munyiri.daily_expense_1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /**
     * Clicks a button and returns the intent it started, or null if it started none.
     */
    private Intent click(int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensEachScreenForThePickedDays() {
        ((DatePicker) activity.findViewById(R.id.datefrom)).updateDate(2019, 11, 5);
        ((DatePicker) activity.findViewById(R.id.dateto)).updateDate(2020, 1, 20);

        // DatePicker months count from zero, so updateDate(2019, 11, 5) is 5 December 2019 and
        // gives 05/12/2019. The To picker's (2020, 1, 20) gives 20/02/2020, and month 02/2020 for
        // the monthly screen.
        Intent day = click(R.id.btntoday);
        assertEquals(TodayActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("05/12/2019", day.getStringExtra(TodayActivity.ID_DATE));

        Intent detailed = click(R.id.btndetailed);
        assertEquals(DetailedSummaryActivity.class.getName(), detailed.getComponent().getClassName());
        assertEquals("05/12/2019", detailed.getStringExtra(DetailedSummaryActivity.ID_DETAILED_REPORT_START_DATE));
        assertEquals("20/02/2020", detailed.getStringExtra(DetailedSummaryActivity.ID_DETAILED_REPORT_END_DATE));

        Intent monthly = click(R.id.btnmonthly);
        assertEquals(MonthlySummaryActivity.class.getName(), monthly.getComponent().getClassName());
        assertEquals("12/2019", monthly.getStringExtra(MonthlySummaryActivity.ID_MULTIPLE_START_MONTH_YEAR));
        assertEquals("02/2020", monthly.getStringExtra(MonthlySummaryActivity.ID_MULTIPLE_END_MONTH_YEAR));
    }

    @Test
    public void savesTheChosenColourThatTheDayScreenShows() {
        DatabaseHelper db = new DatabaseHelper(activity);
        // Pink is the first choice and inserts the colour row; sky blue then edits that row, so
        // getRangi returns the latest choice.
        click(R.id.btnpink);
        assertEquals("pinkcolor", db.getRangi());
        click(R.id.btnskyblue);
        assertEquals("skybluecolor", db.getRangi());

        // The day screen opened from the launcher paints its layout in the light shade of the
        // saved colour.
        TodayActivity today = Robolectric.buildActivity(TodayActivity.class, click(R.id.btntoday)).setup().get();
        View background = today.findViewById(R.id.todaycolourlayout);
        assertEquals(today.getColor(R.color.skybluelight), ((ColorDrawable) background.getBackground()).getColor());
    }
}
