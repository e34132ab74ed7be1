/*
 * Binds a list of ImageItem to square grid cells one third of the screen wide, optionally preceded
 * by a camera tile. Cells read and write selection state through the shared ImagePicker, so a
 * rebound cell shows picker.isSelect. Cell clicks go to a single OnImageItemClickListener, and the
 * camera tile reports a null item at position -1. The check box enforces the picker's select limit
 * before handing the change to addSelectedImageItem.
 */
package com.bratetra.android.imagepicker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratetra.android.imagepicker.ImagePicker;
import com.bratetra.android.imagepicker.R;
import com.bratetra.android.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * 图片九宫格：多选模式下每格带选择框，选中与取消经 ImagePicker 通知监听者。
 * showCamera 时第一格为拍照。
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<ImageItem> images;
    private ImagePicker picker;
    private boolean showCamera;
    private int itemSize;
    private OnImageItemClickListener listener;

    public ImageGridAdapter(Activity activity, ArrayList<ImageItem> images) {
        this.activity = activity;
        this.images = images;
        this.picker = ImagePicker.getInstance();
        // Three columns of widthPixels / 3, so a 1080px screen gives 360px cells, without allowing
        // for grid spacing.
        this.itemSize = activity.getResources().getDisplayMetrics().widthPixels / 3;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_image_list_item, parent, false);
        // The height is forced to the same size so cells are square; the grid layout manager
        // supplies the width.
        view.getLayoutParams().height = itemSize;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int pos) {
        // With the camera tile shown, adapter position 0 maps to -1 and position 1 maps to image
        // 0.
        final int position = showCamera ? pos - 1 : pos;
        if (position < 0) {
            //拍照格
            holder.check.setVisibility(View.GONE);
            // The check box is hidden here because a recycled holder may have shown it for an
            // image before.
            holder.thumb.setImageResource(R.drawable.ic_camera);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A null item and -1 tell the listener that this is the camera tile.
                        listener.onItemClick(v, null, -1);
                    }
                }
            });
            return;
        }
        final ImageItem item = images.get(position);
        // Visibility, checked state and listeners are set again on every bind because holders are
        // reused across positions.
        holder.check.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        holder.check.setChecked(picker.isSelect(item));
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so isChecked is the new state. Checking a
                // ninth-plus image when 9 of 9 are selected reverts it and shows the limit toast
                // without touching the picker. Unchecking always goes through.
                if (holder.check.isChecked() && picker.getSelectImageCount() >= picker.getSelectLimit()) {
                    holder.check.setChecked(false);
                    Toast.makeText(activity, activity.getString(R.string.ip_select_limit, picker.getSelectLimit()), Toast.LENGTH_SHORT).show();
                } else {
                    // position here is the image index, not the adapter position.
                    picker.addSelectedImageItem(position, item, holder.check.isChecked());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, item, position);
                }
            }
        });
        // Needs an ImageLoader set on the picker, and asks for thumbnails at cell size.
        picker.getImageLoader().displayImage(activity, item.path, holder.thumb, itemSize, itemSize);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the camera tile.
        return showCamera ? images.size() + 1 : images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_thumb);
            check = itemView.findViewById(R.id.cb_check);
        }
    }

    public interface OnImageItemClickListener {
        void onItemClick(View view, ImageItem imageItem, int position);
    }
}
