package com.ixdarix.Common;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that find a job's photos on external storage, read them at reduced size, and turn
 * them into JPEG bytes or Base64 strings.
 */
public class PhotoManager {

    private static final String TAG = "PhotoManager";

    /**
     * Returns null, not an empty array, when the photo cannot be read or compressed, because the
     * failure is only logged.
     */
    public static byte[] getPhoto(Uri photoUri)
    {
        byte[] byteArray = null;
        try {
            // readBitmap decodes at a quarter of the width and height, so a 4000x3000 image
            // becomes 1000x750 before JPEG compression at quality 75.
            Bitmap bitmap = readBitmap(photoUri);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            byteArray = stream.toByteArray();
            // The bitmap is recycled once its bytes are copied out, so it must not be used after
            // this line.
            clearBitmap(bitmap);
        }
        catch(Exception ex)
        {
            Log.e(TAG,ex.getMessage(),ex);
        }
        return byteArray;
    }

    public static ArrayList<Uri> getPhotoList(int jobNumber)
    {
        ArrayList<Uri> photos = new ArrayList<Uri>();

        // Without mounted external storage the result is an empty list, never null.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            FilenameFilter filter = getFilenameFilter(jobNumber);

            // The app's Pictures folder, where FinishJobActivity.takePhoto writes the job's
            // photos; subfolders are not searched. A folder that cannot be listed gives no photos.
            File f = App.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File[] files = f.listFiles(filter);
            if (files != null) {
                for (File inFile : files) {
                    photos.add(Uri.fromFile(inFile));
                }
            }
        }

        return photos;
    }

    /**
     * A photo that cannot be read is left out; any other failure ends the loop and reports through
     * JobManager, so the list can be shorter than the input and earlier entries stay.
     */
    public static ArrayList<String> getPhotoListBase64(List<Uri> photoUris)
    {
        ArrayList<String> photoBase64 = new ArrayList<String>();
        // A null list gives an empty result instead of an exception.
        if(photoUris != null)
        {
            try {
                for (Uri photoUri : photoUris) {
                    byte[] photoBytes = getPhoto(photoUri);
                    if (photoBytes == null)
                        continue;
                    // Base64.DEFAULT wraps lines, so long strings contain newlines.
                    String photoData64 = Base64.encodeToString(photoBytes, Base64.DEFAULT);
                    photoBase64.add(photoData64);
                }
            }
            catch(Exception ex)
            {
                JobManager.sendErrorJobManager("PhotoError", ex.getMessage(), Log.getStackTraceString(ex));
            }
        }
        return photoBase64;
    }

    /**
     * Unlike the list overload, this one catches nothing, so a failure here reaches the caller; a
     * photo that cannot be read is left out.
     */
    public static ArrayList<String> getPhotoListBase64(int jobNumber)
    {
        ArrayList<String> photoBase64 = new ArrayList<String>();
        ArrayList<Uri> photoUris = getPhotoList(jobNumber);
        for (Uri photoUri : photoUris) {
            byte[] photoBytes = getPhoto(photoUri);
            if (photoBytes == null)
                continue;
            String photoData64 = Base64.encodeToString(photoBytes, Base64.DEFAULT);
            photoBase64.add(photoData64);
        }
        return photoBase64;
    }

    public static boolean deletePhoto(String fullPath)
    {
        File file = new File(fullPath);
        return file.delete();
    }

    public static void deleteAllPhoto(int jobNumber)
    {
        for (Uri photo : getPhotoList(jobNumber)) {
            deletePhoto(photo.getPath());
        }
    }

    /**
     * Matches the job's own photos, named "<jobNumber>_..." by FinishJobActivity, so job 12 does
     * not match "123_x.jpg"; the extension test is case sensitive.
     */
    private static FilenameFilter getFilenameFilter(final int jobNumber)
    {
        final String jobNumberString = Integer.toString(jobNumber) + "_";
        return new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(jobNumberString) && (filename.endsWith(".jpg") || filename.endsWith(".jpeg"));
            }
        };

    }

    /**
     * Returns null when the URI cannot be opened or decoded; the descriptor is closed only after
     * decoding has finished with it.
     */
    private static Bitmap readBitmap(Uri photoUri) {
        Bitmap bitmap = null;
        AssetFileDescriptor fileDescriptor = null;
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inSampleSize = 4;
        try {
            fileDescriptor = App.getContext().getContentResolver()
                    .openAssetFileDescriptor(photoUri, "r");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileDescriptor != null) {
                    bitmap = BitmapFactory.decodeFileDescriptor(
                            fileDescriptor.getFileDescriptor(), null, bfo);
                    fileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private static void clearBitmap(Bitmap bmp) {
        bmp.recycle();
        // Asks the runtime to collect right away so the memory of large bitmaps is freed between
        // photos.
        System.gc();
    }
}
