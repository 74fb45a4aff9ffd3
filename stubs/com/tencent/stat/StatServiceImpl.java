/*
 * Stand-in for Tencent's MTA analytics SDK (not served), only so that com/tencent/stat/a/b_2.java
 * compiles: no common key-values are registered here, so none is added to an event.
 */
package com.tencent.stat;

import java.util.Properties;

public class StatServiceImpl {
    public static Properties getCommonKeyValueForKVEvent(String eventId) {
        return null;
    }
}
