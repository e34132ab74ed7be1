/*
 * Hosts the main tabbed screen. It builds web-view fragments from HttpURLPath.mBaseHtmlUrl plus
 * hash routes and chooses the "mine" page by the user type stored at login. Tabs switch by hiding
 * and showing fragments in R.id.fl_content. initView copies userid, token, name, userIcon and
 * usertype from PrefsHelper into queryParams, and only the home URL carries them. The unread badge
 * is driven by events: initData, and each successful UpdateMessageEvent, ask NetRepository for the
 * count, and onUnreadEvent shows or hides rlMsgNum from the reply.
 */
package cn.bratetra.hunan_peats.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.event.UpdateMessageEvent;
import cn.bratetra.hunan_peats.event.UserUnReadEvent;
import cn.bratetra.hunan_peats.fragment.MessageFragment;
import cn.bratetra.hunan_peats.messaging.NetRepository;
import cn.bratetra.hunan_peats.utils.SysConstants;

import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.protocol.UnReadResp;
import com.bratetra.mobile.android.lib.common.campo.view.CampoActivity;
import com.bratetra.mobile.android.lib.common.campo.view.CampoFragment;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    TextView tvMsgNum;
    RelativeLayout rlMsgNum;
    TextView tvMainTab;
    TextView tvPestTab;
    TextView tvVideoTab;
    TextView tvMeTab;
    CheckBox cbIssue;
    TextView tvIssueTab;
    LinearLayout llBottom;
    /**
     * Only one of mineFragment and expertMineFragment is created, chosen by userType. The other
     * stays null.
     */
    private CampoFragment campoHomeFragment, pestFragment, mineFragment,expertMineFragment;
    private MessageFragment messageFragment;
    /**
     * Never null once initView has run. It tracks the fragment that switchFragment last made
     * visible.
     */
    private Fragment currentFragment;//当前显示的Fragment

    private int userType;

    /**
     * A HashMap, so the order of the query parameters follows hash iteration, not insertion order.
     */
    private HashMap<String, String> queryParams = new HashMap<>();

    @Override
    protected int getLayoutId() {
        sethidTitle();
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // The reply comes back as a UserUnReadEvent, handled in onUnreadEvent.
        NetRepository.getInstance().getUnreadCount();

    }

    @Override
    protected void initView() {

        // This empty Fragment gives the first switchFragment call something to hide.
        currentFragment = new Fragment();//保证切换的时候currentFragment客观存在
        // Falls back to UserType.user when no type has been stored.
        userType = PrefsHelper.getDefault().getInt("usertype", SysConstants.UserType.user);

        queryParams.put("userid", String.valueOf(PrefsHelper.getDefault().getLong("userid")));
        queryParams.put("token", PrefsHelper.getDefault().getStringOrEmpty("token"));
        // The "username" parameter takes the "name" pref, not the "username" pref.
        queryParams.put("username", PrefsHelper.getDefault().getStringOrEmpty("name"));
        queryParams.put("usericon", PrefsHelper.getDefault().getStringOrEmpty("userIcon"));
        queryParams.put("usertype", String.valueOf(userType));

        /** 主页 */
        String homeFragGUrl = appendQueryParams(HttpURLPath.mBaseHtmlUrl, queryParams);
        // The home and mine pages are created with isReloadUrl true. The pest page uses false.
        campoHomeFragment = createCampoFragment(homeFragGUrl, true);
        // Unlike the home page, the pest page gets no query parameters.
        String pestFragGUrl = HttpURLPath.mBaseHtmlUrl + "#/pestDiagnosis/PestDiagnosisHome";
        pestFragment = createCampoFragment(pestFragGUrl, false);


        if (userType == SysConstants.UserType.user) {
            tvVideoTab.setText(R.string.main_msg);

            String mineFragGUrl = HttpURLPath.mBaseHtmlUrl + "#/mine/MineNormalHomePage";
            mineFragment = createCampoFragment(mineFragGUrl, true);
            messageFragment = MessageFragment.newInstance();

        } else {
            // Only provinceExpert hides the issue checkbox and tab, and swaps the bottom bar
            // background to the variant without the add button.
            if (userType == SysConstants.UserType.provinceExpert) {
                cbIssue.setVisibility(View.GONE);
                tvIssueTab.setVisibility(View.GONE);
                llBottom.setBackground(getResources().getDrawable(R.drawable.bg_main_tab_noadd_bottom));

            }
            tvVideoTab.setText(R.string.main_msg);
            String mineExpertFragGUrl = HttpURLPath.mBaseHtmlUrl + "#/mine/MineExpertHomePage";
            expertMineFragment = createCampoFragment(mineExpertFragGUrl, true);
            messageFragment = MessageFragment.newInstance();


        }
        // The badge stays hidden until onUnreadEvent reports a count above zero.
        rlMsgNum.setVisibility(View.GONE);


        tvMainTab.setSelected(true);
        switchFragment(campoHomeFragment);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadEvent(UserUnReadEvent event) {
        // Other result codes leave the badge as it was.
        if (event.result == HttpURLPath.HTTP_SUCCESS_CODE) {

            UnReadResp unReadResp = (UnReadResp) event.entity;

            // For example, a count of 3 shows the badge with the text "3". A count of 0 hides it.
            if (unReadResp.getUnreadCount() > 0) {
                rlMsgNum.setVisibility(View.VISIBLE);
                tvMsgNum.setText(unReadResp.getUnreadCount() + "");

            } else {

                rlMsgNum.setVisibility(View.GONE);
            }

        }


    }


    public void onViewClicked(View view) {
        String putQuestionUrl = HttpURLPath.mBaseHtmlUrl + "#/putQuestion/PutQuestionHome";

        switch (view.getId()) {
            case R.id.tv_main_tab:
                resetTabSelection();
                tvMainTab.setSelected(true);
                switchFragment(campoHomeFragment);

                break;
            case R.id.tv_pest_tab:
                resetTabSelection();
                tvPestTab.setSelected(true);
                switchFragment(pestFragment);

                break;
            case R.id.tv_video_tab:
                resetTabSelection();
                tvVideoTab.setSelected(true);
                // Both branches show messageFragment, so every user type gets the same page here.
                if (userType == SysConstants.UserType.user) {
                    switchFragment(messageFragment);
                } else {
                    switchFragment(messageFragment);
                }
                break;
            case R.id.tv_me_tab:
                resetTabSelection();
                tvMeTab.setSelected(true);
                if (userType == SysConstants.UserType.user) {
                    switchFragment(mineFragment);
                } else {
                    switchFragment(expertMineFragment);
                }
                break;
            // Both views open the question page in a new CampoActivity. They pass the same three
            // keys that createCampoFragment puts in its bundle.
            case R.id.tv_issue_tab:
            case R.id.iv_addcollect:
                Intent intent = new Intent(this, CampoActivity.class);
                intent.putExtra("CAMPOURL", putQuestionUrl);
                intent.putExtra("MODULEID", "1001");
                intent.putExtra("ISHIDETITLE", true);


                startActivity(intent);


                break;
        }

    }

    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first visit to a fragment adds it under its class name as the tag. Later visits only
        // hide and show. For example, home to pest adds pest, and pest back to home hides pest and
        // shows home.
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fl_content, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction
                    .hide(currentFragment)
                    .show(targetFragment);

        }
        currentFragment = targetFragment;
        // commit schedules the transaction rather than running it at once, but currentFragment is
        // already updated for the next call.
        transaction.commit();
    }

    private void resetTabSelection() {

        tvMainTab.setSelected(false);
        tvPestTab.setSelected(false);
        tvVideoTab.setSelected(false);
        tvMeTab.setSelected(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEvent(UpdateMessageEvent event) {
        if (event.result == HttpURLPath.HTTP_SUCCESS_CODE) {

            // Triggers a new unread-count request, whose reply updates the badge through
            // onUnreadEvent.
            NetRepository.getInstance().getUnreadCount();
        }


    }

    /**
     * Every fragment built here uses module id "1001" and a hidden title. Only the URL and the
     * reload flag differ.
     */
    private CampoFragment createCampoFragment(String url, boolean isReloadUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("CAMPOURL", url);
        bundle.putString("MODULEID", "1001");
        bundle.putBoolean("ISHIDETITLE", true);
        bundle.putBoolean("ISRELOADURL", isReloadUrl);

        return CampoFragment.newInstance(bundle);

    }


    /**
     * 拼接Url与参数
     *
     * @param url  没有拼接参数的URL
     * @param params 需要拼接的参数
     * @return 拼接之后url
     */
    private String appendQueryParams(String url, HashMap<String, String> params) {
        // A null or empty map returns url unchanged. For example, "base" with {a=1, b=2} becomes
        // "base?a=1&b=2&", and the trailing '&' is then removed to give "base?a=1&b=2". A url
        // already containing '?' gets '&' instead of '?'.
        if (params != null) {
            if (params.size() > 0) {
                StringBuilder urlBuilder = new StringBuilder(url);
                if (!url.contains("?")) {
                    urlBuilder.append("?");
                } else {
                    urlBuilder.append("&");
                }
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    urlBuilder.append(key).append("=").append(value).append("&");
                }
                //删除最后一位'&'
                urlBuilder.deleteCharAt(urlBuilder.length() - 1);
                return urlBuilder.toString();
            }
        }
        return url;
    }



}
