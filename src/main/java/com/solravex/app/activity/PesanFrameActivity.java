/*
 * Shows a request form and writes each accepted request to Firebase Realtime Database under a
 * random key. onCreate configures a toolbar whose back arrow closes the screen, then gives the
 * submit card a listener that reads the field. Empty text or one fixed literal gets a prompt
 * toast, and the text written back after a send gets a repeat toast. Anything else disables the
 * form, waits about three seconds, stores the text and finishes the activity.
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

public class PesanFrameActivity extends AppCompatActivity {

    EditText messageInput;
    CardView submitCard;
    /**
     * Set from the field on each tap and only used as the switch value.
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
                // Java compares switch strings with equals, so matching is exact and
                // case-sensitive; text of only spaces is not caught here and goes to default.
                switch (message) {
                    case "":
                    case "contoh : pesan frame kemerdekaan, tambah fitur edit photo dll":
                        Toast.makeText(PesanFrameActivity.this, "Input saran untuk kami", Toast.LENGTH_SHORT).show();
                        break;
                    // Same literal that onFinish puts into the field after sending, so it is
                    // answered with a toast instead of being stored.
                    case "Terimakasih telah memberikan kami masukan":
                        Toast.makeText(PesanFrameActivity.this, "Terimakasih telah memberikan kami masukan", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // Both views are disabled before the timer starts, so further taps cannot
                        // start a second timer or write.
                        messageInput.setEnabled(false);
                        submitCard.setEnabled(false);

                        Toast.makeText(PesanFrameActivity.this, "Masukan anda telah terkirim", Toast.LENGTH_SHORT).show();
                        Random r = new Random();
                        // The key suffix ranges from 0 to 999999, giving keys such as Request7 or
                        // Request999999.
                        int randomId = r.nextInt(1000000);
                        // onFinish runs after roughly 3000 ms; the 1000 ms ticks reach an empty
                        // onTick.
                        new CountDownTimer(3000, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                // Reads the field again at send time; since it is disabled, its
                                // text is the one that passed the switch.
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
     * Takes a View so it fits the android:onClick signature, and closes the screen.
     */
    public void finish(View v) {
        this.finish();
    }

}
