/*
 * Serves one screen for both creating and editing a frame. A frame id of 0 from the starting
 * intent means uploading the image at PositionActivity.imagePath as a new frame. Any other id
 * means editing an existing record whose name and picture path came in the intent. onCreate binds
 * the views, copies the intent extras into fields (id and counter into static ones), then calls
 * loadFrame to set up the screen. The UPLOAD and DELETE view handlers route to uploadFrame,
 * updateFrame or deleteFrame. Each of those locks the inputs, shows a progress dialog and sends
 * one asynchronous FrameApi request that dismisses the dialog when it returns.
 */
package com.solravex.app.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aliendroid.twibbonmaker.R;
import com.bumptech.glide.Glide;
import com.solravex.app.activity.PositionActivity;
import com.google.android.material.textfield.TextInputEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;

import api.FrameApi;
import api.FrameResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditorFrameActivity extends AppCompatActivity {
    /**
     * This field is static, so its value outlives this instance and other classes can read it. 0
     * marks a new frame, and onCreate overwrites it on every start.
     */
    public static int frameId;
    /**
     * Sent as the rate argument on both insert and update. It is taken from the intent's counter
     * extra.
     */
    public static int frameCounter;
    private EditText usernameInput, emailInput;
    TextInputEditText titleInput;
    private ImageView pictureView;
    LinearLayout editLayout;
    TextView editFrameText;
    private String imageName, picturePath;

    private FrameApi apiService;
    /**
     * Only set in loadFrame's new-frame branch. While it stays null, uploads and updates send an
     * empty string as the image.
     */
    private Bitmap bitmap;

    /**
     * Sends the delete request with the frame id and its picture path. Any HTTP response, success
     * or error status alike, dismisses the dialog and closes the screen. A transport failure
     * dismisses the dialog and shows the error instead.
     */
    private void deleteFrame(String operation, int id, String deleteFilePath) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Deleting...");
        progress.show();
        disableEditing();
        apiService = TwibbonClient.getClient().create(FrameApi.class);
        Call<FrameResponse> deleteCall = apiService.delete(operation, id, deleteFilePath);
        deleteCall.enqueue(new Callback<FrameResponse>() {
            @Override
            public void onFailure(Call<FrameResponse> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(EditorFrameActivity.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
                progress.dismiss();
                finish();
            }
        });

    }

    @SuppressLint("RestrictedApi")
    private void enableEditing() {
        usernameInput.setFocusableInTouchMode(true);
        emailInput.setFocusableInTouchMode(true);
        titleInput.setFocusableInTouchMode(true);
    }

    private void uploadFrame(String operation) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Mengunggah Frame...");
        progress.show();
        disableEditing();
        // The owner name and email come from ProfileActivity's static fields, not from the
        // username and email inputs on this screen.
        String username = ProfileActivity.userName;
        String email = ProfileActivity.userEmail;
        String title = titleInput.getText().toString().trim();
        int rate = frameCounter;
        // For example, a new frame whose image was decoded in loadFrame sends its PNG as Base64
        // text, and a missing bitmap sends "".
        String image = (bitmap == null) ? "" : encodeBitmap(bitmap);
        apiService = TwibbonClient.getClient().create(FrameApi.class);

        Call<FrameResponse> uploadFrameCall = apiService.insert(operation, username, email, title, rate, image);

        uploadFrameCall.enqueue(new Callback<FrameResponse>() {
            @Override
            public void onFailure(Call<FrameResponse> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(EditorFrameActivity.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
                progress.dismiss();
                Log.i(EditorFrameActivity.class.getSimpleName(), response.toString());
                if (response.body() == null) {
                    Toast.makeText(EditorFrameActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                String value = response.body().getValue();
                String message = response.body().getMessage();
                // Only a value of "1" counts as success and closes the screen. Any other value
                // keeps the screen open and shows the server's message.
                if (value.equals("1")){
                    finish();
                }
                else {
                    Toast.makeText(EditorFrameActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void loadFrame() {
        // Decodes the chosen file into an ARGB_8888 bitmap for the upload, while Glide separately
        // loads the same file for display. The edit section stays hidden for new frames.
        if (frameId == 0) {
            editFrameText.setText("Upload Frame Kamu Disini");
            editLayout.setVisibility(View.GONE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(PositionActivity.imagePath, options);
            Glide.with(this).load(new File(PositionActivity.imagePath)).into(pictureView);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            enableEditing();
            editFrameText.setText("Edit " + imageName);
            titleInput.setText(imageName);
            Glide.with(this).load(picturePath).into(pictureView);

        }
    }

    /**
     * Unlike uploadFrame, this reads username and email from this screen's inputs. The screen
     * stays open after any response, and when a body arrives its message is shown whatever the
     * value is.
     */
    private void updateFrame(String operation, final int id) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Updating...");
        progress.show();
        disableEditing();
        String username = usernameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String title = titleInput.getText().toString().trim();
        int rate = frameCounter;
        String image = (bitmap == null) ? "" : encodeBitmap(bitmap);
        apiService = TwibbonClient.getClient().create(FrameApi.class);
        Call<FrameResponse> updateFrameCall = apiService.update(operation, id, username, email, title, rate, image);

        updateFrameCall.enqueue(new Callback<FrameResponse>() {
            @Override
            public void onFailure(Call<FrameResponse> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(EditorFrameActivity.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
                progress.dismiss();
                Log.i(EditorFrameActivity.class.getSimpleName(), response.toString());
                if (response.body() == null) {
                    Toast.makeText(EditorFrameActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                String value = response.body().getValue();
                String message = response.body().getMessage();
                if (value.equals("1")) {
                } else {
                }
                Toast.makeText(EditorFrameActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Compresses the bitmap as PNG, where the quality of 100 has no effect because PNG is
     * lossless, then returns the bytes as Base64 text. Base64.DEFAULT wraps its output into lines,
     * so the string contains newline characters.
     */
    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] array = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(array, Base64.DEFAULT);
    }

    private Menu menu;

    /**
     * Asks for confirmation first. Only the positive button sends the delete for the current
     * frameId and picturePath, and the negative button just closes the dialog.
     */
    public void DELETE(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Yakin akan menghapus frame?");
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteFrame("delete", frameId, picturePath);
            }
        });
        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
        return;
    }

    @SuppressLint("RestrictedApi")
    void disableEditing() {
        usernameInput.setFocusableInTouchMode(false);
        emailInput.setFocusableInTouchMode(false);
        titleInput.setFocusableInTouchMode(false);
        usernameInput.setFocusable(false);
        emailInput.setFocusable(false);
        titleInput.setFocusable(false);
    }

    //This method will be called when the user will tap on upload button
    public void UPLOAD(View view) {
        // A new frame needs both the username input and the title to be non-empty. An edit skips
        // this check and goes straight to updateFrame.
        if (frameId == 0) {
            if (TextUtils.isEmpty(usernameInput.getText().toString())
                    || TextUtils.isEmpty(titleInput.getText().toString())
            ) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Silahkan isi nama frame!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return;
            }
            uploadFrame("insert");
        } else {
            updateFrame("update", frameId);
        }
        // Runs only when menu has been assigned. It switches the menu to show edit and delete and
        // to hide save.
        if (menu != null) {
            menu.findItem(R.id.menu_edit).setVisible(true);
            menu.findItem(R.id.menu_save).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(true);
        }
        disableEditing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_frame);

        //Binding Views
        usernameInput = findViewById(R.id.txtusername);
        emailInput = findViewById(R.id.txtemail);
        titleInput = findViewById(R.id.inputTitle);
        pictureView = findViewById(R.id.picture);
        editLayout = findViewById(R.id.layEdit);
        editFrameText = findViewById(R.id.txtEditframe);

        //Receiving the values from intent
        Intent intent = getIntent();
        // When the id and counter extras are missing they default to 0, so an intent without
        // extras opens the screen in new-frame mode.
        frameId = intent.getIntExtra("id", 0);
        imageName = intent.getStringExtra("image_name");
        picturePath = intent.getStringExtra("picture");
        frameCounter = intent.getIntExtra("counter", 0);

        // loadFrame must run after the views are bound and the extras are read, because it reads
        // frameId, imageName and picturePath and writes to those views.
        loadFrame();
    }

}
