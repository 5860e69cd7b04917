package pl.evvimex;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Items are shown through MenuItem.toString(), which is their text.
 */
public class EvvimexMenuDialog extends EvvimexDialog {
	ArrayAdapter<MenuItem> contextAdapter;
	ListView listView;
	MenuList list;
	
	public static class MenuList extends ArrayList<MenuItem> {
		private static final long serialVersionUID = 1L;
	};
	
	public static class MenuItem {
		String text;
		int action;
		int id;
		
		public MenuItem(String text, int action, int id) {
			super();
			this.text = text;
			this.action = action;
			this.id = id;
		}
		@Override
		public String toString() {
			return text;
		}
		public String getText() {
			return text;
		}
		public int getAction() {
			return action;
		}
		public int getId() {
			return id;
		}		
	}
	

	public EvvimexMenuDialog(MenuList menu, Context context) {
		super(context);
		// The caller's list is used directly and is later cleared by setMenuList.
		this.list = menu;
		setContentView(R.layout.context_dialog);
		listView = (ListView) findViewById(R.id.menuList);
						
		// The adapter wraps this same list, so changes to it appear after notifyDataSetChanged.
		contextAdapter = new ArrayAdapter<MenuItem>(context, R.layout.list_options, list);
		listView.setAdapter(contextAdapter);
		
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
			listView.setOnItemClickListener(listener);
	}
	
	public void setMenuList(MenuList newMenu){
			// The contents are copied into the existing list because the adapter keeps a reference
			// to it.
			// newMenu may be that same list, so its items are taken before it is cleared.
			ArrayList<MenuItem> items = new ArrayList<MenuItem>(newMenu);
			list.clear();
			list.addAll(items);
			contextAdapter.notifyDataSetChanged();
	}
	
}
