/*
 * Stores the current user's profile fields as strings in one private SharedPreferences file and
 * reads them back. Every getter returns "" for a key that was never saved. Writes use commit(),
 * which writes synchronously, so a read straight after a save sees the new value.
 */
package com.yk.banma.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserUtil {

    /**
     * Every method uses this file name; changing it would orphan values saved under the old name.
     */
    private static final String NEW_USER_INFO="new_user_info";


    /**
     * 保存用户信息
     */
    public static void saveUserInfo(Context context,String user_id,String nickname,String mobile,String level){
        // user_id is stored under the key "username", which getUsername reads. The icon is not
        // touched here, so a profile save keeps an icon saved earlier.
        context.getSharedPreferences(NEW_USER_INFO, Context.MODE_PRIVATE).edit()
                .putString("username",user_id)
                .putString("nickname", nickname)
                .putString("mobile",mobile)
                .putString("level", level).commit();
    }

    public static void saveUserIcon(Context context,String icon){
        context.getSharedPreferences(NEW_USER_INFO, Context.MODE_PRIVATE).edit()
                .putString("icon",icon).commit();
    }

    public static String getUserIcon(Context context){
        SharedPreferences sp = context.getSharedPreferences(NEW_USER_INFO,Context.MODE_PRIVATE);
        return sp.getString("icon","");
    }

    /**
     * Overwrites the same key that saveUserInfo writes, so the later of the two calls wins.
     */
    public static void saveNickname(Context context,String nickname){
        context.getSharedPreferences(NEW_USER_INFO, Context.MODE_PRIVATE).edit()
                .putString("nickname",nickname).commit();
    }

public static String getUsername(Context context){
    SharedPreferences sp = context.getSharedPreferences(NEW_USER_INFO,Context.MODE_PRIVATE);
    return sp.getString("username","");
}



    public static String getNickname(Context context){
        SharedPreferences sp = context.getSharedPreferences(NEW_USER_INFO,Context.MODE_PRIVATE);
        return sp.getString("nickname","");
    }
    public static String getMobile(Context context){
        SharedPreferences sp = context.getSharedPreferences(NEW_USER_INFO,Context.MODE_PRIVATE);
        return sp.getString("mobile","");
    }
    public static String getLevel(Context context){
        SharedPreferences sp = context.getSharedPreferences(NEW_USER_INFO,Context.MODE_PRIVATE);
        return sp.getString("level","");
    }



}
