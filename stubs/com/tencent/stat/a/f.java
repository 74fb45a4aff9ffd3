/*
 * Stand-in for Tencent's MTA analytics SDK (not served): the event type.
 */
package com.tencent.stat.a;

public enum f {
    CUSTOM
}
