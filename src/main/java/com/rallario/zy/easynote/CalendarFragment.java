/*
 * Calendar screen that pairs a month flipper with a list of notes whose reminder falls on the
 * selected day. onCreateView inflates its own layout, runs the inherited initViews and
 * customTitle, and finds the flipper and containers. It then places the calendar and list side by
 * side in landscape or stacked in portrait, and repeats this layout on configuration changes.
 * showData wires the flipper's day and month listeners once, refreshes the flipper after content
 * changes, sets the month and year as the title, and reloads the day's notes. Notes added from
 * here carry the selected day's start time, and the list's context-menu hooks are empty.
 */
package com.rallario.zy.easynote;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rallario.zy.easynote.customviews.CalendarFlipper;
import com.rallario.zy.easynote.customviews.CalendarView;
import com.rallario.zy.easynote.helper.Const;

public class CalendarFragment extends MainFragment {
    private Cursor mCursor;
    private MyCursorAdapter mAdapter;
    private CalendarFlipper mCalendarFlipper;
    private View mCalendarLayout;
    private LinearLayout mContentLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_fragment, container, false);
        initViews(view);
        customTitle(view);
        mContentLayout = (LinearLayout) view.findViewById(R.id.main_content);
        mCalendarLayout = view.findViewById(R.id.main_calendar_layout);
        mCalendarFlipper = (CalendarFlipper) view
                .findViewById(R.id.main_calendar_flipper);
        // This must follow the lookups of mContentLayout and mCalendarLayout, which configCalendar
        // dereferences.
        configCalendar(getActivity().getResources().getConfiguration());

        return view;
    }

    @Override
    protected void customTitle(View contentView) {
        // The sort control is hidden because the list order comes from the selected day's reminder
        // query, not from mSortItems.
        mSortBtn.setVisibility(View.GONE);
        contentView.findViewById(R.id.main_sort_border).setVisibility(View.GONE);
        mEmptyBtn.setVisibility(View.GONE);
        contentView.findViewById(R.id.main_empty_border).setVisibility(View.GONE);
        mTitleIcon
                .setBackgroundResource(R.drawable.sliding_menu_calendar_icon);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configCalendar(newConfig);
    }

    private void configCalendar(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The size along the layout's axis is set to 0 and the cross size to MATCH_PARENT.
            // When orientation flips, both values swap for the calendar and the list, so the two
            // views always share the current axis.
            mCalendarLayout.getLayoutParams().width = 0;
            mCalendarLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            mListView.getLayoutParams().width = 0;
            mListView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            mContentLayout.setOrientation(LinearLayout.VERTICAL);
            mCalendarLayout.getLayoutParams().height = 0;
            mCalendarLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mListView.getLayoutParams().height = 0;
            mListView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    protected void showData(int sortIndex) {
        showCalendar();
        showDayNotes();
    }

    private void showCalendar() {
        // The isPrepared guard makes sure the listeners are attached and prepare runs only once,
        // however often showData is called.
        if (!mCalendarFlipper.isPrepared()) {
            mCalendarFlipper
                    .setOnDaySelectedListener(new CalendarFlipper.OnDaySelectedListener() {
                        @Override
                        public void onDaySelected(View selectedView,
                                CalendarView calendarView) {
                            showDayNotes();
                        }
                    });
            mCalendarFlipper.prepare();
            mCalendarFlipper
                    .setOnMonthChangedListener(new CalendarFlipper.OnMonthChangedListener() {

                        @Override
                        public void onMonthChanged(CalendarView calendarView) {
                            // The title is the month text, one space, then the year, matching the
                            // text set in showCalendar.
                            mTitleText.setText(calendarView.getMonth() + " "
                                    + calendarView.getYear());
                            showDayNotes();
                        }
                    });
        }
        // The flipper is refreshed only when the content-changed flag is set; otherwise its
        // current state is kept.
        if (mContentChanged) {
            mCalendarFlipper.refreshCalendar();
        }
        mTitleIcon
                .setBackgroundResource(R.drawable.sliding_menu_calendar_icon);
        // The title is rebuilt from the flipper each time, so it matches the month currently
        // shown.
        int year = mCalendarFlipper.getYear();
        String month = mCalendarFlipper.getMonth();
        mTitleText.setText(month + " " + year);
    }

    @Override
    protected void updateData() {
        // Unlike showData, this refreshes the calendar unconditionally, but the day list is still
        // queried again only when the flag is set or no adapter exists.
        mCalendarFlipper.refreshCalendar();
        showDayNotes();
    }

    private void showDayNotes() {
        // The cursor and adapter are reused unless content changed or none exists yet; in that
        // case the old cursor is closed before the new query.
        if (mContentChanged || mAdapter == null) {
            // The selected day's start and end times in milliseconds bound the reminder query.
            long dayStart = mCalendarFlipper.getSelectedDayStart();
            long dayEnd = mCalendarFlipper.getSelectedDayEnd();
            if (mCursor != null) {
                mCursor.close();
            }
            mCursor = mNoteManager.getNoteByReminder(
                    Const.NOTE_FIELDS, dayStart, dayEnd);
            mAdapter = new MyCursorAdapter(getActivity(), mCursor, false);
        }
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void addNote() {
        Intent i = new Intent(getActivity(), EditNoteActivity.class);
        i.putExtra("ACTION_TYPE", "ACTION_ADD_NOTE");
        // The editor receives the selected day's start time in milliseconds under
        // extra_long_day_start.
        i.putExtra("extra_long_day_start", mCalendarFlipper.getSelectedDayStart());
        startActivityForResult(i, START_ACTIVITY_ADD_NOTE);
    }

    @Override
    protected void addChecklist() {
        Intent i = new Intent(getActivity(), EditNoteActivity.class);
        i.putExtra("ACTION_TYPE", "ACTION_ADD_CHECKLIST");
        i.putExtra("extra_long_day_start", mCalendarFlipper.getSelectedDayStart());
        startActivityForResult(i, START_ACTIVITY_ADD_NOTE);
    }

    @Override
    protected void onCreateListViewContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    protected void onListViewContextMenuSelected(MenuItem item) {
    }
}
