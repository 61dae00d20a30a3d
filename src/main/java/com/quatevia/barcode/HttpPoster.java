/*
 * Sends form-style HTTP requests and returns the response body as a string. post URL-encodes each
 * non-null map value as UTF-8, joins the pairs into a key=value&... body and writes that body to a
 * POST connection. get builds a similar query with the charset set through setCharset, appends it
 * to the URL and sends it with extra headers and no body. Both transport methods open a fresh
 * connection for each attempt and make up to three attempts, one second apart. They read either
 * the normal or the error stream, depending on the status code. An instance holds only the charset
 * and content-type settings, so setCharset must be called before get for any values to be encoded.
 */
package com.quatevia.barcode;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpPoster {
	private final String LOG_TAG = "Http";
	/**
	 * Used as both the connect timeout and the read timeout, so a single attempt can wait 15 s to
	 * connect and up to 15 s for each blocking read. Three attempts plus two 1 s pauses can make
	 * one call block much longer.
	 */
	public final int timeoutMillis = 15 * 1000;
	/**
	 * Read only by buildQuery: while this is null, get sends query values without URL encoding.
	 */
	private String charset;
	private String contentType;
	
    /**
     * Returns the decoded body of the first successful attempt. A null or empty map produces no
     * body at all, because buildEncodedQuery returns null and sendRequest then skips the write.
     * Example: {"data": "a b"} is sent as the bytes of "data=a+b".
     */
    public String post(String strURL, Map<String, String> postData) throws IOException, Exception{
        String strPostData = buildEncodedQuery(postData);

        byte[] bypes = null;
        if (strPostData != null) {
            bypes = strPostData.getBytes("utf-8");
        }

        // The response is always decoded as UTF-8, whatever charset the server declares.
        return sendRequest(strURL, bypes, "utf-8");
    }

    /**
     * count tracks failures only. A successful read breaks out at once with result set, and the
     * third failure is rethrown, so the loop never ends by its condition with result still null.
     */
    private String sendRequest(String strURL, byte[] postData, String responseCharset) throws IOException, Exception {
        URL url = new URL(strURL);
        InputStream is = null;
        HttpURLConnection conn = null;
        String result = null;
        int count = 0;
        do {
            try {
            	// A new connection is opened on every attempt because the finally block
            	// disconnects the previous one.
            	conn = (HttpURLConnection) url.openConnection();
            	conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(timeoutMillis);
                conn.setReadTimeout(timeoutMillis);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // The method, timeouts and headers must all be set before this point, because
                // HttpURLConnection rejects such changes once the connection is made.
                conn.connect();

                if (postData != null) {
                    OutputStream os = conn.getOutputStream();
                    os.write(postData);
                    os.flush();
                    os.close();
                }

                // For codes 400 and above, getInputStream throws and the body is only reachable
                // through getErrorStream. Choosing the stream here makes a 4xx/5xx reply come back
                // as the result instead of causing a retry.
                int responseCode = conn.getResponseCode();

                if (responseCode >= 400) {
                    Log.e(LOG_TAG, "Request Error code from server: " + responseCode);
                    is = conn.getErrorStream();
                } else {
                    is = conn.getInputStream();
                }

                result = readResponse(is, responseCharset);
                is.close();
            	break;
            } catch (IOException e) {
                // After the first and second failures the thread pauses 1 s and loops again; the
                // third failure goes to the caller. An interrupted sleep just ends the pause
                // early.
                count += 1;
                if (count < 3) {
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException ie) {

                    }
                } else {
                    throw e;
                }
            } catch (Exception e) {
                // Exceptions that are not IOExceptions follow the same three-attempt rule.
                count += 1;
                if (count < 3) {
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException ie) {

                    }
                } else {
                    throw e;
                }
            } finally {
                // This also runs after break on success, so every attempt releases its connection
                // whatever path it takes.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } while (count < 3);
        return result;
    }

    /**
     * Reads the whole stream into memory through StreamUtils.readAll and decodes it in one step.
     * An unknown charset name throws UnsupportedEncodingException.
     */
    public static String readResponse(InputStream is, String charsetName) throws IOException {
        byte[] buffer = StreamUtils.readAll(is);
        String line = new String(buffer, charsetName);
        return line;
    }

    public String get(String strURL, Map<String, String> data) throws IOException, Exception {
        String strData = buildQuery(data);
        if (strData != null && strData.trim().length() > 0) {
            strURL += "?" + strData;
        }
        return sendRequestWithHeaders(strURL, null, "utf-8");
    }
    
    /**
     * Uses the same three-attempt retry and stream choice as sendRequest. It adds the os and
     * version headers, sends Content-Type only when contentType is non-null, and decodes the body
     * through StreamUtils.readString.
     */
    private String sendRequestWithHeaders(String strURL, byte[] postData, String responseCharset) throws IOException, Exception {
        URL url = new URL(strURL);
        InputStream is = null;
        HttpURLConnection conn = null;
        String result = null;
        int count = 0;
        do {
            try {
                conn = (HttpURLConnection) url.openConnection();
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                conn.setRequestProperty("os", "Android");
                conn.setRequestProperty("version", "V1");
        	
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(timeoutMillis);
                conn.setReadTimeout(timeoutMillis);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.connect();

                if (postData != null) {
                    OutputStream os = conn.getOutputStream();
                    os.write(postData);
                    os.flush();
                    os.close();
                }

                int responseCode = conn.getResponseCode();

                if (responseCode >= 400) {
                    Log.e(LOG_TAG, "Request ErrorMessage code from server: " + responseCode);
                    is = conn.getErrorStream();
                } else {
                    is = conn.getInputStream();
                }

                result = StreamUtils.readString(is, responseCharset);
                is.close();
            	break;
            } catch (IOException e) {
                count += 1;
                if (count < 3) {
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException ie) {

                    }
                } else {
                    throw e;
                }
            } catch (Exception e) {
                count += 1;
                if (count < 3) {
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException ie) {

                    }
                } else {
                    throw e;
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } while (count < 3);
        return result;
    }

    /**
     * Joins the non-null entries as key=value with & in the map's iteration order. Keys are never
     * encoded, and values are encoded only when charset is set. Example: with charset utf-8,
     * {"a":"1 2"} gives "a=1+2"; with charset null it gives "a=1 2".
     */
    private String buildQuery(Map<String, String> data) throws IOException {
        if (data == null || data.size() == 0) {
            return null;
        }
        String strData = null;
        Set<String> keys = data.keySet();
        for (String key : keys) {
            Object v = data.get(key);
            if (v != null) {
                String strValue = null;
                String key2 = null;

                strValue = v.toString();
                if (charset != null) {
                    strValue = URLEncoder.encode(strValue, charset);
                }

                key2 = key;
                // prefix is empty for the first entry kept, so no leading & appears. strData stays
                // null when every value is null, and the method then returns null.
                String prefix = strData == null ? "" : strData + "&";
                strData = prefix + key2 + "=" + strValue;
            }
        }
        return strData;
    }

    /**
     * Joins entries the same way as buildQuery, but always URL-encodes values as UTF-8 regardless
     * of the charset field. Keys are used as given. Example: {"data":"x=y"} gives "data=x%3Dy".
     */
    private String buildEncodedQuery(Map<String, String> data) throws IOException {
        if (data == null || data.size() == 0) {
            return null;
        }
        String strData = null;
        Set<String> keys = data.keySet();
        for (String key : keys) {
            Object v = data.get(key);
            if (v != null) {
                String strValue = null;
                String key2 = null;

                strValue = v.toString();
                strValue = URLEncoder.encode(strValue, "utf-8");   //默认使用UTF-8编码

                key2 = key;
                String prefix = strData == null ? "" : strData + "&";
                strData = prefix + key2 + "=" + strValue;
            }
        }
        return strData;
    }
 
    /**
     * Affects only later get calls, because post does its own fixed UTF-8 encoding.
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

}
