/*
 * Reading screen for one entry. The list's tapped position arrives as "ashtottaraIndex", and
 * onResume fills a heading and six text views from AshtottaraContainer for that index. A pinch
 * changes fontMetric within 6..40: the heading is resized at once, while MyRunnable resizes the
 * body views one per queued pass and then scrolls so the same fraction of the text stays on top.
 * onScaleBegin records the height and offset this needs. The size is written under "FontMetric" on
 * pause and on back, where the list screen reads it.
 */
package com.pelvivel.ashtottarastelugu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AshtottaraLayout extends Activity implements OnScaleGestureListener {

	private int ashtottaraIndex;
	private TextView textHeader;
	/**
	 * The entry's text is split across six views; each is filled by asking the container for the
	 * index and a view number from 0 to 5.
	 */
	private static final int VIEW_COUNT = 6;
	private TextView[]	textView;

	private int fontMetric;

	private LinearLayout textViewsLayout;
	private AshtottaraContainer ashtottaraContainer;
	private ScaleGestureDetector scaleDetector;
	/**
	 * Captured by onScaleBegin and used by MyRunnable to turn the old scroll offset into a
	 * fraction of the old height.
	 */
	private int           initialHeight;
	private int           initialScrollY;
	private Typeface      typeFace;

	private SharedPreferences myPref;
	private SharedPreferences.Editor editor;
	private ScrollView    mScrollView;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean retVal;
		try {
			// Multi-pointer events go only to the scale detector, so a pinch neither scrolls nor
			// presses buttons.
			if(ev.getPointerCount() > 1) {
				// The second finger cancels what the first began on the buttons or the scroll view.
				if(ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				retVal = scaleDetector.onTouchEvent(ev);
			} else {
				retVal = super.dispatchTouchEvent(ev);
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			retVal = true;
		}
		return retVal;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ashtottara_layout);

    	// Initialize the shared preferences
      	myPref = getSharedPreferences("pFile",
                						Context.MODE_PRIVATE);
      	editor = myPref.edit();

		scaleDetector = new ScaleGestureDetector(AshtottaraLayout.this, this);

		// Show a banner only when Google Play Services is available
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(ConnectionResult.SUCCESS == status) {

        		AdRequest adRequest = new AdRequest.Builder().build();
		    // Create the banner AdView, load a request and add it to the layout.
		        LinearLayout layout = this.findViewById(R.id.adLayout2);
		         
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

		ashtottaraContainer = new AshtottaraContainer();

		typeFace = Typeface.createFromAsset(getAssets(), "fonts/Lohit-Telugu.ttf");

		Intent ashtottaraLayout = getIntent();
		// Defaults to 0 when the extra is missing.
		ashtottaraIndex = ashtottaraLayout.getIntExtra("ashtottaraIndex", 0);
		// The list screen passes its current size; 23 is used only when no extra is present.
		fontMetric = ashtottaraLayout.getIntExtra("fontMetric", 23);

		textHeader = findViewById(R.id.ashtottara_heading);
		textHeader.setTypeface(typeFace);
		textHeader.setTextColor(Color.WHITE);
		textHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontMetric);

        mScrollView = findViewById(R.id.scrollview);
        textViewsLayout = findViewById(R.id.textViewsLayout);

        textView = new TextView[VIEW_COUNT];
        textView[0] = findViewById(R.id.ashtottara_view1);
        textView[1] = findViewById(R.id.ashtottara_view2);
        textView[2] = findViewById(R.id.ashtottara_view3);
        textView[3] = findViewById(R.id.ashtottara_view4);
        textView[4] = findViewById(R.id.ashtottara_view5);
        textView[5] = findViewById(R.id.ashtottara_view6);

        // All six body views start with the same color, typeface and size as the heading.
        for(int i = 0; i < VIEW_COUNT; ++i) {
	        textView[i].setTextColor(Color.WHITE);
	        textView[i].setTypeface(typeFace);
	        textView[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontMetric);
        }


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
	protected void onResume() {
		super.onResume();
        // The heading comes from a list held by the container and indexed by the same position.
        textHeader.setText(ashtottaraContainer.getAshtottaraHeading().get(ashtottaraIndex));

        for(int i = 0; i < VIEW_COUNT; ++i) {
        	textView[i].setText(ashtottaraContainer.getAshtottaraTextView(ashtottaraIndex, i));
        }
	}
	
	/**
	 * Saves the size before finishing; onPause saves it again on the way out.
	 */
	public void onBackPressed() {
		editor.putInt("FontMetric", fontMetric);
		editor.commit();
		finish(); 
	}

	@Override
	protected void onPause() {
		editor.putInt("FontMetric", fontMetric);
		editor.commit();
		super.onPause();
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
	    int currSpan = (int)detector.getCurrentSpan();
	    int prevSpan = (int)detector.getPreviousSpan();

	    // Same threshold as the list screen: a span change of at least 3 pixels steps the size by
	    // 1, up when the fingers spread and down when they close.
	    if(Math.abs(currSpan - prevSpan) >= 3) {
	    	if(currSpan - prevSpan > 1) {
	    		if(fontMetric < 40) {
	    			++fontMetric;
	    		}
	    	} else if(fontMetric > 6) {
	    		--fontMetric;
	    	}

    		// Only the heading is resized here; the six body views are left to the handler.
    		textHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontMetric);
	    	// Each accepted step sends one message, and each message starts its own MyRunnable.
	    	handler.sendEmptyMessage(UPDATE_TEXT_SIZE);
	    }

	    return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
	    // Taken before any resize, so the later scroll fraction refers to the layout as it was
	    // when the pinch began.
	    recordHeightAndScroll();

	    return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	private void recordHeightAndScroll() {
		initialHeight = textViewsLayout.getHeight();
		initialScrollY = mScrollView.getScrollY();
	}


	private static final int UPDATE_TEXT_SIZE = 5;
	/**
	 * Built while the activity is constructed, so it is bound to the main thread's looper and its
	 * runnables touch views on that thread.
	 */
	private volatile Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(UPDATE_TEXT_SIZE == msg.what) {
				// Each message gets a new runnable whose counter starts at 0, so overlapping pinch
				// steps each walk all six views.
				post(new MyRunnable());
			}
		}
	};

	// Resizes one text view per pass, then restores the relative scroll position
    public class MyRunnable implements Runnable {
    	/**
    	 * Index of the next text view to resize, from 0 through VIEW_COUNT - 1.
    	 */
    	private int childCount = 0;

		@Override
		public void run() {
        	textView[childCount].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontMetric);
        	++childCount;
        	if(childCount < VIEW_COUNT) {
        		// Re-posting itself resizes one view per queued pass rather than all six in one
        		// go.
        		handler.post(this);
        	} else {
        		// Keeps the same fraction scrolled. For example, an old height of 2000 with scroll
        		// 500 and a new height of 2400 scrolls to 2400 * 500 / 2000 = 600.
        		mScrollView.scrollTo(0, ((textViewsLayout.getHeight() * initialScrollY) / initialHeight));
        	}
		}
    }
}
