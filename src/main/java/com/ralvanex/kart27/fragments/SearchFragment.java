/*
 * Searches bus stops and bus lines as the user types and opens the matching detail screen on a
 * tap. A text watcher on the query field starts asyncSearch on each non-blank edit. The task
 * fetches and parses results on a worker thread, then replaces advices and the adapter on the UI
 * thread. onItemClick reads the tapped result's type and sends stops to StopDetailActivity and
 * lines to BusDetailsActivity; touching the list hides the keyboard.
 */
package com.ralvanex.kart27.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.activities.BusDetailsActivity;
import com.ralvanex.kart27.activities.StopDetailActivity;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.adapters.SearchAdviceListAdapter;
import com.ralvanex.kart27.utils.models.SearchAdvice;
import com.ralvanex.kart27.utils.parsers.SearchAdviceParser;

import java.util.List;

public class SearchFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnTouchListener {

	private Context context;

	private ViewHolder holder = new ViewHolder();

	private asyncSearch searchTask;

	private SearchAdviceListAdapter adapter;

	/**
	 * Replaced only in onPostExecute; it stays null until the first search finishes.
	 */
	private List<SearchAdvice> advices;

	public SearchFragment() {

	}

	/**
	 * The context is the fragment's activity, taken when its view is created, also when the
	 * system restores the fragment.
	 */
	public static SearchFragment getInstance(Context c) {
		SearchFragment fragment = new SearchFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context is set here, before the watcher and tasks created below capture it.
		context = getActivity();
		View rootView = inflater.inflate(R.layout.fragment_search, container,
				false);
		holder.resultList = (ListView) rootView.findViewById(R.id.search_list);
		holder.query = (EditText) rootView
				.findViewById(R.id.search_fragment_edittext);
		holder.queryProgressBar = (ProgressBar) rootView
				.findViewById(R.id.progressBar);

		holder.resultList.setOnTouchListener(this);
		holder.resultList.setOnItemClickListener(this);
		holder.query.addTextChangedListener(fillAdvice(holder.resultList,
				holder.query, holder.queryProgressBar, context));

		return rootView;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes advices, the list that the shown adapter holds.
		SearchAdvice item = advices.get(position);
		// String.matches treats the resource text as a regular expression that must match the
		// whole type string. The two checks are separate, so a type that matches neither opens
		// nothing.
		if (item.getType().matches(
				Statics.getResource(context, R.string.type_busstop))) {
			Intent stopDetail = new Intent(context, StopDetailActivity.class);
			stopDetail.putExtra("stopInfo", Statics.convertToDetail(item));
			// lineName is the tapped result's name, read from the adapter, which holds the same
			// list as advices.
			stopDetail.putExtra("lineName", ((SearchAdvice) adapter.getItem(position))
					.getName());
			startActivity(stopDetail);
		}
		if (item.getType().matches(
				Statics.getResource(context, R.string.type_busline))) {
			Intent busDetail = new Intent(context, BusDetailsActivity.class);

			// A line result is converted to a Bus and passed under busInfo.
			busDetail.putExtra("busInfo", Statics.convertToBus(item));
			startActivity(busDetail);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Statics.hideKeyboard(context, holder.query);
		// Returning false lets the list keep handling the touch, so scrolling and item clicks
		// still work.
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

			// Every non-blank edit cancels the running search and starts a new one, so the
			// list shows the current text's results. The text is percent-encoded as UTF-8.
			public void afterTextChanged(Editable s) {
				if (filterLongEnough()) {
					// cancel(true) makes AsyncTask skip the old task's onPostExecute, so its
					// results cannot overwrite a newer query's after the cancel.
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
				// The length is checked after trimming, so a query of only spaces starts no search
				// and leaves the last results shown.
				return edit.getText().toString().trim().length() > 0;
			}
		};
		return fieldValidatorTextWatcher;
	}

	static class ViewHolder {
		EditText query;
		ListView resultList;
		ProgressBar queryProgressBar;
	}

	public class asyncSearch extends AsyncTask<Void, Void, Void> {

		private String url;
		private ListView listView;
		private ProgressBar progressBar;
		private Context activity;
		private List<SearchAdvice> result;

		public asyncSearch(ListView listView, String url, ProgressBar progress,
				Context activity) {
			this.listView = listView;
			this.url = url;
			progressBar = progress;
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// The previous results stay hidden behind the progress bar until this query finishes.
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs on a worker thread; result is read only in onPostExecute, after this method
			// returns.
			SearchAdviceParser parser = new SearchAdviceParser(url,
					Statics.header(context), Statics.token(context));
			result = parser.getSearchQueryList();

			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			// advices and the adapter change together on the UI thread, for onItemClick.
			advices = result;
			adapter = new SearchAdviceListAdapter(activity, advices);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
}
