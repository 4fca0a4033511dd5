// Stand-in for the Star Micronics StarIO SDK (a printer, a device): see README.md, "stubs/".
package com.starmicronics.stario;

/** The state the stand-in printer reports; a run may change it through StarIOPort.status. */
public class StarPrinterStatus {
    public boolean offline;
    public boolean receiptPaperEmpty;
    public boolean coverOpen;

    StarPrinterStatus copy() {
        StarPrinterStatus copy = new StarPrinterStatus();
        copy.offline = offline;
        copy.receiptPaperEmpty = receiptPaperEmpty;
        copy.coverOpen = coverOpen;
        return copy;
    }
}
