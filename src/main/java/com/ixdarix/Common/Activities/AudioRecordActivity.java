/*
 * Records microphone audio for one job into a 3GP file in external storage. Record creates a
 * MediaRecorder writing to a fresh file. Stop stops and releases it, keeps the file and closes the
 * screen. Cancel asks first and, on Yes, stops, deletes the file and resets the buttons. The
 * mediaRecorder field is non-null only while a recording runs, and onDestroy relies on that to
 * stop one still going; StopRecording expects StartRecording to have succeeded.
 */
package com.ixdarix.Common.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixdarix.Common.R;

import java.io.File;

public class AudioRecordActivity extends Activity {

    private static final String TAG = "AudioRecordActivity";
    /**
     * Created per recording in StartRecording and set back to null once released.
     */
    private MediaRecorder mediaRecorder;

    private Button btnRecord, btnStop, btnCancel;
    /**
     * Set by StartRecording and read by StopRecording when the file has to be deleted.
     */
    private String audiofilePath;
    private int jobNumber;
    private static final int CANCEL_AUDIO_ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_record);
        // Defaults to 0 when the launching intent has no "jobNumber" extra; the value becomes the
        // file name prefix.
        jobNumber = this.getIntent().getIntExtra("jobNumber", 0);

        btnRecord = (Button) findViewById(R.id.btnRecord);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // StartRecording handles its own setup failures, so this catch only logs
                    // anything else thrown.
                    StartRecording();
                }
                catch(Exception ex)
                {
                    Log.e(TAG, ex.getMessage(), ex);
                }
            }
        });

        btnStop = (Button) findViewById(R.id.btnStop);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    StopRecording(false);
                }
                catch(Exception ex)
                {
                    Log.e(TAG,ex.getMessage(),ex);
                }
            }
        });

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through a confirmation dialog; only its Yes button discards the recording.
                showDialog(CANCEL_AUDIO_ID);
            }
        });
    }

    private void StartRecording() {

        // Buttons switch before recording starts; a failed setup below switches them back.
        btnRecord.setEnabled(false);
        btnStop.setEnabled(true);
        btnCancel.setEnabled(true);

        mediaRecorder = new MediaRecorder();

        // Example: job 42 gives "<external storage>/42_<random UUID>.3gp"; the UUID keeps repeated
        // recordings for the same job from overwriting each other.
        audiofilePath = Environment.getExternalStorageDirectory() + "/" + String.valueOf(jobNumber) + "_" + java.util.UUID.randomUUID().toString() +".3gp";

        try {
            // MediaRecorder needs this order: source, then format, then output file and encoder,
            // then prepare() before start().
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setOutputFile(audiofilePath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "Recording not started", e);
            // Releasing and nulling here leaves no recorder for onDestroy or Stop to act on.
            mediaRecorder.release();
            mediaRecorder = null;
            btnRecord.setEnabled(true);
            btnStop.setEnabled(false);
            btnCancel.setEnabled(false);
            Toast.makeText(this, "Unable to record audio", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Expects a started recorder. When stop() throws because nothing was recorded, the recorder is
     * still released and the empty file discarded.
     */
    private void StopRecording(Boolean discardFile) {
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "Nothing recorded", e);
            discardFile = true;
        }
        // Releasing frees the microphone; nulling marks that no recording is running, which
        // onDestroy checks.
        mediaRecorder.release();
        mediaRecorder = null;

        if(discardFile)
        {
            // After a discard the screen stays open in its idle state, so a new recording can be
            // started.
            btnRecord.setEnabled(true);
            btnStop.setEnabled(false);
            btnCancel.setEnabled(false);

            File file = new File(audiofilePath);
            file.delete();
        }else{
            Toast.makeText(this, "Recording saved", Toast.LENGTH_SHORT).show();
            // Keeping the recording ends this screen; the file stays at audiofilePath.
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A recording still running when the screen goes is stopped, so the microphone is freed.
        if (mediaRecorder != null) {
            // Passing false keeps whatever was recorded rather than deleting it.
            StopRecording(false);
        }
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        // Only CANCEL_AUDIO_ID builds a dialog; any other id returns null.
        if(id == CANCEL_AUDIO_ID)
        {
            try {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No does nothing, so the recording keeps running.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                           StopRecording(true);
                        }
                    }
                };

                dialog = new AlertDialog.Builder(this)
                        .setMessage("Cancel recording?")
                        .setIcon(R.drawable.icon)
                        .setPositiveButton("Yes",dialogClickListener)
                        .setNegativeButton("No", dialogClickListener)
                        .create();
            }
            catch(Exception ex)
            {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }

        return dialog;
    }
}
