/*
 * Fetches a URL's body as text over URLConnection, optionally after appending URL-encoded query
 * parameters. getWithParams builds the query string and passes the result to fetchText, which
 * reads it as UTF-8 through fetchTextWithCharset.
 */
package com.obdalix.shutterball.util;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpUtils {
    private static final String DEFAULT_CHARSET = "utf-8";
    public static String fetchText(String url) {
        return fetchTextWithCharset(url, DEFAULT_CHARSET);
    }

    public static String fetchTextWithCharset(String url, String charset) {
        String text = null;
        // A null or empty URL returns null without any connection attempt.
        if (url == null || url.length() == 0)
            return text;

        try {
            URL urlImpl = new URL(url);
            URLConnection urlConnection = urlImpl.openConnection();
            urlConnection.setConnectTimeout(20000);
            InputStreamReader streamReader = new InputStreamReader(urlConnection.getInputStream(), charset);
            LineNumberReader lineNumberReader = new LineNumberReader(streamReader);
            String line;
            // Lines are joined with their line breaks dropped. The result stays null if the body
            // is empty or if any exception occurs, so null means both no data and failure.
            while ((line = lineNumberReader.readLine()) != null) {
                if (text == null)
                    text = "";
                text += line;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;

    }

    @SuppressWarnings("unchecked")
    public static String getWithParams(String url, Map parms) {
        List<Map.Entry<String,String>> infoIds = new ArrayList<Map.Entry<String,String>>(parms.entrySet());
        url += "?";

        for (int i=0; i<infoIds.size(); i++) {
            if (i < infoIds.size()) {
                url += "&";
            }

            Map.Entry entry = infoIds.get(i);
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();

            try {
                // Only values are URL-encoded, and keys are appended unchanged; if encoding
                // throws, for example on a null value, that entry is skipped entirely.
                url += key + "=" + URLEncoder.encode(value, DEFAULT_CHARSET);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fetchText(url);
    }

}
