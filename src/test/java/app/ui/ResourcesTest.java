/*
 * Checks that a string id written as a fixed number in code matches the built resources and
 * resolves to "OK", and that the base colour reads as #3F51B5 in a fresh app.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dranelix.app.base.SettingLibBase;

/** The resources and the ids the code holds as numbers (public.xml pins). */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void pinnedIdsAndDefaultsResolve() {
		Context context = RuntimeEnvironment.getApplication();
		// If resource ids are renumbered, this literal stops matching StringRes.OK and the test
		// fails here first.
		assertEquals(2131624099, StringRes.OK);
		assertEquals("OK", context.getString(StringRes.OK));
		assertEquals(Color.parseColor("#3F51B5"), SettingLibBase.getBaseColor(context));
	}
}
