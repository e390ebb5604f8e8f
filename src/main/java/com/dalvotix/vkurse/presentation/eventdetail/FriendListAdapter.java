/*
 * Shows UserModel users as RecyclerView rows with a photo and a full name, and passes a tapped
 * user to an OnUserClickListener. The list is held by reference, so its owner changes it and
 * notifies the adapter. Photos are loaded with Picasso at a size picked from screen density, and
 * taps less than a second apart are dropped across all rows.
 */
package com.dalvotix.vkurse.presentation.eventdetail;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvotix.vkurse.R;
import com.dalvotix.vkurse.data.model.UserModel;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class FriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UserModel> users;
    private Context context;
    // Mis-click prevention
    private long lastClickTime;
    private OnUserClickListener clickListener;

    public FriendListAdapter(List<UserModel> users, Context context, OnUserClickListener clickListener) {
        this.users = users;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        UserModel user = users.get(position);
        // DENSITY_HIGH is 240 dpi. Screens at or below it get the regular photo URL, and denser
        // screens, such as 320 dpi, get the large one.
        if (context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            Picasso.with(context).load(user.getPhotoUrl()).into(holder.photoView);
        } else {
            Picasso.with(context).load(user.getLargePhotoUrl()).into(holder.photoView);
        }
        holder.nameView.setText(user.getName().concat(" ").concat(user.getSurname()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.user_list_item, viewGroup, false);
        return new Holder(view);
    }

    public interface OnUserClickListener {
        void onUserClick(UserModel user);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.photo)
        public ImageView photoView;
        @BindView(R.id.name)
        public TextView nameView;

        public Holder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            long clickTime = SystemClock.elapsedRealtime();
            // lastClickTime lives on the adapter, so one window covers every row. After a click
            // accepted at 5000 ms, clicks at 5800 ms or exactly 6000 ms are ignored, and one at
            // 6001 ms goes through. Ignored clicks do not move the window.
            if (clickTime - lastClickTime > TimeUnit.SECONDS.toMillis(1)) {
                lastClickTime = clickTime;
                clickListener.onUserClick(users.get(getLayoutPosition()));
            }
        }
    }

}
