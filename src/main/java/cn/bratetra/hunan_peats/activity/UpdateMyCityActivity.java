/*
 * Lets the user pick two levels of region from two spinners, edit an address, and submit the
 * result. initData starts a fixed 'province' query and wires both spinners. onEventGetCity fills
 * the first spinner from the 'province' reply. Each choice in the first spinner clears the second
 * one and starts a 'city' query for that entry, whose reply fills the second spinner. Values saved
 * in PrefsHelper under 'city', 'county' and 'address' preselect matching entries and prefill the
 * address. submitUpdate serializes the choice and sends it, and a successful ModifyMyCityEvent
 * overwrites those three keys and closes the screen.
 */
package cn.bratetra.hunan_peats.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.entity.inputEntity.UpdateMyCityInputEntity;
import cn.bratetra.hunan_peats.event.ModifyMyCityEvent;
import cn.bratetra.hunan_peats.event.QueryCityEvent;
import cn.bratetra.hunan_peats.messaging.NetRepository;
import cn.bratetra.hunan_peats.utils.StatusBarUtil;
import cn.bratetra.hunan_peats.utils.ToastUtil;

import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.protocol.QueryCityResp;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateMyCityActivity extends BaseActivity {
    /**
     * Set by UpdateMyCityActivity_ViewBinding from the views sp_province, sp_city and et_address,
     * and set back to null by its unbind.
     */
    Spinner spProvince;
    Spinner spCity;
    EditText etAddress;

    /**
     * Query results, filled in the same loop as the name lists with one name per entry, so spinner
     * position i maps to provinces.get(i).
     */
    private List<QueryCityResp> provinces;
    private List<QueryCityResp> cities;

    private List<String> provinceNames;
    private List<String> cityNames;

    /**
     * Names now chosen, selectedCity from the first spinner and selectedCounty from the second;
     * submitUpdate sends them and onEventModifyCity stores them.
     */
    private String selectedCity;
    private String selectedCounty;

    /**
     * Index of the entry whose name equals the saved value; when no entry matches it keeps its
     * previous value, which is 0 at start.
     */
    int provincePosition = 0;
    int cityPosition = 0;
    private int provinceIndex;
    /**
     * Read from preferences in initView and used only to find which entry to preselect when a
     * reply arrives.
     */
    private String savedCity;
    private String savedCounty;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> provinceAdapter;


    @Override
    protected int getLayoutId() {
        StatusBarUtil.setBarsStyle(this, R.color.titleColor, true);
        return R.layout.activity_update_mycity;
    }

    @Override
    protected void initData() {
        provinces = new ArrayList<>();
        cities = new ArrayList<>();


        provinceNames = new ArrayList<>();
        cityNames = new ArrayList<>();

        // The last argument 'province' is the same string onEventGetCity tests in event.inParam to
        // route this reply to the first spinner.
        NetRepository.getInstance().queryCity("430000","湖南省", 0L ,"province");

        provinceAdapter = new ArrayAdapter<String>(this, R.layout.item_city,provinceNames);

        spProvince.setAdapter(provinceAdapter);

        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The old second-level list is emptied at once so it is not shown while the new
                // query runs; selectedCounty is not reset here and is replaced when the 'city'
                // reply arrives.
                provinceIndex = i;
                selectedCity=provinceNames.get(i);
                cityNames.clear();
                cityAdapter.notifyDataSetChanged();

                QueryCityResp cityResp = provinces.get(i);
                if (cityResp != null) {
                    // Queries the children of the chosen entry by its code, name and id, tagged
                    // 'city' so the reply fills the second spinner.
                    NetRepository.getInstance().queryCity(cityResp.code,cityResp.name,  cityResp.id, "city");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

         cityAdapter = new ArrayAdapter(this, R.layout.item_city, cityNames);
        spCity.setAdapter(cityAdapter);

        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedCounty=cityNames.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void initView() {
        // The saved values are only compared with entry names later, while the saved address is
        // shown unchanged.
        savedCity = PrefsHelper.getDefault().getStringOrEmpty("city");
        savedCounty = PrefsHelper.getDefault().getStringOrEmpty("county");
        String address = PrefsHelper.getDefault().getStringOrEmpty("address");
        etAddress.setText(address);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetCity(QueryCityEvent event) {
        // Any other result only shows the server's error message and leaves the lists as they are.
        if (event.result == HttpURLPath.OLD_OK) {
            if(event.inParam.equals("province")){
                provinces.clear();
                provinces.addAll(event.entity);
                if (provinces != null) {
                    for (int i = 0; i < provinces.size(); i++) {
                        QueryCityResp cityResp = provinces.get(i);
                        provinceNames.add(cityResp.name);
                        // With duplicate names the last match wins: names [A, B, B] with saved B
                        // give position 2.
                        if (cityResp.name.equals(savedCity)) {
                            provincePosition = i;
                        }
                    }
                    provinceAdapter.notifyDataSetChanged();
                    // When this changes the selection, the first spinner's listener runs and
                    // starts the 'city' query for that entry.
                    spProvince.setSelection(provincePosition);

                }
            }if (event.inParam.equals("city")){
                cities.clear();
                cityNames.clear();
                // Reset on each reply so an index from an earlier entry is not reused: a match at
                // 3 before and no match now selects 0.
                cityPosition = 0;
                cities.addAll(event.entity);
                if (cities != null) {
                    for (int i = 0; i < cities.size(); i++) {
                        QueryCityResp cityResp = cities.get(i);
                        cityNames.add(cityResp.name);
                        if (cityResp.name.equals(savedCounty)) {
                            cityPosition = i;
                        }
                    }
                    cityAdapter.notifyDataSetChanged();
                    spCity.setSelection(cityPosition);
                    //位置未变时不会回调选中，直接取当前显示的区县
                    selectedCounty = cityNames.isEmpty() ? null : cityNames.get(cityPosition);
                }
            }


        } else {
            ToastUtil.show(this, event.errorMsg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventModifyCity(ModifyMyCityEvent event) {
        // On success the chosen names and the current address text go under the keys initView
        // reads back, and then the screen closes. The values are taken from the fields when the
        // reply arrives.
        if (event.result==HttpURLPath.OLD_OK) {
            ToastUtil.show(this,"修改成功");
            PrefsHelper.getDefault().putString("city",selectedCity);
            PrefsHelper.getDefault().putString("county",selectedCounty);
            PrefsHelper.getDefault().putString("address",etAddress.getText().toString());
            finish();
        } else {
            ToastUtil.show(this, event.errorMsg);
        }
    }


    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.tv_modify:
                submitUpdate();
                break;
        }
    }

    private void submitUpdate() {
        UpdateMyCityInputEntity inputEntity = new UpdateMyCityInputEntity();
        // The top level is always this fixed literal; only the two spinner choices and the address
        // vary.
        inputEntity.province = "湖南省";
        inputEntity.city = selectedCity;
        inputEntity.county = selectedCounty;
        inputEntity.address = etAddress.getText().toString();
        // createTime is the moment of submit in epoch milliseconds, and id is the user id kept in
        // preferences.
        inputEntity.createTime = System.currentTimeMillis();
        inputEntity.id = PrefsHelper.getDefault().getLong("userid");
        // modifyCity takes the request as a serialized string, so the entity is serialized first.
        String requestInput = DataSerializer.getInstance().serialize(inputEntity);
        NetRepository.getInstance().modifyCity(requestInput);
    }
}
