/*
 * Bottom-anchored share sheet: Builder gathers a ShareConfig and a de-duplicated list of
 * ShareItems and puts them in the fragment's arguments under "config" and "shareList", onCreate
 * reads them back, and onCreateDialog inflates the layout and fills a GridRecyclerView with one
 * icon per item. Tapping an item dispatches on its stored ordinal to ShareHelper, which must
 * already have been initialised with platform keys, then closes the dialog. Builder.build() is the
 * way to supply the arguments that setupViews depends on.
 */
package cn.bratetra.pieuilibs.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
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

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends DialogFragment {


    private List<ShareItem> shareItems;
    private Context context;
    private ShareConfig config;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context is cached here because onCreateDialog and the adapter use it; the fragment
        // lifecycle runs onCreate before onCreateDialog, so it is set by then.
        context = getContext();
        Bundle args = getArguments();
        if (null != args) {
            // Keys must match the ones Builder.build() writes; with no arguments config and
            // shareItems stay null.
            config = args.getParcelable("config");
            shareItems = args.getParcelableArrayList("shareList");
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (null != window) {
            // Re-applied on every resume: the animation style, a width equal to the display's
            // pixel width and bottom gravity make the dialog a full-width bottom sheet.
            window.setWindowAnimations(R.style.AnimationPicker);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            // Changes to params only take effect once written back with setAttributes.
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses the context cached in onCreate and the CustomDialog theme; setupViews runs before
        // setContentView so the grid is populated when the view is attached.
        Dialog dialog = new Dialog(context, R.style.CustomDialog);

        View view = View.inflate(context, R.layout.share_dialog_layout, null);
        setupViews(view);
        dialog.setContentView(view);
        return dialog;
    }

    private void setupViews(View view) {
        GridRecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(new ShareAdapter(context, shareItems));

        // Column count: more than 4 items get 3 columns, otherwise one column per item; 4 items
        // make a single row of 4, 5 items make rows of 3 and 2.
        int num = shareItems.size() > 4 ? 3 : shareItems.size() ;
        recyclerView.setLayoutManager(new GridLayoutManager(context, num, GridLayoutManager.VERTICAL, false));


        // The grid controller staggers slide_in_bottom by row and column, which GridRecyclerView
        // computes because the layout manager is a GridLayoutManager.
        LayoutAnimationController controller = new GridLayoutAnimationController(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
        recyclerView.setLayoutAnimation(controller);

        view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialog.this.dismiss();
            }
        });
    }


    /**
     * Binds each ShareItem to a single TextView cell; a null list shows nothing.
     */
    class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<ShareItem> items;

        public ShareAdapter(Context context, List<ShareItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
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
                IconViewHolder viewHolder = (ShareAdapter.IconViewHolder) holder;
                ShareItem item = items.get(position);
                viewHolder.textView.setText(item.title);
                // Icon 0 means no drawable resource, so the cell stays text-only; otherwise the
                // icon is drawn above the title.
                if (item.icon != 0)
                    viewHolder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, item.icon, 0, 0);
                // A fresh listener on every bind, so a recycled cell always acts on the item it
                // currently shows.
                viewHolder.textView.setOnClickListener(new ShareItemClickListener(item));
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

    class ShareItemClickListener implements View.OnClickListener {

        private ShareItem item;

        public ShareItemClickListener(ShareItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // item.type holds Type.ordinal(), so comparisons use the ordinal rather than the enum
            // itself.
            if (item.type == Type.WECHAT_FRIEND.ordinal()) {
                ShareHelper.getInstance(context).share(Type.WECHAT_FRIEND,config);
            } else if (item.type  == Type.WECHAT_CIRCLE.ordinal()) {
                ShareHelper.getInstance(context).share(Type.WECHAT_CIRCLE,config);
            } else if (item.type  == Type.QQ_FRIEND.ordinal()) {
                // QQ and Qzone need the hosting Activity; ShareHelper returns without sharing when
                // it has no Tencent instance.
                ShareHelper.getInstance(context).shareToQQ(config,getActivity());
            }else if (item.type  == Type.QQ_ZONE.ordinal()) {
                ShareHelper.getInstance(context).shareToQzone(config,getActivity());
            }else if (item.type  == Type.SINA_BLOG.ordinal()) {

            }else if (item.type  == Type.OTHER.ordinal()) {
                // OTHER copies config.targetUrl to the clipboard, labelled with config.title.
                ShareHelper.getInstance(context).copyLink(config);
            }
            // Dismissal happens for every type, including ones that matched no branch.
            ShareDialog.this.dismiss();
        }
    }


    /**
     * Builds the dialog's arguments; setters write into one ShareConfig that build() passes along.
     */
    public static class Builder {
        private Context context;
        private ShareConfig config;

        private ArrayList<ShareItem> items;

        public Builder(Context context) {
            // Only the application context is kept, and it is used just to look up default titles.
            this.context = context.getApplicationContext();
             this.config = new ShareConfig();
             this.items = new ArrayList<>();
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setSummary(String summary) {
            config.summary = summary;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            config.imageUrl = imageUrl;
            return this;
        }

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            config.targetUrl = targetUrl;
            return this;
        }

        public Builder addItem(Type type,@DrawableRes int drawable) {
            ShareItem shareItem = new ShareItem() ;
             shareItem.type = type.ordinal();
            // Each type gets a default localized title and icon.
            switch (type) {
                case WECHAT_FRIEND:
                    shareItem.title =  context.getResources().getString(R.string.share_wechat_friend);
                    shareItem.icon = R.drawable.s_share_wechat_friends__bg;
                    break;
                case WECHAT_CIRCLE:
                    shareItem.title = context.getResources().getString(R.string.share_wechat_circle);
                    shareItem.icon = R.drawable.s_share_wechat__bg;
                    break;
                case QQ_FRIEND:
                    shareItem.title = context.getResources().getString(R.string.share_qq_friend);
                    shareItem.icon = R.drawable.s_share_qq__bg;
                    break;
                case QQ_ZONE:
                    shareItem.title = context.getResources().getString(R.string.share_qq_zone);
                    shareItem.icon = R.drawable.s_share_qq_zone__bg;
                    break;
                case SINA_BLOG:
                    shareItem.title = context.getResources().getString(R.string.share_sina_blog);
                    shareItem.icon = R.drawable.s_share_sina_blog__bg;
                    break;
                case OTHER:
                    shareItem.title = context.getResources().getString(R.string.share_cope_url);
                    shareItem.icon = R.drawable.s_share_url__bg;
                    break;

            }
            // A non-zero drawable replaces the default icon; 0, as passed by addItem(Type), keeps
            // it.
            if(0 != drawable) shareItem.icon = drawable;
            addShareItem(shareItem);
            return this;
        }
        public Builder addItem(Type type) {
            addItem(type,0);
            return this;
        }

        private void addShareItem(ShareItem item) {
            if(null == this.items) return;
            // Duplicates, as judged by ShareItem.equals, are dropped, so each equal item appears
            // once in the grid.
            if(this.items.contains(item)) return;
            this.items.add(item);
        }

        public ShareDialog build() {
            ShareDialog shareDialog = new ShareDialog();
            Bundle bundle = new Bundle();
            // Keys here must stay in step with the ones read in onCreate.
            bundle.putParcelable("config",config);
            bundle.putParcelableArrayList("shareList",items);
             shareDialog.setArguments(bundle);
            return shareDialog;
        }

    }
}
