/*
 * Shows a list of ChoiceData rows, each with a checkbox icon, a text and a subtext, and keeps
 * track of which rows are chosen. select works in two modes. In exclusive mode it clears every
 * row, marks one and remembers it in selected. Otherwise it only flips the flag of one row.
 * getSelected and hasSelected report the remembered row only while that row is active. Each call
 * to select redraws the list, so the checkbox icons follow the flags.
 */
package pl.evvimex.adapters;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pl.evvimex.R;
import pl.evvimex.data.ChoiceData;

/**
 * Custom adapter do wyświetlania listy wyborów
 */
public class ChoiceListAdapter extends BaseAdapter {
    private final Context context; // kontekst aplikacji
    private final OnChoiceClick listener; // listener obsługujący kliknięcia
    private List<ChoiceData> choiceList; // lista wyborów
    /**
     * Only an exclusive select sets this. A non-exclusive toggle leaves it as it was, so it can
     * still point to a row whose flag a later toggle has cleared.
     */
    private ChoiceData selected = null;

    // grafiki zaznaczenia
    private PictureDrawable icon_holder;
    private PictureDrawable icon_holder_selected;

    /**
     * Interfejs dla kliknięć
     */
    public interface OnChoiceClick {
    }

    public ChoiceListAdapter(Context c, List<ChoiceData> choiceList, OnChoiceClick listener) {
        this.context = c;
        this.choiceList = choiceList;
        this.listener = listener;

    }

    /**
     * Zaznaczanie lub nie zaznaczanie 1 lub multi
     *
     * @param position
     */
    public void select(int position, boolean exclusive) {
        // For example, with rows A (selected) and B, select(1, true) clears A, sets B and stores B
        // in selected. Calling select(1, false) instead flips only B. An out-of-range position
        // throws from List.get in either mode.
        if (exclusive) {
            // tylko jeden może być zaznaczony
            for (ChoiceData choice : choiceList) {
                choice.setSelected(false);
            }

            selected = getItem(position);
            selected.setSelected(true); // zaznaczamy
        } else {
            getItem(position).setSelected(!getItem(position).isSelected());
        }

        notifyDataSetChanged(); // odśwież
    }

    /**
     * Zwraca zaznaczony jeśli isActive
     */
    public ChoiceData getSelected() {
        // Returns null when no row was chosen exclusively, or when the remembered row's isActive
        // is false.
        return hasSelected() ? selected : null;
    }

    /**
     * Czy coś zaznaczone?
     *
     * @return
     */
    public boolean hasSelected() {
        return selected != null && selected.isActive();
    }

    @Override
    public int getCount() {
        return choiceList.size();
    }

    @Override
    public ChoiceData getItem(int position) {
        return choiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever choiceList is reordered or changed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final ChoiceData item = getItem(position);
        View vi = convertView;

        ViewHolder holder;

        if (convertView == null) {
            vi = View.inflate(context, R.layout.choice_item_list, null);
            holder = new ViewHolder();

            holder.text = (TextView) vi.findViewById(R.id.choice_item_text);
            holder.subtext = (TextView) vi.findViewById(R.id.choice_item_subtext);
            holder.icon = (ImageView) vi.findViewById(R.id.choice_item_icon);

            vi.setTag(holder);

            // The background is set only when a row is inflated, because recycled views already
            // carry it.
            vi.setBackgroundColor(context.getResources().getColor(R.color.bg_light));

        } else
            holder = (ViewHolder) vi.getTag();

        // ikona zaznaczenia
        if (item.isSelected()) {
            holder.icon.setImageResource(R.drawable.checkbox_selected);
        } else {
            holder.icon.setImageResource(R.drawable.checkbox);
        }

        holder.text.setText(item.getText());
        // A row whose subtext is still null shows the R.string.checking_wait text until a subtext
        // is set.
        if (item.getSubtext() == null) {
            holder.subtext.setText(context.getString(R.string.checking_wait));
        } else {
            holder.subtext.setText(item.getSubtext());
        }

        return vi;
    }

    /**
     * Wewnętrzny viewholder dla wyborów
     */
    class ViewHolder {
        TextView text;
        TextView subtext;
        ImageView icon;
    }

}
