/*
 * Callback pair receiving the role-loading result as JSON, on success or failure.
 */
package com.velritec.fgsdk.module.gamerole;

import org.json.JSONObject;

public interface LoadRoleListener {
    void loadSuccess(JSONObject data);

    void loadFailed(JSONObject data);
}
