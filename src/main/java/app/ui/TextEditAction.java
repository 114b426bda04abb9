/*
 * Holds one text replacement: oldText removed at position and newText inserted at newPosition.
 * redo puts newText over the old span, undo restores oldText over the new span; update must have
 * run before either is called.
 */
package app.ui;

import android.text.Editable;

class TextEditAction{
    private int position;
    private CharSequence oldText;
    private int newPosition;
    private CharSequence newText;

    TextEditAction(int position,CharSequence oldText){
        this.position = position;
        this.oldText = oldText;
    }

    void update(int newPosition, CharSequence newText){
        this.newPosition = newPosition;
        this.newText = newText;
    }

    void redo(Editable t) {
        t.replace(position,position + oldText.length(), newText);
    }

    void undo(Editable t) {
        t.replace(newPosition,newPosition + newText.length(), oldText);
    }
}
