/*
 * Builds an emoji keyboard for one EditText in a PopupWindow at the bottom of a root view. toggle
 * builds fresh content from EmojiManager's categories on each opening: a scrolling row of tabs
 * above a grid. Tapping a tab highlights it and gives the grid a new adapter for that category.
 * Tapping an emoji passes it to input, which edits the field's text. Builder only carries the root
 * view until build is given the field.
 */
package com.vanniktech.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.emoji.EmojiCategory;

import java.io.File;

/**
 * Emoji keyboard for one EditText: a popup at the bottom of the root view with a tab per category
 * of the installed pack and a grid of that category's emoji. A tapped emoji replaces the selection
 * or is inserted at the cursor.
 */
public final class EmojiPopup {

    public final View rootView;
    public final EditText editText;
    public final PopupWindow popupWindow;

    /**
     * The window is full width and 250 dp high; its content is set only when toggle opens it.
     */
    EmojiPopup(View rootView, EditText editText) {
        this.rootView = rootView;
        this.editText = editText;
        popupWindow = new PopupWindow(rootView.getContext());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(dp(250));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Shows or hides the popup, so one button can drive both.
     */
    public void toggle() {
        if (popupWindow.isShowing()) {
            dismiss();
        } else {
            // Built on every opening, so a pack installed after the note was opened is offered.
            popupWindow.setContentView(createContent());
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public View createContent() {
        Context context = rootView.getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout tabs = new LinearLayout(context);
        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabScroll.addView(tabs);
        content.addView(tabScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final GridView grid = new GridView(context);
        // AUTO_FIT with 48 dp columns fits as many whole columns as the width allows: a 360 dp
        // width holds 7.
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(dp(48));
        // A zero height with weight 1 lets the grid take all the height left under the tab row.
        content.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        final EmojiCategory[] categories = EmojiManager.getCategories();
        for (int i = 0; i < categories.length; i++) {
            // Each click listener needs its own final copy of the loop index.
            final int index = i;
            View tab = createTab(categories[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategory(tabs, grid, categories, index);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(dp(48), dp(48)));
        }
        // The first category is shown at once; with no categories there are no tabs and the grid
        // stays empty.
        if (categories.length > 0) {
            showCategory(tabs, grid, categories, 0);
        }
        return content;
    }

    /**
     * An extracted pack's icon is a picture file; a bundled one names a drawable.
     */
    public View createTab(EmojiCategory category) {
        Context context = rootView.getContext();
        ImageView icon = new ImageView(context);
        icon.setPadding(dp(8), dp(8), dp(8), dp(8));
        // An extracted pack gives a file path, which Picasso loads; a bundled pack gives a
        // drawable name, looked up in this app's package at run time.
        if (category.isExternal()) {
            Picasso.get().load(new File(category.getIcon())).into(icon);
        } else {
            icon.setImageResource(context.getResources().getIdentifier(category.getIcon(), "drawable", context.getPackageName()));
        }
        return icon;
    }

    public void showCategory(LinearLayout tabs, GridView grid, EmojiCategory[] categories, int index) {
        // Tabs were added in category order, so the child index is the category index, and only
        // the chosen tab is light grey.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setBackgroundColor(i == index ? Color.LTGRAY : Color.TRANSPARENT);
        }
        // The adapter and the click listener share this array, so a position means the same emoji
        // in both.
        final Emoji[] emojis = categories[index].getEmojis();
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojis.length;
            }

            @Override
            public Object getItem(int position) {
                return emojis[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Emoji emoji = emojis[position];
                // An emoji without a picture is shown as its text at 24 sp; one with a picture is
                // shown as an image.
                if (emoji.getPicture() == null) {
                    // convertView may have been made for the other kind of emoji, so it is reused
                    // only when its type fits; otherwise a new view is made.
                    TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                    text.setText(emoji.getText());
                    text.setGravity(Gravity.CENTER);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    text.setTextColor(Color.BLACK);
                    text.setLayoutParams(new AbsListView.LayoutParams(dp(48), dp(48)));
                    return text;
                }
                ImageView picture = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                picture.setLayoutParams(new AbsListView.LayoutParams(dp(48), dp(48)));
                picture.setPadding(dp(6), dp(6), dp(6), dp(6));
                Picasso.get().load(emoji.getPicture()).into(picture);
                return picture;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                input(emojis[position]);
            }
        });
    }

    public void input(Emoji emoji) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // -1 means the field has no cursor, so the emoji goes at the end of the text.
        if (start < 0) {
            editText.append(emoji.getText());
        } else {
            // A selection can run backward, so start may be larger than end: a drag from 7 back to
            // 3 replaces characters 3 to 7 with the emoji text. With a bare cursor, start equals
            // end and the emoji is inserted there.
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji.getText());
        }
    }

    /**
     * Converts dp to pixels with the screen density and drops the fraction: 48 dp at density 2.625
     * is 126 px.
     */
    public int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, rootView.getResources().getDisplayMetrics());
    }

    public static final class Builder {

        public final View rootView;

        private Builder(View rootView) {
            this.rootView = rootView;
        }

        public static Builder fromRootView(View rootView) {
            return new Builder(rootView);
        }

        public EmojiPopup build(EditText editText) {
            return new EmojiPopup(rootView, editText);
        }
    }
}
