/*
 * Adapts a PhraseList to a list whose rows show entry names, each row with a delete button that
 * asks for confirmation before removing the entry. Dragging works through the inherited
 * dragPosition: moveTo shifts entries in memory as the item moves, and onDrop clears the drag and
 * saves the new order. A confirmed deletion saves and refreshes at once.
 */
package app.phrase;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import jp.dranelix.app.naplib.MovableList.MovableAdapter;

/**
 * ドラッグで並べ替えできるリストのアダプター
 */
public class PhraseListAdapter extends MovableAdapter {
    private Context context;
    private PhraseList phrases;
    /**
     * Applied to each row's text in getView, so setGravity affects rows drawn afterwards.
     */
    private int gravity = Gravity.CENTER;

    /**
     * Listアダプタ
     * @param context コンテキスト
     * @param phrases　PhraseListデータ
     */
    public PhraseListAdapter(Context context, PhraseList phrases) {
        super(context);
        setPhrases(phrases);
        setContext(context);
    }

    /**
     * 削除確認
     * @param position 削除位置
     */
    private void confirmDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.DelePhrase_title);
        builder.setMessage((StringRes.DelePhrase_message));
        builder.setPositiveButton(StringRes.Delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The position was captured when the row was bound; the entry is removed, the file
                // rewritten and the list redrawn.
                phrases.removeEntry(position);
                phrases.save(context);
                notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(StringRes.NO, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.show();

    }


    /**
     * 文字の配置を設定する
     * @param gravity gravityの設定
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public int getCount() {
        return phrases.getSize();
    }

    @Override
    public Object getItem(int position) {
        return phrases.getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an entry's id changes when rows move or are deleted.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View p;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated only when there is no view to reuse; a recycled row keeps its layout, and
            // only its text, gravity and listener are reset.
            p = inflater.inflate(LayoutResources.phrase_list_adapter, null);
        } else {
            p = view;
        }
        TextView text = (TextView) p.findViewById(android.R.id.text1);
        text.setText(phrases.getName(position));
        text.setGravity(gravity);

        // The listener is set on every bind, so a recycled row deletes the entry at its current
        // position, not an old one.
        p.findViewById(ViewIds.DELETE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(position);
            }
        });
        return p;
    }

    /**
     * PhraseListをセットする
     * @param phrases PhraseListデータ
     */
    public void setPhrases(PhraseList phrases){
        this.phrases=phrases;
    }

    /**
     * Listアダプタ用コンテキストをセットする
     * @param context コンテキスト
     */
    public void setContext(Context context){
        this.context=context;
    }

    //ドラッグ中の項目を指定位置へ移動する
    @Override
    public void moveTo(int position) {
        //取り出しデータを一時保存
        String[] temp = phrases.getEntry(dragPosition);


        //後ろへ移動
        if (dragPosition < position) {
            //間に下の文字を入れ込む
            for (int i = dragPosition; i < position; i++) {
                phrases.setEntry(i,phrases.fetchEntry(i + 1));
            }
        //前へ移動
        } else if (dragPosition > position) {
            //間に上の文字を入れ込む
            for (int i = dragPosition; i > position; i--) {
                phrases.setEntry(i,phrases.fetchEntry(i - 1));
            }
        }
        // With [A,B,C,D], dragPosition 1 and position 3, temp is B and the loop copies C to 1 and
        // D to 2. This line then puts B at 3, giving [A,C,D,B].
        phrases.setEntry(position,temp);
        // The dragged item now sits at position, so the next moveTo during the same drag starts
        // from here.
        dragPosition = position;

    }

    @Override
    public void onDrop() {
        // -1 marks that no drag is in progress; moves made during the drag are written to the file
        // only here.
        dragPosition = -1;
        phrases.save(context);
    }

}
