/*
 * Saves and loads whole text files in the app's private files directory, using the platform
 * default charset both ways; I/O errors are printed, not thrown.
 */
package app.ui;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStorage {

    public static void writeFile(Context context, String filename, String fileContents) {
        // MODE_PRIVATE replaces any existing file of that name.
        try (FileOutputStream outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            outputStream.write(fileContents.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Boolean fileExists(Context context, String fileName){
        // Builds the path in the same directory that openFileOutput writes to.
        String fl = getFilePath(context, fileName);
        File f = new File(fl);
        return f.exists();
    }
    public static String readFile(Context context, String filename) {
        try (FileInputStream fis = context.openFileInput(filename)) {
            // For a local file available() is the whole remaining length. A missing file ends in
            // the catch and returns null; an empty file reads 0 bytes and returns an empty string.
            byte[] b = new byte[fis.available()];
            if (fis.read(b) != -1) {
                return new String(b);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String getFilePath(Context ctx, String filename){
        /* ファイルのパスを取得 */
        return ctx.getFilesDir().getAbsolutePath().
                concat(File.separator).concat(filename);
    }
}
