/*
 * Lets the user pick one date or time insertion string and hands it back to the calling activity.
 * onCreate sets black and white theme colors, sets up the toolbar, the list and the three mode
 * buttons, then opens in date or time mode from the boolean extra "isDate", which defaults to
 * true. Tapping a row finishes with RESULT_OK and that row's insert text under "key.StringData";
 * the toolbar's navigation icon finishes without setting a result. Each mode button disables
 * itself, re-enables the other two and switches the adapter's array.
 */
package app.phrase;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.ui.TintHelper;

//日付と時間の選択
public class SelectDateTimeActivity extends AppCompatActivity {

	ListView listView;
	DateTimeAdapter adapter;

    /**
     * Set only by setThemeColors; onCreate reads both colors for the toolbar, the status bar and
     * applyColors, so setThemeColors must run first.
     */
    private int backgroundColor;
    private int textColor;

    Button dateButton;
    Button timeButton;
    Button extensionButton;

    /**
     * Must run before any onClick_ handler, because those pass these fields to setButtonState,
     * which throws on a null button.
     */
    private void bindButtons() {
    	dateButton	= (Button)findViewById(ViewIds.btn_Date);
        timeButton	= (Button)findViewById(ViewIds.btn_Time);
        extensionButton	= (Button)findViewById(ViewIds.btn_ExtensionYMD);
   	}

	/**
	 * ListViewの設定
	 */
	private void setupList() {
		// The adapter starts in date mode; onCreate then calls a button handler that may switch it
		// to time mode.
		this.adapter = new DateTimeAdapter(this);
		this.adapter.selectDate();
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Element 1 of the row's string array is the insert text; element 0 is only the
				// shown title.
				String[] item = (String[])adapter.getItem(position);

				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("key.StringData", item[1] );  // InsertText
				i.putExtras(bundle);
				// The result must be set before finish so the caller receives it.
				setResult(RESULT_OK, i);
				finish();
			}
    	});
	}

	/**
	 * Load the resource arrays
	 */
	private void loadResourceArrays() {
		TypedArray arrays = getResources().obtainTypedArray(InsertDataIds.INSDATA_DATE);		// Date only

		final int count = arrays.length();
		for (int i = 0; i < count; i++) {
			int resId = arrays.getResourceId(i, 0);
			String[] array = getResources().getStringArray(resId);
		}
		// After recycle the TypedArray must not be read again.
		arrays.recycle();
	}

    /**
     * Needs setContentView and setThemeColors done first; each id is looked up in the current
     * layout, and a missing view makes the setter throw.
     */
    private void applyColors() {
    	View mainView = findViewById(ViewIds.SelectDateTimeMainLayout);
    	mainView.setBackgroundColor(this.backgroundColor);
    	View kugiri = findViewById(ViewIds.kugiri);
    	kugiri.setBackgroundColor(this.textColor);

    	// These locals shadow the button fields, which bindButtons fills later in onCreate.
    	Button dateButton = (Button)findViewById(ViewIds.btn_Date);
    	dateButton.setTextColor(this.textColor);
    	Button timeButton = (Button)findViewById(ViewIds.btn_Time);
    	timeButton.setTextColor(this.textColor);
    	Button extButton = (Button)findViewById(ViewIds.btn_ExtensionYMD);
    	extButton.setTextColor(this.textColor);

    	TextView valueNow = (TextView)findViewById(ViewIds.ValueNow);
    	valueNow.setTextColor(this.textColor);
    	TextView insertCharacters = (TextView)findViewById(ViewIds.InsertCharacters);
    	insertCharacters.setTextColor(this.textColor);


    	TextView title = (TextView)findViewById(ViewIds.toolbar_title);
    	title.setTextColor(this.textColor);
    }

    /**
     * Black background with white text; the status bar also turns black on Lollipop and later.
     */
    public void applyDefaultColors() {
    	setThemeColors(Color.BLACK, Color.WHITE);
	}


	/**
	 * Date button
	 * 日付ボタンが押された時
	 * @param v
	 */
	public void onClick_DateButton(View v){
	   	// The disabled button marks the active mode: false gives it the clear background, true
	   	// gives the other two Grey500.
	   	setButtonState(dateButton, false);
	   	setButtonState(timeButton, true);
	   	setButtonState(extensionButton, true);

		adapter.selectDate();
		// Makes the ListView re-query getCount and getView, now from the newly selected array.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Time button
	 * 時刻ボタンが押された時
	 * @param v
	 */
	public void onClick_TimeButton(View v){
	   	setButtonState(dateButton, true);
	   	setButtonState(timeButton, false);
	   	setButtonState(extensionButton, true);

		adapter.selectTime();
		adapter.notifyDataSetChanged();
	}

	/**
	 * YMD button
	 * 日付の拡張
	 */
	public void onClick_btn_ExtensionYMD(View v) {
	   	setButtonState(dateButton, true);
	   	setButtonState(timeButton, true);
	   	setButtonState(extensionButton, false);

		adapter.selectExtension();
		adapter.notifyDataSetChanged();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.select_datetime_activity);
		//テーマの色
		applyDefaultColors();
		//日付と時刻の表示選択
		boolean isDate = getIntent().getBooleanExtra("isDate",true);
		//	Titlebar のセットアップ
        final Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        // backgroundColor is already set, since applyDefaultColors ran just above.
        toolbar.setBackgroundColor(this.backgroundColor);
        setSupportActionBar(toolbar);
        //@JP タイトル：日付と時刻
        //@EN Title: Date and time
        TextView title = (TextView) findViewById(ViewIds.toolbar_title);
        title.setText(StringRes.DateTimeFormat);

        // The title is shown by the toolbar_title TextView set above, so the action bar's own
        // title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        //Titlebar左のアイコン
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
               // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
               finish();
            }
        });

        // Tints the back icon in the text color so it stays visible on the background color.
        TintHelper.applyTint(toolbar.getNavigationIcon(), this.textColor, TintHelper.TintMode.SRC_IN);
        //色の適用
        applyColors();

		// listView must be found before setupList, which attaches the adapter to it.
		this.listView = (ListView)findViewById(ViewIds.listView2);
		this.loadResourceArrays();

		this.setupList();
		this.bindButtons();

		// Runs after bindButtons so the handler can restyle the buttons; for example isDate false
		// enables date and extension, disables time, and loads the time array.
		if (isDate){
			//日付のボタン
			this.onClick_DateButton(dateButton);
		}else{
			//時間のボタン
			this.onClick_TimeButton(timeButton);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item) {
		// メニュー項目が選択されるたびに呼び出される
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * @param bgColor   背景色(ステータスバーにも適用)
	 * @param textColor 文字色
	 */
    protected void setThemeColors(int bgColor, int textColor) {
        this.backgroundColor = bgColor;
        this.textColor = textColor;

        // setStatusBarColor exists only from Lollipop on; the translucent-status flag is cleared
        // and system bar backgrounds enabled so the color actually shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(backgroundColor);
        }
    }

    /**
     * The Boolean is unboxed by setEnabled and the if, so a null state throws.
     */
    private void setButtonState(Button button, Boolean state) {
		button.setEnabled(state);
	   	if (state) {
	   		button.setBackgroundColor(ContextCompat.getColor(this, ColorResources.Grey500));
		} else {
	   		button.setBackgroundColor(ContextCompat.getColor(this, ColorResources.Clear));
		}
    }

}
