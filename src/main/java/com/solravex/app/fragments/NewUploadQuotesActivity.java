/*
 * Same flow as the frame screen but for quotes, posted through a QuoteService built from
 * QuotesClient. onCreate binds the views, takes the user's name and email from ProfileActivity2
 * and decodes the image at PositionActivity.imagePath into quoteBitmap without showing it in any
 * view. The UPLOAD, UPDATE and DELETE click handlers check the text or ask for confirmation, then
 * call uploadQuote, updateQuote or deleteQuote. Each request shows a progress dialog, locks the
 * text fields and, on a reply, closes the screen or toasts the server message. The id and type are
 * read from the public static fields quoteId and quoteType.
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
import com.solravex.app.activity.PositionActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.io.ByteArrayOutputStream;

import api.ApiResponse;
import api.QuoteService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewUploadQuotesActivity extends AppCompatActivity {

    private EditText usernameInput, emailInput;
    /**
     * quoteImageUrl is only read by DELETE; ownerName and ownerEmail are set once in onCreate and
     * used by updateQuote.
     */
    private String quoteImageUrl, ownerName, ownerEmail;
    TextInputEditText titleInput;
    private ImageView pictureView;
    /**
     * Stays null if the image file cannot be decoded; the insert and update requests then send an
     * empty picture string.
     */
    private Bitmap quoteBitmap;
    LinearLayout editLayout;
    TextView statusText;
    private MaterialButton uploadButton;
    /**
     * Public and static, so the value is shared across instances and can be set from any class;
     * both insert and update send it.
     */
    public static int quoteType;
    /**
     * Used as the id by UPDATE and DELETE; it is 0 until some other code assigns it.
     */
    public static int quoteId;
    private QuoteService quoteApi;
    /**
     * Restored from the intent extras or saved state in onCreate and saved again in
     * onSaveInstanceState; nothing else here reads it.
     */
    int position = 0;
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", this.position);
    }

    /**
     * Turns off focus on the three text fields during a request; nothing here re-enables them, so
     * they stay locked after a failure too.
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
        setContentView(R.layout.activity_editor_quotes);

        Bundle extras = getIntent().getExtras();
        // Extras win over saved state, and with neither the value is 1. Extras without the key
        // give 0 from getInt.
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
        // The quote belongs to the signed-in user, whose name and email UPDATE sends.
        ownerName = ProfileActivity2.userName;
        ownerEmail = ProfileActivity2.userEmail;
        // Must follow the findViewById calls, since it changes uploadButton, statusText and
        // editLayout.
        showQuotePreview();
    }

    private void uploadQuote(final String op){
        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setMessage("Mengunggah Quotes...");
        progressBar.show();
        // The fields are locked before sending. The text is trimmed, so a quote of only spaces
        // goes out as an empty string.
        lockInputs();
        String getUserName = ProfileActivity2.userName;
        String getUserEmail = ProfileActivity2.userEmail;
        String sendTitle = titleInput.getText().toString().trim();
        int getType = quoteType;
        String getPicture;

        if(quoteBitmap == null) {
            getPicture = "";
        }else{
            getPicture = encodeBitmap(quoteBitmap);
        }
        quoteApi = QuotesClient.getClient().create(QuoteService.class);
        // insert takes no id; the server receives the user fields, the text, the type and the
        // Base64 image.
        Call<ApiResponse> sendQuoteData = quoteApi.insert(op,getUserName,getUserEmail,sendTitle,getType,getPicture);
        sendQuoteData.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                progressBar.dismiss();
                Log.i(NewUploadQuotesActivity.class.getSimpleName(), response.toString());
                // A reply without a body, such as a non-2xx status, toasts the HTTP status message
                // and keeps the screen open.
                if (response.body() == null) {
                    Toast.makeText(NewUploadQuotesActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                String value=response.body().getStatus();
                String message=response.body().getMessage();

                // Only status "1" closes the screen; any other status toasts the server's message.
                if(value.equals("1")){
                    finish();
                }else{
                    Toast.makeText(NewUploadQuotesActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                progressBar.dismiss();
                // A null exception message is shown as the text "null" rather than causing an
                // exception.
                Toast.makeText(NewUploadQuotesActivity.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });    }

    /**
     * Name and email come from ownerName and ownerEmail, which onCreate copies from ProfileActivity2.
     */
    private void updateQuote(final String op,int id){
        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setMessage("Memperbaharui Quotes...");
        progressBar.show();
        lockInputs();
        String getUserName=ownerName;
        String getUserEmail=ownerEmail;
        String sendTitle=titleInput.getText().toString().trim();
        int getType=quoteType;
        String getPicture;

        if(quoteBitmap == null) {
            getPicture = "";
        }else{
            getPicture = encodeBitmap(quoteBitmap);
        }
        quoteApi = QuotesClient.getClient().create(QuoteService.class);
        // Same fields as insert, with the quote id added after the operation name.
        Call<ApiResponse> sendQuoteData = quoteApi.update(op,id,getUserName,getUserEmail,sendTitle,getType,getPicture);
        sendQuoteData.enqueue(new Callback<ApiResponse>() {
            // Both branches show the same message, and the screen closes after any response with a
            // body.
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                progressBar.dismiss();
                Log.i(NewUploadQuotesActivity.class.getSimpleName(), response.toString());
                if (response.body() == null) {
                    Toast.makeText(NewUploadQuotesActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                String value=response.body().getStatus();
                String message=response.body().getMessage();
                if(value.equals("1")){
                    Toast.makeText(NewUploadQuotesActivity.this, message, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(NewUploadQuotesActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                progressBar.dismiss();
                Toast.makeText(NewUploadQuotesActivity.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Any HTTP response closes the screen without reading its body; only a network or conversion
     * failure keeps it open with a toast.
     */
    private void deleteQuote(String op,int id,String imageUrl){
        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setMessage("Menghapus frame...");
        progressBar.show();
        lockInputs();
        quoteApi = QuotesClient.getClient().create(QuoteService.class);
        Call<ApiResponse> sendQuoteData = quoteApi.delete(op,id,imageUrl);
        sendQuoteData.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                progressBar.dismiss();
                finish();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                progressBar.dismiss();
                Toast.makeText(NewUploadQuotesActivity.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * PNG ignores the quality argument, and Base64.DEFAULT inserts line breaks into the encoded
     * text.
     */
    public String encodeBitmap(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,byteArrayOutputStream);
        byte[] imageByte=byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(imageByte, Base64.DEFAULT);
    }

    /**
     * Switches the layout to upload mode and decodes the image with alpha kept through ARGB_8888.
     */
    @SuppressLint("SetTextI18n")
    private void showQuotePreview() {
        uploadButton.setVisibility(View.VISIBLE);
        statusText.setText("Upload Quotes Kamu Disini");
        editLayout.setVisibility(View.GONE);
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inPreferredConfig= Bitmap.Config.ARGB_8888;
        // Unlike the frame screen, the decoded image is not loaded into pictureView here.
        quoteBitmap= BitmapFactory.decodeFile(PositionActivity.imagePath,options);
    }

    public void DELETE(View v){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Yakin akan menghapus Quotes?");
        // Only the positive button sends the delete, using the static quoteId.
        alertDialogBuilder.setPositiveButton("Ya",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // quoteImageUrl is never set on this screen, so no image URL is sent.
                        deleteQuote("delete",quoteId,quoteImageUrl);
                    }
                });

        alertDialogBuilder.setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void UPDATE(View v){
        // A length under 1 means an empty field. Text of only spaces passes: for example "  " has
        // a length of 2 and is accepted, then updateQuote sends it trimmed to "". There is no
        // owner check here, unlike the frame screen.
        if(titleInput.getText().toString().length() < 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NewUploadQuotesActivity.this);
            builder.setMessage("Isi tulisan/kutipan minimal 1 huruf!");
            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }else{
            // Sends the update for the static quoteId once the text is non-empty.
            updateQuote("update",quoteId);
        }

    }
    
    /**
     * An empty field shows the first dialog. Any non-empty text, even spaces only, reaches
     * uploadQuote.
     */
    public void UPLOAD(View v){
        if (TextUtils.isEmpty(titleInput.getText().toString())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NewUploadQuotesActivity.this);
            builder.setMessage("Silahkan isi Quotes!");
            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if(titleInput.getText().toString().length() < 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NewUploadQuotesActivity.this);
            builder.setMessage("Isi tulisan/kutipan minimal 1 huruf!");
            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }else {
            uploadQuote("insert");
            // uploadQuote already called lockInputs, so this call repeats the same settings.
            lockInputs();
        }
    }
}
