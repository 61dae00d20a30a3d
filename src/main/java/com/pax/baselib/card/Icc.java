/*
 * Wraps the IccManager contact-card service for slot initialisation, APDU exchange and card
 * detection. Failures come back as null or false instead of an IccException. Card polls detect
 * through this singleton. init uses the static iccIsOpen table: it closes every other slot marked
 * open and clears its flag, then initialises the requested slot.
 */
package com.pax.baselib.card;

import com.pax.api.IccException;
import com.pax.api.IccManager;
import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;

public class Icc {

    private static Icc icc;

    /**
     * Has eight entries indexed by slot number and is shared by all callers. The loop in init only
     * visits entries 1 to 7, so entry 0 is never closed there.
     */
    public static boolean[] iccIsOpen;

    static {
        iccIsOpen = new boolean[8];
    }

    // presendflag of this function
    private final byte NONAUTOMATIC_SEND = 0;  // not automatic response icc
    private final byte AUTOMATIC_SEND = 1;  // automatic response icc

    public static Icc getInstance() {

        if (icc == null) {

            icc = new Icc();
        }
        return icc;
    }

    /**
     * @param slot slot enum
     * @return atr
     * @ initialize the icc slot specified by slot.
     */
    public byte[] init(byte slot)
    {
        byte[] atr = null;
        byte cardSlotNum = 0;
        // Only the low three bits pick the table entry, so slot 0x09 maps to entry 1 and is not
        // closed. iccInit still receives the full slot byte.
        cardSlotNum = (byte) (slot & 0x07);


        for(byte cnt = 1; cnt < (iccIsOpen.length); cnt ++)
        {
            if(iccIsOpen[cnt] && cnt != cardSlotNum)
            {
                try {
                    IccManager.getInstance().iccClose(cnt);
                } catch (IccException e) {
                    e.printStackTrace();
                    // A failed close aborts init with null. Later slots stay flagged open and the
                    // target slot is never initialised.
                    return null;
                }
                iccIsOpen[cnt] = false;
            }
        }


        try {
            atr = IccManager.getInstance().iccInit(slot);
        } catch (IccException e) {
            e.printStackTrace();
            return null;
        }
        return atr;
    }


    /****
     *
     * @param slot
     * @param autoResp
     * @param apduSend
     * @return apdu response
     */
    public APDU_RESP isoCommand(byte slot, byte autoResp, APDU_SEND apduSend) {
        APDU_RESP apduRecv = null;

        if (apduSend == null) {
            return null;
        }

        // Only 0 or 1 changes the slot's auto-response setting. Any other value skips that call,
        // and the command runs with the slot's existing setting.
        if ((AUTOMATIC_SEND == autoResp) || (NONAUTOMATIC_SEND == autoResp)) {
            try {
                IccManager.getInstance().iccAutoResp(slot, autoResp);
            } catch (IccException e) {
                e.printStackTrace();
                return null;
            }
        }

        try {
            apduRecv = IccManager.getInstance().iccIsoCommand(slot, apduSend);
        } catch (IccException e) {
            e.printStackTrace();
            return null;
        }

        return apduRecv;

    }

    public boolean detect(byte slot) {
        boolean ret = false;
        try {
            ret = IccManager.getInstance().iccDetect(slot);
        } catch (IccException e) {
            e.printStackTrace();
            // A service error is reported as no card present, so Card's polling loop keeps waiting
            // instead of failing.
            return false;
        }
        return ret;
    }


}
