/*
 * Stand-in for Tencent's MTA analytics SDK (not served): the report target of an event.
 */
package com.tencent.stat;

public class StatSpecifyReportedInfo {
}
