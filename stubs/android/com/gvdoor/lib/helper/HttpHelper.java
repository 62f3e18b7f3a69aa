// Stand-in for com.gvdoor.lib.helper.HttpHelper, a library that no registry serves: one real HTTP
// call, method 1 = GET with the pairs as a query string, 2 = POST form. Returns the body, or null
// on an error status or a failed connection.
package com.gvdoor.lib.helper;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpHelper {
    public static String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (NameValuePair p : params) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection con;
            if (method == 2) {
                con = (HttpURLConnection) new URL(url).openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            } else {
                con = (HttpURLConnection) new URL(form.length() > 0 ? url + "?" + form : url).openConnection();
            }
            if (con.getResponseCode() >= 400) return null;
            try (InputStream in = con.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
    }
}
