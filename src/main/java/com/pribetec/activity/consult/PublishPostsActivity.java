/*
 * Lets a signed-in user compose a post with a title, a category chosen from a server-supplied tag
 * list, body text and an optional picture, then sends it to the saveConsultationInfo service. On
 * start the category list is fetched and shown as tags, and a single selected tag becomes
 * mTypeModel. Tapping the image opens a bottom popup offering camera or album; the returned photo
 * is scaled to the screen size, saved locally and uploaded, and the address returned by the upload
 * is kept in mImgUrl and shown in the image view. The title bar's right button validates the
 * fields, posts them as JSON and closes the screen on success.
 */
package com.pribetec.activity.consult;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.ConsultTypeModel;
import com.pribetec.model.NetError;
import com.pribetec.util.DeviceUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.util.encrypt.Base64Utils;
import com.pribetec.util.img.ImageLoadDelegate;
import com.pribetec.util.img.ImageUploadUtil;
import com.pribetec.util.img.PhotoUtils;
import com.pribetec.view.RoundedCornersImage;
import com.pribetec.view.flow.FlowLayout;
import com.pribetec.view.flow.TagAdapter;
import com.pribetec.view.flow.TagFlowLayout;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Set;

/**
 * Desc : 发布新帖
 */
public class PublishPostsActivity extends BaseActivity implements View.OnClickListener {

    private RoundedCornersImage mRoundImg;
    private TagFlowLayout mFlowLayout;
    private EditText mTitleEt, mContentEt;

    private PopupWindow mPopupWindow;
    /**
     * mImgFileAddress holds a local file path: first the camera output path, then the scaled copy
     * that gets uploaded. mImgUrl holds the server address returned by the last successful upload
     * and stays null until one succeeds.
     */
    private String mImgFileAddress, mImgUrl;
    /**
     * Filled in server order by initCategory, so an index here matches a tag position in
     * mFlowLayout.
     */
    private ArrayList<ConsultTypeModel> mTypeLists;
    /**
     * Set only when exactly one tag is selected; null otherwise, which blocks publishing.
     */
    private ConsultTypeModel mTypeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_partner_trip);
        setRightTvValue("发布");
        setTitleValue("发布新帖");
        initViews();
        initEvents();
    }

    /**
     * Checks run in a fixed order and only the first failing one is reported: login, non-empty
     * title, chosen type, then content length. The request is sent only when all of them pass.
     */
    @Override
    public void onRightLoginListener() {
        if ("".equals(ConfigUserUtils.getUserId(mContext))){
            ToastUtils.showMessage(mContext,"请先登录");
        }else if ("".equals(mTitleEt.getText().toString())){
            ToastUtils.showMessage(mContext, "标题不可为空");
        }else if (null == mTypeModel){
            ToastUtils.showMessage(mContext, "帖子类型必选");
        }else if (mContentEt.getText().toString().length() < 5){
            ToastUtils.showMessage(mContext, "帖子内容不符合规定，请重新输入。");
        }else{
            JSONObject objParam = new JSONObject();
            objParam.put("title", mTitleEt.getText().toString());
            objParam.put("configcode", mTypeModel.configcode);
            objParam.put("configname", mTypeModel.configname);
            try {
                // Encodes the body's bytes in the platform default charset. If encoding throws,
                // the request is still sent, but without a newscontent key.
                objParam.put("newscontent", Base64Utils.encode(mContentEt.getText().toString().getBytes()));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                objParam.put("addip", DeviceUtil.getDeviceIP(mContext));
            } catch (SocketException e) {
                e.printStackTrace();
                // Falls back to an empty address so the request can still go out when the IP
                // lookup fails.
                objParam.put("addip", "");
            }
            objParam.put("uid", ConfigUserUtils.getUserId(mContext));
            // Null when no picture was uploaded, so a post without an image is allowed.
            objParam.put("picurl", mImgUrl);

            // Both callbacks dismiss this dialog, so it never stays up after the request ends.
            showProgressDialog();
            new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
                        @Override
                        public void onSuccess(String result) {
                            dismissProgressDialog();
                            ToastUtils.showMessage(mContext, "发布成功");
                            finish();
                        }

                        @Override
                        public void onFail(NetError err) {
                            dismissProgressDialog();
                            ToastUtils.showMessage(mContext, err.ErrorMsg);
                        }
                    }
                    , "saveConsultationInfo"
                    , objParam.toJSONString());
        }
    }

    @Override
    protected void initViews() {
        // Created here because initEvents runs after initViews and initCategory appends into this
        // list and binds mFlowLayout; reversing that order would use null fields.
        mTypeLists = new ArrayList<>();
        mFlowLayout = (TagFlowLayout) findViewById(R.id.publish_select_type_layout);
        mTitleEt = (EditText) findViewById(R.id.publish_title_tv);
        mContentEt = (EditText) findViewById(R.id.publish_content_tv);
        mRoundImg = (RoundedCornersImage) findViewById(R.id.publish_add_img);
    }

    @Override
    protected void initEvents() {
        initCategory();

        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // For example, selecting only the tag at position 2 picks mTypeLists.get(2).
                // Clearing the selection, or selecting two tags, resets the type to null.
                if (selectPosSet.size() == 1) {
                    mTypeModel = mTypeLists.get((int) selectPosSet.toArray()[0]);
                } else {
                    mTypeModel = null;
                }
            }
        });
        mRoundImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowBottom();
            }
        });
    }

    /**
     * A new popup is built on every tap and stored in mPopupWindow so that onClick can dismiss it
     * after a choice.
     */
    private void showPopupWindowBottom() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_photo_type_item, null);
        TextView takePhotoTv = (TextView) view.findViewById(R.id.select_photo_take_tv);
        TextView abumbPhotoTv = (TextView) view.findViewById(R.id.select_photo_abumb_tv);
        TextView cancelTv = (TextView) view.findViewById(R.id.select_photo_cancel_tv);
        takePhotoTv.setOnClickListener(this);
        abumbPhotoTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.showAtLocation((View) findViewById(R.id.publish_update_bottom), Gravity.BOTTOM, 0, 0);
    }

    private void initCategory() {
        // The category request carries an empty JSON object as its parameters.
        JSONObject objParam = new JSONObject();
        showProgressDialog();
        new VolleyDelegate().addRequest(mContext,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        // The result is parsed as a JSON array, and each element is re-parsed into
                        // a ConsultTypeModel and appended in order. The tag adapter is set only
                        // after the list is complete.
                        JSONArray arrays = JSON.parseArray(result);
                        int size = arrays.size();
                        for (int i = 0; i < size; i++) {
                            mTypeLists.add(JSON.parseObject(arrays.getString(i), ConsultTypeModel.class));
                        }

                        final LayoutInflater mInflater = LayoutInflater.from(mContext);
                        mFlowLayout.setAdapter(new TagAdapter<ConsultTypeModel>(mTypeLists) {
                            @Override
                            public View getView(FlowLayout parent, int position, ConsultTypeModel t) {
                                // Inflated against mFlowLayout without attaching, so the item's
                                // layout parameters apply while the tag layout adds the view
                                // itself.
                                TextView tv = (TextView) mInflater.inflate(R.layout.item_flow, mFlowLayout, false);
                                tv.setText(t.configname);
                                return tv;
                            }
                        });
                    }

                    @Override
                    public void onFail(NetError err) {
                        // On failure no tags are shown and mTypeLists stays empty, so no type can
                        // be selected and publishing stays blocked.
                        dismissProgressDialog();
                    }
                }
                , "getNewsTypeList"
                , objParam.toJSONString());
    }

    @Override
    public void onClick(View v) {
        // Handles the three entries of the photo popup. Each one closes the popup, and the photo
        // results arrive later in onActivityResult.
        switch (v.getId()) {
            case R.id.select_photo_take_tv:
                // The camera output path is kept so that the camera branch of onActivityResult can
                // read the photo from it.
                mImgFileAddress = PhotoUtils.takePicture(this);
                mPopupWindow.dismiss();
                break;
            case R.id.select_photo_abumb_tv:
                PhotoUtils.selectPhoto(this);
                mPopupWindow.dismiss();
                break;
            case R.id.select_photo_cancel_tv:
                mPopupWindow.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // picked from the album
            case 0:
                // The picked item's URI is required; a cancel or an empty result does nothing.
                if (data != null && resultCode == RESULT_OK && null != data.getData()) {
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Resolves the content URI to a file path through the media DATA column. The
                    // first row, when there is one, gives the path.
                    Cursor cursor = managedQuery(uri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            String path = cursor.getString(column_index);
                            // The picture is scaled against the screen width and height, and the
                            // scaled copy is what gets saved and uploaded.
                            Bitmap bitmap = PhotoUtils.createBitmap(path,
                                    DeviceUtil.getWindowWidth(mContext),
                                    DeviceUtil.getWindowHeigh(mContext));
                            mImgFileAddress = PhotoUtils.savePhotoToSDCard(bitmap);

                            ImageUploadUtil uploadUtil = new ImageUploadUtil();
                            uploadUtil.uploadPic(mContext
                                    , new ResponseCallback() {
                                        @Override
                                        public void onSuccess(String path) {
                                            ImageLoadDelegate.displayImage(path, mRoundImg);
                                            mImgUrl = path;
                                            PhotoUtils.deleteImageFile();
                                        }

                                        @Override
                                        public void onFail(NetError err) {
                                            // On failure mImgUrl keeps any earlier value, so a
                                            // previously uploaded picture is still sent.
                                            ToastUtils.showMessage(mContext, err.ErrorMsg);
                                        }
                                    }
                                    , mImgFileAddress
                                    , "http://www.app-host.example/UploadImage.ashx?type=UploadPic");
                        }
                    }
                }
                break;
            // taken with the camera
            case 1:
                // Needs the path recorded when the camera was launched; without it the result is
                // ignored.
                if (resultCode == RESULT_OK && mImgFileAddress != null) {
                    Bitmap scaleBtimap = PhotoUtils.createBitmap(mImgFileAddress,
                            DeviceUtil.getWindowWidth(mContext),
                            DeviceUtil.getWindowHeigh(mContext));
                    // Replaces the camera path with the scaled copy, which is then the file that
                    // gets uploaded.
                    mImgFileAddress = PhotoUtils.savePhotoToSDCard(scaleBtimap);

                    ImageUploadUtil uploadUtil = new ImageUploadUtil();
                    uploadUtil.uploadPic(mContext
                            , new ResponseCallback() {
                                @Override
                                public void onSuccess(String path) {
                                    ImageLoadDelegate.displayImage(path, mRoundImg);
                                    mImgUrl = path;
                                    PhotoUtils.deleteImageFile();
                                }

                                @Override
                                public void onFail(NetError err) {
                                    ToastUtils.showMessage(mContext, err.ErrorMsg);
                                }
                            }
                            , mImgFileAddress
                            , "http://www.app-host.example/UploadImage.ashx?type=UploadPic");
                }
                break;
        }
    }
}
