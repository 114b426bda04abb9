/*
 * Inserts a line break, plus a prefix copied from the cursor's current line, when Enter is pressed
 * in an EditText. onEditorAction accepts only an Enter key-down event and passes the view to
 * insertIndent. insertIndent finds the line ending at the cursor, takes the pattern's first match
 * in that line, and inserts the break and that match at the selection start.
 */
package jp.dranelix.app.dynawrite;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.Logger2;

class AutoIndentListener implements OnEditorActionListener {
    private static final String TAG = "EditTextAutoIndent";


    public boolean insertIndent(EditText v) {

        Log.d(TAG, "insertIndent!!");

        /** 改行するカーソルの前後のテキストを分ける */
        String tailText = v.getText().toString().substring(v.getSelectionEnd());
        String headText = v.getText().toString().substring(0, v.getSelectionStart());

        // The appended space keeps the last element non-empty, because split drops trailing empty
        // strings. The array then always has at least two items, and the second-to-last one is the
        // cursor's line. For example, "ab\ncd" becomes ["ab","cd"," "], giving "cd", and ""
        // becomes [""," "], giving "".
        headText += "\n " ;
        String list[] = headText.split("\n");

        String lastLine = list[ list.length -2 ];

        Log.d(TAG, "lastLine:" + lastLine + ":");

        String head = "";
        Pattern pattern = Pattern.compile( "" );
        Matcher matcher = pattern.matcher( lastLine );
        if( matcher.find() ) {
            head = matcher.group();
        }

        Log.d(TAG, "head:" + head + ":");
        // カーソルの直前にこれを付ける
        v.getText().insert(v.getSelectionStart(), "\n" + head);
        return true;
    }

    /**
     * Enter キーが押されたときにインデントを挿入する.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Logger2.logDebug("");
        Log.d(TAG, "onEditorAction()");

        Log.d(TAG, v + "");
        Log.d(TAG, "actionId:" + actionId);
        Log.d(TAG, "event:" + event);
        // A null event or any other key or action returns false, which leaves the action to the
        // view's own handling. Returning true marks the action as handled.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

            Log.d(TAG, "Acrion!!");
            return insertIndent((EditText) v);
        }

        return false;
    }

}
