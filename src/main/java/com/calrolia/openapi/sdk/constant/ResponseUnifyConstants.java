/*
 * Key names for the status, description and result fields of unified responses.
 */
package com.calrolia.openapi.sdk.constant;

public class ResponseUnifyConstants {

    public static final String DESCRIPTION = "description";
    public static final String STATUS = "status";
    public static final String KEY_RESULT = "result";
}
