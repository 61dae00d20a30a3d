/*
 * Exception for RF card operations, holding a byte code and a message derived from it. The public
 * byte constructor looks the text up in searchMessage. getPiccException rebuilds the text from a
 * code that the inherited String overload finds for a message. The two-argument constructor takes
 * both code and message as given.
 */
package com.pax.api;

public class PiccException extends BaseException {
    private static final long serialVersionUID = 1L;

    /**
     * Codes 0x01-0x04, 0x06, 0x13-0x1C and 0xFF are defined; any other byte, such as 0x05, gets
     * its decimal text as its message.
     */
    public static final byte PARAMETER_ERR = (byte) 0x01; /* Parameter is wrong */

    public static final byte NOT_OPEN = (byte) 0x02; /* RF is not open */

    public static final byte NOT_SEARCH_CARD = (byte) 0x03; /* RF does not find card */

    public static final byte CARD_TOO_MANY = (byte) 0x04; /* Too much card in
    * sensing area (communication
    * conflict) */

    public static final byte PROTOCOL_ERR = (byte) 0x06; /* Protocol error(The
    * data reeponse from
    * card breaches the
    * agreement) */

    @Deprecated
    public static final byte CARD_NO_ACTIVATION = (byte) 0x13; /* Card not
    * activated */

    public static final byte MUTI_CARD_ERR = (byte) 0x14; /* Multi-card conflict */

    public static final byte TIMEOUT = (byte) 0x15; /* No reponse timeout */

    public static final byte PROTOCOL_ERR2 = (byte) 0x16; /* Protocol error */

    public static final byte IO_ERR = (byte) 0x17; /* Communication transmission error */

    public static final byte M1_CARD_VERIFY_ERR = (byte) 0x18; /* M1 Card
    * authentication
    * failure */

    public static final byte FAN_NOT_VERIFY = (byte) 0x19; /* Sector is not
    * certified */

    public static final byte DATA_BLOCK_ERR = (byte) 0x1A; /* The data format of
    * value block is incorrect. */

    public static final byte CARD_SENSE_ERR = (byte) 0x1B; /* Card is still in
    * sensing area. */

    public static final byte CARD_STATUS_ERR = (byte) 0x1C; /* Card status error(If
    * A/B card call M1 card
    * interface, or M1 card
    * call PiccIsoCommand
    * interface) */

    public static final byte NOT_CALL = (byte) 0xFF; /* Interface chip does not
    * exist or abnormal */
    public byte exceptionCode = 99;

    /**
     * For example, new PiccException(TIMEOUT) stores 0x15 and reads "No response timeout".
     */
    public PiccException(byte exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * Private and used only by getPiccException; on its own it would leave exceptionCode at the
     * default 99.
     */
    private PiccException(String message) {
        super(message);
    }

    /**
     * The int result of the String lookup is cast to byte, keeping its low 8 bits, and the message
     * is then rebuilt from that byte. The caller's text is therefore replaced by the table entry,
     * or by the code's decimal text when no entry exists.
     */
    public static PiccException getPiccException(String message) {
        byte exCode = (byte) searchMessage(message);
        String msg = searchMessage(exCode);

        PiccException piccEx = new PiccException(msg);
        piccEx.exceptionCode = exCode;

        return piccEx;
    }

    /**
     * Code and message are independent here, and no lookup is done.
     */
    public PiccException(byte exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }

    /**
     * Besides the hardware codes, the positive values 98 to 102 cover service-level failures.
     * NOT_CALL is 0xFF, which as a signed byte matches the case value -1.
     */
    private static String searchMessage(byte exCode) {
        String message;
        message = String.valueOf(exCode);

        switch (exCode) {
            case PARAMETER_ERR:
                message = "Parameter error";
                break;
            case NOT_OPEN:
                message = "RF module close";
                break;
            case NOT_SEARCH_CARD:
                message = "No specific card in sensing area, or card is not activated";
                break;
            case CARD_TOO_MANY:
                message = "Too much card in sensing area(communication conflict)";
                break;
            case PROTOCOL_ERR:
                message = "Protocol error(The data reeponse from card breaches the agreement)";
                break;
            case MUTI_CARD_ERR:
                message = "Multi-card conflict";
                break;
            case TIMEOUT:
                message = "No response timeout";
                break;
            case PROTOCOL_ERR2:
                message = "Protocol error";
                break;
            case IO_ERR:
                message = "Communication transmission error";
                break;
            case M1_CARD_VERIFY_ERR:
                message = "M1 Card authentication failure.";
                break;
            case FAN_NOT_VERIFY:
                message = "Sector is not certified";
                break;
            case DATA_BLOCK_ERR:
                message = "The data format of value block is incorrect.";
                break;
            case CARD_SENSE_ERR:
                message = "Card is still in sensing area.";
                break;
            // CARD_NO_ACTIVATION is deprecated yet still mapped, and the text for NOT_SEARCH_CARD
            // also covers a card that is not activated.
            case CARD_NO_ACTIVATION:
                message = "Card not activated";
                break;
            case CARD_STATUS_ERR:
                message = "Card status error(If A/B card call M1 card interface, or M1 card call PiccIsoCommand interface)";
                break;
            case NOT_CALL:
                message = "Interface chip does not exist or abnormal.";
                break;
            case 98:
                message = "parameter invalid";
                break;
            case 99:
                message = "RPC I/O error";
                break;
            // 100 has the same "Not Support for this device" meaning as in PedestalException.
            case 100:
                message = "Not Support for this device";
                break;
            case 101:
                message = "Not Permission for picc";
                break;
            case 102:
                message = "Rpc busy";
                break;
        }

        return message;
    }
}
