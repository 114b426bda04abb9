/*
 * TextWatcher that rewrites matched characters in the edited text after each change. It also keeps
 * a bound button's enabled state equal to the undo manager's canUndo. setEnabled stops only the
 * rewriting, and the button keeps updating.
 */
package jp.dranelix.app.dynawrite;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.EditTextUndoManager;

class SpaceNormalizingWatcher implements TextWatcher {

    private Button actionButton = null;
    private EditTextUndoManager undoManager = null;
    private boolean enabled = true;

    /**
     * This flag is checked only in afterTextChanged.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!enabled) {
            return;
        }

        Pattern pattern = Pattern.compile( " ", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE );
        Matcher matcher = pattern.matcher( s );

        // Each match is replaced inside the Editable itself. Editable.replace returns the same
        // object, so s keeps referring to the edited text.
        while( matcher.find() ) {
            String newWord = matcher.group(0).replace( " ", "\uE800" );
            s = s.replace( matcher.start(), matcher.end(), newWord );
        }

        pattern = Pattern.compile( " ", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE );
        matcher = pattern.matcher( s );

        while( matcher.find() ) {
            String newWord = matcher.group(0).replace( "", " " );
            s = s.replace( matcher.start(), matcher.end(), newWord );
        }
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
        // This runs before each change is applied, so the button reflects canUndo as it stood at
        // that moment.
        updateButtonState();
    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ) {
    }

    /**
     * Until both references are set, updateButtonState does nothing. Binding refreshes the button
     * immediately.
     */
    public void bind(Button actionButton, EditTextUndoManager undoManager) {
        this.actionButton = actionButton;
        this.undoManager = undoManager;
        updateButtonState();
    }

    private void updateButtonState() {
        if (actionButton != null && undoManager != null) {
            actionButton.setEnabled(undoManager.canUndo());
        }
    }
}
