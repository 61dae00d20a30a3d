package com.pax.baselib.card;

/**
 * The data of a card read by Card.readCard or MagCard.read: the tracks of a swiped card, the type
 * and serial number of a tapped one, and how it was entered (Card.ENTRY_*).
 */
public class TrackData {
    private String track1;
    private String track2;
    private String track3;
    private byte entryMode;
    private byte cardType;
    private byte[] serialInfo;

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return track3;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public byte getEntryMode() {
        return entryMode;
    }

    public void setEntryMode(byte entryMode) {
        this.entryMode = entryMode;
    }

    public byte getCardType() {
        return cardType;
    }

    public void setCardType(byte cardType) {
        this.cardType = cardType;
    }

    public byte[] getSerialInfo() {
        return serialInfo;
    }

    public void setSerialInfo(byte[] serialInfo) {
        this.serialInfo = serialInfo;
    }
}
