/*
 * Turns Items into item_card_view cards in a RecyclerView. The constructor copies the given list,
 * so later changes to the caller's list are not seen and a new adapter must be created to show new
 * data. Each view holder receives that same copied list and the context. On a tap, the holder
 * looks up its position and opens ShowSelectedItem with the deal's ID. Binding loads the logo and
 * coupon image through Picasso, using a placeholder while loading and on error, and sets the name
 * and remaining-quantity text.
 */
package com.software.enaayah.hotdeals;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder>{

private ArrayList<Item> itemsList;
private Context context;
private String userLanguage;




    ItemAdapter(Context mContext, ArrayList<Item> recyclerViewDataSet){

    this.context=mContext;
    // Copying isolates the adapter from the caller's list; Fragment therefore installs a new
    // adapter after each refill.
    itemsList = new ArrayList<>(recyclerViewDataSet);
}

    /**
     * Static nested class, so it gets its list and context through the constructor rather than
     * from the adapter instance.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView cardView;
        public ImageView cvLogo;
        public TextView cvDealName;
        public ImageView cvItemImage;
        public TextView cvCouponQuantity;
        Context context;
        ArrayList<Item> itemArrayList = new ArrayList<>();

        public ItemViewHolder(View itemView, ArrayList<Item> itemArrayList, Context mContext) {

            super(itemView);
            // The whole card is the click target, so a tap anywhere on it opens the deal.
            itemView.setOnClickListener(this);
            this.itemArrayList= itemArrayList;
            this.context= mContext;
            cardView = itemView.findViewById(R.id.cardView);
            cvLogo = itemView.findViewById(R.id.cardLogo);
            cvDealName = itemView.findViewById(R.id.dealName);
            cvItemImage = itemView.findViewById(R.id.itemImage);
            cvCouponQuantity = itemView.findViewById(R.id.couponQuantity);

        }

        @Override
        public void onClick(View v) {

            // Uses the adapter position at click time rather than a stored index, so it follows
            // the item currently bound to this holder.
            int position = getAdapterPosition();
            Item selectedDeal = itemArrayList.get(position);

            Intent showItemIntent = new Intent(context, ShowSelectedItem.class);
            // ShowSelectedItem receives only the deal ID, under the key "deal_ID".
            showItemIntent.putExtra("deal_ID", selectedDeal.getDealID());

            context.startActivity(showItemIntent);

        }


    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_view, parent, false);

        // Each holder shares the adapter's copied list, so a click position indexes the same data
        // that onBindViewHolder displays.
        return new ItemViewHolder(cardView, itemsList, context);

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {

        Item currentItem = itemsList.get(i);

        Picasso.with(context).load(currentItem.getCompanyLogo())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.cvLogo);

        holder.cvDealName.setText(currentItem.getDealName());
        // The coupon image is resized to 200×250 before display; the logo is loaded at its own
        // size.
        Picasso.with(context).load(currentItem.getCouponImage())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .resize(200,250)
                .into(holder.cvItemImage);

        String leftText = context.getString(R.string.left);

        // A quantity of "5" is shown as "5", a space, then the localized R.string.left text.
        holder.cvCouponQuantity.setText(currentItem.getCouponQuantity() + " " + leftText);

    }

    @Override
    public int getItemCount() {

        if (itemsList != null) {
            return itemsList.size();
        }
        return 0;

    }
}
