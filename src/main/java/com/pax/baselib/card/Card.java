package com.pax.baselib.card;

import android.os.SystemClock;

import com.pax.api.PiccManager;

public class Card {

    // key value
    public static final byte ENTRY_SWIPE = 1;  // bit0:swipe
    public static final byte ENTRY_INSERT = 1 << 1; // bit1:insert icc card
    public static final byte ENTRY_CLSS = 1 << 2; // bit2:pass icc card
    public static final byte ENTRY_MANUAL = 1 << 3; // bit3:manual card

    // slot value
    private static final byte SLOT_ICC = 0;
    private static final byte SLOT_PICC = 1;

    private boolean stopCard = false; // flag for stopping the process of reading card

    private static Card card;

    private Object lock;

    // single pattern
    private Card() {
        stopCard = false;
        lock = new Object();
    }

    public static Card getInstance() {
        if (card == null) {
            card = new Card();
        }
        return card;
    }

    // stop reading card
    public void stopReadCard() {
        synchronized (lock) {
            stopCard = true;
        }

    }

    public TrackData readCard(byte flag) throws MagException {

        stopCard = false;


            TrackData cardInfo = new TrackData();
            MagCard mag = MagCard.getInstance();
            Icc icc = Icc.getInstance();
            Picc picc = Picc.getInstance();

            mag.reset();
            boolean icDetect = false;

            while (true) {
                if(stopCard)
                    break;

                synchronized (lock) {
                    if ((flag & ENTRY_SWIPE) == ENTRY_SWIPE) {
                        // check the mag card
                        cardInfo = mag.read();
                        if (cardInfo != null) {
                            // data from the mag
                            cardInfo.setEntryMode(Card.ENTRY_SWIPE);
                            return  cardInfo;
                        }
                    }

                    if ((flag & ENTRY_INSERT) == ENTRY_INSERT) {
                        // check the IC card
                        icDetect = icc.detect(SLOT_ICC);
                        if (icDetect) {
                            // data from the icc
                            cardInfo = new TrackData(); // return a data object with null member if
                            // icc card was inserted
                            cardInfo.setEntryMode(Card.ENTRY_INSERT);
                            return cardInfo;
                        }
                    }

                    if ((flag & ENTRY_CLSS) == ENTRY_CLSS) {
                        // check the picc card
                        PiccManager.PiccCardInfo piccCardInfo = picc.piccDetect((byte) 0);
                        if (piccCardInfo != null) {
                            // data from the picc
                            cardInfo = new TrackData(); // return a data object with null member if
                            // picc card was inserted
                            cardInfo.setCardType(piccCardInfo.CardType);
                            cardInfo.setSerialInfo(piccCardInfo.SerialInfo);

                            cardInfo.setEntryMode(Card.ENTRY_CLSS);
                            return cardInfo;
                        }
                    }
                }

                SystemClock.sleep(100);
            }

        return null;
    }
}
