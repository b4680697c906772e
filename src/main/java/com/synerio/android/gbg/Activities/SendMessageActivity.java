/*
 * Lets the user write a message and attach photos, then hands both back to the calling activity as
 * its result. newIntent seeds the text box; the attach button offers camera or gallery, each
 * started for a result, and onActivityResult appends a resized image path to photoPaths and
 * refreshes the horizontal PhotoAdapter list. Tapping a thumbnail asks for confirmation before
 * removing it. The send button returns the text and the path list with RESULT_OK, and the path
 * list, the pending camera file and the typed text are carried across recreation through the saved
 * instance state.
 */
package com.synerio.android.gbg.Activities;

import app.Analytics;
import app.sync.CameraGalleryDialog;

import adapters.PhotoAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerio.gbg.partners.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import common.TimeFormatter;

import base.BaseActivity;

public class SendMessageActivity extends BaseActivity implements View.OnClickListener {

    private static final String logTag = SendMessageActivity.class.getSimpleName();

    /**
     * Distinct request codes let onActivityResult tell a camera capture from a gallery pick;
     * results with any other code are ignored.
     */
    private static final int PHOTO_TAKEN = 4582;
    private static final int PHOTO_PICKED = 4584;

    /**
     * Absolute paths of attached images in the order added; this list feeds the adapter, the
     * result intent and the saved state, and is replaced wholesale on restore.
     */
    private ArrayList<String> photoPaths;
    /**
     * Target file handed to the camera app; kept as a field because the capture result carries no
     * path, and saved so it is still known if the activity is recreated while the camera is open.
     */
    private File photoFile;
    private PhotoAdapter photoAdapter;

    private EditText messageInput;
    private RecyclerView photoList;

    /**
     * Resolves the tapped thumbnail to its adapter position and removes that path; the dialog
     * arguments are not used. Passing the list back through setPaths is what updates the shown
     * thumbnails.
     */
    private void removePhoto(View v, DialogInterface dialog, int which) {
        int position = photoList.getChildAdapterPosition(v);
        photoPaths.remove(position);
        photoAdapter.setPaths(photoPaths);
    }

    private void showRemovePhotoDialog(View view) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.sendMessage_removeImage)
                .setPositiveButton(R.string.dialog_Yes, (dialog, which) -> removePhoto(view, dialog, which))
                .setNegativeButton(R.string.dialog_No, null)
                .create().show();
    }

    /**
     * The text stored under INITIAL_MESSAGE is put into the input by onCreate, which reads the
     * extras without a null check, so the activity expects to be started with an intent built
     * here.
     */
    public static Intent newIntent(final Context context, String message) {
        final Bundle extras = new Bundle();
        extras.putString("INITIAL_MESSAGE", message);
        final Intent intent = new Intent(context, SendMessageActivity.class);
        intent.putExtras(extras);

        return intent;
    }

    private void sendMessage() {
        // Empty text blocks sending even when photos are attached; whitespace-only text passes
        // because only the length is checked.
        if (messageInput.getText().length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.sendMessage_enterText, Toast.LENGTH_LONG).show();
            return;
        }

        Intent data = new Intent();
        data.putExtra("MESSAGE_TEXT", messageInput.getText().toString());
        data.putExtra("MESSAGE_PHOTO_PATHS", photoPaths);

        // The caller receives MESSAGE_TEXT and the MESSAGE_PHOTO_PATHS list, which may be empty.
        setResult(RESULT_OK, data);
        finish();
    }

    private void setupPhotoList() {
        LinearLayoutManager manager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoList.setLayoutManager(manager);

        // A thumbnail click opens the remove confirmation rather than removing the photo directly.
        photoAdapter = new PhotoAdapter(this, view -> showRemovePhotoDialog(view));
        photoAdapter.setPaths(photoPaths);
        photoList.setAdapter(photoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed captures and picks leave the list unchanged.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case PHOTO_TAKEN:
                // The camera has already written into photoFile through EXTRA_OUTPUT, so its path
                // is recorded and the image is resized in place with a limit argument of 1000.
                photoPaths.add(photoFile.getAbsolutePath());
                TimeFormatter.resizeImage(photoFile.getAbsolutePath(), 1000);
                break;
            case PHOTO_PICKED:
                if (data == null) return;

                // The picked content Uri is copied into a newly created file under a path from
                // createImagePath, so the stored path points at a file the app owns; it is then
                // resized like a camera photo.
                Uri pickedUri = data.getData();
                String path = TimeFormatter.createImagePath(getApplicationContext());
                File attachmentFile = new File(path);

                TimeFormatter.copyUriToFile(this, pickedUri, attachmentFile);
                TimeFormatter.resizeImage(path, 1000);

                photoPaths.add(path);
                break;
            default:
                return;
        }
        // Only the two known request codes get here, since the default branch returns before the
        // refresh.
        photoAdapter.setPaths(photoPaths);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibSend:
                Log.d(logTag, "onClick: Send");
                sendMessage();
                break;
            case R.id.ibAttach:
                Log.d(logTag, "onClick: Attach");
                CameraGalleryDialog.showPickerDialog(this, new CameraGalleryDialog.PickerListener() {
                    @Override
                    public void onCameraSelected() {
                        Log.d(logTag, "onClick: onTakePhoto");

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // No app can handle the capture intent, so nothing is launched.
                        if (intent.resolveActivity(getPackageManager()) == null) return;


                        try {
                            photoFile = TimeFormatter.createImageFile(getApplicationContext());
                        } catch (IOException e) {
                            e.printStackTrace();
                            photoFile = null;
                        }

                        if (photoFile == null) return;

                        // FileProvider turns the file into a content Uri the camera app can write
                        // to; the authority string has to match a provider declared for the app.
                        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                                "com.synerio.gbg.partners", photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(intent, PHOTO_TAKEN);
                    }

                    @Override
                    public void onGallerySelected() {
                        Log.d(logTag, "onClick: onOpenGallery");
                        startActivityForResult(TimeFormatter.createGalleryIntent(), PHOTO_PICKED);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);

        Bundle extras = getIntent().getExtras();
        String message = extras.getString("INITIAL_MESSAGE");

        messageInput = findViewById(R.id.etMessage);
        messageInput.setText(message);
        photoList = findViewById(R.id.rvPhotos);

        findViewById(R.id.ibAttach).setOnClickListener(this);
        findViewById(R.id.ibSend).setOnClickListener(this);

        // Initialize the photo list
        photoPaths = new ArrayList<>();

        // On recreation the saved list, pending camera file and typed text replace the fresh
        // values; the restored text overrides the INITIAL_MESSAGE set above.
        if (savedInstanceState != null) {
            photoPaths = savedInstanceState.getStringArrayList("PHOTO_PATHS");
            photoFile = new File(savedInstanceState.getString("PHOTO_FILE"));
            messageInput.setText(savedInstanceState.getString("MESSAGE_TEXT"));
        }

        // Runs after any restore so the adapter starts with the restored paths.
        setupPhotoList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArrayList("PHOTO_PATHS", photoPaths);
        // An empty string is stored when no camera file exists, so the key is present in every
        // saved state.
        outState.putString("PHOTO_FILE", photoFile != null ? photoFile.getAbsolutePath() : "");
        outState.putString("MESSAGE_TEXT", messageInput.getText().toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged on every start, including returns from the camera or gallery.
        Analytics.getInstance().logScreenView(this, "Conversation Composer");
    }
}
