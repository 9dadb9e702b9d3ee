/*
 * Fragment that lists the recharge plans of one category. onCreateView reads the category from its
 * arguments under "plans" and the operator, circle, mobile number and circle position from the
 * host activity's intent, then starts BrowsPlansTask. The task posts those values as a form to the
 * plan endpoint with HttpClient and returns the body as text; onPostExecute closes the dialog and
 * calls parseResult. parseResult fills three parallel arrays from the category's JSON array and
 * sets up a list whose click returns the chosen amount to BrowseplanActivity.
 */
package com.prirofen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowsePlanList extends Fragment {

	ListView listView;
	String strUrl, cirName, opName, mobileNumber;
	/**
	 * Stays 0 when the intent has no cirPos, since getInt returns 0 for a missing key.
	 */
	int circlePos = 0;
	/**
	 * Category name read from the arguments; it decides which JSON key parseResult reads.
	 */
	String plan;
	/**
	 * Parallel arrays with one plan row per index, sent to the adapter together.
	 */
	String strAmount[], strValidity[], strDescription[];
	ProgressDialog pDialog;
	Bundle arguments, extras;
	String itemString;
	/**
	 * Held so onDestroyView can cancel the request started for this view.
	 */
	AsyncTask<Void, Void, String> task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.browse_listview, container,
				false);
		listView = (ListView) rootView.findViewById(R.id.listView);

		if (pDialog != null)
			pDialog = null;
		// A new dialog is made for every view; onPreExecute shows it, and onPostExecute or
		// onDestroyView dismisses it.
		pDialog = new ProgressDialog(getActivity());

		arguments = this.getArguments();
		// Arguments must be set before the fragment is shown; if getArguments returns null, this
		// line throws NullPointerException.
		plan = arguments.getString("plans");

		// The host intent must carry extras too, or getString is called on null and throws
		// NullPointerException.
		extras = getActivity().getIntent().getExtras();
		opName = extras.getString("opName");
		cirName = extras.getString("cirName");
		mobileNumber = extras.getString("mobileNumber");
		circlePos = extras.getInt("cirPos");
		// execute returns the task itself, which is kept for cancelling.
		task = new BrowsPlansTask().execute();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// A request still running when the view goes is dropped with its dialog; onCreateView sends
		// it again.
		task.cancel(true);
		pDialog.dismiss();
		super.onDestroyView();
	}

	// parsing the Json result of browse plan
	void parseResult(String result) {
		// result is never null here. A failed request arrives as the text "null", which new
		// JSONArray rejects with JSONException. That failure is logged and shown as "Data not
		// avilable", and the list gets no adapter.
		if (result != null) {
			try {
				JSONArray resultArray = new JSONArray(result);
				android.util.Log.i("Result of browse plan", result);

				try {

					// Each object replaces the arrays, so with several objects only the last
					// object's rows reach the adapter.
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject jsonObject = resultArray.getJSONObject(i);
						android.util.Log.i("Result of browse plan",
								jsonObject.toString());
						// A key missing from the response throws inside this block, which only
						// prints the stack trace and leaves the list without an adapter.
						if (plan.equalsIgnoreCase("full")
								|| plan.equalsIgnoreCase("talktime")) {
							// full and talktime share the Topup key; a plan with no branch leaves
							// the arrays as they were, null before any parse.
							JSONArray jsonArray = jsonObject
									.getJSONArray("Topup");
							strAmount = new String[jsonArray.length()];
							strValidity = new String[jsonArray.length()];
							strDescription = new String[jsonArray.length()];
							for (int j = 0; j < jsonArray.length(); j++) {
								try {
									// Row layout is 0 amount, 1 validity, 3 description, with 2
									// not read. Values are stored only after all three reads, so a
									// three-item row leaves null at j in every array.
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
						}

					}
					BrowsePlansAdapterList browsPlansAdapter = new BrowsePlansAdapterList(
							getActivity(), strAmount, strValidity, strDescription);

					listView.setAdapter(browsPlansAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapter,
								View view, int position, long arg3) {
							// "Rs. 149" becomes "149"; the pattern is a regex, so the dot matches
							// any one character.
							itemString = strAmount[position].replaceAll("Rs. ",
									"");
							Common.backFromBrowse = true;
							// The click goes back to BrowseplanActivity with the operator, circle,
							// circle position and the chosen amount, then closes the host activity
							// so this tab set is not kept on the back stack.
							Intent intent = new Intent(getActivity(),
									BrowseplanActivity.class);
							intent.putExtra("opName", opName);
							intent.putExtra("cirName", cirName);
							intent.putExtra("cirPos", circlePos);
							intent.putExtra("amount", itemString);
							// putExtras merges type into the extras already put on this intent.
							Bundle bundle = new Bundle();
							bundle.putString("type", "GPRS");
							intent.putExtras(bundle);
							startActivity(intent);
							getActivity().finish();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				android.util.Log.e("JSONError", e.getMessage());
				Toast.makeText(getActivity(), "Data not avilable",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// Calling API to get Plan list
	private class BrowsPlansTask extends AsyncTask<Void, Void, String> {

		HttpURLConnection urlConnection;

		@Override
		protected void onPreExecute() {
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * n starts at 1 only to enter the loop; read returns -1 at the end of the stream.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int n = 1;
			while (n > 0) {
				byte[] b = new byte[4096];
				// The chunks are joined as bytes and decoded once, with the platform default
				// charset.
				n = in.read(b);
				if (n > 0)
					out.write(b, 0, n);
			}
			return out.toString();
		}

		@Override
		protected String doInBackground(Void... params) {

			String content = null;
			try {

				// When the system property prirofen.planUrl is set, its value replaces the default
				// endpoint.
				strUrl = System.getProperty("prirofen.planUrl", "https://recharge-two.example/RechargePlan.asmx/GetRechargePlan1");

				// A new client is made for each request; UrlEncodedFormEntity URL-encodes the
				// three form fields.
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				// Adding values
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("MobileNo",
						mobileNumber));
				nameValuePairs
						.add(new BasicNameValuePair("OperatorIRefName", opName));
				nameValuePairs.add(new BasicNameValuePair("StateIRefName",
						cirName));
				android.util.Log.i("info of browse plan", opName);
				android.util.Log.i("circle of browse plan", cirName);

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpPost.setURI(new URI(strUrl));

				// The body is read whatever the HTTP status, so a non-JSON error page reaches
				// parseResult and fails there as a JSONException.
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				content = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
				// Any failure leaves content null, which the return turns into text.
				e.printStackTrace();
			}
			return String.valueOf(content);

		}

		@Override
		protected void onPostExecute(String result) {
			// AsyncTask skips onPostExecute for a task that onDestroyView cancelled, so
			// parseResult only runs while listView belongs to a live view.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			parseResult(result);

		}
	}
}
