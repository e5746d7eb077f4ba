/*
 * Lets the user style a text in two variants, normal and highlighted, by picking a font, a text
 * color and a shadow color from three horizontal lists. All three lists share one set of adapters.
 * The radio group decides which variant a click edits, and when toggled it restores that variant's
 * stored positions into the adapters and scrolls each list to them. Each selection is reported to
 * the host through the OperationListener that ListenerFragment attaches, with an operation code
 * and the chosen value under "item". Initial choices come from newInstance's arguments and are
 * matched to list positions by restoreSelections at the end of onCreateView. Long-pressing a font
 * toggles it as a favorite, and a changed favorite set makes onDestroy re-sort the font list.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.editor.ColorSwatch;
import app.editor.FontItem;
import ui.ColorAdapter;
import ui.FontAdapter;
import util.FontComparator;
import util.FontPreferences;
import util.UiUtils;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.customcontrols.HorizontalListView;

import java.util.ArrayList;
import java.util.Collections;

public class TextEditFragment extends ListenerFragment {

    private RadioButton normalRadio;
    private RadioButton highlightRadio;
    private HorizontalListView fontList;
    private HorizontalListView colorList;
    private HorizontalListView shadowColorList;
    private ArrayList<FontItem> fonts;
    private ArrayList<ColorSwatch> colors;
    private ArrayList<ColorSwatch> shadowColors;
    private FontAdapter fontAdapter;
    private ColorAdapter colorAdapter;
    private ColorAdapter shadowColorAdapter;

    /**
     * Positions pair up: colorPos, shadowColorPos and fontPos belong to the normal variant, and
     * the highlight fields to the highlighted one. All start at 0 and change only on clicks or in
     * restoreSelections.
     */
    private int colorPos;
    private int shadowColorPos;
    private int highlightColorPos;
    private int highlightShadowColorPos;
    private int fontPos;
    private int highlightFontPos;
    /**
     * Set by any long-press that changes the favorites; read only in onDestroy.
     */
    private boolean fontsChanged;

    /**
     * Everything goes into the arguments Bundle, which the fragment keeps across recreation. A
     * null proSku locks italic fonts, and sampleText is handed to FontAdapter.
     */
    public static TextEditFragment newInstance(ArrayList<FontItem> fonts,
                                               int color, int shadowColor, int highlightedColor, int highlightedShadowColor,
                                               String font, String highlightedFont, String proSku, String sampleText) {
        TextEditFragment f = new TextEditFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList("fonts", fonts);
        b.putInt("TextColor", color);
        b.putInt("TextHightlightColor", highlightedColor);
        b.putInt("TextShadowColor", shadowColor);
        b.putInt("TextShadowHightlightColor", highlightedShadowColor);
        b.putString("TextFont", font);
        b.putString("TextHightlightFont", highlightedFont);
        b.putString("proSKU", proSku);
        b.putString("text", sampleText);
        f.setArguments(b);
        return f;
    }

    // Finds the list positions of the given colors and fonts, then selects and scrolls to them
    public void restoreSelections(int color, int shadowColor, int highlightedColor, int highlightedShadowColor, String font, String highlightedFont, String text) {
        // No loop breaks, so when a color appears more than once the last match wins. When nothing
        // matches, the position keeps its previous value, which is 0 on first use. onCreateView
        // must already have built the lists and adapters.
        for (int i = 0; i < colors.size(); i++) {
            if (colors.get(i).getColor() == color) {
                colorPos = i;
            }
            if (colors.get(i).getColor() == highlightedColor) {
                highlightColorPos = i;
            }
        }

        // Looked up in shadowColors, whose index 0 is the transparent entry inserted in
        // onCreateView, so these positions cannot be swapped with those found in colors.
        for (int i = 0; i < shadowColors.size(); i++) {
            if (shadowColors.get(i).getColor() == shadowColor) {
                shadowColorPos = i;
            }
            if (shadowColors.get(i).getColor() == highlightedShadowColor) {
                highlightShadowColorPos = i;
            }
        }

        // Fonts match by file name, ignoring case; a null font string never matches, because
        // equalsIgnoreCase returns false for null.
        for (int i = 0; i < fonts.size(); i++) {
            if (fonts.get(i).getFileName().equalsIgnoreCase(font)) {
                fontPos = i;
            }
            if (fonts.get(i).getFileName().equalsIgnoreCase(highlightedFont)) {
                highlightFontPos = i;
            }
        }

        // Only the checked variant's positions are shown; the other variant's positions stay
        // stored until the radio group switches.
        if (normalRadio.isChecked()) {
            fontAdapter.setSelectedPosition(fontPos);
            colorAdapter.setSelectedPosition(colorPos);
            shadowColorAdapter.setSelectedPosition(shadowColorPos);

            // Offsets are index times a fixed step, 83 dp per font and 40 dp per color, converted
            // to pixels. For colorPos 3, for example, the color list scrolls by 120 dp.
            fontList.scrollToOffset(UiUtils.dpToPx(getActivity(), 83) * fontPos);
            colorList.scrollToOffset(UiUtils.dpToPx(getActivity(), 40) * colorPos);
            shadowColorList.scrollToOffset(UiUtils.dpToPx(getActivity(), 40) * shadowColorPos);

        } else {
            fontAdapter.setSelectedPosition(highlightFontPos);
            colorAdapter.setSelectedPosition(highlightColorPos);
            shadowColorAdapter.setSelectedPosition(highlightShadowColorPos);

            fontList.scrollToOffset(UiUtils.dpToPx(getActivity(), 83) * highlightFontPos);
            colorList.scrollToOffset(UiUtils.dpToPx(getActivity(), 40) * highlightColorPos);
            shadowColorList.scrollToOffset(UiUtils.dpToPx(getActivity(), 40) * highlightShadowColorPos);
        }

        // The new text is set and the adapter refreshed so the font rows rebind with it.
        fontAdapter.setSampleText(text);
        fontAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_edit, null);

        normalRadio = view.findViewById(R.id.radNormalText);
        highlightRadio = view.findViewById(R.id.radHighligthedText);

        colorList = view.findViewById(R.id.listColors);
        shadowColorList = view.findViewById(R.id.listShadowColors);

        Button btnAdd = view.findViewById(R.id.btnAddText);
        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // The add button sends operation 1 with no item.
                data.putInt("operation", 1);
                if (listener != null) {
                    listener.onOperation(getTag(), data);
                }
            }
        });

        colors = ColorSwatch.getPalette();
        shadowColors = ColorSwatch.getPalette();

        // the shadow list starts with a transparent entry
        shadowColors.add(0, new ColorSwatch("#00ffffff", getResources().getColor(R.color.transparent), false));

        colorAdapter = new ColorAdapter(getActivity(), colors);
        colorList.setAdapter(colorAdapter);

        colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ColorSwatch swatch = colorAdapter.getItem(position);
                // The selection moves before the listener is called. The normal variant sends
                // operation 12 and the highlighted variant sends 17, each with the color int as
                // item, and only that variant's stored position changes.
                colorAdapter.setSelectedPosition(position);

                if (normalRadio.isChecked()) {
                    Bundle data = new Bundle();
                    data.putInt("operation", 12);
                    data.putInt("item", swatch.getColor());
                    listener.onOperation(getTag(), data);

                    colorPos = position;

                } else {
                    Bundle data = new Bundle();
                    data.putInt("operation", 17);
                    data.putInt("item", swatch.getColor());
                    listener.onOperation(getTag(), data);

                    highlightColorPos = position;
                }
            }

        });

        shadowColorAdapter = new ColorAdapter(getActivity(), shadowColors);
        shadowColorList.setAdapter(shadowColorAdapter);

        shadowColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ColorSwatch swatch = shadowColorAdapter.getItem(position);
                shadowColorAdapter.setSelectedPosition(position);

                if (normalRadio.isChecked()) {
                    Bundle data = new Bundle();
                    // Shadow colors use 121 and 171 in the same way that text colors use 12 and
                    // 17.
                    data.putInt("operation", 121);
                    data.putInt("item", swatch.getColor());
                    listener.onOperation(getTag(), data);

                    shadowColorPos = position;

                } else {
                    Bundle data = new Bundle();
                    data.putInt("operation", 171);
                    data.putInt("item", swatch.getColor());
                    listener.onOperation(getTag(), data);

                    highlightShadowColorPos = position;
                }
            }

        });

        // Read here, before FontAdapter is built on it and before restoreSelections loops over it.
        fonts = getArguments().getParcelableArrayList("fonts");

        fontList = view.findViewById(R.id.listFonts);

        fontAdapter = new FontAdapter(getActivity(), fonts, getArguments().getString("proSKU"), getArguments().getString("text"));
        fontList.setAdapter(fontAdapter);

        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FontItem item = fontAdapter.getItem(position);

                if (normalRadio.isChecked()) {
                    Bundle data = new Bundle();

                    // pro fonts are only selectable when a pro SKU is present
                    if ((item.isItalic() && getArguments().getString("proSKU") != null) || !item.isItalic()) {
                        // An allowed font sends operation 18 with its file name and moves both
                        // fontPos and the adapter's selection.
                        data.putInt("operation", 18);
                        data.putString("item", item.getFileName());
                        fontPos = position;
                        fontAdapter.setSelectedPosition(position);
                    } else {
                        // A locked font sends operation 32 without an item, and leaves fontPos and
                        // the selection unchanged, so the previous font stays chosen.
                        data.putInt("operation", 32);
                    }

                    if (listener != null) {
                        listener.onOperation(getTag(), data);
                    }

                } else {
                    Bundle data = new Bundle();
                    if ((item.isItalic() && getArguments().getString("proSKU") != null) || !item.isItalic()) {
                        // Same rule for the highlighted variant, with operation 19 in place of 18
                        // and highlightFontPos in place of fontPos.
                        data.putInt("operation", 19);
                        data.putString("item", item.getFileName());
                        highlightFontPos = position;
                        fontAdapter.setSelectedPosition(position);
                    } else {
                        data.putInt("operation", 32);
                    }
                    if (listener != null) {
                        listener.onOperation(getTag(), data);
                    }
                }
            }
        });

        fontList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                FontItem item = fontAdapter.getItem(position);

                // Here isSelected marks a favorite, not the current font. A long press toggles it,
                // stores the favorite names through FontPreferences and sets fontsChanged.
                if (item.isSelected()) {
                    UiUtils.makeToast(getActivity(),
                            getString(R.string.font_removed))
                            .show();

                    ArrayList<String> favs = FontPreferences.getFavorites(getActivity());
                    // Removal is saved only when a stored list exists and is non-empty. Otherwise
                    // the item stays marked and fontsChanged is not set, even though the removal
                    // toast has already shown.
                    if (favs != null && favs.size() > 0) {
                        favs.remove(item.getName());
                        FontPreferences.saveFavorites(getActivity(), favs);
                        item.setSelected(false);
                        fontsChanged = true;
                    }

                } else {
                    ArrayList<String> favs = FontPreferences.getFavorites(getActivity());
                    // A missing favorites list is started fresh, and the name is appended without
                    // checking for an existing copy.
                    if (favs == null) {
                        favs = new ArrayList<String>();
                    }

                    favs.add(item.getName());
                    FontPreferences.saveFavorites(getActivity(), favs);
                    item.setSelected(true);
                    fontsChanged = true;

                    UiUtils.makeToast(getActivity(), getString(R.string.font_added)).show();
                }

                fontAdapter.notifyDataSetChanged();
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        RadioGroup radGroup = view.findViewById(R.id.radGroup);
        radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching variant only restores stored positions and scrolls. Nothing is sent to
                // the listener, so the host keeps both variants' styles as last reported.
                switch (checkedId) {
                    case R.id.radNormalText:
                        colorAdapter.setSelectedPosition(colorPos);
                        colorList.scrollToOffset(UiUtils.dpToPx(getActivity(), 40) * colorPos);

                        shadowColorAdapter.setSelectedPosition(shadowColorPos);
                        shadowColorList.scrollToOffset(UiUtils.dpToPx(getActivity(), 40) * shadowColorPos);

                        fontAdapter.setSelectedPosition(fontPos);
                        fontList.scrollToOffset(UiUtils.dpToPx(getActivity(), 83) * fontPos);
                        break;

                    case R.id.radHighligthedText:
                        colorAdapter.setSelectedPosition(highlightColorPos);
                        colorList.scrollToOffset(UiUtils.dpToPx(getActivity(), 40) * highlightColorPos);

                        shadowColorAdapter.setSelectedPosition(highlightShadowColorPos);
                        shadowColorList.scrollToOffset(UiUtils.dpToPx(getActivity(), 40) * highlightShadowColorPos);

                        fontAdapter.setSelectedPosition(highlightFontPos);
                        fontList.scrollToOffset(UiUtils.dpToPx(getActivity(), 83) * highlightFontPos);
                        break;
                }
            }
        });

        // Must run last, because it reads the lists, adapters and radio buttons set up above. The
        // keys match those written by newInstance.
        restoreSelections(getArguments().getInt("TextColor"),
                getArguments().getInt("TextShadowColor"),
                getArguments().getInt("TextHightlightColor"),
                getArguments().getInt("TextShadowHightlightColor"),
                getArguments().getString("TextFont"),
                getArguments().getString("TextHightlightFont"),
                getArguments().getString("text"));

        return view;
    }

    @Override
    public void onDestroy() {
        // Sorts fonts in place with FontComparator, only when favorites changed, and before the
        // fragment's own teardown.
        if (fontsChanged) {
            Collections.sort(fonts, new FontComparator());
        }

        super.onDestroy();
    }
}
