/*
 * Switches the device's preferred mobile APN through the telephony carriers content provider.
 * changeApn reads the current APN name from the mobile NetworkInfo and, when it differs from the
 * requested one, does three things. First, isAPNExist looks the name up in the carriers table.
 * Second, if no row is found, addNewAPN inserts one built from the SIM operator code. Third,
 * updateCurrentAPN writes the matching row's _id to the preferred-APN URI. The resolver and
 * ConnectivityManager are taken from the Context in the constructor, while the lookup helpers
 * fetch a resolver again from the stored context.
 */
package com.pax.baselib.comm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.pax.commonlib.log.AppDebug;

/**
 * The type Change apn.
 */
public class ChangeApn {
    private static final String TAG = "ChangeApn";

    /**
     * The constant Change_OK.
     */
    public static final int Change_OK = 1;
    /**
     * The constant Change_FAIL.
     */
    public static final int Change_FAIL = -1;// 代表更改失败
    private ContentResolver resolver;
    /**
     * The constant CURRENT_APN_URI.
     */
    public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");//首选接入点
    /**
     * The constant APN_LIST_URI.
     */
    public static final Uri APN_LIST_URI = Uri.parse("content://telephony/carriers"); //接入点表
    private Context context;
    ConnectivityManager conManager;

    /**
     * Instantiates a new Change apn.
     *
     * @param context the context
     *                the constructor
     */
    public ChangeApn(Context context) {
        super();
        this.context = context;
        resolver = context.getContentResolver();
        // conManager is only used to read the mobile network's extra info, which changeApn treats
        // as the current APN name.
        conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * the method of change apn
     *
     * @param newAPN New apn to be replaced
     * @return the integer
     */
    public int changeApn(String newAPN) {
        // Returns Change_OK after switching, 0 when newAPN already equals the current name,
        // Change_FAIL without mobile network info or when setting the preferred APN throws a
        // database error, -2 when adding the row fails and -3 when the
        // current APN name is unknown. newAPN must not be null.
        NetworkInfo info = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info == null) {
            AppDebug.w(TAG, "can not get Mobile Info");
            return Change_FAIL;
        }
        // For a mobile network the extra info carries the APN name; a null value here leads to -3.
        String currentAPN = info.getExtraInfo();
        if (currentAPN != null) {
            AppDebug.d(TAG, "currentAPN = " + currentAPN);
            AppDebug.d(TAG, "new APN = " + newAPN);
            if (!newAPN.equals(currentAPN)) {
                // Any matching row counts as existing and only the sign of its id is checked;
                // which row becomes preferred is decided later by updateCurrentAPN.
                int ret = isAPNExist(newAPN);
                if (ret < 0) {
                    AppDebug.d(TAG, newAPN + "不存在.添加" + newAPN);
                    // New rows always get the display name USERAPN, with mcc, mnc and numeric
                    // filled from the SIM operator code.
                    ret = addNewAPN("USERAPN", newAPN);
                    if (ret < 0) {
                        AppDebug.d(TAG, "添加" + newAPN + "失败");
                        return -2;
                    }
                }
                AppDebug.d(TAG, "change to " + newAPN);
                // Only Change_FAIL stops here; a result of 0, meaning no row matched, still leads
                // to Change_OK.
                if (updateCurrentAPN(resolver, newAPN) == Change_FAIL) {
                    return Change_FAIL;
                }
            } else {
                return 0;
            }
        } else {
            AppDebug.d(TAG, "can not get current APN");
            return -3;
        }
        return Change_OK;
    }

    // 将需要更改的APN设置为首选
    private static int updateCurrentAPN(ContentResolver resolver, String newAPN) {
        // 存放从数据库中查询出来的接入点
        String apnId = null;
        Cursor c = null;
        try {
            // The like pattern has no wildcards, so only rows whose apn equals newAPN (in any case)
            // are selected.
            c = resolver.query(APN_LIST_URI, new String[]{"_id", "name", "apn", "current"}, "apn" + " like ?", new String[]{newAPN}, null);
            // Keeps the id of each matching row in turn and stops at the one flagged current "1".
            // With several rows for the same APN the current one wins, otherwise the last row
            // returned is used.
            while (c != null && c.moveToNext()) {
                apnId = c.getString(c.getColumnIndex("_id"));
                String current = c.getString(c.getColumnIndex("current"));
                if (current != null && current.equals("1")) {
                    AppDebug.d(TAG, "found current apn");
                    break;
                }
            }
            if (apnId != null) {
                ContentValues values = new ContentValues();
                AppDebug.d(TAG, "update apn id to: " + apnId);
                // Writes the chosen row's _id under the key apn_id to the preferred-APN URI, with
                // no selection.
                values.put("apn_id", apnId);
                resolver.update(CURRENT_APN_URI, values, null, null);
                return Change_OK;
            }
        } catch (SQLException e) {
            AppDebug.e(TAG, e.getMessage());
            e.printStackTrace();
            return Change_FAIL;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Reached only when no row matched newAPN, so the caller gets 0 rather than Change_FAIL.
        return 0;
    }

    // 判断需要更改的接入点在数据库中是否存在，存在的话则可设置为首选
    private int isAPNExist(String newAPN) {
        // Stays -1 when no row matches; otherwise holds the first matching row's _id, read as a
        // short.
        int id = -1;
        ContentResolver resolver = context.getContentResolver();
        String ins = "apn" + " like ?";
        Cursor c = resolver.query(APN_LIST_URI, new String[]{"_id", "name", "apn"}, ins, new String[]{newAPN}, null);
        if (c != null && c.moveToNext()) {
            id = c.getShort(c.getColumnIndex("_id"));
            AppDebug.d(TAG, ">>>>id = " + id);
            AppDebug.d(TAG, newAPN + "已经存在");
        } else {
            AppDebug.d(TAG, newAPN + " 不存在");
        }
        if (c != null) {
            c.close();
        }
        return id;
    }

    //如果数据库中没有需要更改的接入点，则添加新的
    private int addNewAPN(String name, String newAPN) {
        int apnId = -1;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("apn", newAPN);
        values.put("mcc", getMCC());
        values.put("mnc", getMNC());
        values.put("numeric", getSIMInfo());
        Cursor c = null;
        try {
            // insert returns the new row's URI or null, in which case apnId stays -1; the row is
            // queried back only to read its generated _id.
            Uri newRow = resolver.insert(APN_LIST_URI, values);
            if (newRow != null) {
                c = resolver.query(newRow, null, null, null, null);
                int idIdx = c.getColumnIndex("_id");
                c.moveToFirst();
                apnId = c.getShort(idIdx);
                AppDebug.d(TAG, "添加 " + newAPN + "成功! " + "new apn id = " + apnId);
            }
        } catch (SQLException e) {
            // A database error is only logged, so addNewAPN returns -1 and changeApn reports -2.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return apnId;
    }

    private String getSIMInfo() {
        TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the MCC followed by the MNC as one digit string; each getter calls
        // this again, so addNewAPN reads it three times.
        String simInfo = iPhoneManager.getSimOperator();// 获取SIM卡信息
        AppDebug.i(TAG, "simInfo is" + simInfo);
        return simInfo;
    }

    private String getMCC() {
        String numeric = getSIMInfo();
        // The first three characters are the MCC, e.g. "12345" gives "123"; a string shorter than
        // three characters makes substring throw StringIndexOutOfBoundsException.
        String mcc = numeric.substring(0, 3);
        AppDebug.i(TAG, "MCC is" + mcc);
        return mcc;
    }

    private String getMNC() {
        String numeric = getSIMInfo();
        // Everything after the first three characters is the MNC, e.g. "12345" gives "45".
        String mnc = numeric.substring(3, numeric.length());
        AppDebug.i(TAG, "MNC is" + mnc);
        return mnc;
    }

}
