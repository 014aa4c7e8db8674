/*
 * Binds checklist rows through SimpleAdapter, then styles each row from a hidden "checked" text
 * view. A checked row gets half-black struck-through text and an unchecked row gets plain text.
 * Optionally the font size from the preferences is applied.
 */
package com.rallario.zy.easynote;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.helper.ResHelper;

import java.util.List;
import java.util.Map;

/**
 * Read-only checklist rows: checked items are struck through.
 */
public class ChecklistAdapter extends SimpleAdapter {

	/**
	 * Set once in the constructor and read on every getView.
	 */
	private boolean mUseFontSize;

	public ChecklistAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		this(context, data, resource, from, to, false);
	}

	/**
	 * @param useFontSize
	 *            true to show the items in the font size chosen in the settings
	 */
	public ChecklistAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, boolean useFontSize) {
		super(context, data, resource, from, to);
		mUseFontSize = useFontSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view may be a recycled row, so both branches below must set colour and
		// strike-through explicitly.
		View view = super.getView(position, convertView, parent);
		TextView text = (TextView) view.findViewById(R.id.checklist_item_content);
		TextView checkedText = (TextView) view.findViewById(R.id.checklist_item_checked);
		// The checked column is bound as text, and only the exact string "1" counts as checked.
		if (checkedText.getText().toString().equals("1")) {
			text.setTextColor(ResHelper.getColor(R.color.text_color_half_black));
			text.setPaintFlags(text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			text.setTextColor(ResHelper.getColor(R.color.checklist_item_unchecked));
			// This clears only the strike-through bit, so a recycled checked row doesn't keep its
			// line while other paint flags stay.
			text.setPaintFlags(text.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
		}
		if (mUseFontSize) {
			// The preference value is in pixels, hence COMPLEX_UNIT_PX.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrefsFactory.getFontSizePixel());
		}
		return view;
	}
}
