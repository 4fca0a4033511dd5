/*
 * Turns a throwable's whole printed stack trace, causes included, into one string.
 */
package com.ixdarix.Common;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringHelper {
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
