/*
 * Builds the home screen: it finds five views in the inflated layout, shows the stored city name,
 * and sends taps on four images and the city label through one shared gate. Each tap first checks
 * that a non-empty "userid" is saved under "account"; with none it opens LoginActivity. With a
 * user, a cached status of 1 in the shared MyApplication.userBean opens the target screen at once.
 * Any other status calls getUserStatus, which posts to the server, writes the fresh status back
 * into userBean and only then picks a screen, so later taps can skip the request.
 */
package com.android.rundriver.fragment;

import com.android.rundriver.urls.Urls;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.util.JsonUtils;
import com.android.rundriver.activity.back.ReturnBackActivity;
import com.android.rundriver.activity.other.CityActivity;
import com.android.rundriver.activity.rob.OrderSourceActivity;
import com.android.rundriver.activity.userinfo.HelpActivity;
import com.android.rundriver.activity.userinfo.IdentifyActivity;
import com.android.rundriver.activity.userinfo.LoginActivity;
import com.android.rundriver.activity.userinfo.MyMoneyActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriverss.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment
{

    /**
     * Tapping qiangdan opens OrderSourceActivity and huiceng opens ReturnBackActivity, both behind
     * the login and status gate.
     */
    private ImageView qiangdan;
    private ImageView huiceng;
    /**
     * mywallet leads to MyMoneyActivity and help_img to HelpActivity through the same gate.
     */
    private ImageView mywallet;
    private ImageView help_img;

    /**
     * Shows the saved city and, when tapped, opens CityActivity through the same gate.
     */
    private TextView city;

    /**
     * cityname holds the raw stored value; cityname2 is the text actually displayed.
     */
    private String cityname;
    private String cityname2;



    /**
     * Receives the inflated root view; the listeners are attached at its end, so every view field
     * must be looked up before initListener runs.
     */
    @Override
    public void initView( View view )
    {
        qiangdan = getView( view, R.id.qiangdan );
        huiceng = getView( view, R.id.huiceng );

        help_img = getView( view, R.id.help_img );
        mywallet = getView( view, R.id.mywallet );

        city = getView( view, R.id.city );

        // With the empty default, a missing city leaves the label showing whatever text the layout
        // gives it.
        cityname = DataSaveUtil.obtainData(getActivity(), "cityname", "", "account" );
        if (!TextUtils.isEmpty(cityname))
        {
            // Show the city name without the trailing "市"
            if (cityname.contains("市"))
            {
                // replace removes every occurrence of the character, so a name holding it twice
                // loses both.
                cityname2 = cityname.replace("市", "");
            } else
            {
                cityname2 = cityname;
            }
            city.setText(cityname2);
        }


        // Runs last so the listeners bind to views already found above.
        initListener();
    }

    @Override
    public int getContentView()
    {
        return R.layout.mainfragment;
    }

    void initListener()
    {
        mywallet.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                // Logged-in check: the saved userid must be neither null nor empty, and it is read
                // once for each of the two tests.
                if (DataSaveUtil.obtainData(getActivity(), "userid", null, "account") != null && !DataSaveUtil.obtainData(getActivity(), "userid", null, "account").equals(""))
                {
                    // Status 1 is the only value that lets a screen open without asking the
                    // server.
                    if (1 == MyApplication.userBean.status)
                    {
                        startActivity(new Intent(getActivity(), MyMoneyActivity.class) );
                    } else
                    {
                        // Any other cached status leaves the choice of screen to the server's
                        // answer.
                        getUserStatus(MyMoneyActivity.class);
                    }

                } else
                {
                    // No user is saved, so the tap leads to login instead of the wallet.
                    Intent intent = new Intent( getActivity(), LoginActivity.class );
                    startActivity( intent );
                }

            }
        } );

        // Same gate as the wallet button, ending at HelpActivity.
        help_img.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                if (DataSaveUtil.obtainData(getActivity(), "userid", null, "account") != null && !DataSaveUtil.obtainData(getActivity(), "userid", null, "account").equals("")){
                    if (1 == MyApplication.userBean.status)
                    {
                        startActivity( new Intent( getActivity(), HelpActivity.class ) );
                    } else
                    {
                        getUserStatus(HelpActivity.class);
                    }
                } else {
                    Intent intent = new Intent( getActivity(), LoginActivity.class );
                    startActivity( intent );
                }

            }
        } );

        // Same gate, ending at OrderSourceActivity.
        qiangdan.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {

                if (DataSaveUtil.obtainData(getActivity(), "userid", null, "account") != null && !DataSaveUtil.obtainData(getActivity(), "userid", null, "account").equals("")){
                    if (1 == MyApplication.userBean.status)
                    {

                        startActivity( new Intent( getActivity(), OrderSourceActivity.class ) );

                    } else
                    {
                        getUserStatus(OrderSourceActivity.class);
                    }
                } else {
                    Intent intent = new Intent( getActivity(), LoginActivity.class );
                    startActivity( intent );
                }

            }
        } );
        // Same gate, ending at ReturnBackActivity.
        huiceng.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {

                if (DataSaveUtil.obtainData(getActivity(), "userid", null, "account") != null && !DataSaveUtil.obtainData(getActivity(), "userid", null, "account").equals(""))
                {
                    if (1 == MyApplication.userBean.status)
                    {
                        startActivity( new Intent( getActivity(), ReturnBackActivity.class ) );

                    } else
                    {
                        getUserStatus(ReturnBackActivity.class);
                    }
                } else
                {
                    Intent intent = new Intent( getActivity(), LoginActivity.class );
                    startActivity( intent );
                }

            }
        } );

        // Same gate, ending at CityActivity; cityname is read only in initView, so the label is
        // not refreshed from storage after that screen returns.
        city.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataSaveUtil.obtainData(getActivity(), "userid", null, "account") != null && !DataSaveUtil.obtainData(getActivity(), "userid", null, "account").equals("")){
                    if (1 == MyApplication.userBean.status)
                    {
                        startActivity( new Intent( getActivity(), CityActivity.class ) );
                    } else
                    {
                        getUserStatus(CityActivity.class);
                    }

                } else {
                    Intent intent = new Intent( getActivity(), LoginActivity.class );
                    startActivity( intent );
                }

            }
        } );

    }

    /**
     * Only defers to BaseFragment; the views here use their own anonymous listeners.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);


    }


    /**
     * Refreshes the user's review status, then opens the target screen or the identification screen.
     */
    private void getUserStatus(final Class<?> clazz)
    {
        // The body is the JSON text built by RequestParamtlc for the current activity; the
        // callback captures clazz so the answer can still open the screen that was tapped.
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
                    // Only a result of "0" is acted on; any other value leaves the cached status
                    // unchanged and opens nothing.
                    if (result.equals( "0" ))
                    {
                        // The fresh status replaces the cached one before branching, so later taps
                        // read it without another request.
                        int status = JsonUtils.validIntIsNull( detail, "status" );
                        MyApplication.userBean.status = status;
                        switch (MyApplication.userBean.status)
                        {

                            case 1:
                                startActivity( new Intent( getActivity(), clazz ) );
                                break;
                            // Statuses 2 and 4 both go to IdentifyActivity; 3 only shows the
                            // onidentify message and stays on this screen.
                            case 2:
                                startActivity( new Intent( getActivity(), IdentifyActivity.class ) );
                                break;
                            case 3:
                                ToastUtil.show(getActivity(), R.string.onidentify);
                                break;
                            case 4:
                                startActivity( new Intent( getActivity(), IdentifyActivity.class ) );
                                break;
                            // Any other status opens nothing, though it is still stored in
                            // userBean.
                            default:
                                break;
                        }
                    }
                } catch (JSONException e)
                {
                    // A reply without "detail" or "result" throws here, so nothing is opened and
                    // the cached status stays as it was.
                    e.printStackTrace();
                }
            }

            // A failed request has no visible effect and leaves the cached status unchanged.
            @Override
            public void onFailure(int error_type, String msg, Throwable arg2) {


            }
        } );
    }




}
