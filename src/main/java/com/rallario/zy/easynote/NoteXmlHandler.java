/*
 * Collects notes from a SAX parse into a list of string maps, one per note element. At each note
 * start tag it stores the title attribute and packs nine other attributes into a single note_extra
 * string. Text that arrives while note is the latest opened tag builds up the content. The map is
 * appended at the note end tag, and getNoteList returns the list itself.
 */
package com.rallario.zy.easynote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NoteXmlHandler extends DefaultHandler {

	private List<Map<String, String>> mNoteList = new ArrayList<Map<String,String>>();
	/**
	 * Name of the most recently opened element; it is not cleared at end tags.
	 */
	private String mCurrTag;
	/**
	 * SAX may split one text run across several characters calls, so content is built up here.
	 */
	private StringBuilder mContentSB;
	private Map<String, String> mMap;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// A <note> tag starts a new note; it is added to mNoteList at its </note> tag
		mCurrTag = qName;
		if ("note".equals(qName)) {
			String title = attributes.getValue("title");
			mContentSB = new StringBuilder();
			String colorExtra = buildExtra (attributes, "color");
			String backupTimeExtra = buildExtra (attributes, "backup_time");
			String createdTimeExtra = buildExtra (attributes, "created_time");
			String idExtra = buildExtra (attributes, "_id");
			String lockedExtra = buildExtra (attributes, "locked");
			String modifiedTimeExtra = buildExtra (attributes, "modified_time");
			String reminderTimeExtra = buildExtra (attributes, "reminder_time");
			String archivedExtra = buildExtra (attributes, "archived");
			String starredExtra = buildExtra (attributes, "starred");
			mMap = new HashMap<String, String>();
			mMap.put("title", title);
			// The order here fixes the layout. Example: color="2" with every other attribute
			// missing gives
			// color=2;backup_time=0;created_time=0;_id=0;locked=0;modified_time=0;reminder_time=0;archived=0;starred=0;endextra.
			mMap.put("note_extra", colorExtra + backupTimeExtra + createdTimeExtra
				+ idExtra + lockedExtra + modifiedTimeExtra + reminderTimeExtra
				+ archivedExtra + starredExtra + "endextra");
		}
		super.startElement(uri, localName, qName, attributes);
	}
	
	/**
	 * A missing attribute becomes 0, so each key always appears in note_extra as name=value;.
	 */
	private String buildExtra (Attributes attrs, String attrName) {
		String attrValue = attrs.getValue(attrName);
		if (attrValue == null) {
			attrValue = "0";
		}
		return attrName + "=" + attrValue + ";";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (mCurrTag.equals("note")) {
			mContentSB.append(ch, start, length);
		}
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("note")) {
			// End of a note
			// add the note to the end of the current list.
			mMap.put("content", mContentSB.toString());
			mNoteList.add(mMap);
		}
		super.endElement(uri, localName, qName);
	}

	/**
	 * @return the mNoteList
	 */
	public List<Map<String, String>> getNoteList() {
		return mNoteList;
	}
}
