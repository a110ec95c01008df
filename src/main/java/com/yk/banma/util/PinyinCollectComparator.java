/*
 * Orders collected shops by their letter: empty letters come first, then letters whose first char
 * lies between 'A' and 'z', then all others, with each group ordered by first char code.
 */
package com.yk.banma.util;

import android.text.TextUtils;

import com.yk.banma.obj.CollectShopObj;

import java.util.Comparator;

public class PinyinCollectComparator implements Comparator<CollectShopObj> {

    @Override
    public int compare(CollectShopObj o1, CollectShopObj o2) {

        // An empty or null letter sorts first; two of them compare equal.
        if (TextUtils.isEmpty(o1.getLetter())) {
            return TextUtils.isEmpty(o2.getLetter()) ? 0 : -1;
        }

        if (TextUtils.isEmpty(o2.getLetter())) {
            return 1;
        }

        // A first char outside 'A'..'z', such as '#', sorts after any in that range.
        if (!isNormalType(o1) && isNormalType(o2)){
            return 1;
        }else if(isNormalType(o1) && !isNormalType(o2)){
            return -1;
        }

        // Only the first char is compared, so "Apple" and "Avenue" tie.
        if (o1.getLetter().charAt(0) > o2.getLetter().charAt(0)) {
            return 1;
        }else if (o1.getLetter().charAt(0) < o2.getLetter().charAt(0)) {
            return -1;
        }

        return 0;
    }


    public boolean isNormalType(CollectShopObj beanStr){
        if (TextUtils.isEmpty(beanStr.getLetter()))
            return true;
        char ch = beanStr.getLetter().charAt(0);
        return ch <= 'z' && ch >= 'A';
    }

}
