/*
 * Shows a filterable list of the current user's send-money transactions, fetched from a web
 * service. It reads the user id from the local database, then loads the list on resume, on
 * swipe-to-refresh, and when the filter sheet's search button is pressed. Each load starts an
 * AsyncTask that posts the date range and mobile filter, parses the JSON reply into rechargeList,
 * and binds AdapterList. The fragment fields FromDate, ToDate and getNumber are the shared filter
 * state. The pickers, the filter sheet and every load read and write those fields.
 */
package com.welbenor.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.customWidgets.NonScrollListView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaidTransactionFragment extends BaseFragment implements View.OnClickListener{
	CoordinatorLayout coordinatorLayout;
	NonScrollListView gridView;
	/**
	 * Shared by the task and the adapter; each row map holds the keys tomobile, transactionid,
	 * amount and processdate, copied from one element of sendmoney_list.
	 */
	private ArrayList<HashMap<String, String>> rechargeList;
	FloatingActionButton fab;
	FileEncryptionManager fm;
	ImageView no_data;
	Context context;
	private SwipeRefreshLayout refreshLayout;
	private boolean isPullRefresh = false;
	AdapterList adapterList;
	/**
	 * Starts empty and is only replaced by the search button, so refreshes and resumes keep
	 * resending the last mobile filter.
	 */
	String getNumber="";
	int userid;
	ProfileModel profileDB;
	DBHandler db;
	/**
	 * Bound only inside getFilterdata, so they stay null until the filter sheet has been opened
	 * once, and are rebound to the newest sheet each time it opens.
	 */
	TextView from_date, to_date;
	String getSearch, getTranid;
	String getReselwerTranid;
	LinearLayout search;
	/**
	 * Both hold yyyy-MM-dd strings written by getDate and getDate1; a task copies them when it is
	 * constructed, so a later pick does not change a request already running.
	 */
	String FromDate, ToDate;
	EditText mobileno;
	private SimpleDateFormat dateFormatter;
	String formatedDate, todate;
	/**
	 * c backs the From date and c1 the To date; both start at the current moment, which is why the
	 * first load covers only today.
	 */
	Calendar c, c1;
	ImageView calendar;
	private DatePickerDialog calendarDatePickerDialog;
	private DatePickerDialog calendarDatePickerDialog1;




	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_all_rechargelist, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		db = new DBHandler(getActivity());
		// The profile row supplies the user id that every request sends.
		profileDB = db.getAllData();
		userid = profileDB.getUserid();
		rechargeList = new ArrayList<HashMap<String, String>>();
		coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
		no_data = (ImageView) view.findViewById(R.id.no_data);
		gridView = (NonScrollListView)view.findViewById(R.id.gridView);
		fab = (FloatingActionButton) view.findViewById(R.id.fab);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
		refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
		fab.setOnClickListener(this);
		c = Calendar.getInstance();
		c1 = Calendar.getInstance();
		dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		final Calendar calendar = Calendar.getInstance();
		int yy = calendar.get(Calendar.YEAR);
		int mm = calendar.get(Calendar.MONTH);
		int dd = calendar.get(Calendar.DAY_OF_MONTH);
		// The From picker writes into c and the To picker into c1, so each bound keeps its own
		// choice.
		calendarDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker reports a zero-based month, the same convention Calendar.set expects,
				// so it is passed through unchanged.
				c.set(year, month, dayOfMonth);
				getDate(c);
			}
		}, yy, mm, dd);

		final Calendar calendar1 = Calendar.getInstance();
		int yy1 = calendar1.get(Calendar.YEAR);
		int mm1 = calendar1.get(Calendar.MONTH);
		int dd1 = calendar1.get(Calendar.DAY_OF_MONTH);
		calendarDatePickerDialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				c1.set(year, month, dayOfMonth);
				getDate1(c1);
			}
		}, yy1, mm1, dd1);


		isPullRefresh = false;
		if (rechargeList.size() > 0) {
			rechargeList.clear();
		}
		refreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {

						if (Utilities.isNetworkAvailable(getActivity())) {
							isPullRefresh = true;
							// The task copies the current filter values here, so a swipe repeats
							// the last search.
							new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid),FromDate,ToDate,getNumber).execute();
						} else {
							Utilities.showDialog(coordinatorLayout,"Network is not available");
						}
						// The swipe spinner is stopped at once; progress is shown by the dialog
						// that the task opens instead.
						refreshLayout.setRefreshing(false);

					}
				}
		);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Both bounds start from today, so by default the request covers a single
		// day. Once a date has been picked, c and c1 keep that choice across resumes.
		getDate(c);
		getDate1(c1);

		if (Utilities.isNetworkAvailable(getActivity())) {
			// Without a network, resume loads nothing and leaves the previous rows on screen.
			new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid),FromDate,ToDate,getNumber).execute();
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fab:
				// The fab is the only view this listener handles; other ids fall through.
				getFilterdata();
				break;
			default:
				break;

		}
	}
	private void getDate(Calendar c) {
		// Formatting, parsing and formatting again with the same pattern gives back the same
		// string, so FromDate ends up equal to formatedDate. The formatter is also replaced with a
		// new instance of that same pattern.
		formatedDate = dateFormatter.format(c.getTime());
		try {
			Date date = dateFormatter.parse(formatedDate);
			dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			FromDate = dateFormatter.format(date);
			// FromDate is assigned before this call, so the value survives even if setting the
			// text throws and lands in the catch below.
			from_date.setText(FromDate);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void getDate1(Calendar calendar) {
		todate = dateFormatter.format(calendar.getTime());
		try {
			Date date1 = dateFormatter.parse(todate);
			dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			// Same steps as getDate, but for the To bound and c1.
			ToDate = dateFormatter.format(date1);
			to_date.setText(ToDate);


		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void getFilterdata() {
		final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
		// A new sheet is inflated on each fab tap, and the date fields are rebound to it so the
		// pickers write into the visible sheet.
		View sheetView = getLayoutInflater().inflate(R.layout.filter_layout, null);
		mBottomSheetDialog.setContentView(sheetView);
		from_date = (EditText)sheetView.findViewById(R.id.from_date);
		to_date = (EditText)sheetView.findViewById(R.id.to_date);
		mobileno = (EditText)sheetView.findViewById(R.id.mobileno);
		Button search_req = (Button)sheetView.findViewById(R.id.resent_filter);
		ImageView imgClose=(ImageView)sheetView.findViewById(R.id.img_close);
		// The sheet opens showing the current bounds, so both fields are filled unless a bound is
		// still null.
		from_date.setText(FromDate);
		to_date.setText(ToDate);
		from_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				calendarDatePickerDialog.show();
			}
		});
		to_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				calendarDatePickerDialog1.show();
			}
		});
		search_req.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (from_date.getText().toString().isEmpty()) {
					Utilities.errorDialog(getActivity(), "Please select From date");
				} else if (to_date.getText().toString().isEmpty()) {
					Utilities.errorDialog(getActivity(), "Please select To date");
				} else{
					// The trimmed text is kept in the fragment, so a blank box clears the mobile
					// filter for later loads too.
					getNumber=mobileno.getText().toString().trim();

					// Unlike resume and refresh, this path does not check the network first. The
					// sheet closes only after the task has started, and it stays open when
					// validation fails.
					new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid),FromDate,ToDate,getNumber).execute();
					mBottomSheetDialog.dismiss();
				}
			}
		});
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomSheetDialog.dismiss();
			}
		});
		mBottomSheetDialog.show();
	}


	private class AllRechargeListAsyncTask extends AsyncTask<String, Void, String> {

		String userid,numberserch,fromdate,todate;
		Context context;
		public AllRechargeListAsyncTask(Context c,String userid,String fromdate,String todate,String number) {
			context = c;
			this.userid = userid;
			this.fromdate=fromdate;
			this.todate=todate;
			this.numberserch=number;
			// Runs in the constructor, so the progress dialog opens on the calling UI thread
			// before execute.
			Utilities.showdialog(dialog);
		}

		@Override
		protected String doInBackground(String... arg0) {
			HashMap<String, String> params = new HashMap<String, String>();
			// userid is already a string here; String.valueOf returns it unchanged.
			params.put("userid",String.valueOf(userid));
			params.put("action", "sendmoney");
			params.put("fromdate",fromdate);
			params.put("todate",todate);
			params.put("mobile_search",numberserch);
			params.put("auth_token", auth_token);
			// This blocking POST runs off the UI thread; its raw response string is handed to
			// onPostExecute.
			String jsonStr = new JSONParser().makeHttpRequest("https://service.example/latestws/dg_customerinfo.php", "POST", params);

			return jsonStr;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The dialog closes before parsing, so a parse failure still dismisses it.
			Utilities.exitdialog(dialog);
			try {
				// The reply must be an object whose json_data object holds status and
				// sendmoney_list; any missing key ends in the catch, leaving the old rows on
				// screen.
				JSONObject jObj = new JSONObject(result),jsonData = jObj.getJSONObject("json_data");

				// The status is compared ignoring case; any other status leaves the list and the
				// views untouched.
				if (jsonData.getString("status").equalsIgnoreCase("TRUE")) {
					if (isPullRefresh && rechargeList.size() > 0) {
						rechargeList.clear();
					}
					// Each successful reply replaces the rows instead of appending to them.
					rechargeList.clear();
					JSONArray notifylist = jsonData.getJSONArray("sendmoney_list");
					if (notifylist.length() > 0) {
						if (notifylist != null) {
							for (int i = 0; i < notifylist.length(); i++) {

								HashMap<String, String> map = new HashMap<String, String>();
								map.put("tomobile", notifylist.getJSONObject(i).getString("tomobile"));
								map.put("transactionid", notifylist.getJSONObject(i).getString("transactionid"));
								map.put("amount", notifylist.getJSONObject(i).getString("amount"));
								map.put("processdate", notifylist.getJSONObject(i).getString("processdate"));
								rechargeList.add(map);
							}
							// A new adapter is set on each non-empty reply; it reads rechargeList
							// directly, so it needs no copy of the data.
							adapterList = new PaidTransactionFragment.AdapterList();
							no_data.setVisibility(View.GONE);
							gridView.setAdapter(adapterList);
							adapterList.notifyDataSetChanged();
						} else {
							no_data.setVisibility(View.VISIBLE);
						}
					} else {
						// the list was cleared above, so the shown rows must be refreshed
						if (adapterList != null) {
							adapterList.notifyDataSetChanged();
						}
						no_data.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	static class ViewHolder {
		public CustomTextView mobile, date, number,amount,afteramount,status,comment,trans_id,name;
		ImageView img,imv_arrow,download_pdf;
		CardView viewpage;
		LinearLayout back_status;


	}

	class AdapterList extends BaseAdapter {
		LayoutInflater inflater;

		@Override
		public int getCount() {
			// The row count follows rechargeList, so any change to that list needs
			// notifyDataSetChanged to reach the screen.
			return rechargeList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from rechargeList by position, so the item and id lookups are
			// not used by this adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup list) {
			ViewHolder holder;
			// A new row is inflated on every call rather than reusing convertView, and a fresh
			// holder is filled only for this call.
			inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.send_money_row, list, false);
			holder = new ViewHolder();

			holder.name = (CustomTextView) convertView.findViewById(R.id.name);
			holder.amount = (CustomTextView) convertView.findViewById(R.id.amount);
			holder.mobile = (CustomTextView) convertView.findViewById(R.id.mobile);
			holder.trans_id = (CustomTextView) convertView.findViewById(R.id.trans_id);
			holder.date = (CustomTextView) convertView.findViewById(R.id.date);
			holder.mobile.setText("To Mobile: "+rechargeList.get(position).get("tomobile"));
			// The amount is shown after the rupee sign, exactly as the server sent it, with no
			// number formatting.
			holder.amount.setText("\u20B9" + rechargeList.get(position).get("amount"));
			holder.trans_id.setText("Tran Id: "+rechargeList.get(position).get("transactionid"));
			holder.date.setText("Tran Date: "+rechargeList.get(position).get("processdate"));

			return convertView;
		}
	}

}
