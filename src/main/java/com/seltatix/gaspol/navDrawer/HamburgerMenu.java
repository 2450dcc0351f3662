/*
 * Supplies the rows of the navigation drawer. The constructor builds the item list once: a
 * dashboard header first, then the LPG, EE, GZ and default sections read from string and icon
 * arrays in resources, each in its own section color, with hidden entries dropped. Because hidden
 * rows are removed here, the positions this adapter reports are visible positions, which the click
 * listener maps back to full-menu indices using the same section order.
 */
package com.seltatix.gaspol.navDrawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltatix.gaspol.R;
import com.seltatix.gaspol.view.ProductType;

import java.util.ArrayList;
import java.util.Arrays;

public class HamburgerMenu extends BaseAdapter {

    private Context context;
    /**
     * Holds visible items only, with the header at index 0; the positions passed to getView and
     * getItemId refer to this list.
     */
    private ArrayList<HamburgerItem> navDrawerItems;

    public HamburgerMenu(Context context, String dashboardTitle, boolean[] hiddenLpg, boolean[] hiddenEe, boolean[] hiddenGz) {
        this.context = context;
        navDrawerItems = new ArrayList<>();

        getNewNavDrawerList(dashboardTitle, hiddenLpg, hiddenEe, hiddenGz);
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the visible position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled row is offered. A recycled row keeps the visibility and
        // colors of its previous item, so each branch below sets them again.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.drawer_new_list_item, null);
        }

        ImageView iconImageView = convertView.findViewById(R.id.imageView);
        TextView titleTextView = convertView.findViewById(R.id.textView19);
        final View stripline = convertView.findViewById(R.id.customView);
        final RelativeLayout root = convertView.findViewById(R.id.rootItemView);
        View divider = convertView.findViewById(R.id.divider);

        // check for -1 means no image
        if (navDrawerItems.get(position).getIcon() == -1) {

            final int colorBg = context.getResources().getColor(navDrawerItems.get(position).getBackground());
            final int colorStrip = context.getResources().getColor(navDrawerItems.get(position).getStrip());

            // A row without an icon collapses to a bare colored bar, with icon, title and strip
            // all GONE.
            iconImageView.setVisibility(View.GONE);
            titleTextView.setVisibility(View.GONE);
            stripline.setVisibility(View.GONE);
            root.setBackgroundColor(colorBg);
            stripline.setBackgroundColor(colorStrip);
        } else {

            final int colorBg = context.getResources().getColor(navDrawerItems.get(position).getBackground());
            final int colorStrip = context.getResources().getColor(navDrawerItems.get(position).getStrip());

            iconImageView.setImageResource(navDrawerItems.get(position).getIcon());
            titleTextView.setText(navDrawerItems.get(position).getTitle());
            root.setBackgroundColor(colorBg);
            stripline.setBackgroundColor(colorStrip);

            iconImageView.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.VISIBLE);
            stripline.setVisibility(View.VISIBLE);

        }


        // check if to display header
        if (position == 0) {
            // The header title is right-aligned in its own case, while section rows are
            // left-aligned and upper-cased. Both branches set these values because rows are
            // recycled.
            titleTextView.setGravity(Gravity.RIGHT);
            titleTextView.setAllCaps(false);
        } else {
            titleTextView.setGravity(Gravity.LEFT);
            titleTextView.setAllCaps(true);
        }

        // check if to display divider
        if (navDrawerItems.get(position).isDividerVisibility()) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Walks the four sections in the same LPG, EE, GZ, default order the click listener uses. Each
     * resource entry is copied into the 22-slot arrays at the running index pos, while navI
     * restarts at 0 for each section. More than 22 entries in all would overflow those arrays.
     */
    private void getNewNavDrawerList(String dashboardTitle, boolean[] hiddenLpg, boolean[] hiddenEe, boolean[] hiddenGz) {
        ArrayList<ProductType> pt = new ArrayList(Arrays.asList(ProductType.LPG, ProductType.EE, ProductType.GZ, ProductType.DFLT));
        int navI = 0, pos = 0;
        int[] background = null;
        int[] strip = null;
        TypedArray icons = null;
        String[] menuList = null;
        boolean[] hidden = null;

        String[] titlesNewMenu = new String[22];
        int[] iconsNewMenu = new int[22];
        int[] colorBackgroundNewMenu = new int[22];
        int[] colorLineNewMenu = new int[22];
        boolean[] hiddenNewMenu = new boolean[22];

        for (ProductType type: pt) {
            switch (type) {
                case LPG:
                    menuList = context.getResources().getStringArray(R.array.new_lpg_nav);
                    icons = context.getResources().obtainTypedArray(R.array.new_lpg_nav_icons);
                    hidden = hiddenLpg;
                    // Every row uses the menu background except the section's first row, which
                    // takes the section color; the strip under every row uses the section color.
                    background = new int[menuList.length];
                    Arrays.fill(background, R.color.menu_bg);
                    background[0] = R.color.topbar_lpg;
                    strip = new int[menuList.length];
                    Arrays.fill(strip, R.color.topbar_lpg);
                    break;
                case EE:
                    menuList = context.getResources().getStringArray(R.array.new_ee_nav);
                    icons = context.getResources().obtainTypedArray(R.array.new_ee_nav_icons);
                    hidden = hiddenEe;
                    background = new int[menuList.length];
                    Arrays.fill(background, R.color.menu_bg);
                    background[0] = R.color.topbar_ee;
                    strip = new int[menuList.length];
                    Arrays.fill(strip, R.color.topbar_ee);
                    break;
                case GZ:
                    menuList = context.getResources().getStringArray(R.array.new_gz_nav);
                    icons = context.getResources().obtainTypedArray(R.array.new_gz_nav_icons);
                    hidden = hiddenGz;
                    background = new int[menuList.length];
                    Arrays.fill(background, R.color.menu_bg);
                    background[0] = R.color.topbar_gz;
                    strip = new int[menuList.length];
                    Arrays.fill(strip, R.color.topbar_gz);
                    break;
                case DFLT:
                    menuList = context.getResources().getStringArray(R.array.new_dflt_nav);
                    icons = context.getResources().obtainTypedArray(R.array.new_dflt_nav_icons);
                    background = new int[menuList.length];
                    Arrays.fill(background, R.color.menu_bg);
                    background[0] = R.color.menu_neutral;
                    strip = new int[menuList.length];
                    Arrays.fill(strip, R.color.menu_neutral);
                    // The default section has no flags from the caller, so it gets four false
                    // flags and none of its entries is hidden.
                    hidden = new boolean[4];
                    Arrays.fill(hidden, false);
                    break;
            }
            for (String s : menuList) {
                hiddenNewMenu[pos] = hidden[navI];
                // -1 is the fallback when the icon array has no resource at navI, and getView
                // treats it as a row without an icon.
                iconsNewMenu[pos] = icons.getResourceId(navI, -1);
                colorBackgroundNewMenu[pos] = background[navI];
                colorLineNewMenu[pos] = strip[navI];
                titlesNewMenu[pos] = s;
                ++navI;
                ++pos;
            }
            navI = 0;
            // Each section obtains its own TypedArray, so each one is recycled before the next is
            // obtained.
            icons.recycle();
        }

        // divider visibility per item
        boolean[] dividerNewMenu = new boolean[22];
        Arrays.fill(dividerNewMenu, true);
        // These indices count over the joined sections rather than visible rows, so hiding items
        // does not change which entries lose their divider.
        dividerNewMenu[18] = false;
        dividerNewMenu[17] = false;

        navDrawerItems.clear();

        // The header takes the divider flag at index 0, the same one the first LPG row uses, and
        // is added regardless of any hidden flag.
        navDrawerItems.add(new HamburgerItem(dashboardTitle, R.drawable.home_menu_icon, R.color.black, R.color.black, dividerNewMenu[0]));
            for (int i = 0; i < titlesNewMenu.length; ++i) {
                // Only entries not hidden are added, which is why drawer positions are visible
                // positions.
                if (hiddenNewMenu[i] == false) {
                    navDrawerItems.add(new HamburgerItem(titlesNewMenu[i], iconsNewMenu[i], colorBackgroundNewMenu[i], colorLineNewMenu[i], dividerNewMenu[i]));
                }
            }

    }
}
