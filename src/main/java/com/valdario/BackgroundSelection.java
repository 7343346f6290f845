/*
 * Lets the user pick a background image from a horizontal strip of thumbnails and stores its
 * 1-based number under "optionBackground". The static loadBgBitmaps must run before the dialog is
 * bound, because onBindDialogView counts the thumbnails from the shared sBgBmp array, and only
 * that many images are offered. Binding reads the saved choice, shows a full-size preview, builds
 * one framed ImageView per thumbnail, and scrolls to the selected one once layout is done. Tapping
 * a thumbnail only changes the preview and the red frame. The set button saves the choice and
 * dismisses the dialog, and onDismiss then reports mSelectedBg to the change listener.
 */
package com.valdario;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melteVan.CMSMain;

import java.io.IOException;
import java.io.InputStream;

public class BackgroundSelection extends DialogPreference {
	
	private Context	mContext;
	private View	mDialogView;
	private int mSelectedBg;
	private SharedPreferences mPrefs;
	private TextView mInfoNewBgs;
	private HorizontalScrollView mImagesSv;
	private ImageView[] mBgIv;
	/**
	 * Shared by every instance and filled only by loadBgBitmaps; index i holds the thumbnail for
	 * image number i+1.
	 */
	private static Bitmap [] sBgBmp;
	/**
	 * Raised only by the set button and cleared in onDismiss, so the interstitial follows a save
	 * and not a plain dismissal.
	 */
	private boolean fireInterstitialOnDismiss = false;
	
		
	public BackgroundSelection(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.mContext = context; 

	}
	 
    
    @Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		// Clearing the buttons and title leaves the layout's own set button as the only way to
		// store a choice.
		super.onPrepareDialogBuilder(builder);
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		builder.setTitle(null);
	}
    
   
	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView(view);	
		/*
		 * Get shared Prefs
		 */
		mPrefs = getSharedPreferences();
		// Kept before setCurrentBackground and showInfoAboutNewBgs run, since both look up views
		// through mDialogView.
		mDialogView = view;
		
		/*
		 * Get values from shared Prefs
		 */
		mSelectedBg = mPrefs.getInt("optionBackground",1);
		// The total comes from a string resource parsed as an int; when fewer images are unlocked
		// than this, the notice about new backgrounds is shown.
		int totalNumOfBackgrounds = Integer.parseInt(mContext.getString(R.string.total_num_of_backgrounds));
		int numOfUnlockedBgs = sBgBmp.length;
		
		if( numOfUnlockedBgs < totalNumOfBackgrounds ){
			showInfoAboutNewBgs();
		}
		setCurrentBackground(mSelectedBg);
		
		LinearLayout bgSelectionMain = (LinearLayout)view.findViewById(R.id.all_bgs_container);
		populateThumbnailsList(numOfUnlockedBgs,bgSelectionMain);
		
		// Must follow populateThumbnailsList, because the posted scroll reads mBgIv.
		scrollToSelectedThumbnail(view);
		
		
		view.findViewById(R.id.set_bg_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Store the selected background in Shared Prefs
	    		SharedPreferences.Editor editor = mPrefs.edit();
	    		editor.putInt("optionBackground", mSelectedBg);
	    		editor.apply();
	    		fireInterstitialOnDismiss = true;
	    		// The dialog closes right after the save, and onDismiss then fires the
	    		// interstitial because the flag is raised.
	    		getDialog().dismiss();
			}
		});
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		super.onDismiss(dialog);
		// Runs on every dismissal, so the listener gets the last previewed number even when
		// nothing was saved.
		callChangeListener(mSelectedBg);
		if( fireInterstitialOnDismiss )
		{
			fireInterstitialOnDismiss = false;
			//fire interstitial ready dialog
			CMSMain.showInterstitialForActionID(mContext, mContext.getString(R.string.setBackgroundInterstitialId));
		}
	}
	
	/**
	 * The unlock count is read from preferences, with a string-resource default. Each image is
	 * decoded at inSampleSize 8, so a 1080x1920 picture becomes a 135x240 thumbnail.
	 */
	static void loadBgBitmaps(Context c){
		/*
		 * Get shared Prefs
		 */
		SharedPreferences prefs = c.getSharedPreferences((String) null,Context.MODE_PRIVATE);
		
		int defaultNumOfUnlockedBgs = Integer.parseInt(c.getString(R.string.num_of_unlocked_backgrounds));
		String key_NumOfUnlockedBackgrounds = c.getString(R.string.key_NumOfUnlockedBackgrounds);
		
		int numOfUnlockedBgs = prefs.getInt(key_NumOfUnlockedBackgrounds, defaultNumOfUnlockedBgs);
		
		sBgBmp = new Bitmap[numOfUnlockedBgs];
		
		for( int i = 0; i < numOfUnlockedBgs; i++ ){
			
			InputStream is = BackgroundSelection.getInputStreamForImageNum(c, i+1);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;	// decode thumbnails downsampled
			options.inJustDecodeBounds = false;
			
			sBgBmp[i] = BitmapFactory.decodeStream(is, null, options);
			try { if (is != null) is.close(); } catch (IOException e) { }
		}
		
		
	}
	
	/**
	 * Reads assets "gfx/bgN.jpg" when imagesLocation is "ASSETS_GFX", otherwise the raw resource
	 * "sN"; image 3 gives "gfx/bg3.jpg" or "s3". Any exception is logged and null is returned, so
	 * callers check for null before closing.
	 */
	static InputStream getInputStreamForImageNum(Context ctx, int imageNum)
	{
		InputStream is = null;
		try {
			if( ctx.getString(R.string.imagesLocation).equalsIgnoreCase("ASSETS_GFX") )
			{
				is = ctx.getAssets().open("gfx/"+"bg"+imageNum+".jpg");
			} 
			else 
			{
				String imageName = "s" + imageNum;
				// getIdentifier returns 0 for an unknown name, which makes openRawResource throw,
				// and the catch below turns that into null.
				int rawImgId = ctx.getResources().getIdentifier(imageName, "raw", ctx.getPackageName());
				is = ctx.getResources().openRawResource(rawImgId);	
			}
		} catch (Exception e) {
			Log.i("MyWallp", "Exception pri ucitavanju pozadine u static");
		} 
		return is;
	}
	
	private void showInfoAboutNewBgs()
	{
		mInfoNewBgs = (TextView)mDialogView.findViewById(R.id.info_new_bgs_added_daily_tv);
		// Posted so the dialog has been measured before its width is used to size the text, which
		// only then becomes visible.
		mInfoNewBgs.post(new Runnable() {
			
			@Override
			public void run() {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setSubpixelText(true);
				paint.setTypeface(mInfoNewBgs.getTypeface());
				
				float textSize = TextUtils.findMaxFontSizeToFitWidth(mInfoNewBgs.getText().toString(), mDialogView.getMeasuredWidth(), mDialogView.getMeasuredWidth(), paint);
				mInfoNewBgs.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				mInfoNewBgs.setVisibility(View.VISIBLE);	
			}
		});	
	}
	
	private void setCurrentBackground(int newSelectedBg)
	{
		mSelectedBg = newSelectedBg;		
		// Decoded without options, so the preview is full resolution, unlike the downsampled
		// thumbnails.
		InputStream is = BackgroundSelection.getInputStreamForImageNum(mContext, mSelectedBg);
		((ImageView)mDialogView.findViewById(R.id.bg_selection_preview)).setImageBitmap(BitmapFactory.decodeStream(is));
		try { if (is != null) is.close(); } catch (IOException e) { }
	}
	

	/**
	 * Resets every frame to white, then marks the tapped view red; the frame shows through the
	 * 3-pixel padding set on each thumbnail.
	 */
	private void refreshThumbnailsFrames(final View v)
	{
		for( int i = 0; i < mBgIv.length; i++ )
		{
			mBgIv[i].setBackgroundColor(Color.WHITE);
		}
		v.setBackgroundColor(Color.RED);
	}
	
	private void scrollToSelectedThumbnail(View view)
	{
		mImagesSv = (HorizontalScrollView)view.findViewById(R.id.all_bgs_sv);
		
		mImagesSv.post(new Runnable() {
			
			@Override
			public void run() {
				// center the selected thumbnail in the dialog
				int newTargetX = mBgIv[mSelectedBg-1].getLeft() - mDialogView.getWidth()/2 + mBgIv[0].getWidth()/2;
				// Near the start the value goes negative, for example left 20 gives 20 - 400 + 80
				// = -300, so it is clamped to 0.
				if(newTargetX < 0){
					newTargetX = 0;
				}
				
				mImagesSv.scrollTo(newTargetX, mBgIv[mSelectedBg-1].getTop());
			}
			
		});
	}
	
	/**
	 * Builds numOfColumns thumbnails, each at most a sixth of the screen height square; a
	 * 1920-pixel screen gives 320.
	 */
	private void populateThumbnailsList(int numOfColumns, LinearLayout bgSelectionMain)
	{
		//OnClick listener for Images inside ScrolLView
		final View.OnClickListener imageOnClickListener = new View.OnClickListener() {	
			@Override
			public void onClick(View v) 
			{
				// Display Selected item in full screen
				int selectedBg = (Integer)v.getTag();
				BackgroundSelection.this.setCurrentBackground(selectedBg);
				BackgroundSelection.this.refreshThumbnailsFrames(v);
			}
		};
		
		/*
		 *  Create views for Scroll View
		 */
		int imageSize = mContext.getResources().getDisplayMetrics().heightPixels / 6;	//in pixels
		LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, imageSize);
		paramsIv.setMargins(20, 10, 20, 10);
		
		mBgIv = new ImageView[numOfColumns];
		for( int i = 0; i < numOfColumns; i++ )
		{
			mBgIv[i] = new ImageView(mContext);
			mBgIv[i].setLayoutParams(paramsIv);
			mBgIv[i].setPadding(3, 3, 3, 3);
			mBgIv[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
			mBgIv[i].setAdjustViewBounds(true);
			mBgIv[i].setMaxWidth(imageSize);
			mBgIv[i].setMaxHeight(imageSize);
			mBgIv[i].setImageBitmap(sBgBmp[i]);
			// The 1-based tag matches the image numbers used by getInputStreamForImageNum and the
			// stored preference.
			mBgIv[i].setTag(i+1);
			mBgIv[i].setOnClickListener(imageOnClickListener);
			
			//indicate selected image
			if( mSelectedBg == (i+1) ){
				mBgIv[i].setBackgroundColor(Color.RED);
			}
			else{
				mBgIv[i].setBackgroundColor(Color.WHITE);
			}
			
			// Finally add image view into container
			bgSelectionMain.addView(mBgIv[i]);
		}

	}
	
}
