/*
 * Shows a color picker with an alpha slider for one color preference, starting from the stored
 * color for this key or the default time color. Every picker change is copied into the new-color
 * panel, and the old panel keeps the starting color. The positive button writes the new panel's
 * color under the key and refreshes the title. The static updateColorPreview matches the key
 * against seven known color keys to choose a default, a stored color and a name. It then sets a
 * title whose leading blank block is painted in that color.
 */
package com.valdario;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ColorSelectionDialog	extends DialogPreference	
									implements ColorPickerView.OnColorChangedListener
{
	
	private Context 			mContext;
	private ColorPanelView 		mNewColor;
	
	
	private ColorPickerView.OnColorChangedListener mListener;

    public ColorSelectionDialog(Context context, AttributeSet attrs) 
    {
    	super(context,attrs);
    	mContext = context;
  
    }
 
    
    @Override
	protected void onBindDialogView(View view)
	{
    	/*
    	 * Get stored values from Shared Prefs
    	 */
		int initialColor = getSharedPreferences()
									 .getInt(getKey(), Color.parseColor(mContext.getString(R.string.default_time_color)));
		
		/*
		 * Init Color Picker View
		 */
		final ColorPickerView colorPickerView 	= (ColorPickerView) view.findViewById(R.id.color_picker_view);
		final ColorPanelView oldColorPanel 	= (ColorPanelView)view.findViewById(R.id.color_panel_old);
		mNewColor 								= (ColorPanelView)view.findViewById(R.id.color_panel_new);
		
		
		// Pads the row of panels by the picker's drawing offset on both sides, so the panels line
		// up with the picker's drawn area.
		final LinearLayout line = (LinearLayout) oldColorPanel.getParent();
		line.setPadding(Math.round(colorPickerView.getDrawingOffset()),
				0, Math.round(colorPickerView.getDrawingOffset()), 0);
		
		colorPickerView.setOnColorChangedListener(this);
		colorPickerView.setAlphaSliderVisible(true);
		// The old panel keeps the starting color for comparison, while the picker and the new
		// panel follow the user's changes.
		oldColorPanel.setColor(initialColor);
		colorPickerView.setColor(initialColor, true);
		
		super.onBindDialogView(view);
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only the positive button saves; any other button leaves the stored color unchanged.
		if(which == DialogInterface.BUTTON_POSITIVE){
			/*
			 * Get Shared Prefs
			 */
			SharedPreferences.Editor editor = getSharedPreferences().edit();
			
			/*
			 *  Store the selected color in Shared Prefs
			 */
			editor.putInt(getKey(), mNewColor.getColor());
			// apply updates the in-memory preferences at once, so the title refresh below already
			// sees the new color.
			editor.apply();
			
			// Update title preview
			updateColorPreview(mContext, this);
		}
		
		
	}

	public static void updateColorPreview(Context c, Preference p)
	{
    	/*
    	 * Get stored values and display them in the title
    	 */
    	SharedPreferences prefs = c.getSharedPreferences((String) null,Context.MODE_PRIVATE);
    	
    	// These defaults stay in place when the key matches none of the branches below.
    	int colorValue = Color.parseColor(c.getString(R.string.default_time_color));
    	String colorName = "Time Color";
    	
    	// check which color is being edited
    	if( p.getKey().equalsIgnoreCase(c.getString(R.string.key_SelectedTimeColor)) )
    	{
    		colorValue = prefs.getInt(c.getString(R.string.key_SelectedTimeColor),colorValue);
    		// The display name is itself read from preferences under a resource-string key, with a
    		// literal name as fallback.
    		colorName = prefs.getString(c.getString(R.string.time_color), colorName);
    	}
    	
    	else if( p.getKey().equalsIgnoreCase(c.getString(R.string.key_SelectedDateColor)) )
    	{
    		colorValue = Color.parseColor(c.getString(R.string.default_date_color));
    		colorValue = prefs.getInt(c.getString(R.string.key_SelectedDateColor),colorValue);
    		colorName = prefs.getString(c.getString(R.string.date_color), "Date Color");
    	}
    	else if( p.getKey().equalsIgnoreCase(c.getString(R.string.key_SelectedUnlockTextColor)) )
    	{
    		colorValue = Color.parseColor(c.getString(R.string.default_unlock_text_color));
    		colorValue = prefs.getInt(c.getString(R.string.key_SelectedUnlockTextColor),colorValue);
    		colorName = prefs.getString(c.getString(R.string.unlock_text_color), "Unlock Text Color");
    	}
    	else if( p.getKey().equalsIgnoreCase(c.getString(R.string.key_SelectedBatteryPercentageColor)) )
    	{
    		colorValue = Color.parseColor(c.getString(R.string.default_battery_percentage_color));
    		colorValue = prefs.getInt(c.getString(R.string.key_SelectedBatteryPercentageColor),colorValue);
    		colorName = prefs.getString(c.getString(R.string.battery_percentage_color), "Battery Percentage Color");
    	}
    	else if( p.getKey().equalsIgnoreCase(c.getString(R.string.key_SelectedCarrierNameColor)) )
    	{
    		colorValue = Color.parseColor(c.getString(R.string.default_carrier_name_color));
    		colorValue = prefs.getInt(c.getString(R.string.key_SelectedCarrierNameColor),colorValue);
    		colorName = prefs.getString(c.getString(R.string.carrier_name_color), "Carrier Name Color");
    	}
    	else if( p.getKey().equalsIgnoreCase(c.getString(R.string.key_SelectedSignalStrengthColor)) )
    	{
    		colorValue = Color.parseColor(c.getString(R.string.default_signal_strength_color));
    		colorValue = prefs.getInt(c.getString(R.string.key_SelectedSignalStrengthColor),colorValue);
    		colorName = prefs.getString(c.getString(R.string.signal_strength_color), "Signal Strength Color");
    	}
    	else if( p.getKey().equalsIgnoreCase(c.getString(R.string.key_SelectedBatteryColor)) )
    	{
    		colorValue = Color.parseColor(c.getString(R.string.default_battery_color));
    		colorValue = prefs.getInt(c.getString(R.string.key_SelectedBatteryColor),colorValue);
    		colorName = prefs.getString(c.getString(R.string.battery_color), "Battery Color");
    	}
    	
    	
		// The six spaces form the swatch. The span below colors just those characters, so a date
		// key gives a block in the stored date color followed by " Date Color".
		String areaForColor = "      ";
		String space = " ";
		
		Spannable title = new SpannableString(areaForColor+space+colorName);
		title.setSpan(new BackgroundColorSpan(colorValue), 0, areaForColor.length(), 0);
		
		p.setTitle(title);
		
	}


	@Override
	public void onColorChanged(int color) 
	{
		// Each picker change is mirrored into the new-color panel, whose color is what the
		// positive button saves.
		mNewColor.setColor(color);
		
		if( mListener != null )
		{
			mListener.onColorChanged(color);
		}
		
	}

}
