/*
 * Grid adapter for a month calendar. Each position maps to a HashMap of values for one day, and
 * getView styles a reused cell from that map. The CalendarCell holder keeps its own position and
 * reads the map in showDate, so a recycled cell must get its new position before showDate runs.
 * The selected day is only an index in mCheckedPos, which showDate compares with the cell's
 * position to choose the selected style. Once the CalendarView has a height, each cell is made one
 * sixth of it.
 */
package com.rallario.zy.easynote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallario.zy.easynote.customviews.CalendarView;
import com.rallario.zy.easynote.helper.ResHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CalendarAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * -1 matches no position, so no cell gets the selected style until setSelection is called.
     */
    private int mCheckedPos = -1;// which day is checked
    private ArrayList<HashMap<String, Object>> mDataList;
    /**
     * A value of 0 means the CalendarView has not been laid out yet, and cell heights are then
     * left unchanged.
     */
    private int mParentHeight = 0;
    /**
     * One Calendar instance is shared by all cells and used only to extract the day of the month
     * from a millisecond value.
     */
    private Calendar mCalendar;
    private CalendarView mCalendarView;

    /**
     * @param context
     * @param dataList
     *            Each item in the list contains a hash map for that day,
     *            including key_long_day_start, key_bool_in_month..etc.
     */
    public CalendarAdapter(Context context,
            ArrayList<HashMap<String, Object>> dataList, CalendarView calendarView) {
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
        mCalendar = Calendar.getInstance();
        mCalendarView = calendarView;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This only stores the index and redraws nothing; each cell picks up the new selection the
     * next time getView runs for it.
     */
    public void setSelection(int position) {
        mCheckedPos = position;
    }

    public int getSelection() {
        return mCheckedPos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarCell holder;
        if (convertView == null) {
            // The row is inflated without a parent; its grid layout params are set further down
            // once a height is known.
            convertView = mInflater.inflate(R.layout.calendar_item, null);
            holder = new CalendarCell(position);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.calendar_item_date_view);
            holder.hasNoteView = (TextView) convertView
                    .findViewById(R.id.calendar_item_has_note);
            holder.background = (FrameLayout) convertView
                    .findViewById(R.id.calendar_item_bg);
            convertView.setTag(holder);
        } else {
            holder = (CalendarCell) convertView.getTag();
            // A recycled holder keeps its views but must be pointed at the new position before
            // showDate reads the map.
            holder.setPosition(position);
        }
        holder.showDate();

        // The height is read again on every call. For example, 600 px gives rows of 600 / 6 = 100
        // px, so six rows fill the calendar's height.
        mParentHeight = mCalendarView.getHeight();
        if (mParentHeight != 0) {// gridview's layout param
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, mParentHeight / 6);
            convertView.setLayoutParams(param);
        }

        return convertView;
    }

    private class CalendarCell {
        TextView dateView;
        TextView hasNoteView;
        FrameLayout background;
        private int mPosition;
        private HashMap<String, Object> mData;

        public CalendarCell(int position) {
            mPosition = position;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        public void showDate() {
            mData = mDataList.get(mPosition);
            // Each day map must hold all four keys: a missing key yields null, and unboxing it
            // throws NullPointerException.
            long dayStart = (Long) mData.get("key_long_day_start");
            long dayEnd = (Long) mData.get("key_long_day_end");
            boolean isInMonth = (Boolean) mData.get("key_bool_in_month");
            // set date
            mCalendar.setTimeInMillis(dayStart);
            // Calendar.DATE is the day of the month; appending "" turns the int into text for
            // setText.
            dateView.setText(mCalendar.get(Calendar.DATE) + "");

            // set color dot
            boolean hasNote = (Boolean) mData.get("key_bool_has_note");
            if (hasNote) {
                hasNoteView.setVisibility(View.VISIBLE);
            } else {
                hasNoteView.setVisibility(View.GONE);
            }

            // background, text color
            if (mPosition == mCheckedPos) {
                // The selected style is checked first, so it overrides the today, in-month and
                // out-of-month styles.
                background
                        .setBackgroundResource(R.drawable.calendar_item_selected);
                dateView.setTextColor(ResHelper.getColor(R.color.text_color_4));
            } else {
                // The today test uses strict bounds: if now equals dayStart or dayEnd exactly, the
                // cell falls through to the in-month or gray style.
                long now = System.currentTimeMillis();
                if (now < dayEnd && now > dayStart) {
                    background
                            .setBackgroundResource(R.drawable.calendar_item_bg_today);
                    dateView.setTextColor(ResHelper
                            .getColor(R.color.calendar_today_text_color));
                } else if (isInMonth) {
                    // Days inside the shown month get the white background; days outside it get
                    // the gray one below.
                    background
                            .setBackgroundResource(R.drawable.calendar_item_bg_white);
                    dateView.setTextColor(ResHelper
                            .getColor(R.color.text_color_3));
                } else {
                    background
                            .setBackgroundResource(R.drawable.calendar_item_bg_gray);
                    dateView.setTextColor(ResHelper
                            .getColor(R.color.text_color_9));
                }
            }
        }
    }
}
