/*
 * Redraws every note widget from the note id stored for it under PREF_WIDGET_NOTE_<widgetId> in
 * default SharedPreferences. The system's onUpdate and the broadcast_update_widgets broadcast sent
 * by NoteWidgetConfigure both lead to updateAllWidgets, which builds one RemoteViews per widget
 * id. A widget whose note is unset, missing or deleted shows a deleted message and opens
 * NoteWidgetConfigure on tap. Any other widget shows the note text or checklist, its title and
 * color, plus a lock overlay when the password rules call for it. onEnabled only logs an analytics
 * event.
 */
package com.rallario.zy.easynote;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.rallario.zy.easynote.helper.NoteColor;
import com.rallario.zy.easynote.helper.NoteColorManager;
import com.flurry.android.FlurryAgent;

public class NoteWidgetProvider extends AppWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // The analytics session is opened and closed within this call, around the one event.
        FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("add_note_widget");
        FlurryAgent.onEndSession(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateAllWidgets(appWidgetIds, context, appWidgetManager);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs first so the standard widget broadcasts still reach onUpdate and the other
        // callbacks; the custom action is checked afterwards.
        super.onReceive(context, intent);

        if (intent.getAction().equals("broadcast_update_widgets")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The custom broadcast carries no widget ids, so every placed instance of this
            // provider is looked up and redrawn.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                    NoteWidgetProvider.class));
            updateAllWidgets(appWidgetIds, context, appWidgetManager);
        }
    }

    /**
     * Builds and applies a complete RemoteViews for each id; an empty array does nothing. The
     * layout logic mirrors NoteWidgetConfigure.noteSelected, so both must change together.
     */
    private void updateAllWidgets(int[] appWidgetIds, Context context,
            AppWidgetManager appWidgetManager) {
        int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {

            // One complete widget view
            int appWidgetId = appWidgetIds[i];
            // Null when the widget was never configured, which leads to the deleted-note display
            // below.
            String noteId = PreferenceManager.getDefaultSharedPreferences(context).getString(
                    "PREF_WIDGET_NOTE_" + appWidgetId, null);
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.note_widget_layout);

            // Create an intent to select another note if the title is pressed
            Intent intent = new Intent(context, NoteWidgetConfigure.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.putExtra("intent_from", "note_widget_title");
            // The widget id as request code keeps each widget's PendingIntents distinct, since
            // extras are ignored when matching them. This intent is reused below as the content
            // tap when the note is gone.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.note_widget_title_select, pendingIntent);

            // Set up the main list button intent
            Intent mainIntent = new Intent(context, StartupActivity.class);
            mainIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            mainIntent.putExtra("intent_from", "note_widget_home");
            PendingIntent mainPIntent = PendingIntent.getActivity(context, appWidgetId,
                    mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.note_widget_home, mainPIntent);

            // A note counts as gone when no id is saved, no note has that id, or it is marked
            // deleted; the checks short-circuit left to right, so a null id triggers no lookup.
            NoteManager noteManager = new NoteManager(context);

            // configure pending intent for an individual note
            if (noteId == null || !noteManager.hasNoteById(noteId) || noteManager.isDeleted(noteId)) {
                // The saved note is missing or deleted: display the deleted message
                // and let a tap on the content choose another note.

                views.setOnClickPendingIntent(R.id.note_widget_content_layout, pendingIntent);
                views.setTextViewText(R.id.note_widget_note_view, context
                        .getString(R.string.text_note_deleted));
                views.setTextViewText(R.id.note_widget_title_select, "");
                views.setInt(R.id.note_widget_bg, "setImageResource",
                        getColorBackground(NoteColor.COLOR_YELLOW));

                // The helper message is never shown as locked
                views.setViewVisibility(R.id.note_widget_locked_layout, View.GONE);
                views.setViewVisibility(R.id.note_widget_note_view, View.VISIBLE);
                views.setViewVisibility(R.id.note_widget_checklist_layout, View.GONE);

            } else {

                // If the note shall be part of the widget then setup the OnClick
                // to edit the note along with the layout
                String content = noteManager.getNoteContent(noteId);
                // Content counts as a checklist only when it both starts with [easynote-checklist]
                // and ends with [/easynote-checklist]; anything else, partly tagged text included,
                // is shown raw.
                if (content.startsWith("[easynote-checklist]")
                        && content.endsWith("[/easynote-checklist]")) {
                    Intent viewChecklist = new Intent(context, EditNoteActivity.class);
                    viewChecklist.putExtra("ACTION_TYPE",
                            "ACTION_VIEW_NOTE");
                    viewChecklist.putExtra("note_id", noteId);
                    PendingIntent viewIntent = PendingIntent.getActivity(context, appWidgetId,
                            viewChecklist, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.note_widget_content_layout, viewIntent);

                    loadChecklist(context, views, content);

                    views.setViewVisibility(R.id.note_widget_locked_layout, View.GONE);
                    views.setViewVisibility(R.id.note_widget_note_view, View.GONE);
                    views.setViewVisibility(R.id.note_widget_checklist_layout, View.VISIBLE);

                } else {
                    Intent viewNote = new Intent(context, EditNoteActivity.class);
                    viewNote.putExtra("ACTION_TYPE",
                            "ACTION_VIEW_NOTE");
                    viewNote.putExtra("note_id", noteId);
                    // setFlags replaces all flags, where NoteWidgetConfigure uses addFlags; on a
                    // fresh Intent both leave the same two flags.
                    viewNote.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    PendingIntent viewIntent = PendingIntent.getActivity(context, appWidgetId,
                            viewNote, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.note_widget_content_layout, viewIntent);
                    views.setTextViewText(R.id.note_widget_note_view,
                            noteManager.getNoteContent(noteId));

                    views.setViewVisibility(R.id.note_widget_locked_layout, View.GONE);
                    views.setViewVisibility(R.id.note_widget_checklist_layout, View.GONE);
                    views.setViewVisibility(R.id.note_widget_note_view, View.VISIBLE);
                }
                Intent lockIntent = new Intent(context, ViewLockNote.class);
                lockIntent.putExtra("note_id", noteId);
                PendingIntent lockPendingIntent = PendingIntent.getActivity(context, appWidgetId,
                        lockIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.note_widget_locked_layout, lockPendingIntent);

                // Set the note title
                views.setTextViewText(R.id.note_widget_title_select,
                        noteManager.getNoteTitle(noteId));

                // Set the background color
                NoteColor color = NoteColor.fromString(noteManager.getNoteColor(noteId));
                // getColorBackground turns a null NoteColor into yellow before looking up the
                // drawable.
                views.setInt(R.id.note_widget_bg, "setImageResource", getColorBackground(color));

                boolean showLock = false;
                // Process app-wide locking of widgets
                String pwd = PreferenceManager.getDefaultSharedPreferences(context).getString(
                        "app_password", null);
                boolean pwdStart = PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("use_password_app", false);
                // The lock shows only if an app password exists and the note is locked or
                // use_password_app is on; e.g. password set with use_password_app false shows the
                // lock only for a locked note.
                if ((pwd != null && noteManager.isLocked(noteId)) || (pwd != null && pwdStart)) {
                    showLock = true;
                }

                // The lock branch hides both content views, overriding the visibility chosen by
                // the checklist or text branch.
                if (showLock) {
                    views.setViewVisibility(R.id.note_widget_locked_layout, View.VISIBLE);
                    views.setViewVisibility(R.id.note_widget_note_view, View.GONE);
                    views.setViewVisibility(R.id.note_widget_checklist_layout, View.GONE);
                } else {
                    views.setViewVisibility(R.id.note_widget_locked_layout, View.GONE);
                }
            }

            // Applied inside the loop, so each widget id gets its own view built from its own
            // saved note.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Adds one row per [easynote-checklist-item]...[/easynote-checklist-item] pair, striking
     * through items that begin with the checked marker. Every opening tag needs a closing tag
     * after it, or substring gets -1 and throws.
     */
    private void loadChecklist(Context context, RemoteViews views, String str) {
        // remove all previously added items
        views.removeAllViews(R.id.note_widget_checklist_layout);
        int index = 0;
        while (true) {
            // The search starts just past the previous opening tag; -1 ends the loop, so content
            // without items leaves the container empty.
            index = str.indexOf("[easynote-checklist-item]", index);
            if (index == -1) {
                break;
            }
            index += "[easynote-checklist-item]".length(); // index is now in
                                                           // between the tags
            int endIndex = str.indexOf("[/easynote-checklist-item]", index);
            String itemString = str.substring(index, endIndex);
            RemoteViews itemViews = new RemoteViews(context.getPackageName(),
                    R.layout.note_widget_listitem);
            // The marker's length is cut from the front, so [easynote-checklist-item-checked]Milk
            // shows as Milk; strike-through is OR-ed onto a fresh TextView's default paint flags.
            if (itemString.contains("[easynote-checklist-item-checked]")) {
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
     * A null color falls back to COLOR_YELLOW before the DESKTOP_WIDGET drawable id is looked up.
     */
    private int getColorBackground(NoteColor color) {
        return NoteColorManager.getColorBackground(
                color == null ? NoteColor.COLOR_YELLOW : color,
                NoteColorManager.BackgroundType.DESKTOP_WIDGET);
    }
}
