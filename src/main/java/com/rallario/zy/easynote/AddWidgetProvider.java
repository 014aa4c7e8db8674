/*
 * Home-screen widget provider with two buttons that open EditNoteActivity in add-note or
 * add-checklist mode. onEnabled logs one analytics event inside its own short session. onUpdate
 * builds the same RemoteViews for every widget id, binds each button to a PendingIntent, and
 * pushes the views to that widget.
 */
package com.rallario.zy.easynote;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.flurry.android.FlurryAgent;

public class AddWidgetProvider extends AppWidgetProvider {
    /**
     * The request codes differ because the two intents share a component and differ only in
     * extras. With equal codes the system would match them as one PendingIntent, and
     * FLAG_UPDATE_CURRENT would let the checklist extras replace the note extras.
     */
    private static final int REQUEST_ADD_NOTE = 1;
    private static final int REQUEST_ADD_CHECKLIST = 2;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // The session is opened and closed around the single event, all within this callback.
        FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("add_add_widget");
        FlurryAgent.onEndSession(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {

        // Perform this loop procedure for each App Widget that belongs to this
        // provider
        final int N = appWidgetIds.length;
        // Each id receives identical views; an empty id array updates nothing.
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.add_widget_layout);

            // add note
            Intent intentNote = new Intent(context, EditNoteActivity.class);
            intentNote.putExtra("ACTION_TYPE", "ACTION_ADD_NOTE");
            // The intent_from extra marks the widget as the origin for the editor.
            intentNote.putExtra("intent_from", "add_note_widget");
            // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras
            // with these.
            PendingIntent pendingNote = PendingIntent.getActivity(context,
                    REQUEST_ADD_NOTE, intentNote,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.add_widget_note, pendingNote);

            // add checklist
            Intent intentChecklist = new Intent(context, EditNoteActivity.class);
            intentChecklist.putExtra("ACTION_TYPE",
                    "ACTION_ADD_CHECKLIST");
            intentChecklist.putExtra("intent_from", "add_note_widget");
            PendingIntent pendingChecklist = PendingIntent.getActivity(context,
                    REQUEST_ADD_CHECKLIST, intentChecklist,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.add_widget_checklist,
                    pendingChecklist);

            // Tell the AppWidgetManager to perform an update on the current app
            // widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
