/*
 * Drives a feed list: a header with a banner and four shortcut views, then work and notice items,
 * then a load-more footer, or an empty view when there are no items. Item positions are shifted by
 * one for the header, and the item count, view types and binding must agree on that layout. A
 * scroll listener added in the constructor calls the load-more callback once the footer is
 * reached. A loading flag gates that call; the caller sets it, and the footer reads it. The video
 * shortcut launches an external app by package name, or offers a dialog that leads to the app
 * market when the app is missing.
 */
package cn.bratetra.hunan_peats.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.adapter.holder.EmptyViewHolder;
import cn.bratetra.hunan_peats.adapter.holder.LoadMoreViewHolder;
import cn.bratetra.hunan_peats.activity.GreenPlantActivity;
import cn.bratetra.hunan_peats.activity.ProtectActivity;
import cn.bratetra.hunan_peats.activity.WebActivity;
import cn.bratetra.hunan_peats.callback.Callback;
import cn.bratetra.hunan_peats.utils.DateUtils;
import cn.bratetra.hunan_peats.utils.GlideImageLoader;
import cn.bratetra.pieuilibs.dialog.CommonDialog;

import com.bratetra.mobile.android.lib.business.netservice.protocol.HomeWorkResp;
import com.youth.banner.Banner;

import java.util.List;

/**
 * Home feed: position 0 is the banner header, positions 1..N are work items, and the last position
 * is the load-more footer. An empty list shows the header and the empty view.
 */
public class HomeWorkAdapter extends RecyclerView.Adapter {

    private List<HomeWorkResp> workList;
    /**
     * Handed to the banner each time the header row is bound, so changes show after refreshData.
     */
    private List<String> bannerImages;
    private List<String> bannerTitles;

    private Context context;

    private int visibleThreshold = 1;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * The scroll listener skips the load-more callback while this is true, and the footer shows
     * its state from it.
     */
    private boolean loading;

    private Callback loadMoreListener;

    private OnBannerClickListener bannerClickListener;

    /**
     * Set by showInstallDialog after create(); the positive button's listener reads it only at
     * click time, when it is already assigned.
     */
    CommonDialog installDialog;

    /**
     * Builds and shows a confirm dialog. Its positive button dismisses the dialog and opens the
     * market page for the same package that openYunShiApp checks, and its negative button's
     * listener is empty.
     */
    private void showInstallDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle("确认");
        builder.setMessage("您目前没有安装云视讯APP,是否跳转应用商店下载？");
        builder.setAnimationStyle(R.style.slide_anim); // 添加动画
        builder.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        builder.setPositiveTextColor(R.color.app_color_blue_2);
        builder.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installDialog.dismiss();
                openAppMarket(context, "com.cmcc.android.ysx");
            }
        });
        installDialog = builder.create();
        installDialog.show();
    }

    public HomeWorkAdapter(List<HomeWorkResp> workList, List<String> bannerImages, List<String> bannerTitles, RecyclerView recyclerView) {
        this.workList = workList;
        this.bannerImages = bannerImages;
        this.bannerTitles = bannerTitles;

        // Without a LinearLayoutManager already set on the RecyclerView, no scroll listener is
        // added and load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // The count includes the header and footer, so 8 items give 10 rows and meet
                    // the minimum; the footer at position 9 must then be the last visible row. An
                    // empty list gives only 2 rows and never triggers.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // 滑动到底部时加载更多
                    if (!loading
                            && (totalItemCount == lastVisibleItem + visibleThreshold)
                            && totalItemCount >= 10) {
                        // This needs loading to be false, totalItemCount to equal
                        // lastVisibleItem + 1, and totalItemCount to be at least 10. The caller
                        // must toggle setLoading around each fetch to stop repeated requests.
                        if (loadMoreListener != null) {
                            loadMoreListener.onComplete();
                        }
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(Callback onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Rebinds every row, including the header banner and the footer, so new items or a changed
     * loading flag show.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.bannerClickListener = onBannerClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached from the first parent; inflation, image loads, intents and the install dialog all
        // use it later.
        if (context == null) {
            context = parent.getContext();
        }
        // 100: 普通条目, 101: 头部轮播, 102: 加载更多, 103: 空数据
        if (viewType == 100) {
            View v = LayoutInflater.from(context).inflate(R.layout.rlv_item_home_notice, parent, false);
            return new HomeNoticeViewHolder(v);
        } else if (viewType == 101) {
            View v = LayoutInflater.from(context).inflate(R.layout.rlv_item_home_header, parent, false);
            return new HomeBannerViewHolder(v);
        } else if (viewType == 102) {
            View v = LayoutInflater.from(context).inflate(R.layout.load_more_layout, parent, false);
            return new LoadMoreViewHolder(v);
        } else if (viewType == 103) {
            View v = LayoutInflater.from(context).inflate(R.layout.rlv_empty_item, parent, false);
            return new EmptyViewHolder(v);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // One header plus one footer are always added. Example: 5 items give 7 rows, with the
        // header at 0, items at 1–5 and the footer at 6. An empty list yields 2 rows, the header and
        // the empty view.
        return workList.size() + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HomeNoticeViewHolder) {
            // Subtract one for the header: position 1 reads workList index 0.
            final int newPos = position - 1;
            final HomeWorkResp resp = workList.get(newPos);
            HomeNoticeViewHolder noticeViewHolder = (HomeNoticeViewHolder) holder;
            noticeViewHolder.titleText.setText(resp.getTitle());
            noticeViewHolder.dateText.setText(DateUtils.toYmd(resp.getTime()));
            GlideImageLoader.loadImage(context, resp.getImageUrls(), noticeViewHolder.imageView);
            // The click reads the entry at newPos when tapped, so it uses the list as it is at
            // click time.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("WebUrl", workList.get(newPos).getDetailUrl());
                context.startActivity(intent);
            });
            // Type 1 gets the first label; every other value gets the second.
            noticeViewHolder.typeText.setText(resp.getType() == 1 ? "工作动态" : "通知公告");
        } else if (holder instanceof HomeBannerViewHolder) {
            HomeBannerViewHolder bannerViewHolder = (HomeBannerViewHolder) holder;
            // The banner is reconfigured and restarted on each header bind, including after
            // refreshData.
            bannerViewHolder.bannerView.setImageLoader(new GlideImageLoader());
            bannerViewHolder.bannerView.setBannerStyle(5);
            bannerViewHolder.bannerView.setIndicatorGravity(7);
            bannerViewHolder.bannerView.setBannerTitles(bannerTitles);
            bannerViewHolder.bannerView.setImages(bannerImages);
            bannerViewHolder.bannerView.start();
            // Banner taps go straight to bannerClickListener, so a listener has to be set before
            // the header can be tapped.
            bannerViewHolder.bannerView.setOnBannerListener(bannerPosition -> bannerClickListener.onBannerClick(bannerPosition));
            bannerViewHolder.greenPlantView.setOnClickListener(view -> {
                Intent intent = new Intent(context, GreenPlantActivity.class);
                context.startActivity(intent);
            });
            bannerViewHolder.protectView.setOnClickListener(view -> {
                Intent intent = new Intent(context, ProtectActivity.class);
                context.startActivity(intent);
            });
            bannerViewHolder.peatView.setOnClickListener(view -> {
                Intent intent = new Intent(context, WebActivity.class);
                // Opens a fixed page in WebActivity rather than an entry from the list.
                intent.putExtra("WebUrl", "http://www.plant-portal.example/web/peat/default.htm");
                context.startActivity(intent);
            });
            bannerViewHolder.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the external app when it is installed; otherwise asks whether to
                    // install it.
                    openYunShiApp(context);
                }
            });

        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
            loadMoreHolder.showLoadingOrEnd(loading);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header comes first so that an empty list still shows it, followed by the empty view.
        if (position == 0) {
            return 101;
        } else if (workList.size() == 0) {
            // The empty check comes before the footer check. With no items, position 1, the last
            // of the 2 rows, therefore becomes the empty view and no footer appears.
            return 103;
        } else if (position == getItemCount() - 1) {
            // Example: 3 items give 5 rows; position 4 is the footer and positions 1 to 3 are
            // items.
            return 102;
        }
        return 100;
    }

    /**
     * The position passed is the banner page index reported by the Banner library, not an adapter
     * position.
     */
    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    /**
     * The market: URI opens the store page for the package. When no activity handles it,
     * startActivity throws, the exception is dropped, and the tap has no effect.
     */
    private void openAppMarket(Context context, String appPackageName) {
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * getPackageInfo throws when the package is not installed; any exception is printed and then
     * counts as not installed.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This package name must match the one in showInstallDialog, so the store page offered is for
     * the app that was looked for.
     */
    private void openYunShiApp(Context context) {
        String packageName = "com.cmcc.android.ysx";
        if (isAppInstalled(context, packageName)) {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
        } else {
            showInstallDialog();
        }
    }

    /**
     * Holds the title, date, image and type views of an item row, looked up once when the row is
     * created.
     */
    static class HomeNoticeViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView dateText;
        ImageView imageView;
        TextView typeText;

        HomeNoticeViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            dateText = itemView.findViewById(R.id.tv_date);
            imageView = itemView.findViewById(R.id.iv_pic);
            typeText = itemView.findViewById(R.id.tv_type);
        }
    }

    /**
     * Holds the banner and the four shortcut views of the header row.
     */
    static class HomeBannerViewHolder extends RecyclerView.ViewHolder {
        Banner bannerView;
        TextView greenPlantView;
        TextView protectView;
        TextView peatView;
        TextView videoView;

        HomeBannerViewHolder(View itemView) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.banner);
            greenPlantView = itemView.findViewById(R.id.tv_green_plant);
            protectView = itemView.findViewById(R.id.tv_protect);
            peatView = itemView.findViewById(R.id.tv_peat);
            videoView = itemView.findViewById(R.id.tv_video);
        }
    }
}
