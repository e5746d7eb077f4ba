/*
 * Base for dialog fragments that report to their host activity: on attach the host is cast to
 * OperationListener, and a host that does not implement it makes attaching throw
 * ClassCastException; onCreate stores the fragment tag.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class DialogListenerFragment extends DialogFragment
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
