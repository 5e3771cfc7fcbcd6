/*
 * Supplies the rows of a side menu from a list of MenuItem, using two row kinds: a clickable item
 * with a title and an icon, and a separator with an upper-cased title. getItemViewType reads each
 * item's "Type" value through MenuHelper and decides which kind the row is. getView uses that kind
 * to inflate the matching layout into a ViewHolder on first use and to fill it on every call.
 * isEnabled uses the same kind so that separators cannot be clicked.
 */
package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.sdk.MenuHelper;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.sdk.catalog.MenuItem;

import java.util.List;

public class SideMenuAdapter extends BaseAdapter {

    private final String TAG = SideMenuAdapter.class.getSimpleName();
    /**
     * This prefix is joined with the lower-cased "Icon" value to look up a drawable by name.
     */
    private static final String SIDE_MENU_ICON_PREFIX = "side_menu_icon_selector_";

    private static final int MENU_TYPE_ITEM = 0;
    private static final int MENU_TYPE_SEPARATOR = 1;

    private Context context;
    private List<MenuItem> mMenuItems;

    public SideMenuAdapter(Context context, List<MenuItem> menuItems) {
        this.context = context;
        this.mMenuItems = menuItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem menuItem = mMenuItems.get(position);

        ViewHolder viewHolder;

        // The holder travels in the view's tag, so a reused view brings its already-found children
        // with it.
        View view = convertView;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = createViewByType(viewHolder, getItemViewType(position),
                    parent);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        String title = menuItem.getName();
        if (getItemViewType(position) == MENU_TYPE_ITEM) {
            viewHolder.title.setText(title);

            String stringFromFilteredJson = MenuHelper.getInstance().getStringFromFilteredJson(menuItem, "Icon");
            // Example: an "Icon" value of "Movies" looks up a drawable named
            // side_menu_icon_selector_movies in this app's package. getIdentifier returns 0 when
            // no drawable has that name.
            int resourceID = context.getResources().getIdentifier(SIDE_MENU_ICON_PREFIX + stringFromFilteredJson.toLowerCase(), "drawable", context.getPackageName());
            // When the lookup finds nothing, the row falls back to the series selector drawable.
            if (resourceID != 0) {
                viewHolder.defIcon.setImageResource(resourceID);
            } else {
                viewHolder.defIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.side_menu_icon_selector_series));
            }

        } else {
            // Separator holders have only a title, and their defIcon stays null, so only item rows
            // touch the icon.
            viewHolder.title.setText(title.toUpperCase());
        }

        return view;
    }

    private View createViewByType(ViewHolder viewHolder, int type,
                                  ViewGroup parent) {
        View view;
        switch (type) {
            case MENU_TYPE_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.side_menu_item, parent, false);
                viewHolder.title = (BaseTextView) view.findViewById(R.id.side_menu_item_title);
                viewHolder.defIcon = (ImageView) view.findViewById(R.id.side_menu_item_icon);
                break;
            default:
                // The default branch covers the separator type and fills only the title, leaving
                // defIcon unset.
                view = LayoutInflater.from(context).inflate(R.layout.side_menu_separator, parent, false);
                viewHolder.title = (BaseTextView) view.findViewById(R.id.side_menu_separator_title);
                break;
        }

        return view;
    }

    public static class ViewHolder {
        BaseTextView title;
        ImageView defIcon;
    }

    @Override
    public int getCount() {
        return mMenuItems.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return mMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) == MENU_TYPE_ITEM);
    }

    @Override
    public int getViewTypeCount() {
        // This must match the number of distinct values getItemViewType returns (0 and 1), so that
        // reused views stay within their own row kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty value or the exact, case-sensitive string "MenuSeperator" gives a separator.
        // Any other non-empty value gives a clickable item.
        String type = MenuHelper.getInstance().getStringFromFilteredJson(mMenuItems.get(position), "Type");
        if (Utils.isEmpty(type)) {
            return MENU_TYPE_SEPARATOR;
        } else if ("MenuSeperator".equals(type)) {
            return MENU_TYPE_SEPARATOR;
        } else {
            return MENU_TYPE_ITEM;
        }
    }
}
