/*
 * Summary of one resume: code, title, head picture, integrity score, openness and edit time, bound
 * to lowercase JSON keys.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class ResumeInfoModel extends BaseModel {
    /**
     * (简历)
     */
    private static final long serialVersionUID = 7916401521494173720L;

    @JSONField(name = "resumecode")
    public String ResumeCode;

    @JSONField(name = "resumetitle")
    public String ResumeName;

    @JSONField(name = "headpic")
    public String ResumeHeadImg;

    /**
     * Parsed as an int from the integrity key.
     */
    @JSONField(name = "integrity")
    public int ResumeIntegrity;
    @JSONField(name = "opendegree")
    public String OpenDegree;

    @JSONField(name = "edittime")
    public String EditTime;

}
