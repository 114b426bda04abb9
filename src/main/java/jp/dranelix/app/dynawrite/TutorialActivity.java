/*
 * Walks the user through tutorial pages numbered 0 to 11, resuming at the page number stored under
 * "TutorialNo" in the default shared preferences. Each OK tap advances and stores the page number.
 * showPage sets the title, message and page label, which arrow hints are visible, and lastPage,
 * which decides whether the next OK tap closes the activity or shows the next page. The tutorial
 * therefore runs over several sittings, each ending on a page marked as last. Skipping stores 99
 * and passing page 11 stores 12, and both call AppSettings.restoreButtonSettings.
 */
package jp.dranelix.app.dynawrite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.YesNoDialog;

public class TutorialActivity extends AppCompatActivity {
    private SharedPreferences prefs;
    /**
     * Set by showPage for the page on screen. onClickOK checks it after advancing, so it describes
     * the page being left, not the new one.
     */
    private boolean lastPage = false;
    /**
     * The page on screen. It is loaded from preferences in onCreate and advanced by one on each OK
     * tap.
     */
    private int pageIndex = 0;

    private void setLeftArrowVisible(boolean visible) {
        ImageView leftArrow = (ImageView) findViewById(R.id.Yaji_Left);
        setArrowVisible(leftArrow, visible);
    }

    private void setRightArrowVisible(boolean visible) {
        ImageView rightArrow = (ImageView) findViewById(R.id.Yaji_Right);
        setArrowVisible(rightArrow, visible);
    }

    private void setRightArrow2Visible(boolean visible) {
        ImageView rightArrow = (ImageView) findViewById(R.id.Yaji_Right2);
        setArrowVisible(rightArrow, visible);
    }

    private void setSwipeUpVisible(boolean visible) {
        ImageView swipeUp = (ImageView) findViewById(R.id.Yaji_SwipUP);
        setArrowVisible(swipeUp, visible);
    }

    private void setUpRightArrowVisible(boolean visible) {
        ImageView upRight = (ImageView) findViewById(R.id.Yaji_UpRight);
        setArrowVisible(upRight, visible);
    }

    /**
     * Worked example: on page 3 lastPage is true, so OK stores 4 and finishes, and the next launch
     * opens page 4. On page 2 lastPage is false, so OK stores 3 and shows page 3 at once.
     */
    public void onClickOK(View v) {
        pageIndex++;
        // Saved before any finish, so the next launch resumes on the new page.
        savePage(pageIndex);

        // Within pages 0 to 11, only OK on page 11 takes the index past 11, giving 12. Page 11 is
        // marked last, so the activity closes right after the settings are restored.
        if (pageIndex > 11) {
            /*  ページインデックスが範囲外の場合、
                チュートリアル完了して終了とする  */

            AppSettings.restoreButtonSettings(getApplicationContext());
        }

        if (lastPage) {
            finish();
        } else {
            showPage(pageIndex);
        }
    }

    public void onClickSkip(View v) {
        YesNoDialog skip_dialog;

        // Asks for confirmation before skipping. The negative callback is empty, so declining
        // leaves the current page and stored number as they are.
        skip_dialog = YesNoDialog.newInstance
                (
                        getString(R.string.SkipTutorialTitle),
                        getString(R.string.SkipTutorialMessage),
                        R.drawable.ic_alert_dialog,
                        getString(R.string.YES),
                        getString(R.string.NO),
                        0,
                        new YesNoDialog.YesNoListener() {
                            @Override
                            public void onPositive() {
                                // Stores 99, a number above every page showPage has a case for. It
                                // then restores button settings and closes, as passing page 11
                                // does, apart from the stored number.
                                savePage(99);
                                AppSettings.restoreButtonSettings(getApplicationContext());
                                finish();
                            }
                            @Override
                            public void onNegative() {

                            }
                        }
                );
        skip_dialog.show(getSupportFragmentManager(), "skip");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key starts at page 0. A stored 12 or 99 reaches showPage's default case.
        pageIndex = prefs.getInt("TutorialNo", 0);

        /* バナーが無効の場合は、広告領域を非表示にする */

        if (AdBannerVisibility.isBannerEnabled(this) == false) {
            View skipAdmob = findViewById(R.id.AdMobSP);
            skipAdmob.setVisibility(View.GONE);
        }

        showPage(pageIndex);
    }

    /**
     * INVISIBLE rather than GONE keeps each arrow's layout space, so the other views do not move
     * when hints change between pages.
     */
    private void setArrowVisible(ImageView target, boolean visible) {
        if (visible) {
            target.setVisibility(View.VISIBLE);
        } else {
            target.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each case sets every arrow, because views keep the visibility left by the previous page.
     * Pages 1 to 10 show a "[n/11]" label, while pages 0 and 11 and the default case show an empty
     * one. Pages 1, 3, 4, 5, 11 and the default are marked last, and pages 0, 2 and 6 to 10 are
     * not.
     */
    private void showPage(int pageNo) {
        switch (pageNo) {
            case 0:
                setPageTexts(
                        "",
                        R.string.Tutorial0_Title,
                        R.string.Tutorial0_Message
                );

                setLeftArrowVisible(false);
                setRightArrowVisible(false);
                setRightArrow2Visible(false);
                setSwipeUpVisible(false);
                setUpRightArrowVisible(false);
                lastPage = false;

                break;
            case 1:
                // Example: pageNo 1 gives the label "[1/11]".
                setPageTexts(
                        "[" + pageNo + "/" + 11 + "]",
                        R.string.Tutorial1_Title,
                        R.string.Tutorial1_Message
                );

                setLeftArrowVisible(false);
                setRightArrowVisible(false);
                setRightArrow2Visible(false);
                setSwipeUpVisible(false);
                setUpRightArrowVisible(false);
                lastPage = true;

                break;
            case 2:
                setPageTexts(
                        "[" + pageNo + "/" + 11 + "]",
                        R.string.Tutorial2_Title,
                        R.string.Tutorial2_Message
                );

                setLeftArrowVisible(false);
                setRightArrowVisible(false);
                setRightArrow2Visible(false);
                setSwipeUpVisible(false);
                setUpRightArrowVisible(false);
                lastPage = false;

                break;
            case 3:
                setPageTexts(
                        "[" + pageNo + "/" + 11 + "]",
                        R.string.Tutorial3_Title,
                        R.string.Tutorial3_Message
                );

                setLeftArrowVisible(false);
                setRightArrowVisible(true);
                setRightArrow2Visible(false);
                setSwipeUpVisible(false);
                setUpRightArrowVisible(false);
                lastPage = true;

                break;
            case 4:
                setPageTexts(
                        "[" + pageNo + "/" + 11 + "]",
                        R.string.Tutorial4_Title,
                        R.string.Tutorial4_Message
                );

                setLeftArrowVisible(false);
                setRightArrowVisible(false);
                setRightArrow2Visible(false);
                setSwipeUpVisible(false);
                setUpRightArrowVisible(true);
                lastPage = true;

                break;
            case 5:
                setPageTexts(
                        "[" + pageNo + "/" + 11 + "]",
                        R.string.Tutorial5_Title,
                        R.string.Tutorial5_Message
                );

                setLeftArrowVisible(false);
                setRightArrowVisible(false);
                setRightArrow2Visible(true);
                setSwipeUpVisible(false);
                setUpRightArrowVisible(false);

                lastPage = true;

                break;
            case 6:
                setPageTexts(
                        "[" + pageNo + "/" + 11 + "]",
                        R.string.Tutorial6_Title,
                        R.string.Tutorial6_Message
                );

                setLeftArrowVisible(false);
                setRightArrowVisible(false);
                setRightArrow2Visible(false);
                setSwipeUpVisible(false);
                setUpRightArrowVisible(false);

                lastPage = false;

                break;
            case 7:
                setPageTexts(
                        "[" + pageNo + "/" + 11 + "]",
                        R.string.Tutorial7_Title,
                        R.string.Tutorial7_Message
                );

                setLeftArrowVisible(false);
                setRightArrowVisible(false);
                setRightArrow2Visible(false);
                setSwipeUpVisible(false);
                setUpRightArrowVisible(false);

                lastPage = false;

                break;
            case 8:
                setPageTexts(
                        "[" + pageNo + "/" + 11 + "]",
                        R.string.Tutorial8_Title,
                        R.string.Tutorial8_Message
                );

                setLeftArrowVisible(false);
                setRightArrowVisible(true);
                setRightArrow2Visible(false);
                setSwipeUpVisible(false);
                setUpRightArrowVisible(false);

                lastPage = false;

                break;
            case 9:
                setPageTexts(
                        "[" + pageNo + "/" + 11 + "]",
                        R.string.Tutorial9_Title,
                        R.string.Tutorial9_Message
                );

                setLeftArrowVisible(false);
                setRightArrowVisible(false);
                setRightArrow2Visible(false);
                setSwipeUpVisible(false);
                setUpRightArrowVisible(false);

                lastPage = false;

                break;
            case 10:
                setPageTexts(
                        "[" + pageNo + "/" + 11 + "]",
                        R.string.Tutorial10_Title,
                        R.string.Tutorial10_Message
                );

                setLeftArrowVisible(true);
                setRightArrowVisible(false);
                setRightArrow2Visible(false);
                setSwipeUpVisible(false);
                setUpRightArrowVisible(false);

                lastPage = false;

                break;
            case 11:
                setPageTexts(
                        "",
                        R.string.TutorialEND_Title,
                        R.string.TutorialEND_Message
                );

                setLeftArrowVisible(false);
                setRightArrowVisible(false);
                setRightArrow2Visible(false);
                setSwipeUpVisible(false);
                setUpRightArrowVisible(false);

                lastPage = true;

                break;
            // Any other number, such as 12 or 99, shows page 0's texts with no arrows and lastPage
            // true. One OK tap then stores the next number, calls restoreButtonSettings again
            // because it exceeds 11, and closes.
            default:
                setPageTexts(
                        "",
                        R.string.Tutorial0_Title,
                        R.string.Tutorial0_Message
                );

                setLeftArrowVisible(false);
                setRightArrowVisible(false);
                setRightArrow2Visible(false);
                setSwipeUpVisible(false);
                setUpRightArrowVisible(false);

                lastPage = true;

                break;
        }
    }

    /**
     * Looks the three text views up again on every call and fills them, with the label taken as a
     * ready-made string.
     */
    private void setPageTexts(String pageNo, int titleId, int messageId) {
        TextView title = ((TextView) findViewById(R.id.title));
        TextView message = ((TextView) findViewById(R.id.message));
        TextView pageNoText = ((TextView) findViewById(R.id.pageNo));

        title.setText(titleId);
        message.setText(messageId);
        pageNoText.setText(pageNo);
    }

    /**
     * Returns 99 when the context is null. Otherwise it returns the stored page, or 0 when none is
     * stored. The do/while(false) only gives an early exit through break.
     */
    static int getSavedPage(Context pContext) {
        int retPage;
        SharedPreferences pref;

        retPage = 99;

        do {
            if (pContext == null) {
                break;
            }

            pref = PreferenceManager.getDefaultSharedPreferences(pContext);

            retPage = readPage(pref);

        } while(false);

        return retPage;
    }

    static int readPage(SharedPreferences pPref) {
        return pPref.getInt("TutorialNo", 0);
    }

    /**
     * Uses the preferences loaded in onCreate. apply changes the in-memory value at once and
     * writes it to disk asynchronously.
     */
    void savePage(int pPageNo) {
        prefs.edit().putInt("TutorialNo", pPageNo).apply();
    }

    /**
     * Static form for callers that have only a Context. It writes the same "TutorialNo" key as the
     * instance method.
     */
    static void savePage(Context pContext, int pPageNo) {
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(pContext);

        writePage(pref, pPageNo);
    }

    static void writePage(SharedPreferences pPref, int pPageNo) {
        pPref.edit().putInt("TutorialNo", pPageNo).apply();
    }
}
