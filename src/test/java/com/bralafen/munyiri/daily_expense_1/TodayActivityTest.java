/*
 * Exercises the day screen through Robolectric for one fixed day. It covers adding expenses from
 * the two input fields, editing and deleting rows through the long-press menu and its dialog,
 * sharing the day as a PDF, and the rating prompt counted in the default shared preferences. Each
 * check compares the on-screen rows and total with what DatabaseHelper then returns for that day,
 * so the screen and the stored rows must change together.
 */
package com.bralafen.munyiri.daily_expense_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TodayActivityTest {
    /**
     * The tests seed and open this one day, written in the dd/MM/yyyy form used for stored
     * expenses.
     */
    private static final String DAY = "05/03/2020";
    private final Context context = RuntimeEnvironment.getApplication();

    private TodayActivity open() {
        Intent intent = new Intent(context, TodayActivity.class).putExtra(TodayActivity.ID_DATE, DAY);
        return Robolectric.buildActivity(TodayActivity.class, intent).setup().get();
    }

    private static String total(TodayActivity activity) {
        return ((TextView) activity.findViewById(R.id.txtgrandtotal)).getText().toString();
    }

    /** A long press on a row, then a choice from its context menu. */
    private static void longPress(TodayActivity activity, int position, int item) {
        ListView list = activity.findViewById(R.id.lstview);
        // Calls onContextItemSelected directly instead of opening a real context menu; the menu
        // item carries the row position as its menu info.
        activity.onContextItemSelected(new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(list, position, position);
            }
        });
    }

    private static void add(TodayActivity activity, String description, String amount) {
        ((EditText) activity.findViewById(R.id.edtdescription)).setText(description);
        ((EditText) activity.findViewById(R.id.edtamount)).setText(amount);
        activity.findViewById(R.id.btnadd).performClick();
    }

    @Test
    public void addsAnExpenseForTheDayAndRefusesEmptyFields() {
        TodayActivity activity = open();
        add(activity, "Lunch", "12.5");
        add(activity, "Bus", "3");

        assertEquals(2, activity.all_data_for_list.size());
        // Added rows take the current clock time, so only its shape is matched: two digits, a dot,
        // two digits and AM or PM. The amount follows with two decimals, so 12.5 shows as 12.50.
        assertTrue(activity.all_data_for_list.get(0), activity.all_data_for_list.get(0).matches("\\d\\d\\.\\d\\d [AP]M : Lunch = 12\\.50"));
        // The total is 12.5 + 3 = 15.50, and both rows must reach the database and the list
        // adapter.
        assertEquals("15.50", total(activity));
        assertEquals(2, new DatabaseHelper(context).get_Todays_data(DAY).size());
        assertEquals(2, ((ListView) activity.findViewById(R.id.lstview)).getAdapter().getCount());

        // An empty amount or empty description is refused with one toast, and an amount that is
        // only a dot with another; none of them adds a row or moves the total.
        add(activity, "Tea", "");
        assertEquals("Enter All Fields", ShadowToast.getTextOfLatestToast());
        add(activity, "", "4");
        add(activity, "Tea", ".");
        assertEquals("Enter a valid amount", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new DatabaseHelper(context).get_Todays_data(DAY).size());
        assertEquals("15.50", total(activity));
    }

    private static AlertDialog openEditor(TodayActivity activity) {
        longPress(activity, 0, R.id.edit_item);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void save(AlertDialog dialog, String description, String amount) {
        ((EditText) dialog.findViewById(R.id.edtitemdescription)).setText(description);
        ((EditText) dialog.findViewById(R.id.edtitemamount)).setText(amount);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the click queued on the main looper, so the dialog's result reaches the
        // list and total before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int dialogColour(AlertDialog dialog) {
        // The colour is read from the background of the description field's parent view.
        View root = (View) dialog.findViewById(R.id.edtitemdescription).getParent();
        return ((ColorDrawable) root.getBackground()).getColor();
    }

    @Test
    public void editsAnExpenseWithOrWithoutASavedColour() {
        TestSupport.seed(context, DAY, "Lunch", 12.5f);
        TestSupport.seed(context, DAY, "Bus", 3f);
        TodayActivity activity = open();

        // No colour saved: the dialog opens with the default edit layout, filled from the database.
        AlertDialog dialog = openEditor(activity);
        assertEquals("Lunch", ((EditText) dialog.findViewById(R.id.edtitemdescription)).getText().toString());
        assertEquals("12.5", ((EditText) dialog.findViewById(R.id.edtitemamount)).getText().toString());
        // The amount is filled as 12.5, the float's own text, not the two-decimal form used in the
        // list.
        assertEquals(context.getColor(R.color.myMainTheme), dialogColour(dialog));

        // Saving Dinner for 20 keeps the row in first place with its 10.00 AM time, and the total
        // becomes 20 + 3 = 23.00.
        save(dialog, "Dinner", "20");
        assertEquals("10.00 AM : Dinner = 20.00", activity.all_data_for_list.get(0));
        assertEquals("23.00", total(activity));
        my_expenses_class stored = new DatabaseHelper(context).get_Todays_data(DAY).get(0);
        assertEquals("Dinner", stored.getDescription());
        assertEquals(20f, stored.getAmount(), 0f);
        assertEquals("10.00 AM", stored.getTime());

        // With a colour saved the dialog follows it; an empty field or a bad amount changes nothing.
        new DatabaseHelper(context).set_colour("pinkcolor");
        dialog = openEditor(activity);
        assertEquals(context.getColor(R.color.pinklight), dialogColour(dialog));
        // An empty amount and then a lone dot are both refused. The second leaves the toast
        // checked below, and the stored row, list row and total all stay as Dinner at 23.00.
        save(dialog, "Supper", "");
        save(openEditor(activity), "Supper", ".");
        assertEquals("Enter a valid amount", ShadowToast.getTextOfLatestToast());
        assertEquals("10.00 AM : Dinner = 20.00", activity.all_data_for_list.get(0));
        assertEquals("Dinner", new DatabaseHelper(context).get_Todays_data(DAY).get(0).getDescription());
        assertEquals("23.00", total(activity));
    }

    @Test
    public void deletesAnExpenseFromListDatabaseAndTotal() {
        TestSupport.seed(context, DAY, "Lunch", 12.5f);
        TestSupport.seed(context, DAY, "Bus", 3f);
        TodayActivity activity = open();

        // Deleting row 0 removes Lunch, which leaves Bus and a total of 3.00 both on screen and in
        // the database.
        longPress(activity, 0, R.id.Delete_item);

        assertEquals(1, activity.all_data_for_list.size());
        assertTrue(activity.all_data_for_list.get(0).endsWith("Bus = 3.00"));
        List<my_expenses_class> stored = new DatabaseHelper(context).get_Todays_data(DAY);
        assertEquals(1, stored.size());
        assertEquals("Bus", stored.get(0).getDescription());
        assertEquals("3.00", total(activity));
    }

    @Test
    public void sharesTheDayAsAPdf() throws Exception {
        TestSupport.seed(context, DAY, "Lunch", 12.5f);
        TestSupport.installShareTarget(context);
        TodayActivity activity = open();

        // Needs the share target installed above; the day's rows and total are written into the
        // PDF handed to the chooser.
        activity.findViewById(R.id.floatbuttontoday).performClick();

        String text = TestSupport.sharedPdfText(activity, "Daily Expense Report.pdf");
        assertTrue(text, text.contains("SUMMARY REPORT FOR " + DAY));
        assertTrue(text, text.contains("10.00 AM : Lunch = 12.50"));
        assertTrue(text, text.contains("Total Spent = 12.50"));
    }

    @Test
    public void asksForARatingAfterEveryHundredOpenings() {
        // With fresh preferences, the first opening shows no dialog.
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Setting the counter to 100 makes the next opening store 101 and show the rating prompt.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("counter", 100).commit();
        TodayActivity activity = open();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please rate", shadowOf(prompt).getTitle().toString());
        assertEquals(101, PreferenceManager.getDefaultSharedPreferences(context).getInt("counter", 0));

        // The prompt's negative button is the one that starts a market details intent for the
        // app's own package.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.bralafen.munyiri.daily_expense_1", rate.getDataString());
    }
}
