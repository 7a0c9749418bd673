/*
 * Drives a side menu: a round avatar, the driver's name, and seven tappable views that all share
 * this fragment's onClick. Every time the fragment resumes, queryMyDriverInfo posts to the server
 * under a progress dialog and fills in the avatar and name from the reply. A tap first checks for
 * a saved non-empty "userid" under "account" and otherwise opens LoginActivity. With a user, the
 * avatar goes straight to IdentifyActivity, and the other entries open their screen when the
 * shared MyApplication.userBean status is 1, or ask getUserStatus to refresh that status from the
 * server and decide.
 */
package com.android.rundriver.fragment;

import com.android.rundriver.urls.Urls;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.util.JsonUtils;
import com.android.rundriver.activity.other.ChooseCustomeServiceActivity;
import com.android.rundriver.activity.other.InviteActivity;
import com.android.rundriver.activity.other.MyWalletActivity;
import com.android.rundriver.activity.other.TouGaoActivity;
import com.android.rundriver.activity.rob.NewMyOrderListActivity;
import com.android.rundriver.activity.userinfo.IdentifyActivity;
import com.android.rundriver.activity.userinfo.LoginActivity;
import com.android.rundriver.activity.userinfo.SettingActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriver.view.CircularImage;
import com.android.rundriverss.R;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuLeftFragment extends BaseFragment
{
    /**
     * Shows the driver's image loaded through fb; tapping it opens IdentifyActivity for any
     * logged-in user, whatever the status.
     */
    private CircularImage avatar_iv;
    private TextView username;
    /**
     * Created in initView and reused by queryMyDriverInfo for each avatar load.
     */
    private FinalBitmap fb;
    /**
     * Menu entries; each is bound to this fragment's onClick, which tells them apart by view id.
     */
    private LinearLayout mymoney, myorderlist, friend, tougao, setting;
    private TextView custom_service;

    @Override
    public void initView( View view )
    {
        username = getView( view, R.id.username );
        fb = FinalBitmap.create( getActivity() );
        mymoney = getView( view, R.id.mymoney );
        myorderlist = getView( view, R.id.myorderlist );
        friend = getView( view, R.id.friend );
        tougao = getView( view, R.id.tougao );
        setting = getView( view, R.id.setting );
        avatar_iv = getView( view, R.id.avatar_iv );
        custom_service = getView( view, R.id.custom_service );
        String useravatar = "";
        if (!TextUtils.isEmpty( useravatar ) && !"null".equals( useravatar ))
        {
            fb.configLoadfailImage(R.drawable.carfail);
            fb.configLoadingImage(R.drawable.carfail);
            fb.display( avatar_iv, Urls.SERVERIMG + useravatar );
        }
        // Binds listeners only after every view field above has been looked up.
        initListener();
    }

    /**
     * Reloads driver info on every resume, so the name and picture are fetched again each time the
     * menu comes back into view.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        queryMyDriverInfo();
    }

    /**
     * Each entry and the avatar pass this fragment as the listener; the onClick below does the
     * routing.
     */
    void initListener()
    {
        mymoney.setOnClickListener( this );
        myorderlist.setOnClickListener( this );
        friend.setOnClickListener( this );
        tougao.setOnClickListener( this );
        setting.setOnClickListener( this );
        avatar_iv.setOnClickListener(this);
        custom_service.setOnClickListener( this );
    }

    @Override
    public int getContentView()
    {
        return R.layout.layout_menu;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The login test wraps every id, so with no saved userid any tap, including one on the
        // avatar, leads to LoginActivity.
        if (DataSaveUtil.obtainData(getActivity(), "userid", null, "account") != null && !DataSaveUtil.obtainData(getActivity(), "userid", null, "account").equals("")){
            switch (v.getId()) {
                case R.id.avatar_iv://头像
                    Intent intent00 = new Intent( getActivity(), IdentifyActivity.class );
                    startActivity( intent00 );
                    break;
                case R.id.mymoney://我的钱包
                    // Status 1 opens the screen directly; any other cached status defers to the
                    // server through getUserStatus.
                    if (1 == MyApplication.userBean.status)
                    {
                        startActivity( new Intent( getActivity(), MyWalletActivity.class ) );
                    } else
                    {
                        getUserStatus(MyWalletActivity.class);
                    }
                    break;
                case R.id.myorderlist://我的订单列表
                    if (1 == MyApplication.userBean.status)
                    {

                        // The order list is opened with the extra "type" set to "0".
                        startActivity( new Intent( getActivity(), NewMyOrderListActivity.class ).putExtra( "type", "0" ) );
                    } else
                    {
                        // Only the class is passed, so getUserStatus must add the same "type"
                        // extra itself when the status comes back as 1.
                        getUserStatus(NewMyOrderListActivity.class);
                    }
                    break;
                case R.id.friend:
                    if (1 == MyApplication.userBean.status)
                    {
                        startActivity( new Intent( getActivity(), InviteActivity.class ) );
                    } else
                    {
                        getUserStatus(InviteActivity.class);
                    }
                    break;
                case R.id.tougao:
                    if (1 == MyApplication.userBean.status)
                    {
                        startActivity( new Intent( getActivity(), TouGaoActivity.class ) );
                    } else
                    {
                        getUserStatus(TouGaoActivity.class);
                    }
                    break;
                case R.id.setting:
                    if (1 == MyApplication.userBean.status)
                    {
                        startActivity( new Intent( getActivity(), SettingActivity.class ) );
                    } else
                    {
                        getUserStatus(SettingActivity.class);
                    }
                    break;
                case R.id.custom_service:
                    if (1 == MyApplication.userBean.status)
                    {
                        startActivity( new Intent( getActivity(), ChooseCustomeServiceActivity.class ) );
                    } else
                    {
                        getUserStatus(ChooseCustomeServiceActivity.class);
                    }
                    break;
                // Any other view id does nothing, even for a logged-in user.
                default:
                    break;
            }

        } else
        {
            Intent intent = new Intent( getActivity(), LoginActivity.class );
            startActivity( intent );
        }

    }


    /**
     * Refreshes the user's review status, then opens the target screen or the identification screen.
     */
    private void getUserStatus(final Class<?> clazz)
    {
        // Same status request as in MainFragment; the chosen class is captured for use when the
        // answer arrives.
        HttpRequestUtilTlc httppost = new HttpRequestUtilTlc( getActivity() );
        httppost.post(Urls.GETUSERSTATUS, new RequestParamtlc().getUserStatus( getActivity() ).toString(), new HttpRequestUtilTlc.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, String content)
            {
                try
                {
                    JSONObject jsonobject = new JSONObject( content );
                    JSONObject detail = jsonobject.getJSONObject( "detail" );
                    String result = jsonobject.getString( "result" );
                    // Only result "0" changes anything; the new status is stored in userBean
                    // before choosing where to go.
                    if (result.equals( "0" ))
                    {
                        int status = JsonUtils.validIntIsNull( detail, "status" );
                        MyApplication.userBean.status = status;
                        switch (MyApplication.userBean.status)
                        {

                            case 1:
                                // Comparing the Class objects picks out the order list, which
                                // needs its "type" extra; every other class opens with a bare
                                // intent.
                                if (clazz==NewMyOrderListActivity.class){
                                    startActivity( new Intent( getActivity(), NewMyOrderListActivity.class ).putExtra( "type", "0" ) );
                                }else {
                                    startActivity( new Intent( getActivity(), clazz ) );
                                }

                                break;
                            // Statuses 2 and 4 open IdentifyActivity, 3 shows the onidentify
                            // message, and other values open nothing.
                            case 2:
                                startActivity( new Intent( getActivity(), IdentifyActivity.class ) );
                                break;
                            case 3:
                                ToastUtil.show(getActivity(), R.string.onidentify);
                                break;
                            case 4:
                                startActivity( new Intent( getActivity(), IdentifyActivity.class ) );
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e)
                {
                    // A reply missing "detail" or "result" ends here with nothing opened.
                    e.printStackTrace();
                }
            }

            // A failed request leaves the cached status and the screen as they were.
            @Override
            public void onFailure(int error_type, String msg, Throwable arg2) {


            }
        } );
    }

    /**
     * 获取司机信息
     */
    public void queryMyDriverInfo()
    {
        // The dialog is opened before the request and closed on each way out: result "0", another
        // result, a parse error, or a failed request.
        startProgressDialog();
        HttpRequestUtilTlc httppost = new HttpRequestUtilTlc( getActivity() );
        httppost.post(Urls.QUERYDRIVERBASEINFO, new RequestParamtlc().queryDriverBaseInfo( getActivity() ).toString(), new HttpRequestUtilTlc.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, String content)
            {
                try
                {
                    JSONObject jsonobject = new JSONObject( content );
                    // Any result but "0" leaves the avatar and name as they were.
                    if (jsonobject.getString( "result" ).equals( "0" ))
                    {
                        JSONObject jsonobject1 = jsonobject.getJSONObject( "detail" );

                        // Only a non-empty image path is loaded; it is appended to the SERVERIMG
                        // base, with pic_icon_default shown while loading and on failure.
                        if ( (!TextUtils.isEmpty(jsonobject1.getString("driverinImg")))) {
                            fb.configLoadfailImage(R.drawable.pic_icon_default);
                            fb.configLoadingImage(R.drawable.pic_icon_default);
                            fb.display(avatar_iv, Urls.SERVERIMG + jsonobject1.getString("driverinImg"));
                        }

                        // These reads require both keys: if either is absent, getString throws and
                        // the name below is not set.
                        jsonobject1.getString("status");
                        jsonobject1.getString( "carStatus" );

                        // Both an empty name and the text "null" count as unset and show the fixed
                        // prompt text instead.
                        if (!TextUtils.isEmpty(jsonobject1.getString("userName")) && !"null".equals(jsonobject1.getString("userName"))) {
                            username.setText(jsonobject1.getString("userName"));
                        } else {
                            username.setText("请设置姓名");
                        }

                        stopProgressDialog();

                    } else
                    {
                        stopProgressDialog();
                    }
                } catch (JSONException e)
                {
                    // A parse error also closes the dialog; anything set before the failing key
                    // stays on screen.
                    e.printStackTrace();

                    stopProgressDialog();
                }
            }

            @Override
            public void onFailure(int error_type, String msg, Throwable arg2)
            {
                stopProgressDialog();
            }
        } );
    }


    /**
     * Closes the dialog if the fragment is destroyed before a pending request's callback has done
     * so.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        stopProgressDialog();
    }
}
