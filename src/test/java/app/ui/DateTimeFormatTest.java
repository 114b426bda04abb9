package app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals("at " + hour + " o'clock, yyyy", DateTimeFormat.formatQuotedText("at 'HH' o''clock, yyyy"));
	}

	@Test
	public void offsetsShiftTheDateLargestUnitFirst() {
		Date base = new GregorianCalendar(2024, Calendar.JANUARY, 31, 10, 0).getTime();
		assertEquals("2024/01/30", DateTimeFormat.formatExtended("{-1day}yyyy/MM/dd", base));
		assertEquals("2024/02/07", DateTimeFormat.formatExtended("{+1week}yyyy/MM/dd", base));
		assertEquals("2024/02/29 08", DateTimeFormat.formatExtended("{+1month-2hour}yyyy/MM/dd HH", base));
	}

	@Test
	public void offsetOnlySegmentShiftsTheSegmentsAfterIt() {
		Calendar nextWeek = Calendar.getInstance();
		nextWeek.add(Calendar.DATE, 7);
		assertEquals("due " + new SimpleDateFormat("MM/dd").format(nextWeek.getTime()),
				DateTimeFormat.formatQuotedText("due '{+1week}''MM/dd'"));
	}
}
