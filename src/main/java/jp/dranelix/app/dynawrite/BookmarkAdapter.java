/*
 * Adapts a shared BookList to a movable list, one cell per bookmark with its name and optional
 * move, delete and send icons. Deletes and drag moves edit that list directly and save it to the
 * bookmark file: a delete is saved at once, and a move is saved when the drag is dropped. The edit
 * icons appear only after setReadOnly(false), and the send icon forwards a URL to WDLMainActivity.
 */
package jp.dranelix.app.dynawrite;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.Logger2;

import jp.dranelix.app.naplib.MovableList.MovableAdapter;

/**
 * 【機能】    ブックマークリストの挙動
 *
  */
class BookmarkAdapter extends MovableAdapter {
	private BookList bookList;
	private Context context;
	private boolean sendEnabled = true;
	private boolean readOnly = true;
	private int gravity = Gravity.CENTER;

	BookmarkAdapter(Context context, BookList bookList) {
		super(context);
		setBookList(bookList);
		setContext(context);
		this.readOnly = true;
		this.sendEnabled = true;
	}

	void setTextGravity(int gravity) {
		this.gravity = gravity;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when entries move.
		return position;
	}

	@Override
	public int getCount() {
		return bookList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookList.getBookmark(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a cell only when no recycled view is offered; the code below sets visibility
		// again on every call because a recycled cell keeps its old state.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.cell_bookmark, null);
		}
		//BookMark
		// Set name
		TextView name = (TextView) convertView.findViewById(R.id.BmCell_Name);
		name.setText(bookList.getName(position));
		name.setGravity(gravity);

		ImageView buttonMove = (ImageView) convertView.findViewById(R.id.MOVE);
		ImageView buttonDelete = (ImageView) convertView.findViewById(R.id.DELETE);

		if (readOnly) {
			buttonMove.setVisibility(View.GONE);
			buttonDelete.setVisibility(View.GONE);
		} else {
			buttonMove.setVisibility(View.VISIBLE);
			buttonDelete.setVisibility(View.VISIBLE);
			buttonDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDeleteDialog(position);
				}
			});
		}

		final ImageView send = (ImageView) convertView.findViewById(R.id.SEND);
		if (sendEnabled) {
			// A bookmark whose URL holds a q parameter after # or & never shows the send icon.
			if (bookList.getUrl(position).contains("#q=") || bookList.getUrl(position).contains("&q=")) {
				send.setVisibility(View.GONE);
			} else {
				send.setVisibility(View.VISIBLE);
			}
		} else {
			send.setVisibility(View.GONE);
		}
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				sendUrl(position);
			}
		});

		return convertView;
	}

	void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		notifyDataSetChanged();
	}

	void setSendEnabled(boolean sendEnabled) {
		this.sendEnabled = sendEnabled;
		notifyDataSetChanged();
	}

	private void setBookList(BookList bookList) {
		this.bookList = bookList;
	}

	void setContext(Context context)
	{
		this.context = context;
	}

	private void sendUrl(int position) {
		// Does nothing unless the adapter was built with a WDLMainActivity as its context.
		if (context instanceof WDLMainActivity) {
			String url = bookList.getUrl(position);
			((WDLMainActivity) context).sendToBookmark(url);
		}
	}

	@Override
	public void moveTo(int to) {
		// Moves the dragged entry from the inherited dragPosition to to by shifting each entry
		// between them one step toward the gap, then writing the item at to. Example: [A, B, C, D]
		// with dragPosition 1 and to 3 becomes [A, C, D, B]. dragPosition then follows the item,
		// so later calls in the same drag start from its new place.
		String[] item =bookList.getBookmark(dragPosition);
		if(dragPosition < to) {
			int i = dragPosition;
			while(i < to) {
				bookList.setEntry(i, bookList.getEntry(1 + i));
				i++;
			}
		}
		else if(dragPosition > to) {
			int i = dragPosition;
			while(i > to) {
				bookList.setEntry(i, bookList.getEntry(i-1));
				i--;
			}
		}
		bookList.setEntry(to, item);
		dragPosition = to;
	}

	@Override
	public void onDrop() {
		// Ends the drag and writes the reordered list to the file.
		dragPosition = -1;
		bookList.saveBookmarks(context);
	}

	private void showDeleteDialog(final int position)
	{
		AlertDialog.Builder builder  = new AlertDialog.Builder(context);
		builder.setTitle(R.string.Delete);
		builder.setMessage(R.string.Delete_message);
		builder.setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Logger2.logDebugWithTag("BookList", "Delete");
				// After the remove and save, the list is reloaded from the file so it matches what
				// was written before the view refreshes.
				bookList.removeAt(position);
				bookList.saveBookmarks(context);
				//リロードリスト
				bookList.loadList(context);
				notifyDataSetChanged();
			}
		});
		//  ↓NOボタン
		builder.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Logger2.logDebugWithTag("BookList", "No");
			}
		});
		builder.show();
	}
}
