/*
 * Loads the stored history once into a plain one-line list, returns the tapped row's string to the
 * caller as the activity result, and closes the screen.
 */
package jp.dranelix.app.dynawrite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Lists the clipboard history (newest first, at most ten, as ClipboardHistoryStore keeps it). A
 * tap returns the text under "key.StringData" with RESULT_OK.
 */
public class ClipboardHistoryActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipboard_history);

		// Final so the click listener can read it; the same list backs the adapter, so a row's
		// position indexes straight into it, e.g. the third row is history.get(2).
		final List<String> history = ClipboardHistoryStore.loadHistory(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, history));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("key.StringData", history.get(position));
				// Only a tap sets RESULT_OK; Back finishes without setResult, so the caller then
				// gets RESULT_CANCELED and no text.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
