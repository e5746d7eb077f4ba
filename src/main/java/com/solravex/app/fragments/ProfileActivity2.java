/*
 * Shows the signed-in user's profile above a single-column list of quotes filtered by that user's
 * email, or signed-out placeholders with a Google sign-in button. Google Sign-In runs through an
 * activity result launcher, and its ID token becomes a Firebase credential. The Firebase auth
 * state listener, added in onStart and removed in onStop, decides which screen state is shown.
 * When a user is present, their name and email are stored in public static fields and loadQuotes
 * fetches every quote through Retrofit, with the adapter filtering by email. Views must be found
 * before initServices runs, and authListener must be set before onStart.
 */
package com.solravex.app.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliendroid.twibbonmaker.R;
import com.bumptech.glide.Glide;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import adapter.QuoteAdapter;
import ads.BannerAdLoader;
import api.ApiResponse;
import api.QuoteService;
import app.post.PostUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity2 extends AppCompatActivity {

    private FirebaseAuth auth;
    private GoogleSignInClient googleSignInClient;
    /**
     * Set once in onCreate. This exact instance is passed to both addAuthStateListener and
     * removeAuthStateListener.
     */
    private FirebaseAuth.AuthStateListener authListener;

    private boolean loggedIn;
    private String userId;

    private ShapeableImageView profileImage;
    private MaterialTextView usernameText;
    private TextView tvDataInformation;
    private MaterialTextView emailText;
    private FloatingActionButton fabAddData;
    private MaterialButton btnLoginGoogle;

    /**
     * Updated on every profile display but not cleared when signed out. loadQuotes reads userEmail
     * when its response arrives.
     */
    public static String userEmail;
    public static String userName;

    /**
     * Registered while the activity is being constructed, before it reaches STARTED, as the
     * Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> signInLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onGoogleSignInResult
            );

    private void initAuthListener() {
            this.authListener = this::onAuthStateChanged;
    }

    /**
     * The credential is built from the ID token alone, with the access token null. The
     * activity-scoped completion listener is dropped by the Tasks API if the activity stops first.
     * Failures here are only printed.
     */
    private void firebaseAuthWithGoogle(String id) {
        try {
            final AuthCredential googleCredential = GoogleAuthProvider.getCredential(id, null);
            final Task<AuthResult> task = this.auth.signInWithCredential(googleCredential);
            task.addOnCompleteListener(
                    this,
                    this::onSignInComplete
            );
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Firebase runs this as soon as the listener is added and after every sign-in or sign-out, so
     * each onStart re-applies the right state. With a user present, it also requests the quotes
     * again through showUserProfile.
     */
    private void onAuthStateChanged(FirebaseAuth auth) {
        final FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            this.loggedIn = true;
            this.userId = user.getUid();
            showLoggedInState();
            showUserProfile(user);
            return;
        }
        this.loggedIn = false; showLoggedOutState();
    }

    /**
     * Updates the screen directly on success. If the current user reads null, the logged-in
     * controls still appear without profile details. A failed task shows the logged-out state.
     */
    private void onSignInComplete(Task<AuthResult> task){
        if (task.isSuccessful()) {
            try {
                final FirebaseUser firebaseUser = auth.getCurrentUser();
                showLoggedInState();
                if (firebaseUser != null) {
                    showUserProfile(firebaseUser);
                }
                Toast.makeText(this, "Login Success", Toast.LENGTH_SHORT).show();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        } else showLoggedOutState();
    }

    /**
     * Results other than RESULT_OK, for example a cancelled account picker, produce no message. An
     * unsuccessful sign-in makes getResult throw ApiException. getIdToken has a value because the
     * options request one.
     */
    private void onGoogleSignInResult(final ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {

            final Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(activityResult.getData());

            try {
                final GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                Toast.makeText(this, "Google sign in failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The logged-out screen comes from the auth state listener, so this only confirms with a
     * toast.
     */
    private void onSignOutSuccess(Void succ) {
        Toast.makeText(this, "Logout Success", Toast.LENGTH_SHORT).show();
    }

    private void onSignOutFailure(Exception err) {
        final String msg = err.getLocalizedMessage();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs when the logout dialog's positive button is pressed. AuthUI ends both the Firebase
     * session and the Google sign-in.
     */
    private void signOut(DialogInterface dialog, int which) {
        AuthUI.getInstance().signOut(this)
                .addOnSuccessListener(this::onSignOutSuccess)
                .addOnFailureListener(this::onSignOutFailure);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private ArrayList<ApiResponse> quotes;

    // RecyclerView
    RecyclerView quotesRecycler;
    private SwipeRefreshLayout swipeRefresh;
    private QuoteAdapter quoteAdapter;

    QuoteService quoteService;

    /**
     * Refreshing only hides the spinner. New quotes are requested only from showUserProfile.
     */
    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    private void openUploadQuotes(final View view) {
        startActivity(new Intent(this, NewUploadQuotesActivity.class));
    }

    private void onLogoutClicked(final View view) {
        showLogoutConfirmation();
    }

    private void showAddDataUnavailable(final View view) {
        Toast.makeText(this, getString(R.string.login_unable_add_data), Toast.LENGTH_SHORT).show();
    }

    private void onLoginClicked(final View view) {
        launchGoogleSignIn();
    }

    private void showLogoutConfirmation() {
        final MaterialAlertDialogBuilder builder =
                new MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_rounded)
                        .setTitle("Confirmation")
                        .setMessage("Are you sure you want to leave?")
                        .setPositiveButton("Yes", this::signOut)
                        .setNegativeButton("No", ProfileActivity2::dismissDialog);

        builder.create();
        builder.show();
    }

    /**
     * Needs quotesRecycler and swipeRefresh already found, so onCreate calls it after the lookups.
     * The Google options request an ID token for the Firebase exchange. Each activity creation
     * logs an app-open analytics event.
     */
    private void initServices() {
        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);

        this.auth = FirebaseAuth.getInstance();

        final GoogleSignInOptions googleSignInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build();

        this.googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);

        quotesRecycler.setLayoutManager(new GridLayoutManager(this, 1));
        quotesRecycler.setHasFixedSize(true);

        swipeRefresh.setOnRefreshListener(this::stopRefreshing);
    }

    /**
     * userEmail is stored before loadQuotes runs because that value becomes the adapter's filter
     * constraint.
     */
    private void showUserProfile(FirebaseUser user) {
        Glide.with(this).load(user.getPhotoUrl()).centerCrop().placeholder(PostUtils.createRefreshIndicator(this)).into(profileImage);
        usernameText.setText(user.getDisplayName());
        // The email fills the placeholder of the tv_email format string.
        emailText.setText(String.format(getString(R.string.tv_email), user.getEmail()));
        userName = user.getDisplayName();
        userEmail = user.getEmail();
        loadQuotes();
    }

    private void launchGoogleSignIn() {
        final Intent signInIntent = this.googleSignInClient.getSignInIntent();
        this.signInLauncher.launch(signInIntent);
    }

    /**
     * Touches only visibility and handlers. The add button opens NewUploadQuotesActivity, and the
     * main button shows the logout confirmation.
     */
    private void showLoggedInState() {
        tvDataInformation.setVisibility(View.GONE);
        quotesRecycler.setVisibility(View.VISIBLE);
        fabAddData.setOnClickListener(this::openUploadQuotes);
        btnLoginGoogle.setText(getString(R.string.btnLogout));
        btnLoginGoogle.setOnClickListener(this::onLogoutClicked);
    }

    /**
     * Restores the default avatar and none_data placeholders, swaps the list for the login hint,
     * and makes the add button only show a toast.
     */
    private void showLoggedOutState() {
        Glide.with(this).load(R.drawable.user).centerCrop().into(profileImage);

        usernameText.setText(getString(R.string.none_data));
        emailText.setText(getString(R.string.none_data));

        quotesRecycler.setVisibility(View.GONE);

        tvDataInformation.setVisibility(View.VISIBLE);
        tvDataInformation.setText(getString(R.string.login_unable_data));

        fabAddData.setOnClickListener(this::showAddDataUnavailable);

        btnLoginGoogle.setText(getString(R.string.btnLoginGoogle));
        btnLoginGoogle.setOnClickListener(this::onLoginClicked);
    }

    /**
     * The call is asynchronous, with the callback on the main thread. A fresh adapter replaces the
     * old one on each response with a list. userEmail is passed as the filter constraint, so only
     * quotes the adapter matches for that email remain shown.
     */
    public void loadQuotes(){
        quoteService.getQuotes().enqueue(new Callback<List<ApiResponse>>() {
            @Override
            public void onResponse(Call<List<ApiResponse>> call, Response<List<ApiResponse>> response) {
                // A non-2xx response gives a null body in Retrofit. The status message is shown
                // and the list is left as it was.
                if (response.body() == null) {
                    Toast.makeText(ProfileActivity2.this, "rp :" + response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                quotes = (ArrayList<ApiResponse>) response.body();
                Log.i(QuotesListFragment.class.getSimpleName(), response.body().toString());
                // A new adapter receives the whole list each time, and narrowing happens
                // afterwards through its filter.
                quoteAdapter = new QuoteAdapter(quotes, ProfileActivity2.this);
                quotesRecycler.setAdapter(quoteAdapter);
                quoteAdapter.notifyDataSetChanged();
                // The email used is the one stored at response time, not at request time.
                quoteAdapter.getFilter().filter(userEmail);
            }

            @Override
            public void onFailure(Call<List<ApiResponse>> call, Throwable t) {
                // Covers network failures and bodies that cannot be converted. The displayed
                // quotes stay unchanged.
                Toast.makeText(ProfileActivity2.this, "rp :" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Quotes are not fetched here. They load once the auth listener reports a signed-in user.
     */
    @Override
    protected void onCreate (Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.activity_profil2);

        this.profileImage = findViewById(R.id.imgProfile);

        quotesRecycler = findViewById(R.id.rvPosts);
        quotesRecycler.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(ProfileActivity2.this, 1);
        quotesRecycler.setLayoutManager(layoutManager);

        quoteService = QuotesClient.getClient().create(QuoteService.class);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setRefreshing(false);

        this.tvDataInformation = findViewById(R.id.tvDataInformation);
        this.usernameText = findViewById(R.id.tvUsername);
        this.emailText = findViewById(R.id.tvEmail);
        this.fabAddData = findViewById(R.id.fabAddData);
        this.btnLoginGoogle = findViewById(R.id.btnLoginGoogle);
        initServices();
        initAuthListener();

        RelativeLayout ads = findViewById(R.id.layAds);
        BannerAdLoader.loadBanner(this, ads);
    }

    /**
     * Does nothing extra, since the state refresh comes from the listener added in onStart.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart () {
        super.onStart();
        this.auth.addAuthStateListener(authListener);
    }

    @Override
    protected void onStop () {
        super.onStop();
        // Without a listener while hidden, no screen updates happen until onStart adds it back.
        this.auth.removeAuthStateListener(authListener);
    }
}
