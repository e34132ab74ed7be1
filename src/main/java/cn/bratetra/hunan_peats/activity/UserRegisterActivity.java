/*
 * Handles the last step of user registration. It collects profile data, an optional avatar and a
 * birth date, and submits them with the phone, verification code, password, city and county that
 * came in the starting Intent. The avatar is picked with ImagePicker, shown at once from its local
 * path, and uploaded; a successful upload replaces avatarUrl with the returned URL. The birth date
 * comes from a TimePickerDialog through onDateSet. session.register sends the entity, and the
 * UserRegisterEvent subscriber either opens LoginActivity in a fresh task or shows the error.
 */
package cn.bratetra.hunan_peats.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.entity.inputEntity.UserRegisterInputEntity;
import cn.bratetra.hunan_peats.event.UserRegisterEvent;
import cn.bratetra.hunan_peats.messaging.NetRepository;
import cn.bratetra.hunan_peats.utils.DateUtils;
import cn.bratetra.hunan_peats.utils.GlideImageLoader;
import cn.bratetra.hunan_peats.utils.StatusBarUtil;
import cn.bratetra.hunan_peats.utils.StringUtlis;
import cn.bratetra.hunan_peats.utils.SysConstants;
import cn.bratetra.hunan_peats.utils.ToastUtil;
import cn.bratetra.pieuilibs.datepicker.TimePickerDialog;
import cn.bratetra.pieuilibs.datepicker.data.Type;
import cn.bratetra.pieuilibs.datepicker.listener.OnDateSetListener;

import com.bratetra.android.imagepicker.ImagePicker;
import com.bratetra.android.imagepicker.bean.ImageItem;
import com.bratetra.android.imagepicker.ui.ImageGridActivity;
import com.bratetra.android.imagepicker.view.CropImageView;
import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.protocol.FileUploadEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserRegisterActivity extends BaseActivity implements OnDateSetListener {


    ImageView mIv_head;
    EditText mEd_name;
    TextView mTv_ages;
    EditText mEd_card;
    TextView mEd_phone;
    EditText mEd_address;
    RadioGroup rgSex;
    TextView tvSubmit;

    /**
     * Starts empty, holds the local path after a pick and the server URL after an upload succeeds;
     * submit sends whichever was set last.
     */
    private String avatarUrl = "";
    /**
     * Stays 0 until a radio button is checked; the listener in initData sets it from
     * SysConstants.Sex.
     */
    private int sex;
    /**
     * Birth time in epoch milliseconds from onDateSet, or 0 if no date was picked.
     */
    private long birthday = 0;
    /**
     * Filled from the starting Intent in initView and sent unchanged at submit; phone is also
     * shown in mEd_phone.
     */
    private String phone;
    private String verCode;
    private String password;

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setBarsStyle(this, R.color.titleColor, true);
        return R.layout.activity_user_register;
    }

    @Override
    protected void initData() {
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any id other than these two leaves sex unchanged.
                switch (checkedId) {
                    case R.id.tv_man:
                        sex = SysConstants.Sex.man;
                        break;
                    case R.id.tv_woman:
                        sex = SysConstants.Sex.woman;
                        break;
                }
            }
        });
    }

    @Override
    protected void initView() {
        // getStringExtra returns null for a missing key, and such nulls are passed on to the
        // request as they are.
        phone = getIntent().getStringExtra("enohp_resu");
        verCode = getIntent().getStringExtra("edoc_resu");
        password = getIntent().getStringExtra("drowssap_resu");
        mEd_phone.setText(phone);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the head-image request is used; a cancelled pick keeps the
        // current avatar.
        if (resultCode == Activity.RESULT_OK && requestCode == SysConstants.REQUEST.REQUEST_CODE_HEAD) {
            if (data != null) {
                ArrayList<ImageItem> imageItemList = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // Each item overwrites avatarUrl, so with several items the last one stays shown,
                // and every item is uploaded.
                for (int i = 0; i < imageItemList.size(); i++) {
                    avatarUrl = imageItemList.get(i).path;
                    // Shows the local file at once, as a 50 by 50 circle, without waiting for the
                    // upload.
                    GlideImageLoader.loadCirCleImage(this, avatarUrl, mIv_head, 50, 50);
                    uploadImage(avatarUrl);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void uploadImage(String path) {
        NetRepository.getInstance().uploadFile(path, new NetRepository.UploadCallback() {
            @Override
            public void onUploadSuccess(String path, List<FileUploadEntity> entity) {
                // Takes the URL of the first returned entry and replaces whatever avatarUrl holds
                // at that moment.
                avatarUrl = entity.get(0).url;
            }

            @Override
            public void onUploadFailed(String path) {
            }

        });
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                // The picker is set up on each tap before it opens: circular crop, a 500 px square
                // frame, and output saved at 600 by 600.
                ImagePicker picker = ImagePicker.getInstance();
                picker.setShowCamera(false);
                picker.setCrop(true);
                picker.setStyle(CropImageView.Style.CIRCLE);
                picker.setFocusWidth(500);   //裁剪框宽度
                picker.setFocusHeight(500);  //裁剪框高度
                picker.setOutPutX(600);//保存图片宽度
                picker.setOutPutY(600); //保存图片高度
                // The result comes back in onActivityResult under REQUEST_CODE_HEAD.
                startActivityForResult(new Intent(this, ImageGridActivity.class), SysConstants.REQUEST.REQUEST_CODE_HEAD);
                break;
            case R.id.tv_ages:
                showDatePicker();
                break;
            case R.id.tv_submit:
                UserRegisterInputEntity inputEntity = new UserRegisterInputEntity();
                // Only name and address are required; ID card, avatar, sex and birthday may stay
                // at their defaults.
                String name = mEd_name.getText().toString();

                if (StringUtlis.isBlank(name)) {
                    showToastById(R.string.tip_name);
                    return;
                }
                String address = mEd_address.getText().toString();
                if (StringUtlis.isBlank(address)) {
                    showToastById(R.string.tip_address);
                    return;
                }

                // City and county are read from the starting Intent at submit time, not in
                // initView.
                String city = getIntent().getStringExtra("ytic_resu");
                String county = getIntent().getStringExtra("ytnuoc_resu");

                inputEntity.setIcon(avatarUrl);
                inputEntity.setName(mEd_name.getText().toString());
                // Every registration sent from this screen uses the user type.
                inputEntity.setType(SysConstants.UserType.user);
                inputEntity.setSex(sex);
                inputEntity.setBirthday(birthday);
                inputEntity.setCardid(mEd_card.getText().toString());
                inputEntity.setAddress(mEd_address.getText().toString());
                inputEntity.setPhone(phone);
                inputEntity.setPassword(password);
                inputEntity.setYzm(verCode);
                inputEntity.setCity(city);
                inputEntity.setCounty(county);
                session.register(inputEntity);
                break;
        }
    }


    /**
     * 弹出时间选择器
     */
    private void showDatePicker() {
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder();
        builder.setType(Type.YEAR_MONTH_DAY);
        builder.setTitle(getString(R.string.select_age));
        builder.setCallback(this);
        // The 1000L literal makes the product a long: 1000·3600·24·365·50 = 1,576,800,000,000 ms,
        // far beyond int range. Subtracting it twice sets the earliest date about 100 years of 365
        // days before now, and the latest date is now, so no future birth date can be picked.
        long fiftyYears = 1000L * 3600 * 24 * 365 * 50;
        builder.setMinDate(System.currentTimeMillis() - fiftyYears - fiftyYears);
        builder.setMaxDate(System.currentTimeMillis());
        builder.setToolbarColor(getResources().getColor(R.color.tab_panel_bg));
        builder.setTextColor(getResources().getColor(R.color.app_color_blue));
        TimePickerDialog timePickerDialog = builder.build();
        timePickerDialog.show(getSupportFragmentManager(), "date");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRegister(UserRegisterEvent event) {
        if (event.result == HttpURLPath.OLD_OK) {
            ToastUtil.show(UserRegisterActivity.this, getString(R.string.tip_register_success));
            Intent intent=new Intent(this,LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the task before
            // LoginActivity starts, so Back cannot return to the registration screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            ToastUtil.show(UserRegisterActivity.this, event.errorMsg);
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
        // Stores the raw milliseconds for submit and shows the derived age, not the date, in
        // mTv_ages.
        birthday = millseconds;
        mTv_ages.setText(String.valueOf(DateUtils.getAgeFromBirthTime(millseconds)));
    }

}
