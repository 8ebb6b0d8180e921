/*
 * Shows a bus line's timetable for one direction, or first a search box whose suggestions lead to
 * a line. The arguments give the line (busInfo) and a showType. When showType equals
 * Statics.typeFirstShow, the suggestion list is shown and no timetable loads until a suggestion is
 * tapped; otherwise the passed line's timetable loads at once. Typing starts asyncSearch for
 * suggestions, and a tap converts the suggestion to a Bus and calls loadSchedule, which sets the
 * header and starts GetAsyncSchedule. That task fills the timings map and the top schedule, and
 * its onPostExecute shows the timings of the direction that loadSchedule chose.
 */
package com.ralvanex.kart27.fragments;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.adapters.LineScheduleAdapter;
import com.ralvanex.kart27.utils.adapters.SearchAdviceListAdapter;
import com.ralvanex.kart27.utils.customwidgets.dialogs.CustomLoading;
import com.ralvanex.kart27.utils.models.Bus;
import com.ralvanex.kart27.utils.models.LineSchedule;
import com.ralvanex.kart27.utils.models.SearchAdvice;
import com.ralvanex.kart27.utils.parsers.LineScheduleParser;
import com.ralvanex.kart27.utils.parsers.SearchAdviceParserSchedule;

import java.util.List;
import java.util.Map;

public class ScheduleFragment extends Fragment implements
		View.OnTouchListener, AdapterView.OnItemClickListener {

	private static String TAG = ScheduleFragment.class.getName();

	private Context context;

	private Bundle bundle;

	private GetAsyncSchedule async;

	private LineScheduleAdapter adapter;

	private asyncSearch searchTask;

	private Map<String, List<LineSchedule.Timing>> lineSchedule;

	private LineSchedule schedule;

	/**
	 * The showType argument. It is compared with Statics.typeFirstShow to choose search mode or
	 * timetable mode.
	 */
	private Integer firstShow;

	private Bus bus;

	private ViewHolder holder = new ViewHolder();

	/**
	 * directions is the key into the timings map for the list shown, and dir is the header text.
	 * loadSchedule sets both, and GetAsyncSchedule reads directions when it finishes.
	 */
	private String directions,dir;

	private List<SearchAdvice> advices;

	private SearchAdviceListAdapter searchAdapter;

	public ScheduleFragment() {

	}

	/**
	 * The bundle goes into the fragment's arguments, which the system keeps when it restores the
	 * fragment; the context is the fragment's activity, set in onCreate.
	 */
	public static ScheduleFragment getInstance(Context c, Bundle b) {
		ScheduleFragment fragment = new ScheduleFragment();

		fragment.setArguments(b);
		return fragment;
	}

	/**
	 * Splits a line name at every hyphen: "A - B" gives "A " and " B", and a name with no hyphen
	 * gives one element, the whole name.
	 */
	static String[] getDirections(String direc) {
		return direc.split("-");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Null arguments leave bus and firstShow unset.
		bundle = getArguments();
		if (bundle != null) {
			bus = (Bus) bundle.getSerializable("busInfo");
			firstShow = bundle.getInt("showType");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_schedule, container,
				false);

		holder.deparrTime = (TextView) rootView.findViewById(R.id.depArrTime);
		holder.lineName = (TextView) rootView.findViewById(R.id.line_name);
		holder.timeElapsed = (TextView) rootView.findViewById(R.id.time_elapsed);
		holder.lineChosen = (EditText) rootView.findViewById(R.id.line_chosen);
		holder.scheduleList = (ListView) rootView.findViewById(R.id.scheduleList);
		holder.infoLayout = (RelativeLayout) rootView.findViewById(R.id.info_layout);
		holder.searchLayout = (ListView) rootView.findViewById(R.id.searchList);
		holder.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		holder.searchLayout.setOnTouchListener(this);
		holder.searchLayout.setOnItemClickListener(this);
		holder.lineChosen.addTextChangedListener(fillAdvice(
				holder.searchLayout, holder.lineChosen,
				holder.progressBar, context));
		if (firstShow == Statics.typeFirstShow) {
			holder.infoLayout.setVisibility(View.GONE);
			holder.searchLayout.setVisibility(View.VISIBLE);
			Statics.showKeyboard(context, holder.lineChosen);
		} else {
			holder.searchLayout.setVisibility(View.GONE);
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.lineChosen.clearFocus();
			Statics.hideKeyboard(context, holder.lineChosen);
			// Timetable mode needs bus from the busInfo argument.
			loadSchedule(bus);
		}

		return rootView;
	}

	/**
	 * The request URL joins the base lines URL, the bus id and the timetable suffix.
	 */
	private void loadSchedule(Bus bus) {
		String url = context.getResources().getString(
				R.string.buslines_busstops_url)
				+ bus.getId()
				+ context.getResources().getString(R.string.timetable);
				// The header puts the code in bold, with the colour int from resources written
				// into the font tag as a decimal number, followed by the name in bold black.
				holder.lineName.setText(Html.fromHtml("<b><font color='"
						+ context.getResources()
								.getColor(R.color.bus_line_code_red) + "'>"
						+ bus.getCode() + " </font></b>"
						+ "<b><font color='black'>" + bus.getName()
						+ "</font></b>"));
				// Only the line's first direction is shown. Its text is the key that onPostExecute
				// uses to pick timings from the map.
				directions = bus.getDirections().get(0);
				// The header uses the part of the name before the first hyphen: for "A - B" it
				// reads "A", a space and the departure label.
				dir =  getDirections(bus.getName())[0].trim()
						+ " "
						+ context.getResources().getString(
								R.string.departureTime);
				holder.deparrTime.setText(dir);

				async = new GetAsyncSchedule(url);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					async.execute();
				}
				// firstShow keeps its argument value, so a load started from a suggestion in
				// search mode takes the showKeyboard branch.
				if (firstShow == Statics.typeFirstShow)
					Statics.showKeyboard(context, holder.lineChosen);
				else
					Statics.hideKeyboard(context, holder.lineChosen);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter set by the last finished suggestion search.
		SearchAdvice item = (SearchAdvice) searchAdapter.getItem(position);
		loadSchedule(Statics.convertToBus(item));
		// Switches to the timetable view; the load has already started.
		holder.searchLayout.setVisibility(View.GONE);
		holder.infoLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Statics.hideKeyboard(context, holder.lineChosen);

		// Returning false lets the list go on handling the touch, so it still scrolls and reports
		// item clicks.
		return false;
	}

	private TextWatcher fillAdvice(final ListView list, final EditText edit,
			final ProgressBar progressBar, final Context activity) {
		TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Every non-blank edit cancels the running search task and starts a new one, so the
			// list shows the current text's suggestions. The text is percent-encoded as UTF-8.
			public void afterTextChanged(Editable s) {
				if (filterLongEnough()) {
					// cancel(true) interrupts the running fetch, and AsyncTask then skips its
					// onPostExecute, so an older query's suggestions cannot replace newer ones
					// after the cancel.
					if (searchTask != null)
						searchTask.cancel(true);
					searchTask = new asyncSearch(list, Statics
							.getResource(context, R.string.search_url)
							+ Uri.encode(edit.getText().toString()),
							progressBar, activity);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						searchTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						searchTask.execute();
					}
				}
			}

			private boolean filterLongEnough() {
				// Whitespace-only text counts as empty: "  " trims to length 0, starts no search
				// and leaves the last suggestions shown.
				return edit.getText().toString().trim().length() > 0;
			}
		};
		return fieldValidatorTextWatcher;
	}

	public class asyncSearch extends AsyncTask<Void, Void, Void> {

		private String url;
		private ListView listView;
		private ProgressBar progressBar;
		private Context activity;
		private List<SearchAdvice> result;

		public asyncSearch(ListView listView, String url,
				ProgressBar progress, Context activity) {
			this.listView = listView;
			this.url = url;
			progressBar = progress;
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// Hides the old suggestions and shows the progress bar until this query's results are
			// in.
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			SearchAdviceParserSchedule parser = new SearchAdviceParserSchedule(url,
					Statics.header(context), Statics.token(context));
			result = parser.getSearchQueryList();

			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			// advices and searchAdapter are replaced together on the UI thread, so onItemClick
			// reads from the list that is shown.
			advices = result;
			searchAdapter = new SearchAdviceListAdapter(activity, advices);
			listView.setAdapter(searchAdapter);
			searchAdapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	class GetAsyncSchedule extends AsyncTask<Void, Void, Void> {

		private String url;

		private LineScheduleParser parser;

		private Dialog loading;

		public GetAsyncSchedule(String url) {
			this.url = url;

			loading = CustomLoading.getInstance(context);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			loading.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			parser = new LineScheduleParser(url, Statics.header(context),
					Statics.token(context));
			// Both fields are filled on the worker thread and read in onPostExecute, which
			// AsyncTask runs after this method returns.
			lineSchedule = parser.getTimingsOfDirection();
			schedule = parser.getTopSchedule();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// An empty map leaves the list and the trip time unchanged; the loading dialog is
			// dismissed either way.
			if (!lineSchedule.isEmpty()) {
				// directions is read at completion, so it names the direction set by the most
				// recent loadSchedule call.
				adapter = new LineScheduleAdapter(context,
						lineSchedule.get(directions),directions);
				holder.scheduleList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// If the top schedule has no bus line, the trip time reads 0 minutes.
				if(schedule.getBusLine()!=null)
					holder.timeElapsed.setText(context.getResources()
							.getString(R.string.trip_time) + " "
						+ schedule.getBusLine().getJourneyDuration() + " "
						+ context.getResources().getString(R.string.minCapitalize));
				else
					holder.timeElapsed.setText(context.getResources()
							.getString(R.string.trip_time) + " "
						+ "0"  + " "
						+ context.getResources().getString(R.string.minCapitalize));
			}
			loading.dismiss();
		}
	}

	static class ViewHolder {

		TextView deparrTime, lineName, timeElapsed;
		EditText lineChosen;
		ListView scheduleList;
		ListView searchLayout;
		RelativeLayout infoLayout;
		ProgressBar progressBar;
	}

}
