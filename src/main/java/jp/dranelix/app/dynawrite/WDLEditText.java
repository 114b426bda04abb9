/*
 * Extends the AppCompat text editor with a private undo history, cursor and line stepping, and
 * list and note editing commands that all work through insertText and cursor moves on the live
 * Editable. Each constructor runs initialize, which registers the undo manager and the space
 * watcher as text watchers, loads a custom font and hooks line-spacing and focus handling. The
 * helpers getTextString, getCurrentLine and the two one-character readers map the private-use
 * character U+E800 back to a plain space. Because that swap is one character for one, offsets read
 * from the string match offsets in the Editable. Horizontal or vertical drags beyond a fixed
 * distance are turned into single-step cursor moves instead of ordinary touch handling.
 */
package jp.dranelix.app.dynawrite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import app.ui.EditTextUndoManager;
import app.ui.ItemListDialogFragment;
import app.ui.Logger2;
import app.ui.Reserved;

/**
 * Undo state, space display and Enter-key indenting are held in three helper objects that the
 * widget registers on itself, so every text change, including those made by these methods, passes
 * through them.
 */
public class WDLEditText extends androidx.appcompat.widget.AppCompatEditText
{
    /**
     * Kept so the focus listener can reach the input method service; it is set in initialize
     * before that listener is attached.
     */
    private Context context;

    private EditTextUndoManager undoHistory = new EditTextUndoManager( );

    // インスタンスを生成するのみ（参照は保持しない）
    {
        new Reserved( );
    }

    private SpaceNormalizingWatcher showSpaceWatcher = new SpaceNormalizingWatcher( );
    private AutoIndentListener editorActionHandler = new AutoIndentListener( );

    private boolean touchCancelled = false;
    /**
     * Anchor of the last drag step in view pixels; it is reset after each step so that a long drag
     * moves the cursor once per threshold distance.
     */
    float lastTouchX = 0;
    float lastTouchY = 0;

    public void undo()
    {
        // Undo and redo act on the live Editable, so the change shows at once and also passes
        // through the other registered watchers.
        undoHistory.undo( getText() );
    }

    public void redo()
    {
        undoHistory.redo( getText() );
    }

    boolean canUndo( )
    {
        return undoHistory.canUndo();
    }

    boolean canRedo( )
    {
        return undoHistory.canRedo();
    }

    public void clearUndoHistory( )
    {
        undoHistory.clear( );
    }


    private int clampOffset( int base, int offset )
    {
        // Shifts an offset and clamps it into the range 0 to length(), for example base 3 with
        // offset -5 gives 0, and base 10 with offset 4 in a text of length 12 gives 12.
        int newOffset = base + offset;
        if( newOffset < 0 ){
            newOffset = 0;
        }else if( newOffset > length() ){
            newOffset = length();
        }
        return newOffset;
    }

    public void moveCursor( int offset )
    {
        // Both selection ends shift by the same amount, so a selected range keeps its width unless
        // one end is clamped at a text boundary.
        setSelection( clampOffset( getSelectionStart( ), offset ),
                clampOffset( getSelectionEnd( ), offset )
        );
    }

    public void toggleCheckbox( )
    {

        // The line is trimmed, so a line of spaces counts as empty and gets a fresh box. Otherwise
        // the marks cycle: no mark gives ☐, ☐ gives ☑, and ☑ is removed with nothing inserted.
        String s1 = this.getCurrentLine( );
        if( s1.isEmpty( ) )
        {
            insertText( "☐" );
        }
        else
        {
            // Walks left to the line start, where the character before the cursor is a newline or
            // there is none.
            String s2 = this.getCharBeforeCursor();
            while( s2 != "" && !s2.equals( "\n" ) )
            {
                this.moveCursor( -1 );
                s2 = this.getCharBeforeCursor();
            }

            Logger2.logDebug( "KOKO:1" );

            s2 = this.getCharAfterCursor();
            // Scans the whole line and deletes every ☐ or ☑ it finds; after a deletion the cursor
            // stays put, because the next character has slid into its place.
            while( s2 != "" && !s2.equals( "\n" ) )
            {
                if( s2.equals( "☐" ) ||
                    s2.equals( "☑" ) )
                {
                    Logger2.logDebug( "KOKO!" );
                    int st = getSelectionStart();
                    int nd = clampOffset( st, 1 );
                    getEditableText().delete( st, nd );
                }
                else
                {
                    moveCursor(1);
                }
                s2 = this.getCharAfterCursor();
            }

            Logger2.logDebug( "KOKO:2" );
            s2 = this.getCharBeforeCursor();
            // Returns to the line start so the new mark goes in front of the content.
            while( s2 != "" && !s2.equals( "\n" ) )
            {
                this.moveCursor( -1 );
                s2 = this.getCharBeforeCursor();
            }

            Logger2.logDebug( "KOKO:3" );
            s2 = this.getCharAfterCursor();
            // Skips leading spaces and U+E800 characters so the mark lands after any indentation,
            // for example two leading spaces then "☐ task" gives "  ☑ task".
            while( s2 != "" && ( s2.equals( " " ) || s2.equals( "\uE800" ) ) )
            {
                moveCursor(1);
                s2 = this.getCharAfterCursor();
            }
            Logger2.logDebug( "KOKO:4" );

            // The decision uses s1, read before the deletions, so it reflects the marks the line
            // had on entry.
            if( !s1.contains( "☑" ) )
            {
                if( s1.contains( "☐" ) )
                {
                    insertText( "☑" );
                }
                else
                {
                    insertText( "☐" );
                }
            }
            Logger2.logDebug( "KOKO:5" );
        }

    }

    public String getTextString( )
    {
        // U+E800 is replaced with one space each, so the returned string has the same length and
        // offsets as the widget text.
        return this.getText().toString().replace( "\uE800",  " " );
    }

    public void handleEnterKey( )
    {
        // The indent logic lives in the AutoIndentListener that initialize also registers as the
        // editor action listener.
        editorActionHandler.insertIndent( this );
    }

    public void showFormatMenu( final AppCompatActivity activity )
    {
        final WDLEditText editor = this;

        final ItemListDialogFragment.ItemSelectedListener listener = new ItemListDialogFragment.ItemSelectedListener( )
        {
            @Override
            public void onItemResult( Intent intent )
            {
                intent.getStringExtra( "item" );
                int which = intent.getIntExtra( "which", 0 );
                intent.getIntExtra( "RequestCode", -1 );

                // The selected text is read only when the editor has focus; otherwise the markers
                // go in with nothing between them.
                String currentSelection = "";
                if( editor.isFocused() )
                {
                    int st = editor.getSelectionStart();
                    int nd = editor.getSelectionEnd();
                    // min and max allow for a selection whose start lies after its end.
                    currentSelection = editor.getText().toString().substring( Math.min( st, nd ), Math.max( st, nd ) );
                }

                // which defaults to 0 when the extra is missing, which selects bold; indices 0 to
                // 2 follow the order of the item labels below.
                switch ( which )
                {
                    case 0:
                        Logger2.logDebug( "選択：太字" );
                        // The selection is replaced by the wrapped text. A non-empty selection is
                        // then collapsed to its end so that moveCursor shifts a single caret.
                        // Stepping back two characters, the closing marker's length, leaves the
                        // caret just before that marker.
                        editor.insertText( "**" + currentSelection + "**" );
                        if( !currentSelection.isEmpty() )
                        {
                            editor.setSelection( editor.getSelectionEnd(), editor.getSelectionEnd( ) );
                        }
                        editor.moveCursor( -2 );
                        break;
                    case 1:
                        Logger2.logDebug( "選択：斜体" );
                        editor.insertText( "__" + currentSelection + "__" );
                        if( !currentSelection.isEmpty() )
                        {
                            editor.setSelection( editor.getSelectionEnd(), editor.getSelectionEnd( ) );
                        }
                        editor.moveCursor( -2 );
                        break;
                    case 2:
                        Logger2.logDebug( "選択：打ち消し" );
                        editor.insertText( "~~" + currentSelection + "~~" );
                        if( !currentSelection.isEmpty() )
                        {
                            editor.setSelection( editor.getSelectionEnd(), editor.getSelectionEnd( ) );
                        }
                        editor.moveCursor( -2 );
                        break;
                }
            }
        };


        ItemListDialogFragment itemListDialogFragment;
        itemListDialogFragment = ItemListDialogFragment.newInstance( DialogFragment.STYLE_NO_TITLE, "",
                new String[]{
                        activity.getString( R.string.Bold ),
                        activity.getString( R.string.Italic ),
                        activity.getString( R.string.Strikethrough )
                },
                listener
        );
        itemListDialogFragment.show( activity.getSupportFragmentManager(), "Select Menu" );


    }

    public void showLocationMenu( final AppCompatActivity activity )
    {
        final WDLEditText editor = this;

        final ItemListDialogFragment.ItemSelectedListener listener = new ItemListDialogFragment.ItemSelectedListener( )
        {
            @Override
            public void onItemResult( Intent intent )
            {
                intent.getStringExtra( "item" );
                int which = intent.getIntExtra( "which", 0 );
                intent.getIntExtra( "RequestCode", -1 );

                // Indices 0 to 3 follow the order of the four labels passed to the dialog; each
                // choice inserts its marker string at the cursor or over the selection.
                switch ( which )
                {
                    case 0:
                        Logger2.logDebug( "選択：緯度" );
                        editor.insertText( activity.getString( R.string.LatitudeMark ) );
                        break;
                    case 1:
                        Logger2.logDebug( "選択：経度" );
                        editor.insertText( activity.getString( R.string.LongitudeMark ) );
                        break;
                    case 2:
                        Logger2.logDebug( "選択：地図リンク" );
                        editor.insertText( activity.getString( R.string.MapLinkMark ) );
                        break;
                    case 3:
                        Logger2.logDebug( "選択：住所" );
                        editor.insertText( activity.getString( R.string.AddressMark ) );
                        break;
                }
            }
        };


        ItemListDialogFragment itemListDialogFragment;
        itemListDialogFragment = ItemListDialogFragment.newInstance( DialogFragment.STYLE_NO_TITLE, "",
                new String[]{
                        activity.getString( R.string.Latitude ),
                        activity.getString( R.string.Longitude ),
                        activity.getString( R.string.MapLink ),
                        activity.getString( R.string.Address )
                },
                listener
        );
        itemListDialogFragment.show( activity.getSupportFragmentManager(), "Select Menu" );


    }

    public void insertNoteTemplate()
    {
        // On a blank line the template is placed on that line, with newlines added as needed to
        // keep it apart from the text before and after it.
        if( this.getCurrentLine().isEmpty() )
        {
            Logger2.logDebug( "空行" );
            String st = this.getCharBeforeCursor();
            Logger2.logDebug( ":" + st + ":" );
            while( st != "" && !st.equals( "\n" ) )
            {
                this.moveCursor( -1 );
                st = this.getCharBeforeCursor();
            }
            // At the very start of the text a newline is inserted first, so the template begins on
            // the second line.
            if( st == "" )
            {
                Logger2.logDebug( "改行挿入1" );
                this.insertText( "\n" );
            }

            st = this.getCharAfterCursor();
            Logger2.logDebug( "A:" + st + ":" );
            // If text follows on the same line, a newline is inserted and the caret steps back
            // before it, pushing that text below the template.
            if( !st.isEmpty() && !st.equals( "\n" ) )
            {
                Logger2.logDebug( "改行挿入2" );
                this.insertText( "\n" );
                this.moveCursor( - 1 );
            }

        }
        else
        {
            String st = getCharAfterCursor();
            // On a line with content, the caret moves to the line end before the break is added,
            // so the line itself is not split.
            while( !st.isEmpty() && ! st.equals( "\n" ) )
            {
                this.moveCursor( 1 );
                st = getCharAfterCursor();
            }
            int cursorPoint = this.getSelectionStart();
            this.handleEnterKey();
            // The caret is put back at the remembered line end and a plain newline is inserted
            // there, whatever handleEnterKey did.
            this.setSelection( cursorPoint );
            this.insertText( "\n" );
        }

        String template = "-- Note Start --\n\n-- Note End --";
        this.insertText( template );
        // 15 is the length of "\n-- Note End --", so the caret ends on the empty line between the
        // two markers.
        this.moveCursor( -15 );

    }

    private String getCurrentLine( )
    {
        String allString = this.getTextString();
        if( allString.isEmpty() )
        {
            return "";
        }

        // Returns an empty string when there is no selection, shown by -1, or no text.
        int preCursorPos = this.getSelectionStart();
        if( preCursorPos == -1 )
        {
            return "";
        }

        int endPos = preCursorPos;

        int strSize = allString.length( );
        int ptrIndex = preCursorPos;

        // カーソル位置から行頭まで戻る
        while( ptrIndex > 0 )
        {
            String bb = allString.substring( ptrIndex - 1, ptrIndex );
            Logger2.logDebug( "b:" + bb + ":" );
            if( bb.equals( "\n" ) )
            {
                break;
            }
            ptrIndex --;
        }

        // カーソル位置から行末まで進む
        while( endPos < strSize )
        {
            String aa = allString.substring( endPos, endPos + 1 );
            Logger2.logDebug( "a:" + aa );
            if( aa.equals( "\n" ) )
            {
                break;
            }
            endPos ++;
        }

        String line = allString.substring( ptrIndex, endPos );
        Logger2.logDebug(  "get1Line:" + line   );
        return line.trim( );
    }

    private String getCharAfterCursor( )
    {
        String allString = this.getTextString( );
        int curPos = this.getSelectionStart( );
        // Valid only for 0 to length-1; at the end of the text or with no selection it returns an
        // empty string.
        if( ! ( curPos < 0 || curPos > allString.length( ) -1 ) )
        {
            return allString.substring( curPos, curPos + 1 );
        }

        return "";
    }

    private String getCharBeforeCursor( )
    {
        String allString = this.getTextString( );
        int curPos = this.getSelectionStart( );
        // Valid only for 1 to length; at the start of the text it returns an empty string, which
        // callers use as the start-of-text marker.
        if( ! ( curPos < 1 || curPos > allString.length( )  ) )
        {
            return allString.substring( curPos -1, curPos );
        }

        return "";
    }

    public void insertText( String text )
    {
        // Math.max turns a -1 selection into offset 0, so text is inserted at the start when there
        // is no selection; min and max order a reversed selection.
        int start = Math.max( this.getSelectionStart( ), 0);
        int end = Math.max( this.getSelectionEnd( ), 0 );
        this.getText( ).replace(
                Math.min( start, end ), Math.max( start, end ),
                text, 0, text.length( )
        );
    }


    private void addShowSpaceListener( )
    {
        addTextChangedListener( showSpaceWatcher );
    }

    private void addUndoListener( )
    {
        this.addTextChangedListener( undoHistory );
    }

    private void addEditorActionListener( )
    {
        setOnEditorActionListener( editorActionHandler );
    }

    public WDLEditText( Context context )
    {
        super( context );
        initialize( context );
    }

    public WDLEditText( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        initialize( context );
    }

    public WDLEditText( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        initialize( context );
    }

    // カーソル移動と判定する指の移動距離の閾値
    private static final float SCROL_DISTANCE = 30;

    //  タッチ判定処理
    @Override
    public boolean onTouchEvent( MotionEvent e )
    {
        // Coordinates are in pixels relative to the view, and the 30 threshold is compared against
        // them directly. For example, a down at x=100 followed by a move to x=135 gives a delta of
        // 35 and one step right.
        final float touchX = e.getX( );
        final float touchY = e.getY( );

        // タッチ処理に応じて、動作を変更する
        switch ( e.getAction() )
        {
            // タッチ開始
            case MotionEvent.ACTION_DOWN:
                lastTouchX = touchX;
                lastTouchY = touchY;
                return super.onTouchEvent( e );

            // 指が画面上をタッチしたまま移動
            case MotionEvent.ACTION_MOVE:
                // Horizontal movement is tested first, so a diagonal drag that passes both
                // thresholds moves only by character.
                if ( ( touchX - lastTouchX ) > SCROL_DISTANCE )
                {
                    if ( ! touchCancelled )
                    {
                        // タッチをキャンセルして実処理する
                        e.setAction( MotionEvent.ACTION_CANCEL );
                        touchCancelled = true;
                    }
                    moveCursor( 1 );

                    lastTouchX = touchX;
                    lastTouchY = touchY;

                    return super.onTouchEvent( e );
                }
                else if ( ( touchX - lastTouchX ) < -( SCROL_DISTANCE ) )
                {
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    moveCursor( -1 );

                    if ( ! touchCancelled )
                    {
                        e.setAction( MotionEvent.ACTION_CANCEL );
                        touchCancelled = true;
                    }
                    return super.onTouchEvent( e );
                }
                else if( ( touchY - lastTouchY) > SCROL_DISTANCE )
                {
                    // Down and up drags move a whole visual line through moveCursorLine rather
                    // than one character.
                    moveCursorLine( 1 );

                    if ( ! touchCancelled )
                    {
                        e.setAction( MotionEvent.ACTION_CANCEL );
                        touchCancelled = true;
                    }

                    lastTouchX = touchX;
                    lastTouchY = touchY;

                }
                else if( ( touchY - lastTouchY) < -( SCROL_DISTANCE ) )
                {
                    moveCursorLine( -1 );

                    if ( ! touchCancelled )
                    {
                        e.setAction( MotionEvent.ACTION_CANCEL );
                        touchCancelled = true;
                    }

                    lastTouchX = touchX;
                    lastTouchY = touchY;
                }
                return super.onTouchEvent( e );

            // 離したとき
            case MotionEvent.ACTION_UP:
                // After any drag step the release is consumed and the flag reset, so the release
                // does not also place the cursor.
                if ( touchCancelled )
                {
                    touchCancelled = false;
                    return true;
                }
                return super.onTouchEvent( e );

            default:
                return super.onTouchEvent( e );

        }

    }

    public void setShowSpace( boolean showSpace )
    {
        // Turning display on runs the watcher over the whole text at once. Turning it off rewrites
        // every U+E800 as a space.
        this.showSpaceWatcher.setEnabled( showSpace );

        if( showSpace )
        {
            this.showSpaceWatcher.afterTextChanged( this.getEditableText( ) );
        }
        else
        {
            // setText replaces the content and loses the selection, so it is saved first. Since
            // the swap is one character for one, the old offsets still fit the new text.
            int st = this.getSelectionStart();
            int nd = this.getSelectionEnd();
            this.setText(
                    this.getText().toString().replace( "\uE800", " " )
            );
            this.setSelection( st, nd );
        }
    }

    public void setUndoButton( Button btn )
    {
        if( btn != null )
        {
            // The undo button is handed to the space watcher together with the undo manager; a
            // null button clears both.
            this.showSpaceWatcher.bind( btn, this.undoHistory );
        }
        else
        {
            this.showSpaceWatcher.bind( null, null );
        }

    }

    public void setUndoView1( View v )
    {
        this.undoHistory.setUndoButton( v );
    }

    public void setUndoView2( View v )
    {
        this.undoHistory.setUndoMenuItem( v );
    }

    private void initialize( Context context )
    {
        this.context = context;

        // The undo manager is added before the space watcher, so for each edit TextView calls it
        // before the space watcher, in the order they were added.
        addUndoListener( );
        addShowSpaceListener( );
        addEditorActionListener( );

        // Typeface.createFromAsset throws if the font asset is absent, so the widget cannot be
        // built without it.
        this.setTypeface( Typeface.createFromAsset( getContext().getAssets(), "icomoon.ttf" ) );

        final WDLEditText editText = this;
        editText.addTextChangedListener( new TextWatcher( )
        {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
                float spExtra = editText.getLineSpacingExtra();
                float spMulti = editText.getLineSpacingMultiplier();

                // TextView skips a relayout when setLineSpacing gets unchanged values, so setting
                // neutral values first forces the spacing to be applied again after each edit.
                editText.setLineSpacing( 0, 1.0f );
                editText.setLineSpacing( spExtra, spMulti );

            }

            @Override
            public void afterTextChanged( Editable s )
            {

            }
        } );

        editText.setOnFocusChangeListener( new View.OnFocusChangeListener( )
        {
            @Override
            public void onFocusChange( View v, boolean hasFocus )
            {
                // When focus is lost, the soft keyboard is hidden through the input method service
                // of the stored context.
                if ( ! hasFocus )
                {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager)WDLEditText.this.context.getSystemService( Context.INPUT_METHOD_SERVICE );
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS
                    );
                }

            }
        }  );
    }

    private void moveCursorLine(int distance) {
        // Before the first layout pass there is no Layout, and the call does nothing.
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }

        // The move is measured from the selection end, and setSelection collapses any range to a
        // single caret.
        int offset = getSelectionEnd();
        if (offset != -1) {
            int currentLine = layout.getLineForOffset( offset );
            float targetOffsetX = layout.getPrimaryHorizontal( offset );

            int nextLine = currentLine + distance;
            Logger2.logDebug( "nextLine:" + nextLine );
            Logger2.logDebug( "this.getLineCount():" + this.getLineCount() );
            // A target line outside 0 to getLineCount()-1 leaves the cursor unchanged, so a drag
            // past the first or last line does nothing.
            if( nextLine >= 0 && nextLine < this.getLineCount() )
            {
                // Next line exists.
                if (layout.getParagraphDirection( currentLine )
                        == layout.getParagraphDirection( nextLine ) ) {

                    // Next line has same direction. Keep the horizontal offset.
                    offset = layout.getOffsetForHorizontal( nextLine, targetOffsetX );

                } else {
                    // Different direction. Move to the start of the next line.
                    offset = layout.getLineStart( nextLine );
                }

                setSelection( offset );
            }
        }
    }
}
