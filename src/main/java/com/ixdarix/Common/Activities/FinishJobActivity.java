/*
 * Base screen with helpers for finishing a job: one opens the audio recorder with the job number,
 * and two ask a camera app to write a photo into the app's external Pictures folder through a
 * FileProvider content URI. dispatchTakePictureIntent uses a timestamped temp file and
 * REQUEST_TAKE_PHOTO. takePhoto uses a UUID name and CONTENT_REQUEST, and keeps its target in
 * output and outputUri. Those two fields are saved in onSaveInstanceState and restored in
 * onCreate, so the target survives the activity being recreated while the camera app is open.
 */
package com.ixdarix.Common.Activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FinishJobActivity extends Activity {

	protected static final int TAKE_PICTURE = 1;
	public static final String EXTRA_FILENAME = "com.ixdarix.EXTRA_FILENAME";
	/**
	 * Request code for takePhoto's camera launch.
	 */
	public static final int CONTENT_REQUEST = 1337;
    /**
     * Request code for dispatchTakePictureIntent's camera launch.
     */
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final String IMAGE_URI = "ImageUri";
	public static final String PHOTOS = "photos";
    public Uri uri;
	/**
	 * File that takePhoto asked the camera to write; kept across recreation with outputUri.
	 */
	public File output = null;
    /**
     * Set by createImageFile and read by galleryAddPic.
     */
    String currentPhotoPath;
	protected Uri outputUri;

	protected EditText editTxtNotes;
    public String photoType = "";

    private static final String TAG = "FinishJobActivity";

    protected void recordAudio(int jobNumber)
    {
        // Launched by action string rather than class; the "jobNumber" extra is the key
        // AudioRecordActivity reads.
        Intent intent = new Intent("android.intent.action.AUDIO_RECORD");
        intent.putExtra("jobNumber", jobNumber);
        startActivity(intent); 
    }

    private File createImageFile(int jobNumber) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Example: job 42 gives a prefix like "42_yyyyMMdd_HHmmss_"; createTempFile adds a unique
        // part and ".jpg".
        String imageFileName = jobNumber + "_" + timeStamp + "_";

        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile creates the empty file on disk now, which reserves the name before the
        // camera writes to it.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        // The scan broadcast goes out while the file is still empty, before the camera has written
        // anything.
        galleryAddPic();

        return image;
    }

    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    protected void dispatchTakePictureIntent(int jobNumber, String fileProvider) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(jobNumber);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, "Unable to create the photo file", Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        fileProvider,
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                // From Lollipop the platform copies EXTRA_OUTPUT into the intent's ClipData, so
                // these flags alone grant the camera app access to the URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                else {
                    // Jelly Bean to KitKat carry the grant in ClipData set by hand; below Jelly
                    // Bean each camera package that matches is granted write access one by one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // As a precaution broadcast that we are sharing data
                        // to lower level APIs through ClipData.
                        takePictureIntent.setClipData(
                                ClipData.newUri(
                                        getContentResolver(),
                                        "A photo",
                                        photoURI));

                        takePictureIntent
                                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {

                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                    }
                }

                // The URI goes as ClipData, not as the intent's data, which camera apps' filters
                // would not match.
                takePictureIntent.setClipData(ClipData.newRawUri(null, photoURI));

                // The photo's path is left in currentPhotoPath; the result comes back with request
                // code REQUEST_TAKE_PHOTO.
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    protected void takePhoto(int jobNumber, String fileProvider) {
        // Take a photo with a camera app
        String directoryPath = Environment.DIRECTORY_PICTURES;
        // Example: job 42 gives "42_<random UUID>.jpg", the "42_" prefix PhotoManager's filter
        // uses to find a job's photos.
        output = new File(this.getExternalFilesDir(directoryPath), jobNumber + "_"
                + java.util.UUID.randomUUID().toString() + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Kept in a field along with output so onSaveInstanceState can store both.
        outputUri = FileProvider.getUriForFile(this, fileProvider, output);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent.setClipData(ClipData.newUri(
                        getContentResolver(),
                        "A photo",
                        outputUri));

                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
        }

        // The camera app creates and writes the file itself; nothing is created on disk here.
        startActivityForResult(intent, CONTENT_REQUEST);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads back the camera's target when the activity was recreated while the camera app was
		// open, so its result can still be added to the job.
		if (savedInstanceState != null) {
			// File is Serializable, so it comes back through the same key onSaveInstanceState
			// used; both values are null if no photo had been started.
			output = (File) savedInstanceState.getSerializable(EXTRA_FILENAME);
			outputUri = savedInstanceState.getParcelable(IMAGE_URI);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored even when null, before any photo was taken; restoring then yields null.
		outState.putSerializable(EXTRA_FILENAME, output);
		outState.putParcelable(IMAGE_URI, outputUri);
	}
}
