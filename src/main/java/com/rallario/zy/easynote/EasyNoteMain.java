/*
 * Hosts the main note list: a five-page ViewPager of fragments for active, starred, calendar,
 * archived and trashed notes, switched only from a left sliding menu. mCurrType records the chosen
 * page. switchViews moves the pager, reloads that page's fragment and moves the menu highlight. A
 * receiver registered for "broadcast_update_notes" marks every fragment stale, reloads the visible
 * one and refreshes the menu counts. On API levels above 10, onCreate also requests a banner ad,
 * plus an interstitial once a stored first-run flag is already set. onDestroy unregisters the
 * receiver and ends the analytics session.
 */
package com.rallario.zy.easynote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallario.zy.easynote.helper.Flurry;
import com.rallario.zy.easynote.helper.KeyboardHelper;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.slidingmenu.lib.SlidingMenu;

/**
 * ClassName:EasyNoteMain
 * Function: main activity of note list
 */
public class EasyNoteMain extends MyBackgroundActivity implements MainFragment.OnViewClickedListener {
	/**
	 * Pager positions. getItem maps each one to its fragment and the show methods select pages by
	 * them, so they must stay 0 to 4 to match getCount.
	 */
	private static final int INDEX_ACTIVE_FRAGMENT = 0;
	private static final int INDEX_STARRED_FRAGMENT = 1;
	private static final int INDEX_CALENDAR_FRAGMENT = 2;
	private static final int INDEX_ARCHIVE_FRAGMENT = 3;
	private static final int INDEX_TRASHCAN_FRAGMENT = 4;

	private MainFragment mActiveFragment;
	private MainFragment mArchiveFragment;
	private MainFragment mTrashcanFragment;
	private MainFragment mStarredFragment;
	private MainFragment mCalendarFragment;
	private ViewPager mPager;

	private EditText mSearchEdit;

	private LinearLayout mActiveLayout;
	private LinearLayout mArchiveLayout;
	private LinearLayout mStarredLayout;
	private LinearLayout mTrashcanLayout;
	private LinearLayout mLeftCalendarLayout;

	private SlidingMenu mLeftMenu;
	private RefreshReceiver mReceiver;

	private NoteManager mNoteManager;
	/**
	 * Starts as active to match the pager's first page. showTypeUI reads it to choose which menu
	 * item to restyle.
	 */
	private ShowType mCurrType = ShowType.SHOW_TYPE_ACTIVE;

	private enum ShowType {
		SHOW_TYPE_ACTIVE, SHOW_TYPE_STARRED, SHOW_TYPE_CALENDAR, SHOW_TYPE_ARCHIVED, SHOW_TYPE_TRASHCAN
	}

	/**
	 * Created on the UI thread, so the delayed menu-closing runnables run there too.
	 */
	private Handler mUiHandler = new Handler();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout_using_fragment);

		mNoteManager = new NoteManager(this);
		DoodleMobileAnaylise.onCreate(this, 1);

		initViews();
		// Highlights the menu item for the initial type; it needs initViews to have created the
		// menu layouts first.
		showTypeUI(true);

		mReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		// Registered here and unregistered in onDestroy, so refreshes only reach this activity
		// while it exists.
		filter.addAction("broadcast_update_notes");
		registerReceiver(mReceiver, filter);

		guideUser();
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		if(DoodleHelper.isHigherThan23()){
			
			AdView adView;
		try {
			
				adView = new AdView(this);
				adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
				adView.setAdSize(AdSize.BANNER);
				// The banner is added to adView_parent, and that container is made visible only in
				// onAdLoaded.
				final LinearLayout layout=(LinearLayout)findViewById(R.id.adView_parent);
				layout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				adView.setAdListener(new AdListener(){
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);					
					}
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						layout.setVisibility(View.VISIBLE);
					}
				});
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			
		} catch (Exception e) {
			// A failure while building the banner is only logged, so startup continues and the
			// interstitial block still runs.
			e.printStackTrace();
		}
		try {
			if (showAds()) {
				// A spinning loading image stays on screen while the interstitial is requested.
				final Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
				rotateAnim.setInterpolator(new LinearInterpolator());
				final ImageView adViewLoading = (ImageView) findViewById(R.id.adView_loading);
				adViewLoading.setVisibility(View.VISIBLE);
				adViewLoading.clearAnimation();
				adViewLoading.startAnimation(rotateAnim);
				// Hides the spinner after 9000 ms even if the interstitial never reports back.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						adViewLoading.clearAnimation();
						adViewLoading.setVisibility(View.INVISIBLE);
					}
				}, 9000);
				
					final InterstitialAd interstitialAd = new InterstitialAd(this);
					interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							
							// The interstitial is shown as soon as it loads, then the spinner is
							// cleared; a failed load just clears the spinner.
							interstitialAd.show();
							adViewLoading.clearAnimation();
							adViewLoading.setVisibility(View.INVISIBLE);
						}
	
						@Override
						public void onAdFailedToLoad(int errorCode) {
							adViewLoading.clearAnimation();
							adViewLoading.setVisibility(View.INVISIBLE);
						}
					});
					AdRequest adRequest = new AdRequest.Builder().build();
					interstitialAd.loadAd(adRequest);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
}
	}
	/**
	 * Preferences file and key that hold the first-run flag read by showAds.
	 */
	static String packageName = "com.rallario.zy.easynote";	
	static String key = "first";
	
	/**
	 * The first call stores true under key and returns false. Every later call, including in later
	 * launches because the value is committed to preferences, returns true.
	 */
	private boolean showAds() {
		boolean show = false;
		SharedPreferences sp = getSharedPreferences(packageName, MODE_PRIVATE);
		if (!sp.getBoolean(key, false)) {
			sp.edit().putBoolean(key, true).commit();
		} else {
			show = true;
		}
		return show;
	}
	
	private void initViews() {
		initLeftMenu();
		initFragments();
	}

	private void initLeftMenu() {
		mLeftMenu = new SlidingMenu(this);
		mLeftMenu.setMode(SlidingMenu.LEFT);
		mLeftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mLeftMenu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
		mLeftMenu.setShadowDrawable(R.drawable.defaultshadow);
		mLeftMenu.setBehindWidthRes(R.dimen.sliding_menu_width);
		mLeftMenu.setFadeDegree(0.35f);
		mLeftMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mLeftMenu.setMenu(R.layout.sliding_menu_layout);

		mActiveLayout = (LinearLayout) mLeftMenu.findViewById(R.id.sliding_menu_main);
		mActiveLayout.setOnClickListener(mLeftMenuListener);
		mArchiveLayout = (LinearLayout) mLeftMenu.findViewById(R.id.sliding_menu_archive);
		mArchiveLayout.setOnClickListener(mLeftMenuListener);
		mStarredLayout = (LinearLayout) mLeftMenu.findViewById(R.id.sliding_menu_starred);
		mStarredLayout.setOnClickListener(mLeftMenuListener);
		mTrashcanLayout = (LinearLayout) mLeftMenu.findViewById(R.id.sliding_menu_trashcan);
		mTrashcanLayout.setOnClickListener(mLeftMenuListener);
		mLeftCalendarLayout = (LinearLayout) mLeftMenu.findViewById(R.id.sliding_menu_calendar);
		mLeftCalendarLayout.setOnClickListener(mLeftMenuListener);

		mSearchEdit = (EditText) mLeftMenu.findViewById(R.id.sliding_menu_search_edit);
		mSearchEdit.setOnKeyListener(new MyEnterListener() {
			@Override
			public void onEnter() {
				// Input that is empty or only whitespace is ignored; anything else opens
				// SearchableActivity with the trimmed text.
				String searchText = mSearchEdit.getText().toString().trim();
				if (searchText.length() == 0) {
					return;
				}
				search(searchText);
			}
		});

		mLeftMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				// Hides any keyboard left open by the search box when the menu closes.
				KeyboardHelper.hideKeyboard(mLeftMenu);
			}
		});

		// Needs the menu layout, so it must come after setMenu.
		updateNoteCount();
	}

	private View.OnClickListener mLeftMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sliding_menu_main:
				FlurryAgent.logEvent("btn_sliding_menu_main");
				switchViews(ShowType.SHOW_TYPE_ACTIVE);
				break;
			case R.id.sliding_menu_starred:
				FlurryAgent.logEvent("btn_sliding_menu_starred");
				switchViews(ShowType.SHOW_TYPE_STARRED);
				break;
			case R.id.sliding_menu_calendar:
				Flurry.logEvent("btn_sliding_menu_calendar");
				switchViews(ShowType.SHOW_TYPE_CALENDAR);
				break;
			case R.id.sliding_menu_archive:
				FlurryAgent.logEvent("btn_sliding_menu_archive");
				switchViews(ShowType.SHOW_TYPE_ARCHIVED);
				break;
			case R.id.sliding_menu_trashcan:
				FlurryAgent.logEvent("btn_sliding_menu_trashcan");
				switchViews(ShowType.SHOW_TYPE_TRASHCAN);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only the active and starred counts appear in the menu; both are read fresh from NoteManager
	 * on each call.
	 */
	private void updateNoteCount() {
		View leftMenuView = mLeftMenu.getMenu();
		int allCount = mNoteManager.getActiveCount();
		((TextView) leftMenuView.findViewById(R.id.sliding_menu_all_count)).setText("" + allCount);
		int starredCount = mNoteManager.getStarredCount();
		((TextView) leftMenuView.findViewById(R.id.sliding_menu_starred_count)).setText("" + starredCount);
	}

	private void initFragments() {
		mActiveFragment = new ActiveFragment();
		mStarredFragment = new StarredFragment();
		mArchiveFragment = new ArchiveFragment();
		mTrashcanFragment = new TrashcanFragment();
		mCalendarFragment = new CalendarFragment();
		mPager = (ViewPager) findViewById(R.id.main_pager);
		// Consuming every touch blocks swiping, so pages change only through setCurrentItem calls
		// made from the menu.
		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
		mPager.setCurrentItem(INDEX_ACTIVE_FRAGMENT, false);
	}

	/**
	 * guide the user when he/she runs the program for the first time.
	 */
	private void guideUser() {
		if (PrefsFactory.isGuided()) {
			return;
		} else {
			// Climbs three parents above my_background to find a container the guide can cover. If
			// that ancestor is not a FrameLayout, no guide appears, but the guided flag is still
			// set below, so the guide is never tried again.
			ViewParent parentView = this.findViewById(R.id.my_background).getParent().getParent().getParent();
			if (parentView instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) parentView;
				final LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
						R.layout.guide_layout, null);
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						frameLayout.removeView(layout);
						mLeftMenu.showMenu();
					}
				});
				frameLayout.addView(layout);
			}
			PrefsFactory.setIsGuided();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reapplies the same sliding-menu settings used in initLeftMenu after a configuration
		// change.
		mLeftMenu.setMode(SlidingMenu.LEFT);
		mLeftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mLeftMenu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
		mLeftMenu.setShadowDrawable(R.drawable.defaultshadow);
		mLeftMenu.setBehindWidthRes(R.dimen.sliding_menu_width);
		mLeftMenu.setFadeDegree(0.35f);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			mLeftMenu.toggle();
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back with the menu open only closes the menu. Back with the menu closed falls
			// through to default handling.
			if (mLeftMenu.isMenuShowing()) {
				mLeftMenu.showContent();
				break;
			}
		default:
			isConsumed = super.onKeyDown(keyCode, event);
			break;
		}
		return isConsumed;
	}

	private void loadActiveNotes() {
		mPager.setCurrentItem(INDEX_ACTIVE_FRAGMENT, false);
		mActiveFragment.updateData();
		hideMenuDelay();
	}

	private void showStarredNotes() {
		mPager.setCurrentItem(INDEX_STARRED_FRAGMENT, false);
		mStarredFragment.updateData();
		hideMenuDelay();
	}

	private void showCalendar() {
		mPager.setCurrentItem(INDEX_CALENDAR_FRAGMENT, false);
		mCalendarFragment.updateData();
		hideMenuDelay();
	}

	private void showArchivedNotes() {
		mPager.setCurrentItem(INDEX_ARCHIVE_FRAGMENT, false);
		mArchiveFragment.updateData();
		hideMenuDelay();
	}

	private void showTrashbin() {
		mPager.setCurrentItem(INDEX_TRASHCAN_FRAGMENT, false);
		mTrashcanFragment.updateData();
		hideMenuDelay();
	}

	/**
	 * Closes the menu 200 ms after a page switch instead of at once.
	 */
	private void hideMenuDelay() {
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mLeftMenu.showContent();
			}
		}, 200);
	}

	private void search(String searchText) {
		Intent intent = new Intent(this, SearchableActivity.class);
		intent.putExtra("extra_search_text", searchText);
		intent.putExtra("ACTION_TYPE", "action_search");
		startActivity(intent);
	}

	private void switchViews(ShowType type) {
		// Choosing the current item again only closes the menu. Otherwise the old item is
		// unhighlighted while mCurrType still names it, the new page is shown, and only after
		// mCurrType changes is the new item highlighted; reordering these steps would restyle the
		// wrong item.
		if (mCurrType != type) {
			showTypeUI(false);
			switch (type) {
			case SHOW_TYPE_ACTIVE:
				loadActiveNotes();
				break;
			case SHOW_TYPE_STARRED:
				showStarredNotes();
				break;
			case SHOW_TYPE_CALENDAR:
				showCalendar();
				break;
			case SHOW_TYPE_ARCHIVED:
				showArchivedNotes();
				break;
			case SHOW_TYPE_TRASHCAN:
				showTrashbin();
				break;
			default:
				break;
			}
			mCurrType = type;
			showTypeUI(true);
		} else {
			mLeftMenu.showContent();
		}
	}

	private void showTypeUI(boolean highlight) {
		// highlight=true applies the active background and false restores the selector, always to
		// the item named by mCurrType.
		int bg;
		if (highlight) {
			bg = R.drawable.sliding_menu_item_bg_active;
		} else {
			bg = R.drawable.selector_sliding_menu_item_bg;
		}
		switch (mCurrType) {
		case SHOW_TYPE_ACTIVE:
			mActiveLayout.setBackgroundResource(bg);
			break;
		case SHOW_TYPE_STARRED:
			mStarredLayout.setBackgroundResource(bg);
			break;
		case SHOW_TYPE_CALENDAR:
			mLeftCalendarLayout.setBackgroundResource(bg);
			break;
		case SHOW_TYPE_ARCHIVED:
			mArchiveLayout.setBackgroundResource(bg);
			break;
		case SHOW_TYPE_TRASHCAN:
			mTrashcanLayout.setBackgroundResource(bg);
			break;
		default:
			break;
		}
	}

	private void updateData() {
		// Marks all five fragments stale, then reloads only the visible one. getItem returns the
		// stored instances, so currentFragment is the same object the pager shows.
		mActiveFragment.setContentChanged();
		mStarredFragment.setContentChanged();
		mCalendarFragment.setContentChanged();
		mArchiveFragment.setContentChanged();
		mTrashcanFragment.setContentChanged();

		MyFragmentPagerAdapter adapter = (MyFragmentPagerAdapter) mPager.getAdapter();
		MainFragment currentFragment = (MainFragment) adapter.getItem(mPager.getCurrentItem());
		currentFragment.updateData();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		// Any exception from logging is swallowed so that ending the session and super.onDestroy
		// still run.
		try {
			Flurry.logGeneralData();
		} catch (Exception e) {
		}
		FlurryAgent.onEndSession(this);
		super.onDestroy();
	}

	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateData();
			updateNoteCount();
		}
	}

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Five pages, one for each INDEX constant.
			return 5;
		}

		@Override
		public Fragment getItem(int position) {
			final MainFragment fragment;
			switch (position) {
			case INDEX_ACTIVE_FRAGMENT:
				fragment = mActiveFragment;
				break;
			case INDEX_ARCHIVE_FRAGMENT:
				fragment = mArchiveFragment;
				break;
			case INDEX_CALENDAR_FRAGMENT:
				fragment = mCalendarFragment;
				break;
			case INDEX_STARRED_FRAGMENT:
				fragment = mStarredFragment;
				break;
			case INDEX_TRASHCAN_FRAGMENT:
				fragment = mTrashcanFragment;
				break;
			default:
				// An unknown position falls back to the active fragment.
				fragment = mActiveFragment;
				break;
			}
			return fragment;
		}
	}

	@Override
	public void onViewClicked(View view) {
		switch (view.getId()) {
		// Only a tap on the main title opens the menu; other views reported by fragments are
		// ignored.
		case R.id.main_title:
			mLeftMenu.showMenu();
			break;
		default:
			break;
		}
	}
}
