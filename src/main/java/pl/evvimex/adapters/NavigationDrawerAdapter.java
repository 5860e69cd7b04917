/*
 * Feeds a navigation drawer list from a Menu. Items in the group_title group become disabled
 * header rows (view type 1). Every other item becomes a standard row (type 0) showing its title
 * and icon, and the icon's selected state follows MenuItem.isChecked.
 */
package pl.evvimex.adapters;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pl.evvimex.R;

public class NavigationDrawerAdapter extends BaseAdapter
{
	private Menu menuList;
	private Context context;

	public NavigationDrawerAdapter(Context context, Menu options)
	{
		this.context = context;
		this.menuList = options;
	}

	@Override
	public int getCount()
	{
		return menuList.size();
	}

	@Override
	public MenuItem getItem(int index)
	{
		return menuList.getItem(index);
	}

	@Override
	public long getItemId(int position)
	{
		// Returns the menu item id, not the position. EvvimexActivity.onFragmentStart matches
		// these ids against the clicked menu id.
		return menuList.getItem(position).getItemId();
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Type 1 marks a header. EvvimexActivity's click listener ignores rows of this type.
		return (menuList.getItem(position).getGroupId() == R.id.group_title) ? 1 : 0;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return menuList.getItem(position).getGroupId() != R.id.group_title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MenuItem item = getItem(position);
		View vi = convertView;

		int type = getItemViewType(position);

		// Recycling is correct here because getViewTypeCount returns 2, so the list hands back
		// only a convertView of the same type.
		if (type == 0)
		{
			// 0 ->std item
			if (convertView == null) vi = View.inflate(context, R.layout.menu_list_item, null);

			TextView menuText = (TextView) vi.findViewById(R.id.menu_item_text);
			menuText.setText(item.getTitle());

			ImageView menuIcon = (ImageView) vi.findViewById(R.id.menu_item_icon);
			menuIcon.setImageDrawable(item.getIcon());
			// The selected state lets the icon drawable show its checked look. It is set on every
			// call because recycled rows keep the old state.
			if (item.isChecked()) menuIcon.setSelected(true);
			else menuIcon.setSelected(false);
		}
		else
		{
			// 1 ->header item
			if (convertView == null) vi = View.inflate(context, R.layout.menu_list_header, null);

			TextView menuHeader = (TextView) vi.findViewById(R.id.menu_item_header);
			menuHeader.setText(item.getTitle());
		}

		return vi;
	}

}
