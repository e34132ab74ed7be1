/*
 * Carries the parameters of a user registration request; every field is private and has a setter
 * but no getter.
 */
package cn.bratetra.hunan_peats.entity.inputEntity;

/**
 * 类描述：用户注册参数
 */

public class UserRegisterInputEntity {

    /**
     * type, sex and birthday are primitives, so any that are never set stay 0, while the String
     * fields stay null.
     */
    private int type;
    private String phone;
    private String yzm;
    private String name;
    private String city;
    private String county;
    private String address;
    private String icon;
    private int sex;
    private long birthday;
    private String cardid;
    private String password;

    public void setType(int type) {
        this.type = type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setYzm(String yzm) {
        this.yzm = yzm;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
