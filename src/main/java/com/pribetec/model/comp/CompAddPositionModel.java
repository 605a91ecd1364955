package com.pribetec.model.comp;

import com.pribetec.BaseModel;

/**
 * Form sent when a company adds or edits a position. Every field, numeric codes included, is a
 * String. Each code sits beside its name field, and nothing here keeps the two in step.
 */
public class CompAddPositionModel extends BaseModel{
	private static final long serialVersionUID = -7647763408777150749L;
	
	public String positioncode;//职位编码，0新增，其他为修改
    public String positionname;//职位名称
    public String sex;//性別要求，2不限，0男，1女
    public String educationallevel;//学历要求 0：个人可编辑，取个人简历信息中的值;1：初中；2：高中；3：技校；4：大专；5：本科；6：硕士；7：MBA；8：博士
    public String recruitnum;//招聘人数
    public String tradecode;//行业编号
    public String parenttradecode;//父级行业编号
    public String professioncode;//职业需求编号
    public String isadvanced;//是否高级
    public String workexperience;//工作年限：0应届生，其他为年数
    public String citycode;//工作地点
    public String salary;//薪资
    public String tradename;//行业名称
    public String parenttradename;//行业父级名称
    public String professionname;//职业分类名称
    public String city;//市
    public String worktype;//工作性质，0全职
    public String introduce;//职位描述
    public String validity;//有效时间，1一个月，2两个月，3半年
	public String language;//语言要求
    public String languagecode;//语言要求编码
    public String companycode;//公司编号
}
