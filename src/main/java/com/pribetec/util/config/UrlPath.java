package com.pribetec.util.config;

/**
 * 所有的url接口路径
 */
public class UrlPath {
	/**网站根目录 */
	public static final String WEB_ROOT = "http://api.jobsite.example/IApp/IApp.ashx";
	/**注册 */
	public static final String REGISTER = "getRegister";  
	/**登录**/
	public static final String LOGIN = "getLogin";
	/**忘记密码**/
	public static final String FIND_PWD = "resetPassword";
	/**修改密码**/
	public static final String UPDATE_PWD = "updatePassword";
	/**验证码**/
	public static final String SEND_SMS = "sendSMS";
	/**获取职位列表**/
	public static final String GET_POSITION_LIST = "getPositionList";
	/**获取行业列表**/
	public static final String GET_INDUSTRY = "getTradeCategory";
	/**获取某一个行业下的所有岗位**/
	public static final String GET_POSITION = "getPositionByTrade";
	/**获取城市列表**/
	public static final String GET_CITYS = "getCityList";
	/** 获取简历基本信息 **/
	public static final String RESUME_INFO = "getResumeBaseInfo";
	/** 新闻列表 **/
	public static final String NEWS_LIST = "getNewsList";
	/**根据类别查询新闻列表**/
	public  static final String  GROUP_NEWS_LIST = "getCategoryNewsList";
	/**获取其他新闻根据分类**/
	public static final String NESW_CATEGORY_LIST = "getOtherNewsListByCategory";
	/** 刷新简历 **/
	public static final String REFRESH_RESUME = "getResumeBaseInfo";
	/**保存微招聘信息**/
	public static final String SAVE_SMALL_INFO = "saveMicroRecruitment";
	/**获取工作信息**/
	public static final String GET_WORK_INFO = "getWorkInfo";
	/**获取工作组**/
	public static final String GET_WORK_GROUP = "getWorkgroup";
	/**更新简历开关**/
	public static final String UPDATE_OPEN_DEGREE = "updateResumeOpenDegree";
	/***职位投递**/
	public static final String APPLY_POSITION = "applyPosition";
	/**获取消息列表**/
	public static final String MESSAGE_LIST = "getMessageList";
	/**获取我投递的职位**/
	public static final String GET_APPLY_POSITION = "getApplyPositionList";
	/**收藏职位**/
	public static final String COLLECT_POSITION = "collectPosition";
	/**职位详情**/
	public static final String POSITION_DETAIL = "getPositionInfo"; 
	/**取消收藏接口**/
	public static final String CANCEL_COLLECT = "deleteCollectPosition";
	/**获取职位列表根据用户id**/
	public static final String DETAIL_POSITION_LIST  = "getPositionByUid";
	/**新闻详情**/
	public static final String NEWS_DETAIL = "getNewsInfo";
	/**获取广告列表**/
	public static final String GET_ADVER_LIST = "getAdvertisement";
	/**猎头 微招聘列表**/
	public static final String MICRO_RECRUIT_LIST = "getMicroRecruitmentList";
	/**猎头微招聘详情接口**/
	public static final String GET_RECRUIT_INFO = "getMicroRecruitment";
	/**删除猎头微招聘信息**/
	public static final String DELETE_RECRUIT_ITEM = "deleteMicroRecruitment";
	/**企业信息列表**/
	public static final String COMP_LIST_INFO = "getCompanyList";
	/**企业详细信息**/
	public static final String COMP_DETAIL_INFO = "getCompanyInfo";
	/**加入**/
	public static final String JOIN = "join";
	/**收藏职位列表**/
	public static final String COLLECT_LIST = "getCollectPositionList";
}
