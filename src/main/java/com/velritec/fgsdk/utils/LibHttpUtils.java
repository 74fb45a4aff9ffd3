/*
 * Sends HTTP GET and POST requests through one shared OkHttp client and returns the results in
 * several forms: a string built by LibDataUtils.formatData, a raw Response, a body stream or byte
 * array, or callbacks on an OnRequestListener. The synchronous methods run the call on the
 * caller's thread and block until it finishes. The listener variants start a new thread for each
 * request. They report either the Response or a RetRecord from LibDataUtils.buildRetRecord, with
 * code 600 for timeouts and refused connections, 601 for other I/O or null-pointer failures, and
 * 602 for an empty URL.
 */
package com.velritec.fgsdk.utils;

import android.util.Log;

import com.velritec.fgsdk.module.user.bean.RetRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * HTTP请求工具类
 *
 */
@SuppressWarnings("deprecation")
public class LibHttpUtils extends OkHttpClient
{
    /**
     * Callbacks for the asynchronous post methods. Result callbacks run on the worker thread that
     * made the request, except the empty-URL failure, which fires on the caller's thread.
     */
    public interface OnRequestListener
    {
        void beforeRequest(Object ojb);

        /**
         * Receives the Response of any exchange that completed, including non-2xx status codes,
         * since only thrown exceptions count as failure in the callers.
         */
        void afterRequestSuccess(Response resp);

        void afterRequestFailed(RetRecord record);

    }

    private static LibHttpUtils httputils;
    private static final String TAG = "HttpUtils";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    //静态单例
    private static class LibHttpUtilsHolder{
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call, so the client is built lazily and only once.
         */
        private static final LibHttpUtils utils = new LibHttpUtils();
    }

    /**
     * Every request goes through this one client; the method returns the holder's instance and
     * also stores it in httputils.
     */
    private static synchronized LibHttpUtils getInstance() {
        httputils = LibHttpUtilsHolder.utils;
        return httputils;
    }

    public static String get(String url, String postData)
    {
        String result = null;

        if(url != null && !"".equals(url)){
            // The query string is appended as given, so postData must already be in key=value
            // form. A null postData yields "?null", and an empty one leaves a trailing "?".
            url += "?"+postData;
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try
            {
                Response response = getInstance().newCall(request).execute();

                // Non-2xx responses still come through here, with isSuccessful false plus the
                // server's status message and body; postData is passed to formatData in every
                // branch.
                result = LibDataUtils.formatData(response.isSuccessful(), response.message(), response.body().string(), postData);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                Log.e(TAG, "网络异常, 连接地址为：" + url);
                result = LibDataUtils.formatData(false, "网络连接异常", "", postData);
            }catch (NullPointerException e) {
                e.printStackTrace();

                // A NullPointerException raised during the call or while reading the body becomes
                // a failure string instead of propagating.
                result = LibDataUtils.formatData(false, "空指针异常", "", postData);
            }
        }else{
            Log.e(TAG, "无http请求地址");
            result = LibDataUtils.formatData(false, "无http请求地址", "", postData);
        }
        return result;
    }

    public static String post(String url, String Json)
    {
        String result = null;

        if(url != null && !"".equals(url)){
            // Unlike httpPostResponse, this method does not replace a null Json argument with an
            // empty string before building the body.
            RequestBody body = RequestBody.create(JSON, Json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            try
            {
                Response response = getInstance().newCall(request).execute();

                result = LibDataUtils.formatData(response.isSuccessful(), response.message(), response.body().string(), Json);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                Log.e(TAG, "网络异常, 连接地址为：" + url);
                result = LibDataUtils.formatData(false, "网络连接异常", "", Json);
            }catch (NullPointerException e) {
                e.printStackTrace();
                result = LibDataUtils.formatData(false, "空指针异常", "", Json);
            }
        }else{
            Log.e(TAG, "无http请求地址");
            result = LibDataUtils.formatData(false, "无http请求地址", "", Json);
        }
        return result;
    }

    public static void post(final String url, final String json, final OnRequestListener listener){

        if(url != null && !"".equals(url)) {
            // A fresh thread is started for each call, and the listener callbacks run on it, not
            // on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequestBody body = RequestBody.create(JSON, json);
                    Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();

                    Response response = null;
                    try {
                        response = getInstance().newCall(request).execute();
                        // An exception thrown inside afterRequestSuccess also lands in the catches
                        // below, so a NullPointerException from the listener leads to a second
                        // callback, afterRequestFailed with 601.
                        listener.afterRequestSuccess(response);
                    } catch (SocketTimeoutException e) {
                        Log.e(TAG, "网络连接超时 message ：" + e.getMessage());

                        listener.afterRequestFailed(LibDataUtils.buildRetRecord(0, "网络连接超时", 600, new JSONObject()));

                        e.printStackTrace();
                    } catch (ConnectException e) {
                        Log.e(TAG, "网络连接超时 message ：" + e.getMessage());

                        listener.afterRequestFailed(LibDataUtils.buildRetRecord(0, "网络连接超时", 600, new JSONObject()));

                        e.printStackTrace();
                    } catch (IOException e) {
                        //如果服务返回异常，则调用失败异常
                        listener.afterRequestFailed(LibDataUtils.buildRetRecord(0, "服务器数据加载异常", 601, new JSONObject()));

                        Log.e(TAG, "服务器数据加载异常 message ：" + e.getMessage());

                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();

                        listener.afterRequestFailed(LibDataUtils.buildRetRecord(0, "空指针数据异常", 601, new JSONObject()));
                    }
                }
            }).start();
        }else{
            // This failure fires synchronously before any thread starts, so the listener can
            // receive it before post returns.
            listener.afterRequestFailed(LibDataUtils.buildRetRecord(0, "无http请求地址", 602, new JSONObject()));
        }
    }

    /**
     * Returns null when the URL is empty or the call throws. A returned Response is not closed
     * here, so the caller owns closing its body.
     */
    public static Response httpGetResponse(String url)
    {
        Response resp = null;

        if(url != null && !"".equals(url)){
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try
            {
                resp = getInstance().newCall(request).execute();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }else{
            Log.e(TAG, "无http请求地址");
        }
        return resp;
    }


    public static Response httpPostResponse(String url, String json){
          Response resp = null;

                if(url != null && !"".equals(url)){
                        // A null body string is replaced with "", so the POST is still sent with
                        // an empty payload.
                        if(json == null) {
                                json = "";
                            }

            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            try
            {
                resp = getInstance().newCall(request).execute();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }else{
            Log.e(TAG, "无http请求地址");
        }
        return resp;
    }

    /**
     * Same flow as the asynchronous post, but a null json becomes an empty body, and there is no
     * NullPointerException branch, so such an exception on the worker thread produces no callback.
     */
    public static void httpPostResponse(final String url, final String json, final OnRequestListener listener){

        if(url != null && !"".equals(url)) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String jsonStr = json;
                    if (jsonStr == null) {
                        jsonStr = "";
                    }

                    RequestBody body = RequestBody.create(JSON, jsonStr);
                    Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();

                    Response response = null;
                    try {
                        response = getInstance().newCall(request).execute();
                        listener.afterRequestSuccess(response);
                    } catch (SocketTimeoutException e) {

                        Log.e(TAG, "网络连接超时 message ：" + e.getMessage());

                        listener.afterRequestFailed(LibDataUtils.buildRetRecord(0, "网络连接超时", 600, new JSONObject()));

                        e.printStackTrace();

                    } catch (ConnectException e) {
                        Log.e(TAG, "网络连接超时 message ：" + e.getMessage());

                        listener.afterRequestFailed(LibDataUtils.buildRetRecord(0, "网络连接超时", 600, new JSONObject()));

                        e.printStackTrace();
                    } catch (IOException e) {
                        //如果服务返回异常，则调用失败异常
                        listener.afterRequestFailed(LibDataUtils.buildRetRecord(0, "服务器数据加载异常", 601, new JSONObject()));
                        Log.e(TAG, "服务器数据加载异常 message ：" + e.getMessage());
                        e.printStackTrace();

                    }
                }
            }).start();
        }else{
            listener.afterRequestFailed(LibDataUtils.buildRetRecord(0, "无http请求地址", 602, new JSONObject()));
        }


    }


    /**
     * There is no URL check here, and a failed call returns null. The stream stays tied to the
     * open response, so the caller must close it.
     */
    public static InputStream getResponseBodyInputStream(String url)
    {
        Response resp = null;
        InputStream inputStream = null;
        Request request = new Request.Builder()
                .url(url)
                .build();
        try
        {
            resp = getInstance().newCall(request).execute();

            inputStream = resp.body().byteStream();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return inputStream;
    }

    public static byte[] getResponseBodyByteArray(String url)
    {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] data = null;

        try
        {
            // Only a null URL is screened; it skips the request and returns null.
            if(url != null){
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response resp = getInstance().newCall(request).execute();
                // 发起请求
                if (resp.code() == 200)
                {

                    // Only an exact 200 is read. Any other status, including other 2xx codes,
                    // closes the response and leaves data null.
                    inputStream = resp.body().byteStream();

                    byte[] buffer = new byte[1024];

                    int len = -1;
                    // Copies the body in chunks of at most 1024 bytes until read returns -1; a
                    // 2500-byte body could arrive as 1024, 1024 and 452.
                    while ((len = inputStream.read(buffer)) != -1)
                    {
                        outputStream.write(buffer, 0, len);
                    }
                    data = outputStream.toByteArray();
                } else {
                    resp.close();
                }
            }

        }
        catch (MalformedURLException e)
        {
            // MalformedURLException is a subclass of IOException, so it is caught first; both
            // paths return null.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing the stream in finally releases the response body on the 200 path whether the
            // copy succeeded or threw.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            } // end if
        } // end finally
        return data;
    }
}
