/*
 * A menu screen with three cards. Each card starts a different activity through an explicit intent
 * that carries no extras, and the fragment passes nothing else to those screens.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.activity.iphone.IphoneMainActivity;
import com.solravex.app.activity.tiktok.TiktokMainActivity;
import com.solravex.app.activity.twitter.TwitterMainMenuActivity;

public class SocialFragment extends Fragment {
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated against the container without attaching, because the fragment manager adds the
        // returned view itself.
        View fragMainMenu = inflater.inflate(R.layout.fragment_social, container, false);
        CardView tiktokCard = fragMainMenu
                .findViewById(R.id.cdTidktok);
        tiktokCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getActivity() supplies the context for the intent. The host is not finished, so
                // it stays beneath the started activity.
                Intent intent = new Intent(getActivity(), TiktokMainActivity.class);
                startActivity(intent);
            }
        });

        CardView tweetCard = fragMainMenu
                .findViewById(R.id.cdTweet);
        tweetCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as the first card; only the target activity differs.
                Intent intent = new Intent(getActivity(), TwitterMainMenuActivity.class);
                startActivity(intent);
            }
        });

        CardView iphoneCard = fragMainMenu
                .findViewById(R.id.cdIphone);
        iphoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), IphoneMainActivity.class);
                startActivity(intent);
            }
        });

        return fragMainMenu;
    }
}
