/*
 * Feeds a list view with rows built from MenuItem2 entries: each row shows the entry's iconRes in
 * the IdRes.Icon image view and its title in the IdRes.Text view. setItems replaces the whole
 * list, and each row's position doubles as its id.
 */
package app.dialog.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.IdRes;
import app.ui.LayoutIds;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
    
	public MenuAdapter(Context context) {
		inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setItems(ArrayList<MenuItem2> items) {
		// Keeps the caller's list itself, not a copy, and notifies no observers, so the caller has
		// to call notifyDataSetChanged for a list already on screen to refresh.
		this.items = items;
    }
    
	@Override
	public int getCount() {
    	return items.size();
    }
    
	@Override
	public Object getItem(int position) {
    	return items.get(position);
        }
    
	@Override
	public long getItemId(int position) {
    	return position;
        }

    @Override	
	public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
        	convertView = inflater.inflate(LayoutIds.cell_menu_list, null);
            }
    	ImageView iconView = (ImageView)convertView.findViewById(IdRes.Icon);
    	iconView.setImageResource(items.get(position).iconRes); 
    	TextView titleView = (TextView)convertView.findViewById(IdRes.Text);
    	titleView.setText(items.get(position).title);     	
    	
    	return convertView;
    	}
}
