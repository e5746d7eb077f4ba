/*
 * Collects a free-text request on a form screen and stores it in Firebase Realtime Database.
 * onCreate sets up a toolbar whose back arrow closes the screen, then puts a click listener on the
 * submit card that checks the field's text. Empty text or one fixed literal only shows a prompt
 * toast, and the text that a send writes back into the field gets its own toast. Any other text
 * locks the form, waits about three seconds, stores the text under a randomly numbered key and
 * closes the screen.
 */
package com.solravex.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.aliendroid.twibbonmaker.R;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Random;

public class MoreActivity extends AppCompatActivity {

    EditText messageInput;
    CardView submitCard;
    /**
     * Holds the text read on the last tap; it is used only to pick the switch case.
     */
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_request);

        //  Configure the app bar with toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitle("Pesan Frame Ucapan");

        messageInput = findViewById(R.id.txtReq);

        submitCard = (CardView) findViewById(R.id.cdSubmit);
        submitCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                message = messageInput.getText().toString();
                // A String switch compares with equals, so only exact, case-sensitive matches
                // reach the first cases; whitespace such as " " falls through to default and is
                // sent.
                switch (message) {
                    case "":
                    case "contoh : pesan frame kemerdekaan, tambah fitur edit photo dll":
                        Toast.makeText(MoreActivity.this, "Input saran untuk kami", Toast.LENGTH_SHORT).show();
                        break;
                    // Matches the literal that onFinish writes into the field after a send, so
                    // that text is never stored as a request.
                    case "Terimakasih telah memberikan kami masukan":
                        Toast.makeText(MoreActivity.this, "Terimakasih telah memberikan kami masukan", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // Disabling the field and the card blocks further edits and taps during
                        // the wait, so one tap starts one timer and one write.
                        messageInput.setEnabled(false);
                        submitCard.setEnabled(false);

                        Toast.makeText(MoreActivity.this, "Masukan anda telah terkirim", Toast.LENGTH_SHORT).show();
                        Random r = new Random();
                        // nextInt(1000000) returns 0 to 999999, so the database key is "Request"
                        // followed by that number, for example Request48213.
                        int randomId = r.nextInt(1000000);
                        // CountDownTimer(3000, 1000) calls onFinish about three seconds after
                        // start; onTick is empty, so the one-second ticks do nothing.
                        new CountDownTimer(3000, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                // The text is read again from the field rather than from message;
                                // the field is disabled, so it still holds the text that was
                                // checked.
                                FirebaseDatabase.getInstance().getReference("Request" + randomId).setValue(messageInput.getText().toString());

                                messageInput.setText("Terimakasih telah memberikan kami masukan");
                                finish();
                            }
                        }.start();
                        break;
                }
            }
        });
    }

    /**
     * Overload with a View parameter, the signature android:onClick expects, that only closes the
     * activity.
     */
    public void finish(View v) {
        this.finish();
    }

}
