package cn.bratetra.hunan_peats.utils;

import cn.bratetra.hunan_peats.entity.AddressListEntity;

import java.util.Comparator;

/**
 * 按拼音首字母排序
 */


public class PinyinComparator implements Comparator<AddressListEntity> {

    /**
     * A null on either side returns -1. When both entries start with A–Z, the full sort strings
     * are compared.
     */
    @Override
    public int compare(AddressListEntity o1, AddressListEntity o2) {

        if (o1 != null && o2 != null) {
            //这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
            char former = o1.getSortLetters().toUpperCase().charAt(0);
            char after = o2.getSortLetters().toUpperCase().charAt(0);

            // If o1 starts outside A–Z it sorts after an o2 that starts with a letter (1); two such
            // entries compare by their sort strings. If only o2 does, o1 sorts first (-1).
            if (((former >= 'A') && (former <= 'Z'))) {
                if (((after >= 'A') && (after <= 'Z'))) {
                    if (!o1.getSortLetters().equals("@") && !o2.getSortLetters().equals("#")) {
                        if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
                            return 1;
                        } else {
                            return o1.getSortLetters().compareTo(o2.getSortLetters());
                        }
                    } else {
                        return -1;
                    }
                } else {
                    return -1;
                }
            } else if ((after >= 'A') && (after <= 'Z')) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        } else {
            return -1;
        }
    }
}
