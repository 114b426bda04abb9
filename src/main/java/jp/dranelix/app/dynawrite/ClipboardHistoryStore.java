/*
 * Keeps a most-recent-first list of clipboard strings in the app-private file
 * ClipboardHistory.dat, stored with Java object serialization. addEntry does a load, edit and save
 * cycle. confirmClear asks before overwriting the file with an empty list. loadHistory gives an
 * empty list when the file is missing or cannot be read.
 */
package jp.dranelix.app.dynawrite;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.ui.YesNoDialog;

class ClipboardHistoryStore {

    /**
     * Cap on stored entries; addEntry trims the oldest entries beyond it.
     */
    private static int maxEntries = 10;

    /**
     * MODE_PRIVATE rewrites the whole file with the given list. An IOException is only printed, so
     * the previous file contents may remain.
     */
    private static void saveHistory(Context context, List<String> history) {
        try {
            FileOutputStream fos = context.openFileOutput("ClipboardHistory.dat", Context.MODE_PRIVATE);
            ObjectOutput oos = new ObjectOutputStream(fos);
            oos.writeObject(history);
            oos.flush();
            oos.close();
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every copy of the entry is removed before it is put at the front, so each string appears
     * once. For example, [a,b,c] plus b gives [b,a,c], and a full list of 10 plus a new string
     * drops the 10th entry.
     */
    static void addEntry(Context context, String entry) {
        List<String> history = loadHistory(context);
        while (history.indexOf(entry) != -1) {
            history.remove(history.indexOf(entry));
        }
        history.add(0, entry);
        while (history.size() > maxEntries) {
            history.remove(history.size() - 1);
        }
        saveHistory(context, history);
    }

    /**
     * With an empty history no dialog is shown at all. Only the positive button clears the
     * history.
     */
    static void confirmClear(final AppCompatActivity activity) {
        List<String> history = loadHistory(activity);
        if (0 == history.size()) {
            return;
        }
        YesNoDialog.newInstance(
            activity.getResources().getString(R.string.DeleteAllClipHistory),
            activity.getResources().getString(R.string.DeleteAllClipHistoryMessage),
            0,
            activity.getResources().getString(R.string.Delete),
            activity.getResources().getString(R.string.CANCEL),
            0,
            new YesNoDialog.YesNoListener() {
                @Override
                public void onPositive() {
                    saveHistory(activity, new ArrayList<String>());
                }

                @Override
                public void onNegative() {
                }
            }
        ).show(activity.getSupportFragmentManager(), "hoge");
    }

    /**
     * Only IOException and ClassNotFoundException are caught. On either one, the empty list built
     * here is returned.
     */
    static List<String> loadHistory(Context context) {
        ArrayList<String> history = new ArrayList<>();
        if (context.getFileStreamPath("ClipboardHistory.dat").exists()) {
            try {
                FileInputStream fis = context.openFileInput("ClipboardHistory.dat");
                ObjectInput ois = new ObjectInputStream(fis);
                history = toHistoryList(ois.readObject());
                ois.close();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return history;
    }

    private static ArrayList<String> toHistoryList(Object o) {
        return (ArrayList<String>) o;
    }
}
