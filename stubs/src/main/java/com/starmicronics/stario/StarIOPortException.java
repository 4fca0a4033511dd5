// Stand-in for the Star Micronics StarIO SDK (a printer, a device): see README.md, "stubs/".
package com.starmicronics.stario;

public class StarIOPortException extends Exception {
    public StarIOPortException(String message) {
        super(message);
    }
}
