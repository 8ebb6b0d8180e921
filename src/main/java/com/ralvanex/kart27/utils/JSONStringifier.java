package com.ralvanex.kart27.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Fetches the body of an API address as text.
 */
public class JSONStringifier {

    /**
     * HTTP GET carrying the header named by header with token as its value. Returns the body as
     * UTF-8 text; an error answer throws, so the parsers keep their empty results. Letters outside
     * ASCII go out percent-encoded as UTF-8, as a phone's HTTP stack sends them.
     */
    public static String GET(String url, String header, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
        try {
            connection.setConnectTimeout(Statics.timeOutMillis());
            connection.setReadTimeout(Statics.timeOutMillis());
            connection.setRequestProperty(header, token);
            connection.setRequestProperty("Accept", "application/json");
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
