package com.seltemex.android.koasterlibrary.ui;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.seltemex.android.koasterlibrary.R;

/**
 * Marker view that shows the highlighted entry's value above the touch point.
 */
public class MyMarkerView extends MarkerView {
	
	private TextView tvContent;
	
	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	// called every time the MarkerView is redrawn, updates the content
	@Override
	public void refreshContent(Entry entry, Highlight highlight) {
	   
		// Candle entries show ce.getHigh() and other entries show entry.getVal(), both formatted by Utils.formatNumber with
		// 0 as its second argument.
		if(entry instanceof CandleEntry) {
			
			CandleEntry ce = (CandleEntry) entry;
			
			tvContent.setText("" +  Utils.formatNumber(ce.getHigh(), 0, true));
		}
		else {

			tvContent.setText("" + Utils.formatNumber(entry.getVal(), 0, true));
		}		
	}

	/**
	 * With a 120 px wide marker this returns -60, so the marker is centred on the value.
	 */
	@Override
	public int getXOffset(float xpos) {
		// this will center the marker-view horizontally
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset(float ypos) {
		// this will cause the marker-view to be above the selected value
		return -getHeight();
	}
}
