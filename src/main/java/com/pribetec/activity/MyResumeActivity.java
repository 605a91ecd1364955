/*
 * Shows one resume's summary and lets the user edit it: its name, a read-only integrity rating,
 * the head photo, and a completeness label for each section, which is fetched from the server. The
 * order is onCreate, then initViews (reads the ResumeInfoModel from the intent and finds views),
 * then initEvents (fills in name, rating and photo, and wires clicks), and initData runs again on
 * every onResume. All taps go through the one onClick, which dispatches by view id. Section rows
 * open their own screens with the resume code in a bundle. The name opens an edit dialog that
 * leads to updateResumeName. The photo opens a camera/gallery popup, and onPhotoCropped uploads
 * the cropped file and then calls updateHeadUrl. The resume code in mResumeInfo is sent with every
 * request and passed to every screen opened here.
 */
package com.pribetec.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.model.ResumeCompModel;
import com.pribetec.model.ResumeInfoModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.util.img.ImageLoadDelegate;
import com.pribetec.util.img.ImageUploadUtil;
import com.pribetec.view.CircularImage;
import com.pribetec.view.CustomRatingBar;
import com.pribetec.view.HandyTextView;
import com.pribetec.view.bridge.ISelectEditContentListener;
import com.pribetec.view.dialog.EditTextDialog;
import com.pribetec.view.image.BasePhotoCropActivity;
import com.pribetec.view.image.CropHelper;
import com.pribetec.view.image.CropParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

/**
 * 我的简历
 */
public class MyResumeActivity extends BasePhotoCropActivity implements
        View.OnClickListener {

    /**
     * Shows either a locally cropped bitmap or a server URL loaded through ImageLoadDelegate.
     */
    private CircularImage mHeadImg;
    private TextView mResumeName;
    private TextView mUpdateResumeName;
    private TextView mProviewResume;
    private CustomRatingBar mRatingBar;

    private RelativeLayout mPersonalInfoLayout;
    private RelativeLayout mJobIntentionLayout;
    private RelativeLayout mWorkExpLayout;
    private RelativeLayout mEducationLayout;
    private RelativeLayout mLanguageLayout;
    private RelativeLayout mProfessionalSkillLayout;
    private RelativeLayout mSchoolLayout;

    /**
     * Completeness labels, one per section row; initData sets each one's text and colour from the
     * matching ResumeCompModel field.
     */
    private TextView mPersonalCompTv;
    private TextView mIntensionCompTv;
    private TextView mWorkExperenceCompTv;
    private TextView mEducationCompTv;
    private TextView mLanguageCompTv;
    private TextView mSkillCompTv;
    private TextView mSchoolCompTv;

    /**
     * Starts as an empty model and is replaced by each successful getIntegrity response.
     */
    private ResumeCompModel mResumeCompInfo;
    /**
     * Read once from the intent; its ResumeCode keys every request and every bundle built here.
     */
    private ResumeInfoModel mResumeInfo;

    /**
     * A new popup is created on each head-photo tap; this keeps the latest one so the photo-source
     * handlers in onClick can dismiss it.
     */
    private PopupWindow mPopupWindow;

    /**
     * The same instance is returned from getCropParams, and its uri is the camera capture target.
     */
    private CropParams mCropParams = new CropParams();

    /**
     * The same drawable is used for both placeholder arguments of the loader options.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resume);
        // initViews must run first because initEvents reads the views and mResumeInfo that it
        // assigns.
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {

        setTitleValue("我的简历");

        options = ImageLoadDelegate.configOptions(R.drawable.resume_home_photo,
                R.drawable.resume_home_photo);

        // The caller must supply a ResumeInfoModel under "resumeinfo"; initEvents, onClick and
        // every request read it without a null check.
        mResumeInfo = (ResumeInfoModel) getIntent().getSerializableExtra(
                "resumeinfo");

        mResumeCompInfo = new ResumeCompModel();

        mHeadImg = (CircularImage) findViewById(R.id.my_resume_head_img);
        mResumeName = (TextView) findViewById(R.id.my_resume_name_tv);

        mPersonalInfoLayout = (RelativeLayout) findViewById(R.id.my_resume_personal_info_layout);
        mJobIntentionLayout = (RelativeLayout) findViewById(R.id.my_resume_job_intention_layout);
        mWorkExpLayout = (RelativeLayout) findViewById(R.id.my_resume_work_exp_layout);
        mEducationLayout = (RelativeLayout) findViewById(R.id.my_resume_education_info_layout);
        mLanguageLayout = (RelativeLayout) findViewById(R.id.my_resume_language_layout);
        mProfessionalSkillLayout = (RelativeLayout) findViewById(R.id.my_resume_professional_skill_layout);
        mSchoolLayout = (RelativeLayout) findViewById(R.id.my_resume_school_layout);

        // These views are found as HandyTextView but stored as plain TextView, since only click
        // handling is needed.
        mUpdateResumeName = (HandyTextView) findViewById(R.id.my_resume_update_name_tv);
        mProviewResume = (HandyTextView) findViewById(R.id.my_resume_proview_resume);

        mRatingBar = (CustomRatingBar) findViewById(R.id.my_resume_bar_num);
        // The bar only displays the integrity value, so user input on it is turned off.
        mRatingBar.setRatingEnable(false);

        mPersonalCompTv = (TextView) findViewById(R.id.my_resume_personal_comp_tv);
        mIntensionCompTv = (TextView) findViewById(R.id.my_resume_intension_comp_tv);
        mWorkExperenceCompTv = (TextView) findViewById(R.id.my_resume_work_experence_comp_tv);
        mEducationCompTv = (TextView) findViewById(R.id.my_resume_education_comp_tv);
        mLanguageCompTv = (TextView) findViewById(R.id.my_resume_language_comp_tv);
        mSkillCompTv = (TextView) findViewById(R.id.my_resume_skill_comp_tv);
        mSchoolCompTv = (TextView) findViewById(R.id.my_resume_school_comp_tv);

    }

    @Override
    protected void initEvents() {
        mRatingBar.setRatingStarNum(mResumeInfo.ResumeIntegrity);
        mResumeName.setText(mResumeInfo.ResumeName);

        // A null or empty URL skips loading, leaving the layout's own image in place.
        if (mResumeInfo.ResumeHeadImg != null
                && !"".equals(mResumeInfo.ResumeHeadImg)) {
            ImageLoadDelegate.displayImage(mResumeInfo.ResumeHeadImg,
                    mHeadImg, options);
        }

        // Every clickable view shares this activity as its listener.
        mHeadImg.setOnClickListener(this);

        mPersonalInfoLayout.setOnClickListener(this);
        mJobIntentionLayout.setOnClickListener(this);
        mWorkExpLayout.setOnClickListener(this);
        mEducationLayout.setOnClickListener(this);
        mLanguageLayout.setOnClickListener(this);
        mProfessionalSkillLayout.setOnClickListener(this);
        mUpdateResumeName.setOnClickListener(this);
        mProviewResume.setOnClickListener(this);
        mSchoolLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the first onCreate and again whenever the user returns from a section screen,
        // so the completeness labels are refreshed after edits.
        initData();
    }

    private void showPopupWindowBottom() {
        // Inflated with no parent; the popup is then sized MATCH_PARENT both ways so it covers the
        // window.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.select_photo_type_item, null);

        TextView takePhotoTv = (TextView) view
                .findViewById(R.id.select_photo_take_tv);
        TextView abumbPhotoTv = (TextView) view
                .findViewById(R.id.select_photo_abumb_tv);
        TextView cancelTv = (TextView) view
                .findViewById(R.id.select_photo_cancel_tv);

        // The popup's three buttons also route into onClick, which is why the select_photo ids
        // appear in its switch.
        takePhotoTv.setOnClickListener(this);
        abumbPhotoTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);

        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // Shown at the bottom gravity with zero offsets, using the add_partner_update_bottom view
        // as the anchor.
        mPopupWindow.showAtLocation(
                (View) findViewById(R.id.add_partner_update_bottom), Gravity.BOTTOM,
                0, 0);
    }

    private void initData() {
        JSONObject objParam = new JSONObject();
        objParam.put("resumecode", mResumeInfo.ResumeCode);

        // The progress dialog is dismissed in both onSuccess and onFail, so it never stays up
        // after a response.
        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {

                dismissProgressDialog();
                // For each section, the field is compared with "完整" by calling equals on the field
                // itself, so every field must be non-null; a match turns the label black and any
                // other string turns it red, and the label always shows the server's text.
                mResumeCompInfo = JSON.parseObject(result, ResumeCompModel.class);

                if (mResumeCompInfo.resume.equals("完整")) {
                    mPersonalCompTv.setTextColor(Color.BLACK);
                } else {
                    mPersonalCompTv.setTextColor(Color.RED);
                }

                mPersonalCompTv.setText(mResumeCompInfo.resume);

                if (mResumeCompInfo.jobintention.equals("完整")) {
                    mIntensionCompTv.setTextColor(Color.BLACK);
                } else {
                    mIntensionCompTv.setTextColor(Color.RED);
                }

                mIntensionCompTv.setText(mResumeCompInfo.jobintention);

                if (mResumeCompInfo.workexperience.equals("完整")) {
                    mWorkExperenceCompTv.setTextColor(Color.BLACK);
                } else {
                    mWorkExperenceCompTv.setTextColor(Color.RED);
                }

                mWorkExperenceCompTv.setText(mResumeCompInfo.workexperience);

                if (mResumeCompInfo.educationexperience.equals("完整")) {
                    mEducationCompTv.setTextColor(Color.BLACK);
                } else {
                    mEducationCompTv.setTextColor(Color.RED);
                }

                mEducationCompTv.setText(mResumeCompInfo.educationexperience);

                if (mResumeCompInfo.languageability.equals("完整")) {
                    mLanguageCompTv.setTextColor(Color.BLACK);
                } else {
                    mLanguageCompTv.setTextColor(Color.RED);
                }

                mLanguageCompTv.setText(mResumeCompInfo.languageability);

                if (mResumeCompInfo.professionskill.equals("完整")) {
                    mSkillCompTv.setTextColor(Color.BLACK);
                } else {
                    mSkillCompTv.setTextColor(Color.RED);
                }

                mSkillCompTv.setText(mResumeCompInfo.professionskill);

                if (mResumeCompInfo.inschoolinformation.equals("完整")) {
                    mSchoolCompTv.setTextColor(Color.BLACK);
                } else {
                    mSchoolCompTv.setTextColor(Color.RED);
                }

                mSchoolCompTv.setText(mResumeCompInfo.inschoolinformation);
            }

            @Override
            public void onFail(NetError err) {
                // The server's error text is shown and the labels keep their previous values.
                ToastUtils.showMessage(mContext, err.ErrorMsg);
                dismissProgressDialog();
            }
        }, "getIntegrity", objParam.toJSONString());
    }

    @Override
    public void onClick(View v) {
        // A bundle is built on every click, but only the navigation cases use it.
        Bundle bundle = new Bundle();
        bundle.putString("resumecode", mResumeInfo.ResumeCode);

        switch (v.getId()) {
        case R.id.my_resume_head_img:
            showPopupWindowBottom();
            break;

        case R.id.my_resume_update_name_tv:
            // Declared final so the content listener can dismiss the same dialog.
            final EditTextDialog dialog = new EditTextDialog(mContext);

            dialog.setTitle("请输入简历名字");
            // Prefilled with the name currently displayed, not the one stored in mResumeInfo.
            dialog.setContentEt(mResumeName.getText().toString());
            dialog.setmISelectEditContentListener(new ISelectEditContentListener() {

                @Override
                public void onEditContent(final String value) {
                    dialog.dismiss();

                    // An empty entry just closes the dialog; any other text, including whitespace
                    // only, is sent to the server.
                    if (!value.equals("")) {
                        updateResumeName(value);
                    }
                }
            });

            dialog.show();
            break;

        case R.id.my_resume_proview_resume:
            // Each destination screen receives the same bundle, which carries only resumecode.
            IntentUtil.redirect(mContext, PreviewResumeActiivity.class, bundle);
            break;

        case R.id.my_resume_personal_info_layout:

            IntentUtil
                    .redirect(mContext, InputPersonalInfoActiivity.class, bundle);
            break;

        case R.id.my_resume_job_intention_layout:

            IntentUtil.redirect(mContext, InputJobIntensionActiivity.class,
                    bundle);
            break;

        case R.id.my_resume_work_exp_layout:

            IntentUtil.redirect(mContext, WorkExperenceListActiivity.class,
                    bundle);
            break;

        case R.id.my_resume_education_info_layout:

            IntentUtil.redirect(mContext, EducationListActiivity.class, bundle);
            break;

        case R.id.my_resume_language_layout:

            IntentUtil.redirect(mContext, LanguageListActiivity.class, bundle);
            break;

        case R.id.my_resume_professional_skill_layout:

            IntentUtil.redirect(mContext, PrefessionalSkillsListActiivity.class,
                    bundle);
            break;

        case R.id.my_resume_school_layout:

            IntentUtil.redirect(mContext, SchollListActiivity.class, bundle);
            break;

        case R.id.select_photo_take_tv:
            // Request code 128 marks a camera capture written to mCropParams.uri, and 129 marks a
            // gallery pick with cropping. The popup is dismissed after the activity starts.
            Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
            startActivityForResult(intent, 128);
            mPopupWindow.dismiss();
            break;

        case R.id.select_photo_abumb_tv:
            startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams),
                    129);
            mPopupWindow.dismiss();
            break;

        case R.id.select_photo_cancel_tv:
            mPopupWindow.dismiss();
            break;

        default:
            break;
        }
    }

    /**
     * Sends uid, resumecode and the new title. The label changes only on success, so after a
     * failure the old name stays on screen.
     */
    private void updateResumeName(final String value) {
        JSONObject objParam = new JSONObject();
        objParam.put("uid", ConfigUserUtils.getUserId(mContext));
        objParam.put("resumecode", mResumeInfo.ResumeCode);
        objParam.put("resumetitle", value);

        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                mResumeName.setText(value);

            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);

            }
        }, "updateResumeTitle", objParam.toJSONString());
    }

    @Override
    public void onCropCancel() {


    }

    @Override
    public void onCropFailed(String message) {

    }

    @Override
    public CropParams getCropParams() {
        // The same instance is returned on every call, so crop settings and the capture uri stay
        // the same across both request codes.
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The uri path is checked as a local file; if it is missing, a toast is shown and nothing
        // is uploaded.
        File file = new File(uri.getPath());
        if (!file.exists()) {
            ToastUtils.showMessage(mContext, "图片不可使用");
        } else {
            // The cropped bitmap is shown right away, before the upload completes.
            mHeadImg.setImageBitmap(CropHelper.decodeUriAsBitmap(this, uri));
            // No progress dialog is shown during the upload itself. The result string is used as
            // the image URL, displayed, and then saved through updateHeadUrl.
            new ImageUploadUtil().uploadPic(mContext, new ResponseCallback() {

                @Override
                public void onSuccess(String result) {
                    ImageLoadDelegate.displayImage(result, mHeadImg,
                            options);
                    updateHeadUrl(result);
                }

                @Override
                public void onFail(NetError err) {
                    ToastUtils.showMessage(mContext, err.ErrorMsg);
                }
            }, uri.getPath(), AppConfig.UPLOAD_HEAD_PIC_URL);
        }
    }

    /**
     * Binds the uploaded URL to this resume on the server using uid and resumecode; the head image
     * is only reloaded from the URL after the server confirms.
     */
    private void updateHeadUrl(final String url) {
        JSONObject objParam = new JSONObject();

        objParam.put("uid", ConfigUserUtils.getUserId(mContext));
        objParam.put("webpath", url);
        objParam.put("resumecode", mResumeInfo.ResumeCode);

        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                ToastUtils.showMessage(mContext, "上传成功");
                // Loaded without the options used elsewhere, so the configured placeholders do not
                // apply to this display.
                ImageLoadDelegate.displayImage(url, mHeadImg);
                dismissProgressDialog();
            }

            @Override
            public void onFail(NetError err) {
                ToastUtils.showMessage(mContext, err.ErrorMsg);
                dismissProgressDialog();
            }
        }, "updateHeadPic", objParam.toJSONString());
    }

}
