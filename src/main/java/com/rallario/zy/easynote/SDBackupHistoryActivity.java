/*
 * Manages note backups stored as XML files in Const.BACKUP_DIR. loadBackupList scans that
 * directory for files named easynote-<millis>-<count>.xml or autoeasynote-<millis>-<count>.xml. It
 * turns each name into a row of formatted time, note count and file name, then sorts the rows
 * newest first. The backup button runs BackupTask, which checks that external storage is mounted,
 * calls startBackup to write all undeleted notes into a new easynote file, and reloads the list.
 * Tapping a row opens SDBackupDetailActivity, and its context menu either restores every note from
 * that file or deletes the file after a confirmation dialog.
 */
package com.rallario.zy.easynote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.zy.easynote.helper.Const;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.helper.ResHelper;
import com.rallario.zy.easynote.helper.TimeHelper;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

/**
 * Load the backup history list.
 * 
 */

public class SDBackupHistoryActivity extends Activity {

    private ListView mBackupList = null;
    private NoteManager mNoteManager;
    /**
     * Keys of each row map: KEY_TIME holds the display string, while KEY_COUNT and KEY_FILE_NAME
     * are cut from the file name.
     */
    private static final String KEY_TIME = "backup_time";
    // we use the timemillis to compare two time
    private static final String KEY_TIME_MILLIS = "back_time_millis";
    private static final String KEY_COUNT = "backup_count";
    private static final String KEY_FILE_NAME = "backup_file_name";
    /**
     * Context menu item ids, matched in onContextItemSelected.
     */
    private static final int RESTORE_ALL = Menu.FIRST;
    private static final int DELETE_BACKUP = Menu.FIRST + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sdbackup_history_layout);
        // Created before initViews because the backup button's listener counts notes through it.
        mNoteManager = new NoteManager(this);
        initViews();
        // Runs after initViews because it sets the adapter on mBackupList.
        loadBackupList();
    }

    private void initViews() {
        findViewById(R.id.sdcard_backup_start).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("btn_sdback_backup");
                // With no undeleted notes there is nothing to write, so only a toast shows and no
                // file is created.
                int count = mNoteManager.getUndeletedCount();
                if (count == 0) {
                    Toast.makeText(SDBackupHistoryActivity.this, R.string.toast_no_note,
                            Toast.LENGTH_SHORT).show();
                } else {
                    new BackupTask().execute();
                }
            }
        });

        mBackupList = (ListView) findViewById(R.id.sdcard_backup_backup_list);
        mBackupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                FlurryAgent.logEvent("btn_sdback_item_clicked");
                // The file name is read from the row's text view, which holds the value stored
                // under KEY_FILE_NAME.
                String fileName = ((TextView) view.findViewById(R.id.backup_item_file_name))
                        .getText().toString();
                viewBackup(fileName);
            }

        });

        mBackupList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle(R.string.context_menu_title_select_an_action);
                menu.add(0, RESTORE_ALL, 0, R.string.context_menu_restore_all);
                menu.add(0, DELETE_BACKUP, 0, R.string.context_menu_delete);

            }
        });
    }

    private void loadBackupList() {
        List<HashMap<String, String>> backupList = new ArrayList<HashMap<String, String>>();
        File dir = new File(Const.BACKUP_DIR);
        // A directory created here is empty, so no adapter is set, and any adapter already on the
        // list stays in place.
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            File[] files = dir.listFiles();
            for (File f : files) {
                String name = f.getName();
                // Only names with one of the two prefixes and an .xml ending are parsed; all other
                // files are ignored.
                if ((name.startsWith("easynote-") || name.startsWith("autoeasynote-"))
                        && name.endsWith(".xml")) {
                    String prefix;
                    if (name.startsWith("easynote-")) {
                        prefix = "easynote-";
                    } else {
                        prefix = "autoeasynote-";
                    }

                    // The time is the text between the prefix and the next "-", and the count runs
                    // from there to the first ".". For "easynote-500-12.xml" the prefix length is
                    // 9, the "-" sits at 12 and the "." at 15, giving time "500" and count "12".
                    String time = name.substring(prefix.length(), name.indexOf("-", prefix.length()));
                    String count = name.substring(
                            name.indexOf("-", prefix.length()) + 1, name.indexOf('.'));

                    // The 24-hour preference picks the pattern for the displayed time.
                    boolean use24hour = PrefsFactory.isUse24Hour();
                    // the time string shown on the history list.
                    String dateTime = TimeHelper.getTimeStr(
                            use24hour ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd hh:mm a", time);
                    // Automatic backups get an indicator appended so they can be told apart from
                    // manual ones.
                    if (name.startsWith("autoeasynote-")) {
                        dateTime += " " + ResHelper.getString(R.string.text_sdbackup_auto_indicator);
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(KEY_TIME, dateTime);
                    map.put(KEY_COUNT, count);
                    map.put(KEY_FILE_NAME, name);
                    // The raw millis are kept beside the display text so SortByTime compares
                    // numbers rather than formatted strings.
                    map.put(KEY_TIME_MILLIS, time);

                    backupList.add(map);
                }
            }

            if (backupList.size() != 0) {
                Collections.sort(backupList, new SortByTime());
            }

            // Only KEY_TIME, KEY_COUNT and KEY_FILE_NAME are bound to views; KEY_TIME_MILLIS is
            // used only for sorting.
            SimpleAdapter adapter = new SimpleAdapter(this, backupList, R.layout.sdbackup_item,
                    new String[] {
                            KEY_TIME, KEY_COUNT, KEY_FILE_NAME
                    }, new int[] {
                            R.id.backup_item_time, R.id.backup_item_count,
                            R.id.backup_item_file_name
                    });
            mBackupList.setAdapter(adapter);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The long-pressed row supplies the file name that both actions work on.
        final String backupfile = ((TextView) menuInfo.targetView
                .findViewById(R.id.backup_item_file_name)).getText().toString();
        switch (item.getItemId()) {
        case RESTORE_ALL:
            FlurryAgent.logEvent("btn_sdback_longp_restore_all");
            restoreAll(backupfile);
            break;

        case DELETE_BACKUP:
            FlurryAgent.logEvent("btn_sdback_longp_del");
            confirmDelete(backupfile);
            break;

        default:
            break;
        }

        // Returns the superclass result even after an item has been handled here.
        return super.onContextItemSelected(item);
    }

    private void restoreAll(final String backupfile) {
        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_restore_all)
                .setMessage(R.string.dialog_message_restore_all_notes)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The restore runs directly in this click handler rather than in a
                        // background task, so it runs on the UI thread.
                        confirmRestoreAll(backupfile);

                    }
                }).setNegativeButton(R.string.button_cancel, null).show();
    }

    private void confirmRestoreAll(String backupfile) {
        try {
            // This is the same parse as in SDBackupDetailActivity: external entities resolve to
            // empty input and the stream closes in finally.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // never load external entities from a backup file
            reader.setEntityResolver(new EntityResolver() {

                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            NoteXmlHandler handler = new NoteXmlHandler();
            reader.setContentHandler(handler);
            InputStream ins = new FileInputStream(new File(Const.BACKUP_DIR + "/" + backupfile));
            try {
                InputSource is = new InputSource(ins);
                reader.parse(is);
            } finally {
                ins.close();
            }
            List<Map<String, String>> noteList = handler.getNoteList();
            NoteManager noteManager = new NoteManager(this);
            // Each parsed note is restored in file order; an exception at any step stops the rest
            // and is only printed.
            for (Map<String, String> map : noteList) {
                noteManager.restoreSDCardNote(map.get("title"), map.get("content"),
                        map.get("note_extra"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void confirmDelete(final String backupfile) {
        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_delete_backup)
                .setMessage(R.string.dialog_message_delete_backup)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the file and reloads the list so its row disappears.
                        File backFile = new File(Const.BACKUP_DIR + "/" + backupfile);
                        backFile.delete();
                        loadBackupList();
                    }
                }).setNegativeButton(R.string.button_cancel, null).show();
    }

    /**
     * View the backup note.
     * 
     * @param fileName
     *            the fileName of the backup note file.
     */
    protected void viewBackup(String fileName) {
        Intent i = new Intent(this, SDBackupDetailActivity.class);
        // Only the name is passed, and the detail screen prefixes the backup directory.
        i.putExtra("backup_file", fileName);
        startActivity(i);
    }

    /**
     * Start backing up notes.
     */
    protected void startBackup() {

        // Notes are written in order, most recently modified first.
        Cursor c = new NoteManager(this).getUndeletedNotes(null, "modified_time DESC");
        if (c.getCount() == 0) {
            Toast
                    .makeText(SDBackupHistoryActivity.this, R.string.toast_no_note,
                            Toast.LENGTH_SHORT).show();
        } else {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            try {
                serializer.setOutput(writer);
                // Declares UTF-8 encoding with standalone set to true.
                serializer.startDocument("UTF-8", true);
                serializer.startTag("", "easynote");
                // Each note becomes a note element with nine column values as attributes and the
                // content as the element's text.
                while (c.moveToNext()) {
                    serializer.startTag("", "note");
                    setAttribute(serializer, c, "color");
                    setAttribute(serializer, c, "backup_time");
                    setAttribute(serializer, c, "created_time");
                    setAttribute(serializer, c, "locked");
                    setAttribute(serializer, c, "modified_time");
                    setAttribute(serializer, c, "reminder_time");
                    setAttribute(serializer, c, "title");
                    setAttribute(serializer, c, "archived");
                    setAttribute(serializer, c, "starred");
                    serializer.text(c.getString(c.getColumnIndex("content")));
                    serializer.endTag("", "note");
                }
                serializer.endTag("", "easynote");
                serializer.endDocument();

                writer.flush();

                // The name follows the easynote-<millis>-<count>.xml pattern that loadBackupList
                // parses, so the count shown in the list is the number of notes written here.
                String backupFile = Const.BACKUP_DIR + "/easynote-" + System.currentTimeMillis()
                        + "-" + c.getCount() + ".xml";
                FileOutputStream fout = new FileOutputStream(backupFile);
                byte[] bytes = writer.toString().getBytes();
                try {
                    fout.write(bytes);
                } finally {
                    fout.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The cursor is closed on both the empty path and the written path.
        c.close();

    }

    private void setAttribute(XmlSerializer serializer, Cursor c, String attr)
            throws IllegalArgumentException, IllegalStateException, IOException {
        // The column must exist in the cursor, because getColumnIndex gives -1 otherwise and the
        // read then throws.
        serializer.attribute("", attr, c.getString(c.getColumnIndex(attr)));
    }

    class BackupTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set in onPreExecute and read in doInBackground, so an unmounted card skips the write but
         * still reaches onPostExecute.
         */
        private boolean sdcardUsable = true;
        private ProgressDialog dialog = new ProgressDialog(SDBackupHistoryActivity.this);

        public BackupTask() {

        }

        @Override
        protected void onPreExecute() {
            // Made non-cancelable so the user waits for the write to finish.
            dialog.setCancelable(false);
            dialog.show();
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(SDBackupHistoryActivity.this,
                        R.string.toast_sdcard_not_available, Toast.LENGTH_SHORT).show();
                sdcardUsable = false;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (sdcardUsable) {
                startBackup();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
            // Reloading after the write makes the new file appear in the list.
            loadBackupList();
            super.onPostExecute(result);
        }

    }

    /**
     * Sort the backup list by time.
     * 
     */
    class SortByTime implements Comparator<HashMap<String, String>> {

        @Override
        public int compare(HashMap<String, String> map1, HashMap<String, String> map2) {
            // Sorts in descending order of millis: the result is 1 when map2 is later, which
            // places map1 after it. With map1 "500" and map2 "900" the result is 1, so the 900
            // backup is listed first, and equal times give 0.
            return Long.parseLong(map2.get(KEY_TIME_MILLIS)) > Long.parseLong(map1
                    .get(KEY_TIME_MILLIS)) ? 1
                    : Long.parseLong(map2.get(KEY_TIME_MILLIS)) == Long.parseLong(map1
                            .get(KEY_TIME_MILLIS)) ? 0 : -1;
        }

    }

}
