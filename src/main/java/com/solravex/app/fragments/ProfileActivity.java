/*
 * Shows the signed-in user's profile above a two-column grid of frames filtered by that user's
 * email, or signed-out placeholders with a Google sign-in button. A result launcher returns the
 * Google account, and its ID token is exchanged for a Firebase credential. A Firebase auth state
 * listener, attached in onStart and detached in onStop, switches the screen between its logged-in
 * and logged-out states. With a user present, the name and email go into public static fields and
 * loadPosts fetches every frame through Retrofit, leaving the adapter to filter by that email.
 * onCreate must bind the views before initServices runs and assign the listener before onStart.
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
import com.solravex.app.activity.GuideLoginActivity;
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

import adapter.UploadFrameAdapter;
import ads.BannerAdLoader;
import api.FrameApi;
import api.FrameResponse;
import app.post.PostUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {

    private FirebaseAuth auth;
    private GoogleSignInClient googleSignInClient;
    /**
     * Assigned once in onCreate. The same instance is added in onStart and removed in onStop, so
     * removal matches the registration.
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
     * Written by showUserProfile and left unchanged by showLoggedOutState, so both keep the last
     * user's values after sign-out. userEmail is read again when a frames response arrives.
     */
    public static String userEmail;
    public static String userName;

    /**
     * A field initializer registers the launcher before the activity reaches STARTED, which the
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
     * Passes the Google ID token with no access token. The completion listener is scoped to this
     * activity, so the Tasks API drops it if the activity stops first. Exceptions are only
     * printed.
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
     * Firebase calls this once on registration in onStart and again on each sign-in or sign-out,
     * so returning to the activity restores the matching screen. A user present also triggers a
     * fresh frames request through showUserProfile.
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
     * Switches the screen here instead of waiting for the auth listener. A null current user still
     * gets the logged-in controls, only without profile data.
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
     * A result code other than RESULT_OK, such as backing out of the account picker, is ignored
     * silently. getResult throws ApiException when the intent reports a failed sign-in. The ID
     * token is present because initServices called requestIdToken.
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
     * Only shows a toast, because the auth state listener switches the screen once Firebase
     * reports no user.
     */
    private void onSignOutSuccess(Void succ) {
        Toast.makeText(this, "Logout Success", Toast.LENGTH_SHORT).show();
    }

    private void onSignOutFailure(Exception err) {
        final String msg = err.getLocalizedMessage();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * AuthUI signs out of Firebase and the Google client together. The dialog and button arguments
     * are unused.
     */
    private void signOut(DialogInterface dialog, int which) {
        AuthUI.getInstance().signOut(this)
                .addOnSuccessListener(this::onSignOutSuccess)
                .addOnFailureListener(this::onSignOutFailure);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private ArrayList<FrameResponse> posts;

    // RecyclerView
    RecyclerView postsRecycler;
    private SwipeRefreshLayout swipeRefresh;
    private UploadFrameAdapter postAdapter;

    FrameApi postService;

    /**
     * Pull-to-refresh only clears the spinner. Frames are fetched again only through
     * showUserProfile.
     */
    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    private void openGuideLogin(final View view) {
        startActivity(new Intent(this, GuideLoginActivity.class));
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
                        .setNegativeButton("No", ProfileActivity::dismissDialog);
        builder.create();
        builder.show();
    }

    /**
     * Configures postsRecycler and swipeRefresh, so it must run after onCreate has found them. It
     * logs an app-open analytics event each time the activity is created, and requests an ID token
     * so the Google account can become a Firebase credential.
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

        postsRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        postsRecycler.setHasFixedSize(true);

        swipeRefresh.setOnRefreshListener(this::stopRefreshing);
    }

    /**
     * The static name and email are set before loadPosts because the response callback filters by
     * userEmail.
     */
    private void showUserProfile(FirebaseUser user) {
        Glide.with(this).load(user.getPhotoUrl()).centerCrop().placeholder(PostUtils.createRefreshIndicator(this)).into(profileImage);
        usernameText.setText(user.getDisplayName());
        // tv_email is a format string that the email fills in.
        emailText.setText(String.format(getString(R.string.tv_email), user.getEmail()));
        userName = user.getDisplayName();
        userEmail = user.getEmail();
        loadPosts();
    }

    private void launchGoogleSignIn() {
        final Intent signInIntent = this.googleSignInClient.getSignInIntent();
        this.signInLauncher.launch(signInIntent);
    }
    /**
     * Changes only visibility and click handlers, since the list contents come from loadPosts. The
     * add button opens GuideLoginActivity, and the main button asks to confirm logout.
     */
    private void showLoggedInState() {
        tvDataInformation.setVisibility(View.GONE);

        postsRecycler.setVisibility(View.VISIBLE);

        fabAddData.setOnClickListener(this::openGuideLogin);

        btnLoginGoogle.setText(getString(R.string.btnLogout));
        btnLoginGoogle.setOnClickListener(this::onLogoutClicked);
    }

    /**
     * Restores the bundled user drawable and none_data texts, hides the list behind the login
     * hint, and makes the add button show only a toast.
     */
    private void showLoggedOutState() {
        Glide.with(this).load(R.drawable.user).centerCrop().into(profileImage);

        usernameText.setText(getString(R.string.none_data));
        emailText.setText(getString(R.string.none_data));

        postsRecycler.setVisibility(View.GONE);

        tvDataInformation.setVisibility(View.VISIBLE);
        tvDataInformation.setText(getString(R.string.login_unable_data));

        fabAddData.setOnClickListener(this::showAddDataUnavailable);

        btnLoginGoogle.setText(getString(R.string.btnLoginGoogle));
        btnLoginGoogle.setOnClickListener(this::onLoginClicked);
    }

    /**
     * Asynchronous request; Retrofit delivers the callback on the main thread. Each response with
     * a list builds a new adapter, then passes userEmail as the filter constraint, so only items
     * the adapter's filter matches for that email stay visible.
     */
    public void loadPosts(){
        postService.getFrames().enqueue(new Callback<List<FrameResponse>>() {
            @Override
            public void onResponse(Call<List<FrameResponse>> call, Response<List<FrameResponse>> response) {
                // Retrofit leaves the body null for non-2xx responses, so the HTTP status message
                // is shown and the current list stays as it was.
                if (response.body() == null) {
                    Toast.makeText(ProfileActivity.this, "rp :" + response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                posts = (ArrayList<FrameResponse>) response.body();
                Log.i(QuotesListFragment.class.getSimpleName(), response.body().toString());
                // Each response gets a new adapter holding the full unfiltered list.
                postAdapter = new UploadFrameAdapter(posts, ProfileActivity.this);
                postsRecycler.setAdapter(postAdapter);
                postAdapter.notifyDataSetChanged();
                // The constraint is the email stored when the response arrives, not when the
                // request was sent.
                postAdapter.getFilter().filter(userEmail);
            }

            @Override
            public void onFailure(Call<List<FrameResponse>> call, Throwable t) {
                // Runs on network errors or when the body cannot be converted. The list keeps what
                // it already showed.
                Toast.makeText(ProfileActivity.this, "rp :" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * No frames are requested here. Loading waits until the auth listener reports a user.
     */
    @Override
    protected void onCreate (Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.activity_profil);

        this.profileImage = findViewById(R.id.imgProfile);

        postsRecycler = findViewById(R.id.rvPosts);
        postsRecycler.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(ProfileActivity.this, 2);
        postsRecycler.setLayoutManager(layoutManager);

        postService = TwibbonClient.getClient().create(FrameApi.class);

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
     * Adds nothing beyond the superclass. The screen is refreshed by the listener attached in
     * onStart.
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
        // Detaching stops screen updates while the activity is hidden. The next onStart attaches
        // the listener again.
        this.auth.removeAuthStateListener(authListener);
    }
}
