/*
 * Dialog that lets the user search for a city by name and pick one from the results. Typing posts
 * a delayed search message to the inner handler, so a search runs only after a one-second pause,
 * while the search button runs it at once. Either way search() cancels any running SearchTask,
 * empties the list and starts a new lookup in the background. The task shows the progress bar only
 * if it takes more than half a second and fills the adapter when it succeeds. A tapped row is
 * handed to the WeatherModer before the dialog closes, and dismissing cancels the task and any
 * pending typed search.
 */
package com.selnolia.weather.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnolia.weather.R;
import com.selnolia.weather.activity.WeatherModer;
import com.selnolia.weather.bean.CityInfo;
import com.selnolia.weather.tool.WeatherManager;

@SuppressLint("HandlerLeak")
public class ChangeCityDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

    EditText mEditText;
    ListView mListView;
    ProgressBar mProgressBar;
    /**
     * The only search allowed to publish results; search() replaces it on every call.
     */
    SearchTask mTask = null;
    ListAdapter mAdapter = new ListAdapter();
    WeatherModer mModer;

    public ChangeCityDialog(Context context, WeatherModer moder) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_change_city);
        mModer = moder;
        mEditText = (EditText) findViewById(R.id.edit_search);
        mEditText.addTextChangedListener(this);
        mListView = (ListView) findViewById(R.id.list_citys);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        findViewById(R.id.bt_search).setOnClickListener(this);
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the dialog; handleMessage touches views, so that must be the UI thread.
     */
    InnerHandler mHandler = new InnerHandler();

    // what 0: show the progress bar, what 1: search for the city in obj
    private class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    search((String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops the pending typed search so the same text is not searched a second time a moment
        // later.
        mHandler.removeMessages(1);
        search(mEditText.getText().toString());
    }

    private void search(String city) {
        // Cancelling with interruption keeps the old lookup from reaching onPostExecute, so its
        // results cannot replace those of the newer query.
        if (mTask != null && !mTask.isCancelled())
            mTask.cancel(true);
        // Old rows are cleared right away, before the new lookup starts.
        mAdapter.setList(new CityInfo[0]);
        mTask = new SearchTask();
        mTask.execute(city.trim());
    }

    private class ListAdapter extends BaseAdapter {
        CityInfo[] cityInfos = new CityInfo[0];

        public void setList(CityInfo[] cityInfos) {
            this.cityInfos = cityInfos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cityInfos.length;
        }

        @Override
        public CityInfo getItem(int position) {
            return cityInfos[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.item_seached_citys, null);
            TextView name = (TextView) convertView.findViewById(R.id.bt_name);
            name.setText(cityInfos[position].name);
            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityInfo cityInfo = mAdapter.getItem(position);
        mModer.setCity(cityInfo);
        // Removing the listener first means a caller's dismiss listener fires only when the dialog
        // closes without a city being chosen.
        setOnDismissListener(null);
        dismiss();
    }

    @Override
    public void dismiss() {
        // A cancelled AsyncTask does not call onPostExecute, and the search still waiting on
        // typing is dropped, so a closed dialog is never updated by a late result.
        if (mTask != null)
            mTask.cancel(true);
        mHandler.removeMessages(1);
        super.dismiss();
    }

    private class SearchTask extends AsyncTask<String, Integer, CityInfo[]> {

        @Override
        protected void onPreExecute() {
            // The progress bar appears only if the lookup is still running 500 ms later;
            // onPostExecute removes this message, so a result that arrives within half a second
            // never shows the bar.
            mHandler.sendEmptyMessageDelayed(0, 500);
            super.onPreExecute();
        }

        @Override
        protected CityInfo[] doInBackground(String... params) {
            // Runs off the UI thread; the trimmed text and 5 go to WeatherManager, and the array
            // it returns, or null, is passed to onPostExecute.
            return WeatherManager.getWoeidByCityNameJson(params[0], 5);
        }

        @Override
        protected void onPostExecute(CityInfo[] result) {
            mHandler.removeMessages(0);
            mProgressBar.setVisibility(View.GONE);
            // A null result leaves the list as search() left it, which is empty.
            if (result != null)
                mAdapter.setList(result);
            super.onPostExecute(result);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // search only once typing has paused for a second
        mHandler.removeMessages(1);
        // Each keystroke replaces the pending message, so typing "Paris" quickly leads to a single
        // search for "Paris", one second after the last letter.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1, s.toString()), 1000);
    }

}
