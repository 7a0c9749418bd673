/*
 * Shows and submits a driver's identity-verification profile, made of name, phone, plate, car type
 * and six certificate photos. initData opens a progress dialog and queries the stored driver info.
 * Its callback first asks for the user status, which locks or unlocks editing, and then fills the
 * text fields and loads the remote photos. Tapping a photo tile opens a popup whose listener
 * stores the newly chosen file path in one of six path fields by position 1–6. The commit button
 * needs all six local paths before it posts them in one multipart request, and edits to name,
 * plate and car type come back through onActivityResult by request code.
 */
package com.android.rundriver.activity.userinfo;

import com.android.rundriver.urls.Urls;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.listener.OnResultProgressListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.UserinfoBiz;
import com.android.rundriver.model.IdentifyBean;
import com.android.rundriver.utils.Const;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.utils.SelectPhotoTools;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriver.view.CustomProgressDialog;
import com.android.rundriver.view.SelectPicPopupWindow;
import com.android.rundriverss.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;

public class IdentifyActivity extends BaseAcitivty {

    private TextView title;
    private ImageView onback;
    private TextView username_tv;
    private TextView userphone_tv;
    private TextView usercarcode_tv;
    private TextView usercartype_tv;

    private LinearLayout modifyusername;
    private LinearLayout modifyusercarcode;
    private LinearLayout modifyusercartype;

    private LinearLayout identifylayout_1;
    private LinearLayout identifylayout_2;
    private LinearLayout identifylayout_3;
    private LinearLayout identifylayout_4;
    private LinearLayout identifylayout_5;
    private LinearLayout identifylayout_6;

    private ImageView identify_1;
    private ImageView identify_2;
    private ImageView identify_3;
    private ImageView identify_4;
    private ImageView identify_5;
    private ImageView identify_6;

    private ImageView carimage;

    private TextView commit_tv;

    /**
     * Last IdentifyBean received from the server, kept after initIdentifyInfo fills the views.
     */
    private IdentifyBean bean;

    /**
     * Created lazily on the first tile tap, so it stays null until then; onActivityResult checks
     * for null before giving it the result.
     */
    private SelectPhotoTools photoTools;
    /**
     * Replaced by a new popup on every tile tap; SelectPicListener dismisses whichever one is
     * current before acting.
     */
    private SelectPicPopupWindow picPopupWindow;

    /**
     * These six paths are set only by SelectPicListener when the user takes or picks a photo. They
     * start null, so server images shown in the tiles do not count toward the commit checks.
     */
    private String cardImagePath;
    private String driversLicensePath;
    private String drivingLicensePath;
    private String operationsPath;
    private String carImagePath;
    private String driverInPath;

    /**
     * Created on demand by startProgressDialog and set back to null by stopProgressDialog, so each
     * start after a stop builds a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;
    private boolean isIdentify;
    String mImagePath;
    /**
     * Single FinalBitmap loader shared by all six loadImage methods; it is created in initViews,
     * before any server data can arrive.
     */
    FinalBitmap fb;

    @Override
    public int getContentView() {
        return R.layout.identify_layout;
    }


    @Override
    protected void initViews() {
        fb = FinalBitmap.create(this);

        title = (TextView) getView(R.id.title);
        title.setText("个人信息");

        onback = (ImageView) getView(R.id.onback);
        onback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IdentifyActivity.this.finish();
            }
        });

        username_tv = (TextView) getView(R.id.username_tv);
        userphone_tv = (TextView) getView(R.id.userphone_tv);
        usercarcode_tv = (TextView) getView(R.id.usercarcode_tv);
        usercartype_tv = (TextView) getView(R.id.usercartype_tv);

        modifyusercarcode = (LinearLayout) getView(R.id.modifyusercarcode);
        modifyusercartype = (LinearLayout) getView(R.id.modifyusercartype);

        identifylayout_1 = (LinearLayout) getView(R.id.identifylayout_1);
        identifylayout_2 = (LinearLayout) getView(R.id.identifylayout_2);
        identifylayout_3 = (LinearLayout) getView(R.id.identifylayout_3);
        identifylayout_4 = (LinearLayout) getView(R.id.identifylayout_4);
        identifylayout_5 = (LinearLayout) getView(R.id.identifylayout_5);
        identifylayout_6 = (LinearLayout) getView(R.id.identifylayout_6);
        modifyusername = (LinearLayout) getView(R.id.modifyusername);

        // Gives every photo tile a height of half the screen width while keeping its layout width.
        resetViewSize(identifylayout_1);
        resetViewSize(identifylayout_2);
        resetViewSize(identifylayout_3);
        resetViewSize(identifylayout_4);
        resetViewSize(identifylayout_5);
        resetViewSize(identifylayout_6);

        identify_1 = (ImageView) getView(R.id.identify_1);
        identify_2 = (ImageView) getView(R.id.identify_2);
        identify_3 = (ImageView) getView(R.id.identify_3);
        identify_4 = (ImageView) getView(R.id.identify_4);
        identify_5 = (ImageView) getView(R.id.identify_5);
        identify_6 = (ImageView) getView(R.id.identify_6);

        carimage = (ImageView) getView(R.id.carimage);
        commit_tv = (TextView) getView(R.id.commit_tv);

    }

    /**
     * Sets the height to MyApplication.width / 2, so a 1080-pixel-wide screen gives 540-pixel
     * tiles. It relies on the view already having layout params from inflation.
     */
    private void resetViewSize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = MyApplication.width / 2;
        view.setLayoutParams(lp);
    }

    @Override
    protected void initListener() {
        // imageLoader and options are inherited from the base activity and are set up here before
        // any image work starts.
        BaseApplication.initImageLoader(this, imageLoader, 0, options);
        // The number passed with each tile picks the path field in SelectPicListener: 1 ID card, 2
        // driver's license, 3 vehicle license, 4 operating permit, 5 car photo, 6 driver portrait.
        // This matches the order of the commit checks.
        identifylayout_1.setOnClickListener(new IdentifyListener(identify_1, 1));
        identifylayout_2.setOnClickListener(new IdentifyListener(identify_2, 2));
        identifylayout_3.setOnClickListener(new IdentifyListener(identify_3, 3));
        identifylayout_4.setOnClickListener(new IdentifyListener(identify_4, 4));
        identifylayout_5.setOnClickListener(new IdentifyListener(identify_5, 5));
        identifylayout_6.setOnClickListener(new IdentifyListener(identify_6, 6));
        // The commit button is routed to this activity's own onClick switch.
        commit_tv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The dialog stays up until the status callback or the error branch below dismisses it.
        startProgressDialog();
        UserinfoBiz.getIntsance().queryMyDriverInfo(this, onResultListener);
    }

    /**
     * A non-null bean starts the status query and then shows the profile. A null bean gives a
     * connection-error toast and dismisses the dialog right away, because no status query is made
     * in that case.
     */
    OnResultListener onResultListener = new OnResultListener() {
        @Override
        public void onResult(int code, String msg, BaseBean bean) {
            if (null != bean) {
                // Only the status query's callback dismisses the progress dialog on the success
                // path, so the dialog remains while both requests are in flight.
                getUserState();
                initIdentifyInfo((IdentifyBean) bean);// 显示已存在于系统中的实名认证信息
            } else {
                Toast.makeText(IdentifyActivity.this, R.string.connect_error, Toast.LENGTH_SHORT).show();
                stopProgressDialog();
            }
        }
    };

    /**
     * The status comes back in msg rather than in a bean. "1" or "3" hides the commit button and
     * disables the photo selector and the three modify rows; any other value, null included,
     * enables them. The progress dialog is dismissed in both branches.
     */
    public void getUserState() {
        UserinfoBiz.getIntsance().getUserStatus(IdentifyActivity.this, new OnResultListener() {
            @Override
            public void onResult(int code, String msg, BaseBean bean) {
                if ("1".equals(msg) || "3".equals(msg)) {
                    commit_tv.setVisibility(View.GONE);
                    findViewById(R.id.select_img).setEnabled(false);
                    modifyusercartype.setEnabled(false);
                    modifyusercarcode.setEnabled(false);
                    modifyusername.setEnabled(false);
                } else {
                    findViewById(R.id.select_img).setEnabled(true);
                    commit_tv.setVisibility(View.VISIBLE);
                    modifyusercartype.setEnabled(true);
                    modifyusercarcode.setEnabled(true);
                    modifyusername.setEnabled(true);

                }
                stopProgressDialog();
            }
        });
    }

    /**
     * 初始化實名認證信息
     *
     * @param bean
     */
    private void initIdentifyInfo( IdentifyBean bean) {

        this.bean = bean;

        username_tv.setText(bean.driverName);
        userphone_tv.setText(bean.withCarTel);
        // checkStringIsNull returns true for a usable string, as its negated use in onClick shows.
        // The plate is shown upper-cased only when present; otherwise the layout's default text
        // stays.
        if (JsonUtils.checkStringIsNull(bean.plateNum)) {  //大小写转换
            usercarcode_tv.setText(bean.plateNum.toUpperCase());
        }
        // models is 1-based: models 1 selects index 0 of carArr and CAR_IMGS. Values of 0 or past
        // carArr's length leave the type text and car image untouched. CAR_IMGS is indexed under
        // the same bound, so it must be at least as long as carArr.
        if (bean.models - 1 >= 0 && bean.models - 1 < MyApplication.carArr.length) {
            usercartype_tv.setText(MyApplication.carArr[bean.models - 1]);
            carimage.setBackgroundResource(MyApplication.CAR_IMGS[bean.models - 1]);
        }

        // cardNum carries the ID-card image URL here, since it is passed to the loader as the
        // image source.
        loadImage1(identify_1, bean.cardNum);

        loadImage2(identify_2, bean.driversLicenseImg);
        loadImage3(identify_3, bean.drivingLicenseImg);
        loadImage4(identify_4, bean.operationsImg);
        loadImage5(identify_5, bean.carImg);
        loadImage6(identify_6, bean.driverinImg);
    }

    /**
     * Same filter and display steps as loadImage1, with bg_b as the placeholder for the driver's
     * license tile.
     */
    private void loadImage2(ImageView imageView, String image) {
        String loadimg = image;
        if (JsonUtils.checkStringIsNull(loadimg) && !TextUtils.isEmpty(loadimg) && !"null".equals(loadimg) && !loadimg.contains("null")) {
            fb.configLoadfailImage(R.drawable.bg_b);
            fb.configLoadingImage(R.drawable.bg_b);
            fb.display(imageView, loadimg);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Vehicle license tile, using bg_c as both the loading and the failure placeholder.
     */
    private void loadImage3(ImageView imageView, String image) {
        String loadimg = image;
        if (JsonUtils.checkStringIsNull(loadimg) && !TextUtils.isEmpty(loadimg) && !"null".equals(loadimg) && !loadimg.contains("null")) {
            fb.configLoadfailImage(R.drawable.bg_c);
            fb.configLoadingImage(R.drawable.bg_c);
            fb.display(imageView, loadimg);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Operating permit tile, using bg_d as the placeholder.
     */
    private void loadImage4(ImageView imageView, String image) {
        String loadimg = image;
        if (JsonUtils.checkStringIsNull(loadimg) && !TextUtils.isEmpty(loadimg) && !"null".equals(loadimg) && !loadimg.contains("null")) {
            fb.configLoadfailImage(R.drawable.bg_d);
            fb.configLoadingImage(R.drawable.bg_d);
            fb.display(imageView, loadimg);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Car photo tile, using bg_e as the placeholder.
     */
    private void loadImage5(ImageView imageView, String image) {
        String loadimg = image;
        if (JsonUtils.checkStringIsNull(loadimg) && !TextUtils.isEmpty(loadimg) && !"null".equals(loadimg) && !loadimg.contains("null")) {
            fb.configLoadfailImage(R.drawable.bg_e);
            fb.configLoadingImage(R.drawable.bg_e);
            fb.display(imageView, loadimg);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Driver portrait tile, using bg_f as the placeholder.
     */
    private void loadImage6(ImageView imageView, String image) {
        String loadimg = image;
        if (JsonUtils.checkStringIsNull(loadimg) && !TextUtils.isEmpty(loadimg) && !"null".equals(loadimg) && !loadimg.contains("null")) {
            fb.configLoadfailImage(R.drawable.bg_f);
            fb.configLoadingImage(R.drawable.bg_f);
            fb.display(imageView, loadimg);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips a missing, empty or literal "null" value, and also any URL containing the substring
     * "null" anywhere. A skipped tile keeps its current visibility and image.
     */
    private void loadImage1(ImageView identify_1, String cardNum) {
        String loadimg = cardNum;
        if (JsonUtils.checkStringIsNull(loadimg) && !TextUtils.isEmpty(loadimg) && !"null".equals(loadimg) && !loadimg.contains("null")) {
            // The placeholders are set right before each display call because fb is one shared
            // loader, and each tile needs its own fallback drawable.
            fb.configLoadfailImage(R.drawable.bg_a);
            fb.configLoadingImage(R.drawable.bg_a);
            fb.display(identify_1, loadimg);
            identify_1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_tv:// 提交修改
                String userName = username_tv.getText().toString();
                if (!JsonUtils.checkStringIsNull(userName)) {
                    Toast.makeText(this, R.string.empty_username, Toast.LENGTH_SHORT).show();
                    return;
                }
                //车牌号
                String usercarcode = usercarcode_tv.getText().toString();
                if (!JsonUtils.checkStringIsNull(usercarcode)) {
                    Toast.makeText(this, R.string.empty_carcode, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Each of these paths comes only from a local photo choice in this session. A
                // driver whose photos were loaded from the server must still choose all six again
                // before committing.
                if (TextUtils.isEmpty(cardImagePath)) {
                    ToastUtil.show(this, "请上传身份证");
                    return;
                }
                if (TextUtils.isEmpty(driversLicensePath)) {
                    ToastUtil.show(this, "请上传驾驶证");
                    return;
                }
                if (TextUtils.isEmpty(drivingLicensePath)) {
                    ToastUtil.show(this, "请上传行驶证");
                    return;
                }
                if (TextUtils.isEmpty(operationsPath)) {
                    ToastUtil.show(this, "请上传营运证");
                    return;
                }
                if (TextUtils.isEmpty(carImagePath)) {
                    ToastUtil.show(this, "请上传车辆照片");
                    return;
                }
                if (TextUtils.isEmpty(driverInPath)) {
                    ToastUtil.show(this, "请上传头像");
                    return;
                }

                // The dialog is dismissed by the upload's failure or success callback, or by the
                // missing-file branch inside uploadsixImage.
                startProgressDialog();
                uploadsixImage(cardImagePath, driversLicensePath, drivingLicensePath, operationsPath, carImagePath, driverInPath);

                break;
            // Request codes 1, 3 and 4 match the cases in onActivityResult that write the returned
            // value back into the field. The type number tells ModifyUserInfoActivity which editor
            // to show.
            case R.id.modifyusername:// 修改司机姓名
                redreict(2, R.string.username, 1, username_tv.getText().toString());
                break;
            case R.id.modifyusercarcode:// 修改车牌号
                redreict(4, R.string.usercarcode, 3, usercarcode_tv.getText().toString());
                break;
            case R.id.modifyusercartype:// 修改车型
                // Car type passes no current value; the result can carry an "image" drawable id
                // besides the text.
                redreict(5, R.string.usercartype, 4, null);
                break;
        }
    }


    /**
     * 跳转到修改个人信息或者车牌号或者车型
     *
     * @param type
     * @param resid
     * @param requestcode
     * @param value
     */
    private void redreict(int type, int resid, int requestcode, String value) {
        startActivityForResult(new Intent(this, ModifyUserInfoActivity.class)
                .putExtra("type", type)
                .putExtra("title", getString(resid))
                .putExtra("value", value), requestcode);
    }


    /**
     * The parameter order here puts carImg fifth and driverinImg sixth, matching the call from
     * onClick. Each file is sent under the form field of the same name, so file5 and file6 map by
     * name rather than by position.
     */
    public void uploadsixImage(
            String cardNum,
            String driversLicenseImg,
            String drivingLicenseImg,
            String operationsImg,
            String carImg,
            String driverinImg) {

        File file1 = new File(cardNum);
        File file2 = new File(driversLicenseImg);
        File file3 = new File(drivingLicenseImg);
        File file4 = new File(operationsImg);
        File file5 = new File(driverinImg);
        File file6 = new File(carImg);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // driverId is read from the "account" store under "userid", with an empty string when
        // nothing is saved.
        params.put("driverId", DataSaveUtil.obtainData(this, "userid", "", "account"));

        // RequestParams.put with a File throws FileNotFoundException when the file does not exist.
        // The first missing file aborts the whole upload with a failure toast before any request
        // is sent.
        try {
            params.put("cardNum", file1);
            params.put("driversLicenseImg", file2);
            params.put("drivingLicenseImg", file3);
            params.put("operationsImg", file4);
            params.put("driverinImg", file5);
            params.put("carImg", file6);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            stopProgressDialog();
            Toast.makeText(IdentifyActivity.this, R.string.commit_identify_no, Toast.LENGTH_SHORT).show();
            return;
        }

        // Posts all six files in one multipart request. Any failure callback dismisses the dialog
        // and shows the failure toast.
        client.post(Urls.BATCHUPLOADIMAGEDRIVER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                stopProgressDialog();
                Toast.makeText(IdentifyActivity.this, R.string.commit_identify_no, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                commit_tv.setVisibility(View.GONE);
                Intent intent = new Intent(IdentifyActivity.this, NewAutoMainActivity.class);
                startActivity(intent);
                stopProgressDialog();
                Toast.makeText(IdentifyActivity.this, R.string.commit_identify_ok, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uploads a single image through UserinfoBiz and reports code 0 as success with upload_ok,
     * anything else as upload_no. The dialog is stopped both before and after, and a second stop
     * is harmless because stop does nothing once the field is null.
     */
    private void uploadPic(String isfrontcard, String image) {
        stopProgressDialog();

        UserinfoBiz.getIntsance().modifyDriverInfoImg(IdentifyActivity.this, isfrontcard, image,
                new OnResultProgressListener() {
                    @Override
                    public void onProgress(long uploadSize, long count) {
                    }

                    @Override
                    public void onResult(int code, String msg, BaseBean data) {
                        stopProgressDialog();
                        if (code == 0) {
                            Toast.makeText(IdentifyActivity.this, R.string.upload_ok, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(IdentifyActivity.this, R.string.upload_no, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, so a cancelled edit leaves the fields
        // as they were.
        if (RESULT_OK == resultCode) {
            // photoTools gets the first chance to consume the result, from camera or gallery. The
            // request-code switch runs only when it is absent or returns false.
            if (null == photoTools || !photoTools.onActivityResult(requestCode, resultCode, data)) {
                String value = null;
                int drawidid = 0;
                // When no intent comes back, value stays null and drawidid stays 0, so the
                // matching field is set to null text.
                if (null != data) {
                    value = data.getStringExtra("value");
                    drawidid = data.getIntExtra("image", 0);
                }
                switch (requestCode) {
                    case 1:
                        username_tv.setText(value);
                        // Only the name edit is also saved locally, under "drivername" in the
                        // "account" store.
                        DataSaveUtil.saveData(this, "drivername", value, "account");
                        break;
                    case 2:
                        userphone_tv.setText(value);
                        break;
                    case 3:
                        usercarcode_tv.setText(value);
                        break;
                    case 4:
                        usercartype_tv.setText(value);
                        // Zero means no car image id was returned, so the current image is kept.
                        if (drawidid != 0) {
                            carimage.setBackgroundResource(drawidid);
                        }
                        break;
                }
                // super is reached only for OK results that photoTools did not consume.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Handles the two popup buttons for one tile. The popup is dismissed first, then the camera or
     * gallery flow starts. The callback shows the returned bitmap in the tile's ImageView and
     * stores its file path in the field chosen by selectposition; positions outside 1–6 update
     * only the image.
     */
    class SelectPicListener implements View.OnClickListener {

        ImageView imageView;
        int selectposition;

        public SelectPicListener(ImageView imageView, int selectposition) {
            this.imageView = imageView;
            this.selectposition = selectposition;
        }

        @Override
        public void onClick(View v) {
            picPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // The take-photo and pick-photo callbacks do the same thing and differ only in
                    // the photo source.
                    photoTools.takePhoto(new SelectPhotoTools.OnPicSelectListener() {
                        @Override
                        public void onPicSelect(Bitmap bitmap, String filePath) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(bitmap);
                            if (1 == selectposition) {
                                cardImagePath = filePath;
                            } else if (2 == selectposition) {
                                driversLicensePath = filePath;
                            } else if (3 == selectposition) {
                                drivingLicensePath = filePath;
                            } else if (4 == selectposition) {
                                operationsPath = filePath;
                            } else if (5 == selectposition) {
                                carImagePath = filePath;
                            } else if (6 == selectposition) {
                                driverInPath = filePath;
                            }
                        }
                    });
                    break;
                case R.id.btn_pick_photo:
                    photoTools.pickPhoto(new SelectPhotoTools.OnPicSelectListener() {
                        @Override
                        public void onPicSelect(Bitmap bitmap, String filePath) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(bitmap);
                            if (1 == selectposition) {
                                cardImagePath = filePath;
                            } else if (2 == selectposition) {
                                driversLicensePath = filePath;
                            } else if (3 == selectposition) {
                                drivingLicensePath = filePath;
                            } else if (4 == selectposition) {
                                operationsPath = filePath;
                            } else if (5 == selectposition) {
                                carImagePath = filePath;
                            } else if (6 == selectposition) {
                                driverInPath = filePath;
                            }
                        }
                    });
                    break;
            }
        }

    }

    /**
     * Remembers which tile and path slot a tap belongs to. On each tap it builds photoTools once,
     * using Const.IMAGE_TEMP, and opens a new popup anchored on the tapped view.
     */
    class IdentifyListener implements View.OnClickListener {

        ImageView imageView;
        int selectposition;

        public IdentifyListener(ImageView imageView, int selectposition) {
            this.imageView = imageView;
            this.selectposition = selectposition;
        }

        @Override
        public void onClick(View view) {
            if (null == photoTools) {
                photoTools = new SelectPhotoTools(IdentifyActivity.this, Const.IMAGE_TEMP);
            }
            picPopupWindow = new SelectPicPopupWindow(IdentifyActivity.this, new SelectPicListener(imageView, selectposition));
            picPopupWindow.showPopupWindow(view);
        }
    }

    /**
     * When a dialog already exists it is shown again as is. Otherwise a new one is created with
     * the loading message.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }

    /**
     * Dismisses the dialog and clears the field; calling this with no dialog does nothing, so
     * repeated stops are safe.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
