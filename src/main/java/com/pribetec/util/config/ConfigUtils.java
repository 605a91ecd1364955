/*
 * Persists app settings and last-used values in the BASE_INFO preference store through SPUtils,
 * opening a new SPUtils in every accessor. The four boolean switches (push messages, apply-job
 * reminder, two share toggles) read as true until first set. Every string value reads as an empty
 * string until set. These values live apart from USER_INFO, so ConfigUserUtils.clearUserInfo
 * leaves them in place.
 */
package com.pribetec.util.config;

import android.content.Context;

import com.pribetec.util.SPUtils;

public class ConfigUtils {
    /**
     * Key names are matched exactly, case included, so editing any of these strings orphans the
     * values already saved under the old name.
     */
    private static String PushMsg ="pushMsg";
    private static String ApplyJob = "applyJob";
    
    private static String SinaWeiBo = "sinaWeiBo";
    private static String QqWeiBo = "qqWeibo";
    
    private static String HistorySearch = "historySearch";
    private static String SelectCity = "selectCity";
    /**
     * City and code are stored under separate keys, and nothing here keeps them in step; setting
     * one leaves the other unchanged.
     */
    private static String SelectCode = "selectCode";
    
    private static String IdCard = "idCard";
    private static String IdCardName = "idCardName";
    
    private static String CompCode = "compCode";
    private static String CompName = "compName";
    
    /**
     * Unlike the other keys, this one starts with a capital letter; it must stay exactly as
     * written to find saved data.
     */
    private static String HistoryResumeSearch = "HistoryResumeSearch";
    
    /**
     * 设置消息推送开关
     * @param context
     * @param pushMsg
     */
    public static void setPushMsg(Context context,boolean pushMsg){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
		// Stored through the boolean setValue, so it must be read back with a boolean default, as
		// getPushMsg does.
		spUtils.setValue(PushMsg, pushMsg); 
    }
    
    /**
     * 获取消息推送开关
     * @param context
     * @return
     */
    public static boolean getPushMsg(Context context){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
		// The default of true means push messages count as enabled on a fresh install.
		return spUtils.getValue(PushMsg, true); 
    }
    
    /**
     * 申请职位是否成功提醒
     * @param context
     * @param applyJob
     */
    public static void setApplyJob(Context context,boolean applyJob){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
    	spUtils.setValue(ApplyJob, applyJob); 
    }
    
    /**
     * 获取申请职位是否成功提醒
     * @param context
     * @return
     */
    public static boolean getApplyJob(Context context){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
		// Defaults to true, so the reminder is on until the user turns it off.
		return spUtils.getValue(ApplyJob, true); 
    }
    
    
    /**
     * 设置分享新浪微博开关
     * @param context
     * @param sinaWeiBo
     */
    public static void setSinaWeiBo(Context context,boolean sinaWeiBo){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
    	spUtils.setValue(SinaWeiBo, sinaWeiBo); 
    }
    
    /**
     * 获取分享新浪微博开关
     * @param context
     * @return
     */
    public static boolean getSinaWeiBo(Context context){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
    	// Like the other share toggle, reads as true until first set.
    	return spUtils.getValue(SinaWeiBo, true); 
    }
    
    /**
     * 设置分享QQ微博开关
     * @param context
     * @param qqWeiBo
     */
    public static void setQqWeiBo(Context context,boolean qqWeiBo){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
    	spUtils.setValue(QqWeiBo, qqWeiBo); 
    }
    
    /**
     * 获取QQ微博开关
     * @param context
     * @return
     */
    public static boolean getQqWeiBo(Context context){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
    	return spUtils.getValue(QqWeiBo, true); 
    }
    
    /**
     * 设置搜索记录
     * @param context
     * @param historySearch
     */
    public static void setHistorySearch(Context context,String historySearch){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
    	// The whole search history is one string; any list format inside it is left to callers.
    	spUtils.setValue(HistorySearch, historySearch); 
    }
    
    /**
     * 获取搜索记录
     * @param context
     * @return
     */
    public static String getHistorySearch(Context context){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO); 
    	// Returns an empty string when no history was saved.
    	return spUtils.getValue(HistorySearch,"");  
    }
    
    
    /**
     * 获取选择区域
     * @param context
     * @return
     */
    public static String getSelectCity(Context context){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO); 
    	// An empty string means no city has been chosen yet.
    	return spUtils.getValue(SelectCity,"");  
    }
    
    /**
     * 设置选择区域
     * @param context
     * @param selectCity
     */
    public static void setSelectCity(Context context,String selectCity){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
    	spUtils.setValue(SelectCity, selectCity); 
    }
    
    /**
     * 设置选择的code
     * @param context
     * @param selectCode
     */
    public static void setSelectCode(Context context,String selectCode){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
    	spUtils.setValue(SelectCode, selectCode); 
    }
    
    /**
     * 获取选择的code
     * @param context
     * @return
     */
    public static String getSelectCode(Context context){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO); 
    	return spUtils.getValue(SelectCode,"");  
    }
    
    
    /**
     * 设置用户身份证号
     * @param context
     * @param idCard
     */
    public static void setIdCard(Context context,String idCard){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
    	// Kept in BASE_INFO, so clearing user info does not remove it.
    	spUtils.setValue(IdCard, idCard); 
    }
    
    /**
     * 获取用户身份证
     * @param context
     * @return
     */
    public static String getIdCard(Context context){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
		return spUtils.getValue(IdCard, ""); 
    }
    
    
    /**
     * 设置用户身份证姓名
     * @param context
     * @param idCardName
     */
    public static void setIdCardName(Context context,String idCardName){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
    	// Stored separately from the ID number; each must be set on its own.
    	spUtils.setValue(IdCardName, idCardName); 
    }
    
    
    
    /**
     * 获取公司代码
     * @param context
     * @return
     */
    public static String getCompCode(Context context){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO); 
    	// An empty string means no company code was saved.
    	return spUtils.getValue(CompCode,"");
    }
    
    /**
     * 设置公司代码
     * @param context
     * @param compCode
     */
    public static void setCompCode(Context context,String compCode){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
    	spUtils.setValue(CompCode, compCode); 
    }
    
    
    
    /**
     * 获取公司名称
     * @param context
     * @return
     */
    public static String getCompName(Context context){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO); 
    	return spUtils.getValue(CompName,"");  
    }
    
    /**
     * 设置公司名称
     * @param context
     * @param compName
     */
    public static void setCompName(Context context,String compName){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO); 
    	// Overwrites any earlier name; there is no history for this value.
    	spUtils.setValue(CompName, compName);
    }
    
    
    
    /**
     * 获取用户身份证姓名
     * @param context
     * @return
     */
    public static String getIdCardName(Context context){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO); 
    	return spUtils.getValue(IdCardName,""); 
    }
    
    
    /**
     * 设置备用精英简历搜索记录
     * @param context
     * @param resumeInfo
     */
    public static void setHistoryResumeSearch(Context context,String resumeInfo){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO);
    	// The resume search record is kept under its own key, apart from the job search history.
    	spUtils.setValue(HistoryResumeSearch, resumeInfo); 
    }

    
    /**
     * 获取备用精英简历搜索记录
     * @param context
     * @return
     */
    public static String getHistoryResumeSearch(Context context){
    	SPUtils spUtils = new SPUtils(context, AppConfig.BASE_INFO); 
    	// Returns an empty string until setHistoryResumeSearch has stored a value.
    	return spUtils.getValue(HistoryResumeSearch,"");
    }
}
