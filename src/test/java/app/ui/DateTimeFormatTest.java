/*
 * Checks DateTimeFormat's phrase rules through its static formatters. Quoted segments go through
 * date patterns while the rest stays literal, and {±N unit} offsets shift the date. An early hour
 * can be written past 24, and a date picked in a DatePickerDialog fills a pattern. Tests that use
 * the current time build their expected text from the same clock with SimpleDateFormat.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** Issue 7: the phrase format rules (quoted patterns and literals, {±N unit} offsets). */
@RunWith(RobolectricTestRunner.class)
public class DateTimeFormatTest {

	@Test
	public void quotedSegmentsAreFormattedAndTheRestIsLiteral() {
		String hour = new SimpleDateFormat("HH").format(new Date());
		// The doubled quote comes out as one quote and the unquoted yyyy stays as letters, so only
		// the HH between single quotes is formatted.
		assertEquals("at " + hour + " o'clock, yyyy", DateTimeFormat.formatQuotedText("at 'HH' o''clock, yyyy"));
	}

	@Test
	public void offsetsShiftTheDateLargestUnitFirst() {
		Date base = new GregorianCalendar(2024, Calendar.JANUARY, 31, 10, 0).getTime();
		// From 31 January 10:00, one day back gives 30 January and one week on gives 7 February.
		assertEquals("2024/01/30", DateTimeFormat.formatExtended("{-1day}yyyy/MM/dd", base));
		assertEquals("2024/02/07", DateTimeFormat.formatExtended("{+1week}yyyy/MM/dd", base));
		// 31 January plus one month is clamped by Calendar to 29 February in the leap year 2024,
		// and two hours back from 10:00 gives 08 on that day.
		assertEquals("2024/02/29 08", DateTimeFormat.formatExtended("{+1month-2hour}yyyy/MM/dd HH", base));
	}

	@Test
	public void offsetOnlySegmentShiftsTheSegmentsAfterIt() {
		Calendar nextWeek = Calendar.getInstance();
		nextWeek.add(Calendar.DATE, 7);
		// The offset-only segment prints nothing itself and shifts the MM/dd segment after it by
		// seven days; the two quotes between the segments close one and open the next, since the
		// expected text holds no quote.
		assertEquals("due " + new SimpleDateFormat("MM/dd").format(nextWeek.getTime()),
				DateTimeFormat.formatQuotedText("due '{+1week}''MM/dd'"));
	}

	@Test
	public void doubledQuoteStaysLiteralBeforeALaterSegment() {
		String year = new SimpleDateFormat("yyyy").format(new Date());
		// Outside a segment the doubled quote stays a literal quote, and the later 'yyyy' segment
		// is still formatted.
		assertEquals("it's " + year, DateTimeFormat.formatQuotedText("it''s 'yyyy'"));
	}

	@Test
	public void hoursPast24WithParenthesesInTheFormat() {
		Calendar early = new GregorianCalendar(2024, Calendar.JANUARY, 31, 2, 30);
		// 02:30 with 5 as the third argument is written as hour 26, that is 2 + 24, while the
		// parentheses and the minutes pass through unchanged.
		assertEquals("26(30)", DateTimeFormat.formatWithTimeNotation("HH(mm)", early, 5));
	}

	@Test
	public void dollarInASegmentIsLiteral() {
		Date ten = new GregorianCalendar(2024, Calendar.JANUARY, 31, 10, 0).getTime();
		// Inside a segment, $ is kept as a literal character next to the formatted hour.
		assertEquals("10$", DateTimeFormat.formatQuotedWithTime("'HH$'", ten, 0));
	}

	@Test
	public void pickedDateFillsTheLongCalendarKeyword() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] result = new String[1];
		// The callback stores the inserted text so the test can read it after the dialog's OK
		// button has run.
		DateTimeFormat.pickDateAndInsert(activity, "local 'MM/dd{calendar}'", text -> result[0] = text);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2024, Calendar.MARCH, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets any work posted by the click run before the result is
		// checked.
		ShadowLooper.idleMainLooper();
		// The picked 5 March fills MM/dd, and {calendar} leaves no text of its own.
		assertEquals("local 03/05", result[0]);
	}
}
