/*
 * Shows recharge plans in tabs: onCreate builds eight tabs on a TabHost and pairs them with a
 * ViewPager whose adapter comes from TabPagerAdapter, and the tab and page listener callbacks keep
 * both on the same index. BrowsPlansTask posts the operator and circle codes to a plan endpoint
 * off the main thread, and its onPostExecute hands the response text to parseResult. parseResult
 * picks the JSON array named by plan, fills three parallel string arrays, and sets up a list whose
 * click carries the chosen amount to MobileActivity. Back returns to BrowseplanActivity.
 */
package com.prirofen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.Toast;

import com.prirofen.recharge.MobileActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowsePlan extends FragmentActivity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private TabPagerAdapter mAdapter;
	/**
	 * mobileNumber and opName are forwarded to MobileActivity on a list click; strUrl is
	 * overwritten by BrowsPlansTask on every request.
	 */
	String opName, cirName, mobileNumber, strUrl;
	/**
	 * opcode and circlecode are the form values sent as OperatorIRefName and StateIRefName.
	 */
	String opcode;
	String circlecode;
	ProgressDialog pDialog;
	ListView listView;
	/**
	 * plan decides which JSON key parseResult reads; the comparisons ignore case, so "Full" and
	 * "full" take the same branch.
	 */
	String plan;
	/**
	 * Parallel arrays: index j of each holds one plan row, and a branch always gives all three the
	 * same length.
	 */
	String strAmount[], strValidity[], strDescription[];
	Bundle extras;
	Button btnShow;
	Spinner sp_Operator, sp_Circle;
	/**
	 * Static, so the last selected page index is shared by every instance of this activity and
	 * stays after it is destroyed.
	 */
	static int check;
	/**
	 * pos is 0 until the first tab change, so initialiseTabHost marks the first tab.
	 */
	int pos;
	String itemString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_plan);
		Common.checkInternetConenction(getApplicationContext());
		// onTabChanged, registered inside initialiseTabHost, uses mViewPager, so the pager is
		// looked up before the tabs are built.
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		initialiseTabHost();
		mAdapter = new TabPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	// parsing the Json result of browse plan
	void parseResult(String result) {
		// The task's own doInBackground returns a StringBuilder's text and so never passes null; a
		// failed request arrives as whatever was read before the failure, for example an empty
		// string, which new JSONArray rejects with JSONException.
		if (result == null) {
			Toast.makeText(getApplicationContext(), "Data not avilable",
					Toast.LENGTH_LONG).show();
		} else if (result != null) {
			try {
				// Only a response that is not a JSON array reaches the outer catch, which logs
				// without a toast; any later failure lands in the inner catch and shows "Data not
				// avilable".
				JSONArray resultArray = new JSONArray(result);
				Log.i("Result of browse plan", result);

				try {
					// Each object replaces the three arrays, so with several objects only the last
					// one's rows are listed; with an empty array the arrays keep their earlier
					// contents.
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject jsonObject = resultArray.getJSONObject(i);
						Log.i("Result of browse plan",
								jsonObject.toString());

						// full and talktime both read the Topup array; a plan that matches no
						// branch leaves the arrays as they were.
						if (plan.equalsIgnoreCase("full")
								|| plan.equalsIgnoreCase("talktime")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("Topup");
							strAmount = new String[jsonArray.length()];
							strValidity = new String[jsonArray.length()];
							strDescription = new String[jsonArray.length()];
							for (int j = 0; j < jsonArray.length(); j++) {
								try {
									// Each row is itself an array: index 0 is the amount, 1 the
									// validity, 3 the description, and 2 is not read. Values are
									// stored only after all three reads succeed, so a row such as
									// ["Rs. 149","28 days","x"], which has no index 3, leaves null
									// at j in all three arrays.
									JSONArray c = jsonArray.getJSONArray(j);

									String amount = c.getString(0);
									String validity = c.getString(1);
									String desc = c.getString(3);

									strAmount[j] = amount;
									strValidity[j] = validity;
									strDescription[j] = desc;
								} catch (Exception e) {
								}
							}
						} else if (plan.equalsIgnoreCase("2g")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("TwoG");
							strAmount = new String[jsonArray.length()];
							strValidity = new String[jsonArray.length()];
							strDescription = new String[jsonArray.length()];
							for (int j = 0; j < jsonArray.length(); j++) {
								try {
									JSONArray c = jsonArray.getJSONArray(j);
									String amount = c.getString(0);
									String validity = c.getString(1);
									String desc = c.getString(3);
									strAmount[j] = amount;
									strValidity[j] = validity;
									strDescription[j] = desc;
								} catch (Exception e) {
								}
							}
						} else if (plan.equalsIgnoreCase("3g")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("ThreeG");
							strAmount = new String[jsonArray.length()];
							strValidity = new String[jsonArray.length()];
							strDescription = new String[jsonArray.length()];
							for (int j = 0; j < jsonArray.length(); j++) {
								try {
									JSONArray c = jsonArray.getJSONArray(j);
									String amount = c.getString(0);
									String validity = c.getString(1);
									String desc = c.getString(3);
									strAmount[j] = amount;
									strValidity[j] = validity;
									strDescription[j] = desc;
								} catch (Exception e) {
								}
							}
						} else if (plan.equalsIgnoreCase("STD")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("STD");
							strAmount = new String[jsonArray.length()];
							strValidity = new String[jsonArray.length()];
							strDescription = new String[jsonArray.length()];
							for (int j = 0; j < jsonArray.length(); j++) {
								try {
									JSONArray c = jsonArray.getJSONArray(j);
									String amount = c.getString(0);
									String validity = c.getString(1);
									String desc = c.getString(3);
									strAmount[j] = amount;
									strValidity[j] = validity;
									strDescription[j] = desc;
								} catch (Exception e) {
								}
							}
						} else if (plan.equalsIgnoreCase("ISD")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("ISD");
							strAmount = new String[jsonArray.length()];
							strValidity = new String[jsonArray.length()];
							strDescription = new String[jsonArray.length()];
							for (int j = 0; j < jsonArray.length(); j++) {
								try {
									JSONArray c = jsonArray.getJSONArray(j);
									String amount = c.getString(0);
									String validity = c.getString(1);
									String desc = c.getString(3);
									strAmount[j] = amount;
									strValidity[j] = validity;
									strDescription[j] = desc;
								} catch (Exception e) {
								}
							}
						} else if (plan.equalsIgnoreCase("other")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("Other");
							strAmount = new String[jsonArray.length()];
							strValidity = new String[jsonArray.length()];
							strDescription = new String[jsonArray.length()];
							for (int j = 0; j < jsonArray.length(); j++) {
								try {
									JSONArray c = jsonArray.getJSONArray(j);
									String amount = c.getString(0);
									String validity = c.getString(1);
									String desc = c.getString(3);
									strAmount[j] = amount;
									strValidity[j] = validity;
									strDescription[j] = desc;
								} catch (Exception e) {
								}
							}
						} else if (plan.equalsIgnoreCase("Local")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("Local");
							strAmount = new String[jsonArray.length()];
							strValidity = new String[jsonArray.length()];
							strDescription = new String[jsonArray.length()];
							for (int j = 0; j < jsonArray.length(); j++) {
								try {
									JSONArray c = jsonArray.getJSONArray(j);
									String amount = c.getString(0);
									String validity = c.getString(1);
									String desc = c.getString(3);
									strAmount[j] = amount;
									strValidity[j] = validity;
									strDescription[j] = desc;
								} catch (Exception e) {
								}
							}
						}
					}
					BrowsePlansAdapterList browsPlansAdapter = new BrowsePlansAdapterList(
							this, strAmount, strValidity, strDescription);
					listView.setAdapter(browsPlansAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapter,
								View view, int position, long l) {
							// The click reads strAmount at the row position, so the adapter must
							// list rows in array order. "Rs. 149" becomes "149"; replaceAll treats
							// "Rs. " as a regex, where the dot matches any one character.
							itemString = strAmount[position].replaceAll(
									"Rs. ", "");
							// Set before the new activity starts, so it is already true when
							// MobileActivity is created.
							Common.backFromBrowse = true;
							Intent intent = new Intent(BrowsePlan.this,
									MobileActivity.class);
							intent.putExtra("amount", itemString);
							intent.putExtra("mobileNumber", mobileNumber);
							intent.putExtra("opName", opName);
							// putExtras merges type into the extras already put on the intent
							// instead of replacing them.
							Bundle bundle = new Bundle();
							bundle.putString("type", "GPRS");
							intent.putExtras(bundle);
							startActivity(intent);
							// finish removes this screen, so back from MobileActivity does not
							// return to the plan list.
							finish();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"Data not avilable", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
			}
		}
	}

	// asyntask for getting the result list of browse plan
	private class BrowsPlansTask extends AsyncTask<Void, Void, String> {
		/**
		 * Held as a field so the finally block in doInBackground can disconnect it.
		 */
		HttpURLConnection urlConnection;

		// showing the progress dialog before the task runs
		@Override
		protected void onPreExecute() {
			// Not cancelable, so the dialog stays up until onPostExecute hides it.
			pDialog = new ProgressDialog(BrowsePlan.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		// getting the result
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			// n starts at 1 only to enter the loop, and read returns -1 at end of stream, which
			// ends it. Each chunk of up to 4096 bytes is made into a String on its own with the
			// platform default charset.
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n > 0) {
				byte[] b = new byte[4096];
				n = in.read(b);
				if (n > 0)
					out.append(new String(b, 0, n));
			}
			return out.toString();
		}

		// Calling API in the background
		@Override
		protected String doInBackground(Void... params) {

			StringBuilder builder = new StringBuilder();

			try {

				// The form body is built by hand: MobileNo is a single space, and opcode and
				// circlecode are appended as they stand, without URL encoding. With opcode "AT"
				// and circlecode "DL" the body is "MobileNo=
				// &OperatorIRefName=AT&StateIRefName=DL".
				String data = "MobileNo= &OperatorIRefName=" + opcode
						+ "&StateIRefName=" + circlecode;

				strUrl = "https://recharge-one.example/RechargePlan.asmx/GetRechargePlan1";

				URL url = new URL(strUrl);
				Log.e("Url", url.toString());

				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoInput(true);
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded;charset=UTF-8");
				urlConnection.setRequestMethod("POST");

				DataOutputStream writer = new DataOutputStream(
						urlConnection.getOutputStream());
				// writeBytes writes only the low 8 bits of each char, so the body must stay within
				// single-byte characters.
				writer.writeBytes(data);
				writer.flush();
				writer.close();

				BufferedInputStream in = new BufferedInputStream(
						urlConnection.getInputStream());
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));

				String line;

				// readLine drops line breaks, so a multi-line response is joined into one line,
				// which leaves JSON whitespace between tokens harmless.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} catch (Exception e) {
				// Any failure is only printed; the method still returns what was read so far,
				// possibly an empty string.
				e.printStackTrace();
			} finally {
				urlConnection.disconnect();
			}
			return builder.toString();

		}

		// after getting the result call the parse method
		@Override
		protected void onPostExecute(String result) {
			// hide keeps the dialog object; the next onPreExecute replaces it with a new one.
			pDialog.hide();
			parseResult(result);
		}
	}

	/**
	 * Each tab gets a new MyTabFactory as its content, and tabs are added in call order, which
	 * fixes each tab's index.
	 */
	private static void AddTab(BrowsePlan activity, TabHost tabHost,
			TabHost.TabSpec tabSpec) {
		tabSpec.setContent(new MyTabFactory(activity));
		tabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Tab index i selects pager page i, so the tab order in initialiseTabHost must match the
		// page order of TabPagerAdapter.
		pos = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(pos);
	}

	private void setTabColor(TabHost tabhost) {
		// Only the selected child gets the selected background; the other tabs keep whatever
		// background they already had.
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			if (tabhost.getTabWidget().getChildAt(i).isSelected()) {
				tabhost.getTabWidget().getChildAt(i)
						.setBackgroundResource(R.drawable.tab_selected_background);
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Fires repeatedly while paging and pushes the pager's current item to the tab host.
		// TabHost.setCurrentTab returns at once when that tab is already current, so this does not
		// loop back through onTabChanged.
		int selectedItem = mViewPager.getCurrentItem();
		mTabHost.setCurrentTab(selectedItem);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// The index lands in the static check, where it stays after this activity is gone.
		check = arg0;
		Log.i("Tab Position ", "" + arg0);
	}

	// initializing the tab hosts
	private void initialiseTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		// Eight tabs with indexes 0 Full, 1 TalkTime, 2 2G, 3 3G, 4 Local, 5 STD, 6 ISD, 7 Other;
		// each tag matches, ignoring case, a plan name that parseResult compares.
		AddTab(BrowsePlan.this, mTabHost, mTabHost.newTabSpec("Full")
				.setIndicator("Full"));
		AddTab(BrowsePlan.this, mTabHost, mTabHost.newTabSpec("TalkTime")
				.setIndicator("TalkTime"));
		AddTab(BrowsePlan.this, mTabHost, mTabHost.newTabSpec("2G").setIndicator(
				"2G"));
		AddTab(BrowsePlan.this, mTabHost, mTabHost.newTabSpec("3G").setIndicator(
				"3G"));
		AddTab(BrowsePlan.this, mTabHost,
				mTabHost.newTabSpec("Local").setIndicator("Local"));
		AddTab(BrowsePlan.this, mTabHost, mTabHost.newTabSpec("STD").setIndicator(
				"STD"));
		AddTab(BrowsePlan.this, mTabHost, mTabHost.newTabSpec("ISD").setIndicator(
				"ISD"));
		AddTab(BrowsePlan.this, mTabHost,
				mTabHost.newTabSpec("Other").setIndicator("Other"));
		// Set after all tabs exist, so the first addTab, which makes tab 0 current, does not call
		// onTabChanged.
		mTabHost.setOnTabChangedListener(this);
		mTabHost.getTabWidget().getChildAt(pos).setBottom(Color.RED);
	}

	@Override
	public void onBackPressed() {
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing BrowseplanActivity in
		// the task, and type GPRS is passed the same way as on a list click.
		Intent intent = new Intent(BrowsePlan.this, BrowseplanActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", "GPRS");
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
