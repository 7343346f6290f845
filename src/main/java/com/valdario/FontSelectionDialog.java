package com.valdario;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.preference.DialogPreference;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Preference dialog with one row per font, each showing sample text in that font. Tapping a row
 * saves the font name under this preference's key and closes the dialog.
 */
public class FontSelectionDialog extends DialogPreference {

	Context mContext;
	String[] fontValues;				// font values from strings.xml
	LinearLayout fontSelectionMain;		// root in dialog that will contain ll that contains rb & tv
	RadioButton[] rbFont;				// radio buttons
	TextView[] tvFont;					// text views with fonts applied to it
	LinearLayout[] rbFontRow;			// linear layouts for each row
	SharedPreferences prefs;			// shared prefs
	String selectedFont;				// string with font name that is currently selected
	String currentKey;					// string with current key that we edit - time, date, etc...
	
	public FontSelectionDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
    @Override
	protected void onBindDialogView(View view)
	{
    	prefs = getSharedPreferences();
    	// Keys that match no branch below get rows with empty sample text.
    	String tvText = "";
    	currentKey = getKey();
    	
    	/*
    	 * Find what is the key that is clicked
    	 */
    	if ( currentKey.equalsIgnoreCase(mContext.getString(R.string.key_SelectedTimeFont)) )
    	{
    		tvText = TextUtils.createTimeString(mContext);
    	}
    	
    	else if( currentKey.equalsIgnoreCase(mContext.getString(R.string.key_SelectedDateFont)) )
    	{
    		tvText = TextUtils.createDateString(mContext);
    	}
    	
    	else if( currentKey.equalsIgnoreCase(mContext.getString(R.string.key_SelectedUnlockTextFont)) )
    	{
    		tvText = TextUtils.createUnlockText(mContext, true);
    	}
    	
    	else if( currentKey.equalsIgnoreCase(mContext.getString(R.string.key_SelectedBatteryPercentageFont)) )
    	{
    		// get battery percentage
    		float batteryLvl = findBatteryPercentage();
    		// Example: 0.874 gives "87%". The cast truncates, so 0.999 gives "99%".
    		tvText = (int)(batteryLvl * 100) + "%";
    	}
    	
    	else if( currentKey.equalsIgnoreCase(mContext.getString(R.string.key_SelectedCarrierNameFont)) )
    	{
    		TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
    		tvText = telephonyManager.getNetworkOperatorName();
    		if (tvText == null || tvText.length() == 0) {
    			// A placeholder so the sample rows are not blank when there is no operator name.
    			tvText = "XYZ";
    		}
    	}
    	
		
		/*
		 * Get Font Values from strings.xml
		 */
		fontValues = mContext.getResources().getStringArray(R.array.designFont);
		
		/*
		 * Find the selected font - get setText from key
		 */
		selectedFont = prefs.getString(currentKey, fontValues[0]);
		
		// values
		int numOfRows = fontValues.length;

		/*
		 *  Create views for Font Dialog
		 */
		fontSelectionMain = (LinearLayout) view.findViewById(R.id.fontSelectionMain);
		// create ll, rb and tv with captured font
		rbFontRow = new LinearLayout[numOfRows];
		rbFont = new RadioButton[numOfRows];
		tvFont = new TextView[numOfRows];
		
		// layout params to be used
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 5, 20, 5);
		params.gravity = Gravity.CENTER;
		
		// layout params to be used
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0,
												LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.leftMargin = 5;
		tvParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		tvParams.weight = 8;
		
		// layout params to be used
		LinearLayout.LayoutParams rbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
		rbParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		
		// layout params to be used
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(0,
												LinearLayout.LayoutParams.WRAP_CONTENT);
		rbParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		ivParams.weight = 2;
		
		// OnClickListner for rows
		View.OnClickListener fontOnClickListener = new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// If the tag does not parse, selectedFont keeps its previous value, and that value
				// is saved again.
				int selectedFontIndex = -1;
				try{
					String selectedIndex = (String)v.getTag();
					selectedFontIndex = Integer.parseInt(selectedIndex);
					selectedFont = fontValues[selectedFontIndex];
					
				} catch (Exception e) {
					Log.i("Lock", "selectedFont parsing int exception");
				}
				updateCheckedButton();
				
	    		SharedPreferences.Editor editor = prefs.edit();
	    		// currentKey is key for preference that user click in preference activity
	    		editor.putString(currentKey, selectedFont);
	    		editor.apply();
	    		
	    		// dismiss the dialog
	    		getDialog().dismiss();
			}
		};
		
		for( int i = 0; i < numOfRows; i++ )
		{
			// Add LL to the MAIN scroll view
			rbFontRow[i] = new LinearLayout(mContext);
			rbFontRow[i].setLayoutParams(params);
			rbFontRow[i].setOrientation(LinearLayout.HORIZONTAL);
			rbFontRow[i].setClickable(true);
			
			// Creating Typefaces from Assets folder
			Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),mContext.getString(R.string.fonts_assets_dir) + fontValues[i]);
			

			// Add tvFont to LL
			tvFont[i] = new TextView(mContext);
			tvFont[i].setLines(1);
			tvFont[i].setTextSize(20);
			tvFont[i].setTypeface(typeface);
			tvFont[i].setLayoutParams(tvParams);
			tvFont[i].setClickable(false);	// has to be seto clickable false because of OnCLick listener
			tvFont[i].setText(tvText);
			
			
			// Add RB to LL
			rbFont[i] = new RadioButton(mContext);
			rbFont[i].setLayoutParams(rbParams);
			// The row handles taps. The check state is set only by updateCheckedButton.
			rbFont[i].setClickable(false);
			
			// container ll
			rbFontRow[i].setTag("" + i);
			rbFontRow[i].setOnClickListener(fontOnClickListener);
			rbFontRow[i].addView(tvFont[i]);
			rbFontRow[i].addView(rbFont[i]);

			// ADD LL to main container ll
			fontSelectionMain.addView(rbFontRow[i]);
		}
		
		updateCheckedButton();
		
		super.onBindDialogView(view);
	}
    
    /**
     * Clears all radio buttons, then checks the first case-insensitive match. If the stored font
     * is not in the array, none is checked.
     */
    void updateCheckedButton() {
    	
    	for( int i = 0; i < rbFont.length; i++ )
    	{
    		rbFont[i].setChecked(false);
    	}
		
		for( int i = 0; i < rbFont.length; i++ )
		{
			if( selectedFont.equalsIgnoreCase(fontValues[i]) )
			{
				rbFont[i].setChecked(true);
				break;
			}
		}
    }
    
	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		super.onDismiss(dialog);
		// This runs on every dismissal, even when no row was tapped.
		callChangeListener(selectedFont);
	}
	
	/**
	 * Returns the battery level as a value between 0 and 1.
	 */
	private float findBatteryPercentage() {
		IntentFilter batteryIntentFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		// A null receiver returns the sticky battery intent without registering anything.
		Intent batteryStatus = mContext.registerReceiver(null,
				batteryIntentFilter);

		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// Example: level 45 with scale 100 gives 0.45.
		return level / (float) scale;
	}

}
