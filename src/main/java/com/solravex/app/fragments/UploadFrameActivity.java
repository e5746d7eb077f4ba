/*
 * Shows one frame taken from UploadFrameAdapter.filteredFrames, picked by an index from the
 * launching intent or saved state, and lets the user upload it as a new frame, edit its title or
 * delete it on the server. onCreate copies the chosen frame's fields into this activity. loadFrame
 * then picks create mode when the frame id is 0, with the image read from
 * PositionActivity.imagePath, and edit mode otherwise, with the image loaded from the frame's URL.
 * The UPLOAD, UPDATE and DELETE click handlers validate or confirm, then call submit, update or
 * requestDelete. Each of those shows a progress dialog, locks the inputs and sends an asynchronous
 * Retrofit request through FrameApi. frameId and frameCategory are static, so their values are
 * shared beyond this instance and outlive it.
 */
package com.solravex.app.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.RequestBuilder;
import com.solravex.app.activity.PositionActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import adapter.UploadFrameAdapter;

import api.FrameApi;
import api.FrameResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class UploadFrameActivity extends AppCompatActivity {

    private MaterialButton uploadButton;
    private EditText usernameInput;
    private EditText emailInput;
    private ImageView pictureView;
    /**
     * Set in onCreate from the selected frame. A value of 0 makes loadFrame and UPLOAD take the
     * create path, and any other value takes the edit path.
     */
    public static int frameId;
    private String ownerName;
    /**
     * Owner email of the selected frame. UPDATE and the edit branch of UPLOAD compare it with
     * ProfileActivity.userEmail before sending, and update sends it as the frame's email.
     */
    private String ownerEmail;
    private String frameName;
    /**
     * Loaded into the preview in edit mode and passed to requestDelete as part of the delete
     * request.
     */
    private String frameImageUrl;

    TextInputEditText titleInput;
    /**
     * Copied from the selected frame and sent unchanged as the category in both insert and update
     * requests.
     */
    public static int frameCategory;
    private FrameApi frameApi;
    LinearLayout editLayout;
    TextView editFrameText;
    /**
     * Index into UploadFrameAdapter.filteredFrames. It is read from intent extras, else from saved
     * state, else it defaults to 1.
     */
    int position = 0;

    /**
     * Click handler that asks for confirmation first. Only the positive button calls requestDelete
     * with the current frameId and image URL; the negative button just closes the dialog.
     */
    public void DELETE (View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(UploadFrameActivity.this);
        builder.setMessage("Yakin akan menghapus frame?");
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestDelete("delete",frameId,frameImageUrl);
            }
        });
        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_frame);
        Bundle extras = getIntent().getExtras();

        // Intent extras take precedence over saved state. If extras exist but lack the "position"
        // key, getInt returns 0, so the first frame in the list is shown.
        if (extras != null) {

            position = extras.getInt("position");

        } else if (savedInstanceState != null) {

            position = savedInstanceState.getInt("position");

        }
        else {
            position = 1;
        }

        usernameInput = findViewById(R.id.txtusername);
        emailInput = findViewById(R.id.txtemail);
        titleInput = findViewById(R.id.inputTitle);
        pictureView = findViewById(R.id.picture);
        editLayout = findViewById(R.id.layEdit);
        editFrameText = findViewById(R.id.txtEditframe);
        uploadButton = findViewById(R.id.btnUpload);
        // Reads the entry at position six times. The list must already hold an entry at that
        // index, or get throws here before any field is filled.
        frameId = UploadFrameAdapter.filteredFrames.get(position).getId();
        ownerName =  UploadFrameAdapter.filteredFrames.get(position).getOwnerName();
        ownerEmail = UploadFrameAdapter.filteredFrames.get(position).getOwnerEmail();
        frameName = UploadFrameAdapter.filteredFrames.get(position).getTitle();
        frameImageUrl = UploadFrameAdapter.filteredFrames.get(position).getImageUrl();
        frameCategory =  UploadFrameAdapter.filteredFrames.get(position).getCategory();

        ImageView backdropView = findViewById(R.id.backdrop);
        backdropView.setBackgroundResource(R.drawable.backdrop);
        // Must run after the fields above are set, because loadFrame branches on frameId and uses
        // frameName, frameImageUrl and the views found above.
        loadFrame();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the index so a recreated activity can reopen the same frame. onCreate reads it
        // back only when the intent carries no extras.
        savedInstanceState.putInt("position",position);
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
    @SuppressLint("RestrictedApi")
    private void enableEditing() {
        usernameInput.setFocusableInTouchMode(true);
        emailInput.setFocusableInTouchMode(true);
        titleInput.setFocusableInTouchMode(true);
    }

    /**
     * Filled from PositionActivity.imagePath only in create mode. It stays null in edit mode,
     * which makes submit and update send an empty image string.
     */
    private Bitmap bitmap;

    /**
     * Edit-mode click handler that does nothing unless the frame's owner email equals
     * ProfileActivity.userEmail. Checks run in order: under 15 characters shows a warning, then an
     * exact match against a fixed list of rejected titles shows a refusal, and otherwise update is
     * sent. Length counts the untrimmed text but update sends the trimmed title. For example, 14
     * letters plus a trailing space gives length 15 and passes, yet only the 14 letters are sent.
     */
    public void UPDATE(View view){
        if (ownerEmail.equals(ProfileActivity.userEmail)){
                 if (titleInput.getText().toString().length()<15) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UploadFrameActivity.this);
                    builder.setMessage("Isi nama frame minimal 15 huruf!");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();}
                 else if (titleInput.getText().toString().equals("hehe") || titleInput.getText().toString().equals("a") || titleInput.getText().toString().equals("b") || titleInput.getText().toString().equals("c") || titleInput.getText().toString().equals("d") || titleInput.getText().toString().equals("e") || titleInput.getText().toString().equals("e") || titleInput.getText().toString().equals("g") || titleInput.getText().toString().equals("h") || titleInput.getText().toString().equals("i") || titleInput.getText().toString().equals("j") || titleInput.getText().toString().equals("k") || titleInput.getText().toString().equals("l") || titleInput.getText().toString().equals("m")  || titleInput.getText().toString().equals("n") || titleInput.getText().toString().equals("o") || titleInput.getText().toString().equals("p") || titleInput.getText().toString().equals("q") || titleInput.getText().toString().equals("r") || titleInput.getText().toString().equals("s") || titleInput.getText().toString().equals("t") || titleInput.getText().toString().equals("u") || titleInput.getText().toString().equals("v") || titleInput.getText().toString().equals("w") || titleInput.getText().toString().equals("x") || titleInput.getText().toString().equals("y") || titleInput.getText().toString().equals("z") || titleInput.getText().toString().equals(".") || titleInput.getText().toString().equals("..") || titleInput.getText().toString().equals("...") || titleInput.getText().toString().equals("wkwk") || titleInput.getText().toString().equals("test") || titleInput.getText().toString().equals("memek") || titleInput.getText().toString().equals("kanjut") || titleInput.getText().toString().equals("kontol") || titleInput.getText().toString().equals("vagina") || titleInput.getText().toString().equals("wkwkwk") || titleInput.getText().toString().equals("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(UploadFrameActivity.this);
                    builder.setMessage("Tidak diperkanankan menggunakan text ini!");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                 else {
                    update("update",frameId);}
        }
    }

    @SuppressLint("SetTextI18n")
    private void loadFrame() {
        RequestBuilder<Drawable> requestBuilder;
        if (frameId != 0) {
            //show frameName in edit mode
            editLayout.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.GONE);
            enableEditing();
            editFrameText.setText("Edit " + frameName);
            titleInput.setText(frameName);
            requestBuilder = Glide.with(this).load(frameImageUrl);
        } else {
            //create mode
            uploadButton.setVisibility(View.VISIBLE);
            editFrameText.setText("Upload Frame Kamu Disini");
            editLayout.setVisibility(View.GONE);
            // get image from path
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps full colour and alpha, and the lossless PNG step in encodeBitmap
            // carries both into the upload.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // decodeFile returns null when the file cannot be decoded, and submit then sends an
            // empty image string.
            bitmap = BitmapFactory.decodeFile(PositionActivity.imagePath, options);
            requestBuilder = Glide.with(this).load(new File(PositionActivity.imagePath));
        }
        requestBuilder.into(pictureView);

    }

    /**
     * Click handler for both modes. With frameId 0 it rejects an empty title, a title under 15
     * characters and listed titles, then sends an insert. Otherwise it runs the same length and
     * list checks as UPDATE, and the ownership test comes only after validation.
     */
    public void UPLOAD(View v) {
        if (frameId == 0) {
            // Checked first so an empty title gets its own message instead of the length warning
            // below.
            if (TextUtils.isEmpty(titleInput.getText().toString())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UploadFrameActivity.this);
                builder.setMessage("Silahkan isi nama frame!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
            else if (titleInput.getText().toString().length()<15) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UploadFrameActivity.this);
                builder.setMessage("Isi nama frame minimal 15 huruf!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
            else if (titleInput.getText().toString().equals("hehe") || titleInput.getText().toString().equals("a") || titleInput.getText().toString().equals("b") || titleInput.getText().toString().equals("c") || titleInput.getText().toString().equals("d") || titleInput.getText().toString().equals("e") || titleInput.getText().toString().equals("e") || titleInput.getText().toString().equals("g") || titleInput.getText().toString().equals("h") || titleInput.getText().toString().equals("i") || titleInput.getText().toString().equals("j") || titleInput.getText().toString().equals("k") || titleInput.getText().toString().equals("l") || titleInput.getText().toString().equals("m")  || titleInput.getText().toString().equals("n") || titleInput.getText().toString().equals("o") || titleInput.getText().toString().equals("p") || titleInput.getText().toString().equals("q") || titleInput.getText().toString().equals("r") || titleInput.getText().toString().equals("s") || titleInput.getText().toString().equals("t") || titleInput.getText().toString().equals("u") || titleInput.getText().toString().equals("v") || titleInput.getText().toString().equals("w") || titleInput.getText().toString().equals("x") || titleInput.getText().toString().equals("y") || titleInput.getText().toString().equals("z") || titleInput.getText().toString().equals(".") || titleInput.getText().toString().equals("..") || titleInput.getText().toString().equals("...") || titleInput.getText().toString().equals("wkwk") || titleInput.getText().toString().equals("test") || titleInput.getText().toString().equals("memek") || titleInput.getText().toString().equals("kanjut") || titleInput.getText().toString().equals("kontol") || titleInput.getText().toString().equals("vagina") || titleInput.getText().toString().equals("wkwkwk") || titleInput.getText().toString().equals("")){
                AlertDialog.Builder builder = new AlertDialog.Builder(UploadFrameActivity.this);
                builder.setMessage("Tidak diperkanankan menggunakan text ini!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();}
            else {
                // The request is queued asynchronously, so disableEditing runs before any response
                // arrives.
                submit("insert");
                disableEditing();
            }
        }
        else {
            if (titleInput.getText().toString().length()<15) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UploadFrameActivity.this);
                builder.setMessage("Isi nama frame minimal 15 huruf!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();}
            else if (titleInput.getText().toString().equals("hehe") || titleInput.getText().toString().equals("a") || titleInput.getText().toString().equals("b") || titleInput.getText().toString().equals("c") || titleInput.getText().toString().equals("d") || titleInput.getText().toString().equals("e") || titleInput.getText().toString().equals("e") || titleInput.getText().toString().equals("g") || titleInput.getText().toString().equals("h") || titleInput.getText().toString().equals("i") || titleInput.getText().toString().equals("j") || titleInput.getText().toString().equals("k") || titleInput.getText().toString().equals("l") || titleInput.getText().toString().equals("m")  || titleInput.getText().toString().equals("n") || titleInput.getText().toString().equals("o") || titleInput.getText().toString().equals("p") || titleInput.getText().toString().equals("q") || titleInput.getText().toString().equals("r") || titleInput.getText().toString().equals("s") || titleInput.getText().toString().equals("t") || titleInput.getText().toString().equals("u") || titleInput.getText().toString().equals("v") || titleInput.getText().toString().equals("w") || titleInput.getText().toString().equals("x") || titleInput.getText().toString().equals("y") || titleInput.getText().toString().equals("z") || titleInput.getText().toString().equals(".") || titleInput.getText().toString().equals("..") || titleInput.getText().toString().equals("...") || titleInput.getText().toString().equals("wkwk") || titleInput.getText().toString().equals("test") || titleInput.getText().toString().equals("memek") || titleInput.getText().toString().equals("kanjut") || titleInput.getText().toString().equals("kontol") || titleInput.getText().toString().equals("vagina") || titleInput.getText().toString().equals("wkwkwk") || titleInput.getText().toString().equals("")){
                AlertDialog.Builder builder = new AlertDialog.Builder(UploadFrameActivity.this);
                builder.setMessage("Tidak diperkanankan menggunakan text ini!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();}
            else {
                // A non-owner who passes validation stops here with no message shown.
                if (!ownerEmail.equals(ProfileActivity.userEmail)) return;
                update("update", frameId);
            disableEditing();
            }
        }
    }

    /**
     * Sends an insert with the name and email from ProfileActivity, the trimmed title,
     * frameCategory and the encoded image. Either callback dismisses the progress dialog. A status
     * of "1" closes the activity. Any other status shows the server message and leaves the inputs
     * locked, since nothing here calls enableEditing.
     */
    private void submit(String op) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Mengunggah Frame...");
        progressDialog.show();
        disableEditing();

        String user = ProfileActivity.userName;
        String email = ProfileActivity.userEmail;
        String title = titleInput.getText().toString().trim();
        int category = frameCategory;
        String image =  (bitmap == null) ? "" : encodeBitmap(bitmap);

        // A new FrameApi proxy is created from the client's Retrofit instance on every call;
        // update and requestDelete do the same.
        frameApi = TwibbonClient.getClient().create(FrameApi.class);

        frameApi.insert(op,user,email,title,category,image).enqueue(new Callback<FrameResponse>() {
            // called with the server response
            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {

                progressDialog.dismiss();
                Log.i(UploadFrameActivity.class.getSimpleName(), response.toString());
                // Retrofit gives a null body for unsuccessful HTTP codes. In that case the HTTP
                // status message is shown and the body is never read.
                if (response.body() == null) {
                    Toast.makeText(UploadFrameActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }

                String value = response.body().getStatus();
                String message = response.body().getMessage();

                // Only the exact string "1" counts as success; any other value keeps the activity
                // open.
                if (value.equals("1")) {
                    finish();
                } else {
                    Toast.makeText(UploadFrameActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            // called when the request fails
            @Override
            public void onFailure(Call<FrameResponse> call, Throwable t) {
                progressDialog.dismiss();
                // String.valueOf turns a null exception message into the text "null", so makeText
                // always receives a string.
                Toast.makeText(UploadFrameActivity.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Compresses to PNG, where the quality value of 100 has no effect because PNG is lossless,
     * then Base64-encodes the bytes. Base64.DEFAULT wraps lines at 76 characters and ends with a
     * newline. For example, 3 input bytes become 4 characters followed by "\n".
     */
    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageByteArray = baos.toByteArray();
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
        }

    /**
     * Sends the edited title for frameId with the frame's stored owner name and email and the
     * unchanged category. In edit mode the image is an empty string because bitmap is null there.
     * Whatever status comes back, a non-null body leads to a toast of the server message and
     * finish(). A null body or a transport failure keeps the activity open with inputs locked.
     */
    private void update(String op, int frameId) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Memperbaharui frame...");
        progressDialog.show();
        disableEditing();
        String user = ownerName;
        String email = ownerEmail;
        String title = titleInput.getText().toString().trim();
        int category = frameCategory;
        String image =  (bitmap == null) ? "" : encodeBitmap(bitmap);
        frameApi = TwibbonClient.getClient().create(FrameApi.class);
        frameApi.update(op,frameId,user,email,title,category,image).enqueue(new Callback<FrameResponse>() {
            // called with the server response
            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
                progressDialog.dismiss();
                Log.i(UploadFrameActivity.class.getSimpleName(), response.toString());
                if (response.body() == null) {
                    Toast.makeText(UploadFrameActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                String value = response.body().getStatus();
                String message = response.body().getMessage();
                if (value.equals("1")) {
                }
                Toast.makeText(UploadFrameActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
            // called when the request fails
            @Override
            public void onFailure(Call<FrameResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(UploadFrameActivity.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The frameId and frameImageUrl parameters shadow the fields of the same names, and DELETE
     * passes the field values. Any HTTP response, including an error code, dismisses the dialog
     * and closes the activity without reading the body. Only a transport failure keeps the
     * activity open and shows the error text.
     */
    private void requestDelete(String op, int frameId, String frameImageUrl) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Menghapus frame...");
        progressDialog.show();
        disableEditing();
        frameApi = TwibbonClient.getClient().create(FrameApi.class);
        frameApi.delete(op,frameId,frameImageUrl).enqueue(new Callback<FrameResponse>() {
            // called with the server response
            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
                progressDialog.dismiss();
                finish();
            }
            // called when the request fails
            @Override
            public void onFailure(Call<FrameResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(UploadFrameActivity.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
