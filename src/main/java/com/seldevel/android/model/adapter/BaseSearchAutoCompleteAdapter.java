/*
 * A base adapter for search suggestions. It holds the suggestion list and the current keyword, and
 * a subclass can highlight the first occurrence of the keyword in a suggestion.
 */
package com.seldevel.android.model.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchAutoCompleteAdapter extends BaseAdapter {

	protected ArrayList<String> mItems;
	protected String mKeyword;

	public List<String> getItems() {
		return mItems;
	}

	public void setItems(ArrayList<String> resultItems) {
		// The list is kept by reference, so clear() empties the caller's own list.
		mItems = resultItems;
	}

	/**
	 * setItems must have been called first, because mItems starts out null.
	 */
	public void clear() {
		mItems.clear();
		this.notifyDataSetChanged();
	}

	public void setKeyword(String mKeyword) {
		this.mKeyword = mKeyword;
	}
	
	/**
	 * Both strings are lowercased and trimmed, so the returned text is the normalized source, not
	 * the original. For example, source " Star Wars" with keyword "wars" becomes "star wars",
	 * start 5, end 9. Only the first occurrence gets the background span, and setKeyword must have
	 * been given a non-null value.
	 */
	protected SpannableString getSpannableStringBySelectedWord(String sourceStr, int color) {
		sourceStr = sourceStr.toLowerCase().trim();
		String keyword = mKeyword.toLowerCase().trim();
		int selectedKeywordStartIndex = sourceStr.indexOf(keyword);
		int selectedKeywordEndIndex = selectedKeywordStartIndex + keyword.length(); 
	
		SpannableString spannedText = new SpannableString(sourceStr);
		
		// indexOf returns -1 when the keyword is absent; the text is then returned without any
		// span.
		if (selectedKeywordStartIndex != -1) {
			spannedText.setSpan(new BackgroundColorSpan(color), selectedKeywordStartIndex, selectedKeywordEndIndex,  
		         Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return spannedText;
	}
	

}
