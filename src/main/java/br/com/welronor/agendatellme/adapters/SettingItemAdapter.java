/*
 * Backs a list widget with menu entries held in memory, each an id and a text, appended one at a
 * time through add. Each row shows only the entry's text. getItemId returns the entry's own id
 * rather than its position. A row view is inflated only when no recycled view is offered, and
 * otherwise the recycled view is rebound.
 */
package br.com.welronor.agendatellme.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.welronor.agendatellme.R;

import java.util.ArrayList;

public class SettingItemAdapter extends BaseAdapter {
    private final ArrayList<MenuItem> menuItems;

    final Activity activity;

    public SettingItemAdapter(Activity activity) {
        this.activity = activity;
        this.menuItems = new ArrayList<>();
    }

    /**
     * Appends to the end and notifies on every call, so adding n entries notifies n times;
     * duplicate ids are accepted.
     */
    public void add(int id, String text) {
        MenuItem menuItem = new MenuItem();

        menuItem.id = id;
        menuItem.text = text;

        this.menuItems.add(menuItem);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    public MenuItem getMenuItem(int position) {
        return (MenuItem)getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the stored id; for example, after add(7, "Sair") as the first entry,
        // getItemId(0) returns 7.
        return getMenuItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when there is none to reuse; both paths bind the current
        // position's text.
        if (convertView == null) {
            final LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.settings_menu_item, parent, false);

            bindView(position, view);

            return view;
        }

        bindView(position, convertView);
        return convertView;
    }

    private void bindView(int position, View view) {
        // Rebinding on every call overwrites the text left over from the view's previous position.
        MenuItem item = getMenuItem(position);
        ((TextView)view.findViewById(R.id.text_menu)).setText(item.text);
    }

    /**
     * This is an inner, non-static class, so each MenuItem keeps a reference to its adapter.
     */
    public class MenuItem {
        public int id;
        public String text;
    }
}
