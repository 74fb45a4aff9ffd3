/*
 * Sends one POST request with no body through LibHttpUtils and leaves every callback empty, so a
 * caller of focus gets no result, success or failure.
 */
package com.velritec.fgsdk.module.focus;

import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.utils.LibHttpUtils;

import okhttp3.Response;

public class FocusApi {

    public static void focus(){
        String url = "";

        LibHttpUtils.httpPostResponse(url, null, new LibHttpUtils.OnRequestListener() {
            @Override
            public void beforeRequest(Object requestId) {

            }

            @Override
            public void afterRequestSuccess(Response response) {

            }

            @Override
            public void afterRequestFailed(RetRecord retRecord) {

            }
        });
    }
}
