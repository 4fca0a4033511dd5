package com.ixdarix.DatasetSkipJobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixdarix.Common.Views.SignatureView;
import com.ixdarix.DatasetSkipJobs.Activities.CompleteSkipJobActivity;
import com.ixdarix.DatasetSkipJobs.Activities.SignatureActivity;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.PrinterFunctions.PrinterManager;
import com.starmicronics.stario.StarIOPort;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureAndPrintTest extends TestSupport {

    @Before
    public void setUp() throws Exception {
        storeSampleData();
        StarIOPort.takeWrittenData();
    }

    @After
    public void tearDown() {
        StarIOPort.status.offline = false;
        StarIOPort.status.coverOpen = false;
    }

    private static int darkPixels(Bitmap bitmap) {
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (Color.red(bitmap.getPixel(x, y)) < 128)
                    dark++;
        return dark;
    }

    private static void stroke(SignatureView view, float fromX, float toX, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y + 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void signatureIsSavedAfterAResizeOnceTheTermsAreAcceptedAndCanBeCleared() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignatureActivity.class).putExtra("jobIndex", 1001);
        SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        SignatureView view = activity.findViewById(R.id.sigView);
        view.layout(0, 0, 300, 200);
        stroke(view, 20, 280, 100);
        view.layout(0, 0, 300, 150);
        assertTrue(darkPixels(view.mBitmap) > 0);

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_savesignature).isEnabled());
        activity.findViewById(R.id.chkTerms).performClick();
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_savesignature).isEnabled());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_clearsignature));
        assertEquals(0, darkPixels(view.mBitmap));
        stroke(view, 20, 280, 60);
        ((EditText) activity.findViewById(R.id.txtPrintName)).setText("A. Customer");
        activity.onOptionsItemSelected(menu.findItem(R.id.action_savesignature));

        SkipJob job = Injection.provideSkipJobStore().getSkipJob(1001);
        assertEquals("A. Customer", job.PrintName);
        byte[] jpeg = Base64.decode(job.Signature, Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(400, saved.getWidth());
        assertEquals(200, saved.getHeight());
        assertTrue(darkPixels(saved) > 0);
        assertTrue(activity.isFinishing());
    }

    private static String printed(CompleteSkipJobActivity activity) {
        activity.findViewById(R.id.btnPrint).performClick();
        byte[][] data = new byte[1][];
        waitFor("the receipt", () -> (data[0] = StarIOPort.takeWrittenData()).length > 0);
        waitFor("the end of printing", () -> ReflectionHelpers.getField(activity, "mTask") == null);
        return new String(data[0], StandardCharsets.ISO_8859_1);
    }

    @Test
    public void receiptGoesToThePrinterWithTheSignatureAndAnOfflinePrinterShowsTheFailure() {
        Bitmap signature = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        signature.eraseColor(Color.WHITE);
        for (int x = 50; x < 350; x++)
            signature.setPixel(x, 100, Color.BLACK);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        signature.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        updateJob(1001, job -> job.Signature = Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));

        CompleteSkipJobActivity activity = CompleteTest.open(1001, null);
        String receipt = printed(activity);
        assertTrue(receipt.contains("Ticket Number: 1001"));
        assertTrue(receipt.contains("Northside Skips Ltd"));
        assertTrue(receipt.contains("Skips must not be overfilled."));
        assertTrue(receipt.contains("Acme Builders\n1 High Street"));
        assertTrue(receipt.contains("Skip Type   8 yard"));
        int raster = receipt.indexOf("\u001dv0\u0000");
        assertTrue(raster > 0);
        assertTrue(receipt.charAt(raster + 6) + 256 * receipt.charAt(raster + 7) > 0);

        Bitmap wide = Bitmap.createBitmap(1000, 10, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLACK);
        PrinterManager.PrintBitmap(activity, "BT:Star Micronics", "mini", wide, 576, false, false);
        byte[] image = StarIOPort.takeWrittenData();
        // scaled to the paper: 576 dots are 72 bytes a row, and the 10 rows become 5
        assertEquals(8 + 72 * 5, image.length);
        assertEquals(72, image[4]);
        assertEquals(5, image[6]);
        PrinterManager.CheckStatus(activity);
        assertEquals("Printer is Online", String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));

        StarIOPort.status.offline = true;
        StarIOPort.status.coverOpen = true;
        PrinterManager.CheckStatus(activity);
        assertEquals("Printer is offline\nCover is Open", String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        activity.findViewById(R.id.btnPrint).performClick();
        waitFor("the print failure", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).startsWith("Failed to print receipt"));
    }
}
