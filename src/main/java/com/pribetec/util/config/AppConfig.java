/*
 * Holds app-wide constants: the two crypto strings that VolleyDelegate uses for DES key derivation
 * and request signing, upload endpoints, and the names of the preference files. It also holds the
 * option arrays shown in pickers, activity request codes and a map from education labels to server
 * codes. Arrays are read by index, so reordering one changes what a stored index means.
 */
package com.pribetec.util.config;

import java.util.HashMap;

public class AppConfig {
	public static final boolean DEBUG = false; 
	/**
	 * This is not used directly as the DES key: VolleyDelegate hashes it with MD5 and keeps the
	 * first 8 characters.
	 */
	public static final String KEY = "YOUR_DES_KEY";
	/**
	 * Appended after the encrypted data and timer before MD5 hashing to form the request sign.
	 */
	public static final String SIGN_KEY = "YOUR_SIGN_KEY";
	public static final String CHARSET = "UTF-8";
	/**加密方式**/
	public static final String SIGN_TYPE = "MD5";
	
	public static final String UPLOAD_HEAD_PIC_URL = "http://www.jobsite.example/UploadImage.ashx?type=UploadHead";
	/**
	 * The two upload URLs share one endpoint and differ only in the type query value.
	 */
	public static final String UPLOAD_PIC_URL = "http://www.jobsite.example/UploadImage.ashx?type=UploadPic";
	/**有效期**/
	public static final int EFFECTIVE_TIME = 30*60*1000;
	/**缓存的根目录**/
	public static final String CACHE_ROOT = "/temp/";
	/**用户信息保存路径**/
	public static final String USER_INFO = "user_info";
	/**
	 * Names the preference store that ConfigUtils uses. USER_INFO above names the separate store
	 * that ConfigUserUtils reads, writes and clears.
	 */
	public static final String BASE_INFO = "base_info";
	/**自己简历可选的学历等级**/
	public static final String []EDUCATION_LEVEL = new String[]{"初中","职高","高中","大专","本科","硕士","博士"};
	/**猎头简历可选学历等级**/
	public static final String []COMP_EDUCATION_LEVEL = new String[]{"不要求","初中","高中","职高","大专","研究生","本科","硕士","博士"};
	/**猎头简历可选工作经验**/
	public static final String []COMP_WORK_EXP = new String[]{"不限","在读学生","应届毕业生","一年以上","二年以上","三年以上","五年以上","八年以上","十年以上"};
	/**自己简历中客户等级**/
	public static final String [] USER_LEVEL = new String[]{"一般","熟练","精通","专业"};
	/**简历公开程度**/
	public static final String [] OPEN_DEGREE = new String[]{"不公开","本站公开","完全公开"};
	/**待遇范围**/
	public static final String[] SALARY_ARRAY = new String[]{"¥1000以下","¥1000~2000","¥2000~3000","¥3000~5000","¥5000~8000","¥8000~12000","¥12000~20000","¥20000~25000","¥25000以上","保密","面议"};
    /**企业类型**/
	public static final String[] COMPANY_TYPE = new String[]{"所有","政府机关","国有企业","事业单位","中外合作企业","中外合资企业","外商独资企业","集体企业","股份制企业","私营企业","其他企业"};
	/**性别**/
	public static final String[] SEX_ARRAY = new String[]{"不限","女","男"};
	/**工作经验**/
	public static final String[] WORK_EXP = new String[]{"在读学生","应届毕业生","一年以上","二年以上","三年以上","五年以上","八年以上","十年以上"};
	/**工作性质**/
	public static final String[] JOB_TYPE = new String[]{"全职","兼职","实习","全/兼职"};
	
	/**猎头,项目类型**/
	public  static String[] PROJECT_TYPE = {"奖励","校内职务","实践经验"};
	/**猎头,几天前发布的**/
	public static String[] PUBLISH_DAY = {"一天","两天","三天","一周","两周","六周","一个月","两个月"}; 
	/**猎头,当前求职状态**/
	public static String[] JOB_STATUS = {"目前正在找","半年内无换工作计划","一年内无换工作计划","观望有好机会再考虑","暂时不想找工作"};

	/**年龄范围**/
	public static final String []AGE_ARRAY = new String[]{"不限","16~20","21~30","31~40","41~50","51~60"};
	/**招聘数量**/
	public static final String []RECRUIT_NUM = new String[]{"若干","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30"};
	/** 求职信息更新时间 */
	public static final String []UPDATE_TIME_ARRAY = new String[]{"不限","一天","三天","七天"};
	
	
	/**
	 * The three request codes have distinct values, so a result handler can tell city, industry
	 * and position picks apart.
	 */
	public static final int REQUEST_CITY = 1001;
	public static final int REQUEST_INDUSTRY = 1002;
	public static final int REQUEST_POSITION = 1003;
	
	/**
	 * Builds a new map on each call, so callers may modify it. Codes are not contiguous, so a
	 * label's array index is not its code: 本科 sits at index 6 in COMP_EDUCATION_LEVEL but maps to
	 * 10. The map has an entry for every label in COMP_EDUCATION_LEVEL and EDUCATION_LEVEL.
	 */
	public static HashMap<String, Integer> getEducationMap(){
		HashMap<String, Integer> eduMap = new HashMap<String, Integer>();
		eduMap.put("不要求", 0);
		eduMap.put("初中", 4); 
		eduMap.put("高中", 5);
		eduMap.put("职高", 6);
		eduMap.put("大专", 9);
		eduMap.put("本科", 10);
		eduMap.put("研究生", 11);
		eduMap.put("硕士", 12);
		eduMap.put("博士", 13);
		return eduMap;
	}
}
