package terminal;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the terminal OS's telephony provider, content://telephony/carriers: the APN table
 * (rows of columns such as _id, name, apn, mcc, mnc, numeric, current) and, at carriers/preferapn,
 * the preferred APN's id. Queries take "column like ?" with % wildcards. A test registers it with
 * Robolectric.setupContentProvider(Carriers.class, "telephony").
 */
public class Carriers extends ContentProvider {
    public static final List<Map<String, Object>> rows = new ArrayList<>();
    public static long preferred;

    static void reset() {
        rows.clear();
        preferred = 0;
    }

    /** Adds an APN row; its _id is its place in the table, from 1. */
    public static long add(String name, String apn, boolean current) {
        Map<String, Object> row = new TreeMap<>();
        row.put("_id", (long) rows.size() + 1);
        row.put("name", name);
        row.put("apn", apn);
        row.put("current", current ? "1" : null);
        rows.add(row);
        return rows.size();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static boolean matches(Map<String, Object> row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        String column = selection.split(" ")[0];
        String pattern = args[0].replace("%", "\u0000");
        String regex = ("\\Q" + pattern + "\\E").replace("\u0000", "\\E.*\\Q");
        return row.get(column) != null && String.valueOf(row.get(column)).matches(regex);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String[] columns = projection != null ? projection
                : new String[] {"_id", "name", "apn", "mcc", "mnc", "numeric", "current"};
        MatrixCursor c = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            boolean byId = path.size() == 2 && String.valueOf(row.get("_id")).equals(path.get(1));
            if (path.size() == 1 && matches(row, selection, args) || byId) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                c.addRow(values);
            }
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = add(values.getAsString("name"), values.getAsString("apn"), false);
        for (String k : values.keySet()) {
            rows.get((int) id - 1).put(k, values.get(k));
        }
        return ContentUris.withAppendedId(uri, id);
    }

    /** carriers/preferapn takes apn_id, the row to prefer. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        if (!"preferapn".equals(uri.getLastPathSegment()) || values.getAsLong("apn_id") == null) {
            return 0;
        }
        preferred = values.getAsLong("apn_id");
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
