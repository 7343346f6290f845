/*
 * Builds a lock-screen view inside a host Activity and keeps it up to date: the constructor reads
 * screen size and on/off settings from a SharedPreferences file opened with a null name, forCreate
 * inflates the layout, registers the time receiver and wires touch handling, and each forResume
 * hides every widget and then reshows only the enabled ones with fresh time, date, unlock text,
 * signal, carrier, Wi-Fi and battery data. forCreate must run before forResume, because the update
 * methods use the views it looks up. forPause drops the phone-state listener and forDestroy
 * unregisters the time receiver. Swipes on the main area either launch the camera or finish the
 * Activity with the chosen exit transition. Static fields on LockScreenReceiver receive a restart
 * flag and the unlock callback.
 */
package com.valdario;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class LockScreenUtils
{

	/**
	 * Minimum travel in pixels along the dominant axis for a touch to count as a swipe; shorter
	 * moves are classified as SWIPE_NONE.
	 */
	static final int SWIPE_MIN_DISTANCE = 150;
	/**
	 * Direction codes compared in the swipe handler; SWIPE_ANY only comes from the swipe-style
	 * setting and is never produced by classifying a gesture.
	 */
	static final int SWIPE_NONE = 0;
	static final int SWIPE_LEFT = 1;
	static final int SWIPE_UP = 2;
	static final int SWIPE_RIGHT = 3;
	static final int SWIPE_DOWN = 4;
	static final int SWIPE_ANY = 5;

	/**
	 * Root of the inflated lock layout, created in forCreate and emptied by unlockScreen.
	 */
	public LinearLayout wrapperView;
	Context mContext;
	/**
	 * Same object as mContext; the constructor's cast throws ClassCastException when the context
	 * is not an Activity.
	 */
	Activity mMasterActivity;
	/**
	 * Set true before each unlockScreen call and reset to false at the end of forResume.
	 */
	boolean shouldUnlockScreen = true;
	int mScreenWidth;
	int mScreenHeight;
	SharedPreferences mPrefs;
	UnlockListener unlockListener;
	/**
	 * Set by a touch on the camera icon and consumed by the next touch-up on the main area, which
	 * then launches the camera instead of unlocking if that gesture was a real swipe.
	 */
	boolean shouldOpenCamera;
	TextView timeTv;
	TextView dateTv;
	TextView unlockTextTv;
	/**
	 * Bar i is drawn filled when i is below the level reported by SignalStrengthFinder.getLevel.
	 */
	ImageView signalStrengthIv[];	//0 1 2 3
	static final int NUM_OF_SIGNAL_STRENGTH_LEVELS = 4;
	String carrierName;
	TextView carrierNameTv;
	TextView batteryPercentageTv;
	/**
	 * Fraction from 0 to 1 (level divided by scale), not a percent; it must be refreshed before
	 * the battery text and image are drawn.
	 */
	float batteryPercentage;
	/**
	 * Kept so forPause can stop the updates; every updateSignalStrength call replaces it.
	 */
	PhoneStateListener mPhoneStateListener;

	//settings - variables
	boolean mHideSystemStatusBar;
	/**
	 * Read once in the constructor; each switch defaults to true when its key is absent.
	 */
	boolean showTime;
	boolean showDate;
	boolean showUnlockText;
	boolean showSignalStrength;
	boolean showCarrierName;
	boolean showBattery;
	boolean showBatteryPercentage;
	boolean showWifi;
	String defaultFontName;
	String defaultTextSize;
	/**
	 * Maps an unlock-animation setting value to the {enter, exit} resource pair that unlockScreen
	 * passes to overridePendingTransition; "none" uses 0 for both, which Android treats as no
	 * animation.
	 */
	HashMap<String,int[]> mExitAnimations;

	/**
	 * Shared by all instances and built once in the static block below.
	 */
	static final IntentFilter sIntentFilter;

	// X and Y coordinate in MotionEvent
	float x1;
	/**
	 * (x1, y1) is the touch-down point and (x2, y2) the touch-up point of the current gesture on
	 * the main area.
	 */
	float x2;
	float y1;
	float y2;

	/**
	 * Takes the screen size in pixels for text fitting, caches the visibility switches, and builds
	 * the animation table. Views are not created here but in forCreate.
	 */
	public LockScreenUtils(Context context)
	{
		mMasterActivity = (Activity) context;
		mContext = context;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		mPrefs = context.getSharedPreferences((String) null,Context.MODE_PRIVATE);
		mHideSystemStatusBar = mPrefs.getBoolean(context.getString(R.string.key_HideSystemStatusBar),true);
		showTime = mPrefs.getBoolean(context.getString(R.string.key_ShowTime),true);
		showDate = mPrefs.getBoolean(context.getString(R.string.key_ShowDate),true);
		showUnlockText = mPrefs.getBoolean(context.getString(R.string.key_ShowUnlockText),true);
		showSignalStrength = mPrefs.getBoolean(context.getString(R.string.key_ShowSignalStrength),true);
		showCarrierName = mPrefs.getBoolean(context.getString(R.string.key_ShowCarrierName),true);
		showBattery = mPrefs.getBoolean(context.getString(R.string.key_ShowBattery),true);
		showBatteryPercentage = mPrefs.getBoolean(context.getString(R.string.key_ShowBatteryPercentage),true);
		showWifi = mPrefs.getBoolean(context.getString(R.string.key_ShowWifi),true);

		// The first designFont entry is the fallback font file name whenever no font preference is
		// stored.
		defaultFontName = context.getResources().getStringArray(R.array.designFont)[0];		//default font
		defaultTextSize = "normal";

		initExitAnimations();
	}

	private void initExitAnimations () {
		mExitAnimations = new HashMap<String,int[]>();

		mExitAnimations.put("none",new int[]{ 0,0 });
		mExitAnimations.put("rotate",new int[]{ R.anim.screen_rotate_180_enter, R.anim.screen_rotate_180_exit });
		mExitAnimations.put("fade",new int[]{ R.anim.abc_fade_in, R.anim.abc_fade_out });
		mExitAnimations.put("slide_left",new int[]{ R.anim.slide_in_left, R.anim.slide_out_left });
		mExitAnimations.put("slide_right",new int[]{ R.anim.slide_in_right, R.anim.slide_out_right });
		mExitAnimations.put("slide_up",new int[]{ R.anim.slide_in_up, R.anim.slide_out_up });
		mExitAnimations.put("slide_down",new int[]{ R.anim.slide_in_down, R.anim.slide_out_down });
		mExitAnimations.put("shrink",new int[]{ R.anim.grow_fade_in, R.anim.shrink_fade_out });
	}

	static
	{
		sIntentFilter = new IntentFilter();

		sIntentFilter.addAction(Intent.ACTION_TIME_TICK);
		sIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		sIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		sIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
	}

	/**
	 * Redraws time and date on every minute tick and on clock, time-zone or date changes;
	 * forCreate registers it and forDestroy unregisters it.
	 */
	private final BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver()
	{
		@Override public void onReceive(Context context, Intent intent)
		{
			updateTimeTextView();
			updateDateTextView();
		}
	};

	public interface UnlockListener
	{
		void onUnlockCommand();
	}

	/**
	 * Call once before forResume. It raises the receiver's restart flag, registers the time
	 * receiver, inflates the layout and looks up the views that every later update writes to.
	 */
	public void forCreate()
	{
		// This flag is raised here and in forResume and lowered only by a successful swipe unlock,
		// so a camera launch or a callback unlock leaves it true.
		LockScreenReceiver.shouldRestartLockScreen = true;

		mMasterActivity.registerReceiver(mTimeChangedReceiver, sIntentFilter);

		wrapperView = new LinearLayout(mContext);

		View.inflate(mContext, R.layout.lock_screen, wrapperView);

		/** OPEN CAMERA */
		wrapperView.findViewById(R.id.open_camera_iv).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				shouldOpenCamera = true;
				// Returning false leaves the touch unconsumed, so this listener only marks the
				// flag that the swipe handler reads on ACTION_UP.
				return false;
			}
		});

		// The spacer under the camera icon is hidden only when this view draws its own status bar.
		if (mHideSystemStatusBar) {
			wrapperView.findViewById(R.id.open_camera_space_below).setVisibility(View.GONE);
		} else {
			wrapperView.findViewById(R.id.open_camera_space_below).setVisibility(View.VISIBLE);
		}

		// Callback handed to the receiver and, when enabled, to the banner; it unlocks without
		// lowering the restart flag.
		unlockListener = new UnlockListener()
		{
			@Override public void onUnlockCommand()
			{
				shouldUnlockScreen = true;
				unlockScreen();
			}
		};
		LockScreenReceiver.listener = unlockListener;

		// The banner is shown only when the string resource equals YES, ignoring case.
		if ("YES".equalsIgnoreCase(mContext.getString(R.string.showLockScreenBanner))) {
			InterceptorRelativeLayout bannerR = (InterceptorRelativeLayout) wrapperView.findViewById(R.id.bannerRId);
			bannerR.listener = unlockListener;
			bannerR.setVisibility(View.VISIBLE);
		}

		// Classifies a completed gesture on touch-up. Returning true for every event, including
		// ACTION_DOWN, is what makes Android deliver the later ACTION_UP to this listener.
		wrapperView.findViewById(R.id.lock_screen_main).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						x1 = event.getX();
						y1 = event.getY();
						break;
					}
					case MotionEvent.ACTION_UP: {
						x2 = event.getX();
						y2 = event.getY();
						float dx = x2-x1;
						float dy = y2-y1;

						// The swipe-style setting is read again on every touch-up, so a changed
						// setting takes effect without recreating this object.
						mPrefs = mContext.getSharedPreferences((String) null, Context.MODE_PRIVATE);

						String unlockSwipeStyleString =
								mPrefs.getString(mContext.getString(R.string.key_UnlockSwipeStyle), "");
						int shouldUnlockBySwipe;
						if ("any_direction".equalsIgnoreCase(unlockSwipeStyleString)) {
							shouldUnlockBySwipe = SWIPE_ANY;
						} else if ("left".equalsIgnoreCase(unlockSwipeStyleString)) {
							shouldUnlockBySwipe = SWIPE_LEFT;
						} else if ("right".equalsIgnoreCase(unlockSwipeStyleString)) {
							shouldUnlockBySwipe = SWIPE_RIGHT;
						} else if ("up".equalsIgnoreCase(unlockSwipeStyleString)) {
							shouldUnlockBySwipe = SWIPE_UP;
						} else if ("down".equalsIgnoreCase(unlockSwipeStyleString)) {
							shouldUnlockBySwipe = SWIPE_DOWN;
						} else {
							// An empty or unrecognised setting falls back to a right swipe.
							shouldUnlockBySwipe = SWIPE_RIGHT;
						}

						int lastSwipe;

						// Use dx and dy to determine the direction of the move
						if (Math.abs(dx) > Math.abs(dy)) {
							// Example: dx = 200, dy = -180 gives a horizontal swipe with dx above
							// 150, so RIGHT. dx = 100, dy = -90 is horizontal but too short, so
							// NONE. A tie between |dx| and |dy| goes to the vertical branch.
							if (dx > SWIPE_MIN_DISTANCE) {
								lastSwipe = SWIPE_RIGHT;
							} else if (dx < -SWIPE_MIN_DISTANCE) {
								lastSwipe = SWIPE_LEFT;
							} else {
								lastSwipe = SWIPE_NONE;
							}
						} else {
							if (dy > SWIPE_MIN_DISTANCE) {
								lastSwipe = SWIPE_DOWN;
							} else if (dy < -SWIPE_MIN_DISTANCE) {
								lastSwipe = SWIPE_UP;
							} else {
								lastSwipe = SWIPE_NONE;
							}
						}

						// A plain tap clears a pending camera flag, so a later swipe does not open
						// the camera. A pending camera touch beats unlocking whatever the swipe
						// direction.
						if (lastSwipe == SWIPE_NONE) {
							shouldOpenCamera = false;
						} else if (shouldOpenCamera) {	//otherwise it will open both apps
							shouldOpenCamera = false;
							openCamera();
						} else if ((lastSwipe == shouldUnlockBySwipe) || (shouldUnlockBySwipe == SWIPE_ANY)) {
							// This is the only place that lowers the restart flag.
							LockScreenReceiver.shouldRestartLockScreen = false;
							shouldUnlockScreen = true;
							unlockScreen();
						}
						break;
					}
				}

				return true;
			}
		});

		// These lookups must follow the inflate above; the update methods write to these fields.
		timeTv = (TextView)wrapperView.findViewById(R.id.time_text);
		dateTv = (TextView)wrapperView.findViewById(R.id.date_text);
		unlockTextTv = (TextView)wrapperView.findViewById(R.id.unlock_text);
		carrierNameTv = (TextView)wrapperView.findViewById(R.id.carrier_tv);
		batteryPercentageTv = (TextView)wrapperView.findViewById(R.id.battery_tv);

		signalStrengthIv = new ImageView[NUM_OF_SIGNAL_STRENGTH_LEVELS];
		signalStrengthIv[0] = (ImageView)wrapperView.findViewById(R.id.signal_strength_1_iv);
		signalStrengthIv[1] = (ImageView)wrapperView.findViewById(R.id.signal_strength_2_iv);
		signalStrengthIv[2] = (ImageView)wrapperView.findViewById(R.id.signal_strength_3_iv);
		signalStrengthIv[3] = (ImageView)wrapperView.findViewById(R.id.signal_strength_4_iv);
	}

	/**
	 * Order matters: everything is hidden first and each update then shows only what is enabled
	 * and available, so disabled items stay hidden. It ends by clearing shouldUnlockScreen and
	 * raising the restart flag.
	 */
	public void forResume()
	{
		initVarsOnResume();

		makeAllUIComponentsInvisible();

		updateOurStatusBar();
		updateTimeTextView();
		updateDateTextView();
		updateUnlockTextView();
		updateCameraButton();
		shouldUnlockScreen = false;
		LockScreenReceiver.shouldRestartLockScreen = true;
	}

	public void forPause() {
		// The listener that forResume registered goes; the next resume registers a new one.
		if (mPhoneStateListener != null) {
			((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			// Clearing the field marks that no listener is registered until the next resume.
			mPhoneStateListener = null;
		}
	}

	public void forDestroy() {
		// Pairs with the registration in forCreate.
		mMasterActivity.unregisterReceiver(mTimeChangedReceiver);
	}


	/** PRIVATE METHODS */

	private void initVarsOnResume() {
		shouldOpenCamera = false;
	}

	/**
	 * Resets every optional widget so that a setting turned off since the last resume leaves its
	 * widget hidden.
	 */
	private void makeAllUIComponentsInvisible() {
		wrapperView.findViewById(R.id.open_camera_iv).setVisibility(View.INVISIBLE);
		for (int i = 0; i < NUM_OF_SIGNAL_STRENGTH_LEVELS; i++) {
			signalStrengthIv[i].setVisibility(View.INVISIBLE);
		}
		carrierNameTv.setVisibility(View.INVISIBLE);
		wrapperView.findViewById(R.id.wifi_iv).setVisibility(View.INVISIBLE);
		batteryPercentageTv.setVisibility(View.INVISIBLE);
		wrapperView.findViewById(R.id.battery_iv).setVisibility(View.INVISIBLE);
		timeTv.setVisibility(View.INVISIBLE);
		dateTv.setVisibility(View.INVISIBLE);
		unlockTextTv.setVisibility(View.INVISIBLE);
	}

	private void updateOurStatusBar() {
		// The signal, carrier, Wi-Fi and battery widgets are filled only when the system status
		// bar is hidden; otherwise they keep the invisibility set just before.
		if (mHideSystemStatusBar) {
			//Signal strength
			if (deviceHasSimSlot()) {
				updateSignalStrength();
				updateCarrierName();
			}

			//Wifi indicator

			updateWifiIndicator(wrapperView.findViewById(R.id.wifi_iv));

			//Battery
			refreshBatteryPercentage();
			updateBatteryPercentageText();
			updateBatteryImage((ImageView)wrapperView.findViewById(R.id.battery_iv));
		}
	}

	/**
	 * A non-null device id from TelephonyManager is taken to mean the device has a SIM slot.
	 */
	public boolean deviceHasSimSlot() {
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String imeiSIM1 = telephonyManager.getDeviceId();
		if (imeiSIM1 != null) {
			return true;
		}
		return false;
	}

	/**
	 * Registers a new listener; the bars only become visible when the first signal-strength
	 * callback arrives, not during this call.
	 */
	public void updateSignalStrength() {
		if (showSignalStrength) {
			class AndroidPhoneStateListener extends PhoneStateListener {
				@Override
				public void onSignalStrengthsChanged(SignalStrength signalStrength) {
					super.onSignalStrengthsChanged(signalStrength);

					int signalStrengthLevel = SignalStrengthFinder.getLevel(signalStrength);

					for (int i = 0; i < NUM_OF_SIGNAL_STRENGTH_LEVELS; i++) {
						signalStrengthIv[i].setVisibility(View.VISIBLE);

						// Example: level 2 makes bars 0 and 1 filled and bars 2 and 3 empty, using
						// either drawable resources or drawn circles depending on the YES string
						// resource.
						if ("YES".equalsIgnoreCase(mContext.getString(R.string.use_images_for_signal_strength))) {
							if (i < signalStrengthLevel) {
								signalStrengthIv[i].setImageResource(R.drawable.signal_full);
							} else {
								signalStrengthIv[i].setImageResource(R.drawable.signal_empty);
							}
						} else {
							signalStrengthIv[i].setImageBitmap(
									createSignalStrengthCircleImage(50,
											50,
											i < signalStrengthLevel));
						}
					}
				}
			}

			mPhoneStateListener = new AndroidPhoneStateListener();
			final TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}

	/**
	 * Draws one bar as a circle in the signal-strength color, filled or outlined. At the 50 by 50
	 * size used here, the oval is inset 2.5 px on each side and drawn with a 5 px stroke.
	 */
	private Bitmap createSignalStrengthCircleImage(int width, int height, boolean filled) {
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		Paint paint = new Paint();

		paint.setColor(getColorForPrefsKeyId(R.string.key_SelectedSignalStrengthColor,true));
		if (filled) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
		} else {
			paint.setStyle(Paint.Style.STROKE);
		}
		paint.setAntiAlias(true);
		paint.setStrokeWidth(5);

		float distFromEdges = width * 0.05f;
		RectF rectf = new RectF(distFromEdges, distFromEdges, width - distFromEdges, height - distFromEdges);
		canvas.drawOval(rectf, paint);

		return image;
	}

	public void updateCarrierName() {
		if (showCarrierName) {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			carrierName = telephonyManager.getNetworkOperatorName();

			// When the name is null the carrier view stays invisible from the earlier reset.
			if (carrierName != null) {
				Typeface typeface = getTypefaceForPrefsKeyId(R.string.key_SelectedCarrierNameFont, true);
				int color = getColorForPrefsKeyId(R.string.key_SelectedCarrierNameColor, true);

				carrierNameTv.setTextColor(color);
				carrierNameTv.setTypeface(typeface);
				carrierNameTv.setText(carrierName);
				carrierNameTv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The icon is shown only when the active network is Wi-Fi; this method never hides it, relying
	 * on the reset in forResume.
	 */
	public void updateWifiIndicator (View wifiView) {
		if (showWifi) {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				wifiView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void refreshBatteryPercentage() {
		if (showBattery || showBatteryPercentage) {
			IntentFilter batteryIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// Registering a null receiver returns the current sticky battery intent without
			// registering anything. For example, level 45 and scale 100 give 0.45.
			Intent batteryStatus = mContext.registerReceiver(null, batteryIntentFilter);
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			batteryPercentage = level / (float) scale;
		}
	}

	public void updateBatteryPercentageText() {
		if (showBatteryPercentage) {
			Typeface typeface = getTypefaceForPrefsKeyId(R.string.key_SelectedBatteryPercentageFont, true);
			int color = getColorForPrefsKeyId(R.string.key_SelectedBatteryPercentageColor, true);
			// The cast truncates, so 0.457 shows as 45%.
			String text = (int) (batteryPercentage * 100) + "%";
			batteryPercentageTv.setTextColor(color);
			batteryPercentageTv.setTypeface(typeface);
			batteryPercentageTv.setText(text);
			batteryPercentageTv.setVisibility(View.VISIBLE);
		}
	}

	public void updateBatteryImage (ImageView batteryIv) {
		if (showBattery) {
			batteryIv.setVisibility(View.VISIBLE);
			batteryIv.setImageBitmap(createBatteryImage(150, 50));
		}
	}

	/**
	 * Battery icon geometry at 150 by 50: the body spans x from 1.5 to 118.5 with corner radius
	 * 10, and the terminal spans x from 118.5 to 127.5 and y from about 16.7 to 33.3. The
	 * translucent interior spans x from 7.5 to 112.5. The fill ends at 109.5 - (1 - fraction) *
	 * 105, so a fraction of 0.5 ends at 57. Vertical insets are also derived from width.
	 */
	private Bitmap createBatteryImage(int width, int height) {
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		Paint paint = new Paint();

		int batteryColor = getColorForPrefsKeyId(R.string.key_SelectedBatteryColor,true);

		//draw battery border
		paint.setColor(batteryColor);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(0.1f);

		float distFromEdges = width*0.01f;
		float additionalDistFromRightEdge = width*0.2f;
		RectF rectf = new RectF(distFromEdges, distFromEdges, width-distFromEdges-additionalDistFromRightEdge, height-distFromEdges);
		float roundingForCorners = width / 15.0f;
		canvas.drawRoundRect(rectf, roundingForCorners, roundingForCorners, paint);

		//draw battery terminal
		canvas.drawRect(width-distFromEdges-additionalDistFromRightEdge,
				height / 3.0f,
				width-(3.0f*additionalDistFromRightEdge) / 4.0f,
				height*2.0f / 3.0f,
				paint);

		//draw battery interior
		if (isColorDark(batteryColor)) {
			// A half-transparent interior that contrasts with the body: white over dark colors,
			// black over light ones.
			paint.setColor(0x7fffffff);
		} else {
			paint.setColor(0x7f000000);
		}

		distFromEdges = width*0.05f;
		float batteryWidth = width-(2.0f*distFromEdges)-additionalDistFromRightEdge;
		canvas.drawRect(distFromEdges,
				distFromEdges,
				width-distFromEdges-additionalDistFromRightEdge,
				height-distFromEdges,
				paint);

		//draw partial battery percentage
		paint.setColor(batteryColor);
		distFromEdges = width*0.07f;
		canvas.drawRect(distFromEdges,
				distFromEdges,
				width-distFromEdges-additionalDistFromRightEdge-((1.0f-batteryPercentage)*batteryWidth),
				height-distFromEdges,
				paint);

		return image;
	}

	/**
	 * Uses weighted luminance: pure blue (0, 0, 255) gives darkness 0.886, so dark; gray 128 gives
	 * about 0.498, so light. Exactly 0.5 also counts as light.
	 */
	public boolean isColorDark(int color) {
		double darkness = 1-(0.299*Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
		if(darkness<=0.5){
			return false; // It's a light color
		}else{
			return true; // It's a dark color
		}
	}

	public void unlockScreen()
	{
		//Remove the lock view and close the lock activity
		wrapperView.removeAllViews();
		mMasterActivity.finish();

		// Android applies the transition only when overridePendingTransition follows finish
		// immediately, as it does here. A missing setting selects "none".
		String unlockAnimationString =
				mPrefs.getString(mContext.getString(R.string.key_UnlockAnimation), "none");
		int[] selectedAnimTransitions = mExitAnimations.get(unlockAnimationString);
		mMasterActivity.overridePendingTransition(selectedAnimTransitions[0],selectedAnimTransitions[1]);
	}

	/**
	 * Resolves the default image-capture handler and starts it by explicit component, then
	 * finishes the lock Activity. Any exception, including a null resolve result, is logged and
	 * leaves the lock screen open.
	 */
	private void openCamera() {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		try {
			ResolveInfo cameraInfo = mContext.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);

			Intent cameraIntent = new Intent();
			cameraIntent.setComponent(new ComponentName(cameraInfo.activityInfo.packageName, cameraInfo.activityInfo.name));
			cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			mMasterActivity.startActivity(cameraIntent);
			mMasterActivity.finish();
		}
		catch(Exception exc)
		{
			Log.i("LOCK", "Unable to launch camera: " + exc);
		}
	}

	private void updateCameraButton()
	{
		// The camera icon is only ever shown here; when the setting is off it keeps the
		// invisibility set at resume.
		boolean showCamera = mPrefs.getBoolean(mContext.getString(R.string.key_ShowCamera),true);

		if (showCamera) wrapperView.findViewById(R.id.open_camera_iv).setVisibility(View.VISIBLE);
	}

	/**
	 * Fits text into three fifths of the screen width and the given percent of its height, then
	 * scales it by the size setting. Example: a 1080 by 1920 screen at 12 percent allows 648 by
	 * 230 px, and the fitted size is multiplied by 0.7 for "normal".
	 */
	public void updateTextView(String text, int selectedFontKeyId, int selectedColorKeyId, int selectedSizeKeyId,
							   int heightPercentageToScreen, TextView targetTv) {

		//Update font
		Typeface typeface = getTypefaceForPrefsKeyId(selectedFontKeyId,true);

		//Get available space
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setTypeface(typeface);
		int maxTextWidth = (mScreenWidth * 3) / 5;
		int maxTextHeight = (mScreenHeight * heightPercentageToScreen) / 100;

		//Retrieve and resize find relativeSize according to saved preference
		String selectedSize = getSizeForPrefsKeyId(selectedSizeKeyId,true);
		float relativeSize = getRelativeSize(selectedSize);
		float textSize = TextUtils.findMaxFontSizeToFitWidth(text, maxTextWidth, maxTextHeight, paint);
		textSize *= relativeSize;

		//Update Color
		int color = getColorForPrefsKeyId(selectedColorKeyId,true);

		//Set color, typeface, text, and visibility
		targetTv.setTextColor(color);
		// The size is applied in raw pixels because it was computed from pixel bounds.
		targetTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		targetTv.setTypeface(typeface);
		targetTv.setText(text);
		targetTv.setVisibility(View.VISIBLE);
	}

	/** TIME */
	public void updateTimeTextView()
	{
		if (showTime) {
			// The time may take up to 12 percent of the screen height.
			updateTextView(TextUtils.createTimeString(mContext), R.string.key_SelectedTimeFont,
					R.string.key_SelectedTimeColor, R.string.key_SelectedTimeSize,
					12, timeTv);
		}
	}
	/** END of TIME */

	/** DATE */
	public void updateDateTextView()
	{
		if (showDate) {
			// The date may take up to 25 percent of the screen height.
			updateTextView(TextUtils.createDateString(mContext), R.string.key_SelectedDateFont,
					R.string.key_SelectedDateColor, R.string.key_SelectedDateSize,
					25, dateTv);
		}
	}
	/** END of DATE */

	/** UNLOCK TEXT */
	public void updateUnlockTextView()
	{
		if (showUnlockText) {
			String chosenText = TextUtils.createUnlockText(mContext,false);

			// An empty unlock text is skipped, so its view stays hidden.
			if (chosenText.length() > 0) {
				updateTextView(chosenText, R.string.key_SelectedUnlockTextFont,
						R.string.key_SelectedUnlockTextColor, R.string.key_SelectedUnlockTextSize,
						12, unlockTextTv);
			}
		}
	}
	/** END of UNLOCK TEXT */

	/** HELPERS */
	private Typeface getTypefaceForPrefsKeyId(int prefsKeyId, boolean saveDefaultToPrefs) {
		// Writes the fallback font name back to the preferences when the key is absent, then loads
		// the typeface from the assets font folder on every call.
		String key = mContext.getString(prefsKeyId);
		String fontName = mPrefs.getString(key, defaultFontName);
		if (saveDefaultToPrefs && (!mPrefs.contains(key))) {
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString(key, fontName);
			editor.apply();
		}
		return Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.fonts_assets_dir)+fontName);
	}

	private String getSizeForPrefsKeyId(int prefsKeyId, boolean saveDefaultToPrefs) {
		String key = mContext.getString(prefsKeyId);
		// Returns "normal" when unset and stores it under the key at the same time.
		String size = mPrefs.getString(key, defaultTextSize);
		if (saveDefaultToPrefs && (!mPrefs.contains(key))) {
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString(key, size);
			editor.apply();
		}
		return size;
	}

	/**
	 * Scale factors: large 1.0, small 0.4; normal and any unknown value give 0.7.
	 */
	private float getRelativeSize(String selectedSizeString) {
		float size;
		if (selectedSizeString.equalsIgnoreCase("large")) {
			size = 1.0f;
		} else if (selectedSizeString.equalsIgnoreCase("normal")) {
			size = 0.7f;
		} else if (selectedSizeString.equalsIgnoreCase("small")) {
			size = 0.4f;
		} else {
			size = 0.7f;
		}
		return size;
	}

	private int getColorForPrefsKeyId(int prefsKeyId, boolean saveDefaultToPrefs) {
		String key = mContext.getString(prefsKeyId);
		// Every color key shares one fallback, the default_time_color resource, which is stored
		// under the key when the key is absent.
		int color = mPrefs.getInt(key, Color.parseColor(mContext.getString(R.string.default_time_color)));
		if (saveDefaultToPrefs && (!mPrefs.contains(key))) {
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putInt(key, color);
			editor.apply();
		}
		return color;
	}

    /* END of HELPERS */

}
