/*
 * Lets the user reorder and delete saved cases. onCreate shows the static row_cases through
 * MyAdapter, which copies each case into a Row_cases_edit whose id is the case's starting index.
 * The adapter is wrapped by a RecyclerViewDragDropManager so that a long press drags a row. Each
 * move reorders the copy and writes every case's new index to CasesDB. A confirmed delete posts
 * the case with action "delete" through APIS.Get_Cases; once the server confirms it, the row is
 * dropped, the indexes are rewritten and the screen closes if no case is left.
 */
package com.elvelia.ITracker.Lite.My_Case;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.elvelia.ITracker.Lite.Database.CasesDB;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.APIS;
import com.elvelia.ITracker.Lite.Utils.AppController;
import com.elvelia.ITracker.Lite.Utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Edit_case extends AppCompatActivity {

	/**
	 * Must be set before this activity starts, since the adapter constructor iterates it; the
	 * adapter copies its entries into its own list, so later changes here do not reach the screen.
	 */
	public static List<Row_cases> row_cases;
	MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_case);

		ImageButton btn_add        = (ImageButton) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The add screen replaces this one, so going back from it does not return here.
				Intent intent =  new Intent(getApplicationContext(),AddNewCase.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});
		// Leaves through onBackPressed, just as the back view below does.
		Button btn_edit        = (Button) findViewById(R.id.btn_edit);
		btn_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		View vback=findViewById(R.id.vback);
		vback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_view);


		RecyclerViewDragDropManager dragMgr = new RecyclerViewDragDropManager();

		// Drags start only after a long press, not as soon as a finger moves on a row, so ordinary
		// scrolling of the list still works.
		dragMgr.setInitiateOnMove(false);
		dragMgr.setInitiateOnLongPress(true);
			
			
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		myAdapter = new MyAdapter(row_cases, Edit_case.this, new MyAdapter.OnRemove() {

			@Override
			public void onremove(Row_cases cases, int pos) {

			}
		});
		// The list gets the manager's wrapped adapter rather than myAdapter itself, so the manager
		// can intercept moves; attaching it afterwards hooks its touch handling onto this list.
		recyclerView.setAdapter(dragMgr.createWrappedAdapter(myAdapter));

		dragMgr.attachRecyclerView(recyclerView);

	}



	@Override
	public void onBackPressed() {
	    AppController.hideKeyboard(this);
		super.onBackPressed();
	}

	/**
	 * Keeps its own list of Row_cases_edit so that each row has an id that stays the same while
	 * rows move, which the drag manager relies on to follow a dragged row.
	 */
	static class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements DraggableItemAdapter<MyViewHolder> {


		private List<Row_cases_edit> casesListEdit;
		Activity context;
		OnRemove onRemove;

		public MyAdapter(List<Row_cases> casesList, Activity context, OnRemove onRemove) {
			// The drag library needs stable ids; getItemId supplies them from the Row_cases_edit
			// entries.
			setHasStableIds(true);
			this.context = context;
			this.onRemove = onRemove;

			casesListEdit = new ArrayList<>();
			// The ids are the starting indexes: three cases get ids 0, 1 and 2, and keep them
			// after a drag reorders the rows to, say, 2, 0, 1.
			for (int i = 0; i < casesList.size(); i++) {
				casesListEdit.add(new Row_cases_edit(i,casesList.get(i)));
			}
		}

		@Override
		public long getItemId(int position) {
			return casesListEdit.get(position).getId();
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.adapter_edit_cases, parent, false);

			return new MyViewHolder(v);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {

			Row_cases_edit cases_edit = casesListEdit.get(position);
			Row_cases cases =cases_edit.getRow_cases();
			holder.title.setText(cases.getFirst_name()+" "+cases.getLast_name()+"'s "+cases.getCase_title());
			holder.txt_case.setText(cases.getRecieptNo());
			holder.txt_type.setText(cases.getCase_title());
			holder.txt_status.setText(cases.getCase_status());

			// Both buttons carry the bound case, so their listeners read it at click time.
			holder.btn.setTag(cases);
			holder.btn_remove.setTag(cases);
			
			
			// While the handle is held, a down event clears the backgrounds of the title area and
			// the colour strip, and up or cancel restores the fixed colour. Returning false leaves
			// the event unconsumed, so the drag manager still receives it. The cast requires the
			// handle's direct parent in adapter_edit_cases to be a RelativeLayout.
			holder.btn_drag.setOnTouchListener(new View.OnTouchListener() {
			    @Override
			    public boolean onTouch(View v, MotionEvent event) {

			        RelativeLayout view = (RelativeLayout) v.getParent();
			        View rel = view.findViewById(R.id.rel_tit);
					View vColor = view.findViewById(R.id.vColor);

			        switch(event.getAction()) {
			        
			            case MotionEvent.ACTION_DOWN: {
							rel.setBackgroundColor(Color.TRANSPARENT);
							vColor.setBackgroundColor(Color.TRANSPARENT);
							rel.invalidate();
							vColor.invalidate();
			                break;
			            }
			            case MotionEvent.ACTION_UP: {
							rel.setBackgroundColor(Color.parseColor("#12395d"));
							vColor.setBackgroundColor(Color.parseColor("#12395d"));
							rel.invalidate();
							vColor.invalidate();
			                break;
			            }
						case MotionEvent.ACTION_CANCEL: {
							rel.setBackgroundColor(Color.parseColor("#12395d"));
							vColor.setBackgroundColor(Color.parseColor("#12395d"));
							rel.invalidate();
							vColor.invalidate();
							break;
						}
			        }
			        return false;
			    }
			} );
			
			// The same highlight for a touch anywhere on the row; vDrag is the item view itself,
			// so both views are found inside it.
			holder.vDrag.setOnTouchListener(new View.OnTouchListener() {
			    @Override
			    public boolean onTouch(View view, MotionEvent event) {

			        View rel = view.findViewById(R.id.rel_tit);
					View vColor = view.findViewById(R.id.vColor);

			        switch(event.getAction()) {
			        
			            case MotionEvent.ACTION_DOWN: {
							rel.setBackgroundColor(Color.TRANSPARENT);
							vColor.setBackgroundColor(Color.TRANSPARENT);
							rel.invalidate();
							vColor.invalidate();
			                break;
			            }
			            case MotionEvent.ACTION_UP: {
							rel.setBackgroundColor(Color.parseColor("#12395d"));
							vColor.setBackgroundColor(Color.parseColor("#12395d"));
							rel.invalidate();
							vColor.invalidate();
			                break;
			            }
						case MotionEvent.ACTION_CANCEL: {
							rel.setBackgroundColor(Color.parseColor("#12395d"));
							vColor.setBackgroundColor(Color.parseColor("#12395d"));
							rel.invalidate();
							vColor.invalidate();
							break;
						}
			        }
			        return false;
			    }
			} );



			// The bound row is stored on the button because the delete reply arrives later and
			// must know which row to drop; a drag moves rows without binding them again.
			holder.btn_remove.setTag(R.id.transition_position, cases_edit);
			holder.btn_remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {

					// The adapter holds an Activity, which an AlertDialog needs as its context.
					AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
					builder1.setMessage("Do you want to delete this case?");
					builder1.setCancelable(true);
					builder1.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();

									// The case bound when the row was last shown; its fields make
									// up the delete request.
									final Row_cases cases = (Row_cases) v.getTag();

									Preferences preferences=new Preferences();

									Map<String,String> params = new HashMap<>();

									// Same keys that CheckCasesStatus sends with action "update",
									// here with the case's stored status.
									params.put("userid", preferences.getstr(context, "userid"));

									params.put("action", "delete");
									params.put("case_type", cases.getCase_type());
									params.put("cid", cases.getCid());
									params.put("firstName", cases.getFirst_name());
									params.put("lastName", cases.getLast_name());
									params.put("receiptNumber", cases.getRecieptNo());
									params.put("applicantEmail", cases.getApplicant_email());
									params.put("status", cases.getStatus());

									APIS.Get_Cases(context, params, new APIS.GetCases() {
										public void getCases(String json) {

											try {

												// This reply has its Result nested under "root",
												// unlike the status lookup; a missing key throws
												// into the catch below and leaves the list
												// untouched.
												JSONObject Result = new JSONObject(json).getJSONObject("root").getJSONObject("Result");
												String result=Result.getString("result");
												// Compared in lower case, so a difference in
												// capitals from the server still matches; any other
												// message leaves the list as it is.
												if (result.toLowerCase().equals("case is deleted successfully")) {
													// The row's place now, after any drag or removal
													// since it was bound.
													int pos =casesListEdit.indexOf(v.getTag(R.id.transition_position));
													casesListEdit.remove(pos);
													notifyItemRemoved(pos);
													// Rebinds the rows below after the removal, and
													// stores every remaining case's new index, as a
													// drag does.
													notifyItemRangeChanged(pos, casesListEdit.size());
													// Example: deleting B from A, B, C leaves A stored
													// at index 0 and C at index 1.
													CasesDB db = new CasesDB(context);
													for (int i = 0; i < casesListEdit.size(); i++) {
														db.updateCases(casesListEdit.get(i).getRow_cases().getCid(), i);
													}
													db.close();
													// Removing the last case closes the screen.
													if (casesListEdit.size()< 1) {
														context.finish();
													}
												}

											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								}
							});

					builder1.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

					AlertDialog alert11 = builder1.create();
					alert11.show();
				}
			});


			// The same launch of CheckCasesStatus, with the same extras, as the button in
			// Cases_Adapter.
			holder.btn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Row_cases cases = (Row_cases) v.getTag();
					Intent intent=new Intent(context,CheckCasesStatus.class);
					intent.putExtra("receipt", cases.getRecieptNo());
					intent.putExtra("case_type",cases.getCase_type());
					intent.putExtra("cid",cases.getCid());
					intent.putExtra("firstName",cases.getFirst_name());
					intent.putExtra("lastName",cases.getLast_name());
					intent.putExtra("applicantEmail",cases.getApplicant_email());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {
			return casesListEdit.size();
		}

		@Override
		public void onMoveItem(int fromPosition, int toPosition) {

			// Example: a move from 0 to 2 in A, B, C first removes A, giving B, C, then inserts it
			// at index 2, giving B, C, A.
			Row_cases_edit movedItem = casesListEdit.remove(fromPosition);

			casesListEdit.add(toPosition, movedItem);

			// persist the new order of every case
			CasesDB db=new CasesDB(context);
			
			// Every case is rewritten, not only the moved one, because all rows between the two
			// positions shift by one.
			for (int i = 0; i < casesListEdit.size(); i++) {
			    db.updateCases(casesListEdit.get(i).getRow_cases().getCid(), i);
			}
			
			db.close();
		}

		/**
		 * Any row may be dragged, from any touch point within it.
		 */
		@Override
		public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
			return true;
		}

		/**
		 * Null puts no limit on the range of positions a row may be dragged across.
		 */
		@Override
		public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
			return null;
		}

		/**
		 * Every drop position is accepted.
		 */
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


		interface OnRemove {
			void onremove(Row_cases cases, int pos);
		}
	}

	/**
	 * Extends the library's draggable holder, which keeps the drag state flags that the manager
	 * sets on each row.
	 */
	static class MyViewHolder extends AbstractDraggableItemViewHolder {

		TextView title,txt_case,txt_type,txt_status;
		public Button btn;
		ImageButton btn_remove;
		ImageButton btn_drag;
		View vDrag;

		public MyViewHolder(View view) {
			super(view);
			btn            = (Button) view.findViewById(R.id.btnAddNewCase);
			title          = (TextView) view.findViewById(R.id.title);
			txt_case       = (TextView) view.findViewById(R.id.txt_case_value);
			txt_type       = (TextView) view.findViewById(R.id.txt_type_value);
			txt_status     = (TextView) view.findViewById(R.id.txt_status);

			btn_remove     = (ImageButton) view.findViewById(R.id.btn_remove);
			btn_drag       = (ImageButton) view.findViewById(R.id.btn_drag);
			// The whole row view, used by the row-wide touch listener.
			vDrag          =  view;
		}
	}
}
