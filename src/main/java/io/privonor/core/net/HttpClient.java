/*
 * Blocking HTTPS client helpers that turn an HttpRequest into an HttpResponse, plus an async
 * wrapper and a file download. openConnection2 builds the URL with encoded query parameters and
 * opens a connection with 60-second timeouts. sendRequest and downloadFile then apply headers and
 * body through StreamUtils, connect and sort the result by status code. Failures are returned as
 * an HttpResponse carrying a NetworkException instead of being thrown, with code 702 for
 * sendRequest and 701 for downloadFile. sendAsync runs sendRequest on AsyncRunner and relays the
 * outcome to a ResponseCallback.
 */
package io.privonor.core.net;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public final class HttpClient {
    /**
     * Returns the body for a 2xx status, otherwise the error stream text inside a NetworkException
     * with that status; any exception, including a rejected URL, becomes status 702, and the
     * connection is disconnected on every path.
     */
    public static HttpResponse sendRequest(HttpRequest request) throws IOException {
        HttpsURLConnection httpsURLConnection = null;
        try {
            URLConnection urlConnection = openConnection2(request);
            // A plain http URL opens an HttpURLConnection that is not an HttpsURLConnection, so it
            // is rejected here; the catch below turns this into a 702 response.
            if (!(urlConnection instanceof HttpsURLConnection)) {
                throw new IllegalStateException("Only Https connection allowed or set allowHttp " +
                        "in the HttpRequest");
            }
            httpsURLConnection = (HttpsURLConnection) urlConnection;
            httpsURLConnection.setRequestMethod(request.method);
            // Headers are set before the body because a URLConnection's request properties can no
            // longer be changed once it is connected.
            StreamUtils.setHeaders(request, httpsURLConnection);
            StreamUtils.setBody(request, httpsURLConnection);
            httpsURLConnection.connect();
            int responseCode = httpsURLConnection.getResponseCode();
            // Success means 200 through 299; for example 204 returns a body, while 304 goes to the
            // error branch.
            if (responseCode >= HttpURLConnection.HTTP_OK
                    && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                return new HttpResponse(responseCode, readResponse(httpsURLConnection), null);
            }
            return new HttpResponse(responseCode, null,
                    new NetworkException("Http Error",
                            StreamUtils.readString(httpsURLConnection.getErrorStream()),
                            responseCode));
        } catch (Exception e) {
            // 702 marks a failure raised on this side rather than an HTTP status from the server.
            return new HttpResponse(702, null,
                    new NetworkException("HTTP request failed", e, 702));
        } finally {
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
    }

    /**
     * Reads the response body of the given connection as a String,
     * unpacking it first when it is gzip encoded.
     *
     * @param httpsURLConnection Connection to be read
     * @return String a response retrieved from the remote server.
     * @throws IOException if the response cannot be read.
     */
    private static String readResponse(HttpURLConnection httpsURLConnection) throws IOException {
        // Only an exact "gzip" Content-Encoding is unpacked; a missing header (null) falls through
        // to a plain read.
        if ("gzip".equals(httpsURLConnection.getContentEncoding())) {
            return StreamUtils.readString(new GZIPInputStream(httpsURLConnection.getInputStream()));
        }
        return StreamUtils.readString(httpsURLConnection.getInputStream());
    }

    /**
     * This function will take HTTPRequest object, build the URL address
     * with its encoded query parameters and return a URLConnection object.
     * The URL has to start with "http".
     *
     * @param request HttpRequest
     * @return URLConnection the opened connection.
     * @throws IOException if the connection cannot be opened.
     * @throws NetworkException if the URL does not start with "http".
     * @see io.privonor.core.net.HttpRequest
     */
    private static URLConnection openConnection2(HttpRequest request)
            throws IOException, NetworkException {
        // Only the "http" prefix is checked, so both http and https URLs pass; code 700 is thrown
        // here, and sendRequest reports it as 702.
        if (!request.url.startsWith("http")) {
            throw new NetworkException(TextUtils.newBuilder("There is no HOST for the provided url: ")
                    .append(request.url).toString(), 700);
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(request.url);
        if (request.params != null && !request.params.isEmpty()) {
            int counter = 0;
            for (Map.Entry<String, String> entry : request.params.entrySet()) {
                try {
                    if (counter == 0) {
                        urlBuilder.append("?");
                    } else {
                        urlBuilder.append("&");
                    }
                    urlBuilder.append(String.format(
                            "%s=%s",
                            entry.getKey(),
                            URLEncoder.encode(entry.getValue(), "UTF-8")
                    ));
                    counter++;
                } catch (UnsupportedEncodingException e) {
                    Log.e("PrivonorNetwork", "Unable to encode params");
                }
            }

        }
        String finalUrl = urlBuilder.toString();
        URLConnection connection = new URL(finalUrl).openConnection();
        // Connect and read timeouts are both 60 seconds; downloadFile later shortens the connect
        // timeout.
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        connection.setDoInput(true);
        connection.setUseCaches(request.useCaches);
        return connection;
    }

    /**
     * sendRequest turns request and HTTP failures into an HttpResponse, so they arrive through
     * onResponse; onError covers failures of the runner itself.
     */
    public static void sendAsync(HttpRequest request, final ResponseCallback callback) {

        try{

            AsyncRunner.getInstance().execute(() -> sendRequest(request), new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    HttpResponse httpResponse = (HttpResponse) result;
                    if(callback != null) {
                        callback.onResponse(httpResponse);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if(callback != null) {
                        callback.onError(e);
                    }
                }
            });

        } catch (Exception e) {
            callback.onError(e);
        }

    }


    /**
     * Streams the body of an exactly 200 response into dirPath/fileName, creating missing
     * directories; any other status returns the error text, and any exception, including a cast
     * failure for a non-HTTPS URL, becomes status 701.
     */
    public static HttpResponse downloadFile(HttpRequest httpRequest,
                                                 String dirPath,
                                                 String fileName,
                                                 final ProgressListener progressListener)
            throws IOException {
        HttpsURLConnection httpsURLConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            httpsURLConnection = (HttpsURLConnection) openConnection2(httpRequest);
            StreamUtils.setHeaders(httpRequest, httpsURLConnection);
            // Replaces the 60-second connect timeout from openConnection2 with 1 second; the
            // 60-second read timeout remains.
            httpsURLConnection.setConnectTimeout(1000);
            StreamUtils.setBody(httpRequest, httpsURLConnection);

            httpsURLConnection.connect();

            int responseCode = httpsURLConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                File dirFile = new File(dirPath);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                final File file = new File(dirFile, fileName);

                fos = new FileOutputStream(file);

                is = httpsURLConnection.getInputStream();

                byte[] buffer = new byte[32 * 1024];

                int bytesRead;
                int totalBytesRead = 0;
                // getContentLength gives -1 when the length is unknown, and the listener then
                // receives -1 as the total.
                int fileSize = httpsURLConnection.getContentLength();

                // Copy the body into the file and report progress after each chunk
                while ((bytesRead = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                    totalBytesRead += bytesRead;
                    if (progressListener != null) {
                        progressListener.onProgress(totalBytesRead, fileSize);
                    }
                }
                // A closing report of full size; for a 100000-byte body read in chunks of up to 32
                // KiB, the listener sees growing counts ending at 100000, then 100000 of 100000
                // once more.
                if (progressListener != null && totalBytesRead > 0) {
                    progressListener.onProgress(fileSize, fileSize);
                }
                fos.flush();

                return new HttpResponse(responseCode, null, null);

            } else {
                String errorString = StreamUtils.readString(httpsURLConnection.getErrorStream());
                return new HttpResponse(responseCode, null,
                        new NetworkException("Http Error", errorString, responseCode));
            }
        } catch (Exception e) {
            return new HttpResponse(701, null,
                    new NetworkException("Unable To Download a request",
                            e, 701));
        } finally {
            // Input and output streams are closed before the connection is disconnected, on
            // success, error status and exception alike.
            StreamUtils.closeQuietly(is);
            StreamUtils.closeQuietly(fos);
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
    }
}
