/*
 * Same listener wiring as DialogListenerFragment, for plain, non-dialog fragments: onAttach casts
 * the host activity to OperationListener and throws ClassCastException if it does not implement
 * it, and onCreate stores the fragment tag.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class ListenerFragment extends Fragment
{

	OperationListener listener;
	String tag;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			listener = (OperationListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement Interface");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tag = getTag();
	}
	
}
