/*
 * Hosts a phrase list and a phrase editor in one content container and swaps between them with
 * fragment transactions. It owns the PhraseList that both screens read and change. The list is
 * loaded from "Phrases.dat" in onCreate before any fragment is shown. Fragments reach it through
 * getPhraseStore, and savePhrase and deletePhrase write it back to storage after every change. The
 * intent extra "NewPhrase" opens the editor for a new phrase straight away instead of the list.
 */
package jp.dranelix.app.dynawrite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.phrase.PhraseList;
import app.ui.Logger2;
import jp.dranelix.app.base.SettingLibBase;

public class PhraseListActivity extends AppCompatActivity {
    /**
     * Read from the launching intent only on a fresh start. On recreation it keeps its false
     * default, so the editor is not forced open again.
     */
    private Boolean newPhraseRequested = false;
    private PhraseList phraseStore;

    /**
     * Loads the stored phrases into a new list. PhraseListFragment builds its adapter from this
     * object through getPhraseStore, so it must be set in onCreate before fragment views are
     * created.
     */
    private void openPhraseStore() {
        phraseStore = new PhraseList("Phrases.dat");
        phraseStore.load(this);
    }

    private void applyBaseColor() {
        int themeColor;

        themeColor = SettingLibBase.getBaseColor(this);
        findViewById(R.id.PhraseListActivityLayout).setBackgroundColor(themeColor);
    }

    public PhraseList getPhraseStore() {
        return phraseStore;
    }

    /**
     * Returns to the list and hides the soft keyboard of this activity's window.
     */
    public void showPhraseList() {
        FragmentTransaction fTransaction;
        PhraseListFragment listFragment;

        listFragment = new PhraseListFragment();
        fTransaction =  getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, and the list slides in from
        // the left. The transaction is never added to the back stack, so Back does not return to
        // the editor.
        fTransaction.setCustomAnimations(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right,
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);

        fTransaction.replace(R.id.Phrase_main_content, listFragment);
        // The commit runs asynchronously. The soft keyboard is then hidden for the whole window
        // using the decor view's token, whichever view had focus.
        fTransaction.commit();

        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void exitActivity(View v){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.logDebugWithTag("GokListAct", "onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick_btnaddPhrase(View v){
        // An index of -1 marks a new phrase: savePhrase adds an entry instead of updating one when
        // the index is negative.
        showPhraseEditor(-1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            newPhraseRequested = getIntent().getBooleanExtra("NewPhrase", false);
        }

        // Opened before setContentView and before any fragment transaction, so fragments restored
        // or added below find the list already loaded.
        openPhraseStore();

        setContentView(R.layout.activity_phrase_list);

        applyBaseColor();

        LinearLayout admobLayout = (LinearLayout) findViewById(R.id.AdMob);
        AdBannerVisibility.applyBanner(this, admobLayout);

        // On recreation neither branch runs, because the flag stays false and the fragment manager
        // restores whichever fragment was showing. Without the savedInstanceState check, a second
        // list fragment would replace the restored one.
        if (newPhraseRequested) {
            newPhraseRequested = false;
            showPhraseEditor(-1);
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.Phrase_main_content, new PhraseListFragment()).commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger2.logDebugWithTag("GokListAct","onCreateOptionsMenu()");

        Logger2.logDebugWithTag("GokListAct", "onCreateOptionsMenu()E");

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem optionmenu) {
        Logger2.logDebugWithTag("GokListAct", "onOptionsItemSelected():" + optionmenu);


        return super.onOptionsItemSelected(optionmenu);
    }

    public void onResume(){
        Logger2.logDebugWithTag("GokListAct", "onResume()");

        super.onResume();

        LinearLayout admobLayout = (LinearLayout) findViewById(R.id.AdMob);
        AdBannerVisibility.updateBannerVisibility(this, admobLayout);

        Logger2.logDebugWithTag("GokListAct", "onResume()E");
    }

    public void showPhraseEditor(int pIndex) {
        FragmentTransaction fTransaction;
        PhraseEditFragment editorFragment;

        editorFragment = new PhraseEditFragment();
        // Passes the index through to the editor, where -1 means a new phrase and any other value
        // is a position in phraseStore.
        editorFragment.setPhraseIndex(pIndex);

        fTransaction =  getSupportFragmentManager().beginTransaction();
        // Only enter and exit animations are given, so no pop animation applies. As with the list,
        // the editor is not put on the back stack.
        fTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        fTransaction.replace(R.id.Phrase_main_content, editorFragment);
        fTransaction.commit();
    }

    public void savePhrase(int pIndex, String pTitle, String pPhraseText) {
        // A negative index, for example -1 from the add button, appends a new entry. Any other
        // index replaces that entry's title and text. The list is saved to storage after either
        // case.
        if (pIndex < 0) {
            phraseStore.addPhrase(pTitle, pPhraseText);
        } else {
            phraseStore.updateEntry(pIndex, pTitle, pPhraseText);
        }

        phraseStore.save(this);
    }

    public void deletePhrase(int pIndex) {
        // Returns without changing anything when the index is negative or greater than the list
        // size. Otherwise it removes the entry and saves the list at once.
        if (pIndex < 0 || phraseStore.getSize() < pIndex) {
            return;
        }

        phraseStore.removeEntry(pIndex);
        phraseStore.save(this);
    }
}
