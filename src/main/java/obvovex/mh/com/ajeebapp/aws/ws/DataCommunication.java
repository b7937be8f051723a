/*
 * Holds a connectivity check and the POST helper. The helper builds the form body, writes it, then
 * reads the whole reply line by line before returning, so it blocks the calling thread throughout.
 */
package obvovex.mh.com.ajeebapp.aws.ws;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts to the video service. The pairs go form-encoded in UTF-8, and the body comes back as a
 * StringBuilder, or null when the request fails.
 */
public class DataCommunication {

    public boolean checkForConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns true only when an active network exists and reports itself as connected; no
        // active network gives false.
        return info != null && info.isConnected();
    }

    public StringBuilder getPostResult(String url) {
        // Posts an empty form body.
        return getPostResult(url, new ArrayList<NameValuePair>());
    }

    public StringBuilder getPostResult(String url, List<NameValuePair> nameValuePairs) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : nameValuePairs) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Names and values are URL-encoded, so a value "a b&c" goes out as "a+b%26c" and
                // cannot split into extra pairs.
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // setDoOutput must be set before getOutputStream, or writing the body fails.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with single newlines and no trailing one, so a reply with
                // lines "a" and "b" becomes "a\nb"; the original line-ending style is lost.
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(line);
            }
            reader.close();
            return body;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
