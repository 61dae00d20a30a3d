/*
 * Checks Card.readCard, which waits on the readers chosen by an entry-mode mask and reports how a
 * card was presented. terminal.Cards plays the swipe, the chip insert and the contactless tap. A
 * swipe happens only while the read is waiting, so the meanwhile helper repeats it from a thread
 * until the test sets the flag it returns. A chip or tag is placed before the read starts.
 */
package com.pax.baselib.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static terminal.Cards.hexBytes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import terminal.Cards;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
    /**
     * The mask that turns on the swipe, chip and contactless readers together.
     */
    static final byte ALL = Card.ENTRY_SWIPE | Card.ENTRY_INSERT | Card.ENTRY_CLSS;

    /** The cardholder does something again and again, until the terminal stops waiting. */
    static AtomicBoolean meanwhile(Runnable act) {
        // The caller sets this flag to end the loop once readCard has returned.
        AtomicBoolean done = new AtomicBoolean();
        new Thread(() -> {
            while (!done.get()) {
                act.run();
                try {
                    // A short pause between repeats, so the action keeps happening while the read
                    // waits.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
        return done;
    }

    @Test
    public void readCardWaitsForASwipe() throws Exception {
        // The swipe is repeated because readCard must already be waiting when it happens.
        AtomicBoolean done = meanwhile(() -> Cards.swipe("B4761739001010010^VISA TEST^2512", "4761739001010010=2512", null));
        TrackData data = Card.getInstance().readCard(ALL);
        done.set(true);
        assertEquals(Card.ENTRY_SWIPE, data.getEntryMode());
        assertEquals("B4761739001010010^VISA TEST^2512", data.getTrack1());
        assertEquals("4761739001010010=2512", data.getTrack2());
    }

    @Test
    public void readCardReportsAnInsertedChip() throws Exception {
        // The chip is in slot 0 before the read starts, so no helper thread is needed.
        Cards.insert(0, new Cards.Chip(hexBytes("3B6500002063CB6600")));
        TrackData data = Card.getInstance().readCard(ALL);
        assertEquals(Card.ENTRY_INSERT, data.getEntryMode());
        // A chip read carries no track data.
        assertNull(data.getTrack2());
    }

    @Test
    public void readCardReportsATappedCardsTypeAndSerial() throws Exception {
        Cards.tap(new Cards.Tag('A', hexBytes("04A1B2C3")));
        TrackData data = Card.getInstance().readCard(ALL);
        assertEquals(Card.ENTRY_CLSS, data.getEntryMode());
        assertEquals('A', data.getCardType());
        assertArrayEquals(hexBytes("04A1B2C3"), data.getSerialInfo());
    }

    @Test
    public void readCardLooksOnlyAtTheReadersAskedFor() throws Exception {
        Cards.insert(0, new Cards.Chip(hexBytes("3B00")));
        Cards.tap(new Cards.Tag('B', hexBytes("11223344")));
        // Both a chip and a tag are present, but the mask asks only for contactless, so the tag is
        // reported.
        assertEquals(Card.ENTRY_CLSS, Card.getInstance().readCard(Card.ENTRY_CLSS).getEntryMode());
        // Only the swipe reader is asked for and no one swipes, so stopReadCard is repeated until
        // the waiting read gives up and returns null.
        AtomicBoolean done = meanwhile(() -> Card.getInstance().stopReadCard());
        assertNull(Card.getInstance().readCard(Card.ENTRY_SWIPE));
        done.set(true);
    }

    @Test
    public void anUnreadableSwipeFails() {
        // A swipe with no tracks at all makes the read throw MAG_ERR_READ_CARD.
        AtomicBoolean done = meanwhile(() -> Cards.swipe(null, null, null));
        MagException e = assertThrows(MagException.class, () -> Card.getInstance().readCard(Card.ENTRY_SWIPE));
        done.set(true);
        assertEquals(MagException.MAG_ERR_READ_CARD, e.getErrCode());
    }
}
