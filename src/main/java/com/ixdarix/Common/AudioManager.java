/*
 * Finds a job's audio recordings among the files at the top level of external storage, reads them
 * as bytes or Base64 strings, and deletes them. getAudioList is the single source of file Uris:
 * getAudioListBase64 and deleteAllAudio both go through it, so all three agree on which files
 * belong to a job.
 */
package com.ixdarix.Common;

import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;

public class AudioManager {
    private static final String TAG = "AudioManager";

    public static ArrayList<Uri> getAudioList(int jobNumber) {
        ArrayList<Uri> audioUriList = new ArrayList<>();
        // Without mounted external storage the list stays empty rather than failing.
        String state = android.os.Environment.getExternalStorageState();
        // is SD card present to load audio
        if (state.equals(Environment.MEDIA_MOUNTED))
        {
            File dir = Environment.getExternalStorageDirectory();
            if (dir == null)
                return audioUriList;

            FilenameFilter filter = getFilenameFilter(jobNumber);
            if (filter == null)
                return audioUriList;

            // listFiles returns null on an I/O error or when the path is not a directory, and it
            // searches only the top level, not subfolders.
            File[] files = dir.listFiles(filter);
            if (files == null)
                return audioUriList;
            for (File f : files)
                audioUriList.add(Uri.fromFile(f));
        }
        return audioUriList;
    }

    public static ArrayList<String> getAudioListBase64(int jobNumber)
    {
        ArrayList<String> audioListAsBase64 = new ArrayList<>();

        ArrayList<Uri> audioUriList = getAudioList(jobNumber);

        // A recording that cannot be read (null) is left out.
        for (Uri uri : audioUriList) {
            byte[] clip = getAudioClip(uri);
            if (clip != null)
                audioListAsBase64.add(Base64.encodeToString(clip, Base64.DEFAULT));
        }
        return audioListAsBase64;
    }

    public static byte[] getAudioClip(Uri audioFileUri)
    {
        byte[] clip = null;

        // Reads through the ContentResolver one byte at a time until read returns -1; any failure,
        // including a missing file, is logged and yields null.
        try {
            InputStream inputStream = App.getContext().getContentResolver().openInputStream(audioFileUri);
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            int data = inputStream.read();

            while(data > -1)
            {
                byteBuffer.write(data);
                data = inputStream.read();
            }

            byteBuffer.flush();
            inputStream.close();

            clip = byteBuffer.toByteArray();
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage(), ex);
        }

        return clip;
    }

    private static FilenameFilter getFilenameFilter(final int jobNumber) {
        // The job's own recordings are named "<jobNumber>_<uuid>.3gp" by AudioRecordActivity.
        final String jobNo = Integer.toString(jobNumber) + "_";

        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The underscore in the prefix keeps job 42 from matching job 421: "42_a.3gp"
                // passes, while "421_a.3gp" and "42_a.mp3" do not.
                return name.startsWith(jobNo) && name.endsWith(".3gp");
            }
        };
    }

    public static void deleteAllAudio(int jobnumber) {
        for (Uri audio : getAudioList(jobnumber)) {
            // The result of delete is ignored, so a file that cannot be removed stays and is found
            // again on the next call.
            new File(audio.getPath()).delete();
        }
    }
}
