/*
 * Saves and loads template text per slot index as a serialized String in app-private files named
 * "Template<index>.dat". Loading prefers the saved file and otherwise takes the entry at the same
 * index of the DEFAULT_TEMPLATE resource array. For example, loading slot 2 after
 * saveTemplate(context, 2, "x") returns "x".
 */
package jp.dranelix.app.dynawrite;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import app.ui.Logger2;

//テンプレートをファイルに保存・ロードする
public class TemplateStorage {

    static String loadTemplate(@NonNull Context context, int index) {
        String fileName = "Template" + String.valueOf(index) + ".dat";
        Logger2.logDebugWithTag("HinaData", "fileName:" + fileName);

        String result;
        if (context.getFileStreamPath(fileName).exists()) {
            // If reading the file fails, the error is printed and this empty string is returned
            // instead of the default template.
            result = "";
            try (FileInputStream fis = context.openFileInput(fileName)) {
                ObjectInput in = new ObjectInputStream(fis);
                result = (String) in.readObject();
                in.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            // The index must lie within the DEFAULT_TEMPLATE array, or array access throws.
            result = context.getResources().getStringArray(R.array.DEFAULT_TEMPLATE)[index];
        }


        Logger2.logDebugWithTag("HinaData", "result:" + result);
        return result;
    }

    static void saveTemplate(@NonNull Context context, int index, String content) {
        String fileName = "Template" + String.valueOf(index) + ".dat";
        // MODE_PRIVATE overwrites any earlier file for the same index, so each save fully replaces
        // that slot's template.
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            ObjectOutput out = new ObjectOutputStream(fos);
            out.writeObject(content);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
