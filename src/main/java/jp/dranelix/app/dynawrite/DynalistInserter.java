/*
 * Sends outline items to the Dynalist doc/edit endpoint as one insert request per node, and turns
 * indented text back into OutlineItem trees. insertItemDatas starts an insert for every item in a
 * list without waiting. insertItem waits for each node's reply, reads the new node ID, and calls
 * insertItemDatas again to put that node's children under it; insertChild builds and posts the
 * JSON body. One-element arrays shared by the per-item callbacks count outstanding replies so the
 * caller hears back once. parseLocation splits a document URL into document and item IDs, and
 * parseOutline with parseNode rebuilds the tree from space-indented lines and note blocks.
 */
package jp.dranelix.app.dynawrite;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.JsonPostTask;
import app.ui.Logger2;

/**
 * <PRE>
 * 目的 : Dynalist APIでアウトライン要素を追加する処理をまとめるクラス。
 *
 * </PRE>
 **/
public class DynalistInserter {

    /**
     * ノードリストを順に追加する
     *
     * @param token           Dynalistに発行したトークン
     * @param documentId      追加先ドキュメントID
     * @param parentId        追加先ノードID
     * @param InsertIndex     挿入場所 (-1:末尾 , それ以外:リスト内の順番を挿入位置にする)
     * @param itemDatas       追加ノードリスト
     * @param resultCallback  結果返却用コールバック
     */
    static void insertItemDatas(final String token, final String documentId, final String parentId, final int InsertIndex, final List<OutlineItem> itemDatas, final ResultCallback resultCallback) {
        Logger2.logDebug("API_insertItemDatas:Start");
        // Position of the current item in the list, used as its insert index unless InsertIndex is
        // -1.
        int i = 0;
        // 結果は、全ノードの追加が済んだとき、またはどれかが失敗したときに一度だけ返す
        final int[] pending = { itemDatas.size() };
        // The count and the failure flag sit in one-element arrays because the anonymous callbacks
        // can only capture final locals, yet they must change these values. With an empty list no
        // request is sent and resultCallback is never called.
        final boolean[] failed = { false };
        // 各ノードの追加結果は待たずに次のノードを追加する
        for(OutlineItem iData : itemDatas ){
            Logger2.logDebug("" + i + " , itemDatas.count=" +itemDatas.size() );
            // With InsertIndex -1 every item gets index -1, which appends at the end. With any
            // other value the items get 0, 1, 2 … in list order, so the given value itself is
            // never used as an offset.
            DynalistInserter.insertItem(token ,
                    documentId ,
                    parentId ,
                    InsertIndex == -1 ? -1 : i,
                    iData,
                    new ResultCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            pending[0]--;
                            // Success is reported only after every item has replied successfully,
                            // and it carries the result of the last reply to arrive; a success
                            // that comes after a failure is ignored.
                            if (pending[0] == 0 && !failed[0] && resultCallback != null) resultCallback.onSuccess(result);
                        }

                        @Override
                        public void onFailure(JSONObject errorResponse) {
                            // The flag is set after the check, so only the first failure reaches
                            // resultCallback and later replies of either kind stay silent.
                            if (!failed[0] && resultCallback != null) resultCallback.onFailure(errorResponse);
                            failed[0] = true;
                        }
                    });
            i ++;
            Logger2.logDebug("API_insertItemDatas:4");
        }
    }

    //------------------------------
    // 単一追加関数
    //------------------------------

    /**
     * アウトライン追加
     * 子ノードがある場合は、追加されたノードの子として続けて追加する
     *
     * @param token
     * @param documentId
     * @param callback
     */
    private static void insertItem(final String token, final String documentId, final String parentId , final int index , final OutlineItem itemData, final ResultCallback callback) {
        Logger2.logDebug("API_insertItemData:Start");

        insertChild(token,
                documentId,
                parentId,
                index,
                itemData.content,
                itemData.note,
                itemData.checkbox,
                itemData.complete,
                new JsonPostTask.JsonResultListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        Logger2.logDebug("success:" + result.toString());
                        // A node with children reports to callback only after its whole subtree
                        // has been inserted or one of its descendants has failed.
                        if ( itemData.hasChildren() ) {
                            try {
                                //追加は1件なので、追加されたノードのIDは添字0
                                final String node_id = result.getJSONArray("new_node_ids").getString(0);
                                // Children go under the new node with InsertIndex 0, so they are
                                // placed at indexes 0, 1, 2 … matching their list order.
                                insertItemDatas(token, documentId, node_id, 0, itemData.children, new ResultCallback() {@Override
                                public void onSuccess(JSONObject result) {
                                    Logger2.logDebug("success" + result);
                                    if (callback != null) callback.onSuccess(result);
                                }@Override
                                public void onFailure(JSONObject errorResponse) {
                                    Logger2.logDebug("failure" + errorResponse);
                                    if (callback != null) callback.onFailure(errorResponse);
                                }});
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // When the reply has no readable new node ID, the children are not
                                // sent and the success reply itself is passed to onFailure.
                                if (callback != null) callback.onFailure(result);
                            }
                        } else {
                            if (callback != null) callback.onSuccess(result);
                        }

                    }

                    @Override
                    public void onError(JSONObject errorResponse) {
                        Logger2.logDebug("" + errorResponse);
                        // An onError from the post is passed on as this node's failure.
                        if (callback != null) callback.onFailure(errorResponse);
                    }
                });
    }

    /**
     * Dynalistにアイテムを追加する
     * https://dynalist.io/api/v1/doc/edit
     * @param token
     * @param documentId
     * @param parentId
     * @param content
     */
    private static void insertChild(String token, String documentId, String parentId , int index , String content , String note , boolean checkbox , boolean checked , final JsonPostTask.JsonResultListener listener) {
        Logger2.logDebug("API_insertChild:Start");
        Logger2.logDebug("API_insertChild:" + content );
        JSONObject change = new JSONObject();
        try {
            // change 配列の設定
            /*  insert フォーマット : Insert a new node.
                    {
                        "action": "insert",
                        "parent_id": "",
                        "index": 0,
                        "content": "",
                        "note": "",
                        "checkbox": false,
                        "checked": false
                    }
            */
            change.put("action", "insert");
            // Index -1 is sent unchanged, which by the insertItemDatas contract means the end of
            // the parent's children.
            change.put("parent_id", parentId);
            change.put("index", index);
            change.put("content", content);
            change.put("note", note);
            change.put("checkbox", checkbox);
            change.put("checked", checked);
            JSONArray changes = new JSONArray();
            changes.put(change);
            // リクエストパラメータの設定
            JSONObject param = new JSONObject();
            // The request carries the token, the document ID as file_id, and a changes array
            // holding this single insert.
            param.put("token", token);
            param.put("file_id", documentId);
            param.put("changes", changes);
            Logger2.logDebug("params.toString():"+param.toString());

            // Post送信の設定
            new JsonPostTask("https://dynalist.io/api/v1/doc/edit", param.toString(), new JsonPostTask.JsonResultListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                }

                @Override
                public void onError(JSONObject errorResponse) {
                    if (listener != null) {
                        listener.onError(errorResponse);
                    }
                }
            }).execute(); // 実行
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and listener is never called, so the
            // caller's callback is left waiting.
            e.printStackTrace();
        }
    }

    /**
     * Pair of document ID and item ID taken from a document URL by parseLocation.
     */
    static class ItemLocation{
        String documentId;
        String itemId;
        ItemLocation(String did,String iid){
            documentId = did;
            itemId = iid;
        }

        @Override
        public String toString() {
            return "{ documentId : " + documentId + " , itemID : " + itemId +" }";
        }
    }

    static ItemLocation parseLocation(String url){
        Uri uri = Uri.parse(url);
        if( uri == null )return null;//uriじゃなかった場合は失敗
        String documentId = uri.getLastPathSegment();
        String fragment = uri.getFragment();
        String itemId = fragment != null ? fragment.substring(2) : "root";
        return new ItemLocation(documentId,itemId);
    }

    /**
     * One outline node: its text, note and checkbox state, plus the child nodes inserted beneath
     * it.
     */
    static class OutlineItem{
        String content;
        String note;
        boolean checkbox;
        boolean complete;
        List<OutlineItem> children;
        OutlineItem(){
            // The default node has empty text and note, no checkbox, and its own empty child list,
            // which parseNode fills in place.
            this("","",false,false, new ArrayList<OutlineItem>());
        }
        OutlineItem(String c,String n,boolean cb,boolean comp,List<OutlineItem> ch){
            content=c;
            note=n;
            checkbox=cb;
            complete=comp;
            children=ch;
        }
        boolean hasChildren(){
            // Requires a non-null children list.
            return children.size()!=0;
        }
        /**
         * Serializes the node and, recursively, all of its children into nested JSON; toString
         * prints this form.
         */
        public JSONObject toJson(){
            JSONObject result = new JSONObject();
            try {
                result.put("content",content);
                result.put("note",note);
                result.put("checkbox",checkbox);
                result.put("complete",complete);
                JSONArray ch = new JSONArray();
                for( OutlineItem citem : children){
                    ch.put(citem.toJson());
                }
                result.put("children",ch);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        public String toString(){
            return this.toJson().toString();
        }
        /**
         * Result of parsing one node: the node with its children, plus the text left after it for
         * the caller to parse next.
         */
        static class ParseResult{
            OutlineItem item;
            String remainder;
            ParseResult(OutlineItem i,String r){
                item=i;
                remainder=r;
            }
        }
        static ParseResult parseNode(String text){
            //空行、空白や改行しかない場合はnull
            if( text.replaceAll("\n","").trim().isEmpty() )return null;
            String[] lines = text.split("\n");
            //textLine:node本文(属性を含む)の行
            OutlineItem item=new OutlineItem();
            int textLine=0;
            // Leading blank lines are skipped; the check above guarantees that a non-blank line
            // exists, so the loop stops inside the array.
            while( lines[textLine].replaceAll("\n","").trim().isEmpty() ){
                textLine++;
            }
            String content = lines[textLine];
            int indent = DynalistScripts.lastLineIndent(content);
            // Leading spaces are removed from the stored text and each backslash is doubled.
            content=content.replaceAll("^ *","").replace("\\","\\\\").replace("","").replace("","");
            item.content=content;
            if(lines[textLine].contains("")|| lines[textLine].contains("")) {
                item.checkbox=true;
                if(lines[textLine].contains("")) item.complete=true;
            }
            //endLine:本文の行、ノートがある場合はノート終了行
            int endLine=textLine;
            // When there is no line after the node text, nothing is left to parse.
            if( lines.length <= textLine+1 )return new ParseResult(item,"");
            //本文の次の行がノートの開始行か
            if(lines[textLine + 1].toLowerCase().contains(DynalistScripts.noteStartMarker)) {
                Logger2.logDebug("");
                StringBuilder note_c = new StringBuilder();
                int i;
                for (i = textLine + 2; i < lines.length && !lines[i].toLowerCase().contains(DynalistScripts.noteEndMarker); i++) {
                    String cont = lines[i];
                    cont = cont.replace("\\","\\\\").replace("","").replace("","");
                    note_c.append("\n"+cont);
                }
                item.note = note_c.toString().replaceAll("^\n","");
                endLine=i;
            }
            if( lines.length <= endLine+1 )return new ParseResult(item,"");
            //次のノードのインデントは、次に読み込む行で判定する
            int ind = DynalistScripts.lastLineIndent(lines[textLine]);
            int nextIndent=DynalistScripts.lastLineIndent(lines[endLine+1]);
            StringBuilder str = new StringBuilder();
            for( int i=endLine+1 ; i < lines.length ; i ++ )str.append(lines[i]+"\n");
            //次のノードのインデント調査
            if( ind == nextIndent){//同列ノード
                return new ParseResult(item,str.toString());
            } else if(ind < nextIndent) {//子ノード
                // Children are parsed for as long as the next remainder starts at the first
                // child's indent. For "a\n  b\n  c\nd", a has indent 0 and the next line has
                // indent 2, so b and then c are added as children. The remainder "d\n" starts at
                // indent 0, so the loop breaks and "d\n" is returned as a's remainder.
                ParseResult pres=parseNode(str.toString());
                while(pres!=null){
                    item.children.add(pres.item);
                    if( DynalistScripts.lastLineIndent(pres.remainder.split("\n")[0]) == nextIndent)
                        pres=parseNode(pres.remainder);
                    else break;
                }
                // When a child has consumed all the text, pres is null and nothing remains.
                return new ParseResult(item,pres!=null ? pres.remainder :"");
            } else {// 上の階層のノード
                // A shallower next line ends this node's level; the remainder goes back up to the
                // parent's loop.
                return new ParseResult(item,str.toString());
            }
        }
        /**
         * Collects the top-level nodes in order by parsing the remainder until it is empty or no
         * node is left; blank input yields an empty list.
         */
        public static List<OutlineItem> parseOutline(String text) {
            //逆変換
            List<OutlineItem> items=new ArrayList<>();
            ParseResult result=parseNode(text);
            if(result==null){
                return items;
            }
            items.add(result.item);
            while(result!=null && !result.remainder.isEmpty()){
                result=parseNode(result.remainder);
                if(result!=null)items.add(result.item);
            }
            return items;
        }
    }

    /**
     * 処理結果を返すコールバック
     */
    interface ResultCallback {
        /**
         * onSuccess receives the last successful reply. onFailure receives the failing reply, or,
         * in one case, the success reply whose new node ID could not be read.
         */
        void onSuccess(JSONObject result);
        void onFailure(JSONObject errorResponse);
    }
}
