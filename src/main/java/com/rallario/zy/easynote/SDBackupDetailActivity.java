/*
 * Lists the notes stored in one backup XML file and lets the user open a single note or restore
 * them all. onCreate builds the file path from the "backup_file" extra, and a ProgressAsyncTask
 * runs loadNotes, which parses the file into mNoteHandler, and then showNotes, which binds that
 * handler's note maps to the list. A tapped row opens SDBackupNoteActivity directly, or goes
 * through VerifyPasswordDialog first when the note is locked and an app password is set. In that
 * case the note travels in a Bundle that is read back in onActivityResult. Restore all asks for
 * confirmation and then restores each parsed note through NoteManager.
 */
package com.rallario.zy.easynote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rallario.zy.easynote.helper.Const;
import com.rallario.zy.easynote.helper.ProgressAsyncTask;
import com.rallario.zy.easynote.helper.TaskRunner;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Show the detail of SD card backup.
 * 
 */

public class SDBackupDetailActivity extends Activity {
    private ListView mListView = null;
    private String mBackupFile;

    /**
     * Request code that onActivityResult checks to pick out the password check's result.
     */
    private int START_ACTIVITY_VERIFY_PASSWORD = 1;
    /**
     * Filled by loadNotes and read by showNotes and confirmRestoreAll, so both of those depend on
     * the parse having run first.
     */
    private NoteXmlHandler mNoteHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sdbackup_detail_layout);
        // The extra carries only the file name, and the backup directory is prefixed here.
        mBackupFile = Const.BACKUP_DIR + "/" + getIntent().getStringExtra("backup_file");
        initViews();

        TaskRunner runner = new TaskRunner() {

            @Override
            public void run() {
                loadNotes();
            }

            @Override
            public void afterRun() {
                showNotes();
            }

        };

        new ProgressAsyncTask(this, runner).execute();
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.backup_detail_listview);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                FlurryAgent.logEvent("btn_sdbackdetail_item_clicked");
                // The row view is passed on because itemClicked reads the note back from the row's
                // text views.
                itemClicked(view);
            }
        });

        findViewById(R.id.backup_detail_restore_all).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                restoreAllNotes();
            }
        });

    }

    /**
     * Parses the whole file with SAX into a fresh NoteXmlHandler. Any failure is printed and
     * swallowed, so the handler keeps whatever it collected up to that point.
     */
    private void loadNotes() {
        SAXParserFactory factory = null;
        SAXParser parser = null;
        XMLReader reader = null;
        try {
            factory = SAXParserFactory.newInstance();
            parser = factory.newSAXParser();
            reader = parser.getXMLReader();
            // never load external entities from a backup file
            reader.setEntityResolver(new EntityResolver() {

                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every entity or DTD the file refers to resolves to empty input, so parsing
                    // never reads from another file or the network.
                    return new InputSource(new StringReader(""));
                }
            });
            mNoteHandler = new NoteXmlHandler();
            reader.setContentHandler(mNoteHandler);
            InputStream ins = new FileInputStream(new File(mBackupFile));
            try {
                InputSource is = new InputSource(ins);
                reader.parse(is);
            } finally {
                // Closing in finally releases the file even when parsing throws.
                ins.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void restoreAllNotes() {
        // The cancel button has no listener and only dismisses the dialog, while OK runs the
        // restore inside a progress task.
        new AlertDialog.Builder(this).setTitle(R.string.text_restore_all)
                .setMessage(R.string.dialog_message_restore_all_notes)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        TaskRunner runner = new TaskRunner() {

                            @Override
                            public void run() {
                                confirmRestoreAll();
                            }
                        };

                        new ProgressAsyncTask(SDBackupDetailActivity.this, runner).execute(); 
                    }
                }).setNegativeButton(R.string.button_cancel, null).show();
    }

    private void showNotes() {
        // The "title", "content" and "note_extra" values of each note map fill the three row text
        // views in that order.
        MySimpleAdapter adapter = new MySimpleAdapter(this, mNoteHandler.getNoteList(),
                R.layout.sdbackup_detail_item, new String[] {
                        "title", "content", "note_extra"
                }, new int[] {
                        R.id.backup_detail_title, R.id.backup_detail_content,
                        R.id.backup_detail_extra
                });
        mListView.setAdapter(adapter);
    }

    private void itemClicked(View v) {
        String title = ((TextView) v.findViewById(R.id.backup_detail_title)).getText().toString();
        String content = ((TextView) v.findViewById(R.id.backup_detail_content)).getText()
                .toString();
        String extra = ((TextView) v.findViewById(R.id.backup_detail_extra)).getText().toString();

        // The lock state comes from the "locked" field inside the note's extra text.
        String locked = getField(extra, "locked");
        String password = PreferenceManager.getDefaultSharedPreferences(this).getString(
                "app_password", null);
        // A locked note is only guarded while an app password exists; with no password set, it
        // opens like any other note.
        if (locked.equals("1") && password != null) {
            // Title, content and extra travel in a Bundle under "extra_bundle_password" so the
            // note can be shown once the dialog hands the Bundle back.
            Bundle bundle = new Bundle();
            bundle.putString("content", content);
            bundle.putString("title", title);
            bundle.putString("note_extra", extra);

            Intent intent = new Intent(this, VerifyPasswordDialog.class);
            intent.putExtra("extra_bundle_password", bundle);
            startActivityForResult(intent, START_ACTIVITY_VERIFY_PASSWORD);
        } else {
            viewNote(title, content, extra);
        }

    }

    private void viewNote(final String title, final String content, final String extra) {
        Intent i = new Intent(this, SDBackupNoteActivity.class);
        i.putExtra("title", title);
        i.putExtra("content", content);
        i.putExtra("note_extra", extra);
        startActivity(i);
    }

    /**
     * Restores the notes in list order; an exception from any one of them stops the rest and is
     * only printed.
     */
    private void confirmRestoreAll() {
        FlurryAgent.logEvent("btn_sdbackdetail_restore_ALL");
        try {
            List<Map<String, String>> noteList = mNoteHandler.getNoteList();
            NoteManager noteManager = new NoteManager(this);
            for (Map<String, String> map : noteList) {
                noteManager.restoreSDCardNote(map.get("title"), map.get("content"),
                        map.get("note_extra"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful verification for this request opens the note, and a cancelled dialog
        // does nothing. The returned intent must carry the Bundle under the same key.
        if (resultCode == RESULT_OK && requestCode == START_ACTIVITY_VERIFY_PASSWORD) {
            Bundle bundle = data.getBundleExtra("extra_bundle_password");
            String content = bundle.getString("content");
            String title = bundle.getString("title");
            String extra = bundle.getString("note_extra");
            viewNote(title, content, extra);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Get the field value from the string
     * 
     * @param des
     *            : the whole string
     * @param field
     *            : the field to get
     * @return the value of the field, up to the next ";"
     */
    private String getField(String des, String field) {
        // The start skips the field name plus one separator character. For "color=2;locked=1;" and
        // "locked", indexOf gives 8, adding 6 and then 1 gives 15, and the value runs up to the
        // ";" at 16, so the result is "1". The field must be present and followed by a ";", or
        // substring throws.
        int fieldStart = des.indexOf(field) + field.length() + 1;
        return des.substring(fieldStart, des.indexOf(";", fieldStart));
    }

    private class MySimpleAdapter extends SimpleAdapter {
        public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // SimpleAdapter binds the three text views first, and the icons are then worked out
            // from that bound text.
            View superView = super.getView(position, convertView, parent);
            // show the lock icon or not
            String extra = ((TextView) superView.findViewById(R.id.backup_detail_extra)).getText()
                    .toString();
            String locked = getField(extra, "locked");
            String password = PreferenceManager.getDefaultSharedPreferences(
                    SDBackupDetailActivity.this).getString("app_password", null);

            // Both branches set visibility because rows are reused through convertView, and a
            // reused row could otherwise keep the previous note's icon.
            if (locked.equals("1") && password != null) {
                superView.findViewById(R.id.backup_detail_lock).setVisibility(View.VISIBLE);
            } else {
                superView.findViewById(R.id.backup_detail_lock).setVisibility(View.GONE);
            }

            // show checklist icon or not
            String content = ((TextView) superView.findViewById(R.id.backup_detail_content))
                    .getText().toString();
            // Note.isChecklist decides from the content text alone whether the checklist icon
            // shows.
            if (Note.isChecklist(content)) {
                superView.findViewById(R.id.backup_detail_checklist).setVisibility(View.VISIBLE);
            } else {
                superView.findViewById(R.id.backup_detail_checklist).setVisibility(View.GONE);
            }
            return superView;
        }
    }
}
