/*
 * Wraps the PiccManager contactless service. piccDetect opens and configures the reader once,
 * guarded by the static piccIsClose flag, then polls for a card. piccRemove and piccClose set the
 * flag back so the next detect reopens the reader. Detection, APDU exchange and removal report
 * failures as null or an error code. The M1 block, light and Felica calls let PiccException reach
 * the caller.
 */
package com.pax.baselib.card;

import com.pax.api.PiccException;
import com.pax.api.PiccManager;
import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.PICC_PARA;

public class Picc {
	private static Picc piccService = null;
	private static boolean piccIsClose = true;

	// the exception code
	private static final byte PICC_RET_OK = 0;
	/**
	 * piccRemove returns only these two codes and never throws.
	 */
	private static final byte PICC_ERR_REMOVE_FAIL = -1;

	// 构造函数
	private Picc() {
	}
	
	public static Picc getInstance() {
		if (null == piccService) {
			piccService = new Picc();
		}
		return piccService;
	}

	// 检测picc卡
	public PiccManager.PiccCardInfo piccDetect(byte mode) {
		PiccManager.PiccCardInfo piccInfo = null;

		if (piccIsClose)
		{
			try {
				PiccManager.getInstance().piccOpen();
				// The first setup call returns the current parameter block. Four reserved bytes
				// are changed, and the block is then passed to the second setup call.
				PICC_PARA piccPara = PiccManager.getInstance().piccSetup( (byte) 0x52, null);

			 	piccPara.reserved[4] = 0x01;
				piccPara.reserved[5] = 0x02;
				piccPara.reserved[6] = 0x01;
				piccPara.reserved[7] = 0x02;
				PiccManager.getInstance().piccSetup((byte) 0x57, piccPara);

			} catch (PiccException e) {
				// Any failure during open or setup keeps the reader marked closed, so the next
				// detect repeats the full open sequence.
				piccIsClose = true;
				e.printStackTrace();

				return null;
			}
			piccIsClose = false;
		}




		try {

			// A null result without an exception is passed through unchanged; Card treats null as
			// no card present.
			piccInfo = PiccManager.getInstance().piccDetect(mode);

		 } catch (PiccException e) {
			e.printStackTrace();

			return null;
		}
		return piccInfo;
	}

	// ISO command to operate the PICC card
	public APDU_RESP piccIsoCommand(byte cid, APDU_SEND apduSend) {
		APDU_RESP apduResp = null;

		if (null == apduSend) {
			return null;
		}

		try {
			apduResp = PiccManager.getInstance().piccIsoCommand(cid, apduSend);
		} catch (PiccException e) {
			e.printStackTrace();
			return null;
		}
		return apduResp;
	}




	// set the picc card to it's init status
	public byte piccRemove(byte mode, byte cid) {
		try {
			PiccManager.getInstance().piccRemove(mode, cid);
		} catch (PiccException e) {
			e.printStackTrace();
			// When removal fails the reader is not closed and piccIsClose keeps its previous
			// value.
			return PICC_ERR_REMOVE_FAIL;
		}

		try {
			PiccManager.getInstance().piccClose();
			piccIsClose = true;
            return PICC_RET_OK;
		} catch (PiccException e) {
            // A failed close leaves the reader marked open, so piccDetect skips reopening and goes
            // straight to detection.
            piccIsClose = false;
			e.printStackTrace();
			return PICC_ERR_REMOVE_FAIL;
		}
	}

	public void piccClose() {
		try {
			PiccManager.getInstance().piccClose();
			// The flag is cleared only when close succeeds; a failure is printed and otherwise
			// ignored.
			piccIsClose = true;
		} catch (PiccException e) {
			e.printStackTrace();
		}
	}

	/**
	 * These pass-through calls neither open the reader nor touch piccIsClose, and their exceptions
	 * propagate.
	 */
	public void m1Authority(byte type, byte blkNo, byte[] pwd, byte[] serialNo) throws PiccException {
		PiccManager.getInstance().m1Authority(type, blkNo, pwd, serialNo);
	}

	public byte[] m1ReadBlock(byte blkNo) throws PiccException {
		return PiccManager.getInstance().m1ReadBlock(blkNo);
	}

	public void m1WriteBlock(byte blkNo, byte[] blkValue) throws PiccException {
		PiccManager.getInstance().m1WriteBlock(blkNo, blkValue);
	}

	public void m1Operate(byte type, byte blkNo, byte[] value, byte updateBlkNo) throws PiccException {
		PiccManager.getInstance().m1Operate(type, blkNo, value, updateBlkNo);
	}

	public void piccLight(byte ledIndex, byte onOff) throws PiccException {
		PiccManager.getInstance().piccLight(ledIndex, onOff);
	}
	
	/**
	 * Unlike the setup inside piccDetect, a failure here is only printed, so the caller cannot
	 * tell that the parameters were not applied.
	 */
	public void piccSetup(byte mode, PICC_PARA piccPara) {
		try {
			PiccManager.getInstance().piccSetup(mode, piccPara);
		} catch (PiccException e) {
			e.printStackTrace();
		}
	}

	public void piccInitFelica(byte ucRate, byte ucPol) throws PiccException {
		PiccManager.getInstance().piccInitFelica(ucRate, ucPol);
	}
}
