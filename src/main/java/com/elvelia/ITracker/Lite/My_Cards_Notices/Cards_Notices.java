/*
 * Shows the signed-in user's cards from CasesDB in a RecyclerView wrapped by a drag-and-drop
 * manager. onResume reloads the whole list into MyAdapter, which wraps each card with its list
 * index. Taps open AddNewCard with the card id, and the remove button deletes from the database
 * and the list after a yes. The screen order and the stored positions are brought into step by
 * onMoveItem and by the reload in onResume.
 */
package com.elvelia.ITracker.Lite.My_Cards_Notices;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.elvelia.ITracker.Lite.Database.CasesDB;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.AppController;
import com.elvelia.ITracker.Lite.Utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the signed-in user's cards in their stored order; a card opens for editing on a tap, is
 * deleted after a question, and is moved by long-press drag, which stores every card's new index.
 */
public class Cards_Notices extends AppCompatActivity {

	/**
	 * Kept so onResume can hand it fresh cards; the RecyclerView itself holds the drag manager's
	 * wrapper around it.
	 */
	MyAdapter myAdapter;
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cards_notices);

		View vback = findViewById(R.id.vback);
		vback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageButton btn_add = (ImageButton) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No id extra is passed, which AddNewCard treats as a new card.
				startActivity(new Intent(getApplicationContext(), AddNewCard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		RecyclerViewDragDropManager dragMgr = new RecyclerViewDragDropManager();
		// Drag begins only on a long press, so a plain tap still opens the card.
		dragMgr.setInitiateOnMove(false);
		dragMgr.setInitiateOnLongPress(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		myAdapter = new MyAdapter(this);
		// The RecyclerView gets the manager's wrapper, which forwards to myAdapter and adds the
		// drag handling.
		recyclerView.setAdapter(dragMgr.createWrappedAdapter(myAdapter));
		dragMgr.attachRecyclerView(recyclerView);

		mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(AppController.adRequest);
	}

	/**
	 * Reads the cards again, since AddNewCard may have added or changed one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CasesDB db = new CasesDB(this);
		// Replaces the whole list and rebinds every row.
		myAdapter.setCards(db.getAllCard(new Preferences().getstr(getApplicationContext(), "userid")));
		db.close();
	}

	@Override
	public void onBackPressed() {
		AppController.hideKeyboard(this);
		super.onBackPressed();
	}

	static class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements DraggableItemAdapter<MyViewHolder> {

		/**
		 * Rows in screen order; drags and deletes change this list directly.
		 */
		private List<Row_card_edit> cardsEdit = new ArrayList<>();
		Activity context;

		public MyAdapter(Activity context) {
			// Stable ids let the drag library follow a row while it moves.
			setHasStableIds(true);
			this.context = context;
		}

		/**
		 * Each card is wrapped with its index in the new list, 0 for the first, and these wrappers
		 * supply the ids that getItemId returns.
		 */
		void setCards(List<Row_card> cards) {
			cardsEdit.clear();
			for (int i = 0; i < cards.size(); i++) {
				cardsEdit.add(new Row_card_edit(i, cards.get(i)));
			}
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			// The id must stay the same for a row while it moves, so it comes from the wrapper and
			// not from the position.
			return cardsEdit.get(position).getId();
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_card, parent, false);
			return new MyViewHolder(v);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			final Row_card_edit card = cardsEdit.get(position);
			holder.title.setText(card.getRow_card().getDescription());
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, AddNewCard.class);
					// With the card id set, AddNewCard loads and updates this card instead of
					// adding one.
					intent.putExtra("id", card.getRow_card().getCid());
					context.startActivity(intent);
				}
			});
			holder.btn_remove.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(context)
							.setMessage("Do you want to delete this card?")
							.setCancelable(true)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									CasesDB db = new CasesDB(context);
									db.deleteCard(card.getRow_card().getCid(), new Preferences().getstr(context, "userid"));
									// The position is found when Yes is pressed, not when the row
									// was bound, since drags or earlier deletions may have moved
									// the row since.
									int pos = cardsEdit.indexOf(card);
									cardsEdit.remove(pos);
									// The other cards keep their stored positions, so the saved
									// order is unchanged with a gap where this card was.
									notifyItemRemoved(pos);
								}
							})
							.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							}).create().show();
				}
			});
		}

		@Override
		public int getItemCount() {
			return cardsEdit.size();
		}

		/**
		 * Moves the card in the list, then writes every card's new index to the database.
		 */
		@Override
		public void onMoveItem(int fromPosition, int toPosition) {
			// remove returns the card taken out and add puts it at the target; moving from 0 to 2
			// in [A, B, C, D] gives [B, C, A, D].
			cardsEdit.add(toPosition, cardsEdit.remove(fromPosition));
			String userid = new Preferences().getstr(context, "userid");
			CasesDB db = new CasesDB(context);
			// Every card's stored position becomes its list index, so after the move above B, C, A
			// and D are saved as 0, 1, 2 and 3.
			for (int i = 0; i < cardsEdit.size(); i++) {
				db.updateCardPos(cardsEdit.get(i).getRow_card().getCid(), userid, i);
			}
			db.close();
		}

		@Override
		public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
			return true;
		}

		@Override
		public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
			// null sets no limit on the range a row may be dragged across.
			return null;
		}

		@Override
		public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
			return true;
		}

		@Override
		public void onItemDragStarted(int position) {
		}

		@Override
		public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
		}
	}

	/**
	 * Extends the library's draggable holder, which the drag manager needs to track drag state.
	 */
	static class MyViewHolder extends AbstractDraggableItemViewHolder {
		TextView title;
		ImageButton btn_remove;

		public MyViewHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.title);
			btn_remove = (ImageButton) view.findViewById(R.id.btn_remove);
		}
	}
}
