/*
 * Checks the basic ID reader manager, whose listener reports each read and then a completion,
 * against the simulated reader app. tapIdCard puts a fully filled card in the field, and
 * IDreaderManagerExTest uses it too. One test reads that card through reader type 1. The other
 * runs without the app installed and expects a toast and no read.
 */
package com.pax.api.idreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import terminal.Cards;
import terminal.IdReaderApp;

@RunWith(RobolectricTestRunner.class)
public class IDreaderManagerTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final List<IDReadResult> read = new ArrayList<>();
    /**
     * Counts IDReaderOnComplete calls; a full read must raise exactly one.
     */
    int completed;

    final IDReaderListener listener = new IDReaderListener() {
        @Override
        public void IDReaderOnRead(IDReadResult result) {
            read.add(result);
        }

        @Override
        public void IDReaderOnComplete() {
            completed++;
        }
    };


    /** A resident ID card in the contactless field. */
    static Cards.IdCard tapIdCard() {
        // Every text field is set, plus a 102 x 126 photo and a 640 x 400 front image. The card is
        // tapped as a type B tag with an eight-byte id, and returned so tests can compare its
        // fields with what was read.
        Cards.IdCard card = new Cards.IdCard();
        card.name = "Zhang San";
        card.sex = "M";
        card.ethnicity = "Han";
        card.birth = "19900101";
        card.address = "1 Example Road";
        card.cardNo = "110101199001011234";
        card.authority = "Example Police";
        card.period = "20200101-20400101";
        card.dn = "DN0001";
        card.photo = Bitmap.createBitmap(102, 126, Bitmap.Config.ARGB_8888);
        card.front = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        Cards.tap(new Cards.Tag('B', Cards.hexBytes("0102030405060708")).idCard(card));
        return card;
    }

    @Test
    public void readsResidentIdCard() {
        IdReaderApp.install();
        Cards.IdCard card = tapIdCard();
        IDreaderManager manager = IDreaderManager.getInstance(ctx, listener);
        assertTrue(manager.setIDReaderType(1));
        manager.startIDReader();
        IdReaderApp.run();
        IDReadResult r = read.get(0);
        assertEquals(card.name, r.getName());
        assertEquals(card.cardNo, r.getCardNo());
        assertEquals(card.period, r.getPeriod());
        // The avatar comes from the photo and the on image from the front. The card has no other
        // image set, and the off image comes back null.
        assertEquals(126, r.getAvatar().getHeight());
        assertEquals(640, r.getOnImage().getWidth());
        assertNull(r.getOffImage());
        // The read must not leave this file on disk.
        assertFalse(new File("/tmp/on.jpg").exists());
        assertEquals(1, completed);
        assertTrue(manager.isReadComplete);
    }

    @Test
    public void missingAppIsReported() {
        tapIdCard();
        IDreaderManager manager = IDreaderManager.getInstance(ctx, listener);
        // Without IdReaderApp.install, type 0 is refused. Starting anyway shows a single toast and
        // reads nothing.
        assertFalse(manager.setIDReaderType(0));
        manager.startIDReader();
        IdReaderApp.run();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(read.isEmpty());
    }
}
