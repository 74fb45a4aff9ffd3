/*
 * Posts params as a JSON string to host on a new thread and blocks the caller until that thread
 * ends. It returns the body only for HTTP 200, and null on any other code, a null response or a
 * read error.
 */
package com.velritec.fgsdk;

import com.velritec.fgsdk.utils.LibHttpUtils;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Response;

/**
 * 同步 POST 请求：JSON 参数在工作线程上发送，调用线程等待返回内容，失败时返回 null
 */
public class HttpConnection {

    private String host;
    private JSONObject params;

    public HttpConnection setHost(String url) {
        this.host = url;
        return this;
    }

    public HttpConnection setParams(JSONObject params) {
        this.params = params;
        return this;
    }

    public String post() {
        // A one-slot array lets the anonymous worker store the body where the caller can read it
        // after join.
        final String[] body = new String[1];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = LibHttpUtils.httpPostResponse(host, params == null ? null : params.toString());
                try {
                    if (response != null && response.code() == 200) {
                        body[0] = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            // If interrupted, the interrupt flag is restored and the method returns the slot as it
            // stands, which is null unless the worker already finished.
            Thread.currentThread().interrupt();
        }
        return body[0];
    }
}
