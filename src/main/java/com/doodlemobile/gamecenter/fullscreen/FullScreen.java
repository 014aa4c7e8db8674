/*
 * Shows a full-screen promotional image for a featured game over the current activity, keeping one
 * shared instance in a static field. showFullScreen records the start time, stores the timing
 * settings and posts a download task to a handler on the DHandlerThread looper. That task contacts
 * the server, reads the stored game, skips it if its package is installed, fetches the picture and
 * signals success. The worker handler then forwards to mainHandler, which either shows the image
 * at once or waits out the rest of the delay through delayShowHandler. The image is dismissed
 * after the show time or on the back key, and closing drops the instance.
 */
package com.doodlemobile.gamecenter.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.event.DHandlerThread;
import com.doodlemobile.gamecenter.featuregames.DFeatureGamesFactory;
import com.doodlemobile.gamecenter.net.DNetworkStatus;
import com.doodlemobile.gamecenter.utils.DGlobalParams;
import com.doodlemobile.gamecenter.utils.DGlobalPrefences;

/**
 * 
 * Main Class For DoodleMobile Full Screen Game,Using Singleton pattern.
 * 
 * 
 */
public class FullScreen {
	private static final String TAG = "FullScreen";
	private static final int DEFAULT_SHOWTIME = 10;
	private static final int MSG = 12321;
	/**
	 * Wall-clock time of the latest showFullScreen call; the delay is measured from here, so
	 * download time counts against it.
	 */
	private static long startShowFullScreenTime = 0;

	/**
	 * Static, so it outlives the instance; true blocks a new display both in DMHandler and in
	 * delayShowHandler.
	 */
	private static boolean mIsShowing = false;
	private static FullScreen gInstance = null;

	private int mShowTime = DEFAULT_SHOWTIME;
	private Activity mActivity = null;

	private DDownFullScreenImage mDownloadImage = null;
	private DFullScreenGame mFSGame = null;
	private DFullScreenLayout mFSLayout = null;
	private DisplayMetrics mMetrics = null;

	/**
	 * In seconds; showFullScreen overwrites it, clamping negatives to 0.
	 */
	private int mDelayTime = 5; // default delay time;

	private boolean mIsDelay = false;
	/**
	 * Reset to true by every showFullScreen call, so each download task contacts the server once.
	 */
	private boolean mIsRequestConnServer = true;
	private boolean mIsLandscape = false;

	Context context = null;
	int res = DGlobalParams.Client_ERROR;
	DMHandler dmHandler = null;

	public static boolean isShowing() {
		return mIsShowing;
	}

	public static boolean isLandscape() {
		// Reads the instance field, so it needs a prior showFullScreen call that left gInstance
		// set.
		return gInstance.mIsLandscape;
	}

	public static void showFullScreen(Context context) {
		showFullScreen(context, DEFAULT_SHOWTIME, true, 1);
	}

	/**
	 * 
	 * @param context
	 * @param showTime
	 *            (unit: second)
	 */
	public static void showFullScreen(Context context, int showTime) {
		showFullScreen(context, showTime, true, 1);
	}

	/**
	 * 
	 * @param context
	 * @param showTime
	 *            (unit: second)
	 * @param isDelay
	 *            : is delay show full screen
	 * @param delayTime
	 *            (unit: second)
	 */
	public static void showFullScreen(Context context, int showTime,
			boolean isDelay, int delayTime) {
		// check network
		if( !DNetworkStatus.isNetworkAvailable(context))
		{
			Log.w(TAG, "no network to download fullscreen image");
			return;
		}

		// Taken before the download starts; mainHandler subtracts the elapsed whole seconds from
		// the delay.
		startShowFullScreenTime = System.currentTimeMillis();
		mIsShowing = false;

		try {
			// Only the first call, or the first after closeFullScreen, builds the instance and its
			// downloader; later calls reuse them and just update the settings.
			if (gInstance == null) {
				gInstance = new FullScreen();
				gInstance.mDownloadImage = new DDownFullScreenImage(context);
			}

			if (gInstance != null) {
				gInstance.mShowTime = showTime;
				gInstance.mIsDelay = isDelay;
				gInstance.mDelayTime = delayTime > 0 ? delayTime : 0;
				gInstance.mIsRequestConnServer = true;

				// The cast requires an Activity; any other Context throws, and the catch below
				// ends the call without scheduling anything.
				gInstance.mActivity = (Activity) context;
				gInstance.adjustScreenOrientation(gInstance.mActivity);

				DHandlerThread dmHandlerThread = DHandlerThread.getInstance();
				// A new worker handler is built per call, so the download runs off the calling
				// thread on the DHandlerThread looper.
				gInstance.dmHandler = gInstance.new DMHandler(dmHandlerThread
						.getLooper());

				gInstance.dmHandler.post(gInstance.new DownRunnable());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// --------------------------------------------------------------

	/**
	 * Download Runnable
	 */
	private class DownRunnable implements Runnable {
		@Override
		public void run() {
			try {
				if (mIsRequestConnServer) {
					mIsRequestConnServer = false;
					// request featureGames info
					DDownFullScreenImage.connectServer(gInstance.mActivity);
				}

				// A null game means nothing to promote; the server flag is reset and the task ends
				// without signalling.
				gInstance.mFSGame = DGlobalPrefences.getFullScreenGame();

				// check package info
				if (gInstance.mFSGame == null) {
					mIsRequestConnServer = true;
					return;
				}

				// The package name is the text after the first '=' in the market URI, e.g.
				// "details?id=pkg.name" gives "pkg.name"; a URI with no '=' throws and the catch
				// ends the run.
				String pkgName = gInstance.mFSGame.getMarketURI().split("=")[1];
				// The promotion continues only for a game whose package is not installed;
				// otherwise the task ends silently.
				if (!DFeatureGamesFactory.isPackageUnInstall(
						gInstance.mActivity, pkgName)) {
					return;
				}

				// check fsScreenImg: the current game's picture, from its stored file or the net
				if (!gInstance.mDownloadImage.DownFullScreenPic(
								gInstance.mActivity, gInstance.mFSGame
										.getFullScreenImageURI())) {
					Log.w(TAG, "fullscreen download fail!");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// is ready
			res = DGlobalParams.Client_SUCCESS;
			dmHandler.sendEmptyMessage(res);
			Log.i(TAG, "FullScreen is ready !");
		}
	}

	/**
	 * Handles the download result on the worker thread
	 * 
	 * 
	 */
	private class DMHandler extends Handler {
		public DMHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				// on success, if the fullscreen is not already showing, hand
				// over to the main thread to show it
				if (msg.what == DGlobalParams.Client_SUCCESS) {
					// mIsShowing being true, whether from a shown image or from
					// setInactiveThisTime, drops the success here.
					if (gInstance != null&& !mIsShowing) {
						// Message 2 goes to mainHandler, whose looper belongs to the thread that
						// built the instance, so the views are touched there rather than on the
						// worker.
						mainHandler.sendEmptyMessage(2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// --------------------------------------------------------------

	private void adjustScreenOrientation(Activity activity) {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			// Landscape when width exceeds height; a square display stays portrait. On this
			// instance the flag is only ever set here, never cleared.
			if (dm.widthPixels > dm.heightPixels) {
				mIsLandscape = true;
			}

			gInstance.mMetrics = dm;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setActiveFromDelay() {
		try {
			if (gInstance != null) {
				// Clearing the delay flag lets delayShowHandler display at once, or poll every 50
				// ms while an image is showing.
				gInstance.mIsDelay = false;
				gInstance.delayShowHandler.sendEmptyMessageDelayed(0, 0L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setInactiveThisTime() {
		// Blocks display for this round until closeFullScreen clears the flag; a pending delayed
		// display keeps polling meanwhile.
		mIsShowing = true;
	}

	private static void displayFullScreen() {
		try {
			// Returns silently unless the activity, the game and the downloaded picture are all
			// present.
			if (gInstance == null || gInstance.mActivity == null
					|| gInstance.mFSGame == null
					|| gInstance.mDownloadImage.getFullScreenPic() == null) {
				return;
			}

			// initialization fullscreen layout
			gInstance.mFSLayout = new DFullScreenLayout(gInstance.mActivity,
					null, gInstance.mMetrics);
			gInstance.mFSLayout.setFeatureGame(gInstance.mFSGame);
			gInstance.mFSLayout.setVisibility(View.VISIBLE);
			gInstance.mActivity.addContentView(gInstance.mFSLayout,
					new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));

			// set fullscreen ImgView
			ImageView fsScreenImgView = new ImageView(gInstance.mActivity);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			fsScreenImgView.setLayoutParams(params);
			Drawable drawable = new BitmapDrawable(gInstance.mDownloadImage
					.getFullScreenPic());
			fsScreenImgView.setBackgroundDrawable(drawable);
			gInstance.mFSLayout.addView(fsScreenImgView);
			// Set before the animation and logging, so a later success message is ignored even if
			// those steps throw.
			mIsShowing = true;

			// set fullscreen animation
			AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
			alphaAnim.setInterpolator(new AccelerateInterpolator());
			alphaAnim.setDuration(250);
			fsScreenImgView.startAnimation(alphaAnim);

			// fsGame display records
			DoodleMobileAnaylise.logEvent(2, gInstance.mFSGame.getMarketURI()
					.split("=")[1], "Appear", "FullScreen", false);

			// schedule dismiss
			gInstance.mShowTime = gInstance.mShowTime > 0 ? gInstance.mShowTime
					: DEFAULT_SHOWTIME;
			gInstance.dismissHandler.sendEmptyMessageDelayed(MSG,
					gInstance.mShowTime * 1000L);
		} catch (OutOfMemoryError e) {
			// On running out of memory, the layout is hidden rather than left on screen.
			gInstance.mFSLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Client close fullscreen
	 * 
	 * @param keyCode
	 * @param event
	 */
	public static boolean onFullScreenKeyDown(int keyCode, KeyEvent event) {
		// True only for the back key while the layout is visible, so the caller can stop further
		// handling of that key.
		boolean isConsumed = false;

		try {
			if (keyCode == KeyEvent.KEYCODE_BACK && gInstance != null
					&& gInstance.mFSLayout != null
					&& gInstance.mFSLayout.getVisibility() == View.VISIBLE) {
				isConsumed = true;

				// Dismisses through dismissHandler, which also cancels the pending timed dismiss.
				gInstance.dismissHandler.sendEmptyMessage(MSG);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isConsumed;
	}

	public static void closeFullScreen() {
		try {
			// Cleared first, so every branch, including a missing instance, re-enables display.
			mIsShowing = false;
			// All three branches drop the singleton; the first two also hide the layout, whether
			// or not it was visible.
			if (gInstance != null && gInstance.mFSLayout != null
					&& gInstance.mFSLayout.getVisibility() == View.VISIBLE) {

				gInstance.mFSLayout.setVisibility(View.GONE);
				// Dropping the singleton, so the next showFullScreen builds a new instance and loads
				// the picture again.
				gInstance = null;
				System.gc();
			} else if (gInstance != null && gInstance.mFSLayout != null) {
				gInstance.mFSLayout.setVisibility(View.GONE);
				gInstance = null;
				System.gc();
			} else if (gInstance != null) {
				gInstance = null;
				// recycle
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 2) {
					// Remaining delay is mDelayTime minus the whole seconds elapsed since
					// showFullScreen, floored at 0; e.g. a 5 s delay with a 3.4 s download waits 2
					// s.
					if (gInstance != null && gInstance.mIsDelay) {
						int realDelayTime = gInstance.mDelayTime
								- (int) ((System.currentTimeMillis() - startShowFullScreenTime) / 1000);
						realDelayTime = realDelayTime > 0 ? realDelayTime
								: 0;

						// Cleared before scheduling, so delayShowHandler's check passes when the
						// message arrives.
						gInstance.mIsDelay = false;
						gInstance.delayShowHandler.sendEmptyMessageDelayed(0,
								realDelayTime * 1000L);
					} else {
						displayFullScreen();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Handler delayShowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Displays if neither delayed nor showing; while an image is showing, the next
				// branch re-checks every 50 ms until closeFullScreen clears the flag.
				if (gInstance != null && !gInstance.mIsDelay
						&& !isShowing()) {
					displayFullScreen();
				} else if (gInstance != null && !gInstance.mIsDelay) {
					sendEmptyMessageDelayed(0, 50);
				} else if (gInstance != null && isShowing()) {
					gInstance.mIsDelay = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Removes any queued timed dismiss, so a back-key close is not followed by a second
			// close of a later instance.
			removeMessages(MSG);
			closeFullScreen();
		}
	};
}
