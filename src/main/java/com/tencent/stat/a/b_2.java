/*
 * Custom analytics event carrying a key, an optional duration and a property object held in the
 * shared c instance. When serialized, it writes the key, then the duration only if it is positive.
 * It then writes either the preset value in c's b field, or c's c JSON after merging in the common
 * key-values registered for the key.
 */
package com.tencent.stat.a;

import android.content.Context;

import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.StatSpecifyReportedInfo;

import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class b_2 extends e {
    protected c a = new c();
    /**
     * -1 marks that no duration is set; a(JSONObject) writes the duration only when it is greater
     * than 0, so 0 is skipped too.
     */
    private long m = -1;

    public b_2(Context context, int id, String key, StatSpecifyReportedInfo reportedInfo) {
        super(context, id, reportedInfo);
        this.a.a = key;
    }

    // Adds the common key-values registered for this event to its JSON parameters.
    private void h() {
        Properties properties;
        if (!(this.a.a == null || (properties = StatServiceImpl.getCommonKeyValueForKVEvent(this.a.a)) == null || properties.size() <= 0)) {
            // An absent or empty object is replaced wholesale by the properties. Otherwise entries
            // are copied in one by one, overwriting same-named keys, and a failure on one entry is
            // printed without stopping the rest.
            if (this.a.c == null || this.a.c.length() == 0) {
                this.a.c = new JSONObject(properties);
                return;
            }
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                try {
                    this.a.c.put(entry.getKey().toString(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public f a() {
        return f.CUSTOM;
    }

    public void a(long duration) {
        this.m = duration;
    }

    @Override
    public boolean a(JSONObject json) throws JSONException {
        json.put("", this.a.a);
        if (this.m > 0) {
            json.put("", this.m);
        }
        if (this.a.b == null) {
            h();
            json.put("", this.a.c);
        } else {
            json.put("", this.a.b);
        }
        return true;
    }

    /**
     * Returns the live holder, so changes a caller makes to it affect what the next serialization
     * writes.
     */
    public c b() {
        return this.a;
    }
}
