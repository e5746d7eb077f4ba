/*
 * A menu of tool cards. Most card listeners start a separate activity through an explicit intent
 * that carries no extras, so this fragment neither passes data to those screens nor receives a
 * result. Cards are looked up by id in the inflated layout, so an id absent from fragment_all_tool
 * makes findViewById return null and the following setOnClickListener throw.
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
import com.solravex.app.activity.ImageMainActivity;
import com.solravex.app.activity.KonversiActivity;
import com.solravex.app.activity.LocalActivity;
import com.solravex.app.activity.RecoveryActivity;
import com.solravex.app.collagemaker.MyAlbumActivity;
import com.solravex.app.collagemaker.ui.PhotoCollageActivity;

public class ToolsFragment extends Fragment {
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here, while the click handlers call getActivity() at click time instead.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View fragMainMenu = inflater.inflate(R.layout.fragment_all_tool, container, false);
        CardView scrapCard = fragMainMenu
                .findViewById(R.id.cdScrap);
        scrapCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starting from the fragment goes through its host activity, which is not
                // finished, so leaving the started screen returns to this menu.
                Intent intent = new Intent(getActivity(), PhotoCollageActivity.class);
                startActivity(intent);
            }
        });

        CardView collageCard = fragMainMenu
                .findViewById(R.id.cdCollage);
        collageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Written with its package because a second MainActivity, from another package, is
                // started further down, and only one of the two could be imported by simple name.
                Intent intent = new Intent(getActivity(), com.solravex.app.collagemaker.MainActivity.class);
                startActivity(intent);
            }
        });

        CardView recoverCard = fragMainMenu
                .findViewById(R.id.cdRecover);
        recoverCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), RecoveryActivity.class);
                startActivity(intent);
            }
        });

        CardView frameCard = fragMainMenu
                .findViewById(R.id.cdframe);
        frameCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), LocalActivity.class);
                startActivity(intent);
            }
        });

        CardView albumCard = fragMainMenu
                .findViewById(R.id.cdalbumecollage);
        albumCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), MyAlbumActivity.class);
                startActivity(intent);
            }
        });

        CardView eraseCard = fragMainMenu
                .findViewById(R.id.cdearse);
        eraseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        CardView scanCard = fragMainMenu
                .findViewById(R.id.cdscan);
        scanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent a = new Intent(getActivity(), ImageMainActivity.class);
                startActivity(a);
            }
        });

        CardView sizeCard = fragMainMenu
                .findViewById(R.id.cdsize);
        sizeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent c = new Intent(getActivity(), KonversiActivity.class);
                startActivity(c);
            }
        });

        CardView imageToPdfCard = fragMainMenu
                .findViewById(R.id.cdimagetopdf);
        imageToPdfCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Qualified by package as well, to tell it apart from the collagemaker
                // MainActivity above.
                Intent d = new Intent(getActivity(), com.solravex.imagetopdf.MainActivity.class);
                startActivity(d);
            }
        });
        return fragMainMenu;
    }
}
