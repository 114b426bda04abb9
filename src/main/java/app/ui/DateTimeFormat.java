/*
 * Expands date templates written inside single quotes: each quoted part is a SimpleDateFormat
 * pattern that may carry a {…} block of relative offsets such as +1day or -2hour, a now keyword or
 * an absolute …date token. formatAt and formatQuotedText walk the quoted parts, formatExtended and
 * formatExtendedWithTime peel off the first {…} block and shift the date with applyRelativeOffset,
 * and formatDate or formatWithTimeNotation render what is left. formatWithTimeNotation lets hours
 * up to a cut-off count as the previous day, written as 24 plus the hour. pickDateAndInsert first
 * fills each cal or calendar keyword from a date picker, then hands the expanded text to a
 * listener.
 */
package app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Build;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateTimeFormat {

    /**
     * pickDateAndInsert writes picked dates in this pattern and parseDefaultDate reads them back,
     * so both sides depend on it; it holds no spaces, which keeps such a date a single token in
     * applyRelativeOffset.
     */
    private static String defaultPattern = "yyyy/MM/dd/HH:mm:ss";
    /**
     * Suffixes in the order of applyRelativeOffset's offset array: index 0 years, 1 months, 2
     * weeks (added as 7 days), 3 days, 4 hours, 5 minutes.
     */
    private static final String[] unitNames = new String[]{
            "year",
            "month",
            "week",
            "day", "hour", "minute"};

    /**
     * Uses the default time zone and locale; null gives null.
     */
    public static Calendar toCalendar(Date date){
        if (date == null) return null;
        Calendar ret = Calendar.getInstance();
        ret.setTime(date);
        return ret;
    }

    static String getDefaultPattern() {
        return defaultPattern;
    }

    /**
     * Replaces every '…' segment in text with its formatted value. The matcher is rebuilt after
     * each splice because the offsets shift with the new length, and searches on after the
     * inserted value, so a quote that "''" leaves is not paired again.
     */
    public static String formatQuotedText(String text){
        //文字列からquoteを取り出す
        Date now = new Date();
        // Matches one quoted segment, the empty pair '' included.
        Pattern p = Pattern.compile("'[^']*'");
        Matcher m = p.matcher(text);
        while (m.find()) {
            String s = m.group(0);
            int start = m.start(0);
            int end = m.end(0);
            Logger2.logDebugWithTag("DateTimeForem", "s:" + s);
            Logger2.logDebugWithTag("DateTimeForem", "start:" + start);
            Logger2.logDebugWithTag("DateTimeForem", "end:" + end);
            String ss = s.replaceAll("'", "");
            Logger2.logDebugWithTag("DateTimeForem", "ss:" + ss);
            if (ss.isEmpty()) ss = "'"; //「''」は「'」に置き換える
            Logger2.logDebugWithTag("DateTimeForem", "now:" + now);
            String t = DateTimeFormat.formatExtended(ss, now);
            Logger2.logDebugWithTag("DateTimeForem", "t:" + t);
            // An empty result means the segment held only a {…} block, since the block is cut out
            // and an empty pattern formats to nothing. That block then moves the base date for
            // later segments: "'{+1day}' 'yyyy/MM/dd'" prints tomorrow. The offset counts from the
            // current time, not from the previous base, so two such blocks do not add up.
            if (t.isEmpty()) now = DateTimeFormat.parseRelativeDate(ss);
            Logger2.logDebugWithTag("DateTimeForem", "start:" + start);
            Logger2.logDebugWithTag("DateTimeForem", "end:" + end);
            text = text.substring(0, start) + t + text.substring(end, text.length());
            Logger2.logDebugWithTag("DateTimeForem", "text:" + text);
            m = p.matcher(text).region(start + t.length(), text.length());
        }
        return text;
    }

    public static Date parseDefaultDate(String text){
        return parseDate(defaultPattern, text);
    }

    /**
     * Prepares a literal for replaceAllPattern: strips NUL characters and, if a '[' remains,
     * escapes each one so it cannot open a character class. Other regex metacharacters pass
     * unchanged; the hour letters its callers pass contain none.
     */
    private static String toSafeRegex(String text){
        //文字列から以下のエラーの原因を除去して返す
        // java.util.regex.PatternSyntaxException: Unclosed character class
        String regex = text;
        Logger2.logDebugWithTag("DateTimeForem", "checkRegex(): " + regex);

        String regexNotNull = deleteNulls(regex);
        //不正な文字なし
        if (!(regexNotNull.indexOf('[') != -1))
            return regexNotNull;

        try {
            // In replacement syntax the doubled backslash yields one literal backslash, so each
            // '[' comes out as \[.
            String regexS = Pattern.compile("\\[").matcher(regexNotNull).replaceAll("\\\\[");
            Logger2.logDebugWithTag("DateTimeForem", "checkRegex()[RS]: " + regexS);
            return regexS;
        } catch (Exception ee) {
            Logger2.logErrorWithTag("DateTimeForem", " Error!!!!!!!!!!!!!!!　　エラー　　　!!!!!!!!!!!!!!!!!!!");
            return regexNotNull;
        }
    }

    /**
     * Cut-off 0 means every hour after 0 formats normally; during hour 0 the date is kept and only
     * k and kk letters change, to 24.
     */
    public static String formatDateTime(String text){
        return formatAt(text, 0);
    }

    /**
     * Offsets count from the current time.
     */
    public static Date parseRelativeDate(String text){
        return applyRelativeOffset(text, null);
    }

    //文字列から時刻のみ変換
    public static String formatOver24Hour(String ps, Calendar c, int timeNotation){
        // Turns hour letters of one unquoted fragment into literal digits; digits are no pattern
        // letters in SimpleDateFormat, so they survive the later formatting. k and kk are always
        // replaced, H and HH only when the hour differs from timeNotation. Example: c at 02:15,
        // timeNotation 4, fragment 'HH:mm' becomes '26:mm'.
        Logger2.logDebugWithTag("DateTimeForem", "DateTime2StringOnlyOver24() " + ps + "  [TimeNotation:" + timeNotation + "]");
        //Calendarにキャストしないとエラーになるようなので
        Calendar a = (Calendar)c.clone();
        if (c.get(Calendar.HOUR_OF_DAY) != timeNotation) {
            //元の日付に戻す
            a.add(Calendar.DATE,-1);
        }
        int bnHour = 24;
        // Moving a back one day leaves its hour unchanged, so ah is always the hour of c plus 24;
        // 3 becomes 27.
        int ah = a.get(Calendar.HOUR_OF_DAY) + bnHour;
        Logger2.logDebugWithTag("DateTimeForem", " [DT2S]:A:hour:" + ah);
        // kk goes before k, so no pair is left for the one-letter pass and the two-digit padding
        // stays on kk; HH and H follow the same order.
        if (ps.contains("kk")) {
            ps = replaceAllPattern(ps, "kk", String.format("%02d", ah));
        }
        if (ps.contains("k")) {
            ps = replaceAllPattern(ps, "k", String.format("%d", ah));
        }

        //前日扱いの場合のみHH/Hも置換する
        if (a.get(Calendar.HOUR_OF_DAY) != timeNotation) {
            if(ps.contains("HH")) {
               ps = replaceAllPattern(ps,"HH", String.format("%02d", ah));
            }
            if(ps.contains("H")) {
               ps = replaceAllPattern(ps,"H", String.format("%d", ah));
            }
        }

        Logger2.logDebugWithTag("DateTimeForem", "DateTime2StringOnlyOver24()E[RS]: " + ps);
        return ps;
    }

    public static String formatNow(String text){
        Logger2.logDebugWithTag("DateTimeForem", "DateTime2String(Now)");
        return formatDate(text, new Date());
    }

    public static String formatCalendar(String text, Calendar calendar) {
        return formatDate(text, calendar.getTime());
    }

    public static String formatDate(String pattern, Date date) {
        Logger2.logDebugWithTag("DateTimeForem", "DateTime2String() " + pattern);
        // An invalid pattern makes applyPattern throw IllegalArgumentException, which is
        // swallowed, so the pattern text itself comes back unformatted.
        try{
            SimpleDateFormat sdf = new SimpleDateFormat();
            sdf.applyPattern(pattern);
            pattern = sdf.format(date);
        } catch (IllegalArgumentException e) {
        }
        Logger2.logDebugWithTag("DateTimeForem", "DateTime2String()E " + pattern);
        return pattern;
    }

    public static String currentTimestamp() {
        // Seventeen digits: date, time and milliseconds with no separators.
        return formatDate("yyyyMMddHHmmssSSS", new Date());
    }

    //測定時刻補正
    public static String formatWithTimeNotation(String text, Calendar calendar, int timeNotation) {
        // Hours above timeNotation format normally. At or below it the clock counts as the
        // previous day, whose hours run past 24: date fields come from a, moved back one day
        // unless the hour equals timeNotation, and hour letters in unquoted fragments become 24
        // plus the hour. Example, timeNotation 4, 02:30 on day 10 of a month: 'dd HH:mm' gives '09
        // 26:30'. At exactly timeNotation the date stays and only k letters change.
        Logger2.logDebugWithTag("DateTimeForem", "DateTime2String() " + text + "  [TimeNotation:" + timeNotation + "]");
        String ps = text;
        if(calendar.get(Calendar.HOUR_OF_DAY) > timeNotation) {
            return formatCalendar(ps, calendar);
        }
        //Calendarにキャストしないとエラーになるようなので
        Calendar a = (Calendar)calendar.clone();
        if (!(calendar.get(Calendar.HOUR_OF_DAY) == timeNotation)) {
            //元の日付に戻す
            a.add(Calendar.DATE,-1);
        }
        // Only the unquoted parts get their hour letters replaced; quoted literals are left to
        // SimpleDateFormat. Each fragment, as literal text, replaces its first occurrence.
        String[] formats = text.split("'[^']*'");
        for (String f:formats) {
            Logger2.logDebugWithTag("DateTimeForem", "f:" + f);
            // The fragment is matched literally and only its first occurrence is replaced;
            // calendar and a share the same hour, so either gives the same digits.
            ps = replaceFirstPattern(ps, f, formatOver24Hour(f, calendar, timeNotation));
        }
        // The hour letters are digits by now, so this pass fills only the remaining fields, from
        // the shifted date a.
        ps = formatCalendar(ps, a);
        Logger2.logDebugWithTag("DateTimeForem", "DateTime2String()E[RS]: " + ps);
        return ps;
    }

    /**
     * Pattern and replacement are both quoted, so every character counts literally; on any
     * exception s comes back unchanged.
     */
    private static String replaceFirstPattern(String s, String pattern, String replace) {
        String regexSafe = "";
        try {
            regexSafe = Pattern.quote(pattern);
            return Pattern.compile(regexSafe).matcher(s).replaceFirst(Matcher.quoteReplacement(replace));
        } catch (Exception e) {
            Logger2.logErrorWithTag("DateTimeForem", " Error!!!!!!!!!!!!!!!　　エラー　　　!!!!!!!!!!!!!!!!!!!");
            return s;
        }
    }

    //文字列から相対日付に変換
    public static Date applyRelativeOffset(String text, Date start) {
        // Normalizes into space-separated tokens: '+' becomes a separator, '-' gets a space in
        // front so it stays with its number, commas split, braces go, runs of spaces collapse and
        // case is lowered. Example: '{+1day,-2hour}' becomes '1day -2hour'.
        String ss = text;
        ss = ss.replaceAll("\\+"," ");
        ss = ss.replaceAll("-"," -");
        ss = ss.replaceAll(","," ");
        ss = ss.replaceAll("\\{","");
        ss = ss.replaceAll("\\}","");
        ss = ss.replaceAll(" +"," ");
        ss = ss.trim();
        ss = ss.toLowerCase();//小文字のみにする
        // A unit given twice keeps its last value, not the sum.
        int[] arrOffsets = {0,0,0,0,0,0};

        String[] arrSS = ss.split(" ");
        for (String s2 : arrSS) {
            //'now'がでてきた場合は終了(他はなしとする)
            if(s2.endsWith("now")) {
                return new Date();
            }
            // The token is parsed whole with the default pattern and returned at once, so any
            // other offsets in the text are dropped; a parse failure returns null.
            if(s2.endsWith("date")) {
                return DateTimeFormat.parseDefaultDate(s2.replaceAll("date",""));
            }

            // A token whose suffix is no known unit is ignored.
            for (int i = 0; i < unitNames.length; i++) {
                if(s2.endsWith(unitNames[i])){
                    arrOffsets[i] = parseOffset(s2, unitNames[i]);
                }
            }
        }
        Calendar a = Calendar.getInstance();
        // Without start the offsets count from the current time. Larger units go first, and
        // Calendar.add clamps the day where needed, so +1month from the 31st lands on the last day
        // of a shorter month.
        if(start!=null) a.setTime(start);
        a.add(Calendar.YEAR, arrOffsets[0]);
        a.add(Calendar.MONTH, arrOffsets[1]);
        a.add(Calendar.DATE, arrOffsets[2]*7);
        a.add(Calendar.DATE, arrOffsets[3]);
        a.add(Calendar.HOUR, arrOffsets[4]);
        a.add(Calendar.MINUTE, arrOffsets[5]);

        return a.getTime();
    }

    public static Date parseDate(String pattern, String text) {
        Logger2.logDebugWithTag("DateTimeForem", "String2Date() " + pattern);
        // Stays null when text does not fit the pattern.
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            date = sdf.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String deleteNulls(String s) {
        //引数からnullを削除する
        Pattern p = Pattern.compile("\0", Pattern.DOTALL);
        Matcher m = p.matcher(s);
        String str_cleaned = m.replaceAll("");
        Logger2.logDebugWithTag("DateTimeForem", "DeleteNull(s):" + String.valueOf(s.length()));
        Logger2.logDebugWithTag("DateTimeForem", "DeleteNull(s):" + String.valueOf(str_cleaned.length()));
        return str_cleaned;
    }

    public static String formatExtended(String format, Date date){
        Logger2.logDebugWithTag("DateTimeForem", "ExtensionDateTime2String():" + format);

        Pattern p = Pattern.compile("\\{[^}]*\\}");
        Matcher m = p.matcher(format);
        // Only the first {…} block is found; groupCount() is 0 for this pattern, so the loop runs
        // once, on the whole match.
        if(m.find()){
            Logger2.logDebugWithTag("DateTimeForem", "まっち！！");
            Date d = date;
            for (int i = 0; i <= m.groupCount(); i++) {
                Logger2.logDebugWithTag("DateTimeForem", "m.group(i):" + m.group(i));
                d = applyRelativeOffset(m.group(i), d);
                // Every copy of that block text leaves the pattern; any other block stays in it.
                format = format.replace(m.group(i), "");
            }
            Logger2.logDebugWithTag("DateTimeForem", "format:" + format);
            return formatDate(format, d);

        }else{
            Logger2.logDebugWithTag("DateTimeForem", "NOT まっち!");
            return formatDate(format, date);
        }
    }

    private static String replaceAllPattern(String s, String pattern, String replace) {
        String regexSafe = "";
        try {
            regexSafe = toSafeRegex(pattern);
            // The replacement goes in unquoted, so it must hold no $ or backslash; the only caller
            // passes digits.
            return Pattern.compile(regexSafe).matcher(s).replaceAll(replace);
        } catch (Exception e) {
            Logger2.logErrorWithTag("DateTimeForem", " Error!!!!!!!!!!!!!!!　　エラー　　　!!!!!!!!!!!!!!!!!!!");
            return s;
        }
    }

    public interface DateSelectListener {
        public abstract void onDateSelected(String text);
    }
    //引数の文字列に含まれる日付をピッカーを表示して取得する
    public static String pickDateAndInsert(final Activity activity, final String text, final DateSelectListener listener){
        Logger2.logDebugWithTag("DateTimeForem", "カレンダー！！IN :" + text);
        // Matches a quoted segment whose {…} block names cal or calendar; group 1 is the keyword
        // itself.
        String pattern = "'[^']*\\{[^\\}]*(calendar|cal)[^\\}]*\\}*[^']'";
        //文字列を引数にパターンクラスのインスタンスを作成
        final Pattern p = Pattern.compile(pattern);
        //文字列をマッチャークラスのインスタンスを作成　
        final Matcher m = p.matcher(text);
        // Each pick replaces one keyword and re-enters this method with the new text, so several
        // keywords get one picker each, first match first, and listener runs once, when none is
        // left. The return value is always "end"; the result arrives through listener.
        if(m.find()){
            Logger2.logDebugWithTag("DateTimeForem", "カレンダー！！ まっち");

            // 現在日時を取得
            Calendar calendar = Calendar.getInstance();
            // The picker opens on today's date.
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // 初期値を現在日付に設定
            // 「OK」ボタンクリック時に呼ばれるコールバック
            DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view,
                                      int year, int monthOfYear, int dayOfMonth) {
                    Logger2.logDebugWithTag("DateTimeForem", "カレンダー！！OK");
                    Logger2.logDebugWithTag("DateTimeForem", "year/monthOfYear/dayOfMonth:" + year + "/" + monthOfYear+ "/" + dayOfMonth);

                    // API 16～19 ではピッカーが表示中でなければ処理しない
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        if (!view.isShown()) {
                            return;
                        }
                    }

                    // Only year, month and day are set, so the time of day stays the current one;
                    // monthOfYear is zero-based, as Calendar.set expects.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, monthOfYear, dayOfMonth);

                    // The suffix date makes applyRelativeOffset read this token back as an
                    // absolute date.
                    String dateAndCal = DateTimeFormat.formatCalendar(getDefaultPattern(), calendar) + "date";

                    // 'calendar' is first cut to 'cal' so one replace covers both keywords; m
                    // still holds the match found before the dialog opened.
                    String g2 = m.group(1).replace("calendar", "cal").replace("cal", dateAndCal);
                    // Splices over the keyword's own span and keeps the rest of the segment.
                    String textNext = text.substring(0, m.start(1)) + g2 + text.substring(m.end(1));
                    Logger2.logDebugWithTag("DateTimeForem", "カレンダー textNext:" + textNext);
                    pickDateAndInsert(activity, textNext, listener);
                }
            };

            // DatePickerインスタンス生成
            final DatePickerDialog datePickerDialog = new DatePickerDialog(activity, dateSetListener, year, month, day);

            datePickerDialog.show();

        }else{
            Logger2.logDebugWithTag("DateTimeForem", "カレンダー！！No まっち");
            // With no keyword left, the quoted segments are expanded against the current time.
            listener.onDateSelected(formatQuotedText(text));
        }
        Logger2.logDebugWithTag("DateTimeForem", "カレンダー！！END");
        return "end";
    }

    private static int parseOffset(String target, String unit){
        int v = 0;
        // The rest is read as a signed integer: '-2hour' gives -2; anything not numeric, an empty
        // rest included, gives 0.
        String s = target.replace(unit, "");
        try {
            v = Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return 0;
        }
        return v;
    }

    //シングルクォーテーションで囲まれた{}付き文字列を相対的時刻に変換
    public static String formatQuotedWithTime(String s, Date date, int timeNotation){
        //文字列からquoteを取り出す
        Pattern p = Pattern.compile("(?:')([^']+)(?:')");
        // Matches a non-empty quoted segment; group 1 is the text inside.
        Matcher m = p.matcher(s);
        while (m.find()) {
            // The replacement is quoted so $ and backslashes in the result stay literal; the
            // matcher is rebuilt because the string has changed and starts again from its
            // beginning.
            s = m.replaceFirst(Matcher.quoteReplacement(formatExtendedWithTime(m.group(1), date, timeNotation)));
            m = p.matcher(s);
        }

        return s;
    }

    public static String formatExtendedWithTime(String format, Date date, int timeNotation){
        Logger2.logDebugWithTag("DateTimeForem", "ExtensionDateTime2String():" + format);

        Pattern p = Pattern.compile("\\{[^}]*\\}");
        Matcher m = p.matcher(format);
        // Same block handling as formatExtended, but the result is rendered through
        // formatWithTimeNotation.
        if(m.find()){

            Logger2.logDebugWithTag("DateTimeForem", "まっち！！");
            Date d = date;
            for (int i = 0; i <= m.groupCount(); i++) {
                Logger2.logDebugWithTag("DateTimeForem", "m.group(i):" + m.group(i));
                d = applyRelativeOffset(m.group(i), d);
                format = format.replace(m.group(i), "");
            }
            Logger2.logDebugWithTag("DateTimeForem", "format:" + format);
            return formatWithTimeNotation(format, toCalendar(d), timeNotation);

        }else{
            Logger2.logDebugWithTag("DateTimeForem", "NOT まっち!");
            return formatWithTimeNotation( format, toCalendar(date), timeNotation);
        }
    }

    /***
     * @param s フォーマット付き文字列
     * @param timeNotation 時刻表記
     * @return 変換後の文字列(sがnullの場合はnull)
     */
    public static String formatAt(String s, int timeNotation){
        if (s == null) {
          Logger2.logDebug("text is null!!");
          return null;
        }
        return formatQuotedWithTime(s, new Date(), timeNotation);
    }

}
