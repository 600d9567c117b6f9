/*
 * Android entry activity that sizes a landscape camera to the screen, starts the game with a
 * callback object for ads, store links and the device ID, and lays a banner ad over the game view.
 * onCreate computes the camera sizes first, because the game is built from them, then adds the
 * game view, then creates the banner and the interstitial. Calls from the game that touch views
 * are posted to the UI thread. The interstitial shows only after the game has asked for it and the
 * ad has loaded, and at most once per activity. The lifecycle overrides pass pause, resume and
 * destroy on to the banner.
 */
package com.tornelio.animalworld.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.tornelio.animalworld.animalworld;
import com.tornelio.animalworld.animalworld.ADSType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AndroidLauncher extends AndroidApplication {
	animalworld mGame;
	public float cameraWidth = 960;
	public float cameraHeight = 640;
	public float scaleX = 1;
	public float scaleY = 1;
	public float scale = 1;
	public float bannerLeftWith = 550;

	Boolean AlignADS_IsBottom = true;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// dm stays null if the lookup throws, and then the defaults of 960x640 and scale 1 are
		// kept.
		DisplayMetrics dm = null;
		try {
			dm = getResources().getDisplayMetrics();
		}
		catch(Exception ex) {
			try {
				ex.printStackTrace();
			}
			catch(Exception e) {
			}
		}
		try {
			if(dm != null) {
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				// Swapping makes width the longer side, so the sizes are computed for landscape
				// whatever the current orientation.
				if (width < height) {
					int tam = width;
					width = height;
					height = tam;
				}
				// Height is fixed at 640 and width follows the aspect ratio, truncated. For
				// example, 1920x1080 gives (int)(640*1920/1080) = 1137, so scaleX ≈ 1.184 and
				// bannerLeftWith ≈ 651; 1024x768 gives 853 and scaleX ≈ 0.889.
				cameraWidth = (int)(cameraHeight*width/height);
				scaleX = cameraWidth / 960;

				bannerLeftWith *= scaleX;

				scaleY = 1;
				// scale is the smaller of scaleX and 1, so it is 1 on 1920x1080 and about 0.889 on
				// 1024x768.
				if (scaleX > scaleY) {
					scale = scaleY;
				}
				else {
					scale = scaleX;
				}

			}
		}
		catch(Exception ex) {
		}

		// The game calls these methods from its own thread, so any method that touches an Android
		// view posts a Runnable with runOnUiThread.
		animalworld.Leaderboard gpas = new animalworld.Leaderboard() {
			@Override
			public String F_GetDeviceID() {
				TelephonyManager tManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				return tManager.getDeviceId();
			}

			@Override
			public void F_ShowBannerLeft() {
			}
			@Override
			public void F_ShowBannerBottom() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// mAdView is assigned only in InitAD, after the game is built, so a call
						// before that or after a failed creation finds null and does nothing.
						if (mAdView != null) {
							mAdView.setVisibility(View.VISIBLE);
						}
					}
				});
			}

			@Override
			public void F_HideADS(ADSType type) {
				// Only the bottom banner type is handled; any other type does nothing.
				if (type == ADSType.BannerBottom) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							if (mAdView != null) {
								mAdView.setVisibility(View.GONE);
							}
						}
					});
				}
			}

			@Override
			public void F_SetAlignADS(Boolean isBottom) {
			}

			@Override
			public void F_ShowInterstitial() {
				// The flag is set before the attempt, so if the ad has not loaded yet, the
				// interstitial's onAdLoaded later calls showInterstitial and passes the check.
				acceptShowInterstitialAd = true;
				showInterstitial();
			}

			@Override
			public Boolean F_ADSAdmobBannerBottomIsLoad() {
				// Becomes true on the first banner load; nothing in this class sets it back to
				// false.
				return ADS_Admob_Bottom_IsLoaded;
			}

			@Override
			public void F_OpenMoreAppStore(String packageName) {
				try {
					try {
						// The market URI opens the store app; if no activity handles it, the web
						// page is tried, and any other failure is ignored.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
					}
					catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
					}
				}
				catch(Exception e)
				{
				}
			}
		};

		RelativeLayout layout = new RelativeLayout(this);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// The game gets the sizes computed above, which is why that computation has to come before
		// this line.
		mGame = new animalworld(gpas,cameraWidth,cameraHeight,scaleX, scaleY,scale);
		View gameView = initializeForView(mGame, config);

		// The game view goes in first, so the banner added in InitAD sits above it in the
		// RelativeLayout.
		layout.addView(gameView);
		setContentView(layout);
		InitAD(layout);
		InitInterstitial();
	}

	private void InitAD(RelativeLayout layout)
	{
		try {
			final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			// In DEBUG builds AdWorker exceptions are logged and others passed to the previous
			// handler. When DEBUG is false, all but AdWorker exceptions are passed to it.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					if (BuildConfig.DEBUG) {
						if (thread.getName().startsWith("AdWorker")) {
							Log.w("ADMOB", "AdWorker thread thrown an exception.", ex);
						} else {
							if (defaultHandler == null) {
								throw new RuntimeException("No default uncaught exception handler.", ex);
							}
							defaultHandler.uncaughtException(thread, ex);
						}
					} else if (!thread.getName().startsWith("AdWorker") && defaultHandler != null) {
						defaultHandler.uncaughtException(thread, ex);
					}
				}
			});
		}catch (Exception e){e.printStackTrace();}

		try {
			// Create an ad.
			mAdView = new AdView(getApplicationContext());

			mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The game is told to show the bottom banner only when it is not in
					// left-banner mode.
					ADS_Admob_Bottom_IsLoaded = true;
					if (mGame != null) {
						if(mGame.mADSType != ADSType.BannerLeft)
							mGame.F_ShowADS(ADSType.BannerBottom, false);
					}
				}
			});

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The alignment is read once, when the view is created, so changing the field later
			// does not move the banner.
			rlp.addRule(AlignADS_IsBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
			rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Add the AdView to the view hierarchy.
			mAdView.setLayoutParams(rlp);
			layout.addView(mAdView);
			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad in the background.
			mAdView.loadAd(adRequest);
			// Keeps the banner drawn above the game view after it has been added.
			mAdView.bringToFront();
		}catch (Exception e){e.printStackTrace();}
	}

	public void InitInterstitial()
	{
		try {
			mInterstitial = new InterstitialAd(getApplicationContext());
			mInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");
			mInterstitial.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);

				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// If the game has not asked yet, showInterstitial returns without showing, and
					// the ad waits until F_ShowInterstitial calls it again.
					showInterstitial();
				}
			});
			AdRequest adRequest = new AdRequest.Builder().build();

			mInterstitial.loadAd(adRequest);

		}catch (Exception e){e.printStackTrace();}
	}

	private InterstitialAd mInterstitial;
	private AdView mAdView;
	/**
	 * Set to true just before the ad is shown and never cleared here; together with the single
	 * load, this limits the interstitial to one showing.
	 */
	Boolean hadShowInterstitialAd = false;
	Boolean acceptShowInterstitialAd = false;
	Boolean ADS_Admob_Bottom_IsLoaded = false;
	public void showInterstitial() {
		if (!hadShowInterstitialAd && acceptShowInterstitialAd) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// isLoaded is checked on the UI thread, at the moment of showing, and not when
					// the request was made.
					if (mInterstitial != null && mInterstitial.isLoaded()) {
						hadShowInterstitialAd = true;
						mInterstitial.show();
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		// The banner is paused before the activity pauses, and in onResume it resumes after the
		// activity does.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		// The banner is destroyed before the activity's own teardown.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}
}
