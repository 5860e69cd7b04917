/*
 * Lists TestData entries, both tests and folders, and highlights every row the parent ListView
 * reports as checked. A checked row gets the accent background and a white icon. The four icons
 * are parsed from SVG raw resources the first time they are needed and cached in fields, and all
 * rows share them. Each row's id is the entry's own id.
 */
package pl.evvimex.adapters;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.larvalabs.svgandroid.SVGBuilder;

import java.util.List;

import pl.evvimex.R;
import pl.evvimex.data.TestData;

/**
 * Custom adapter do wyświetlania listy testów i folderów
 */
public class TestListAdapter extends BaseAdapter
{
	private final Context context; // kontekst aplikacji
	private final OnTestClick listener; // listener obsługujący kliknięcia
	private List<TestData> testList; // lista testów

	// grafiki testu i foldera
	PictureDrawable icon_test = null;
	PictureDrawable icon_folder = null;

	PictureDrawable icon_test_chk = null;
	PictureDrawable icon_folder_chk = null;

	
	/**
	 * Interfejs dla kliknięć
	 */
	public interface OnTestClick
	{
	}

	public TestListAdapter(Context c, List<TestData> testList, OnTestClick listener)
	{
		this.context = c;
		this.testList = testList;
		this.listener = listener;

	}

	@Override
	public int getCount()
	{
		return testList.size();
	}

	@Override
	public TestData getItem(int position)
	{
		return testList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Uses TestData.getId instead of the position, so the ListView's checked ids stay tied to
		// entries.
		return testList.get(position).getId();
	}



	public View getView(int position, View convertView, ViewGroup parent)
	{

		final TestData item = getItem(position);
		// The checked state comes from the ListView's choice mode, not from the item. parent must
		// be a ListView, or the cast throws ClassCastException.
		boolean isSelected = ((ListView) parent).isItemChecked(position);

		View vi = convertView;

		ViewHolder holder;

		if (convertView == null)
		{
			vi = View.inflate(context, R.layout.test_item_list, null);
			holder = new ViewHolder();

			holder.name = (TextView) vi.findViewById(R.id.tasks_item_text);
		
			holder.icon = (ImageView) vi.findViewById(R.id.tasks_item_icon);
			vi.setTag(holder);

		}
		else
			holder = (ViewHolder) vi.getTag();

        // The background is set on every call because a recycled row may still show another row's
        // highlight.
        if(isSelected)
        {
            vi.setBackgroundColor(context.getResources().getColor(R.color.bg_accent)); // jak jest active=tło
        }
        else
        {
            vi.setBackgroundColor(context.getResources().getColor(R.color.bg_light)); // jak jest active=tło
        }

		holder.name.setText(item.getText());

        // Any exception from SVG parsing is swallowed. The icon then keeps whatever drawable the
        // recycled view had, or none.
        try
        {
            // foldery
            if (item.isFolder())
            {
                // pobierz z res jesli jeszcze nie mamy

                if (icon_folder == null) icon_folder = new SVGBuilder().readFromResource(context.getResources(), R.raw.ic_folder).build().getDrawable();
                // The white variant is parsed only the first time a checked folder is drawn.
                // Unchecked folders never load it.
                if (isSelected && icon_folder_chk == null) icon_folder_chk = new SVGBuilder().readFromResource(context.getResources(), R.raw.ic_folder_white).build().getDrawable();
                holder.icon.setImageDrawable(isSelected ? icon_folder_chk : icon_folder);
            }
            // ikonka dla testu
            else
            {
                if (icon_test == null) icon_test = new SVGBuilder().readFromResource(context.getResources(), R.raw.ic_test).build().getDrawable();
                // Same lazy loading as for folders: the white test icon is built only once a
                // checked test is shown.
                if (isSelected && icon_test_chk == null) icon_test_chk = new SVGBuilder().readFromResource(context.getResources(), R.raw.ic_test_white).build().getDrawable();
                holder.icon.setImageDrawable(isSelected ? icon_test_chk : icon_test);
            }
        }
        catch (Exception e) {} // ignore

		return vi;
	}

	/**
	 * Wewnętrzny viewholder dla testów
	 */
	class ViewHolder
	{
		TextView name;
		ImageView icon;
	}
	
	
}
