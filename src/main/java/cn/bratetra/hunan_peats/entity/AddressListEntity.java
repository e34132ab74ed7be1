/*
 * Holds a user name and a sort key computed once in the constructor: the upper-cased first letter
 * of the name's pinyin spelling, or "#" when that letter falls outside A-Z.
 */
package cn.bratetra.hunan_peats.entity;

import android.text.TextUtils;

import cn.bratetra.hunan_peats.utils.Cn2Spell;

public class AddressListEntity {
    private String sortLetters; //显示数据拼音的首字母
    private String username;

    public AddressListEntity(String username) {
        this.username = username;

        // A null or empty name leaves sortLetters null, which getSortLetters then reports as "".
        if(!TextUtils.isEmpty(username)){
            //汉字转换成拼音
            String pinyin = Cn2Spell.getPinYin(username);
            //取首字母为智能排序使用
            sortLetters = pinyin.substring(0, 1).toUpperCase();

            // The empty branch keeps a letter A-Z as it is; any other first character, such as a
            // digit, becomes "#".
            if (sortLetters.matches("[A-Z]")){ // 正则表达式，判断首字母是否是英文字母
            }else {
                sortLetters = "#";
            }

        }
    }

    public String getSortLetters() {
        return sortLetters==null?"":sortLetters;
    }

    public String getUsername() {
        return username==null?"":username;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
