/*
 * Performs one blocking HTTP exchange per call and returns the result as an HttpResponse instead
 * of throwing. postProc writes a string body and keeps only the status code; getProc keeps the
 * status and, on 200, the body. Both get their connection through openConnection, which prefers
 * the network chosen by an optional CCUConnection and otherwise uses default routing. A socket
 * timeout is reported as 408 and any other exception as -1, so callers check statusCode alone.
 */
package com.dalratix.yrcsettingtool.general.communication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

public class HttpComm {

    /**
     * This is optional; when it is null, or when it finds no suitable network, requests use the
     * default route.
     */
    private CCUConnection ccuConnection;

    public static final long STATUS_CODE_OK = 200;
    public static final long STATUS_CODE_NO_ACCEPTABLE = 406;
    public static final long STATUS_CODE_SERVICE_UNAVAILABLE = 503;
    /**
     * Marks a request that failed locally before any HTTP status was received.
     */
    public static final long STATUS_CODE_UNDEFINED = -1;

    public HttpComm() {
    }

    /**
     * POST送信
     */
    public HttpResponse postProc(String urlStr, String data, int readTimeout, int connectTimeout) {
        HttpURLConnection httpUrlConnection = null;
        HttpResponse httpResponse = new HttpResponse();

        try {
            URL url = new URL(urlStr);
            httpUrlConnection = (HttpURLConnection) openConnection(url);

            // リクエストとパラメータの設定
            httpUrlConnection.setRequestMethod("POST");
            // 接続への時間超過を設定する
            httpUrlConnection.setReadTimeout(readTimeout);
            httpUrlConnection.setConnectTimeout(connectTimeout);

            // リクエストの書き込み/応答の読み取りを許可
            httpUrlConnection.setInstanceFollowRedirects(false);
            // Redirects are off, so a 3xx reply comes back as its own status and counts as failed
            // in CommunicationManager. Output is enabled for the body written below.
            httpUrlConnection.setDoOutput(true);

            // ヘッダー指定。サイズ指定。送信データ設定
            httpUrlConnection.setFixedLengthStreamingMode(data.getBytes().length);
            httpUrlConnection.setRequestProperty("Content-Type", "application/xml");
            PrintStream ps = new PrintStream(httpUrlConnection.getOutputStream());
            ps.print(data);
            ps.close();

            // ステータスコード。ステータスメッセージ取得
            httpResponse.statusCode = httpUrlConnection.getResponseCode();

        } catch (SocketTimeoutException socketTimeoutException) {
            socketTimeoutException.printStackTrace();
            // 408 is used so callers can tell a timeout from other failures.
            httpResponse.statusCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;

        } catch (Exception e) {
            e.printStackTrace();
            httpResponse.statusCode = HttpComm.STATUS_CODE_UNDEFINED;

        } finally {
            if(null != httpUrlConnection){
                httpUrlConnection.disconnect();
            }
        }
        return httpResponse;
    }

    /**
     * GET受信
     */
    public HttpResponse getProc(String urlStr, int readTimeout, int connectTimeout) {
        HttpURLConnection httpUrlConnection = null;
        InputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader bReader = null;  // バッファーを読み取る

        HttpResponse httpResponse = new HttpResponse();
        StringBuilder r = new StringBuilder();

        try {
            URL url = new URL(urlStr);
            httpUrlConnection = (HttpURLConnection) openConnection(url);

            // リクエストとパラメータの設定
            httpUrlConnection.setRequestMethod("GET");
            // 接続への時間超過を設定する
            httpUrlConnection.setReadTimeout(readTimeout);
            httpUrlConnection.setConnectTimeout(connectTimeout);

            // リクエストの書き込み/応答の読み取りを許可
            httpUrlConnection.setInstanceFollowRedirects(false);

            // ステータスコード。ステータスメッセージ取得
            httpResponse.statusCode = httpUrlConnection.getResponseCode();

            // データ受信
            if (httpResponse.statusCode == STATUS_CODE_OK) {
                // 受信用Streamとreader設定
                inputStream = httpUrlConnection.getInputStream();
                streamReader = new InputStreamReader(inputStream, "UTF-8");
                bReader = new BufferedReader(streamReader);

                // バッファーから1行ずつ文字列を読み込みStringBufferへ追加
                String line;
                // readLine strips line breaks, so a body with the lines a and b becomes ab.
                while ((line = bReader.readLine()) != null) {
                    r.append(line);
                }

                // 解放
                bReader.close();
                streamReader.close();
                inputStream.close();
            }

        } catch (SocketTimeoutException socketTimeoutException) {
            socketTimeoutException.printStackTrace();
            httpResponse.statusCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;

        } catch (Exception e) {
            e.printStackTrace();
            httpResponse.statusCode = HttpComm.STATUS_CODE_UNDEFINED;

        } finally {
            if (null != httpUrlConnection) {
                httpUrlConnection.disconnect();
            }
        }

        // Set on every path: empty when the status was not 200 or nothing was read, and partial if
        // reading failed midway.
        httpResponse.dataStr = r.toString();
        return httpResponse;
    }

    public void setCcuConnection(CCUConnection ccuConnection) {
        this.ccuConnection = ccuConnection;
    }

    /**
     * Any IOException from the CCUConnection probe reaches the caller's catch and ends the request
     * with 408 or -1.
     */
    private URLConnection openConnection(URL url) throws IOException {
        URLConnection connection = null;
        if (ccuConnection != null) {
            connection = ccuConnection.openConnection(url);
        }
        return connection == null ? url.openConnection() : connection;
    }

    /**
     * The fields are package-private and read directly by CommunicationManager.
     */
    public class HttpResponse {
        long statusCode;    // HTTPステータスコード
        String dataStr;     // 1行分の文字列に結合された受信データ
    }
}
