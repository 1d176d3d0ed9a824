/*
 * Performs blocking HTTP requests over HttpURLConnection and returns the response body as one
 * string. get delegates to post with no parameters, which selects a GET. A non-null map makes post
 * send the pairs as a url-encoded form built by convertParams. A 200 body is read line by line;
 * any other status reads the error stream, logs it and throws a RuntimeException carrying that
 * body. The connection is disconnected in the finally block whichever way post ends.
 */
package net.mellario;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.Map;

import net.mellario.exception.NetWorkException;

@SuppressLint("NewApi")
public class HttpActionRequest {

    public static final String Tag = HttpActionRequest.class.getSimpleName();

    /**
     * Same as post with a null map, so the request goes out as a GET without a body.
     */
    public String get(String url) throws NetWorkException {
        android.util.Log.d(Tag, "get : url  = " + url);
        String result = post(url, null);
        return result;
    }

    public String post(String url, Map<String, String> params)
            throws NetWorkException {
        android.util.Log.d(Tag, "url  = " + url);
        HttpURLConnection urlConnection = null;
        BufferedReader br = null;
        OutputStream output = null;
        StringBuilder sb = new StringBuilder();

        try {
            URL uRL = new URL(url);
            urlConnection = (HttpURLConnection) uRL.openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);

            // Connect and read each time out after 30 seconds (30 * 1000 ms). A timeout surfaces
            // as an IOException and is rethrown below as a RuntimeException.
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setReadTimeout(30 * 1000);
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            if (params != null) {
                // only a POST writes a body: output on a GET would turn it into a POST
                urlConnection.setDoOutput(true);
                urlConnection.setChunkedStreamingMode(5);
                urlConnection.setRequestMethod("POST");
                String formParams = convertParams(params);
                // The length is counted in bytes of the platform default charset, the same bytes
                // written below. After URL encoding, the form text is ASCII.
                int contentLength = formParams.getBytes().length;
                urlConnection.setRequestProperty("Content-Length",
                        contentLength + "");

                // The output stream is closed once the body is written, and an exception from
                // close is ignored.
                try {
                    output = urlConnection.getOutputStream();
                    output.write(formParams.getBytes());
                } finally {
                    if (output != null)
                        try {
                            output.close();
                        } catch (IOException e) {
                        }

                }
            } else {
                urlConnection.setRequestMethod("GET");
            }

            urlConnection.connect();
            int code = urlConnection.getResponseCode();
            android.util.Log.e(Tag, "code is " + code);

            if (code == HttpURLConnection.HTTP_OK) {
                try {
                    InputStream is = urlConnection.getInputStream();
                    android.util.Log.e(Tag, "is length" + is.available());
                    br = new BufferedReader(new InputStreamReader(is));
                    String temp = null;
                    // readLine strips line terminators, so a multi-line body comes back joined
                    // without separators.
                    while ((temp = br.readLine()) != null) {
                        sb.append(temp);
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                } finally {
                    if (br != null)
                        try {
                            br.close();
                        } catch (IOException e) {
                        }
                }
            } else {
                // Every status other than 200 lands here, including other 2xx codes.
                Exception e = null;
                try {
                    InputStream is = urlConnection.getErrorStream();
                    br = new BufferedReader(new InputStreamReader(is));
                    String temp = null;
                    while ((temp = br.readLine()) != null) {
                        sb.append(temp);
                    }
                } catch (Exception ex) {
                    e = ex;
                    throw new IOException(e);
                } finally {
                    if (br != null)
                        try {
                            br.close();
                        } catch (IOException e2) {
                        }
                }

                String err = sb.toString();
                android.util.Log.e(Tag, err + "");
                sb.setLength(0);
                sb.append("error");
                // The error body becomes the exception message. This RuntimeException is not
                // caught by the IOException or MalformedURLException handlers, so it reaches the
                // caller after disconnect.
                throw new RuntimeException(err);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            android.util.Log.e(Tag, "" + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            android.util.Log.e(Tag, "" + e.toString());
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        android.util.Log.e(Tag, "result is " + sb.toString());
        return sb.toString();

    }

    /**
     * Gives "k1=v1&k2=v2", each name and value URL-encoded as UTF-8.
     */
    private String convertParams(Map<String, String> params) throws UnsupportedEncodingException {
        String p = params.toString();
        if (p.length() < 2) {
            throw new InvalidParameterException();
        }
        StringBuilder form = new StringBuilder();
        // Example: {"q": "a b", "n": "1"} gives "q=a+b&n=1" in the map's iteration order. A null
        // value is encoded as the text "null" through String.valueOf.
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        p = form.toString();
        android.util.Log.d(Tag, p);
        return p;
    }

    /**
     * Rejects null, blank text and the literal "error"; any other string, including an error page
     * body, counts as valid.
     */
    public boolean isValid(String str) {
        if (str == null || str.trim().equals("") || str.equals("error"))
            return false;
        return true;
    }
}
