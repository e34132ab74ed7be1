/*
 * Arguments are read in onCreate under "config" and "shareList", the keys ShareDialog.Builder
 * writes, though nothing in this class builds them; onCreateDialog then inflates the shared
 * layout, setupViews fills the grid, and each cell's click listener routes to
 * ShareHelper.shareImageToWeChat before closing.
 */
package cn.bratetra.pieuilibs.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import cn.bratetra.pieuilibs.R;
import cn.bratetra.pieuilibs.list.GridRecyclerView;

import java.util.List;

/**
 * The same bottom grid dialog as ShareDialog, but for a local file. Only a WECHAT_FRIEND item
 * shares anything, sending config.filePath. Clicks on every other type just call dismiss().
 */
public class ShareFileDialog extends DialogFragment {


    private List<ShareItem> shareItems;
    private Context context;
    private ShareConfig config;

    @Override
    public  void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached before onCreateDialog runs, which relies on it to build the Dialog and the
        // adapter.
        context = getContext();
        Bundle args = getArguments();
        if (null != args) {
            config = args.getParcelable("config");
            // setupViews requires shareItems, so arguments must be set before the fragment is
            // shown.
            shareItems = args.getParcelableArrayList("shareList");
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();

        if (null != window) {
            window.setWindowAnimations(R.style.AnimationPicker);
            WindowManager.LayoutParams params = window.getAttributes();
            // Full display width plus bottom gravity, re-applied on each resume once the dialog
            // window exists.
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);

        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Same theme and layout as ShareDialog, so both sheets look alike.
        Dialog dialog = new Dialog(context, R.style.CustomDialog);

        View view = View.inflate(context, R.layout.share_dialog_layout, null);
        setupViews(view);
        dialog.setContentView(view);
        return dialog;
    }

    private void setupViews(View view) {
        GridRecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(new ShareFileAdapter(context, shareItems));

        // Three columns once there are more than 4 items, else one per item: 3 items give one row
        // of 3, 7 items give rows of 3, 3 and 1.
        int num = shareItems.size() > 4 ? 3 : shareItems.size() ;
        recyclerView.setLayoutManager(new GridLayoutManager(context, num, GridLayoutManager.VERTICAL, false));


        // Staggered by row and column; GridRecyclerView supplies those positions for a
        // GridLayoutManager.
        LayoutAnimationController controller = new GridLayoutAnimationController(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
        recyclerView.setLayoutAnimation(controller);

        // The cancel button closes the sheet without sharing.
        view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareFileDialog.this.dismiss();
            }
        });
    }


    /**
     * Same cell binding as ShareDialog's adapter, but with file-sharing click listeners.
     */
    class ShareFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<ShareItem> items;

        public ShareFileAdapter(Context context, List<ShareItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return null == items ? 0 : items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_share_icon, parent, false);
            return new IconViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof IconViewHolder) {
                IconViewHolder viewHolder = (ShareFileAdapter.IconViewHolder) holder;
                ShareItem item = items.get(position);
                viewHolder.textView.setText(item.title);
                // Icon 0 leaves the cell text-only; otherwise the drawable sits above the text.
                if (item.icon != 0)
                    viewHolder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, item.icon, 0, 0);
                // Rebinding attaches a new listener so a reused cell follows its current item.
                viewHolder.textView.setOnClickListener(new ShareFileClickListener(item));
            }

        }


        class IconViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public IconViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_share_item);
            }
        }
    }

    class ShareFileClickListener implements View.OnClickListener {

        private ShareItem item;

        public ShareFileClickListener(ShareItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // Compared by ordinal because ShareItem.type stores Type.ordinal().
            if (item.type == Type.WECHAT_FRIEND.ordinal()) {
                // getContext() is read at click time; the file path, install check and toasts are
                // handled inside shareImageToWeChat.
                ShareHelper.shareImageToWeChat(getContext(),config);
            }
            // Closes the sheet whatever the type, after any share intent has been started.
            ShareFileDialog.this.dismiss();
        }
    }
}
