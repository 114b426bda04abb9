/*
 * Shows the bookmark list, with an optional Inbox header, in a drawer fragment. onCreateView
 * inflates the layout once per view, and onViewCreated wires the buttons, fills in the inbox name
 * and the list, then applies the stored base color. Choosing, renaming and sending to the inbox
 * all go through BookList's static inbox methods, and each change ends with updateInboxName.
 * Opening or sending to the inbox casts the host to WDLMainActivity. Bookmark editing runs in
 * BookmarkActivity under request code 4, and its return reloads the list.
 */
package jp.dranelix.app.dynawrite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.ui.AlertDialogFragment;
import app.ui.App;
import app.ui.InputDialogFragment;
import app.ui.Logger2;

import java.util.ArrayList;
import java.util.Iterator;

import jp.dranelix.app.base.SettingLibBase;

/**
 * Retention is requested in onCreate, so fields such as the click listener and showInbox outlive
 * one activity, while rootView is rebuilt for each new one.
 */
public class BookmarkFragment extends Fragment {

    /**
     * Given to the ListView in setupBookmarkList. It must be set through newInstance or
     * setItemClickListener before the view is built, because a later change does not reach a list
     * that already exists.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    private BookmarkAdapter bookmarkAdapter;
    /**
     * Backing store for bookmarkAdapter. setupBookmarkList replaces it with a new BookList, and
     * refreshBookmarks reloads it in place so the same adapter sees the new data.
     */
    private BookList bookmarkStore;

    private View rootView;
    private TextView inboxNameView;

    /**
     * Defaults to true. When false, init_view hides the header and Inbox rows and attaches no
     * listeners to their buttons.
     */
    private boolean showInbox = true;

    /**
     * Called only when showInbox is true, so with the inbox hidden the edit, inbox name and send
     * controls have no click handling.
     */
    private void init_Button(View view){
        view.findViewById(R.id.btn_Edit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        openBookmarkEditor();
                    }
                });

        view.findViewById(R.id.btn_Edit_inbox)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showInboxEditDialog();
                    }
                });

        view.findViewById(R.id.Inbox_Name)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openInbox();
                    }
                });

        view.findViewById(R.id.Inbox_SEND)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendToInbox();
                    }
                });
    }

    private void init_view(View view){
        // The rows are looked up on rootView, while the buttons and list are looked up on the view
        // argument; onViewCreated passes the view that onCreateView returned, which is rootView.
        if (showInbox) {
            rootView.findViewById(R.id.BookmarkHead).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.InboxLayout).setVisibility(View.VISIBLE);
            init_Button(view);
        } else {
            rootView.findViewById(R.id.BookmarkHead).setVisibility(View.GONE);
            rootView.findViewById(R.id.InboxLayout).setVisibility(View.GONE);
        }

        // Runs in both modes: the inbox name is filled in even when its row is hidden, and the
        // list is always built.
        setupInboxName(view);
        setupBookmarkList(view);
    }

    private void openBookmarkEditor(){
        Logger2.logDebugWithTag("BookmarkF", "goBookmarkActivity()");

        Intent intent = new Intent(getActivity(), BookmarkActivity.class);

        // Request code 4 is the only one onActivityResult checks, and it reloads the list after
        // editing.
        startActivityForResult(intent, 4);
    }

    private void openInbox(){
        String topicUrl = BookList.getInboxUrl(getActivity());
        // The cast fails unless the host is WDLMainActivity. The drawer is closed before the inbox
        // topic opens in the main fragment.
        WDLMainActivity mainActivity = (WDLMainActivity) getActivity();
        mainActivity.closeDrawer();
        mainActivity.openTopicInMainFragment(topicUrl);
    }

    private void updateInboxName(){
        String[] inboxEntry = BookList.getInboxEntry(getActivity());
        // Element 0 of the inbox entry is the name shown. showRenameInboxDialog replaces only that
        // element and keeps element 1.
        inboxNameView.setText(inboxEntry[0]);
    }

    private void sendToInbox(){
        // Same lookup as openInbox, but the URL goes to sendToBookmark instead of being opened.
        String topicUrl = BookList.getInboxUrl(getActivity());
        WDLMainActivity mainActivity = (WDLMainActivity) getActivity();
        mainActivity.closeDrawer();
        mainActivity.sendToBookmark(topicUrl);
    }

    /**
     * Paints MainLayout with the base color and then tints the labels and edit buttons. Both steps
     * need rootView, so this is valid only while the view exists.
     */
    protected void changeBaseColor(int color){

        View view = rootView.findViewById(R.id.MainLayout);
        view.setBackgroundColor(color);

        changeTintColor(color);
    }

    protected void changeTintColor(int color){

        // SettingLibBase derives the tint from the base color, so the labels and icons follow
        // whatever background is set.
        int tintColor = SettingLibBase.getTintColor(color);

        TextView textView = (TextView) rootView.findViewById(R.id.Lb_Inbox);
        textView.setTextColor(tintColor);

        ImageButton imageButton = (ImageButton) rootView.findViewById(R.id.btn_Edit_inbox);
        imageButton.setColorFilter(tintColor);

        textView = (TextView) rootView.findViewById(R.id.Lb_Bookmark);
        textView.setTextColor(tintColor);

        imageButton = (ImageButton) rootView.findViewById(R.id.btn_Edit);
        imageButton.setColorFilter(tintColor);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger2.logDebugWithTag("LIFE:F", "onActivityResult:S");
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 4 is handled. The list reloads whatever the resultCode is; the RESULT_OK
        // branch below only logs.
        if(requestCode == 4) {
            Logger2.logDebugWithTag("BookmarkF", "ブックマークから帰ってきたよ〜");
            refreshBookmarks();

            if (resultCode == Activity.RESULT_OK) {
                Logger2.logDebugWithTag("BookmarkF", "resultCode == RESULT_OK");

            } else {
                Logger2.logDebugWithTag("BookmarkF", "resultCode != RESULT_OK");
            }
        }

        Logger2.logDebugWithTag("BookmarkF", "onActivityResult():" + String.valueOf(requestCode));
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.logDebugWithTag("LIFE:F", "onCreate()Start");

        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            Logger2.logDebugWithTag("BookmarkF", "引数有り！");
        }
        if(getParentFragment() == null){
            // Both branches retain the instance; onDestroyView drops rootView, so each new activity
            // gets a view of its own.
            setRetainInstance(true);
        }else{
            setRetainInstance(true);
        }
        Logger2.logDebugWithTag("LIFE:F", "onCreate()End");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logDebugWithTag("LIFE:F", "onCreateView()Start");

        // rootView is dropped in onDestroyView, so each new view is inflated here, and
        // onViewCreated runs init_view on it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bookmark, container, false);
        } else {
            Logger2.logDebugWithTag("BookmarkF", "NOT Create !!!!!!");
        }

        // Top-level instances request retention here too; nested ones keep what onCreate set.
        if(getParentFragment() == null){
            setRetainInstance(true);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view holds the activity it was inflated with; the next activity gets a new one.
        rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds the header, inbox name and list before the color step, which looks up views
        // inside rootView.
        init_view(view);

        Logger2.logDebugWithTag("LIFE:F", "onCreateView()End");

        // Runs for every new view, because rootView is new after each onDestroyView and starts
        // with the layout's own colors.
        changeBaseColor(SettingLibBase.getBaseColor(getActivity()));
    }


    /**
     * Stores the listener on the instance before it is added; retention keeps it through activity
     * re-creation.
     */
    public static BookmarkFragment newInstance(AdapterView.OnItemClickListener clickListener){
        BookmarkFragment fragment = new BookmarkFragment();
        fragment.setItemClickListener(clickListener);

        return fragment;
    }

    private void setInboxFromCurrentTopic(){
        // Element 1 of the page array is tested. A URL containing "#q=" or "&q=" is refused with a
        // message, and any other URL is stored as the inbox. For example, "x#q=1" is refused and
        // "x?id=5" is accepted.
        String[] currentPage = ((WDLMainActivity) getActivity()).getPageTitleAndUrl();
        if(currentPage[1].contains("#q=")
                || currentPage[1].contains("&q=")){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.NotSetInbox);
            builder.setPositiveButton("OK", null);
            builder.show();
        }else {
            BookList.setInbox(getActivity(), currentPage);
            updateInboxName();
        }
    }

    private void selectInboxFromBookmark(){

        // Loads its own copy of the bookmarks and drops any whose URL holds "#q=" or "&q=", the
        // same rule setInboxFromCurrentTopic applies. Removal goes through the iterator because
        // removing inside a for-each loop throws ConcurrentModificationException.
        final ArrayList<String[]> bookmarks = BookList.loadBookmarks(getActivity());

        Iterator<String[]> iterator = bookmarks.iterator();
        while (iterator.hasNext()) {
            String[] strings = iterator.next();
            if(strings[1].contains("#q=")
                    || strings[1].contains("&q=")){
                Logger2.logDebugWithTag("KOKO", "[#&]q=");
                iterator.remove();
            }
        }

        // Names are taken after filtering, so which indexes the filtered list directly. For
        // example, with three bookmarks where the second is dropped, which=1 picks the original
        // third.
        final String[] items = BookList.getNames(bookmarks);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.SelectFromBookmark);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                String[] thisItem = bookmarks.get(which);
                BookList.setInbox(getActivity(), thisItem);

                updateInboxName();
            }
        });
        builder.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //Do Nothing.
            }
        });
        builder.show();

    }

    private void showInboxEditDialog(){
        Logger2.logDebugWithTag("BookmarkF", "editInbox()");

        // The listener maps positive to using the current topic, negative to choosing from
        // bookmarks, and neutral to renaming.
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                getString(R.string.SetInbox),
                null,
                0,
                getString(R.string.Current2Inbox),
                getString(R.string.SelectFromBookmark),
                getString(R.string.ChengeInboxName),
                0,
                new AlertDialogFragment.ButtonListener() {
                    @Override
                    public void onNegative() {
                        Logger2.logDebugWithTag("BookmarkF", "ブックマークから選択");

                        selectInboxFromBookmark();
                    }

                    @Override
                    public void onPositive() {
                        Logger2.logDebugWithTag("BookmarkF", "現在のトピックを登録");

                        setInboxFromCurrentTopic();
                    }

                    @Override
                    public void onNeutral() {
                        Logger2.logDebugWithTag("BookmarkF", "名前変更を選択");

                        showRenameInboxDialog();

                    }
                }
        );

        dialog.show(getFragmentManager(), "hoge");

    }

    private void showRenameInboxDialog(){
        // Read once and kept final so the callback can pass the unchanged second element back with
        // the new name.
        final String[] entry = BookList.getInboxEntry(getActivity());

        InputDialogFragment inputDialog = InputDialogFragment.newInstance(
                getString(R.string.ChengeInboxName),
                null,
                entry[0],
                0,
                getString(R.string.Save),
                getString(R.string.CANCEL),
                0,
                new InputDialogFragment.InputDialogListener() {
                    @Override
                    public void onPositive(String text) {
                        Logger2.logDebugWithTag("BookmarkF", "Saveする");

                        BookList.setInbox(getActivity(), text, entry[1]);
                        // Refreshes the label from the stored entry, so the text shown is whatever
                        // BookList saved.
                        updateInboxName();
                    }

                    @Override
                    public void onNegative(String text) {
                        Logger2.logDebugWithTag("BookmarkF", "キャンセル");
                    }
                }
        );

        inputDialog.show(getFragmentManager(), "save");

    }

    void setItemClickListener(AdapterView.OnItemClickListener clickListener){
        this.itemClickListener = clickListener;
    }

    BookmarkAdapter getBookmarkAdapter(){
        return this.bookmarkAdapter;
    }

    /**
     * Uses the application context, so it does not depend on an attached activity. bookmarkAdapter
     * and bookmarkStore must already exist from setupBookmarkList, otherwise this throws
     * NullPointerException.
     */
    void refreshBookmarks(){
        bookmarkStore.loadList(App.getAppContext());

        bookmarkAdapter.notifyDataSetChanged();
    }

    /**
     * init_view reads this value, so it only takes effect when set before the view is created.
     */
    void setShowInbox(boolean showInbox) {
        this.showInbox = showInbox;
    }

    private void setupBookmarkList(View view) {
        // A new store and adapter are made for each view, so getBookmarkAdapter returns the one
        // tied to the list currently shown.
        bookmarkStore = new BookList();
        bookmarkStore.loadList(getActivity());
        bookmarkAdapter = new BookmarkAdapter(getActivity(), bookmarkStore);
        bookmarkAdapter.setTextGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        ListView bookmarkListView = (ListView) view.findViewById(R.id.BoolmarkListView);
        bookmarkListView.setAdapter(bookmarkAdapter);
        bookmarkListView.setOnItemClickListener(itemClickListener);

        // Without the inbox, sending from list rows is turned off.
        if (!showInbox) {
            bookmarkAdapter.setReadOnly(false);
            bookmarkAdapter.setSendEnabled(false);
        }
    }

    private void setupInboxName(View view) {
        inboxNameView = (TextView) view.findViewById(R.id.Inbox_Name);

        updateInboxName();
    }

    void setInboxSendVisibility(int visibility) {
        // Both visibility setters need rootView, so they work only between onCreateView and
        // onDestroyView.
        rootView.findViewById(R.id.Inbox_SEND).setVisibility(visibility);
    }

    void setInboxEditVisibility(int visibility) {
        rootView.findViewById(R.id.btn_Edit_inbox).setVisibility(visibility);
    }
}
