/*
 * Async-only HTTPS client. sendAsync submits performRequest to TaskExecutor.submitForResult, which
 * runs it on the network pool and delivers the outcome to the callback on the main pool.
 * performRequest opens the connection through openConnection, then applies method, headers and
 * body through SecureStreamUtils and wraps the status and body in a SecureResponse. Timeouts come
 * from the request, and response caching is always enabled.
 */
package io.privonor.protection.core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public final class SecureHttpClient {

    /**
     * performRequest catches every Exception and returns it inside a SecureResponse, so request
     * and HTTP failures reach onResponse; onFailure and the catch below handle failures of the
     * executor itself.
     */
    public static void sendAsync(SecureRequest request, SecureResponseCallback callback) {
        try {
            TaskExecutor.getInstance().submitForResult(
                    () -> performRequest(request),
                    new TaskCallback() {
                        @Override
                        public void onResult(Object result) {
                            SecureResponse response = (SecureResponse) result;
                            if (callback != null) {
                                callback.onResponse(response);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    private static SecureResponse performRequest(SecureRequest request) throws Exception {
        HttpsURLConnection httpsURLConnection = null;
        try {
            URLConnection urlConnection = openConnection(request);
            // A plain http URL yields a connection that is not HTTPS; the exception thrown here
            // becomes a 702 response in the catch below.
            if (!(urlConnection instanceof HttpsURLConnection)) {
                throw new IllegalStateException("Only Https connection allowed or set allowHttp " +
                        "in the HttpRequest");
            }
            httpsURLConnection = (HttpsURLConnection) urlConnection;
            httpsURLConnection.setRequestMethod(request.method);
            SecureStreamUtils.setHeaders(request, httpsURLConnection);
            SecureStreamUtils.setBody(request, httpsURLConnection);
            httpsURLConnection.connect();

            int responseCode = httpsURLConnection.getResponseCode();

            // Statuses 200 through 299 return the body; any other status returns the error stream
            // text with that status.
            if (responseCode >= HttpURLConnection.HTTP_OK
                    && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                return new SecureResponse(responseCode, readResponse(httpsURLConnection), null);
            }
            return new SecureResponse(responseCode, null,
                    new SecureException("Http Error",
                            SecureStreamUtils.readString(httpsURLConnection.getErrorStream()),
                            responseCode));
        } catch (Exception e) {
            // 702 marks a failure raised on this side; the original exception is wrapped as the
            // cause.
            return new SecureResponse(
                    702,
                    null,
                    new SecureException(e));
        } finally {
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
    }

    private static String readResponse(HttpURLConnection httpsURLConnection) throws IOException {
        // Only an exact "gzip" Content-Encoding is decompressed; otherwise the stream is read as
        // is.
        if ("gzip".equals(httpsURLConnection.getContentEncoding())) {
            return SecureStreamUtils.readString(
                    new GZIPInputStream(httpsURLConnection.getInputStream()));
        }
        return SecureStreamUtils.readString(httpsURLConnection.getInputStream());
    }

    private static URLConnection openConnection(SecureRequest request)
            throws IOException, SecureException {
        // Only the "http" prefix is checked; the 700 thrown here is reported by performRequest as
        // 702.
        if (!request.url.startsWith("http")) {
            throw new SecureException("There is no HOST for the provided url: " + request.url,
                    700);
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(request.url);

        // Parameters are appended as "?k=v" and then "&k=v", with values UTF-8 URL-encoded and
        // keys left as they are; a="x y" gives "?a=x+y".
        if (request.params != null && !request.params.isEmpty()) {
            int counter = 0;
            for (Map.Entry<String, String> entry : request.params.entrySet()) {
                try {
                    if (counter == 0) {
                        urlBuilder.append("?");
                    } else {
                        urlBuilder.append("&");
                    }
                    urlBuilder.append(String.format("%s=%s",
                            entry.getKey(),
                            URLEncoder.encode(entry.getValue(), "UTF-8")));
                    counter++;
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        String finalUrl = urlBuilder.toString();
        URLConnection connection = new URL(finalUrl).openConnection();
        // Both timeouts are in milliseconds and come from the request; under URLConnection a value
        // of 0 means wait indefinitely.
        connection.setConnectTimeout(request.connectTimeout);
        connection.setReadTimeout(request.readTimeout);
        connection.setDoInput(true);
        // Caching is enabled whatever the request specifies.
        connection.setUseCaches(true);
        return connection;
    }
}
