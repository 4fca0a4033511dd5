// Stand-in for the Star Micronics StarIO SDK (a printer, a device): see README.md, "stubs/".
package com.starmicronics.stario;

import android.content.Context;

import java.io.ByteArrayOutputStream;

/**
 * A printer port with no printer behind it: it keeps every byte written to it, so a run can read
 * the receipt, and reports the state held in {@link #status}.
 */
public class StarIOPort {
    /** The printer's state as the stand-in reports it. */
    public static final StarPrinterStatus status = new StarPrinterStatus();
    private static final ByteArrayOutputStream written = new ByteArrayOutputStream();

    private StarIOPort() {
    }

    public static StarIOPort getPort(String portName, String portSettings, int timeoutMillis, Context context) throws StarIOPortException {
        return new StarIOPort();
    }

    public static void releasePort(StarIOPort port) throws StarIOPortException {
    }

    /** All that was written to the port since the last call, which empties it. */
    public static synchronized byte[] takeWrittenData() {
        byte[] data = written.toByteArray();
        written.reset();
        return data;
    }

    public StarPrinterStatus retreiveStatus() throws StarIOPortException {
        return status.copy();
    }

    public StarPrinterStatus beginCheckedBlock() throws StarIOPortException {
        return status.copy();
    }

    public StarPrinterStatus endCheckedBlock() throws StarIOPortException {
        return status.copy();
    }

    public void setEndCheckedBlockTimeoutMillis(int timeoutMillis) {
    }

    public void writePort(byte[] data, int offset, int size) throws StarIOPortException {
        if (status.offline)
            throw new StarIOPortException("A printer is offline");
        synchronized (StarIOPort.class) {
            written.write(data, offset, size);
        }
    }
}
