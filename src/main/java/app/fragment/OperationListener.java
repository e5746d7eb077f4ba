package app.fragment;

import android.os.Bundle;

/**
 * Host callback. tag names the sending fragment; data carries an int "operation" and, for some
 * operations, an "item".
 */
public interface OperationListener {

	void onOperation(String tag, Bundle data);
	
}
