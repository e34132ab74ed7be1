/*
 * Profile form for an expert. It tracks a corporation-type code from a radio group and lets the
 * user pick images through an image picker, one for a head picture and one for each of three
 * documents. onViewClicked sets single-image mode and crop options on the shared ImagePicker
 * instance, then starts ImageGridActivity with a request code. onActivityResult matches on that
 * code and either loads the head image as a circle or marks the matching document label as
 * uploaded.
 */
package cn.bratetra.hunan_peats.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.utils.GlideImageLoader;
import cn.bratetra.hunan_peats.utils.StatusBarUtil;
import cn.bratetra.hunan_peats.utils.SysConstants;
import cn.bratetra.hunan_peats.view.XRadioGroup;

import com.bratetra.android.imagepicker.ImagePicker;
import com.bratetra.android.imagepicker.bean.ImageItem;
import com.bratetra.android.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

/**
 * 专家注册/修改资料页面
 */

public class ExpertRegisterActivity extends BaseActivity {


    ImageView ivHead;
    EditText edName;
    TextView tvMan;
    TextView tvWoman;
    Spinner spAge;
    EditText edCard;
    Spinner spEdu;
    Spinner spRank;
    EditText edPhone;
    EditText edUnit;
    XRadioGroup corpRadio;
    EditText edOther;
    TextView tvBooks;
    TextView tvCodes;
    TextView tvZBooks;

    /**
     * Holds an empty string when nothing is checked, "0" for the first button and "1" for each of
     * the other three; it stays null until the listener first fires.
     */
    public String corpType;

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setBarsStyle(this, R.color.titleColor, true);
        return R.layout.activity_set_material;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        corpRadio.setOnCheckedChangeListener(new XRadioGroup.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(XRadioGroup group, int checkedId) {
                // A checked id of -1 is taken to mean that no button is checked.
                if (checkedId == -1) {//选择无
                    corpType = "";
                } else {
                    switch (checkedId) {
                        case R.id.radioBt1:
                            corpType = "0";
                            break;
                        case R.id.radioBt2:
                            corpType = "1";
                            break;
                        case R.id.radioBt3:
                            corpType = "1";
                            break;
                        case R.id.radioBt4:
                            corpType = "1";
                            break;
                        // An id outside the four buttons leaves corpType as it was.
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the picker returned OK with data; after a cancel the views
        // stay as they were.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == SysConstants.REQUEST.REQUEST_CODE_HEAD) {
                // The picker returns its selection as a serializable list under this key.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                for (int i = 0; i < images.size(); i++) {
                    //显示图片
                    String path = images.get(i).path;
                    // Each path is loaded into ivHead as a 50 by 50 circle, so a later item
                    // replaces an earlier one.
                    GlideImageLoader.loadCirCleImage(this, path, ivHead, 50, 50);
                }
            } else if (requestCode == SysConstants.REQUEST.REQUEST_CODE_XLBOOK) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                for (int i = 0; i < images.size(); i++) {
                    String path = images.get(i).path;
                    // Only the label changes; the chosen path is not kept on this activity.
                    tvBooks.setText("已上传");
                }
            } else if (requestCode == SysConstants.REQUEST.REQUEST_CODE_WXCODE) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                for (int i = 0; i < images.size(); i++) {
                    String path = images.get(i).path;
                    tvCodes.setText("已上传");
                }
            } else if (requestCode == SysConstants.REQUEST.REQUEST_CODE_ZCBOOK) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                for (int i = 0; i < images.size(); i++) {
                    String path = images.get(i).path;
                    tvZBooks.setText("已上传");
                }
            }
        }
    }


    public void onViewClicked(View view) {
        // One intent serves every case. Only the request code differs, and that is how
        // onActivityResult tells the results apart.
        Intent intent = new Intent(this, ImageGridActivity.class);
        switch (view.getId()) {
            case R.id.iv_head:
                //存在剪切
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(true);
                ImagePicker.getInstance().setFocusWidth(500);
                ImagePicker.getInstance().setFocusHeight(500);
                ImagePicker.getInstance().setOutputX(600);
                ImagePicker.getInstance().setOutputY(600);
                startActivityForResult(intent, SysConstants.REQUEST.REQUEST_CODE_HEAD);
                break;
            case R.id.tv_books:
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(false);
                startActivityForResult(intent, SysConstants.REQUEST.REQUEST_CODE_XLBOOK);
                break;
            case R.id.tv_codes:
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(false);
                startActivityForResult(intent, SysConstants.REQUEST.REQUEST_CODE_WXCODE);
                break;
            case R.id.tv_ZBooks:
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(false);
                startActivityForResult(intent, SysConstants.REQUEST.REQUEST_CODE_ZCBOOK);
                break;
        }
    }
}
