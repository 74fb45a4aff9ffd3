/*
 * Platform login callback: the raw response body on success, nothing on failure.
 */
package com.velritec.fgsdk.module.user.impl;

public interface PlatformLoginResultListener {
    void onSuccess(String responseBody);

    void onFailed();
}
