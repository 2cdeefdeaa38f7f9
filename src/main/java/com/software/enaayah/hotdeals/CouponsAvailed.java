/*
 * Shows the deals one user has availed. The user ID and name come from the launching intent's
 * extras and are displayed at once. A Volley GET to Get_Deals_Availed/<user_ID> is then queued
 * through MySingleton. Its JSON array is turned into OfferAvailed objects, the count is shown, and
 * a two-column grid adapter is attached. Until that response arrives, the RecyclerView has neither
 * a layout manager nor an adapter.
 */
package com.software.enaayah.hotdeals;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsAvailed extends AppCompatActivity {

    private ArrayList<OfferAvailed> offerAvailedArrayList;
    private String user_ID, userName, getDealsAvailed_url;
    private TextView tvUserName, tvUserID, tvOffersAvailed;
    private RecyclerView recyclerViewCouponsAvailed;
    private ImageView ivCrossIcon;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_availed);

        // If an extra is absent, getStringExtra yields null, and string concatenation then puts
        // the literal "null" into the request URL.
        user_ID = getIntent().getStringExtra("user_ID");
        userName = getIntent().getStringExtra("userName");

        ivCrossIcon = findViewById(R.id.crossIconCouponsAvailed);
        tvUserName = findViewById(R.id.userNameCouponsAvailed);
        tvUserID = findViewById(R.id.userIDCouponsAvailed);
        tvOffersAvailed = findViewById(R.id.totalOffersAvailed);
        recyclerViewCouponsAvailed = findViewById(R.id.recyclerViewCouponsAvailed);

        ivCrossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvUserID.setText(user_ID);
        tvUserName.setText(userName);



        /*
            GET OFFERS AVAILED DATA START
         */

        getDealsAvailed_url = "https://hotdeals.example/Service.svc/Get_Deals_Availed/" + user_ID;

        JsonObjectRequest getDealsAvailedRequest = new JsonObjectRequest(Request.Method.GET, getDealsAvailed_url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray getDealsAvailedArray = response.getJSONArray("Get_Deals_AvailedResult");
                    // A new list is built for each response rather than appended to, so a repeated
                    // response cannot duplicate entries.
                    offerAvailedArrayList = new ArrayList<>();

                    for (int i = 0; i < getDealsAvailedArray.length(); i++) {

                        JSONObject getDealsAvailedObj = getDealsAvailedArray.getJSONObject(i);

                        // getString throws JSONException when any of these keys is missing, which
                        // abandons the whole list and shows the connection toast instead.
                        OfferAvailed offerAvailedObj = new OfferAvailed(getDealsAvailedObj.getString("AvailedDate"),
                                getDealsAvailedObj.getString("CompanyLogo"),
                                getDealsAvailedObj.getString("CouponImage"),
                                getDealsAvailedObj.getString("DealID"),
                                getDealsAvailedObj.getString("DealName"));

                        offerAvailedArrayList.add(offerAvailedObj);
                    }

                    int totalAvailedOffers = offerAvailedArrayList.size();
                    // For an array of three entries, the label reads "Total Offers Availed :3".
                    tvOffersAvailed.setText("Total Offers Availed :" + totalAvailedOffers);

                    recyclerViewCouponsAvailed.setHasFixedSize(true);
                    // The layout manager is attached only here, after the data has arrived, with
                    // two columns per row.
                    recyclerViewCouponsAvailed.setLayoutManager(new GridLayoutManager(CouponsAvailed.this, 2));

                    OfferAvailedAdapter offerAvailedAdapterObj = new OfferAvailedAdapter(CouponsAvailed.this, offerAvailedArrayList);

                    recyclerViewCouponsAvailed.setAdapter(offerAvailedAdapterObj);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CouponsAvailed.this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(CouponsAvailed.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        });

        MySingleton.getInstance(CouponsAvailed.this).addToRequestQueue(getDealsAvailedRequest);
        /*
            GET OFFERS AVAILED DATA ENDS
         */

    }
}
