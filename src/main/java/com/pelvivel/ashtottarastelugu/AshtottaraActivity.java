/*
 * Shows the list of titles, opens the reading screen for the tapped row, and lets a two-finger
 * pinch change the list's text size. onResume reads the size saved under "FontMetric" in the
 * "pFile" preferences and builds a fresh AshtottaraHelper with it. onScale changes the size and
 * rebinds the rows, and onPause and onBackPressed write it back. The reading screen saves its own
 * size under the same key, so a pinch made there carries over when this list resumes. A banner is
 * added only when Play services report success, and two buttons share the app or open its store
 * page.
 */
package com.pelvivel.ashtottarastelugu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AshtottaraActivity extends Activity implements OnScaleGestureListener{
	
	private AshtottaraHelper adapter;
	private ListView         ashtottaraList;
	private ScaleGestureDetector scaleDetector;
	private Typeface         font;
	/**
	 * Row text size in dip, kept between 6 and 40 by onScale and persisted under "FontMetric".
	 */
	private int              displayedFontMetric;
	private SharedPreferences myPref;
	/**
	 * One editor is reused for every write of the font size.
	 */
	private SharedPreferences.Editor editor;
	private boolean	isGooglePSAvailable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ashtottara_selector);
        
        // Initialize the shared preferences
    	myPref = getSharedPreferences("pFile", 
                						Context.MODE_PRIVATE);
    	editor = myPref.edit();


    	AppBrain.init(this);
    	
    	// Show a banner only when Google Play Services is available
		isGooglePSAvailable = false;
    	int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(ConnectionResult.SUCCESS == status) {
        	isGooglePSAvailable = true;
           		AdRequest adRequest = new AdRequest.Builder().build();
		    // Create the banner AdView, load a request and add it to the layout.
		        LinearLayout layout = this.findViewById(R.id.adLayout1);
		         
		        final AdView adView = new AdView(this);
		        adView.setAdSize(AdSize.BANNER);
		        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		         
		        adView.loadAd(adRequest);
        		// The banner stays hidden until onAdLoaded shows it, so no space is taken when no
        		// ad arrives.
        		adView.setVisibility(View.GONE);
           		layout.addView(adView);
           		adView.setAdListener(new AdListener() {
        			@Override
        			public void onAdLoaded() {
        				adView.setVisibility(View.VISIBLE);
        				super.onAdLoaded();
        			}
        		});
        }

    	// Loaded once here and passed to each adapter built in onResume.
    	font = Typeface.createFromAsset(getAssets(), "fonts/Lohit-Telugu.ttf");

		// This detector only ever sees events with two or more pointers, because
		// dispatchTouchEvent routes them to it.
		scaleDetector = new ScaleGestureDetector(AshtottaraActivity.this, this);

		ImageButton share = this.findViewById(R.id.share);
		share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent
				.putExtra(Intent.EXTRA_SUBJECT, "Nice application");
				sendIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"Check out this app Ashtottaras In Telugu. Do give it a try. https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName());
				startActivity(Intent.createChooser(sendIntent,
						"Share..."));
			}
		});

		ImageButton starNow = this.findViewById(R.id.star);
		starNow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				   // Uses the store app only if some activity can handle the market URI; otherwise
				   // it opens the store's web page in a browser.
				   if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
				      startActivity(intent);
				   } else {
				      startActivity(new Intent(Intent.ACTION_VIEW,
				    		  Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
				   }
			}
		});

	}
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Events with two or more pointers go only to the scale detector and never reach the list,
		// so a pinch does not also scroll or click rows; the second finger cancels what the first
		// began there. Single-pointer events follow normal dispatch.
		if(ev.getPointerCount() > 1) {
			if(ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
				// A copy is cancelled so the original event reaches the detector unchanged;
				// recycle returns the copy to the event pool.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			return scaleDetector.onTouchEvent(ev);
		} else {
		       return super.dispatchTouchEvent(ev);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Defaults to 24 on first run; the reading screen may have changed the value in its own
		// onPause.
		displayedFontMetric = myPref.getInt("FontMetric", 24);
		ashtottaraList = findViewById(R.id.list);	
	
		// A new adapter on each resume picks up the size read just above.
		adapter = new AshtottaraHelper(AshtottaraActivity.this, font, displayedFontMetric);

		ashtottaraList.setAdapter(adapter);

		ashtottaraList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			Intent ashtottaraLayout = new Intent(getApplicationContext(), AshtottaraLayout.class);
    			// The row position becomes the index the reading screen uses to pick its content,
    			// so the row order and the content order must agree.
    			ashtottaraLayout.putExtra("ashtottaraIndex", position);
    			ashtottaraLayout.putExtra("fontMetric", displayedFontMetric);
    			startActivity(ashtottaraLayout);
    		}
    	} );
	}

	/**
	 * Saves the size before finishing; onPause saves it again, and either write alone keeps it.
	 */
	public void onBackPressed() {
		editor.putInt("FontMetric", displayedFontMetric);
		editor.commit();
		AppBrain.getAds().showInterstitial(this);
		finish();
	}

	@Override
	protected void onPause() {
		editor.putInt("FontMetric", displayedFontMetric);
		editor.commit();
		super.onPause();

	}
	

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
	    // Spans are cut to whole pixels before comparing.
	    int currSpan = (int)detector.getCurrentSpan();
	    int prevSpan = (int)detector.getPreviousSpan();

	    // Small jitters are ignored. For example, spans of 200 and 199 differ by 1 and change
	    // nothing, while 200 and 204 differ by 4 and raise 24 to 25.
	    if(Math.abs(currSpan - prevSpan) >= 3) {
	    	// Since the gap is already at least 3, this test is true exactly when the fingers
	    	// moved apart.
	    	if(currSpan - prevSpan > 1) {
	    		if(displayedFontMetric < 40) {
	    			++displayedFontMetric;
	    		}
	    	} else if(displayedFontMetric > 6) {
	    		--displayedFontMetric;
	    	}

	    	adapter.setFontValue(displayedFontMetric);
	    	// invalidateViews makes the list redraw its visible rows, and getView applies the new
	    	// size as it binds each one.
	    	ashtottaraList.invalidateViews();
	    }
	    return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
	    // Returning true accepts the gesture, so the detector goes on to call onScale.
	    return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
