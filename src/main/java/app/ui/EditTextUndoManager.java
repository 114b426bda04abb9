/*
 * Records each change of an editable text as one TextEditAction through TextWatcher callbacks, and
 * replays the actions for undo and redo. beforeTextChanged opens an action with the text about to
 * be replaced and onTextChanged completes it with the text that took its place, so the two calls
 * must come as a pair in that order. While undo or redo writes into the Editable, isUndoing keeps
 * those writes from being recorded. After each change the attached buttons and menu items are
 * enabled or dimmed to match the stacks.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.LinkedList;

/**
 * undo() pops undoStack and writes oldText back, reverting the latest edit. redo() pops redoStack
 * and reapplies newText. canUndo reports on undoStack.
 */
public class EditTextUndoManager implements TextWatcher {
    public EditTextUndoManager(){
        isUndoing = false;
        undoStack = new LinkedList<TextEditAction>();
        redoStack = new LinkedList<TextEditAction>();
        undoButton = null;
        undoMenuItem = null;
        redoButton = null;
        redoMenuItem = null;
    }

    /** アンドゥ処理中判定(true=処理中)*/
    private boolean isUndoing = false;
    /**
     * Both lists work as stacks, newest action at the end.
     */
    private java.util.LinkedList<TextEditAction> undoStack;
    private java.util.LinkedList<TextEditAction> redoStack;
    private View undoButton = null;
    private View undoMenuItem = null;
    private View redoButton = null;
    private View redoMenuItem = null;

    private void clearRedo(){
        while(!redoStack.isEmpty()){
            redoStack.removeFirst();
        }
        refreshViews();
    }

    private void refreshViews(){
        Logger2.logDebugWithTag("EditTextUndo", "returnView()");


        setViewEnabled(undoButton, canUndo());
        setViewEnabled(undoMenuItem, canUndo());
        setViewEnabled(redoButton, canRedo());
        setViewEnabled(redoMenuItem, canRedo());
    }

    public void undo(Editable t) {
        if(undoStack.isEmpty())
            return;

        TextEditAction a = undoStack.removeLast();
        redoStack.addLast(a);
        isUndoing = true;
        try{
            a.undo(t);
        } finally {
            isUndoing = false;
        }
        refreshViews();
    }

    public void redo(Editable t) {
        if(redoStack.isEmpty())
            return;

        TextEditAction a = redoStack.removeLast();
        undoStack.addLast(a);
        isUndoing = true;
        try{
            a.redo(t);
        } finally {
            isUndoing = false;
        }
        refreshViews();
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start,
                                  int count,
                                  int after) {
        if(isUndoing) return;

        // Example: typing b after a records position 1 with empty old text; onTextChanged then
        // adds 'b' as the new text.
        TextEditAction a = new TextEditAction(start, s.subSequence(start, start+count));
        undoStack.addLast(a);
        // A new edit makes every redo entry obsolete.
        clearRedo();
        refreshViews();
    }

    public void clear() {
        while(!undoStack.isEmpty()){
            undoStack.removeFirst();
        }
        while(!redoStack.isEmpty()){
            redoStack.removeFirst();
        }
        refreshViews();
    }

    @Override
    public void onTextChanged(CharSequence s,
                              int start,
                              int before,
                              int count) {
        if(isUndoing) return;

        // Relies on beforeTextChanged having just pushed this action; on an empty stack getLast
        // throws.
        TextEditAction a = undoStack.getLast();
        a.update(start, s.subSequence(start, start+count));
        refreshViews();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }
    public boolean canUndo() {
        Logger2.logDebugWithTag("EditTextUndo", "canUndo():"+ !undoStack.isEmpty());
        return !undoStack.isEmpty();
    }
    public void setUndoButton(View undoButton) {
        this.undoButton = undoButton;
        setViewEnabled(this.undoButton, canUndo());
    }
    public void setUndoMenuItem(View undoMenuItem) {
        this.undoMenuItem = undoMenuItem;
        setViewEnabled(this.undoMenuItem, canUndo());
    }

    /**
     * A view not attached yet is skipped; disabled views are dimmed to 20% opacity.
     */
    private void setViewEnabled(View v, boolean enabled) {
        if (v == null) return;
        v.setEnabled(enabled);
        if(enabled == true) v.setAlpha(1);
        else v.setAlpha((float) 0.2);
    }
}
