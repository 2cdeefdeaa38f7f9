/*
 * Shows a list of OfferAvailed items in a RecyclerView, one item_card_view card per item. Each
 * card gets a logo and coupon image loaded by Picasso, plus the deal name and availed date as
 * text. The adapter keeps a reference to the caller's list instead of a copy. Changes to that list
 * appear only after the caller notifies the adapter.
 */
package com.software.enaayah.hotdeals;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OfferAvailedAdapter extends RecyclerView.Adapter<OfferAvailedAdapter.OfferAvailedViewHolder>
{
    private Context context;
    /**
     * The list may be null; getItemCount then reports zero rows.
     */
    private ArrayList<OfferAvailed> offerAvailedArrayList;

    public OfferAvailedAdapter(Context context, ArrayList<OfferAvailed> offerAvailedArrayList)
    {
        this.context = context;
        this.offerAvailedArrayList = offerAvailedArrayList;
    }

    @Override
    public OfferAvailedViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the card view itself.
        View rowItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_view, parent, false);
        return new OfferAvailedViewHolder(rowItem);
    }

    @Override
    public void onBindViewHolder(OfferAvailedViewHolder holder, final int position)
    {
        // position is always below getItemCount(), so get() stays in range while the list is
        // unchanged.
        OfferAvailed offerAvailed = offerAvailedArrayList.get(position);
        // Picasso loads asynchronously. A new load into the same recycled ImageView replaces any
        // earlier request for it.
        Picasso.with(context).load(offerAvailed.getCompanyLogo()).into(holder.cvLogo);
        holder.cvDealName.setText(offerAvailed.getDealName());
        Picasso.with(context).load(offerAvailed.getCouponImage()).into(holder.cvItemImage);
        // The date is shown in the view with id couponQuantity, which the holder stores as
        // cvAvailedDate.
        holder.cvAvailedDate.setText(offerAvailed.getAvailedDate());
    }

    @Override
    public int getItemCount()
    {
        // A null list gives zero rows, so onBindViewHolder is never called and never dereferences
        // null.
        if(offerAvailedArrayList != null)
            return offerAvailedArrayList.size();
        else
            return 0;
    }

    /**
     * Looks up the card's child views once when the holder is created, so binding each row needs
     * no findViewById calls.
     */
    public static class OfferAvailedViewHolder extends RecyclerView.ViewHolder
    {
        public CardView cardView;
        public ImageView cvLogo;
        public TextView cvDealName;
        public ImageView cvItemImage;
        public TextView cvAvailedDate;
        Context context;
        ArrayList<OfferAvailed> offerAvailedArrayList = new ArrayList<>();

        public OfferAvailedViewHolder(View itemView)
        {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            cvLogo = itemView.findViewById(R.id.cardLogo);
            cvDealName = itemView.findViewById(R.id.dealName);
            cvItemImage = itemView.findViewById(R.id.itemImage);
            cvAvailedDate = itemView.findViewById(R.id.couponQuantity);
        }
    }
}
