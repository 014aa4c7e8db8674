/*
 * Lets the user choose which note a home-screen widget shows, and draws that widget once. onCreate
 * reads the widget id, presets a cancelled result and fills the list through loadNotes. A tap on a
 * row passes the row's note id to noteSelected. noteSelected builds the RemoteViews, pushes them
 * to AppWidgetManager, saves the widget-to-note link in default SharedPreferences, sends
 * broadcast_update_widgets and finishes. The two add buttons open EditNoteActivity, and
 * onActivityResult reloads the list so a new note can be picked.
 */
package com.rallario.zy.easynote;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.rallario.zy.easynote.helper.Const;
import com.rallario.zy.easynote.helper.NoteColor;
import com.rallario.zy.easynote.helper.NoteColorManager;
import com.flurry.android.FlurryAgent;

public class NoteWidgetConfigure extends Activity {

    /**
     * Widget being configured; stays INVALID_APPWIDGET_ID when the launching intent carries no id,
     * and serves as the request code of every PendingIntent built in noteSelected.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private ListView mWidgetListView = null;
    /**
     * Cursor behind the list adapter; loadNotes closes and replaces it, noteSelected closes it
     * before finishing, and onDestroy closes it if still open.
     */
    private Cursor mCursor = null;
    /**
     * Shared by the add-note and add-checklist launches; onActivityResult reloads whatever the
     * request code is.
     */
    private int REQUEST_ADD_NOTE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Setting the cancelled result first means backing out, or finishing early, reports the
        // widget as not configured; noteSelected replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.note_widget_config_layout);
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // noteSelected makes the widget title reopen this activity with intent_from set to
        // note_widget_title; that case is only logged here and then runs the same flow as a first
        // configuration.
        if ("note_widget_title".equals(intent
                .getStringExtra("intent_from"))) {
            FlurryAgent.logEvent("btn_widget_title");
        }
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        mWidgetListView = (ListView)findViewById(R.id.noteWidgetListView);
        mWidgetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                FlurryAgent.logEvent("btn_note_widget_conf_item");
                // The note id comes from the row's note_item_id TextView, not from the id
                // argument, so the adapter's row layout must fill that view with the note id.
                String noteId = ((TextView)view.findViewById(R.id.note_item_id)).getText()
                        .toString();
                noteSelected(noteId);
            }
        });
        // A BitmapDrawable built without a bitmap draws nothing, so it serves as an invisible
        // selector.
        mWidgetListView.setSelector(new BitmapDrawable(getResources()));
        Button addBtn = (Button) findViewById(R.id.note_widget_config_add_note);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoteWidgetConfigure.this, EditNoteActivity.class);
                intent.putExtra("ACTION_TYPE",
                        "ACTION_ADD_NOTE");
                startActivityForResult(intent, REQUEST_ADD_NOTE);
            }
        });
        findViewById(R.id.note_widget_config_add_checkllist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoteWidgetConfigure.this, EditNoteActivity.class);
                intent.putExtra("ACTION_TYPE",
                        "ACTION_ADD_CHECKLIST");
                startActivityForResult(intent, REQUEST_ADD_NOTE);
            }
        });
        loadNotes ();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads on every return, whatever the result code, so a note just created in
        // EditNoteActivity can be chosen; rows come newest-modified first.
        loadNotes();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the whole widget view for note id, applies it to mAppWidgetId, returns RESULT_OK with
     * that id, saves the choice and finishes. NoteWidgetProvider.updateAllWidgets repeats this
     * layout logic when it later redraws from the saved preference, so a change here needs the
     * matching change there.
     */
    protected void noteSelected(String id) {

        Context context = getApplicationContext();
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.note_widget_layout);
        NoteManager noteManager = new NoteManager(context);
        
        // Create an intent to select another note if the title is pressed
        Intent intent = new Intent(context, NoteWidgetConfigure.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        intent.putExtra("intent_from", "note_widget_title");
        // The widget id is the request code because extras are ignored when PendingIntents are
        // matched; without it, two widgets would share one intent, and FLAG_UPDATE_CURRENT would
        // overwrite the other widget's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, mAppWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.note_widget_title_select, pendingIntent);
        
        // Set up the main list button intent
        Intent mainIntent = new Intent(context, StartupActivity.class);
        mainIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        mainIntent.putExtra("intent_from", "note_widget_home");
        PendingIntent mainPIntent = PendingIntent.getActivity(
                context, mAppWidgetId, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.note_widget_home, mainPIntent);
        

        // configure pending intent for this note
        String content = noteManager.getNoteContent (id);
        // A checklist is drawn as one row per item, other content as a single text view; each
        // branch sets its own tap target on the content area and the visibility of the three
        // content views.
        if (Note.isChecklist(content)) {
            Intent viewChecklist = new Intent(context, EditNoteActivity.class);
            viewChecklist.putExtra("ACTION_TYPE", "ACTION_VIEW_NOTE");
            viewChecklist.putExtra("note_id", id);
            PendingIntent viewIntent = PendingIntent.getActivity(
                    context, mAppWidgetId, viewChecklist, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.note_widget_content_layout, viewIntent);
            
            loadChecklist(context, views, content);
            // default checklist view layout
            views.setViewVisibility(R.id.note_widget_locked_layout, View.GONE);
            views.setViewVisibility(R.id.note_widget_note_view, View.GONE);
            views.setViewVisibility(R.id.note_widget_checklist_layout, View.VISIBLE);
        } else {
            Intent viewNote = new Intent(context, EditNoteActivity.class);
            viewNote.putExtra("ACTION_TYPE", "ACTION_VIEW_NOTE");
            viewNote.putExtra("note_id", id);
            viewNote.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            PendingIntent viewIntent = PendingIntent.getActivity(
                    context, mAppWidgetId, viewNote, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.note_widget_content_layout, viewIntent);
            views.setTextViewText(R.id.note_widget_note_view, content);
            // default view layout
            views.setViewVisibility(R.id.note_widget_locked_layout, View.GONE);
            views.setViewVisibility(R.id.note_widget_checklist_layout, View.GONE);
            views.setViewVisibility(R.id.note_widget_note_view, View.VISIBLE);
        }
        // The locked overlay gets its own tap target, which opens ViewLockNote for the same note;
        // it only matters when the overlay is made visible below.
        Intent lockIntent = new Intent(context, ViewLockNote.class);
        lockIntent.putExtra("note_id", id);
        PendingIntent lockPendingIntent = PendingIntent.getActivity(
                context, mAppWidgetId, lockIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.note_widget_locked_layout, lockPendingIntent);
        
        // Set the note title
        views.setTextViewText(R.id.note_widget_title_select, noteManager.getNoteTitle(id));
        
        // Set the background color
        views.setInt(R.id.note_widget_bg, "setImageResource", 
                getColorBackground(noteManager.getNoteColor (id)));
        
        boolean showLock = false;
        // Process app-wide locking of widgets
        String pwd = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("app_password", null);
        boolean pwdStart = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "use_password_app", false);
        // The lock shows only if an app password exists and either this note is locked or
        // use_password_app is on. Example: password set, note unlocked, use_password_app true
        // gives the lock. With no password nothing is locked.
        if ((pwd != null && noteManager.isLocked(id)) || (pwd != null && pwdStart)) {
            showLock = true;
        }
        
        // The lock branch hides both content views, overriding the visibility chosen above;
        // otherwise that choice stands.
        if (showLock) {
            views.setViewVisibility(R.id.note_widget_locked_layout, View.VISIBLE);
            views.setViewVisibility(R.id.note_widget_note_view, View.GONE);
            views.setViewVisibility(R.id.note_widget_checklist_layout, View.GONE);
        } else {
            views.setViewVisibility(R.id.note_widget_locked_layout, View.GONE);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Applying the view here lets the widget show the note straight away, before the
        // broadcast-driven redraw.
        appWidgetManager.updateAppWidget(mAppWidgetId, views);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        
        // NoteWidgetProvider reads this key to redraw the widget, e.g. PREF_WIDGET_NOTE_42 for
        // widget 42; commit writes synchronously, so the value is stored before the broadcast
        // below.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("PREF_WIDGET_NOTE_" + mAppWidgetId, id).commit();
        
        // NoteWidgetProvider.onReceive handles this action by redrawing every widget of that
        // provider from preferences.
        sendBroadcast (new Intent().setAction("broadcast_update_widgets"));
        mCursor.close();
        finish();
    }
    
    /**
     * Adds one note_widget_listitem row per [easynote-checklist-item]...[/easynote-checklist-item]
     * pair, left to right. Example: items A and a checked B give rows A and B, with B struck
     * through. Each opening tag needs a closing tag after it; otherwise substring gets -1 and
     * throws.
     */
    private void loadChecklist(Context context, RemoteViews views, String str) {
        // remove all previously added items
        views.removeAllViews (R.id.note_widget_checklist_layout);
        int index = 0;
        while (true) {
            // The search starts just past the previous opening tag, so it finds the next item; -1
            // ends the loop, and content with no items leaves the container empty.
            index = str.indexOf("[easynote-checklist-item]", index);
            if (index == -1) {
                break;
            }
            index += "[easynote-checklist-item]".length(); // index is now in between the tags
            int endIndex = str.indexOf("[/easynote-checklist-item]", index);
            String itemString = str.substring (index, endIndex);
            RemoteViews itemViews = new RemoteViews(context.getPackageName(),
                    R.layout.note_widget_listitem);
            // A checked item gets strike-through OR-ed onto a fresh TextView's default paint
            // flags, so the other default flags stay set.
            if (itemString.contains("[easynote-checklist-item-checked]")) {
                // The checked marker is assumed to lead the item, so its length is cut from the
                // front: [easynote-checklist-item-checked]Milk becomes Milk.
                itemString = itemString.substring("[easynote-checklist-item-checked]".length());
                // strike out the checked items
                itemViews.setInt(R.id.note_widget_listitem_content, "setPaintFlags",
                        Paint.STRIKE_THRU_TEXT_FLAG | new TextView(context).getPaintFlags());
            }
            itemViews.setTextViewText(R.id.note_widget_listitem_content, itemString);
            views.addView(R.id.note_widget_checklist_layout, itemViews);
        }
    }
    
    /**
     * Turns the stored color string through NoteColor.fromString into the desktop-widget drawable
     * id passed to setImageResource.
     */
    private int getColorBackground(String colorStr) {
        NoteColor color = NoteColor.fromString(colorStr);
        return NoteColorManager.getColorBackground(
                color, NoteColorManager.BackgroundType.DESKTOP_WIDGET);
    }
    
    /**
     * Queries active notes with Const.NOTE_FIELDS, newest modified first, and binds them to a new
     * adapter; the previous cursor is closed first because its adapter is replaced.
     */
    private void loadNotes () {
        // If no notes are available, show the empty view instead of the list
        if (mCursor != null) {
            mCursor.close();
        }
        mCursor = new NoteManager(this).getActiveNotes(
                Const.NOTE_FIELDS, "modified_time DESC");
        MyCursorAdapter adapter = new MyCursorAdapter(this, mCursor, false);
        mWidgetListView.setAdapter(adapter);
        if (mCursor.getCount() > 0) {
            findViewById(R.id.note_widget_config_empty).setVisibility(View.GONE);
            mWidgetListView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.note_widget_config_empty).setVisibility(View.VISIBLE);
            mWidgetListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Checking isClosed avoids a second close when noteSelected has already closed the cursor.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();      
        }
        super.onDestroy();
    }

}
