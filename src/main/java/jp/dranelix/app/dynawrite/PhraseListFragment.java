/*
 * Shows the stored phrases in a movable list inside PhraseListActivity, coloured with the app's
 * base colour. When its view is created it fetches the activity's PhraseList, wraps it in a
 * PhraseListAdapter and wires item taps to open the editor for the tapped position. The data stays
 * owned by the activity, which saves it. Most lifecycle callbacks only log entry and exit around
 * the superclass call.
 */
package jp.dranelix.app.dynawrite;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.phrase.PhraseList;
import app.phrase.PhraseListAdapter;
import app.ui.Logger2;

import jp.dranelix.app.base.SettingLibBase;
import jp.dranelix.app.naplib.MovableList.MovableListView;

public class PhraseListFragment extends Fragment {
    /**
     * Set again by setupList each time the view is created. The adapter reads the same PhraseList
     * object that the activity adds to, updates and saves.
     */
    PhraseListAdapter listAdapter;
    MovableListView listView;
    PhraseList phraseStore;

    private void setupList(View pView) {
        // The list data belongs to the activity, so this fragment only works under
        // PhraseListActivity, and any other host is finished.
        if (getActivity() instanceof PhraseListActivity) {
            phraseStore = ((PhraseListActivity)getActivity()).getPhraseStore();
        } else {
            // 呼び出し元異常時は終了
            getActivity().finish();
        }

        listAdapter = new PhraseListAdapter(getActivity(), phraseStore);
        // Left-aligns and vertically centres item content within each row.
        listAdapter.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        listView = (MovableListView)pView.findViewById(R.id.listView);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger2.logDebugWithTag("MFPhraseListF", "onItemClick()");

                // The list position is used directly as the phrase index. The editor therefore
                // edits that entry, and savePhrase updates it in place rather than appending.
                if (getActivity() instanceof PhraseListActivity) {
                    ((PhraseListActivity)getActivity()).showPhraseEditor(position);
                }

                Logger2.logDebugWithTag("MFPhraseListF", "onItemClick()E");
            }
        });
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        Logger2.logDebugWithTag("MFPhraseListF", "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        Logger2.logDebugWithTag("MFPhraseListF", "onActivityCreated()E");
    }

    public void onAttach(Activity activity) {
        Logger2.logDebugWithTag("MFPhraseListF", "onAttach()");
        super.onAttach(activity);

        // Above API 22, onAttach(Context) below calls onAttachContext, so this path returns early
        // and also skips its exit log.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }

        onAttachContext(activity);

        Logger2.logDebugWithTag("MFPhraseListF", "onAttach()E");
    }

    public void onCreate(Bundle savedInstanceState) {
        Logger2.logDebugWithTag("MFPhraseListF", "onCreate()");
        super.onCreate(savedInstanceState);
        Logger2.logDebugWithTag("MFPhraseListF", "onCreate()E");
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        int themeColor;
        int textColor;

        Logger2.logDebugWithTag("MFPhraseListF", "onCreateView()");

        View myFragmentView = inflater.inflate(R.layout.fragment_phrase_list, container, false);

        // テーマカラー
        themeColor = SettingLibBase.getBaseColor(getActivity());
        // The text and icon colour is derived from the base colour by SettingLibBase, so the
        // header elements match whichever theme colour is set.
        textColor = SettingLibBase.getTintColor(themeColor);

        // レイアウト
        TextView title;
        View layout;
        ImageButton button;

        layout = myFragmentView.findViewById(R.id.PhraseListMainLayout);
        layout.setBackgroundColor(themeColor);

        title = (TextView) myFragmentView.findViewById(R.id.PL_Title);
        title.setTextColor(textColor);
        button = (ImageButton) myFragmentView.findViewById(R.id.btnPL_Back);
        // Both header image buttons are tinted with the same colour as the title, using a colour
        // filter.
        button.setColorFilter(textColor);
        button = (ImageButton) myFragmentView.findViewById(R.id.btnAddPhrase);
        button.setColorFilter(textColor);

        // The title string is set only under PhraseListActivity; under any other host the layout's
        // own text stays.
        if (getActivity() instanceof PhraseListActivity) {
            title.setText(R.string.Title_PhraseList);
        }

        // Runs last because setupList needs the inflated view to find the list view.
        setupList(myFragmentView);

        Logger2.logDebugWithTag("MFPhraseListF", "onCreateView()E");

        return myFragmentView;
    }

    public void onDestroy() {
        Logger2.logDebugWithTag("MFPhraseListF", "onDestroyView()");
        super.onDestroy();
        Logger2.logDebugWithTag("MFPhraseListF", "onDestroyView()E");
    }

    public void onDestroyView() {
        Logger2.logDebugWithTag("MFPhraseListF", "onDestroyView()");
        super.onDestroyView();
        Logger2.logDebugWithTag("MFPhraseListF", "onDestroyView()E");
    }

    public void onDetach() {
        Logger2.logDebugWithTag("MFPhraseListF", "onDetach()");
        super.onDetach();
        Logger2.logDebugWithTag("MFPhraseListF", "onDetach()E");
    }

    public void onPause() {
        Logger2.logDebugWithTag("MFPhraseListF", "onPause()");
        super.onPause();
        Logger2.logDebugWithTag("MFPhraseListF", "onPause()E");
    }

    public void onResume() {
        Logger2.logDebugWithTag("MFPhraseListF", "onResume()");
        super.onResume();
        Logger2.logDebugWithTag("MFPhraseListF", "onResume()E");
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        Logger2.logDebugWithTag("MFPhraseListF", "onStop()");
        super.onStop();
        Logger2.logDebugWithTag("MFPhraseListF", "onStop()E");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Runs on every API level, since this overload does no version check.
        onAttachContext(context);
    }

    /**
     * Empty hook that both onAttach overloads route to.
     */
    private void onAttachContext(Context context) {
    }
}
