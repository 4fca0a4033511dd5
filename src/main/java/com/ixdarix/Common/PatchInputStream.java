/*
 * Input stream whose skip repeats the underlying skip until the requested byte count is reached or
 * a call skips nothing, and returns the total skipped.
 */
package com.ixdarix.Common;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PatchInputStream extends FilterInputStream {

    public PatchInputStream(InputStream in) {
        super(in);
    }

    public long skip(long total) throws IOException {
        long cur = 0;
        long result = 0;
        while ((result < total) && (cur = in.skip(total-result)) != 0) { result +=
                cur; }
        return result;
    }
}
