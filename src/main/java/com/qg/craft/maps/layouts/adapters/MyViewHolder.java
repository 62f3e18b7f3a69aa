/*
 * Holds one list row's text views, image, button and card, each found once by id when the row is
 * created, so binding code reuses them instead of searching the row again.
 */
package com.qg.craft.maps.layouts.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qg.craft.maps.R;

public class MyViewHolder extends RecyclerView.ViewHolder {
    TextView txtName, txtDes, txtVoteCount, txtViewCount, txtDownloadCount;
    ImageView image;
    Button btnDownload;
    CardView cardView;

    /**
     * The row layout needs every id looked up here; a missing id leaves its field null, which
     * fails later when a bind touches it.
     */
    public MyViewHolder(View row) {
        super(row);
        txtName = (TextView) row.findViewById(R.id.txtName);
        txtDes = (TextView) row.findViewById(R.id.txtDes);
        txtVoteCount = (TextView) row.findViewById(R.id.txtVoteCount);
        txtViewCount = (TextView) row.findViewById(R.id.txtViewCount);
        txtDownloadCount = (TextView) row.findViewById(R.id.txtDownloadCount);
        image = (ImageView) row.findViewById(R.id.image);
        btnDownload = (Button) row.findViewById(R.id.btnDownload);
        cardView = (CardView) row.findViewById(R.id.cardView);
    }
}
