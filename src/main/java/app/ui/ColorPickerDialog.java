/*
 * A dialog fragment for picking an opaque colour through RGB and HSV sliders, numeric fields, a
 * six-digit hex field and fixed swatches. setColors must run before the dialog is built, since
 * onCreateDialog calls bindViews, which wires every control and ends by pushing selectedColor into
 * all of them. Every edit path ends in setSelectedColor, which stores the colour and its cached
 * channel and HSV fields, rewrites the other controls and tells the listener. The isUpdating flag
 * stops the text watchers fired by those rewrites from re-entering it. OK reports the selected
 * colour, Cancel the initial newColor.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;

import java.util.EventListener;
import java.util.Objects;

public class ColorPickerDialog extends androidx.fragment.app.DialogFragment
{
	
	// アクティビティー
	private Activity activity;
	// 色選択時のリスナ
	private ColorPickerListener listener;
	// ダイアログ
	private Dialog dialog;
	// 色代入フラグ
	private boolean isUpdating = false;
	// 選択viewの背景色を変更する
	private View selectedColorView;
	// カラー
	private int selectedColor;
	/**
	 * Shown in the default-colour swatch and selected again when that swatch is clicked.
	 */
	private int oldColor;
	/**
	 * Starting colour from setColors; selectedColor begins equal to it and the Cancel button
	 * reports it back.
	 */
	private int newColor;
	// 色の変更
	private int redValue, greenValue, blueValue;
	/**
	 * Hue in degrees, saturation and brightness as fractions from 0 to 1, as Color.colorToHSV
	 * produces them and HSVToColor consumes them.
	 */
	private float hueValue, saturationValue, brightnessValue;
	// シークバー(RGB)
	private SeekBar sliderRed, sliderGreen, sliderBlue;
	// シークバー(HSV)
	private SeekBar sliderHue, sliderSaturation, sliderValue;
	// テキストボックス(RGB)
	private EditText inputRed, inputGreen, inputBlue;
	// テキストボックス(HSV)
	private EditText inputHue, inputSaturation, inputValue;
	// 色16進数部分
	private EditText inputColorHex;
	// 色選択部分
	private View barRed, barGreen, barBlue, barSaturation, barValue;
	// 以前の色
	private View defaultColorView;
	private View nowColorView;
	// カラーパレット
	private View palette01, palette02, palette03, palette04, palette05, palette06;
	private View palette07, palette08, palette09, palette10, palette11, palette12;

	/**
	 * Paints the saturation bar from grey (s = 0) to full saturation and the value bar from black
	 * to full brightness, both at the current hue; at hue 0 and brightness 1 the saturation bar
	 * runs from white to red.
	 */
	private void refreshHsvGradients(){
		int saturationStart = Color.HSVToColor(new float[] { hueValue, 0.0f, brightnessValue });
		int saturationEnd = Color.HSVToColor(new float[] { hueValue, 1.0f, brightnessValue });
		setGradientBackground(barSaturation, saturationStart, saturationEnd);

		int valueStart = Color.HSVToColor(new float[] { hueValue, saturationValue, 0.0f });
		int valueEnd = Color.HSVToColor(new float[] { hueValue, saturationValue, 1.0f });
		setGradientBackground(barValue, valueStart, valueEnd);
	}

	/**
	 * Each RGB bar spans its own channel from 0 to 255 with the other two cached channels held;
	 * with green 128 and blue 0 the red bar runs from (0,128,0) to (255,128,0).
	 */
	private void refreshRgbGradients(){
		setGradientBackground(barRed, Color.argb(255, 0, greenValue, blueValue), Color.argb(255, 255, greenValue, blueValue));
		setGradientBackground(barGreen, Color.argb(255, redValue, 0, blueValue), Color.argb(255, redValue, 255, blueValue));
		setGradientBackground(barBlue, Color.argb(255, redValue, greenValue, 0), Color.argb(255, redValue, greenValue, 255));
	}
	/**
	 * 表コントローラの取得
	 */
	private void bindViews(){
		// 選択Viewの背景色を変更する
		selectedColorView = dialog.findViewById(IdRes.ColorPicker_SelectedColorView);

		// シークバー(RGB)
		sliderRed = (SeekBar)dialog.findViewById(IdRes.Slider_R);
		sliderGreen = (SeekBar)dialog.findViewById(IdRes.Slider_G);
		sliderBlue = (SeekBar)dialog.findViewById(IdRes.Slider_B);

		// シークバー(HSV)
		sliderHue = (SeekBar)dialog.findViewById(IdRes.Slider_H);
		sliderSaturation = (SeekBar)dialog.findViewById(IdRes.Slider_S);
		sliderValue = (SeekBar)dialog.findViewById(IdRes.Slider_V);

		// テキストボックス(RGB)
		inputRed = (EditText)dialog.findViewById(IdRes.Input_R);
		inputGreen = (EditText)dialog.findViewById(IdRes.Input_G);
		inputBlue = (EditText)dialog.findViewById(IdRes.Input_B);

		// テキストボックス(HSV)
		inputHue = (EditText)dialog.findViewById(IdRes.Input_H);
		inputSaturation = (EditText)dialog.findViewById(IdRes.Input_S);
		inputValue = (EditText)dialog.findViewById(IdRes.Input_V);

		// 16進数入力エリア
		inputColorHex = (EditText)dialog.findViewById(IdRes.Input_Color);



		// シークバー
		barRed = dialog.findViewById(IdRes.SliderBar_R);
		barGreen = dialog.findViewById(IdRes.SliderBar_G);
		barBlue = dialog.findViewById(IdRes.SliderBar_B);
		barSaturation = dialog.findViewById(IdRes.SliderBar_S);
		barValue = dialog.findViewById(IdRes.SliderBar_V);

		// シークバーとテキストボックスのバインド(RGB)
		this.bindSliderToInput(sliderRed, inputRed);
		this.bindSliderToInput(sliderGreen, inputGreen);
		this.bindSliderToInput(sliderBlue, inputBlue);

		// シークバーとテキストボックスのバインド(HSV)
		this.bindSliderToInput(sliderHue, inputHue);
		this.bindSliderToInput(sliderSaturation, inputSaturation);
		this.bindSliderToInput(sliderValue, inputValue);

		// RGB fields both move their slider and recompute the colour, while the H, S and V fields
		// below only move their slider; that move has fromTouch false, so typed HSV values redraw
		// the bars without changing the selected colour.
		this.bindInputToSliderAndUpdate(inputRed, sliderRed);
		this.bindInputToSliderAndUpdate(inputGreen, sliderGreen);
		this.bindInputToSliderAndUpdate(inputBlue, sliderBlue);

		// テキストボックスとシークバーのバインド(HSV)
		this.bindInputToSlider(inputHue, sliderHue);
		this.bindInputToSlider(inputSaturation, sliderSaturation);
		this.bindInputToSlider(inputValue, sliderValue);
		this.setupHexInput();

		// 旧カラー
		defaultColorView = dialog.findViewById(IdRes.Default_Color);
		setClickHandler(defaultColorView);
		// Read straight from the value stored by setColors, which therefore has to be called
		// first.
		defaultColorView.setBackgroundColor(oldColor);

		// 新カラー
		nowColorView = dialog.findViewById(IdRes.Now_Color);
		setClickHandler(nowColorView);
		nowColorView.setBackgroundColor(newColor);

		// パレット
		palette01 = dialog.findViewById(IdRes.ColorPicker_Palett01);
		setClickHandler(palette01);
		 palette02 = dialog.findViewById(IdRes.ColorPicker_Palett02);
		 setClickHandler(palette02);
		 palette03 = dialog.findViewById(IdRes.ColorPicker_Palett03);
		 setClickHandler(palette03);
		 palette04 = dialog.findViewById(IdRes.ColorPicker_Palett04);
		 setClickHandler(palette04);
		 palette05 = dialog.findViewById(IdRes.ColorPicker_Palett05);
		 setClickHandler(palette05);
		 palette06 = dialog.findViewById(IdRes.ColorPicker_Palett06);
		 setClickHandler(palette06);
		 palette07 = dialog.findViewById(IdRes.ColorPicker_Palett07);
		 setClickHandler(palette07);
		 palette08 = dialog.findViewById(IdRes.ColorPicker_Palett08);
		 setClickHandler(palette08);
		 palette09 = dialog.findViewById(IdRes.ColorPicker_Palett09);
		 setClickHandler(palette09);
		 palette10 = dialog.findViewById(IdRes.ColorPicker_Palett10);
		 setClickHandler(palette10);
		 palette11 = dialog.findViewById(IdRes.ColorPicker_Palett11);
		 setClickHandler(palette11);
		 palette12 = dialog.findViewById(IdRes.ColorPicker_Palett12);
		 setClickHandler(palette12);
		 
		// 最終選択カラー
		setSelectedColor(this.selectedColor);

}

	private void setupHexInput(){
		InputFilter hexFilter = new InputFilter(){
			// Accepts an insertion only when it is all hex digits; anything else returns "",
			// dropping the whole inserted chunk. A deletion has an empty source, so returning ""
			// there still deletes.
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
				if(source.toString().matches("^[a-fA-F0-9]+$")){
					return source;
				}else{
					return "";
				}
			}
		};
		// Applied after the hex filter, so at most six digits remain, one RRGGBB value.
		InputFilter maxFilter = new InputFilter.LengthFilter(6);
		InputFilter[] filters = { hexFilter, maxFilter };

		this.inputColorHex.setFilters(filters);
		this.inputColorHex.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s){
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after){
			}

			public void onTextChanged(CharSequence s, int start, int before, int count){
				if(s.length() > 0 && s.length() <= 6){
					int newColor = Integer.parseInt(s.toString(), 16);
					// Subtracting 16^6 = 16,777,216 sets the alpha byte to FF: "FF0000" gives
					// 16,711,680 − 16,777,216 = −65,536, which is 0xFFFF0000, opaque red. Shorter
					// input is read as the low digits, so "FFF" becomes 0xFF000FFF.
					newColor -= (16 * 16 * 16 * 16 * 16 * 16);
					ColorPickerDialog.this.setSelectedColor(newColor);
				}
			}
		});
	}

	/**
	 * Reads all three RGB fields and caps each at 255; an empty or non-numeric field makes
	 * parseInt throw NumberFormatException, which the calling watcher catches, leaving the colour
	 * unchanged.
	 */
	private void setColorFromRgbText(){
		int newRed = Math.min(Integer.parseInt(inputRed.getText().toString()), 255);
		int newGreen = Math.min(Integer.parseInt(inputGreen.getText().toString()), 255);
		int newBlue = Math.min(Integer.parseInt(inputBlue.getText().toString()), 255);
		this.setSelectedColor(Color.argb(255, newRed, newGreen, newBlue));
	}

	/**
	 * Builds a new rounded drawable on each call, with the corner radius taken from a dimension
	 * resource; API 16 and up use setBackground, older systems the deprecated
	 * setBackgroundDrawable.
	 */
	private void updateSelectedColorView(){
		GradientDrawable bgShape = new GradientDrawable();
		bgShape.setCornerRadius(activity.getResources().getDimension(DimenRes.ColorPicker_SelectedColorView_Radius));
		bgShape.setColor(selectedColor);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			selectedColorView.setBackground((bgShape));
		}else{
			selectedColorView.setBackgroundDrawable(bgShape);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Get existing layout params for the window
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Size the window relative to the screen
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Runs after onCreateDialog, so dialog is already set; on a 1080 × 1920 screen the window
		// becomes 918 × 960 pixels.
		params.width = (int) (metrics.widthPixels * 0.85);
		params.height = (int) (metrics.heightPixels * 0.50);
		dialog.getWindow().setAttributes(params);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reports the current colour each time the fragment resumes, including the first time it
		// is shown.
		if(listener != null)
		{
			listener.onChengeSelectColor(selectedColor);
		}
	}

	/**
	 * @param v
	 */
	private void setClickHandler(View v)
	{
		v.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Both preview views and all twelve swatches share this handler, which tells them
				// apart by comparing the clicked view.
				handlePaletteClick(v);
			}
		});
	}

	/**
	 * 文字が修正された時に自動的に色を変更してくれる
	 * 
	 * @param input
	 * @param seekBar
	 */
	private void bindInputToSliderAndUpdate(final EditText input, final SeekBar seekBar){
		input.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				try
				{
					// A value above the slider's maximum snaps to the maximum; an empty or
					// non-numeric field is ignored by the catch below.
					int newVal = Integer.parseInt(s.toString());
					// if greater than max, set it to the max
					if(newVal > seekBar.getMax())
					{
						newVal = seekBar.getMax();
					}
					seekBar.setProgress(newVal);
					// Runs after setProgress so the colour is rebuilt from the three fields;
					// inside setSelectedColor the isUpdating flag turns it into a no-op.
					ColorPickerDialog.this.setColorFromRgbText();
				}
				catch(NumberFormatException e)
				{
				}
			}
		});
	}

	/**
	 * Set the color that this dialog will preview.
	 * 
	 * @param oldColor
	 *            This should be set to the initial color the picker will have
	 * @param newColor
	 *            This should be set to the initial color the picker will have
	 *            (either the same as oldColor or something else)
	 * @param listener
	 */
	public void setColors(int oldColor, int newColor, ColorPickerListener listener){
		// Only stores the values; the views read them when bindViews runs inside onCreateDialog.
		this.oldColor = oldColor;
		this.newColor = newColor;
		this.selectedColor = newColor;
		this.listener = listener;
	}

	/**
	 * スライダー部分が動いた際の処理
	 * 
	 * @param seekBar
	 */
	private void updateColorFromSlider(SeekBar seekBar)
	{
		// RGB sliders replace one channel and keep the other two cached ones; the checks are
		// separate ifs, but a given slider matches only one of them.
		if(seekBar.equals(sliderRed))
		{
			this.setSelectedColor(Color.argb(255, sliderRed.getProgress(), greenValue, blueValue));
		}

		if(seekBar.equals(sliderGreen))
		{
			this.setSelectedColor(Color.argb(255, redValue, sliderGreen.getProgress(), blueValue));
		}

		if(seekBar.equals(sliderBlue))
		{
			this.setSelectedColor(Color.argb(255, redValue, greenValue, sliderBlue.getProgress()));
		}

		if(seekBar.equals(sliderHue))
		{
			// Hue progress is used directly as degrees.
			this.setColorHsv(sliderHue.getProgress(), saturationValue, brightnessValue);
		}

		if(seekBar.equals(sliderSaturation))
		{
			// Saturation and value progress are divided by 100, so progress 50 becomes 0.5.
			this.setColorHsv(hueValue, (float) sliderSaturation.getProgress() / 100f, brightnessValue);
		}

		if(seekBar.equals(sliderValue))
		{
			this.setColorHsv(hueValue, saturationValue, (float) sliderValue.getProgress() / 100f);
		}
	}

	/**
	 * ダイアログ生成
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){

		// ダイアログ生成
		this.activity = getActivity();

		this.dialog = new Dialog(getActivity());
		// requestFeature has to come before setContentView; Android throws once content has been
		// added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(LayoutIds.color_picker_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A touch outside the window does not close the dialog, leaving OK and Cancel as the ways
		// out.
		dialog.setCanceledOnTouchOutside(false);

		/** ボタン */
		// OK
		dialog.findViewById(IdRes.btnOK).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				if(listener != null){
					listener.onSelectOK(selectedColor);
				}
				ColorPickerDialog.this.dismiss();
			}
		});
		// キャンセル
		dialog.findViewById(IdRes.btnCancel).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				if(listener != null){
					listener.onCancel(newColor);
				}
				ColorPickerDialog.this.dismiss();
			}
		});
		// Runs last because it looks up views inside the content view set above.
		this.bindViews();

		return dialog;
	}

	/**
	 * 選択色を設定し、各入力欄に反映する
	 * 
	 * @param newColor
     */
	private void setSelectedColor(int newColor)
	{
		// Re-entry guard: the setText calls below fire the text watchers, which call back here and
		// return at once.
		if(isUpdating)
		{
			return;
		}
		isUpdating = true;

		this.selectedColor = newColor;
		this.updateSelectedColorView();

		this.redValue = Color.red(selectedColor);
		this.setTextIfChanged(inputRed, redValue);

		this.greenValue = Color.green(selectedColor);
		this.setTextIfChanged(inputGreen, greenValue);

		this.blueValue = Color.blue(selectedColor);
		this.setTextIfChanged(inputBlue, blueValue);

		float[] hsvValues = new float[3];
		Color.colorToHSV(selectedColor, hsvValues);
		// Grey has no hue and black no saturation, so those keep their last values and the
		// sliders can come back to them.
		if(hsvValues[1] == 0 || hsvValues[2] == 0) hsvValues[0] = hueValue;
		if(hsvValues[2] == 0) hsvValues[1] = saturationValue;
		hueValue = hsvValues[0];
		// Hue is cut to whole degrees, so 359.7 shows as "359"; saturation and brightness show as
		// percentages, 0.456 becoming "45".
		inputHue.setText(String.valueOf((int) hueValue));

		saturationValue = hsvValues[1];
		inputSaturation.setText(String.valueOf((int) (saturationValue * 100)));

		brightnessValue = hsvValues[2];
		inputValue.setText(String.valueOf((int) (brightnessValue * 100)));

		// HEXテキストボックス
		try{
			// The "0" prefix lets an empty box parse as 0; subtracting 16^6 then gives the same
			// alpha-FF form as selectedColor, so the two compare directly.
			int nowhex = Integer.parseInt("0" + inputColorHex.getText().toString(), 16);
			nowhex -= (16 * 16 * 16 * 16 * 16 * 16);
			// The hex box is rewritten only when it is empty or holds a different colour, so it
			// is not overwritten while being typed in.
			if(inputColorHex.length() == 0 || nowhex != selectedColor){
				// An opaque colour such as 0xFF3366CC becomes "FF3366CC", and dropping the first
				// two characters leaves "3366CC".
				String skey = Integer.toHexString(selectedColor).toUpperCase();
				if(skey.length() >= 2){
					skey = skey.substring(2);
					this.inputColorHex.setText(skey);
				}
			}

		}catch(NumberFormatException e){
			e.printStackTrace();
		}

		if(this.listener != null)
		{
			// The listener hears the colour just set on every change, not only on OK.
			this.listener.onChengeSelectColor(newColor);
		}
		this.isUpdating = false;
	}

	/**
	 * Moves the slider to the value typed into the input
	 * 
	 * @param input
	 * @param seekBar
	 */
	private void bindInputToSlider(EditText input, final SeekBar seekBar)
	{
		input.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				try
				{
					// Same clamping as the RGB binding, but no colour is recomputed, so only the
					// slider and its bars follow the text.
					int newVal = Integer.parseInt(s.toString());
					// if greater than max, set it to the max
					if(newVal > seekBar.getMax())
					{
						newVal = seekBar.getMax();
					}
					seekBar.setProgress(newVal);

				}
				catch(NumberFormatException e)
				{
				}
			}
		});
	}

	/**
	 * Updates the color and gradients when the slider moves
	 * 
	 * @param seekBar
	 * @param input
	 */
	private void bindSliderToInput(final SeekBar seekBar, final EditText input){
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int value, boolean fromTouch){
				// Only user drags change the colour; moves made by setProgress from the text
				// watchers just refresh the gradients, which keeps slider and field updates from
				// feeding each other.
				if(fromTouch){
					updateColorFromSlider(seekBar);
				}
				refreshSliderGradients(seekBar);
			}

			public void onStartTrackingTouch(SeekBar seekBar){
			}

			public void onStopTrackingTouch(SeekBar seekBar){
			}
		});
	}

	private void setColorHsv(float h, float s, float v)
	{
		// HSVToColor returns alpha 255, so the result stays opaque.
		this.setSelectedColor(Color.HSVToColor(new float[] { h, s, v }));
	}

	/**
	 * 値が変わった時だけテキストを更新する
	 * 
	 * @param editText
	 * @param number
	 */
	private void setTextIfChanged(EditText editText, int number)
	{
		// Writing only differing text avoids firing the field's watchers and resetting the cursor
		// when the number is unchanged.
		String oldText = editText.getText().toString().trim();
		String newText = String.valueOf(number).trim();

		// if running KitKat or higher use an API check to verify the strings
		// are different
		// and fallback to a manual check if < KitKat
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// java.util.Objects exists on Android only from API 19, hence the version check and
			// the manual comparison for older systems.
			if(!Objects.equals(oldText, newText))
			{
				editText.setText(newText);
			}
		}
		else // try a manual check
		if(oldText != newText)
		{
			if(oldText == null || !oldText.equals(newText))
			{
				editText.setText(newText);
			}
		}

	}

	private void refreshSliderGradients(SeekBar seekBar)
	{
		// Any RGB slider redraws all three RGB bars; any HSV slider redraws the saturation and
		// value bars, and no hue bar is redrawn.
		if(seekBar.equals(sliderRed))
		{
			this.refreshRgbGradients();
		}

		if(seekBar.equals(sliderGreen))
		{
			this.refreshRgbGradients();
		}

		if(seekBar.equals(sliderBlue))
		{
			this.refreshRgbGradients();
		}

		if(seekBar.equals(sliderHue))
		{
			this.refreshHsvGradients();
		}

		if(seekBar.equals(sliderSaturation))
		{
			this.refreshHsvGradients();
		}

		if(seekBar.equals(sliderValue))
		{
			this.refreshHsvGradients();
		}
	}

	// call appropriate API setter method depending on current platform
	// version
	private void setGradientBackground(View v, int startColor, int endColor)
	{
		// startColor sits at the left edge and endColor at the right, matching a slider's low and
		// high ends.
		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { startColor, endColor });

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			v.setBackground((grad));
		}
		else
		{
			v.setBackgroundDrawable(grad);
		}
	}

	public void handlePaletteClick(View v){
		// A view matching none of the cases leaves 0, fully transparent black, and that is then
		// selected.
		int newColor = 0;
		if(v.equals(defaultColorView)){
			newColor = oldColor;
		}else if(v.equals(nowColorView)){
			newColor = this.newColor;
		}else if(v.equals(palette01)){
			// Swatch colours come from colour resources, resolved through ContextCompat.getColor
			// with the dialog's activity.
			newColor = androidx.core.content.ContextCompat.getColor(activity, ColorResources.ColorPicker_Palett01);
		}else if(v.equals(palette02)){
			newColor = androidx.core.content.ContextCompat.getColor(activity, ColorResources.ColorPicker_Palett02);
		}else if(v.equals(palette03)){
			newColor = androidx.core.content.ContextCompat.getColor(activity, ColorResources.ColorPicker_Palett03);
		}else if(v.equals(palette04)){
			newColor = androidx.core.content.ContextCompat.getColor(activity, ColorResources.ColorPicker_Palett04);
		}else if(v.equals(palette05)){
			newColor = androidx.core.content.ContextCompat.getColor(activity, ColorResources.ColorPicker_Palett05);
		}else if(v.equals(palette06)){
			newColor = androidx.core.content.ContextCompat.getColor(activity, ColorResources.ColorPicker_Palett06);
		}else if(v.equals(palette07)){
			newColor = androidx.core.content.ContextCompat.getColor(activity, ColorResources.ColorPicker_Palett07);
		}else if(v.equals(palette08)){
			newColor = androidx.core.content.ContextCompat.getColor(activity, ColorResources.ColorPicker_Palett08);
		}else if(v.equals(palette09)){
			newColor = androidx.core.content.ContextCompat.getColor(activity, ColorResources.ColorPicker_Palett09);
		}else if(v.equals(palette10)){
			newColor = androidx.core.content.ContextCompat.getColor(activity, ColorResources.ColorPicker_Palett10);
		}else if(v.equals(palette11)){
			newColor = androidx.core.content.ContextCompat.getColor(activity, ColorResources.ColorPicker_Palett11);
		}else if(v.equals(palette12)){
			newColor = androidx.core.content.ContextCompat.getColor(activity, ColorResources.ColorPicker_Palett12);
		}
		this.setSelectedColor(newColor);
	}

	/**
	 * Interface representing a listener
	 * 
	 */

	public interface ColorPickerListener extends EventListener
	{
		/**
		 * Select OK Button
		 * 
		 * @param color
		 *            selected color
		 */
		public void onSelectOK(int color);

		/**
		 * Receives the initial newColor from setColors, sent by the Cancel button.
		 */
		public void onCancel(int color);

		/**
		 * Called from setSelectedColor on each change and from onResume.
		 */
		public void onChengeSelectColor(int color);
	}

}
