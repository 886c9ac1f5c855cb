/*
 * Turns a list of record maps into rows of a list view, showing one row per map. getCount and
 * getItem read the caller's list directly, since the adapter keeps that list and does not copy it.
 * getView fills four text views per row with the values stored under the Invoker keys.
 */
package com.selradex.games.breakball2016.classifica;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selradex.games.breakball2016.activity.R;
import com.selradex.games.breakball2016.servicegateway.Invoker;

import java.util.HashMap;
import java.util.List;

/**
 * One row of the records list per record: position, name, level and score.
 */
public class ListViewAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<HashMap<String, String>> data;

	public ListViewAdapter(Activity activity, List<HashMap<String, String>> data) {
		this.inflater = LayoutInflater.from(activity);
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The position doubles as the id, so an id only matches its record while the list order stays
	 * the same.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as it is, and only a null convertView inflates a new one.
		// Passing false leaves attaching the row to parent to the list view.
		if (row == null) {
			row = inflater.inflate(R.layout.list_row, parent, false);
		}
		// All four texts are set on every call, so a recycled row never keeps values from its
		// previous record.
		HashMap<String, String> record = data.get(position);
		((TextView) row.findViewById(R.id.tvPosition)).setText(record.get(Invoker.KEY_POSIZIONE));
		((TextView) row.findViewById(R.id.tvnomecognome)).setText(record.get(Invoker.KEY_NOMECOGNOME));
		((TextView) row.findViewById(R.id.tvlivello)).setText(record.get(Invoker.KEY_LIVELLO));
		((TextView) row.findViewById(R.id.tvPunteggio)).setText(record.get(Invoker.KEY_PUNTEGGIO));
		return row;
	}
}
