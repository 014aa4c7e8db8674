/*
 * Dialog that asks for daily or weekly automatic backups and returns the choice to its caller.
 * Either button finishes with RESULT_OK and the Const period value under "auto_backup_period".
 */
package com.rallario.zy.easynote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallario.zy.easynote.helper.Const;

public class SetAutoBackupPeriod extends MyDialogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_auto_backup_period_dialog);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.set_auto_backup_period_daily).setOnClickListener(mClickListener);
		findViewById(R.id.set_auto_backup_period_weekly).setOnClickListener(mClickListener);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Defaults to weekly, so an unmatched view id still returns a valid period.
			String period = Const.AUTO_BACKUP_PERIOD_WEEKLY;
			switch (v.getId()) {
				case R.id.set_auto_backup_period_daily:
					period = Const.AUTO_BACKUP_PERIOD_DAILY;
					break;
				case R.id.set_auto_backup_period_weekly:
					period = Const.AUTO_BACKUP_PERIOD_WEEKLY;
					break;
			}

			Intent result = new Intent();
			result.putExtra("auto_backup_period", period);
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	};

}
