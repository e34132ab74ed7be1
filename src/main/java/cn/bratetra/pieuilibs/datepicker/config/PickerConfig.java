/*
 * Holds the time picker settings with their defaults: which wheels show, cyclic scrolling, unit
 * labels, button texts, colors, the date bounds and the initial date.
 */
package cn.bratetra.pieuilibs.datepicker.config;

import android.graphics.Color;

import cn.bratetra.pieuilibs.datepicker.data.MillisDate;
import cn.bratetra.pieuilibs.datepicker.data.Type;
import cn.bratetra.pieuilibs.datepicker.listener.OnDateSetListener;

import java.io.Serializable;

/**
 * 时间选择器的配置，Builder 没有设置的项使用这里的默认值
 */
public class PickerConfig implements Serializable {

    public Type type = Type.ALL;
    public boolean cyclic = false;

    public String yearUnit = "年";
    public String monthUnit = "月";
    public String dayUnit = "日";
    public String hourUnit = "时";
    public String minuteUnit = "分";

    public String title = "";
    public String cancelText = "取消";
    public String sureText = "确定";

    public int textColor = Color.WHITE;
    public int toolbarColor = 0xFF2196F3;
    public int itemColor = 0xFF333333;

    // 0 表示不限制
    public MillisDate minDate = new MillisDate(0);
    public MillisDate maxDate = new MillisDate(0);
    /**
     * Taken when the config object is created, so the default initial date is that moment rather
     * than the moment the picker opens.
     */
    public MillisDate currentDate = new MillisDate(System.currentTimeMillis());

    // 回调不随参数保存，重建后由宿主页面重新提供
    public transient OnDateSetListener callback;
}
