/*
 * Drives the listener-based ID reader manager against the reader app simulated by
 * terminal.IdReaderApp, which setUp installs before the manager is built. Each start or stop is
 * followed by IdReaderApp.run() before anything is checked. Results and error codes are collected
 * in read and errors, and isReadComplete shows whether the run has ended. Reader types 0 and 2
 * read a card, type 3 reports a tag that is no ID card, and stop ends a run that never saw a card.
 */
package com.pax.api.idreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import terminal.Cards;
import terminal.IdReaderApp;

@RunWith(RobolectricTestRunner.class)
public class IDreaderManagerExTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Both lists keep callbacks in arrival order, so index 0 is the first event.
     */
    final List<IDReadResult> read = new ArrayList<>();
    final List<Integer> errors = new ArrayList<>();
    IDreaderManagerEx manager;

    @Before
    public void install() {
        // The app must be in place before getInstance; the missing-app case is covered in
        // IDreaderManagerTest.
        IdReaderApp.install();
        manager = IDreaderManagerEx.getInstance(ctx, new IDReaderListenerEx() {
            @Override
            public void onReadCardSucc(IDReadResult result) {
                read.add(result);
            }

            @Override
            public void onReadCardErr(int errMsg) {
                errors.add(errMsg);
            }
        });
    }

    @Test
    public void serviceReadsResidentIdCard() {
        // Reuses the card set-up from IDreaderManagerTest, so both classes read the same card
        // data.
        Cards.IdCard card = IDreaderManagerTest.tapIdCard();
        assertTrue(manager.setIDReaderType(0));
        manager.startIDReaderService();
        IdReaderApp.run();
        assertEquals(card.address, read.get(0).getAddress());
        assertEquals(card.dn, read.get(0).getDn());
        assertTrue(manager.isReadComplete);
    }

    @Test
    public void eidlinkScreenReadsWithoutService() {
        Cards.IdCard card = IDreaderManagerTest.tapIdCard();
        assertTrue(manager.setIDReaderType(2));
        manager.startIDReaderService();
        IdReaderApp.run();
        assertEquals(card.name, read.get(0).getName());
        assertTrue(manager.isReadComplete);
    }

    @Test
    public void otherCardIsReportedAsError() {
        // A type A tag with a four-byte id, holding no ID card data.
        Cards.tap(new Cards.Tag('A', Cards.hexBytes("04A1B2C3")));
        manager.setIDReaderType(3);
        manager.startIDReaderService();
        IdReaderApp.run();
        // Exactly one callback is expected, the not-an-ID-card error, and no read.
        assertEquals(List.of(IdReaderApp.NOT_ID_CARD), errors);
        assertTrue(read.isEmpty());
    }

    @Test
    public void stopEndsAWaitWithoutCard() {
        manager.setIDReaderType(0);
        manager.startIDReaderService();
        // With no card in the field, the run is still open after the app has run once.
        IdReaderApp.run();
        assertFalse(manager.isReadComplete);
        // Stopping and running again closes the run without any read or error callback.
        manager.stopIDReaderService();
        IdReaderApp.run();
        assertTrue(manager.isReadComplete);
        assertTrue(read.isEmpty() && errors.isEmpty());
    }
}
