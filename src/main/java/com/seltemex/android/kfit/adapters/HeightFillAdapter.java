/*
 * Backs a list or spinner with one of three sources: height values, lifestyle values or plain
 * strings, chosen by which constructor ran. getCount, getItem and setData check the sources in the
 * same order (heights, then strings, then lifestyle values), so the source passed in must not be
 * null. Rows use a caller-given layout and text view id, or the default spinner_row and item when
 * the layout is 0. Each row caches its text view in a ViewHolder stored as the row's tag.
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
import com.seltemex.android.kfit.bean.HeightsValues;
import com.seltemex.android.kfit.bean.LifeStyleValues;

import java.util.List;

public class HeightFillAdapter extends BaseAdapter {

	private List<HeightsValues.Height> heightItemList;
	private LifeStyleValues [] lifeStyleValueList;
    private String [] ItemList;
	private Activity activity;
	private String tag="HeightFillAdapter";
	/**
	 * Static, so every instance shares the inflater assigned by whichever constructor ran last.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Layout resource id for rows; 0 selects spinner_row.
	 */
	private int layout;
	/**
	 * Id of the text view inside that layout; it is not read when layout is 0.
	 */
	private int id;

	public HeightFillAdapter(Activity a, List<HeightsValues.Height> heightItemList,int l,int i) {
		activity = a;
		this.heightItemList=heightItemList;
		layout=l;
		id=i;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	public HeightFillAdapter(Activity a, LifeStyleValues[] list,int l,int i) {
		activity = a;
		lifeStyleValueList=list;
		layout=l;
		id=i;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


    public HeightFillAdapter(Activity a, String []list,int l,int i) {
        activity = a;
        ItemList=list;
        layout=l;
        id=i;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		// Heights take precedence over strings, and strings over lifestyle values.
		return (heightItemList !=null)?heightItemList.size():(ItemList!=null)?ItemList.length:lifeStyleValueList.length;
	}

	@Override
	public Object getItem(int position) {
		// For lifestyle values this returns the element at the
		// position.
		return (heightItemList !=null)?heightItemList.get(position):(ItemList!=null)?ItemList[position]:lifeStyleValueList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	class ViewHolder {
		TextView ItemName;
	}

	private void resetTextViewAndImage(ViewHolder vHolder){
		vHolder.ItemName.setText("");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder=null;

		// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only when a
		// row is first inflated.
		if (rowView == null) {
			if (layout==0)
				rowView = inflater.inflate(R.layout.spinner_row, null);
			else
				rowView = inflater.inflate(layout, null);
			viewHolder = new ViewHolder();
			setLayout(viewHolder, rowView, position);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		setData(viewHolder, position);
		return rowView;
	}

	private void setLayout(ViewHolder vHolder,View vHolderView,int position){
		if (layout==0)
			vHolder.ItemName=(TextView)vHolderView.findViewById(R.id.item);
		else
			vHolder.ItemName=(TextView)vHolderView.findViewById(id);

	}

	/**
	 * For example, a height whose getFeet() gives 5'6 and getCm() gives 168 shows "5'6 (168cm)";
	 * strings are shown as given and lifestyle values by getName().
	 */
	private void setData(ViewHolder vHolder, int position) {
		if (heightItemList !=null){
			vHolder.ItemName.setText(heightItemList.get(position).getFeet() +" ("+heightItemList.get(position).getCm() + "cm)");
		}else if(ItemList!=null){
            vHolder.ItemName.setText(""+ItemList[position]);
        }else
			vHolder.ItemName.setText(""+lifeStyleValueList[position].getName());
	}
}
