/*
 * Lets the user pick one of several preset security questions or write their own, enter an answer,
 * and save both through PrefsFactory. Tapping the select row opens a drop-down popup whose
 * listener records the choice in mQuestion and shows it; the fifth entry also reveals the
 * custom-question field. mQuestionSelected and mUseCustomQuestion carry that choice to
 * setQuestion, which validates the input before saving. When started with
 * "extra_boolean_from_guide" set, it also launches EasyNoteMain before finishing with RESULT_OK.
 */
package com.rallario.zy.easynote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.zy.easynote.helper.Flurry;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.helper.ResHelper;

public class SecurityQuestionActivity extends Activity {

	private LinearLayout mQuestionLayout;
	private Button mOkBtn;

	private LinearLayout mCustomQuestionLayout;
	private EditText mCustomQuestionEdit;
	private EditText mAnswerEdit;
	private PopupWindow mQuestionPopup;

	/**
	 * Set only by the fifth popup entry; setQuestion then reads the question from the custom edit
	 * field instead of the displayed text.
	 */
	private boolean mUseCustomQuestion = false;
	private String mQuestion;
	private TextView mQuestionView = null;
	private TextView mSelectIcon = null;
	private boolean mFromGuide;
	
	/**
	 * Must be true before saving; set by any popup choice or by a question already stored.
	 */
	private boolean mQuestionSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_question_layout);
		mFromGuide = getIntent().getBooleanExtra("extra_boolean_from_guide", false);
		initViews();
	}

	private void initViews() {
		mQuestionLayout = (LinearLayout) findViewById(R.id.security_question_select_layout);
		mQuestionLayout.setOnClickListener(mClickListener);
		mQuestionView = (TextView) findViewById(R.id.security_question_question_view);
		mSelectIcon = (TextView) findViewById(R.id.security_question_down_icon);

		mCustomQuestionLayout = (LinearLayout) findViewById(R.id.security_question_costum_layout);
		mCustomQuestionEdit = (EditText) findViewById(R.id.security_question_costum_edit);
		mAnswerEdit = (EditText) findViewById(R.id.security_question_answer_edit);

		mOkBtn = (Button) findViewById(R.id.security_question_ok);
		mOkBtn.setOnClickListener(mClickListener);

		// A stored question counts as already selected, so OK can save again without opening the
		// popup; the stored answer is shown masked.
		if (PrefsFactory.hasSecurityQuestion()) {
			mQuestionSelected = true;
			mQuestionView.setText(PrefsFactory.getSecurityQuestion());
			mAnswerEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mAnswerEdit.setText(PrefsFactory.getSecurityAnswer());
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves both the select row and the OK button, told apart by view id.
			switch (v.getId()) {
				case R.id.security_question_select_layout:
					Flurry.logEvent("event_btn_security_question_select");
					showQuestionPopup();
					break;
				case R.id.security_question_ok:
					Flurry.logEvent("event_btn_security_question_ok");
					setQuestion();
					break;
			}
		}
	};

	private View.OnClickListener mPopupListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each choice first resets to a preset question and hides the custom field; only entry
			// 5 turns them back on through customQuestion.
			mUseCustomQuestion = false;
			mQuestionSelected = true;
			mCustomQuestionLayout.setVisibility(View.GONE);
			// Stays 0 if the clicked id matches no case, and 0 is then what gets logged.
			int selectedIndex = 0;
			switch (v.getId()) {
				case R.id.security_question_popup_1:
					selectedIndex = 1;
					mQuestion = ResHelper.getString(R.string.text_security_question_1);
					break;
				case R.id.security_question_popup_2:
					selectedIndex = 2;
					mQuestion = ResHelper.getString(R.string.text_security_question_2);
					break;
				case R.id.security_question_popup_3:
					selectedIndex = 3;
					mQuestion = ResHelper.getString(R.string.text_security_question_3);
					break;
				case R.id.security_question_popup_4:
					selectedIndex = 4;
					mQuestion = ResHelper.getString(R.string.text_security_question_4);
					break;
				case R.id.security_question_popup_5:
					selectedIndex = 5;
					mQuestion = ResHelper.getString(R.string.text_security_question_5);
					customQuestion();
					break;
			}
			mQuestionPopup.dismiss();
			// Guards against a click that has never set mQuestion.
			if (mQuestion != null) {
				mQuestionView.setText(mQuestion);
			}
			
			// Logs the chosen index, 1 to 5, as a string parameter.
			Flurry.logEvent("data_security_question_index", "key_security_question_index", selectedIndex + "");
		}
	};

	/**
	 * The popup and its five listeners are built on first use and reused on later opens.
	 */
	private void showQuestionPopup() {
		if (mQuestionPopup == null) {
			View contentView = getLayoutInflater().inflate(R.layout.security_question_popup, null);
			contentView.findViewById(R.id.security_question_popup_1).setOnClickListener(mPopupListener);
			contentView.findViewById(R.id.security_question_popup_2).setOnClickListener(mPopupListener);
			contentView.findViewById(R.id.security_question_popup_3).setOnClickListener(mPopupListener);
			contentView.findViewById(R.id.security_question_popup_4).setOnClickListener(mPopupListener);
			contentView.findViewById(R.id.security_question_popup_5).setOnClickListener(mPopupListener);

			mQuestionPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Being focusable and outside-touchable with a background drawable lets a tap outside
			// the popup dismiss it.
			mQuestionPopup.setFocusable(true);
			mQuestionPopup.setOutsideTouchable(true);
			mQuestionPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
		}

		// Shown as a drop-down under the arrow icon, 5 pixels lower.
		mQuestionPopup.showAsDropDown(mSelectIcon, 0, 5);
	}

	private void customQuestion() {
		mUseCustomQuestion = true;
		mCustomQuestionLayout.setVisibility(View.VISIBLE);
	}

	private void setQuestion() {
		if(!mQuestionSelected){
			Toast.makeText(this, R.string.toast_select_a_question, Toast.LENGTH_SHORT).show();
			return;
		}
		if (mUseCustomQuestion) {
			// The custom text is trimmed, so a question of only spaces is rejected as empty.
			mQuestion = mCustomQuestionEdit.getText().toString().trim();
			if (mQuestion.length() == 0) {
				Toast.makeText(this, R.string.toast_input_your_question, Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			// For presets the question is read from the displayed text, which also covers a
			// question loaded from storage.
			mQuestion = mQuestionView.getText().toString();
		}

		String answer = mAnswerEdit.getText().toString().trim();
		if (answer.length() == 0) {
			Toast.makeText(this, R.string.toast_input_your_answer, Toast.LENGTH_SHORT).show();
			return;
		}
		
		PrefsFactory.setSecurityQuestion(mQuestion, answer);
		if (mFromGuide) {
			startApp();
		}
		// RESULT_OK is set on both paths; the guide path only adds the start of the main screen.
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void startApp() {
		Intent intent = new Intent(this, EasyNoteMain.class);
		startActivity(intent);
	}
}
