/*
 * Builds the JSON request bodies that the driver app sends to its server, with one method per
 * server command. Each method returns a two-level object: the top level has "cmd" naming the
 * command, a fixed "uuid" string and "params", which holds a nested object with the command's
 * arguments. Many methods do not take the user id from the caller. They fetch it through
 * DataSaveUtil under the "userid" key and the "account" name, so those calls reflect whatever was
 * saved there beforehand. The class keeps no fields, so its methods can be called in any order,
 * and each call builds a new object.
 */
package com.android.rundriver.httputils;

import android.content.Context;

import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.MD5;
import com.android.rundriver.utils.DataSaveUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method follows one pattern: create the outer object, put cmd and uuid, fill a nested
 * object, then attach it under "params". A JSONException is caught, its stack trace is printed,
 * and the object holding whatever was put before the failure is returned. Callers therefore always
 * get a non-null object and never a checked exception.
 */
public class RequestParamtlc {
    /**
     * All three arguments go into params unchanged as strings under cmd "drawController". An
     * amount of "12.50" therefore reaches the payload as the JSON string "12.50", not as a number.
     */
    public JSONObject drawController(String userid, String bankNo, String amount) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "drawController");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", userid);
            paramst.put("bankNo", bankNo);
            paramst.put("amount", amount);

            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The declared return type is Object even though a JSONObject is built, so callers need a cast
     * before calling JSON methods on it. The paging values stay strings here, unlike in
     * queryEffectiveCoupons, which writes them as JSON numbers.
     */
    public Object queryCustomerPaymentRecoder(String type, String userId, String currentpage, String pagesize) {
        JSONObject params = new JSONObject();
        try {
            // The cmd value "init" is shared with addBankInfor, queryBankList,
            // getUserAccount(String) and queryEffectiveCoupons, so those payloads differ only in
            // the keys inside params.
            params.put("cmd", "init");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", userId);
            paramst.put("currentPage", currentpage);
            paramst.put("pageSize", pagesize);
            paramst.put("type", type);
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The six arguments go into params unchanged. The keys mix lowercase names such as "bankname"
     * and "banknum" with the camelCase "userId", so renaming either style changes the payload the
     * server receives.
     */
    public JSONObject addBankInfor(String userid, String bankname, String bankcity, String bank, String tel, String banknum) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "init");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", userid);
            paramst.put("bankname", bankname);
            paramst.put("bankcity", bankcity);
            paramst.put("bank", bank);
            paramst.put("tel", tel);
            paramst.put("banknum", banknum);
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The body holds only the caller's userId. Android's JSONObject.put removes a key whose value
     * is null, so a null userid leaves params as an empty object.
     */
    public JSONObject queryBankList(String userid) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "init");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", userid);
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * This overload is chosen when a String id is passed, and it sends cmd "init" with that id.
     * The Context overload further down sends cmd "getUserAccount" with the stored id instead, so
     * the argument type decides which command goes out.
     */
    public JSONObject getUserAccount(String userid) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "init");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", userid);
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The int paging values become JSON numbers. For example, currentPage 2 and pageSize 20 give
     * params {"currentPage":2,"pageSize":20,"userId":...}.
     */
    public JSONObject queryEffectiveCoupons(int currentPage, int pageSize, String userid) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "init");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("currentPage", currentPage);
            paramst.put("pageSize", pageSize);
            paramst.put("userId", userid);
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * userId comes from the stored "userid" value, while the phone number tel is sent as
     * "userName". The field type is always the literal "0".
     */
    public JSONObject driverRegister(Context context, String tel, String pass, String referee, String verCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "driverRegister");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            paramst.put("userName", tel);
            paramst.put("referee", referee);
            paramst.put("verCode", verCode);
            paramst.put("type", "0");
            // The "password" key is present only when JsonUtils.checkStringIsNull(pass) returns
            // true, and then it holds the MD5.Md5 result rather than pass itself. Otherwise the
            // key is left out entirely.
            if (JsonUtils.checkStringIsNull(pass)) {
                paramst.put("password", MD5.Md5(pass));
            }
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Needs only the Context, which is used to read the stored user id. queryIntegration,
     * getUserAccount(Context), isUserSing, queryDriverSR and queryDriverTX build the same
     * single-field body and differ only in cmd.
     */
    public JSONObject getUserStatus(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "getUserStatus");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Same single-field body as getUserStatus, sent under cmd "queryIntegration".
     */
    public JSONObject queryIntegration(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "queryIntegration");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Stored-id counterpart of getUserAccount(String); the overload picked at the call site
     * decides which cmd is sent.
     */
    public JSONObject getUserAccount(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "getUserAccount");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Combines the stored user id with the caller-supplied userName and accNo. The cmd string is
     * sent exactly as spelled here, so any change must match the server's command name.
     */
    public JSONObject unonWithdrawals(Context context, String userName, String accNo) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "unonWithdrawals");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            paramst.put("userName", userName);
            paramst.put("accNo", accNo);
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Adds a fixed userType of "2". addNewsComment sends userType "1", so the two commands carry
     * different literals for the same field.
     */
    public JSONObject userSing(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "userSing");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            paramst.put("userType", "2");
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Same body shape as getUserStatus, sent under cmd "isUserSing".
     */
    public JSONObject isUserSing(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "isUserSing");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The page size is fixed at 10 and only pageNo varies. For example, pageNo 3 is sent as
     * {"pageNo":3,"pageSize":10} along with the stored user id.
     */
    public JSONObject queryDriverReturnVehicleList(Context context, int pageNo) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "queryDriverReturnVehicleList");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            paramst.put("pageNo", pageNo);
            paramst.put("pageSize", 10);
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * One builder serves both create and edit. When istrue is true it sends cmd "addReturnVehicle"
     * and puts id under "userId"; when false it sends "updateReturnVehicle" and puts id under
     * "id". For example, istrue=false with id "57" yields params {"id":"57",...} with no userId
     * key.
     */
    public JSONObject addReturnVehicle(Context context, String id, String startAddress, String endAddress, String returnTime, String price, String remark, boolean istrue, String lat, String lon, String startDistric, String endDistric, String range) {
        JSONObject params = new JSONObject();
        try {
            if (istrue)
                params.put("cmd", "addReturnVehicle");
            else
                params.put("cmd", "updateReturnVehicle");

            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            if (istrue)
                paramst.put("userId", id);
            else
                paramst.put("id", id);
            // carModels is read from storage under the key "value" rather than passed in, so it
            // reflects the last saved value in both add and update mode.
            paramst.put("carModels", DataSaveUtil.obtainData(context, "value", "", "account"));
            paramst.put("startAddress", startAddress);
            paramst.put("endAddress", endAddress);
            paramst.put("returnTime", returnTime);
            paramst.put("price", price);
            paramst.put("remark", remark);
            // The coordinates and range stay strings, so a latitude of "30.5" goes out as a JSON
            // string rather than a number.
            paramst.put("lat",lat);
            paramst.put("lon",lon);

            paramst.put("range",range);
            paramst.put("startDistric", startDistric);
            paramst.put("endDistric", endDistric);

            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Takes only the record id, under the same "id" key that update mode of addReturnVehicle uses,
     * and sends no user id.
     */
    public JSONObject deleteReturnVehicle(String id) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "deleteReturnVehicle");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("id", id);
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }





    /**
     * Sends the stored user id under the key "driverinId" instead of the "userId" key used by the
     * other stored-id methods.
     */
    public JSONObject queryDriverBaseInfo(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "queryDriverBaseInfo");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("driverinId", DataSaveUtil.obtainData(context, "userid", "", "account"));

            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Hard-codes status "2" and sends only currentPage, with no pageSize key in params.
     */
    public JSONObject queryNewsList(Context context, int currentPage) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "queryNewsList");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();

            paramst.put("status", "2");
            paramst.put("currentPage", currentPage);
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }





    /**
     * Sends the stored user id together with the item id. checkNice sends these same two fields
     * under its own cmd.
     */
    public JSONObject clickNice(Context context, String id) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "clickNice");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            paramst.put("id", id);
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }



    /**
     * Reads nothing from storage, so it needs no Context; only newsId and the page number go out.
     */
    public JSONObject newsCommentList(String newsId, int currentPage) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "newsCommentList");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("newsId", newsId);
            paramst.put("currentPage", currentPage);
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * userName comes from the caller while userId is read from storage, and userType is fixed at
     * "1".
     */
    public JSONObject addNewsComment(Context context, String newsId, String userName, String content) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "addNewsComment");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("newsId", newsId);
            paramst.put("userName", userName);
            paramst.put("userType", "1");
            paramst.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            paramst.put("content", content);
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }



    /**
     * Sends only the comment id, with no user id, unlike checkNice, which sends both.
     */
    public JSONObject newsCommentNice( Context context,String id) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "newsCommentNice");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("id",id);
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Pairs the given id with the stored user id, matching the fields that clickNice sends.
     */
    public JSONObject checkNice( Context context,String id) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "checkNice");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("id",id);
            paramst.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Both userName and userId are read from storage, with userName taken from the "drivername"
     * key. type is an int and so becomes a JSON number, while imgUrl is passed through exactly as
     * given.
     */
    public JSONObject addNews(Context context,String userName,String title,String content,int type,String imgUrl) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "addNews");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();

            paramst.put("userName", DataSaveUtil.obtainData(context, "drivername", "", "account"));
            paramst.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            paramst.put("title", title);
            paramst.put("content", content);
            paramst.put("type", type);
            paramst.put("imgUrl", imgUrl);
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * The caller's type string is placed next to the stored user id under cmd "setUserSignTime".
     */
    public JSONObject setUserSignTime(Context context,String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "setUserSignTime");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();

            paramst.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            paramst.put("type", type);
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }



    /**
     * queryDriverSR and queryDriverTX below build identical bodies holding only the stored user
     * id, and differ only in cmd.
     */
    public JSONObject queryDriverSR(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "queryDriverSR");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Same single-field body as queryDriverSR, sent under cmd "queryDriverTX".
     */
    public JSONObject queryDriverTX(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "queryDriverTX");
            params.put("uuid", "abcdfghijk0123456789");
            JSONObject paramst = new JSONObject();
            paramst.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            params.put("params", paramst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
