/*
 * Shows one quote from QuoteAdapter.filteredQuotes for editing and sends an update or delete
 * request for it. onCreate picks the quote by position and copies its fields into this activity.
 * showQuote then fills the form in edit mode. UPDATE and DELETE take a View, as click handlers do.
 * Each locks the inputs, shows a progress dialog and sends its request asynchronously, closing the
 * activity once the server answers. On update, only the text field's current content is new. The
 * owner name, email and category are sent back exactly as they were read in onCreate.
 */
package com.solravex.app.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import adapter.QuoteAdapter;
import api.ApiResponse;
import api.QuoteService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits or deletes the quote at "position" in QuoteAdapter.filteredQuotes, the quotes twin of
 * UploadFrameActivity, with the quote rules of NewUploadQuotesActivity (at least one letter).
 */
public class UploadQuotesActivity extends AppCompatActivity {

    private EditText usernameInput, emailInput;
    private ImageView pictureView;
    TextInputEditText titleInput;
    LinearLayout editLayout;
    TextView statusText;
    private MaterialButton uploadButton;
    /**
     * Static, so the value is shared by every instance of this class and keeps the last loaded
     * quote's id after the activity ends.
     */
    public static int quoteId;
    /**
     * The quote's category id, read in onCreate and sent back unchanged on update; static like
     * quoteId.
     */
    public static int quoteType;
    private String ownerName;
    private String ownerEmail;
    private String quoteText;
    private String quoteImageUrl;
    private QuoteService quoteApi;
    /**
     * The index into QuoteAdapter.filteredQuotes; onSaveInstanceState stores it under "position".
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_quotes);

        Bundle extras = getIntent().getExtras();
        // Intent extras take priority over saved state, and with neither the index is 1. If the
        // extras exist but lack the "position" key, getInt returns 0.
        position = extras != null ? extras.getInt("position") : savedInstanceState != null ? savedInstanceState.getInt("position") : 1;

        usernameInput = findViewById(R.id.txtusername);
        emailInput = findViewById(R.id.txtemail);
        titleInput = findViewById(R.id.inputTitle);
        pictureView = findViewById(R.id.picture);
        editLayout = findViewById(R.id.layEdit);
        statusText = findViewById(R.id.txtEditframe);
        uploadButton = findViewById(R.id.btnUpload);

        // Reads the static list as it is at creation time. If that list has changed since the
        // position was chosen, this loads whatever quote now sits at that index.
        ApiResponse quote = QuoteAdapter.filteredQuotes.get(position);
        quoteId = quote.getId();
        ownerName = quote.getAuthor();
        ownerEmail = quote.getEmail();
        quoteText = quote.getText();
        quoteImageUrl = quote.getImageUrl();
        quoteType = quote.getCategoryId();

        ImageView backdrop = findViewById(R.id.backdrop);
        backdrop.setBackgroundResource(R.drawable.backdrop);
        showQuote();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    @SuppressLint("SetTextI18n")
    private void showQuote() {
        // Shows the edit controls and hides the upload button, so this screen only offers update
        // and delete.
        editLayout.setVisibility(View.VISIBLE);
        uploadButton.setVisibility(View.GONE);
        statusText.setText("Edit Quotes");
        usernameInput.setText(ownerName);
        emailInput.setText(ownerEmail);
        titleInput.setText(quoteText);
        // Glide loads the image asynchronously into the picture view, tied to this activity's
        // lifecycle.
        Glide.with(this).load(quoteImageUrl).into(pictureView);
    }

    @SuppressLint("RestrictedApi")
    void lockInputs() {
        usernameInput.setFocusableInTouchMode(false);
        emailInput.setFocusableInTouchMode(false);
        titleInput.setFocusableInTouchMode(false);
        usernameInput.setFocusable(false);
        emailInput.setFocusable(false);
        titleInput.setFocusable(false);
    }

    public void UPDATE(View v) {
        // A trimmed length below 1 means the text is empty or only whitespace. An alert is shown
        // and nothing is sent.
        if (titleInput.getText().toString().trim().length() < 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Isi tulisan/kutipan minimal 1 huruf!");
            builder.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
            builder.show();
            return;
        }
        // The dialog is local to this call and is dismissed in both callbacks.
        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setMessage("Memperbaharui Quotes...");
        progressBar.show();
        lockInputs();
        quoteApi = QuotesClient.getClient().create(QuoteService.class);
        // Sends the "update" action with the quote id, the original owner name and email, the
        // trimmed new text and the original category id.
        quoteApi.update("update", quoteId, ownerName, ownerEmail, titleInput.getText().toString().trim(), quoteType, "")
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        progressBar.dismiss();
                        Log.i(UploadQuotesActivity.class.getSimpleName(), response.toString());
                        // A null body, such as from an HTTP error status, shows the response's
                        // status message and keeps the activity open.
                        if (response.body() == null) {
                            Toast.makeText(UploadQuotesActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On success, the server's own message is shown and the activity closes.
                        Toast.makeText(UploadQuotesActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        progressBar.dismiss();
                        Toast.makeText(UploadQuotesActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void DELETE(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Yakin akan menghapus Quotes?");
        // The request is built inside the positive button's callback, so nothing is sent until the
        // user confirms; the negative button only closes the dialog.
        builder.setPositiveButton("Ya", (DialogInterface dialog, int which) -> {
            dialog.dismiss();
            final ProgressDialog progressBar = new ProgressDialog(this);
            progressBar.setMessage("Menghapus Quotes...");
            progressBar.show();
            lockInputs();
            quoteApi = QuotesClient.getClient().create(QuoteService.class);
            // Sends the "delete" action with the quote id and the image URL read in onCreate.
            quoteApi.delete("delete", quoteId, quoteImageUrl).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // Any response, including an error status, dismisses the dialog and closes the
                    // activity without reading the body. Only onFailure keeps the screen open,
                    // showing the error in a toast.
                    progressBar.dismiss();
                    finish();
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    progressBar.dismiss();
                    Toast.makeText(UploadQuotesActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });
        builder.setNegativeButton("Tidak", (dialog, which) -> dialog.dismiss());
        builder.show();
    }
}
