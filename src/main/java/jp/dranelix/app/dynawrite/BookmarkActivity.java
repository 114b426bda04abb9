/*
 * Shows a BookmarkFragment in its container with the inbox header turned off, and creates the
 * fragment only on a fresh start.
 */
package jp.dranelix.app.dynawrite;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Bookmark editing, started from the bookmark drawer's btn_Edit: BookmarkFragment without the
 * inbox header, its rows with the delete and move controls.
 */
public class BookmarkActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark);

		// After a restore the fragment manager has already re-added the fragment, so adding one
		// only when there is no saved state keeps a single copy in the container.
		if (savedInstanceState == null) {
			BookmarkFragment fragment = new BookmarkFragment();
			fragment.setShowInbox(false);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.bookmark_container, fragment)
					.commit();
		}
	}
}
