/*
 * Runs network calls on new background threads and reports back through a Handler. getData sends a
 * URL-encoded form POST, and uploadMethod sends a multipart POST with one file. Both read the body
 * with readReply and pass it to deliver, which switches to the activity's UI thread, lets
 * CodeManage turn the raw reply into the message object, and sends Message(what, obj).
 * downloadFile instead streams a GET to disk and posts progress values directly from its worker
 * thread. Each call starts its own thread, and there is no shared state.
 */
package com.ralsarex.volunteer.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.CodeManage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

/**
 * 网络请求：后台线程请求，主线程经 CodeManage 处理后以 Message(what, obj) 交给 handler
 */
public class HttpUtil {

    /**
     * 表单 POST 到 AppNetConfig.URL + method；obj 为返回的 data，失败（网络错误、非 200）为 null
     */
    public static void getData(final String method, final Activity activity, final Handler handler,
                               final int what, final Map<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on an IOException or a non-200 reply. deliver still runs afterwards,
                // so the caller gets a message in either case.
                String reply = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // params and every key and value must be non-null. Each key and value is
                    // URL-encoded as UTF-8; for example, {q="a b"} becomes "q=a+b".
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (form.length() > 0) form.append('&');
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    // Form requests go to AppNetConfig.URL, while uploads use BASE_URL.
                    HttpURLConnection conn = (HttpURLConnection) new URL(AppNetConfig.URL + method).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // Closing the body stream finishes the request before readReply asks for the
                    // response.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    reply = readReply(conn);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                deliver(reply, activity, handler, what);
            }
        }).start();
    }

    /**
     * multipart/form-data 上传到 AppNetConfig.BASE_URL + method：params 为表单字段，文件为 "file" 部分
     *
     * obj 为经 CodeManage 处理后的 data（含 "url"），失败为 null
     */
    public static void uploadMethod(final String method, final Activity activity, final Handler handler,
                                    final int what, final Map<String, String> params, final String filePath,
                                    final boolean flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                try {
                    File file = new File(filePath);
                    // The boundary includes the current time, so it is unlikely to appear in field
                    // values or file bytes.
                    String boundary = "----VolunteerBoundary" + System.currentTimeMillis();
                    HttpURLConnection conn = (HttpURLConnection) new URL(AppNetConfig.BASE_URL + method).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    try (OutputStream out = conn.getOutputStream()) {
                        StringBuilder head = new StringBuilder();
                        // Each field becomes its own part, and its value is written as raw UTF-8
                        // text.
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            head.append("--").append(boundary).append("\r\n")
                                    .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n")
                                    .append(entry.getValue()).append("\r\n");
                        }
                        head.append("--").append(boundary).append("\r\n")
                                .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"\r\n")
                                .append("Content-Type: application/octet-stream\r\n\r\n");
                        out.write(head.toString().getBytes("UTF-8"));
                        // The whole file is read into memory at once. A missing file throws
                        // IOException, and the caller then receives null.
                        out.write(Files.readAllBytes(file.toPath()));
                        // The closing boundary, which ends in "--", marks the end of the multipart
                        // body.
                        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                    }
                    reply = readReply(conn);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                deliver(reply, activity, handler, what);
            }
        }).start();
    }

    /**
     * GET url 存到 savePath；obj 依次为 -1（开始）、0..100（进度，变化时才发）、101（完成）
     */
    public static void downloadFile(Context context, final String url, final String savePath,
                                    final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 is sent before connecting. If an IOException occurs later, nothing else is
                // sent, so a failed download never reaches 101.
                handler.obtainMessage(what, -1).sendToTarget();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
                    }
                    // This is -1 when the server gives no length, and the progress check below
                    // then stays off.
                    long total = conn.getContentLengthLong();
                    File file = new File(savePath);
                    // savePath must include a parent directory, because getParentFile returns null
                    // for a bare file name.
                    file.getParentFile().mkdirs();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int last = -1;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // 不知道总长度时不报进度，只报开始和完成
                            if (total > 0 && (int) (done * 100 / total) != last) {
                                last = (int) (done * 100 / total);
                                handler.obtainMessage(what, last).sendToTarget();
                            }
                        }
                    }
                    // 101 marks completion, so it cannot be mistaken for the 100 progress value.
                    handler.obtainMessage(what, 101).sendToTarget();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 200 时返回回复文本，否则 null
     */
    private static String readReply(HttpURLConnection conn) throws IOException {
        // For a non-200 code, the connection is dropped without reading the error body, and null
        // is returned.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            return null;
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return bytes.toString("UTF-8");
        }
    }

    /**
     * 回到主线程：经 CodeManage 处理，再发给 handler
     */
    private static void deliver(final String reply, final Activity activity, final Handler handler,
                                final int what) {
        // activity must be non-null. CodeManage.codeManage receives the raw reply, null included,
        // and its return value becomes msg.obj.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(what, CodeManage.codeManage(reply, activity)).sendToTarget();
            }
        });
    }
}
