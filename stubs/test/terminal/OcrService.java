package terminal;

import android.os.Bundle;
import android.os.RemoteException;

import com.pax.ocr.aidl.IOCRCallback;
import com.pax.ocr.aidl.IOCRInterface;

import java.time.Year;

/**
 * Stand-in for the OCR app's service (com.pax.ocr.aidl.IOCRInterface). Its camera sees
 * Vision.document: a test holds a document up as the lines of its machine-readable zone (the
 * stand-in reads that text; it recognises no text in pixels). It reads passport zones (TD3: two
 * lines of 44 characters) as ICAO 9303 lays them out, checks their check digits (weights 7, 3, 1;
 * '<' 0, A-Z 10-35) and reports a failed one in errorNo, a bit each: 1 document number, 2 birth
 * date, 4 expiry date, 8 the composite. The reading runs on a thread of its own, looking at the
 * camera every 10 ms; the callback gets the time taken and the bundle {credentialsType 1, OCRResult
 * "key:value,..."} whose entries after the first are, in order: MRZ1, MRZ2, passportType,
 * passportNo, localName (none in a zone), englishName, sex, birthDate (YYYYMMDD), expireDate
 * (YYMMDD), signCountryCode, familyName, givenName, nationalCode, then errorNo when a check failed.
 * Nothing readable within the timeout: the callback gets the timeout and no bundle.
 * Success is 0; -6 no camera (Vision.camera null), -7 a credentials type other than MRZ (1), -8 a
 * timeout not above 0. setAuthId hands the id to the licence check, which this stand-in always
 * refuses (-4, device not authorised).
 */
public class OcrService extends IOCRInterface.Stub {
    private Bundle previewParam = new Bundle();
    private volatile Thread run;

    @Override public int setAuthId(String authId) {
        return -4;
    }

    @Override public int openOcr() {
        return Vision.camera == null ? -6 : 0;
    }

    @Override public int setOcrPreviewParam(Bundle param) {
        previewParam = param;
        return 0;
    }

    @Override public int startOcrPreview(int type, IOCRCallback callback, int timeoutMs) {
        if (type != 1) {
            return -7;
        }
        if (timeoutMs <= 0) {
            return -8;
        }
        Thread t = new Thread(() -> {
            long start = System.currentTimeMillis();
            try {
                while (run == Thread.currentThread()) {
                    String result = read(Vision.document);
                    int took = (int) (System.currentTimeMillis() - start);
                    if (result != null || took >= timeoutMs) {
                        Bundle b = null;
                        if (result != null) {
                            b = new Bundle();
                            b.putInt("credentialsType", 1);
                            b.putString("OCRResult", result);
                        }
                        callback.ocrOnRead(result != null ? took : timeoutMs, b);
                        return;
                    }
                    Thread.sleep(10);
                }
            } catch (RemoteException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        run = t;
        t.start();
        return 0;
    }

    @Override public int stopOcrPreview() {
        run = null;
        return 0;
    }

    @Override public int closeOcr() {
        run = null;
        return 0;
    }

    /** The result string of a TD3 zone, or null when the lines are not one. */
    static String read(String[] mrz) {
        if (mrz == null || mrz.length != 2 || mrz[0].length() != 44 || mrz[1].length() != 44
                || !(mrz[0] + mrz[1]).matches("[A-Z0-9<]*")) {
            return null;
        }
        String l1 = mrz[0], l2 = mrz[1];
        String[] names = l1.substring(5).split("<<", 2);
        String family = names[0].replace('<', ' ').trim();
        String given = names.length > 1 ? names[1].replace('<', ' ').trim() : "";
        int errors = (check(l2.substring(0, 9), l2.charAt(9)) ? 0 : 1)
                | (check(l2.substring(13, 19), l2.charAt(19)) ? 0 : 2)
                | (check(l2.substring(21, 27), l2.charAt(27)) ? 0 : 4)
                | (check(l2.substring(0, 10) + l2.substring(13, 20) + l2.substring(21, 43), l2.charAt(43)) ? 0 : 8);
        String century = l2.substring(13, 15).compareTo(String.format("%02d", Year.now().getValue() % 100)) > 0 ? "19" : "20";
        return "credentials:MRZ"
                + ",MRZ1:" + l1
                + ",MRZ2:" + l2
                + ",passportType:" + l1.substring(0, 2).replace("<", "")
                + ",passportNo:" + l2.substring(0, 9).replace("<", "")
                + ",localName:"
                + ",englishName:" + (family + " " + given).trim()
                + ",sex:" + l2.substring(20, 21).replace("<", "")
                + ",birthDate:" + century + l2.substring(13, 19)
                + ",expireDate:" + l2.substring(21, 27)
                + ",signCountryCode:" + l1.substring(2, 5).replace("<", "")
                + ",familyName:" + family
                + ",givenName:" + given
                + ",nationalCode:" + l2.substring(10, 13).replace("<", "")
                + (errors != 0 ? ",errorNo:" + errors : "");
    }

    private static boolean check(String field, char digit) {
        int[] weights = {7, 3, 1};
        int sum = 0;
        for (int i = 0; i < field.length(); i++) {
            char c = field.charAt(i);
            int v = c == '<' ? 0 : Character.isDigit(c) ? c - '0' : c - 'A' + 10;
            sum += v * weights[i % 3];
        }
        return digit == (char) ('0' + sum % 10);
    }
}
