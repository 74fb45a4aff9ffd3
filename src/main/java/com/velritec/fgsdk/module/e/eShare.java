/*
 * Enum with no constants, so its only possible value is null.
 */
package com.velritec.fgsdk.module.e;

public enum eShare {
}
