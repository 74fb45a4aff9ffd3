/*
 * Stand-in for Tencent's MTA analytics SDK (not served): a custom event's id, arguments and
 * key-values.
 */
package com.tencent.stat.a;

import org.json.JSONArray;
import org.json.JSONObject;

public class c {
    public String a;
    public JSONArray b;
    public JSONObject c;
}
