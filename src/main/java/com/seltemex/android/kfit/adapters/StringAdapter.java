/*
 * Adapter for a ListView or Spinner that shows each string in a TextView, using either the default
 * row layout or one the caller supplies. Rows are reused through a ViewHolder kept in the view's
 * tag. Any supplied layout must contain a TextView with id textTv, because setLayout looks for
 * that id.
 */
package com.seltemex.android.kfit.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltemex.android.kfit.R;

import java.util.List;

public class StringAdapter extends BaseAdapter {
	private Activity activity;
	private List<String> mData;
	/**
	 * Static, so every instance shares one inflater, and each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	private int layout;
	private String tag = "StringAdapter";

	public StringAdapter(Activity activity, List<String> data) {
		this.activity = activity;
		this.mData = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = R.layout.k_string_row;
	}
	
	public StringAdapter(Activity activity, List<String> data,int layout) {
		this.activity = activity;
		this.mData = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout=layout;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;

		// A new row is inflated without a parent and gets its holder once. A recycled row gets its
		// holder back from its tag.
		if (convertView == null) {
			vi = inflater.inflate(layout, null);
			holder = new ViewHolder();

			// Layout Declaration
			setLayout(holder, vi, position);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// Both new and recycled rows are cleared and then filled, in that order, on every call.
		resetTextViewAndImage(holder);
		setData(holder, position);
		return vi;
	}

	private void setLayout(ViewHolder holder, View view, int position) {
		holder.text = (TextView) view.findViewById(R.id.textTv);
	}

	private void resetTextViewAndImage(ViewHolder holder) {
		holder.text.setText("");
	}

	private void setData(ViewHolder holder, int position) {
		String data = mData.get(position);
		holder.text.setText(data);
	}

	class ViewHolder {
		TextView text;
	}
}
