/*
 * Fills one list page with plans parsed from a JSON response carried by the hosting activity's
 * intent. onCreateView reads the plan category from the fragment arguments, and the response and
 * service type ("Mobile" or "DTH") from the activity's intent extras. It parses the JSON with Gson
 * into the matching root object and picks the list for that category. One of three private setters
 * then wraps that list in its adapter and attaches it to the list view. The home action closes the
 * hosting activity.
 */
package com.prirofen.browsPlan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirofen.Json.DTHPlansAddOnPojo;
import com.prirofen.Json.DTHPlansMainPojo;
import com.prirofen.Json.DTHPlansPojo;
import com.prirofen.Json.ViewPlansDecPojo;
import com.prirofen.Json.ViewplansMainpojo;
import com.prirofen.LogWriter;
import com.prirofen.R;
import com.prirofen.adapter.BrowsePlansAdapterList;
import com.prirofen.adapter.DTHAddOnAdapter;
import com.prirofen.adapter.DTHPlanAdapter;
import com.prirofen.alert.AlertImpl;
import com.prirofen.progressDialog.CustomProgressDialog;

import java.util.List;

public class BrowsePlanListFragment extends Fragment {
    ListView listView;
    AlertImpl alert;
    Bundle extras;
    String plansResponse = "";
    String itemString, opName, cirName;
    String btnClick;
    CustomProgressDialog progressDialog;
    String plan;
    Bundle b;
    String strUrl;
    LogWriter log = new LogWriter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.browse_listview, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        // The "plans" argument must match one of the literals below exactly, including case and
        // spelling such as "Romaing" or "SMS"; a value that matches none leaves the list without
        // an adapter.
        b = getArguments();
        plan = b.getString("plans");
        progressDialog = new CustomProgressDialog(getActivity());
        alert = new AlertImpl(getActivity());
        // The response and service type come from the activity's intent, so every page in the same
        // activity parses the same JSON and differs only in which list it shows.
        extras = getActivity().getIntent().getExtras();
        plansResponse = extras.getString("plansResponse");
        btnClick = extras.getString("btnClick");
        log.i("plansResponse", plansResponse);
        // An empty response skips parsing entirely and leaves the list view with no adapter.
        if (!plansResponse.equals("")) {
            // A mobile response holds one list per category, all of the same element type, so a
            // single adapter setter serves every category.
            if (btnClick.equals("Mobile")) {
                ViewplansMainpojo plainList = new Gson().fromJson(plansResponse, new TypeToken<ViewplansMainpojo>() {
                }.getType());
                if (plan.equals("full")) {
                    setAdapter(plainList.getfULLTT());
                } else if (plan.equals("top")) {
                    setAdapter(plainList.gettOPUP());
                } else if (plan.equals("2g")) {
                    setAdapter(plainList.get_2G());
                } else if (plan.equals("3g")) {
                    setAdapter(plainList.get_3G4G());
                } else if (plan.equals("SMS")) {
                    setAdapter(plainList.getsMS());
                } else if (plan.equals("RATECUTTER")) {
                    setAdapter(plainList.getrATECUTTER());
                } else if (plan.equals("Romaing")) {
                    setAdapter(plainList.getRomaing());
                } else if (plan.equals("COMBO")) {
                    setAdapter(plainList.getcOMBO());
                } else if (plan.equals("FRC")) {
                    setAdapter(plainList.getfRC());
                }

            } else if (btnClick.equals("DTH")) {
                DTHPlansMainPojo plansMainPojo = new Gson().fromJson(plansResponse, new TypeToken<DTHPlansMainPojo>() {
                }.getType());
                if (plan.equals("Add-On Pack")) {
                    setAddOnAdapter(plansMainPojo.getAddOnPack());
                } else if (plan.equals("Plans")) {
                    setDTHPlanAdapter(plansMainPojo.getPlan());
                }
            }
        }
        return view;
    }

    /**
     * Attaches the adapter only when the list has items; a null list raises an exception that the
     * empty catch absorbs, so in both cases the view keeps no adapter.
     */
    private void setAddOnAdapter(List<DTHPlansAddOnPojo> addOnPacks) {
        try {
            if (addOnPacks.size() != 0) {
                DTHAddOnAdapter addonAdapter = new DTHAddOnAdapter(getActivity(), addOnPacks);
                listView.setAdapter(addonAdapter);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Same pattern for mobile plans: an empty or null list leaves the list view without an
     * adapter.
     */
    private void setAdapter(List<ViewPlansDecPojo> adapterList) {
        try {
            if (adapterList.size() != 0) {
                BrowsePlansAdapterList list = new BrowsePlansAdapterList(getActivity(), adapterList);
                listView.setAdapter(list);
            }
        } catch (Exception e) {

        }

    }


    private void setDTHPlanAdapter(List<DTHPlansPojo> dthPlansPojos) {
        try {
            if (dthPlansPojos.size() != 0) {
                DTHPlanAdapter planAdapter = new DTHPlanAdapter(getActivity(), dthPlansPojos);
                listView.setAdapter(planAdapter);
            }
        } catch (Exception e) {

        }

    }

    /**
     * When the home item reaches this fragment, it finishes the hosting activity rather than only
     * leaving this page.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void finish() {
        getActivity().finish();
    }
}
