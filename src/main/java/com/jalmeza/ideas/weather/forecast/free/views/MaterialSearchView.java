/*
 * Search box built on AutoCompleteTextView: white, single-line, with suggestions from the first
 * typed character. Opening shows and focuses it, closing clears the text and hides it, and
 * isSearchOpen reads the visibility, so the open state lives only in the view's visibility.
 */
package com.jalmeza.ideas.weather.forecast.free.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;

public class MaterialSearchView extends AutoCompleteTextView {
    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setHint("Search");
        setSingleLine();
        setThreshold(1);
    }

    public void showSearch() {
        setVisibility(VISIBLE);
        requestFocus();
    }

    public void closeSearch() {
        // Cleared so a reopened box starts empty.
        setText("");
        setVisibility(GONE);
    }

    public boolean isSearchOpen() {
        return getVisibility() == VISIBLE;
    }

    public void setCursorDrawable(int drawable) {
        // setTextCursorDrawable exists only from API 29; on older devices the call is skipped.
        if (Build.VERSION.SDK_INT >= 29)
            setTextCursorDrawable(drawable);
    }

    /** A click on the item opens the search and is not consumed, so onOptionsItemSelected still runs. */
    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showSearch();
                return false;
            }
        });
    }
}
