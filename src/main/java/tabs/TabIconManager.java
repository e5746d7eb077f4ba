/*
 * Decorates the tabs of a TabLayout that is already bound to a pager, one tab per addTab call in
 * tab order, and recolours icons, text and indicator whenever a page is selected. The colors list
 * holds one resolved colour int per decorated tab, so its size is both the index of the next tab
 * to decorate and the count selectTab walks. Calls need this order: addTab for every tab,
 * setDefaultColor, then selectTab or page changes. A position past the decorated tabs makes
 * colors.get throw.
 */
package tabs;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the tabs that TabLayout.setupWithViewPager made their titles, icons and colours, in
 * order: the selected tab shows its own colour, the others the default colour. As the pager's
 * page listener it follows the page shown.
 */
public class TabIconManager implements ViewPager.OnPageChangeListener {
    private final TabLayout tabLayout;
    /**
     * Resolved colour ints, not resource ids: entry i belongs to tab i.
     */
    private final List<Integer> colors = new ArrayList<>();
    private int defaultColor;

    public TabIconManager(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    /** Decorates the next existing tab. */
    public void addTab(String title, @DrawableRes int icon, @ColorRes int color) {
        // The list size before the add is the index of this tab, e.g. the third call decorates tab
        // 2; with fewer tabs than calls, getTabAt gives null and setText throws.
        TabLayout.Tab tab = tabLayout.getTabAt(colors.size());
        colors.add(ContextCompat.getColor(tabLayout.getContext(), color));
        tab.setText(title);
        // Wrapping and mutating gives this tab its own drawable state, so the tint set in
        // selectTab does not spread to other users of the same icon resource.
        tab.setIcon(DrawableCompat.wrap(ContextCompat.getDrawable(tabLayout.getContext(), icon)).mutate());
    }

    public void setDefaultColor(int color) {
        // A colour int; until this is called it is 0, a fully transparent colour.
        defaultColor = color;
    }

    public void selectTab(int position) {
        for (int i = 0; i < colors.size(); i++) {
            Drawable icon = tabLayout.getTabAt(i).getIcon();
            // For example, with three tabs and position 1, tab 1 takes colors[1] while tabs 0 and
            // 2 take the default colour.
            DrawableCompat.setTint(icon, i == position ? colors.get(i) : defaultColor);
        }
        tabLayout.setTabTextColors(defaultColor, colors.get(position));
        tabLayout.setSelectedTabIndicatorColor(colors.get(position));
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        // The guard skips a repeated select when the tab is already current, such as when the tab
        // itself led to this page change.
        if (!tab.isSelected()) {
            tab.select();
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
