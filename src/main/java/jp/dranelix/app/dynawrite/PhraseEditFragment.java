/*
 * Edits one phrase's name and body, then hands the result to the hosting PhraseListActivity, which
 * stores it, deletes it or returns to its list. setPhraseIndex picks the entry before the view is
 * built. bindViews then fills both fields from the activity's phrase store and records them as the
 * baseline that onBackClicked compares against. Toolbar buttons open ItemListDialogFragment menus
 * or other activities; pickers started with startActivityForResult return their text through
 * onActivityResult, which writes it over the body's selection. savePhrase chooses between closing,
 * deleting and storing by looking at the trimmed body and the index.
 */
package jp.dranelix.app.dynawrite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.phrase.PhraseList;
import app.phrase.SelectDateTimeActivity;
import app.ui.ItemListDialogFragment;
import app.ui.Logger2;
import app.ui.YesNoDialog;

import jp.dranelix.app.base.SettingLibBase;
import jp.dranelix.app.billinglibrary.BillingActivity;

/**
 * Editor for one phrase, with a name field and a body field, plus toolbar buttons that insert
 * dates, a cursor mark, tags, stored phrases and other marks into the body. Storing, deleting and
 * closing all go through PhraseListActivity, so when getActivity() is any other activity, saving and closing
 * do nothing.
 */
public class PhraseEditFragment extends Fragment
{
    /**
     * Body field. Its own methods handle the format menu, checkbox toggling, location marks and
     * note templates, while this class edits its Editable directly for dates, tags, the cursor
     * mark and stored phrases.
     */
    private WDLEditText phraseText;
    private EditText nameText;
    /**
     * Field texts captured at the end of bindViews, after the fields are filled; onBackClicked
     * treats any difference from them as unsaved changes.
     */
    private String originalName;
    private String originalPhrase;
    /**
     * Position of the edited entry in the activity's phrase store, or -1 for a new phrase. It is
     * passed unchanged to the activity's savePhrase and deletePhrase, and onSaveInstanceState
     * keeps it across recreation.
     */
    private int phraseIndex = -1;

    @Override
    public void onAttach(Activity activity)
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "onAttach()");
        super.onAttach(activity);

        // From API 23 on, return here and leave onAttachContext to onAttach(Context), so it runs
        // once per attach on every version.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            return;
        }
        onAttachContext(activity);

        Logger2.logDebugWithTag("MFPhraseEditF", "onAttach()E");
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Up to API 22 super.onAttach(Context) has already called onAttachContext through
        // onAttach(Activity).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            onAttachContext(context);
        }
    }

    private void onAttachContext(Context context)
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "onCreate()");
        super.onCreate(savedInstanceState);
        // A recreated editor keeps the phrase it was opened for, so saving still updates it.
        if (savedInstanceState != null)
        {
            phraseIndex = savedInstanceState.getInt("phraseIndex", -1);
        }

        Logger2.logDebugWithTag("MFPhraseEditF", "onCreate()E");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back, so a recreated editor targets the same entry.
        outState.putInt("phraseIndex", phraseIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_phrase_edit, container, false);

        // bindViews reads phraseIndex, so setPhraseIndex has to be called before the view is
        // created; otherwise the fields start empty as a new phrase.
        bindViews(view);
        updateInputButtonVisibility(view);

        Logger2.logDebugWithTag("MFPhraseEditF", "onCreateView()E");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);

        Logger2.logDebugWithTag("MFPhraseEditF", "onActivityCreated()E");
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "onResume()");
        super.onResume();

        // On every resume the body field gets focus and then the soft keyboard is requested, so
        // returning from a picker lands back in the body.
        InputMethodManager inputMethodManager = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        phraseText.requestFocus();
        inputMethodManager.showSoftInput(phraseText, 0);

        Logger2.logDebugWithTag("MFPhraseEditF", "onResume()E");
    }

    @Override
    public void onPause()
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "onPause()");
        super.onPause();

        Logger2.logDebugWithTag("MFPhraseEditF", "onPause()E");
    }

    @Override
    public void onStop()
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "onStop()");

        super.onStop();

        Logger2.logDebugWithTag("MFPhraseEditF", "onStop()E");
    }

    @Override
    public void onDestroyView()
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "onDestroyView()");

        super.onDestroyView();

        Logger2.logDebugWithTag("MFPhraseEditF", "onDestroyView()E");
    }

    @Override
    public void onDestroy()
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "onDestroyView()");

        super.onDestroy();
        Logger2.logDebugWithTag("MFPhraseEditF", "onDestroyView()E");
    }

    @Override
    public void onDetach()
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "onDetach()");

        super.onDetach();

        Logger2.logDebugWithTag("MFPhraseEditF", "onDetach()E");
    }

    private void bindViews(View view)
    {
        // The background takes the base color setting, and every icon and label gets the tint that
        // SettingLibBase.getTintColor derives from that color.
        int baseColor = SettingLibBase.getBaseColor(this.getActivity());
        int tintColor = SettingLibBase.getTintColor(baseColor);
        view.findViewById(R.id.PhraseEditMainLayout).setBackgroundColor(baseColor);

        // タイトル
        TextView title = (TextView)view.findViewById(R.id.PE_Title);
        title.setTextColor(tintColor);
        // Only a PhraseListActivity host sets this title; under any other host the title keeps
        // what the layout gives it.
        if (this.getActivity() instanceof PhraseListActivity)
        {
            title.setText(R.string.Title_PhraseEdit);
        }

        // 戻るボタン
        ImageButton backButton = (ImageButton)view.findViewById(R.id.btnPE_Back);
        backButton.setColorFilter(tintColor);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PhraseEditFragment.this.onBackClicked(view);
            }
        });


        // 保存ボタン
        Button button = (Button)view.findViewById(R.id.btnPE_Save);
        button.setTextColor(tintColor);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PhraseEditFragment.this.onSaveClicked(view);
            }
        });

        // EditText
        phraseText = (WDLEditText)view.findViewById(R.id.PhraseEditText);
        nameText = (EditText)view.findViewById(R.id.PhraseNameText);

        // Dateボタン
        Button dateButton = (Button)view.findViewById(R.id.btn_Date);
        dateButton.setTextColor(tintColor);
        TextView dateTextView = (TextView)view.findViewById(R.id.btn_DateText);
        dateTextView.setTextColor(tintColor);
        // Each toolbar action is wired to both its button and its caption TextView through one
        // shared listener, so tapping either one does the same thing.
        View.OnClickListener dateOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PhraseEditFragment.this.showDateMenu();
            }
        };
        dateButton.setOnClickListener(dateOnClickListener);
        dateTextView.setOnClickListener(dateOnClickListener);

        // カーソルボタン
        Button cursorButton = (Button)view.findViewById(R.id.btn_Cursor);
        cursorButton.setTextColor(tintColor);
        TextView cursorTextView = (TextView)view.findViewById(R.id.btn_CursorText);
        cursorTextView.setTextColor(tintColor);
        View.OnClickListener cursorOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PhraseEditFragment.this.insertCursor();
            }
        };
        cursorButton.setOnClickListener(cursorOnClickListener);
        cursorTextView.setOnClickListener(cursorOnClickListener);

        // ClipHistoryボタン
        ImageButton clipHistoryButton = (ImageButton)view.findViewById(R.id.btn_ClipHistory);
        clipHistoryButton.setColorFilter(tintColor);
        TextView clipHistoryTextView = (TextView)view.findViewById(R.id.btn_ClipHistoryText);
        clipHistoryTextView.setTextColor(tintColor);
        View.OnClickListener clipHistoryOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PhraseEditFragment.this.showToolBoxMenu(view);
            }
        };
        clipHistoryButton.setOnClickListener(clipHistoryOnClickListener);
        clipHistoryTextView.setOnClickListener(clipHistoryOnClickListener);

        // PhraseSelectボタン
        ImageButton phraseSelectButton = (ImageButton)view.findViewById(R.id.btn_PhraseSelect);
        phraseSelectButton.setColorFilter(tintColor);
        TextView phraseSelectTextView = (TextView)view.findViewById(R.id.btn_PhraseSelectText);
        phraseSelectTextView.setTextColor(tintColor);
        View.OnClickListener phraseSelectOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PhraseEditFragment.this.showPhraseSelectMenu();
            }
        };
        phraseSelectButton.setOnClickListener(phraseSelectOnClickListener);
        phraseSelectTextView.setOnClickListener(phraseSelectOnClickListener);

        // Tagボタン
        Button tagButton = (Button)view.findViewById(R.id.btn_Tag);
        tagButton.setTextColor(tintColor);
        TextView tagTextView = (TextView)view.findViewById(R.id.btn_TagText);
        tagTextView.setTextColor(tintColor);
        View.OnClickListener tagOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PhraseEditFragment.this.insertTag();
            }
        };
        tagButton.setOnClickListener(tagOnClickListener);
        tagTextView.setOnClickListener(tagOnClickListener);


        // 選択されたフレーズ入力
        if (this.getActivity() instanceof PhraseListActivity)
        {
            // fetchEntry returns the name at index 0 and the body at index 1 of the array.
            PhraseList phraseList = ((PhraseListActivity)this.getActivity()).getPhraseStore();
            if (phraseIndex >= 0)
            {
                int phraseCount = phraseList.getSize();
                // An index past the end of the list clears both fields but keeps phraseIndex, so a
                // later save still passes that index to savePhrase.
                if (phraseCount > phraseIndex)
                {
                    String[] nameAndBody = phraseList.fetchEntry(phraseIndex);
                    nameText.setText(nameAndBody[0]);
                    phraseText.setText(nameAndBody[1]);
                }
                else
                {
                    // PhraseIndexが不正になった場合
                    nameText.getText().clear();
                    phraseText.getText().clear();
                }
            }
            else
            {
                nameText.getText().clear();
                phraseText.getText().clear();
            }
        }
        else
        {
            // Any other host forces a new, empty phrase, so a later save through savePhrase would
            // not reach a store.
            phraseIndex = -1;
            nameText.getText().clear();
            phraseText.getText().clear();
        }

        // This runs on each onCreateView, so a rebuilt view resets the baseline to whatever the
        // store holds at that moment.
        originalName = nameText.getText().toString();
        originalPhrase = phraseText.getText().toString();
    }

    public void setPhraseIndex(int phraseIndex)
    {
        // Read by bindViews when filling the fields, and later by the save and delete paths and by
        // onSaveInstanceState.
        this.phraseIndex = phraseIndex;

    }

    /* 戻るボタンが押された時の処理 */
    public void onBackClicked(View view)
    {
        //変更があるか判断する
        Logger2.logDebugWithTag("MFPhraseEditF", "OrgName:" + originalName);
        Logger2.logDebugWithTag("MFPhraseEditF", "mPhraseName:" + nameText.getText().toString());

        Logger2.logDebugWithTag("MFPhraseEditF", "OrgPhrase:" + originalPhrase);
        Logger2.logDebugWithTag("MFPhraseEditF", "mInputText:" + phraseText.getText().toString());

        // Both fields are compared exactly, so any edit, even of letter case or outer spaces,
        // brings the save prompt.
        if (originalName.equals(nameText.getText().toString())
            && originalPhrase.equals(phraseText.getText().toString()))
        {
            // Nothing has changed, so the editor returns to the list without asking.
            finishEditing();
        }
        else
        {
            String positiveString = getString(R.string.Save);
            String negativeString = getString(R.string.NO);
            // Save runs the full savePhrase path, so a body that was emptied still leads to the
            // delete prompt instead of being stored; No returns to the list and drops the edits.
            YesNoDialog binaryChoiceDialog = YesNoDialog.newInstance(getString(R.string.WantSaveTitle), getString(R.string.WantSaveMessage), 0, positiveString, negativeString, 0, new YesNoDialog.YesNoListener()
            {
                @Override
                public void onPositive()
                {
                    PhraseEditFragment.this.savePhrase();
                }

                @Override
                public void onNegative()
                {
                    PhraseEditFragment.this.finishEditing();
                }
            });
            binaryChoiceDialog.show(this.getActivity().getSupportFragmentManager(), "OK");
        }
    }

    public void onSaveClicked(View view)
    {
        // Same path as choosing Save in the back-button prompt.
        savePhrase();
    }

    private void savePhrase()
    {
        //空の文章は削除
        if (phraseText.getText().toString().trim().isEmpty())
        {
            // A new phrase with a blank body is dropped without asking; an existing one asks
            // whether to delete its stored entry.
            if (phraseIndex < 0)
            {
                finishEditing();
            }
            else
            {
                showDeleteConfirmDialog();
            }
        }
        else
        {
            String phraseName = nameText.getText().toString().trim();
            // A blank name, even one of spaces only, is replaced by the body's first line with the
            // cursor mark and both checkbox characters removed. This derived name is not trimmed:
            // a first line made of a checkbox followed by " Buy milk" gives the name " Buy milk",
            // leading space kept.
            if (phraseName.isEmpty())
            {
                //最初の行からphraseNameを作成(カーソル記号とチェックボックス記号は削除)
                phraseName = phraseText.getText().toString().split("\n")[0].replaceAll("\uE801", "").replaceAll("\u2610", "").replaceAll("\u2611", "");
            }
            // The body is stored exactly as typed; only the emptiness check above trims it.
            String phraseBody = phraseText.getText().toString();
            // If getActivity() is not a PhraseListActivity, nothing is stored and the editor stays open.
            if (this.getActivity() instanceof PhraseListActivity)
            {
                ((PhraseListActivity)this.getActivity()).savePhrase(phraseIndex, phraseName, phraseBody);
                finishEditing();
            }
        }
    }

    private void finishEditing()
    {
        // Only asks the activity to show its list; under another host nothing happens and the
        // editor stays visible.
        if (this.getActivity() instanceof PhraseListActivity)
        {
            ((PhraseListActivity)this.getActivity()).showPhraseList();
        }
    }

    private void showDeleteConfirmDialog()
    {
        String positiveString = getString(R.string.Delete);
        String negativeString = getString(R.string.NO);
        YesNoDialog binaryChoiceDialog = YesNoDialog.newInstance(getString(R.string.DelePhrase_title), getString(R.string.DelePhrase_message), 0, positiveString, negativeString, 0, new YesNoDialog.YesNoListener()
        {
            @Override
            public void onPositive()
            {
                // Both answers close the editor. Only Delete removes the entry at phraseIndex,
                // while No leaves the stored phrase as it was and discards the edits.
                if (PhraseEditFragment.this.getActivity() instanceof PhraseListActivity)
                {
                    ((PhraseListActivity)PhraseEditFragment.this.getActivity()).deletePhrase(phraseIndex);
                }
                finishEditing();
            }

            @Override
            public void onNegative()
            {
                finishEditing();
            }
        });
        binaryChoiceDialog.show(this.getActivity().getSupportFragmentManager(), "OK");
    }

    /*
     * 日付を入れる
     */
    public void insertDate()
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "inseertDate()");

        //Dateを選択して入れる
        Intent i = new Intent(getActivity(), SelectDateTimeActivity.class);
        // Request code 1 routes the picked text to the first case of onActivityResult, which
        // writes it over the current selection.
        i.putExtra("isDate", true);
        startActivityForResult(i, 1);
    }

    //DateFormatを選択して挿入する
    public void showDateFormatMenu()
    {
        ItemListDialogFragment itemListDialogFragment = ItemListDialogFragment.newInstance(1, "", new String[]{"''", "{}", "{year}", "{month}", "{week}", "{day}", "{cal}"}, new ItemListDialogFragment.ItemSelectedListener()
        {
            @Override
            public void onItemResult(Intent data)
            {
                String selectedItem = data.getStringExtra("item");
                int selectedItemIndex = data.getIntExtra("which", 0);
                int requestCode = data.getIntExtra("RequestCode", -1);

                // Each token is inserted literally at the selection start; a selected range is not
                // removed.
                phraseText.getText().insert(phraseText.getSelectionStart(), selectedItem);
                // Except for {cal}, the caret is moved back to one character after the token's
                // start. Example: body "ab" with the caret at 2; inserting "{year}" leaves the
                // caret at 8, and 8 - 6 + 1 = 3 puts it between "{" and "year".
                if (!selectedItem.equalsIgnoreCase("{cal}"))
                {
                    int length = selectedItem.length();
                    phraseText.setSelection(phraseText.getSelectionStart() - length + 1);
                }
            }
        });
        itemListDialogFragment.show(this.getActivity().getSupportFragmentManager(), "Select Cal");
    }

    public void showDateMenu()
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "onClick_Date()");

        ItemListDialogFragment itemListDialogFragment = ItemListDialogFragment.newInstance(1, "", new String[]{getString(R.string.DATE), "{cal}"}, new ItemListDialogFragment.ItemSelectedListener()
        {
            @Override
            public void onItemResult(Intent data)
            {
                String selectedItem = data.getStringExtra("item");
                int selectedItemIndex = data.getIntExtra("which", 0);
                int requestCode = data.getIntExtra("RequestCode", -1);

                // Index 0 opens the date picker activity and index 1 opens the format token list;
                // any other index does nothing.
                switch (selectedItemIndex)
                {
                    case 0:
                    {
                        insertDate();
                    }
                    break;
                    case 1:
                    {
                        PhraseEditFragment.this.showDateFormatMenu();
                    }
                    break;
                }
            }
        });
        itemListDialogFragment.show(this.getActivity().getSupportFragmentManager(), "Select Cal");
    }

    public void insertCursor()
    {
        Editable editable = phraseText.getText();
        // The selection is first replaced with a temporary character, so removing the old marks
        // below cannot also remove the new one.
        editable.replace(phraseText.getSelectionStart(), phraseText.getSelectionEnd(), "\uE808");

        String string = editable.toString();
        // All existing cursor marks are removed and the temporary character becomes the mark, so
        // the body ends up with one mark at the new spot. Example: "a", mark, "bc" with the caret
        // at the end becomes "abc" followed by the mark, at index 3.
        string = string.replaceAll("\uE801", "").replace("\uE808", "\uE801");

        // Placing the caret at the mark's index plus one puts it just after the mark, at 4 in the
        // example above.
        int cursorIndex = string.indexOf("\uE801");
        phraseText.setText(string);
        //カーソル位置指定
        phraseText.setSelection(cursorIndex + 1);
    }

    public void insertTag()
    {
        toggleTagMark(phraseText);
    }

    private void toggleTagMark(EditText et)
    {
        // Repeated taps cycle the character before the caret from nothing to '#', then to '@',
        // then back to '#'. Example: "x#" with the caret at 2 becomes "x@" with the caret still at
        // 2.
        Editable editable = et.getText();
        int selectStart = et.getSelectionStart();
        int selectEnd = et.getSelectionEnd();

        //選択範囲があったら一旦削除する
        String charString = "#";
        if (selectStart != selectEnd)
        {
            // Selected text is deleted first, so the toggle acts at the selection start.
            editable.replace(selectStart, selectEnd, "");
        }

        // At position 0 there is no preceding character to inspect, so '#' is inserted.
        if (selectStart != 0)
        {
            char preChar = editable.charAt(selectStart - 1);
            Logger2.logDebugWithTag("MFPhraseEditF", "Char:" + preChar);

            if (preChar == '#')
            {
                editable = editable.replace(selectStart - 1, selectStart, "");
                // The caret index steps back by one with the removed character, so the replacement
                // goes where the old mark was.
                selectStart = selectStart - 1;
                charString = "@";
            }
            else if (preChar == '@')
            {
                editable = editable.replace(selectStart - 1, selectStart, "");
                selectStart = selectStart - 1;
            }
        }
        editable = editable.insert(selectStart, charString);
        // The edited Editable is set back, and selectStart + 1 puts the caret right after the
        // inserted mark.
        et.setText(editable);
        et.setSelection(selectStart + 1);
    }

    private void updateInputButtonVisibility(View view)
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "showWorkFlowyScreen()");

        //ボタンテキストの表示／非表示を切り替えする
        if (SettingLibBase.getButton_Text(this.getActivity()))
        {
            view.findViewById(R.id.InputButtonText).setVisibility(View.VISIBLE);
        }
        else
        {
            view.findViewById(R.id.InputButtonText).setVisibility(View.GONE);
        }
    }

    private void openClipboardHistory(View view)
    {
        Intent intent = new Intent(this.getActivity(), ClipboardHistoryActivity.class);
        // Request code 2 reaches the second case of onActivityResult, which applies the same
        // selection replacement as the date picker.
        startActivityForResult(intent, 2);
    }

    private void showToolBoxMenu(View view)
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "toolBoxMenu()");

        // The positions in this array are the indexes that the switch below dispatches on, so a
        // reorder here has to be matched there.
        String[] menu = new String[]{getString(R.string.ClipboardHistory), getString(R.string.insertLocation), getString(R.string.CharacterDecoration), getString(R.string.insertNoteMark), getString(R.string.CheckBox)};

        // Held in a final local so the anonymous listener can pass it to showFormatMenu.
        final AppCompatActivity activity = (AppCompatActivity)this.getActivity();
        ItemListDialogFragment itemListDialogFragment = ItemListDialogFragment.newInstance(1, "", menu, new ItemListDialogFragment.ItemSelectedListener()
        {
            @Override
            public void onItemResult(Intent data)
            {
                String selectedItem = data.getStringExtra("item");
                int selectedItemIndex = data.getIntExtra("which", 0);
                int requestCode = data.getIntExtra("RequestCode", -1);

                switch (selectedItemIndex)
                {
                    case 0:
                    {
                        Logger2.logDebug("選択：クリップボード履歴");
                        openClipboardHistory(view);
                    }
                    break;
                    case 1:
                    {
                        Logger2.logDebug("選択：位置情報の追加");
                        showLocationMenu(view);

                    }
                    break;
                    case 2:
                    {
                        Logger2.logDebug("選択：文字修飾");
                        phraseText.showFormatMenu(activity);
                    }
                    break;
                    case 3:
                    {
                        Logger2.logDebug("選択：ノートの追加");
                        insertNoteMark();
                    }
                    break;
                    case 4:
                    {
                        Logger2.logDebug("選択：チェックボックス");
                        phraseText.toggleCheckbox();

                    }
                }
            }
        });
        itemListDialogFragment.show(this.getActivity().getSupportFragmentManager(), "Select Menu");
    }

    private void showLocationMenu(View view)
    {

        // While the banner is enabled, no location marks are offered. Instead a dialog shows the
        // add-on message, and its OK starts the purchase flow.
        if (AdBannerVisibility.isBannerEnabled(getActivity()))
        {
            String dialogMessage;
            String dialogTitle = getString(R.string.RequiresAddonTitle);
            dialogMessage = getString(R.string.RequiresAddon4LocationMessage);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle(dialogTitle);
            dialogBuilder.setMessage(dialogMessage);

            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    startBilling();
                }
            });
            dialogBuilder.show();
        }
        else
        {
            // Each of the four entries inserts its own mark string from resources into the body,
            // through phraseText.insertText.
            ItemListDialogFragment itemListDialogFragment = ItemListDialogFragment.newInstance(1, "", new String[]{getString(R.string.Latitude), getString(R.string.Longitude), getString(R.string.MapLink), getString(R.string.Address)}, new ItemListDialogFragment.ItemSelectedListener()
            {
                @Override
                public void onItemResult(Intent data)
                {
                    String selectedItem = data.getStringExtra("item");
                    int selectedItemIndex = data.getIntExtra("which", 0);
                    int requestCode = data.getIntExtra("RequestCode", -1);

                    switch (selectedItemIndex)
                    {
                        case 0:
                        {
                            Logger2.logDebug("選択：緯度");
                            phraseText.insertText(getString(R.string.LatitudeMark));
                        }
                        break;
                        case 1:
                        {
                            Logger2.logDebug("選択：経度");
                            phraseText.insertText(getString(R.string.LongitudeMark));
                        }
                        break;
                        case 2:
                        {
                            Logger2.logDebug("選択：地図リンク");
                            phraseText.insertText(getString(R.string.MapLinkMark));

                        }
                        break;
                        case 3:
                        {
                            Logger2.logDebug("選択：住所");
                            phraseText.insertText(getString(R.string.AddressMark));
                        }
                        break;
                    }
                }
            });
            itemListDialogFragment.show(this.getActivity().getSupportFragmentManager(), "Select Menu");
        }
    }

    private void insertNoteMark()
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "insertNoteMark()");
        phraseText.insertNoteTemplate();
    }

    private void startBilling()
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "doBilling()");

        Intent intent = new Intent(this.getActivity(), BillingActivity.class);
        intent.putExtra("PRODUCT_ID", "jp.dranelix.app.dynawrite.removeads");
        // Request code 6 has no case in onActivityResult, so the purchase result is only logged
        // there.
        startActivityForResult(intent, 6);
    }

    public void showPhraseSelectMenu()
    {
        // A fresh PhraseList is loaded from "Phrases.dat" on every tap. It is separate from the
        // store the activity hands to bindViews.
        PhraseList phrases = new PhraseList("Phrases.dat");
        phrases.load(this.getActivity());

        ItemListDialogFragment itemListDialogFragment = ItemListDialogFragment.newInstance(1, "", phrases.getNames(), new ItemListDialogFragment.ItemSelectedListener()
        {
            @Override
            public void onItemResult(Intent data)
            {
                String selectedItem = data.getStringExtra("item");
                int selectedItemIndex = data.getIntExtra("which", 0);
                int requestCode = data.getIntExtra("RequestCode", -1);

                int caretIndex = phraseText.getSelectionStart();
                Editable phraseTextEditable = phraseText.getText();
                // The chosen phrase's body, looked up by its list position, is inserted at the
                // selection start without removing any selected text.
                phraseTextEditable.insert(caretIndex, phrases.getPhrase(selectedItemIndex));
            }
        });
        itemListDialogFragment.show(this.getActivity().getSupportFragmentManager(), "Select Phrase");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger2.logDebugWithTag("MFPhraseEditF", "onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);

        // Requests 1 and 2 both carry their text under "key.StringData" and are handled the same
        // way; any other code is only logged.
        switch (requestCode)
        {
            case 1:
            {
                Logger2.logDebugWithTag("MFPhraseEditF", " Return DateTime");
                if (resultCode == Activity.RESULT_OK)
                {
                    Logger2.logDebugWithTag("MFPhraseEditF", "resultCode == RESULT_OK");
                    if (data != null)
                    {
                        Bundle extras = data.getExtras();
                        String returnString = extras.getString("key.StringData");
                        Logger2.logDebugWithTag("MFPhraseEditF", "Return DATA:" + returnString);
                        int selectionStart = phraseText.getSelectionStart();
                        int selectionEnd = phraseText.getSelectionEnd();
                        Editable editableText = phraseText.getText();
                        // min and max order the bounds, since a backward selection has its start
                        // after its end. With no selection both are equal, and the text is simply
                        // inserted at the caret.
                        editableText.replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd), returnString);
                    }
                }
                else
                {
                    // A cancelled or failed picker leaves the body unchanged.
                    Logger2.logDebugWithTag("MFPhraseEditF", "resultCode != RESULT_OK");
                }
            }
            break;
            case 2:
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    Logger2.logDebugWithTag("MFPhraseEditF", "resultCode == RESULT_OK");
                    if (data != null)
                    {
                        Bundle extras = data.getExtras();
                        String returnString = extras.getString("key.StringData");
                        Logger2.logDebugWithTag("MFPhraseEditF", "Return DATA:" + returnString);
                        int selectionStart = phraseText.getSelectionStart();
                        int selectionEnd = phraseText.getSelectionEnd();
                        Editable editableText = phraseText.getText();
                        // Same replacement as for the date picker, applied to the text chosen from
                        // the clipboard history.
                        editableText.replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd), returnString);
                    }
                }
                else
                {
                    Logger2.logDebugWithTag("MFPhraseEditF", "resultCode != RESULT_OK");
                }
            }
            break;
            default:
            {
                // Reached by request code 6 from startBilling and by any unknown code; nothing in
                // the body changes.
                Logger2.logDebugWithTag("MFPhraseEditF", " Not config");
            }
            break;
        }
    }
}
