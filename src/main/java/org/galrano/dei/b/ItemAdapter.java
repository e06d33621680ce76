/*
 * Backs a list view with InfoItem rows kept in ascending order. Each added item triggers a full
 * re-sort and a change notification. Each row view is inflated once from the given layout, then
 * reused and rebound.
 */
package org.galrano.dei.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class ItemAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private int layoutResId;
	private ArrayList<InfoItem> items = new ArrayList<>();
	private final Object lock = new Object();

	public ItemAdapter(Context context, int resourceId) {
		super();
		inflater = LayoutInflater.from(context);
		layoutResId = resourceId;
	}

	public void addItem(InfoItem item) {
		synchronized (lock) {
			items.add(item);
			// Collections.sort is stable, so items with equal order keep their insertion order.
			Collections.sort(items, InfoItem.comparator);
		}

		notifyDataSetChanged();
	}

	@Override
	public InfoItem getItem(int position) {
		if (position >= 0 && position < items.size()) {
			return items.get(position);
		}

		return null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// The row id is the item's order value, so items sharing an order also share an id.
		return getItem(position).order;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = inflater.inflate(layoutResId, null);
		}

		getItem(position).bindView(itemView);
		return itemView;
	}
}
