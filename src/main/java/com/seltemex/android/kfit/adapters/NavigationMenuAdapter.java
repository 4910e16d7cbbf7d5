/*
 * Feeds an ExpandableListView with a navigation menu. Each NavigationItem is a group with a title,
 * an icon and a selection flag, and its child list holds the NavigationChildItem rows. Counts and
 * lookups read straight from the list handed to the constructor, and ids are just positions.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.NavigationChildItem;
import com.seltemex.android.kfit.bean.NavigationItem;

import java.util.List;

public class NavigationMenuAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private List<NavigationItem> _listDataHeader; // header titles


	public NavigationMenuAdapter(Context context, List<NavigationItem> listDataHeader) {
		this._context = context;
		this._listDataHeader = listDataHeader;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._listDataHeader.get(groupPosition).getChildList()
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {

		// convertView is reused when the list supplies one, and the child layout is inflated only
		// when it is null. Title and icon are then set on every call, so a recycled row shows the
		// current child.
		final String childText = ((NavigationChildItem) this._listDataHeader
				.get(groupPosition).getChildList().get(childPosition)).getTitle();

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_item, null);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblListItem);
		ImageView imgListChild = (ImageView) convertView
				.findViewById(R.id.lblListItemIcon);

		imgListChild.setImageDrawable(((NavigationChildItem) this
				.getChild(groupPosition, childPosition)).getDrawable());

		txtListChild.setText(childText);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataHeader.get(groupPosition).getChildList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		// Group headers follow the same reuse pattern as child rows: inflate only when convertView
		// is null, then set every view each time.
		final String headerTitle = this._listDataHeader
				.get(groupPosition).getTitle();

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		ImageView imgListHeader = (ImageView) convertView
				.findViewById(R.id.lblListHeaderIcon);
		ImageView 	expandIcon = (ImageView) convertView.findViewById(R.id.expandIcon);
		RelativeLayout rl=(RelativeLayout)convertView.findViewById(R.id.parent_listitem);

		lblListHeader.setText(headerTitle);
		
		imgListHeader.setImageDrawable(_listDataHeader.get(groupPosition).getDrawable());
		// A selected group gets the grey background and its icon scaled to 1.4; other groups get
		// the white background at 1.1. Both branches set every value, so a recycled header never
		// keeps the previous group's look.
		if(_listDataHeader.get(groupPosition).isSelected())
		{
			rl.setBackgroundColor(_context.getResources().getColor(R.color.grey2));
			imgListHeader.setScaleX(1.4f);
			imgListHeader.setScaleY(1.4f);
		}
		else{
			rl.setBackgroundColor(_context.getResources().getColor(R.color.white_text));
			   imgListHeader.setScaleX(1.1f);
			    imgListHeader.setScaleY(1.1f);
		}
		
		// Groups without children hide the expand icon with INVISIBLE, which keeps its space in
		// the layout. Other groups show minus while expanded and plus while collapsed.
		if (getChildrenCount(groupPosition) == 0) {
			expandIcon.setVisibility(View.INVISIBLE);
		} else {
			expandIcon.setVisibility(View.VISIBLE);
			expandIcon.setImageResource(isExpanded ? R.drawable.ic_minus
					: R.drawable.plus);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they change whenever the list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected, so taps on children reach the list's child click
		// listener.
		return true;
	}

}
