/*
 * RecyclerView adapter listing eight fixed colour themes for ThemeDialog. The constructor builds
 * the list once from localized names, each paired with a theme key to store and an accent colour
 * resource. onBindViewHolder shows the name on a card tinted with that colour. Tapping a card
 * writes its key under "which_theme", sets "theme_choosen" to true and dismisses the owning
 * dialog, so the dialog's dismiss listener runs after the choice is in preferences.
 */
package app.diary.ui;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valrebex.secretdiary.R;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter {

    public final ThemeDialog dialog;

    /**
     * One selectable theme: the label shown, the key saved to preferences, and the colour resource
     * used to tint its card.
     */
    public static class ThemeItem {
        public String displayName;
        public String themeKey;
        public int colorRes;

        ThemeItem(String name, String key, int colorRes) {
            this.displayName = name;
            this.themeKey = key;
            this.colorRes = colorRes;
        }
    }

    /**
     * Set once in the constructor. Its indexes are the adapter positions used by both binding and
     * clicks.
     */
    public final ThemeItem[] themes;

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView cardView;
        public TextView titleText;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            cardView = itemView.findViewById(R.id.theme_card);
            titleText = itemView.findViewById(R.id.theme_text);
        }

        @Override
        public void onClick(View v) {
               // getAdapterPosition() maps the tapped holder back to its ThemeItem. apply()
               // updates the in-memory preferences at once and writes to disk in the background.
               PreferenceManager.getDefaultSharedPreferences(v.getContext())
                        .edit()
                        .putString("which_theme", themes[getAdapterPosition()].themeKey)
                        .putBoolean("theme_choosen", true)
                        .apply();
                dialog.dismiss();
        }
    }

    public ThemeAdapter(ThemeDialog dialog) {
        ArrayList<ThemeItem> list = new ArrayList<>();

        Application application = com.valrebex.secretdiary.Application.getInstance();

        // These keys match the names ThemeManager switches on. For example, "orange" belongs to
        // the carrot entry, and ThemeManager turns it into the Yellow styles.
        list.add(new ThemeItem(application.getString(R.string.blush), "pink", R.color.AccentColor_Pink));
        list.add(new ThemeItem(application.getString(R.string.night), "dark", R.color.AccentColor_Black));
        list.add(new ThemeItem(application.getString(R.string.classy), "brown", R.color.AccentColor));
        list.add(new ThemeItem(application.getString(R.string.indigo), "blue", R.color.AccentColor_Indigo));
        list.add(new ThemeItem(application.getString(R.string.fresh), "green", R.color.AccentColor_Green));
        list.add(new ThemeItem(application.getString(R.string.wine), "red", R.color.AccentColor_Red));
        list.add(new ThemeItem(application.getString(R.string.carrot), "orange", R.color.AccentColor_Orange));
        list.add(new ThemeItem(application.getString(R.string.levender), "purple", R.color.AccentColor_Purple));
        themes = list.toArray(new ThemeItem[list.size()]);

        this.dialog = dialog;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
        ThemeItem item = themes[position];
        viewHolder.titleText.setText(item.displayName);
        // getColor turns the resource id into an ARGB value, because setCardBackgroundColor
        // expects a colour rather than an id.
        int resolvedColor = viewHolder.itemView
                .getResources()
                .getColor(item.colorRes);
        viewHolder.cardView.setCardBackgroundColor(resolvedColor);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_theme, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return themes.length;
    }
}
