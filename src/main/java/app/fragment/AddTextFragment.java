/*
 * Shows a dialog for entering or editing one text, prefilled from the "text" argument, and reports
 * the result to the host activity through the listener that DialogListenerFragment attaches.
 * Create it with newInstance so the argument exists before onCreateView reads it. The delete
 * button sends operation 30 and the OK button sends operation 29, both tagged with this fragment's
 * tag. Whether a typed value travels with 29 depends on the textChanged flag.
 */
package app.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.aliendroid.twibbonmaker.R;

public class AddTextFragment extends DialogListenerFragment {

    /**
     * Becomes true on the first edit and is never reset, so typing and then restoring the original
     * text still counts as a change.
     */
    private boolean textChanged;

    public static AddTextFragment newInstance(String oldText) {
        AddTextFragment f = new AddTextFragment();
        // Theme 0 lets DialogFragment choose its default theme for STYLE_NORMAL.
        f.setStyle(STYLE_NORMAL, 0);
        Bundle b = new Bundle();
        b.putString("text", oldText);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which
        // DialogFragment does only after this method returns.
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_add_text, null);
        final EditText edtText = view.findViewById(R.id.edtText);
        edtText.setText(getArguments().getString("text"));
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        LinearLayout btnDelete = view.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener is told, and no text goes with this
                // operation.
                dismiss();
                Bundle data = new Bundle();
                // operation code for removing the text
                data.putInt("operation", 30);
                if (listener != null) {
                    listener.onOperation(getTag(), data);
                }
            }
        });
        LinearLayout btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Bundle data = new Bundle();
                // operation code for applying the entered text
                data.putInt("operation", 29);
                // Edited text is sent as "item", even when empty. Unedited text sends "item" only
                // when the field is empty, and then as a single space, so an untouched non-empty
                // field arrives with no "item" key.
                if (textChanged) {
                    Log.e("ccccc1", "cccccc" + edtText.getText().toString());
                    data.putString("item", edtText.getText().toString());

                } else {
                    if (edtText.getText().toString().equalsIgnoreCase("")) {
                        data.putString("item", " ");
                        Log.e("ccccc2", "cccccc" + edtText.getText().toString());
                    }

                }
                Log.e("ccccc", "cccccc");

                if (listener != null) {
                    listener.onOperation(getTag(), data);
                }
            }
        });

        return view;
    }
}
