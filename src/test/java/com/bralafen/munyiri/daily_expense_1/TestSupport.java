package com.bralafen.munyiri.daily_expense_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** Shared steps of the screen tests: seeding expenses, and checking a shared PDF report. */
class TestSupport {
    static void seed(Context context, String date, String description, float amount) {
        new DatabaseHelper(context).add_expenses(new my_expenses_class("10.00 AM", date, description, amount));
    }

    /** The host's part of sharing: an app that takes ACTION_SEND of a PDF. */
    static void installShareTarget(Context context) throws ReflectiveOperationException {
        // FileProvider keeps the files dir of the first test in a static cache, while each test
        // has a files dir of its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        ComponentName target = new ComponentName("org.example.mail", "org.example.mail.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        packageManager.addActivityIfNotPresent(target);
        packageManager.addIntentFilterForActivity(target, filter);
    }

    /** Checks that the activity offered fileName in a share chooser, and returns the PDF's text. */
    static String sharedPdfText(Activity activity, String fileName) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no share chooser started: " + ShadowToast.getTextOfLatestToast(), chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.bralafen.munyiri.daily_expense_1", stream.getAuthority());
        assertEquals(fileName, stream.getLastPathSegment());
        PdfReader reader = new PdfReader(new File(activity.getFilesDir(), fileName).getPath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }
}
