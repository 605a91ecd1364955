/*
 * Stores and reads the logged-in user's id, mobile number and real name in the USER_INFO
 * preference store through SPUtils. Each method opens a fresh SPUtils, so nothing is held between
 * calls. Getters return an empty string when a value was never set, and clearUserInfo empties the
 * store.
 */
package com.pribetec.util.config;

import android.content.Context;

import com.pribetec.util.SPUtils;

public class ConfigUserUtils {
    /**
     * Keys inside USER_INFO; renaming one means values saved under the old name are no longer
     * found.
     */
    private static final String UserId       = "user_id";   
    private static final String Mobile       = "mobile";
    private static final String RealName       = "real_name";
    
    /**
     * 设置用户Id
     * 
     * @param context
     * @param userId
     */
    public static void setUserId(Context context, String userId) {
        SPUtils spUtils = new SPUtils(context, AppConfig.USER_INFO);
        spUtils.setValue(UserId, userId); 
    }

    /**
     * 设置用户手机号
     * 
     * @param context
     * @param mobile
     */
    public static void setUserMobile(Context context, String mobile) {
        SPUtils spUtils = new SPUtils(context, AppConfig.USER_INFO);
        spUtils.setValue(Mobile, mobile); 
    }
    
    /**
     * 设置个人简历用户名
     * 
     * @param context
     * @param realName
     */
    public static void setRealName(Context context, String realName) {
        SPUtils spUtils = new SPUtils(context, AppConfig.USER_INFO);
        spUtils.setValue(RealName, realName); 
    }

    /**
     * 获取用户id
     * 
     * @param context
     */
    public static String getUserId(Context context) {
        SPUtils spUtils = new SPUtils(context, AppConfig.USER_INFO);
        // An empty string means no user id has been stored or the store has been cleared.
        return spUtils.getValue(UserId, "");  
    }
    
    /**
     * 获取用户之前设置的对应手机号
     * 
     * @param context
     */
    public static String getMobile(Context context) {
        SPUtils spUtils = new SPUtils(context, AppConfig.USER_INFO);
        return spUtils.getValue(Mobile, "");  
    }
    
    /**
     * 获取之前设置的用户名
     * 
     * @param context
     */
    public static String getRealName(Context context) {
        SPUtils spUtils = new SPUtils(context, AppConfig.USER_INFO);
        return spUtils.getValue(RealName, ""); 
    }
    
    // 清空所有信息
    public static void clearUserInfo(Context context) {
        // ConfigUtils settings are kept in BASE_INFO, a separate store that this call does not
        // touch.
        SPUtils spUtils = new SPUtils(context, AppConfig.USER_INFO);
        spUtils.clear();
    }
}
