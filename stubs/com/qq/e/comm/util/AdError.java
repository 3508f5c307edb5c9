// Stand-in for the GDT SDK's error value.
package com.qq.e.comm.util;

/**
 * The SDK's AdError offers getErrorCode and getErrorMsg, but this one has no members.
 */
public class AdError {
}
