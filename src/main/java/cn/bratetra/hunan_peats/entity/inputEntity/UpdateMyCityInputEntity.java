package cn.bratetra.hunan_peats.entity.inputEntity;

/**
 * 类描述：修改我的城市参数
 */

public class UpdateMyCityInputEntity {


    /**
     * id: 10,
     * address: "广东省深圳市南山区",
     * province: "广东省",
     * city : "深圳市",
     * county: "南山区",
     * town: "",
     * createTime: 1518516805000
     */

    public long id;
    public String address;
    public String province;
    public String city;
    public String county;
    public String town;
    public long createTime;
}
