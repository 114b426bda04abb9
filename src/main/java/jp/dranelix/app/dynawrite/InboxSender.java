/*
 * Logs send events through AppsLogger: logSend passes the chosen SendTarget's fixed code string to
 * logEvent, with null for both remaining arguments.
 */
package jp.dranelix.app.dynawrite;

import android.content.Context;

import app.analytics.AppsLogger;

class InboxSender extends AppsLogger {

    public static void logSend(Context context, SendTarget target){
         logEvent(context, target.getCode(), null, null);

    }

    public enum SendTarget {
        ApiSendInbox("api_send_inbox")
        , Send2Bookmark("send_to_bookmark")
        , SendByApi("send_by_API");

        private String code;

        SendTarget(String codeIn){
            this.code = codeIn;
        }

        public String getCode(){
            return this.code;
        }
    }
}
