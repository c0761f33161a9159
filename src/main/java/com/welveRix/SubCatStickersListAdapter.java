/*
 * Shows a list of image URLs in a RecyclerView. onCreateViewHolder inflates one sticker cell, and
 * ViewHolder binds its image view. onBindViewHolder then has Picasso load the URL at that position
 * into the image, showing progress_view until the image arrives.
 */
package com.welveRix;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.vallator.apps.stickerapp.R;

import java.util.ArrayList;

/**
 * The stickers of one pack, one image per URL.
 */
public class SubCatStickersListAdapter extends RecyclerView.Adapter<SubCatStickersListAdapter.ViewHolder> {

    ArrayList<String> stickers;
    Activity activity;

    public SubCatStickersListAdapter(Activity activity, @NonNull ArrayList<String> stickers) {
        this.activity = activity;
        // Kept by reference, so later changes to the caller's list show once the adapter is
        // notified.
        this.stickers = stickers;
    }

    @Override
    @NonNull
    public SubCatStickersListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pack_sticker_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SubCatStickersListAdapter.ViewHolder holder, int index) {
        // Picasso drops an earlier load aimed at the same ImageView, so a recycled cell does not
        // end up with its previous sticker.
        Picasso.with(activity).load(stickers.get(index)).placeholder(R.drawable.progress_view).into(holder.ivSticker);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Package-private so that the binding class can assign it.
         */
        @BindView(R.id.iv_sticker)
        ImageView ivSticker;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }
}
