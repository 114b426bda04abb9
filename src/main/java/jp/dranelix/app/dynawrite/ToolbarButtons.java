/*
 * Catalog of toolbar buttons. Each ToolbarButton constant pairs a ButtonKind of the same name with
 * a description string, a label string for under the button, and an icon drawable. The buttons
 * array lists seventeen of them in a fixed order, leaving out Defalf.
 */
package jp.dranelix.app.dynawrite;

import java.util.Arrays;

public class ToolbarButtons {


    /**
     * Fixed order of the seventeen selectable buttons. Defalf, the only other constant, is not
     * included.
     */
    static ToolbarButton[] buttons = {
                    ToolbarButton.Menu,
                    ToolbarButton.Settings,
                    ToolbarButton.Bookmark,
                    ToolbarButton.Send,
                    ToolbarButton.ApiSendInbox,
                    ToolbarButton.Toolbox,
                    ToolbarButton.Phrase,
                    ToolbarButton.Dynalist,
                    ToolbarButton.Checkbox,
                    ToolbarButton.Date,
                    ToolbarButton.CharacterDecoration,
                    ToolbarButton.Location,
                    ToolbarButton.Note,
                    ToolbarButton.ClearMemo,
                    ToolbarButton.CliboardHistory,
                    ToolbarButton.Undo,
                    ToolbarButton.Redo
            };

    static {
        Arrays.asList(new ToolbarButton[]{
                    ToolbarButton.Menu,
                    ToolbarButton.Settings,
                    ToolbarButton.Bookmark,
                    ToolbarButton.Send,
                    ToolbarButton.ApiSendInbox,
                    ToolbarButton.Toolbox,
                    ToolbarButton.Phrase,
                    ToolbarButton.Dynalist,
                    ToolbarButton.Checkbox,
                    ToolbarButton.Date,
                    ToolbarButton.CharacterDecoration,
                    ToolbarButton.Location,
                    ToolbarButton.Note,
                    ToolbarButton.ClearMemo,
                    ToolbarButton.CliboardHistory,
                    ToolbarButton.Undo,
                    ToolbarButton.Redo
            });
    }

    /**
     * Has one constant for each ToolbarButton, with matching names, so getKind gives a value that
     * code can switch on.
     */
    public enum ButtonKind{
        Defalf,
        Menu,
        Bookmark,
        Toolbox,
        Phrase,
        Dynalist,
        CliboardHistory,
        Location,
        Note,
        CharacterDecoration,
        Checkbox,
        Date,
        Undo,
        Redo,
        Send,
        ClearMemo,
        Settings,
        ApiSendInbox
    }

    public enum ToolbarButton {

        /**
         * Defalf uses 0 for name, label and icon, and 0 is never a valid Android resource id, so
         * its ids must not be passed to resource lookups.
         */
        Defalf(ButtonKind.Defalf                , 0                                     , 0                             , 0)
        ,Menu(ButtonKind.Menu                 , R.string.Menu                         , R.string.Menu                 , R.drawable.ic_menu_black_36dp)
        ,Bookmark(ButtonKind.Bookmark               , R.string.Bookmark                     , R.string.Bookmark             , R.drawable.ic_bookmark_off)
        ,Toolbox(ButtonKind.Toolbox                , R.string.btn_ToolBox                 , R.string.btn_ToolBox         , R.drawable.ic_toolbox)
        ,Phrase(ButtonKind.Phrase                 , R.string.btn_Phrase                  , R.string.btn_Phrase          , R.drawable.phrase)
        ,Dynalist(ButtonKind.Dynalist               , R.string.Dynalist                     , R.string.Dynalist             , R.drawable.ic_dynalist)
        ,CliboardHistory(ButtonKind.CliboardHistory        , R.string.ClipboardHistory             , R.string.btn_History          , R.drawable.clipboard_history)
        ,Location(ButtonKind.Location               , R.string.insertLocation               , R.string.Location             , R.drawable.ic_location_on_black_36dp)
        ,Note(ButtonKind.Note                   , R.string.insertNoteMark               , R.string.Note                 , R.drawable.ic_description_black_36dp)
        ,CharacterDecoration(ButtonKind.CharacterDecoration    , R.string.CharacterDecoration          , R.string.CharDeco             , R.drawable.ic_font_download_black_36dp)
        ,Checkbox(ButtonKind.Checkbox               , R.string.CheckBox                     , R.string.CheckBox             , R.drawable.ic_check_box_black_36dp)
        ,Date(ButtonKind.Date                   , R.string.DATE                         , R.string.DATE                 , R.drawable.ic_date_range_black_36dp)
        ,Undo(ButtonKind.Undo                   , R.string.Undo                         , R.string.Undo                 , R.drawable.ic_undo_black_36dp)
        ,Redo(ButtonKind.Redo                   , R.string.Redo                         , R.string.Redo                 , R.drawable.ic_redo_black_36dp)
        ,Send(ButtonKind.Send                   , R.string.Send                         , R.string.Send                 , R.drawable.ic_send_black_36dp)
        ,ClearMemo(ButtonKind.ClearMemo              , R.string.DeleteMemoText               , R.string.Clear                , R.drawable.delete_memo)
        ,Settings(ButtonKind.Settings               , R.string.Settings                     , R.string.Settings             , R.drawable.ic_settings_black_36dp)
        ,ApiSendInbox(ButtonKind.ApiSendInbox      , R.string.APIInbox                     , R.string.Inbox                , R.drawable.ic_move_to_inbox_black_36dp)
    ;


        private final ButtonKind kind;
        private final int iconRes;
        private final int nameRes;   /* 説明文  */
        private final int labelRes;  /* ボタン下のTextView用 */

        /**
         * Arguments come in the order kind, name, label, icon, which differs from the field order.
         * For example, CliboardHistory maps name ClipboardHistory, label btn_History and icon
         * clipboard_history.
         */
        ToolbarButton(ButtonKind kind, int nameRes, int labelRes, int iconRes) {
            this.kind = kind;
            this.nameRes = nameRes;
            this.labelRes = labelRes;
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getNameRes() {
            return nameRes;
        }

        public int getLabelRes() {
            return labelRes;
        }

        public ButtonKind getKind() {
            return kind;
        }
    }

}
