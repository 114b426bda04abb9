/*
 * Builds JavaScript strings that are run with evaluateJavascript in a WebView showing the Dynalist
 * app, and converts space-indented outline text into OPML. The scripts watch for loading to end
 * and then call AndroidInterface.LoadingScreenOFF, run undo or redo on the document history, read
 * the session identity, and paste OPML into the open document once the app reports itself
 * initialized and loaded. toOpml first runs processTagBlocks so that tags spanning lines are
 * closed and reopened on each line, then escapes characters. It then walks the lines, comparing
 * each line's indent with the next one's to open, close and nest outline elements. The note
 * markers here are also used by DynalistInserter's text parser.
 */
package jp.dranelix.app.dynawrite;

import android.webkit.WebView;

import com.deploygate.sdk.DeployGate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.Logger2;

/**
 * DynalistのWebViewにScriptでコマンドを送信するためのコード
 * 注意点：evaluateJavascriptで実行する
 */

class DynalistScripts {

    // ロード完了を検出するScript
    // インターバルタイマーを使ってロード完了を監視する
    // 完了後、AndroidInterfaceのオブジェクトを介してLoadingScreenOFFを呼ぶ
    static String loadingScreenScript =
            "if(void 0==checkLoadingScreen)var checkLoadingScreen=!0;" +
                    "if(checkLoadingScreen){" +
                    "var hiid=setInterval(function(){" +
                    "window.DYNALIST" +
                    "&&window.DYNALIST.app" +
                    "&&window.DYNALIST.app._is_init" +
                    "&&window.DYNALIST.app._is_loaded" +
                    "&&!document.querySelector(\".DocumentContainer.loading\")" +
                    "&&(" +
                    "clearInterval(hiid)," +
                    "AndroidInterface.LoadingScreenOFF()" +
                    ")" +
                    "}" +
                    ",1e3);" +
                    "checkLoadingScreen=!1" +
                    "}";

    // UNDO/REDOScript
    public static String undoScript = "DYNALIST.app.app_document.view.get_history().undo();";
    /**
     * Both history scripts call straight into DYNALIST.app.app_document, without the readiness
     * checks that the loading script performs.
     */
    public static String redoScript = "DYNALIST.app.app_document.view.get_history().redo();";

    //ノートの開始・終了マーカー
    public static final String noteStartMarker = "-- Note Start --".toLowerCase();
    /**
     * Both markers are stored in lower case and compared against lower-cased text, so matching
     * ignores case. The start marker is 16 characters long and the end marker 14, which
     * processTagBlocks relies on.
     */
    public static final String noteEndMarker = "-- Note End --".toLowerCase();

    /**
     * セッション情報取得用Script
     */
    static String sessionInfoScript =
            "(function(){" +
                    "if(DYNALIST){var e=DYNALIST.SESSION,i={id:e.identity,username:e.name,email:e.email};return i" +
                    "}return\"\"" +
                    "})()";

    //-----------------------------
    // アクション系Script
    //-----------------------------

    // Script評価
    private static void evaluateScript(WebView webView, String script){
        // A null WebView or script is ignored, and the script's return value is discarded because
        // no result callback is passed.
        if(webView != null && script != null) {
            webView.evaluateJavascript(script, null);
        }
    }
    // undo実行
    public static void runUndo(WebView webView){
        evaluateScript(webView, undoScript);
    }

    // redo実行
    public static void runRedo(WebView webView){
        evaluateScript(webView, redoScript);
    }

    /**
     * OPMLを現在のドキュメントに貼り付けるScriptを生成する
     * @param opml             貼り付けるOPML
     * @param insertFirst      trueならルートの先頭に、falseなら末尾に追加する
     * @param pasteToSelection trueでノードが選択されている場合は選択位置に貼り付ける
     * @return 実行用Script
     */
    static String pasteOpmlScript(String opml, boolean insertFirst, boolean pasteToSelection) {
        // The script polls every 500 ms until the app is initialized and loaded, then parses the
        // OPML with jQuery into node objects carrying text, note, checkbox or checklist, complete,
        // heading, color label and list style, with bold and italic tags turned into ** and __. It
        // pastes at the current selection when pasteToSelection is true and nodes are selected;
        // otherwise it attaches the nodes to the current root, first or last, and marks the
        // document dirty. When inserting first, top-level nodes are attached in reverse so they
        // keep their OPML order.
        return "(function(){function pastOPML(t,e,o){var n=setInterval(function(){window.DYNALIST&&window.DYNALIST.app&&window.DYNALIST.app._is_init&&window.DYNALIST.app._is_loaded&&!document.querySelector(\".DocumentContainer.loading\")&&(clearInterval(n),pastOPML_run(t,e,o))},500)}function pastOPML_run(t,e,o){if(void 0!==t){void 0===e&&(e=!0),void 0===o&&(o=!0);var n=DYNALIST.app.app_document.ui.current_root;c.import_opml_node=function(t){var e=new c;return e._import_opml_node(t),e},c.prototype._import_opml_node=function(t){function e(t){return t?t.replace(/<b>(.+?)<\\/b>/gi,\"**$1**\").replace(/<i>(.+?)<\\/i>/gi,\"__$1__\"):\"\"}this.node=null,this.content=e(t.attr(\"text\")),this.note=e(t.attr(\"note\")),this.checkbox=parseBool(t.attr(\"checkbox\")||t.attr(\"checklist\")),this.checked=parseBool(t.attr(\"complete\")),this.collapsed=parseBool(t.attr(\"collapsed\")),this.heading=parseInt(t.attr(\"heading\")),isNaN(this.heading)&&(this.heading=0),this.color_label=parseInt(t.attr(\"colorLabel\")),isNaN(this.color_label)&&(this.color_label=0),this.list_style=\"arabic\"===t.attr(\"listStyle\")?1:0,isNaN(this.list_style)&&(this.list_style=0),this.note||(this.note=e(t.attr(\"_note\"))),this.checked||(this.checked=parseBool(t.attr(\"_complete\")));var o=[];return t.children().each(function(t,e){o.push(c.import_opml_node($(e)))}),this.children=o,this},c.import_opml=function(t){var e=[];try{t=t.replace(/\\?>/,\" ?>\"),$($.parseXML(t.trim())).find(\"body > outline\").each(function(t,o){e.push(c.import_opml_node($(o)))})}catch(t){}return e};var i=c.import_opml(t);if(o&&DYNALIST.app.app_document.ui.selection_manager.document_ui.view.current_selection().nodes.length>0)DYNALIST.app.app_document.view.paste_portable_nodes(i);else if(e)for(var a=i.length-1;a>=0;a--){var r=l(i[a]);n.attach_child_first(r)}else for(a=0;a<i.length;a++){r=l(i[a]);n.attach_child_end(r)}n.set_edited_ts(Date.now()),n.set_sync_attempt(DYNALIST.app.app_document.controller.next_sync_attempt),DYNALIST.app.app_document.controller.set_dirty(),n.is_root()&&DYNALIST.app.app_document.controller.queue_rename_document_from_root()}function c(){this.node=null,this.content=\"\",this.note=\"\",this.checkbox=!1,this.checked=!1,this.heading=0,this.color_label=0,this.list_style=0,this.collapsed=!1,this.children=[]}function l(t){var e=DYNALIST.app.app_document.controller.create_node(),o=e.get_meta_object().clone();o.set_content(t.content),o.set_checkbox(t.checkbox),o.set_checked(t.checked),o.set_heading(t.heading),o.set_color_label(t.color_label),o.set_list_style(t.list_style),o.set_note(t.note),DYNALIST.app.app_document.controller.edit_meta(e,o.write());for(var n=t.children.length-1;n>=0;n--){var i=l(t.children[n]);e.attach_child_first(i)}return e}}pastOPML(\""
                // バックスラッシュと引用符、改行と行区切り文字をエスケープしてJavaScript文字列に埋め込む
                + opml.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + "\"," + String.valueOf(insertFirst) + "," + String.valueOf(pasteToSelection) + "";
    }

    //-----------------------------
    // テキスト変換系関数
    //-----------------------------

    /**
     * 最後の行のインデントを調べる
     * @param text  文字列
     * @return 最後の行の行頭の空白の数
     */
    static int lastLineIndent(String text){
        // Trailing empty pieces are dropped by split, so "a\n  b\n" measures "  b" and returns 2;
        // text made only of newlines splits to nothing and returns 0.
        if(text.split("\n").length==0)return 0;
        String lastLine=text.split("\n")[text.split("\n").length-1];
        return leadingSpaces(lastLine);
    }

    /**
     * 行頭の空白の数を数える
     * @param line 行
     * @return 行頭の空白の数
     */
    static int leadingSpaces(String line){
        int i=0, max=0;
        // The last character is never counted, so a line made only of spaces counts one less: "
        // " gives 2, "  x" also gives 2, and "" gives 0.
        while(i<line.length()-1&& line.charAt(i)==' '){max++; i++;}
        return max;
    }

    /**
     * 階層を表現するタグを、改行ごとに閉じタグと次の行への引き継ぎタグに展開する
     *
     * @param input             アウトライン形式のテキスト
     * @param exclusionTagFlag  trueの場合、ノート内のタグは処理しない
     * @return                  変換後のテキスト
     */
    public static String processTagBlocks(String input, boolean exclusionTagFlag){
        // Scans the text one character at a time, rewriting x in place. tagStack holds the closing
        // forms of the tags opened so far, newest first; spaceStack holds their opening forms in
        // the order they were opened. Tag handling is skipped inside a note when exclusionTagFlag
        // is true.
        Logger2.logDebug("" + input);

        // Set to false by a note start marker and back to true by a note end marker.
        Boolean removeFlag = true;//falseの間はノート内
        String tagStack = "";
        String spaceStack = "";

        String x = input;

        for(int i=0 ; i<x.length(); i++){

            String ch = x.substring(i, i+1);
            if("{".equals(ch)){
                //文字列の最後は無視
                if( !(x.length()==i+1) ){
                    if(!exclusionTagFlag || removeFlag == true) {
                        if (x.length() >= i + 4 && "#".equals(x.substring( i+1 , i+2 ))) {
                            String target = x.substring(i + 2, i + 4); // {#に続く2文字

                            Logger2.logDebug("" + target);
                            if (target.matches("")) {//開始タグ
                                Logger2.logDebug("");
                                // An opening tag puts its closing form at the front of tagStack
                                // and appends its opening form to spaceStack; i then moves past
                                // "{#" and the two-character target.
                                tagStack = "{#/" + target + tagStack;
                                spaceStack += "{#" + target;
                                i=i+3;
                            } else if (target.matches("")) {//終了タグ
                                if (x.length() >= i + 5 && "}".equals(x.substring( i+4 , i+5 ))) {
                                    Logger2.logDebug("");
                                    String matchTarget = target.substring(1);
                                    // A closing tag removes the matching entries from both stacks,
                                    // and i moves past the five-character tag.
                                    tagStack = tagStack.replaceAll("" + matchTarget + "\\}", "");
                                    spaceStack = spaceStack.replaceAll("\\{#" + matchTarget + "\\}$", "");
                                    i=i+4;
                                }
                            }
                        }
                    }//タグ処理
                }
            }else if("-".equals(ch)){
                // The marker text is compared against a lower-cased slice of exactly its length,
                // so "-- NOTE START --" also switches modes.
                if(x.length() >= i + 16 && noteStartMarker.equals( x.substring(i,i+16).toLowerCase())) {
                    Logger2.logDebug("+++ NOTE Start !! +++");
                    removeFlag = false;//無視モード発動
                }else if(x.length() >= i + 14 && noteEndMarker.equals( x.substring(i,i+14).toLowerCase())) {
                    Logger2.logDebug("+++ NOTE End !! +++");
                    removeFlag = true;//無視モード終了
                }
            }else if("\n".equals(ch)){//行末で閉じタグを追加し、次の行頭にタグを引き継ぐ
                // The pending closing tags go in before the newline, and the open tags are put
                // back after the next line's leading spaces, which $0 keeps. A tag spanning
                // several lines thus ends up opened and closed on each of them.
                x = x.substring(0, i)+tagStack+"\n" + x.substring(i +1 ).replaceAll("^ *","$0"+spaceStack );
                //追加した分を読み飛ばす
                i += tagStack.length() + spaceStack.length();
            }
        }
        Logger2.logDebug("" + x);
        return x;
    }

    /**
     * @param in		アウトライン形式のテキスト
     * @return       	OPMLファイル形式のテキスト
     */
    static String toOpml(String in) {
        DeployGate.logDebug("" + in);

        // A null or blank input gives an empty string, not an empty OPML document.
        if( in == null )return "";

        // 入力なし
        if( in.replaceAll( "\n" , "" ).trim().isEmpty() )return "";

        // OPML変換済み判定
        final Pattern OPML_FORMAT_PATTERN1 = Pattern.compile("", Pattern.CASE_INSENSITIVE);
        final Pattern OPML_FORMAT_PATTERN2 = Pattern.compile("", Pattern.CASE_INSENSITIVE);
        final Matcher checkOpmlFormat1 = OPML_FORMAT_PATTERN1.matcher(in);
        final Matcher checkOpmlFormat2 = OPML_FORMAT_PATTERN2.matcher(in);
        if( checkOpmlFormat1.matches() &&checkOpmlFormat2.matches() ) {
            Logger2.logDebug("");
            return in.replaceAll( "\n" , "" )
                    .replaceAll("" ,"");
        }

        Logger2.logDebug("");
        final Pattern TAG_REMOVE_PATTERN1 = Pattern.compile("");
        final Pattern TAG_REMOVE_PATTERN2 = Pattern.compile("");
        final Pattern TAG_REMOVE_PATTERN3 = Pattern.compile("");
        TAG_REMOVE_PATTERN1.matcher(in);
        TAG_REMOVE_PATTERN2.matcher(in);
        TAG_REMOVE_PATTERN3.matcher(in);

        //タグを展開した後、アウトラインテキストの記号を変換する
        String x = processTagBlocks(in, true)
                .replaceAll("&", "")//必ず最初に処理する
                .replaceAll("\"", "&quot;")
                .replaceAll("'", "&apos;")
                .replaceAll("<", "")
                .replaceAll(">", "")
                .replaceAll("\n", "")
                .replaceAll("", "")
                .replaceAll("", "")
                .replaceAll("", "")
                .replaceAll("", "\n");

        int indentNow=0,indentNext=0,indentPrev=0;//indentPrev:閉じていないoutlineの数
        java.util.ArrayDeque<Integer> openIndents = new java.util.ArrayDeque<>();//閉じていないoutlineのインデント
        // Limit 0 drops trailing empty lines, so the last line examined is the last non-empty one.
        String[] lines=x.split("\n",0);
        String ret = "";

        int i = 0;
        do {
            String z = "";

            String nowTargetStr = lines[i].replaceAll("^ *","").replaceAll("","").replaceAll("","");

            String taskStr ="";
            if(lines[i].contains("") || lines[i].contains("")) {
                //チェックボックスあり
                taskStr = " checklist=\"true\" ";
                if(lines[i].contains("")){//完了
                    taskStr += "complete=\"true\" ";
                }
            }
            // Each line becomes an outline element whose text is the line without its leading
            // spaces, plus checklist and complete attributes when they apply.
            z += "<outline text=\""+ nowTargetStr + "\"" +
                    taskStr ;

            String now = lines[i];

            Logger2.logDebug(" NowLine:" + now);

            // Whether an element is closed at once or left open for children depends on the next
            // line's indent. For the lines "a", "  b", "c": a (indent 0) is followed by indent 2,
            // so it opens with " >" and 0 is pushed. b (indent 2) is followed by indent 0, so it
            // closes with " />" and "</outline>" closes the open a. c, the last line, closes
            // itself.
            if(lines.length>i+1){ //インデントの基準は次の行

                Logger2.logDebug("NextLine:" + lines[i+1] );

                // ノートの行を含むか調べる
                if(lines[i+1].toLowerCase().contains(DynalistScripts.noteStartMarker)) {
                    Logger2.logDebug("");

                    //ノートを取り出す
                    String note="";
                    int j;
                    for(j=i+2;j<lines.length && !lines[j].toLowerCase().contains(DynalistScripts.noteEndMarker);j++){
                        note += "&#10;" + lines[j].replaceAll("","").replaceAll("","");
                    }
                    //ノートを含んでいた場合はiの値はノート終了行に変わる
                    i = j;
                    z += " _note=\""+note.replaceAll("","")+"\"";
                }
                //次の行があるか
                if(lines.length>i+1){
                    indentNow=lastLineIndent(now);
                    indentNext=lastLineIndent(lines[i+1]);
                    Logger2.logDebug("now[" + indentNow + "]:next[" + indentNext + "]:indent[" + indentPrev + "]");
                    if(indentNow==indentNext) z += " />";//同じ階層 閉じる
                    else if(indentNow<indentNext){//次の行が深くなる
                        z+=" >";
                        indentPrev++;
                        openIndents.push(indentNow);
                    }else if(indentNow>indentNext){//次が浅くなる
                        z+=" />";    //閉じる
                        // Every still-open element whose indent is at the next line's level or
                        // deeper is closed, so a jump back of several levels closes several
                        // elements at once.
                        while(indentPrev>0 && openIndents.peek()>=indentNext){//次の行と同じか深い階層の閉じていない行を閉じる
                            z += "</outline>";
                            indentPrev--;
                            openIndents.pop();
                            Logger2.logDebug("D:now[" + indentNow + "]:next[" + indentNext + "]:indent[" + indentPrev + "]");
                        }
                    }
                }else{//ないなら閉じるだけ
                    Logger2.logDebug("NextLine:なし2");
                    z+=" />";
                }
            } else{//ないなら閉じるだけ
                Logger2.logDebug("NextLine:なし1");
                z+=" />";
            }

            ret += z;

            i++;
        } while (i < lines.length);
        // Elements still open after the last line are closed here, one for each count left in
        // indentPrev.
        for(;indentPrev>0;indentPrev--)//残りをまとめて閉じる
            ret+="</outline>";
        // The collected elements are placed after an XML declaration, an OPML 2.0 header and an
        // empty head.
        ret="<?xml version=\"1.0\"?><opml version=\"2.0\"><head></head><body>" + ret + "";

        Logger2.logDebug(ret);

        return ret;
    }

}
