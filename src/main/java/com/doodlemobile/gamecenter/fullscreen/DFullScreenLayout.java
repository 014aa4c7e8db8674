/*
 * A full-screen overlay layout that reacts when a finger lifts, using hit areas scaled from the
 * DisplayMetrics it was given. A top-right close area hides the layout. A lower-left area opens
 * the featured game's market URI with ACTION_VIEW, hides the layout and logs a click. The
 * three-argument constructor must be used and setFeatureGame called before the open area is
 * tapped. The one-argument constructor leaves context null and the metrics empty.
 */
package com.doodlemobile.gamecenter.fullscreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doodlemobile.gamecenter.DoodleMobileAnaylise;

public class DFullScreenLayout extends RelativeLayout{

	private DisplayMetrics metrics = new DisplayMetrics();
	private DFullScreenGame fsg = null;
	
	private Context context = null;
	
	public DFullScreenLayout(Context context) {	
		super(context);
	}
	
	public DFullScreenLayout(Context context, AttributeSet attrs, DisplayMetrics metrics) {
		super(context, attrs);
		
		try {
			this.context = context;
			
			this.metrics = metrics;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Equal width and height count as portrait.
	 */
	public boolean isLandscape() {
		return metrics.widthPixels > metrics.heightPixels ? true : false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			
			if(isLandscape()) {
				// Landscape close area is the right tenth and top fifth; on 1280x720 that is
				// x>1152 and y<144. The open area below is x between a sixth and half the width
				// and y in the lower third: x in (213.3, 640) and y>480.
				if(event.getX() > metrics.widthPixels*9/10.0f && event.getY() < metrics.heightPixels/5.0f)//close
					setVisibility(View.GONE);
				else 
				if(event.getX() < metrics.widthPixels/2.0f
						&& event.getX()>metrics.widthPixels/6.0f 
						&& event.getY() > metrics.heightPixels*2/3.0f) {
					try {
						Uri uri = Uri.parse(fsg.getMarketURI());
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						context.startActivity(intent);
						setVisibility(View.GONE);
					} catch (Exception e) {
						Toast.makeText(context, "Open Android Market Failed ... ", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					// The click is logged after the try even if startActivity failed. The label is
					// the text after the first "=" in the market URI.
					DoodleMobileAnaylise.logEvent(2, fsg.getMarketURI().split("=")[1], "Clicks", "FullScreen", false);
				}
			} else {///portrait 
				// Portrait close area is the right fifth and top tenth; the open area is the left
				// half and bottom fifth. On 720x1280: close at x>576, y<128; open at x<360,
				// y>1024.
				if(event.getX() > metrics.widthPixels*4/5.0f && event.getY() < metrics.heightPixels/10.0f)//close
					setVisibility(View.GONE);
				else 
				if(event.getX() < metrics.widthPixels/2.0f && event.getY() > metrics.heightPixels*4/5.0f) {
					try {
						Uri uri = Uri.parse(fsg.getMarketURI());
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						context.startActivity(intent);
						setVisibility(View.GONE);
					} catch (Exception e) {
						Toast.makeText(context, "Open Android Market Failed ... ", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					DoodleMobileAnaylise.logEvent(2, fsg.getMarketURI().split("=")[1], "Clicks", "FullScreen", false);
				}
			}
			
		}
		// Always consumes the event, so touches never reach views beneath the overlay.
		return true;
	}
	
	public void setFeatureGame(DFullScreenGame fsg) {
		this.fsg = fsg;
	}
}
