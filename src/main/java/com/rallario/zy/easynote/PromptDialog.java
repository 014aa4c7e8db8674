/*
 * Shows a one-field text prompt whose title and starting text come from the launching intent's
 * extra_title and prompt_origin_message. OK returns the edited text as prompt_text with RESULT_OK;
 * Cancel finishes without setting a result. Either button then hides the soft keyboard.
 */
package com.rallario.zy.easynote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PromptDialog extends MyDialogActivity implements
        View.OnClickListener {
    private Button mOkBtn;
    private Button mCancelBtn;
    private String mTitle;
    private TextView mTitleView;
    private String mOriginMsg;
    private EditText mEditText;
    private String mMsg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prompt_dialog_layout);
        
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("extra_title");
        mOriginMsg = intent.getStringExtra("prompt_origin_message");
        initViews ();
    }
    
    private void initViews () {
        mOkBtn = (Button) findViewById (R.id.prompt_dialog_ok);
        mCancelBtn = (Button) findViewById(R.id.prompt_dialog_cancel);
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        
        mEditText = (EditText) findViewById(R.id.prompt_dialog_edit);
        mEditText.setText(mOriginMsg);
        // Moves the cursor to the end of the preset text; skipped for null or empty text.
        if (mOriginMsg != null && mOriginMsg.length() > 0) {
            mEditText.setSelection(mOriginMsg.length());
        }
        
        mTitleView = (TextView) findViewById(R.id.prompt_dialog_title);
        mTitleView.setText(mTitle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.prompt_dialog_ok:
            mMsg = mEditText.getText().toString();
            // The launching intent is reused as the result, so the caller gets back its own extras
            // along with prompt_text.
            setResult(RESULT_OK, getIntent().putExtra("prompt_text", mMsg));
            finish();
            break;
        case R.id.prompt_dialog_cancel:
            // Nothing is set here, so the caller receives any result set earlier, by default
            // RESULT_CANCELED.
            finish();
            break;
        }
        // Runs for both buttons after finish is requested, using the clicked view's window token.
        hideKeyboard (v);
    }
    
    private void hideKeyboard (View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
