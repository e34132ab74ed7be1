/*
 * Collects a phone number, an SMS verification code, a name, an address and a province/city pair,
 * and submits them as a user registration. Province and city lists arrive asynchronously: initData
 * sends the first province query, onEventGetCity fills the backing lists and the spinner names,
 * and picking a province clears the city names and sends a city query for that province's code,
 * name and id. Network replies come back as EventBus events handled on the main thread.
 * onViewClicked sends either the code request or the registration through session, and a
 * successful registration opens LoginActivity in a fresh task with the phone and code as extras.
 */
package cn.bratetra.hunan_peats.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.entity.inputEntity.UserRegisterInputEntity;
import cn.bratetra.hunan_peats.event.GetVerCodeEvent;
import cn.bratetra.hunan_peats.event.QueryCityEvent;
import cn.bratetra.hunan_peats.event.UserRegisterEvent;
import cn.bratetra.hunan_peats.messaging.NetRepository;
import cn.bratetra.hunan_peats.utils.CountDownUtils;
import cn.bratetra.hunan_peats.utils.StatusBarUtil;
import cn.bratetra.hunan_peats.utils.StringUtlis;
import cn.bratetra.hunan_peats.utils.SysConstants;
import cn.bratetra.hunan_peats.utils.ToastUtil;

import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.protocol.QueryCityResp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册页面
 */

public class CheckPhoneActivity extends BaseActivity {

    /**
     * View fields are package-visible so the binding class can assign them; they are null before
     * binding and again after unbind.
     */
    EditText edPhone;
    EditText edVerCode;
    TextView tvSendCode;
    TextView tvNextStep;
    Spinner spProvince;
    Spinner spCity;
    EditText etAddress;
    EditText etUserName;
    /**
     * Phone and code are stored when Next is pressed so onEventRegister can pass the same values
     * on to the login screen.
     */
    private String phone, verCode;
    /**
     * A new instance is made on each valid send-code tap, and getVerCode stops it when the server
     * reports a failure.
     */
    private CountDownUtils countDownUtils;
    /**
     * Parallel to provinceNames: provinces at position i and provinceNames at position i describe
     * the same entry, which is how a spinner position is mapped back to the code, name and id used
     * in a query.
     */
    private List<QueryCityResp> provinces;//省
    private List<QueryCityResp> cities;//市
    /**
     * These name lists back the adapters directly, so changing a list and then calling
     * notifyDataSetChanged updates its spinner.
     */
    private List<String> provinceNames;
    private List<String> cityNames;
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    //选中的省
    private String selectedProvince;
    //选中的区市
    private String selectedCity;
    private int selectedProvinceIndex;

    /**
     * 获取验证码回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getVerCode(GetVerCodeEvent event) {
        // On success only a tip is shown and the countdown keeps running; on any other result the
        // countdown from the tap is stopped and the server message is shown.
        if (event.result == HttpURLPath.OLD_OK) {
            ToastUtil.show(this, getString(R.string.tip_getVerCode));
        } else {
            countDownUtils.stop();
            ToastUtil.show(this, event.errorMsg);
        }
    }

    @Override
    protected int getLayoutId() {
        // Sets the status bar style as a side effect before returning the layout id.
        StatusBarUtil.setBarsStyle(this, R.color.titleColor, true);
        return R.layout.activity_check_phone;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        provinces = new ArrayList<>();
        cities = new ArrayList<>();
        provinceNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        // The "province" tag selects the branch of onEventGetCity that fills the province list.
        NetRepository.getInstance().queryCity("430000", "湖南省", 0L, "province");
        // The adapter wraps provinceNames itself, not a copy, so entries added later show up after
        // notifyDataSetChanged.
        provinceAdapter = new ArrayAdapter<>(this, R.layout.item_city, provinceNames);
        spProvince.setAdapter(provinceAdapter);
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes both provinceNames and provinces, because onEventGetCity
                // fills both in the same order.
                selectedProvinceIndex = i;
                selectedProvince = provinceNames.get(i);
                // Old cities are dropped before the new request, and the adapter is told at once.
                cityNames.clear();
                cityAdapter.notifyDataSetChanged();
                QueryCityResp queryCityResp = provinces.get(i);
                if (queryCityResp != null) {
                    // The reply to this query is tagged "city" and replaces the city list in
                    // onEventGetCity.
                    NetRepository.getInstance().queryCity(queryCityResp.code, queryCityResp.name, queryCityResp.id, "city");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        cityAdapter = new ArrayAdapter<>(this, R.layout.item_city, cityNames);
        spCity.setAdapter(cityAdapter);
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // selectedCity stays null until a selection here or a city list loaded in
                // onEventGetCity.
                selectedCity = cityNames.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取城市回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetCity(QueryCityEvent event) {
        if (event.result == HttpURLPath.OLD_OK) {
            // inParam tells which spinner the reply is for and matches the last argument given to
            // queryCity.
            if (event.inParam.equals("province")) {
                provinces.clear();
                provinces.addAll(event.entity);
                if (provinces != null) {
                    for (QueryCityResp queryCityResp : provinces) {
                        provinceNames.add(queryCityResp.name);
                    }
                    provinceAdapter.notifyDataSetChanged();
                }
            } else if (event.inParam.equals("city")) {
                // Each reply replaces the names, so two replies in a row do not add up.
                cities.clear();
                cityNames.clear();
                cities.addAll(event.entity);
                if (cities != null) {
                    for (QueryCityResp queryCityResp : cities) {
                        cityNames.add(queryCityResp.name);
                    }
                    cityAdapter.notifyDataSetChanged();
                    // The spinner may stay at the same position and fire no selection, so the
                    // first city of the new list is selected and taken here.
                    spCity.setSelection(0);
                    selectedCity = cityNames.isEmpty() ? null : cityNames.get(0);
                }
            }
        } else {
            ToastUtil.show(this, event.errorMsg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRegister(UserRegisterEvent event) {
        if (event.result == HttpURLPath.OLD_OK) {
            ToastUtil.show(this, getString(R.string.tip_register_success));
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the existing task, so Back from the login
            // screen cannot return here; finish ends this activity as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("enohp_resu", phone);
            intent.putExtra("edoc_resu", verCode);
            // The receiving screen reads these keys as they are written here, together with a
            // marker naming the source screen.
            intent.putExtra("fromactivity", "registeractivity");
            startActivity(intent);
            finish();
        } else {
            ToastUtil.show(this, event.errorMsg);
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sendCode:
                // The trimmed input must pass isPhoneNumer. A new countdown tied to tvSendCode is
                // built and reset before the request, and the string "false" is passed as the
                // second argument to getVerCode.
                String phoneNum = edPhone.getText().toString().trim();
                if (StringUtlis.isPhoneNumer(phoneNum)) {
                    countDownUtils = new CountDownUtils(this, tvSendCode, SysConstants.SMS_COUNTER);
                    countDownUtils.reset();
                    session.getVerCode(phoneNum, "false");
                } else {
                    ToastUtil.show(this, getString(R.string.tip_phone));
                }
                break;
            case R.id.tv_next_step:
                // Checks run phone first and then code. The first one that fails shows a tip and
                // returns without sending anything.
                phone = edPhone.getText().toString().trim();
                if (!StringUtlis.isPhoneNumer(phone)) {
                    ToastUtil.show(this, getString(R.string.tip_phone));
                    return;
                }
                verCode = edVerCode.getText().toString().trim();
                if (StringUtlis.isBlank(verCode)) {
                    ToastUtil.show(CheckPhoneActivity.this, getString(R.string.tip_verCode));
                    return;
                }
                //注册
                String name = etUserName.getText().toString();
                String address = etAddress.getText().toString();
                UserRegisterInputEntity userRegisterInputEntity = new UserRegisterInputEntity();
                userRegisterInputEntity.setType(SysConstants.UserType.user);
                userRegisterInputEntity.setPhone(phone);
                userRegisterInputEntity.setYzm(verCode);
                userRegisterInputEntity.setName(name);
                // The province name goes into the entity's city field, and the city name goes into
                // its county field.
                userRegisterInputEntity.setCity(selectedProvince);
                userRegisterInputEntity.setCounty(selectedCity);
                userRegisterInputEntity.setAddress(address);
                session.register(userRegisterInputEntity);
                break;
        }
    }
}
