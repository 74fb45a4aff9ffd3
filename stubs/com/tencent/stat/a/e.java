/*
 * Stand-in for Tencent's MTA analytics SDK (not served): the base of an event.
 */
package com.tencent.stat.a;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class e {
    protected e(Context context, int sessionId, StatSpecifyReportedInfo reportedInfo) {
    }

    public abstract f a();

    public abstract boolean a(JSONObject json) throws JSONException;
}
