/*
 * Backs a list in which each display string is paired with an underlying value at the same index.
 * Rows show the string, and their background alternates between two drawables by position parity.
 * Callers read a row's value by position or find a row by value, and replace both arrays through
 * reset or resetData, after which notifyDataSetChanged must still be called for the list to
 * redraw.
 */
package com.quavetro.journal2.controllers;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavetro.journal2.R;

public class TextAdapter extends BaseAdapter{
	
	private String[] texts = null;
	private Object[] underlyingData = null;
	private Context mContext = null;
	private LayoutInflater factory;
	
	public TextAdapter(Context c, String[] text, Object[] underlyingData) {
		mContext = c;
		this.texts = text;
		this.underlyingData = underlyingData;
        
        factory = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// Null texts give an empty list, so the adapter can be created before any data exists.
		return texts== null? 0:texts.length;
	}
	
	public void resetData(String[] text, Object[] underlyingData){
		this.texts = text;
		this.underlyingData = underlyingData;
	}

	@Override
	public Object getItem(int location) {
		return texts[location];
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	/**
	 * The two arrays must be the same length, because a list position indexes both.
	 */
	public Object getUnderlyingData(int location){
		return underlyingData[location];
	}
	
	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		TextView textView;
		// A recycled row keeps the TextView in its tag and its background; since the view type is
		// the position's parity, a reused row already has the right background.
		if(convertView == null){
			convertView = factory.inflate(R.layout.global_node_text_list, null);
			convertView.setBackgroundResource(getItemViewType(location) == 0 ? R.drawable.global_selector_list_node_even : R.drawable.global_selector_list_node_odd);
			textView = (TextView)convertView.findViewById(R.id.globalNodeTextList_textView_text);
			convertView.setTag(textView);
		}else{
			textView = (TextView)convertView.getTag();
		}
		textView.setText(texts[location]);
		
		return convertView;
	}

	/**
	 * A linear search that compares each value as a String and gives -1 when none match, e.g.
	 * values {"a","b"} and "b" give 1.
	 */
	public int getTextIndex(String underlyingData) {
		for(int i =0;i<this.underlyingData.length;i++){
			if(TextUtils.equals((String)this.underlyingData[i], underlyingData)){
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getItemViewType(int position) {
		// Even positions are type 0 and odd ones type 1, matching the two background drawables in
		// getView.
		return position % 2;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public void reset(String[] text,Object[] underlyingData) {
		texts = text;
		this.underlyingData = underlyingData;
	}
}
