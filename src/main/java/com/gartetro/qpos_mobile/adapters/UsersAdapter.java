/*
 * Feeds a RecyclerView with one item per user row, showing each user's name and a picture decoded
 * from a Base64 string. The DataHolder is held as given, so the count and bindings reflect its row
 * list at the moment they are read. A missing name clears the label and a missing or unreadable
 * image falls back to the default user icon, so each bind overwrites both views of a recycled
 * holder.
 */
package com.gartetro.qpos_mobile.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.MyViewHolder> {
    private DataHolder userList;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName;
        ImageView ivUserImage;

        MyViewHolder(View view) {
            super(view);
            tvUserName = view.findViewById(R.id.tvUserName);
            ivUserImage = view.findViewById(R.id.ivUserImage);
        }
    }

    public UsersAdapter(DataHolder userList) {
        this.userList = userList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the parent's layout params apply
        // and the RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_users, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if(userList != null && userList.getRow() != null && userList.getRow().size()>0){
            // A missing or empty name clears the view's text.
            if(userList.getRow().get(position).get("UserName") != null && !userList.getRow().get(position).get("UserName").equalsIgnoreCase("")){
                holder.tvUserName.setText(userList.getRow().get(position).get("UserName"));
            }else{
                holder.tvUserName.setText("");
            }

            // User image is stored as Base64; fall back to the default icon if missing or undecodable
            if(userList.getRow().get(position).get("UserImage") != null && !userList.getRow().get(position).get("UserImage").equalsIgnoreCase("")){
                String base64 = userList.getRow().get(position).get("UserImage");
                byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
                // decodeByteArray gives null when the bytes are not a supported image, which the
                // null check below catches.
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                if (bitmap != null) {
                    holder.ivUserImage.setImageBitmap(bitmap);
                } else {
                    holder.ivUserImage.setImageDrawable(QPOS.res.getDrawable(R.mipmap.ic_user));
                }
            }else{
                holder.ivUserImage.setImageDrawable(QPOS.res.getDrawable(R.mipmap.ic_user));
            }
        }
    }

    @Override
    public int getItemCount() {
        if(userList!=null){
            // A null DataHolder gives zero items; otherwise every row is counted, with none left
            // out.
            return userList.getRow().size();
        }else{
            return 0;
        }
    }
}
