/*
 * Sends one JSON body by POST and reports the outcome through a listener. doInBackground ignores
 * its parameters and uses the URL and body given to the constructor; the listener is called from
 * that background thread. A response whose _code field equals ok in any letter case goes to
 * onSuccess; any other code, an I/O error or unparsable JSON goes to onError.
 */
package app.ui;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON文字列をPOSTで送信し、JSON形式の文字列を受け取る
 */
public class JsonPostTask extends AsyncTask<String, Void, String> {

    private String url = "";
    private String jsonBody = "";

    public interface JsonResultListener {
        void onSuccess(JSONObject json);
        void onError(JSONObject json);
    }
    private JsonResultListener listener = null;

    public JsonPostTask(String url, String jsonBody, JsonResultListener listener) {
        this.url = url;
        this.jsonBody = jsonBody;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        JSONObject responseJson = null;
        try {
            URL url_ = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url_.openConnection();
            conn.setRequestMethod("POST");
            // Redirects are not followed.
            conn.setInstanceFollowRedirects(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            PrintStream ps = new PrintStream(os);
            Logger2.logDebug("jsonStr:" +  jsonBody);
            ps.print(jsonBody);
            ps.close();

            //レスポンスを受け取る
            InputStream in = conn.getInputStream();
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            // Only the first response line is parsed as JSON; an empty body parses as "" and fails.
            String input = r.readLine();
            JSONObject jsonObj = new JSONObject(input == null ? "" : input);
            responseJson = jsonObj;
            // A missing _code throws JSONException here, after responseJson is set, so onError
            // still receives the parsed object.
            Logger2.logDebug(jsonObj.getString("_code"));
            conn.disconnect();

            Logger2.logDebug(jsonObj.toString());


            if ("ok".equals(jsonObj.getString("_code").toLowerCase())) {
                if(listener!=null) listener.onSuccess(jsonObj);
                return null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // responseJson is null when the failure came before parsing, e.g. an error status that
        // makes getInputStream throw.
        if(listener!=null) listener.onError(responseJson);

        return null;
    }

}
