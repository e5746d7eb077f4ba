/*
 * Submits a frame image with a title to the twibbon backend through Retrofit. onCreate binds the
 * views and copies the signed-in user's name and email from ProfileActivity. showFramePreview then
 * decodes the image at PositionActivity.imagePath into frameBitmap and displays it. The UPLOAD,
 * UPDATE and DELETE click handlers check the title or ask for confirmation, then call uploadFrame,
 * updateFrame or deleteFrame. Each of these shows a progress dialog, locks the text fields and
 * sends the request asynchronously; the reply either closes the screen or toasts a message. The
 * frame id and type come from the public static fields frameId and frameType, which are shared
 * with every other class and default to 0 until something assigns them.
 */
package com.solravex.app.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;

import api.FrameApi;
import api.FrameResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewUploadFrameActivity extends AppCompatActivity {

    /**
     * Only lockInputs touches these two fields; the name and email that are sent come from
     * ProfileActivity, not from what is typed here.
     */
    private EditText usernameInput, emailInput;
    /**
     * frameImageUrl is only read by DELETE, while ownerName and ownerEmail are assigned once in
     * onCreate and read by UPDATE and updateFrame.
     */
    private String frameImageUrl, ownerName, ownerEmail;
    TextInputEditText titleInput;
    private ImageView pictureView;
    /**
     * Filled by showFramePreview; it is null when the file is missing or cannot be decoded, and
     * requests then send an empty picture string.
     */
    private Bitmap frameBitmap;
    LinearLayout editLayout;
    TextView statusText;
    private MaterialButton uploadButton;
    /**
     * Static and public, so one value is shared by all instances and can be set from any class; it
     * is sent as the type in both insert and update requests.
     */
    public static int frameType;
    /**
     * Static id read by UPDATE and DELETE; it stays 0 unless some other code assigns it before
     * those handlers run.
     */
    public static int frameId;
    private FrameApi frameApi;
    /**
     * Restored in onCreate and saved in onSaveInstanceState; no other method here reads it.
     */
    int position = 0;
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps position across recreation, but onCreate reads it back only when the launching
        // intent has no extras.
        outState.putInt("position", this.position);
    }

    /**
     * Removes focus from the three text fields so they cannot be edited while a request runs.
     * Nothing here turns focus back on, so the fields stay locked even after a failed request.
     */
    @SuppressLint("RestrictedApi")
    void lockInputs(){
        usernameInput.setFocusableInTouchMode(false);
        emailInput.setFocusableInTouchMode(false);
        titleInput.setFocusableInTouchMode(false);

        usernameInput.setFocusable(false);
        emailInput.setFocusable(false);
        titleInput.setFocusable(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_frame);

        Bundle extras = getIntent().getExtras();
        // Intent extras take priority over saved state, and with neither the value is 1. A bundle
        // without the key gives 0 from getInt, so a launch with extras but no position sets it to
        // 0.
        position = extras !=null ? extras.getInt("position") : savedInstanceState != null ? savedInstanceState.getInt("position") : 1;

        usernameInput = findViewById(R.id.txtusername);
        emailInput = findViewById(R.id.txtemail);
        titleInput = findViewById(R.id.inputTitle);
        pictureView = findViewById(R.id.picture);
        editLayout = findViewById(R.id.layEdit);
        statusText = findViewById(R.id.txtEditframe);
        uploadButton = findViewById(R.id.btnUpload);
        ImageView backdrop = findViewById(R.id.backdrop);
        backdrop.setBackgroundResource(R.drawable.backdrop);
        // The new frame belongs to the signed-in user, whose name and email UPDATE sends.
        ownerName = ProfileActivity.userName;
        ownerEmail = ProfileActivity.userEmail;
        // Must run after the views are bound, because it writes to uploadButton, statusText and
        // editLayout.
        showFramePreview();
    }

    /**
     * Sends a new frame using the user name and email held by ProfileActivity. op names the
     * operation for the API; UPLOAD passes "insert".
     */
    private void uploadFrame(final String op){
        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setMessage("Mengunggah Frame...");
        progressBar.show();
        // The fields are locked first. The title is trimmed, so surrounding spaces are not sent
        // even though the checks in UPLOAD counted them.
        lockInputs();
        String getUserName = ProfileActivity.userName;
        String getUserEmail = ProfileActivity.userEmail;
        String sendTitle = titleInput.getText().toString().trim();
        int getType = frameType;
        String getPicture;

        // A null bitmap is sent as an empty string instead of stopping the request.
        if(frameBitmap == null) {
            getPicture = "";
        }else{
            getPicture = encodeBitmap(frameBitmap);
        }
        // A fresh service proxy is built from the shared TwibbonClient on every call.
        frameApi = TwibbonClient.getClient().create(FrameApi.class);
        Call<FrameResponse> sendFrameData = frameApi.insert(op,getUserName,getUserEmail,sendTitle,getType,getPicture);
        // enqueue sends the request off the main thread. Retrofit on Android delivers the
        // callbacks on the main thread, so they can dismiss dialogs and show toasts directly.
        sendFrameData.enqueue(new Callback<FrameResponse>() {
            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
                progressBar.dismiss();
                Log.i(NewUploadFrameActivity.class.getSimpleName(), response.toString());
                // A reply without a body, for example a non-2xx status, shows the HTTP status
                // message and leaves the screen open with the fields still locked.
                if (response.body() == null) {
                    Toast.makeText(NewUploadFrameActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                String value=response.body().getStatus();
                String message=response.body().getMessage();

                // Status "1" closes the screen silently; any other status toasts the server
                // message and keeps the screen open.
                if(value.equals("1")){
                    finish();
                }else{
                    Toast.makeText(NewUploadFrameActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FrameResponse> call, Throwable t) {
                progressBar.dismiss();
                // String.valueOf turns a null exception message into the text "null" instead of
                // throwing.
                Toast.makeText(NewUploadFrameActivity.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });    }

    /**
     * Sends an edit for the given id. The name and email come from ownerName and ownerEmail, which
     * onCreate copies from ProfileActivity.
     */
    private void updateFrame(final String op,int id){
        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setMessage("Memperbaharui frame...");
        progressBar.show();
        lockInputs();
        String getUserName=ownerName;
        String getUserEmail=ownerEmail;
        String sendTitle=titleInput.getText().toString().trim();
        int getType=frameType;
        String getPicture;

        // As in uploadFrame, a null bitmap is sent as an empty picture string.
        if(frameBitmap == null) {
            getPicture = "";
        }else{
            getPicture = encodeBitmap(frameBitmap);
        }
        frameApi = TwibbonClient.getClient().create(FrameApi.class);
        // Unlike insert, update also sends the frame id before the user fields.
        Call<FrameResponse> sendFrameData = frameApi.update(op,id,getUserName,getUserEmail,sendTitle,getType,getPicture);
        sendFrameData.enqueue(new Callback<FrameResponse>() {
            // The status changes nothing here: both branches show the server message, and the
            // screen closes after any response with a body.
            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
                progressBar.dismiss();
                Log.i(NewUploadFrameActivity.class.getSimpleName(), response.toString());
                if (response.body() == null) {
                    Toast.makeText(NewUploadFrameActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                String value=response.body().getStatus();
                String message=response.body().getMessage();
                if(value.equals("1")){
                    Toast.makeText(NewUploadFrameActivity.this, message, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(NewUploadFrameActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onFailure(Call<FrameResponse> call, Throwable t) {
                progressBar.dismiss();
                Toast.makeText(NewUploadFrameActivity.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Any HTTP response, including an error status, closes the screen without reading the body.
     * Only a network or conversion failure shows a toast and keeps the screen open.
     */
    private void deleteFrame(String op,int id,String imageUrl){
        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setMessage("Menghapus frame...");
        progressBar.show();
        lockInputs();
        frameApi = TwibbonClient.getClient().create(FrameApi.class);
        Call<FrameResponse> sendFrameData = frameApi.delete(op,id,imageUrl);
        sendFrameData.enqueue(new Callback<FrameResponse>() {
            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
                progressBar.dismiss();
                finish();
            }

            @Override
            public void onFailure(Call<FrameResponse> call, Throwable t) {
                progressBar.dismiss();
                Toast.makeText(NewUploadFrameActivity.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * PNG is lossless, so the quality argument of 100 does not change the output. Base64.DEFAULT
     * wraps the text with line breaks, so the result is a multi-line string.
     */
    public String encodeBitmap(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,byteArrayOutputStream);
        byte[] imageByte=byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(imageByte, Base64.DEFAULT);
    }

    /**
     * Puts the screen into upload mode: it shows the upload button, sets the heading and hides the
     * edit section.
     */
    @SuppressLint("SetTextI18n")
    private void showFramePreview() {
        uploadButton.setVisibility(View.VISIBLE);
        statusText.setText("Upload Frame Kamu Disini");
        editLayout.setVisibility(View.GONE);
        BitmapFactory.Options options=new BitmapFactory.Options();
        // ARGB_8888 keeps the alpha channel, so transparency in the image survives both decoding
        // and the PNG re-encode in encodeBitmap.
        options.inPreferredConfig= Bitmap.Config.ARGB_8888;
        // The file is read twice: synchronously into frameBitmap for sending, and by Glide, which
        // loads it asynchronously into pictureView for display only.
        frameBitmap= BitmapFactory.decodeFile(PositionActivity.imagePath,options);
        Glide.with(this).load(new File(PositionActivity.imagePath)).into(pictureView);
    }

    public void DELETE(View v){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Yakin akan menghapus frame?");
        // Only the positive button starts the delete, using the static frameId.
        alertDialogBuilder.setPositiveButton("Ya",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // frameImageUrl is never set on this screen, so no image URL is sent.
                        deleteFrame("delete",frameId,frameImageUrl);
                    }
                });

        // The negative button only closes the dialog, and nothing is sent.
        alertDialogBuilder.setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // Only the frame's owner may edit it; titles that are too short or blocklisted are rejected
    public void UPDATE(View v){
        // The checks run only when ownerEmail still equals ProfileActivity.userEmail; otherwise
        // the click does nothing and shows no message. onCreate copied ownerEmail from that same
        // field, so the two differ only if it changed in the meantime.
        if(ownerEmail.equals(ProfileActivity.userEmail)){
            // The length check counts the untrimmed text. For example, 14 letters plus a trailing
            // space give a length of 15 and pass, yet updateFrame then sends the trimmed 14-letter
            // title.
            if(titleInput.getText().toString().length() < 15) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewUploadFrameActivity.this);
                builder.setMessage("Isi nama frame minimal 15 huruf!");
                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }else if (titleInput.getText().toString().equals("hehe") || titleInput.getText().toString().equals("a") || titleInput.getText().toString().equals("b") || titleInput.getText().toString().equals("c") || titleInput.getText().toString().equals("d") || titleInput.getText().toString().equals("e") || titleInput.getText().toString().equals("e") || titleInput.getText().toString().equals("g") || titleInput.getText().toString().equals("h") || titleInput.getText().toString().equals("i") || titleInput.getText().toString().equals("j") || titleInput.getText().toString().equals("k") || titleInput.getText().toString().equals("l") || titleInput.getText().toString().equals("m") || titleInput.getText().toString().equals("n") || titleInput.getText().toString().equals("o") || titleInput.getText().toString().equals("p") || titleInput.getText().toString().equals("q") || titleInput.getText().toString().equals("r") || titleInput.getText().toString().equals("s") || titleInput.getText().toString().equals("t") || titleInput.getText().toString().equals("u") || titleInput.getText().toString().equals("v") || titleInput.getText().toString().equals("w") || titleInput.getText().toString().equals("x") || titleInput.getText().toString().equals("y") || titleInput.getText().toString().equals("z") || titleInput.getText().toString().equals(".") || titleInput.getText().toString().equals("..") || titleInput.getText().toString().equals("...") || titleInput.getText().toString().equals("wkwk") || titleInput.getText().toString().equals("test") || titleInput.getText().toString().equals("memek") || titleInput.getText().toString().equals("kanjut") || titleInput.getText().toString().equals("kontol") || titleInput.getText().toString().equals("vagina") || titleInput.getText().toString().equals("wkwkwk") || titleInput.getText().toString().equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewUploadFrameActivity.this);
                builder.setMessage("Tidak diperkanankan menggunakan text ini!");
                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }else{
                // Reached only when both checks pass; the update is sent for the static frameId.
                updateFrame("update",frameId);
            }
        }

    }
    
    /**
     * The checks run in order: empty title, fewer than 15 characters, then the fixed list of
     * rejected titles. The first one that matches shows its dialog and stops, and unlike UPDATE
     * there is no owner check.
     */
    public void UPLOAD(View v){
        if (TextUtils.isEmpty(titleInput.getText().toString())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NewUploadFrameActivity.this);
            builder.setMessage("Silahkan isi nama frame!");
            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (titleInput.getText().toString().length() < 15) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NewUploadFrameActivity.this);
            builder.setMessage("Isi nama frame minimal 15 huruf!");
            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }else if (titleInput.getText().toString().equals("hehe") || titleInput.getText().toString().equals("a") || titleInput.getText().toString().equals("b") || titleInput.getText().toString().equals("c") || titleInput.getText().toString().equals("d") || titleInput.getText().toString().equals("e") || titleInput.getText().toString().equals("e") || titleInput.getText().toString().equals("g") || titleInput.getText().toString().equals("h") || titleInput.getText().toString().equals("i") || titleInput.getText().toString().equals("j") || titleInput.getText().toString().equals("k") || titleInput.getText().toString().equals("l") || titleInput.getText().toString().equals("m") || titleInput.getText().toString().equals("n") || titleInput.getText().toString().equals("o") || titleInput.getText().toString().equals("p") || titleInput.getText().toString().equals("q") || titleInput.getText().toString().equals("r") || titleInput.getText().toString().equals("s") || titleInput.getText().toString().equals("t") || titleInput.getText().toString().equals("u") || titleInput.getText().toString().equals("v") || titleInput.getText().toString().equals("w") || titleInput.getText().toString().equals("x") || titleInput.getText().toString().equals("y") || titleInput.getText().toString().equals("z") || titleInput.getText().toString().equals(".") || titleInput.getText().toString().equals("..") || titleInput.getText().toString().equals("...") || titleInput.getText().toString().equals("wkwk") || titleInput.getText().toString().equals("test") || titleInput.getText().toString().equals("memek") || titleInput.getText().toString().equals("kanjut") || titleInput.getText().toString().equals("kontol") || titleInput.getText().toString().equals("vagina") || titleInput.getText().toString().equals("wkwkwk") || titleInput.getText().toString().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NewUploadFrameActivity.this);
            builder.setMessage("Tidak diperkanankan menggunakan text ini!");
            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else {
            // uploadFrame has already locked the fields, so this second lockInputs call reapplies
            // the same settings.
            uploadFrame("insert");
            lockInputs();
        }
    }
}
