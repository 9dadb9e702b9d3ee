package com.prirofen.browsPlan;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.prirofen.R;
import com.prirofen.adapter.BrowsePlanTabPager;

/**
 * Shows the plans of an encrypted plans reply, one page per category. The launching intent
 * carries "plansResponse" (the decrypted reply, read by BrowsePlanListFragment), "btnClick"
 * ("Mobile" for BrowsePlanTabPager, "DTH" for DTHPlansPager) and "opname". The plan adapters end
 * this activity with the chosen amount in the "amount" extra.
 */
public class BrowsePlansActivity extends FragmentActivity {

    ViewPager viewPager;
    String btnClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_plans);
        Bundle extras = getIntent().getExtras();
        btnClick = extras.getString("btnClick");
        getActionBar().setTitle("Plans: " + extras.getString("opname"));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        if ("DTH".equals(btnClick)) {
            viewPager.setAdapter(new DTHPlansPager(getSupportFragmentManager()));
        } else {
            viewPager.setAdapter(new BrowsePlanTabPager(getSupportFragmentManager()));
        }
    }
}
