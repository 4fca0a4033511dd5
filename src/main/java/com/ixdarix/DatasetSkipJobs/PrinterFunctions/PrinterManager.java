/*
 * Builds command byte streams for a Star receipt printer, sends them through a StarIO port, and
 * reports the outcome in alert dialogs. PrintReceipt puts a ticket together from a SkipJob and
 * CompanyDetails. It gathers justification commands, text blocks and an optional Base64 signature
 * image in one ArrayList<Byte>, boxing each block through CopyArray. sendCommand is shared by
 * PrintReceipt and PrintBitmap. It unboxes the list, opens the port, writes inside a checked block
 * and releases the port in a finally block. CheckStatus opens the default port only to read and
 * show its status. The only shared state is the static port name, port settings and paper width.
 */
package com.ixdarix.DatasetSkipJobs.PrinterFunctions;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;

import com.ixdarix.Common.App;
import com.ixdarix.Common.CompanyDetails;
import com.ixdarix.DatasetSkipJobs.SkipJob;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrinterManager {
    private static final String TAG = "PrinterManager";

    /**
     * Default port used by CheckStatus and PrintReceipt; PrintBitmap takes its own port name and
     * settings instead.
     */
    private static String portName = "BT:Star Micronics";
    private static String portSettings = "mini";
    /**
     * Width passed to StarBitmap for the receipt signature; PrintBitmap's paperWidth parameter
     * hides this field inside that method.
     */
    private static int paperWidth = 576;

    /**
     * Shows exactly one dialog: online, offline with details, or connection failure. The context
     * passed in must be able to host an AlertDialog.
     */
    public static void CheckStatus(Context context) {
        StarIOPort port = null;
        try {
            // Waits up to 10000 ms to open the port. A StarIOPortException here leaves port null,
            // so the finally block skips the release.
            port = StarIOPort.getPort(portName, portSettings, 10000, context);
            try {
                // Pauses 500 ms before the status read; an interrupt is swallowed and the method
                // carries on.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            StarPrinterStatus starPrinterStatus = port.retreiveStatus();
            if (false == starPrinterStatus.offline) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setNegativeButton("Ok",null);
                AlertDialog alert = alertDialog.create();
                alert.setTitle("Printer");
                alert.setMessage("Printer is Online");
                alert.setCancelable(false);
                alert.show();
            } else {
                // Each true flag adds its own line. For example, offline with both flags set gives
                // "Printer is offline\nPaper is Empty\nCover is Open".
                String onlineMessage = "Printer is offline";

                if (true == starPrinterStatus.receiptPaperEmpty) {
                    onlineMessage += "\nPaper is Empty";
                }

                if (true == starPrinterStatus.coverOpen) {
                    onlineMessage += "\nCover is Open";
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setNegativeButton("Ok",null);
                AlertDialog alert = alertDialog.create();
                alert.setTitle("Printer");
                alert.setMessage(onlineMessage);
                alert.setCancelable(false);
                alert.show();
            }
        } catch (StarIOPortException e) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setNegativeButton("Ok",null);
            AlertDialog alert = alertDialog.create();
            alert.setTitle("Failure");
            alert.setMessage("Failed to connect to printer");
            alert.setCancelable(false);
            alert.show();
        } finally {
            // The port is released on every path after a successful getPort, and errors from the
            // release itself are ignored.
            if (port != null) {
                try {
                    StarIOPort.releasePort(port);
                } catch (StarIOPortException e) {
                }
            }
        }
    }

    /**
     * Returns false only when an exception reaches the outer catch, such as a null job, details or
     * job.Address. Printer errors are caught and shown inside sendCommand, so they still return
     * true.
     */
    public static boolean PrintReceipt(Context context, SkipJob job, CompanyDetails details) {
        ArrayList<Byte> commands = new ArrayList<>();
        boolean success = true;
        try {
            commands.addAll(Arrays.asList((byte) 0x1d, (byte) 0x57, (byte) 0x40, (byte) 0x32));//Print area width

            //Align Center
            commands.addAll(Arrays.asList((byte) 27, (byte) 97, (byte) 1));
            // getBytes uses the platform default charset, so each non-ASCII character in a field
            // becomes several bytes. A null field is printed as the text "null".
            byte[] ticketNumber = ("********************************\n\n" + "Ticket Number: " + job.JobNumber + "\n\n").getBytes();
            Byte[] tNo = new Byte[ticketNumber.length];
            // CopyArray leaves zero bytes as null slots in the Byte[];
            // convertFromListByteArrayTobyteArray turns those back into 0x00 when sending.
            CopyArray(ticketNumber, tNo);
            commands.addAll(Arrays.asList(tNo));

            byte[] line1 = "********************************\n\n".getBytes();
            Byte[] ln = new Byte[line1.length];
            CopyArray(line1, ln);
            commands.addAll(Arrays.asList(ln));

            //Align Left
            commands.addAll(Arrays.asList((byte) 27, (byte) 97, (byte) 0));
            byte[] logRtn = (""
                    + details.CompanyName + "\n"
                    + details.AddressLine1 + "\n"
                    + details.AddressLine2 + "\n"
                    + details.AddressLine3 + "\n"
                    + details.AddressLine4 + "\n"
                    + details.PostCode + "\n"
                    + "Tel: " + details.Phone + "\n"
                    + "Email: " + details.Email + "\n"
                    + "Website: " + details.Website + "\n\n"
                    + "Permit: " + details.Permit + "\n\n")
                    .getBytes();
            Byte[] logRtnB = new Byte[logRtn.length];
            CopyArray(logRtn, logRtnB);
            commands.addAll(Arrays.asList(logRtnB));

            byte[] lne = "--------------------------------\n\n"
                    .getBytes();
            Byte[] lneB = new Byte[lne.length];
            CopyArray(lne, lneB);
            commands.addAll(Arrays.asList(lneB));


            // Selects left justification (ESC a 0) again before the customer block.
            commands.addAll(Arrays.asList((byte) 27, (byte) 97, (byte) 0));

            byte[] customerDetails = ("" + job.Customer + "\n"
                    + job.Address.AddressLine1 + "\n"
                    + job.Address.AddressLine2 + "\n"
                    + job.Address.AddressLine3 + "\n"
                    + job.Address.AddressLine4 + "\n\n")
                    .getBytes();
            Byte[] customerDetailsB = new Byte[customerDetails.length];
            CopyArray(customerDetails, customerDetailsB);
            commands.addAll(Arrays.asList(customerDetailsB));

            // The labels are padded with spaces to the same width so the values line up. The date
            // is formatted with the application context's medium date format rather than the
            // context parameter.
            byte[] jobDetails = ("Skip Type   " + job.SkipType + "\n"
                    + "Job Type    " + job.JobType + "\n"
                    + "Job Date    " + DateFormat.getMediumDateFormat(App.getContext()).format(job.ScheduledTime) + "\n"
                    + "Material    " + job.WasteType + "\n"
                    + "SIC Code    " + job.SIC_Code + "\n\n")
                    .getBytes();
            Byte[] jobDetailsB = new Byte[jobDetails.length];
            CopyArray(jobDetails, jobDetailsB);
            commands.addAll(Arrays.asList(jobDetailsB));

            byte[] termsTitle = "Terms\n".getBytes();
            Byte[] termsTitleB = new Byte[termsTitle.length];
            CopyArray(termsTitle, termsTitleB);
            commands.addAll(Arrays.asList(termsTitleB));

            byte[] terms = (details.Terms + "\n\n").getBytes();
            Byte[] termsB = new Byte[terms.length];
            CopyArray(terms, termsB);
            commands.addAll(Arrays.asList(termsB));

            byte[] line2 = "\n--------------------------------\n".getBytes();
            Byte[] line2B = new Byte[line2.length];
            CopyArray(line2, line2B);
            commands.addAll(Arrays.asList(line2B));

            //Align Left
            commands.addAll(Arrays.asList((byte) 27, (byte) 97, (byte) 0));

            byte[] nl = "\n".getBytes();
            Byte[] nlB = new Byte[nl.length];
            CopyArray(nl, nlB);
            commands.addAll(Arrays.asList(nlB));


            // The signature is optional. A missing, undecodable or non-image string yields no
            // bitmap, and the receipt prints without it.
            if (job.Signature != null) {
                //Sign
                Bitmap bitmap = StringToBitMap(job.Signature);
                if (bitmap != null) {
                    StarBitmap starbitmap = new StarBitmap(bitmap, false, paperWidth);
                    try {
                        // The flags match PrintBitmap's compress and rotation parameters, both set
                        // to true here. A failure is only logged, and the receipt is still sent
                        // without the image.
                        byte[] commandData = starbitmap.getImageEscPosDataForPrinting(true, true);
                        Byte[] commandDataB = new Byte[commandData.length];
                        CopyArray(commandData, commandDataB);
                        commands.addAll(Arrays.asList(commandDataB));
                        byte[] nl2 = "\n".getBytes();
                        Byte[] nlB2 = new Byte[nl2.length];
                        CopyArray(nl2, nlB2);
                        commands.addAll(Arrays.asList(nlB2));
                    } catch (StarIOPortException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }

            // Everything is sent in one write, so the printer receives the whole receipt or, if
            // the port fails, nothing from this call.
            sendCommand(context, portName, portSettings, commands);
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Returns null when the Base64 decode throws on malformed input, or when BitmapFactory cannot
     * decode the bytes.
     */
    private static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Prints a single image on the given port. Port errors from the image conversion are shown in
     * a dialog here, while write errors are shown by sendCommand.
     */
    public static void PrintBitmap(Context context, String portname, String portsetting, Bitmap bitmap, int paperWidth, boolean compress, boolean rotation) {
        ArrayList<Byte> commands = new ArrayList<>();

        StarBitmap starbitmap = new StarBitmap(bitmap, false, paperWidth);
        try {

            byte[] commandData = starbitmap.getImageEscPosDataForPrinting(compress, rotation);
            Byte[] commandDataB = new Byte[commandData.length];
            CopyArray(commandData, commandDataB);
            commands.addAll(Arrays.asList(commandDataB));

            sendCommand(context, portname, portsetting, commands);
        } catch (StarIOPortException e) {
            //Show Error
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setNegativeButton("Ok",null);
            AlertDialog alert = alertDialog.create();
            alert.setTitle("Failure");
            alert.setMessage(e.getMessage());
            alert.setCancelable(false);
            alert.show();
        }
    }

    /**
     * Boxes bytes into bytesB element by element and relies on bytesB being at least as long as
     * bytes. Zero bytes are skipped, so {0x41, 0x00} becomes {65, null}.
     */
    private static void CopyArray(byte[] bytes, Byte[] bytesB) {
        for (int i = 0; i < bytesB.length; i++) {
            if (bytes[i] != 0) {
                bytesB[i] = bytes[i];
            }
        }
    }

    /**
     * Unboxes the list and writes 0x00 for each null entry. For example, {65, null} becomes {0x41,
     * 0x00}, which restores the zeros CopyArray skipped.
     */
    private static byte[] convertFromListByteArrayTobyteArray(List<Byte> byteList) {
        byte[] byteArray = new byte[byteList.size()];

        for (int index = 0; index < byteArray.length; index++) {
            Byte value = byteList.get(index);
            if (value == null) {
                byteArray[index] = 0x00;
            } else {
                byteArray[index] = value.byteValue();
            }
        }

        return byteArray;
    }

    /**
     * Opens the port, writes the whole list, and checks status before and after the write. Every
     * StarIOPortException, including the ones thrown below, ends in a single failure dialog.
     */
    private static void sendCommand(Context context, String portname, String portsetting, ArrayList<Byte> byteList) {
        StarIOPort port = null;
        try {
            // Waits up to 20000 ms to open the port, which is twice the timeout CheckStatus uses.
            port = StarIOPort.getPort(portname, portsetting, 20000, context);

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            /*
             * Using Begin / End Checked Block method to check the printer status
             * before and after writing the data.
             **/
            StarPrinterStatus status = port.beginCheckedBlock();

            // Checked before writing, so nothing is sent to a printer that is already offline.
            if (true == status.offline) {
                throw new StarIOPortException("A printer is offline");
            }

            byte[] commandToSendToPrinter = convertFromListByteArrayTobyteArray(byteList);
            port.writePort(commandToSendToPrinter, 0, commandToSendToPrinter.length);

            port.setEndCheckedBlockTimeoutMillis(30000);// Change the timeout time of endCheckedBlock method.
            status = port.endCheckedBlock();

            // When more than one problem is present, cover open is reported first, then paper
            // empty, then offline.
            if (true == status.coverOpen) {
                throw new StarIOPortException("Printer cover is open");
            } else if (true == status.receiptPaperEmpty) {
                throw new StarIOPortException("Receipt paper is empty");
            } else if (true == status.offline) {
                throw new StarIOPortException("Printer is offline");
            }
        } catch (StarIOPortException e) {
            //Show Error
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setNegativeButton("Ok",null);
            AlertDialog alert = alertDialog.create();
            alert.setTitle("Failure");
            alert.setMessage(e.getMessage());
            alert.setCancelable(false);
            alert.show();
        } finally {
            // Runs after success, after an exception and after a dialog alike, so the port is
            // always returned to StarIO once it has been opened.
            if (port != null) {
                try {
                    StarIOPort.releasePort(port);
                } catch (StarIOPortException e) {
                }
            }
        }
    }
}
