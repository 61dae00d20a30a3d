/*
 * Renders an Android layout through Printer by loading the layout, setting one element's text,
 * hiding another and starting the print. It checks the root view kept in PrinterThreadData and the
 * single page produced, whose height equals the root's measured height.
 */
package com.pax.baselib.printer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import terminal.Print;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
    @Test
    public void printsTheCallersLayoutWithItsElementsSet() {
        // A set-up Activity supplies the context the layout is inflated with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Printer printer = Printer.getInstance(activity);
        printer.loadXml(android.R.layout.simple_list_item_2);
        printer.setElement(android.R.id.text1, "TOTAL 12.00");
        // GONE removes text2 from the layout, so it adds no height to the page.
        printer.setElementVisibility(android.R.id.text2, View.GONE);
        assertEquals(0, printer.startPrint());
        // The rendered view stays in PrinterThreadData after startPrint, so its text and measured
        // height can be read back.
        View root = PrinterThreadData.getPrinterThreadData().getRootView();
        assertEquals("TOTAL 12.00", ((TextView) root.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(root.getMeasuredHeight(), Print.pages.get(0).getHeight());
        assertEquals(1, Print.pages.size());
    }
}
