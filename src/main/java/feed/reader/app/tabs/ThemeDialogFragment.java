/*
 * Builds a dialog holding a grid of coloured circles, one for each AppTheme constant, and saves
 * the tapped theme's name under the "theme_app" key in the default shared preferences.
 * ThemeAdapter draws each cell as an oval filled with that theme's colorResId, and shows the icon
 * only on the cell whose name equals AppPrefs.getAppTheme. The adapter and the click listener both
 * map a grid position straight onto an index of AppTheme.values(), so the grid order follows the
 * declaration order of the enum.
 */
package feed.reader.app.tabs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import b.a.a.n;
import b.l.a.i;

import feed.reader.app.R;

import feedreader.app.core.data.AppPrefs;
import feedreader.app.core.ui.model.AppTheme;
import feedreader.app.core.util.FeedUtils;

public class ThemeDialogFragment extends b.l.a.c_2 {

    public ThemeDialogFragment() {
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        // Every view below needs g() as its Context, so when g() is null no grid is built and the
        // superclass dialog is returned.
        if (g() == null) return super.n(savedInstanceState);

        GridView grid = new GridView(g());
        grid.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setHorizontalSpacing(FeedUtils.dpToPx(g(), 16.0F));
        grid.setVerticalSpacing(FeedUtils.dpToPx(g(), 16.0F));
        grid.setColumnWidth(FeedUtils.dpToPx(g(), 56.0F));
        int padding = FeedUtils.dpToPx(g(), 22.0F);
        grid.setPadding(padding, padding, padding, padding);
        // With clipping off, cells can draw into the 22dp padding while the grid scrolls.
        grid.setClipToPadding(false);
        grid.setSelector(android.R.color.transparent);
        grid.setGravity(Gravity.CENTER);
        // AUTO_FIT makes GridView work out the column count from the available width, the 56dp
        // column width and the 16dp spacing.
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setAdapter(new ThemeAdapter(g()));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes AppTheme.values() just as getView does, so position 0 is always
            // the first declared constant.
            AppTheme selectedTheme = AppTheme.values()[position];
            da.dismiss();

            i activity = g();
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                // The constant's name() is stored, and getView compares AppPrefs.getAppTheme
                // against this same name; apply() writes in the background. If anything throws,
                // the error is printed and the choice is not saved.
                prefs.edit().putString("theme_app", selectedTheme.name()).apply();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        if (g() != null) {
            n.a_2 builder = new n.a_2(g());
            builder.a.z = grid;
            builder.a.y = 0;
            builder.a.E = false;
            builder.a.f = c(R.string.label_themes);
            return builder.a();
        }

        return super.n(savedInstanceState);
    }

    /**
     * Supplies one cell per AppTheme constant, and each item id is equal to its position.
     */
    private class ThemeAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;

        // constructor
        public ThemeAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return AppTheme.values().length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppTheme theme = AppTheme.values()[position];
            ThemeViewHolder holder;
            View gridView = convertView;

            // A new cell is inflated only when there is no view to reuse, and the holder kept in
            // the view's tag means findViewById runs once per inflated view.
            if (gridView == null) {
                gridView = inflater.inflate(R.layout.list_item_theme, parent, false);

                holder = new ThemeViewHolder();
                holder.container = gridView.findViewById(R.id.container);
                holder.icon = gridView.findViewById(R.id.icon);
                gridView.setTag(holder);
            } else {
                holder = (ThemeViewHolder) gridView.getTag();
            }

            // A new drawable is made on every bind, so no two cells share one Paint colour.
            ShapeDrawable background = new ShapeDrawable(new OvalShape());
            if (holder.icon != null) {
                // Only the cell for the current theme shows the icon. Every other cell sets it to
                // GONE explicitly, because a reused view may still have it visible from an earlier
                // bind.
                if (AppPrefs.getAppTheme(context).equals(theme.name())) {
                    holder.icon.setVisibility(View.VISIBLE);

                    // The icon is tinted with the light primary text colour when FeedUtils reports
                    // a light theme, and white otherwise.
                    if (FeedUtils.isLightTheme(context)) {
                        holder.icon.setColorFilter(b.g.b.a_2.a(context,
                                R.color.textColorPrimaryLight));
                    } else {
                        holder.icon.setColorFilter(b.g.b.a_2.a(context,
                                android.R.color.white));
                    }
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
            }

            if (holder.container != null) {
                background.getPaint().setColor(b.g.b.a_2.a(context,
                        theme.colorResId));
                holder.container.setBackground(background);
            }

            return gridView;
        }

    }

    private static class ThemeViewHolder {
        public View container;
        public ImageView icon;
    }

}
