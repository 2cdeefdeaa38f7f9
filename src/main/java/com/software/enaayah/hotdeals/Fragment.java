/*
 * Shows the deals for one category and city in a two-column grid. onCreateView inflates the
 * layout, attaches an empty adapter and queues a GET for Get_Deals/<categoryID>/<cityID>. The
 * response fills dealsArrayList and installs a new ItemAdapter. onReloadView repeats that request
 * with the current field values and clears the list first. On a network error, while the fragment
 * is still attached, a dialog that cannot be cancelled offers Retry.
 */
package com.software.enaayah.hotdeals;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment extends android.support.v4.app.Fragment {

    /**
     * Replaced in onCreateView and cleared in onReloadView; every adapter built from it gets its
     * own copy.
     */
    private ArrayList<Item> dealsArrayList = new ArrayList<>();
    private String getDeals_url;
    /**
     * Public and read only when a URL is built, so callers must set it before onCreateView or
     * onReloadView; left unset, it appears as "null" in the path.
     */
    public String categoryID;
    /**
     * Defaults to "0", so with categoryID "3" the request path ends in "/Get_Deals/3/0".
     */
    public String cityID="0";
    public RecyclerView recyclerView;
    private CardView cardItem;
    private String selectedCityID, selectedCategoryID;





    /**
     * Requires onCreateView to have run first, because recyclerView is assigned there and is used
     * when the response arrives.
     */
    public void onReloadView() {

        getDeals_url = "http://hotdeals.example/Service.svc/Get_Deals/" + categoryID+ "/" + cityID;

        JsonObjectRequest getDealsRequest = new JsonObjectRequest(Request.Method.GET, getDeals_url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray getDealsArray = response.getJSONArray("Get_DealsResult");
                    // Cleared before refilling, so a reload replaces the shown deals instead of
                    // adding to them.
                    dealsArrayList.clear();

                    for (int i = 0; i < getDealsArray.length(); i++) {

                        JSONObject getDealsObject = getDealsArray.getJSONObject(i);

                        Item dealsObject = new Item(getDealsObject.getString("DealID"),
                                getDealsObject.getString("CompanyLogo"),
                                getDealsObject.getString("DealName"),
                                getDealsObject.getString("CouponImage"),
                                getDealsObject.getString("CouponQuantity"));

                        dealsArrayList.add(dealsObject);

                    }
                    // A new adapter is needed because ItemAdapter copies the list it is given;
                    // changing dealsArrayList alone would not update an existing adapter.
                    recyclerView.setAdapter(new ItemAdapter(getActivity(), dealsArrayList));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                // isAdded() keeps the dialog from being built when getActivity() would return null
                // after the fragment has been detached.
                if (isAdded()) {
                    noInternetDialogBox(getActivity()).show();
                }
            }
        });
        MySingleton.getInstance(getActivity()).addToRequestQueue(getDealsRequest);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.fragment, container, false);

        recyclerView = itemView.findViewById(R.id.recyclerView);
        cardItem = itemView.findViewById(R.id.cardView);

        // A fresh list for each view creation; the adapter attached right below copies it while it
        // is still empty, so the grid starts blank.
        dealsArrayList = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        ItemAdapter adapter = new ItemAdapter(getActivity(), dealsArrayList);
        recyclerView.setAdapter(adapter);

        getDeals_url = "http://hotdeals.example/Service.svc/Get_Deals/" + categoryID+ "/" + cityID;

        final JsonObjectRequest getDealsRequest = new JsonObjectRequest(Request.Method.GET, getDeals_url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray getDealsArray = response.getJSONArray("Get_DealsResult");

                    // Appends without clearing, relying on the list having just been replaced in
                    // onCreateView.
                    for (int i = 0; i < getDealsArray.length(); i++) {

                        JSONObject getDealsObject = getDealsArray.getJSONObject(i);

                        Item dealsObject = new Item(getDealsObject.getString("DealID"),
                                getDealsObject.getString("CompanyLogo"),
                                getDealsObject.getString("DealName"),
                                getDealsObject.getString("CouponImage"),
                                getDealsObject.getString("CouponQuantity"));

                        dealsArrayList.add(dealsObject);

                    }
                    recyclerView.setAdapter(new ItemAdapter(getActivity(), dealsArrayList));

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                if (isAdded()) {
                    noInternetDialogBox(getActivity()).show();
                }
            }
        });
        MySingleton.getInstance(getActivity()).addToRequestQueue(getDealsRequest);

        return itemView;
    }


    /**
     * Returns an unshown builder, which the caller shows. Pressing Retry closes the dialog. If
     * MainActivity.isConnected reports true, a new MainActivity is started; otherwise a new dialog
     * is built and shown, repeating for as long as the check fails.
     */
    public AlertDialog.Builder noInternetDialogBox(final Context context){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("No internet connection")
                .setMessage("couldn't load hot deals")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // restart the main screen once connected, otherwise ask again
                        if(MainActivity.isConnected(getActivity())){
                            Intent intent = new Intent(context, MainActivity.class);
                            startActivity(intent);
                        }
                        else{
                            noInternetDialogBox(context).show();
                        }
                    }
                })

                .setCancelable(false);

        return builder;
    }


}
