/*
 * Turns server JSON replies into lists of model objects: returned-vehicle orders, home-page news
 * items and the comments on a news item. Each method expects its list under a named array inside a
 * "detail" object, copies string fields from each element into a new model, and returns the list.
 * A JSONException stops parsing and the method returns the elements gathered so far; the cause can
 * be bad text, a missing "detail" or array, or an element that lacks a key. Callers may therefore
 * get a partial or empty list.
 */
package com.android.rundriver.httputils;

import com.android.rundriver.model.ANewsModel;
import com.android.rundriver.model.AccessNewsList;
import com.android.rundriver.model.BackCarModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {

	/** 退单 */
	public List<BackCarModle> getBackCarModle(String json) {
		// The list is created before parsing so that the catch path still has a list to return.
		List<BackCarModle> orderList = new ArrayList<BackCarModle>();
		try {
			JSONObject jsonObject;

			jsonObject = new JSONObject(json);

			JSONObject jsonobject1 = jsonObject.getJSONObject("detail");
			JSONArray jsonarray = jsonobject1
					.getJSONArray("returnVehicleList");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonobject2 = jsonarray.getJSONObject(i);
				BackCarModle orderlistbean = new BackCarModle();
				// getString throws when a key is absent, so one missing field in any element ends
				// the whole parse; elements after it are never read.
				orderlistbean.setId(jsonobject2.getString("id"));
				orderlistbean.setStratAddress(jsonobject2
						.getString("startAddress"));
				orderlistbean.setEndAddress(jsonobject2.getString("endAddress"));
				orderlistbean.setPrice(jsonobject2.getString("price"));
				// The value stored as the time comes from the "returnTime" key.
				orderlistbean.setTime(jsonobject2.getString("returnTime"));
				orderlistbean.setRemark(jsonobject2.getString("remark"));
				// The keys "startDistric" and "endDistric" are read exactly as spelled here, so
				// the server must use the same spelling.
				orderlistbean.setStartDistric(jsonobject2.getString("startDistric"));
				orderlistbean.setEndDistric(jsonobject2.getString("endDistric"));

				orderList.add(orderlistbean);

			}
			// Both return paths hand back the same list object, which is complete here and
			// possibly partial after an exception.
			return orderList;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderList;


	}

	/** 首页活动 */
	public List<ANewsModel> getANewsModel(String json) {
		List<ANewsModel> orderList = new ArrayList<ANewsModel>();
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(json);

			JSONObject jsonobject1 = jsonObject.getJSONObject("detail");
			// News items are read from the "newsList" array.
			JSONArray jsonarray = jsonobject1.getJSONArray("newsList");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonobject2 = jsonarray.getJSONObject(i);
				ANewsModel orderlistbean = new ANewsModel();
				orderlistbean.setId(jsonobject2.getString("id"));
				orderlistbean.setCommentCount(jsonobject2
						.getString("commentCount"));
				orderlistbean.setContent(jsonobject2.getString("content"));
				orderlistbean.setImgUrl(jsonobject2.getString("imgUrl"));
				orderlistbean.setNiceCount(jsonobject2.getString("niceCount"));
				orderlistbean.setReadCount(jsonobject2.getString("readCount"));
				orderlistbean.setStatus(jsonobject2.getString("status"));
				orderlistbean.setTitle(jsonobject2.getString("title"));
				orderlistbean.setType(jsonobject2.getString("type"));

				orderList.add(orderlistbean);

			}
			return orderList;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderList;

	}

	/** 资讯评论列表 */
	public List<AccessNewsList> getnewsCommentList(String json) {
		List<AccessNewsList> orderList = new ArrayList<AccessNewsList>();
		try {
			JSONObject jsonObject;

			jsonObject = new JSONObject(json);

			JSONObject jsonobject1 = jsonObject.getJSONObject("detail");
			// Comments are read from the "newsCommentList" array.
			JSONArray jsonarray = jsonobject1.getJSONArray("newsCommentList");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonobject2 = jsonarray.getJSONObject(i);
				AccessNewsList orderlistbean = new AccessNewsList();
				orderlistbean.setContent(jsonobject2.getString("content"));
				orderlistbean.setCreateTime(jsonobject2.getString("createTime"));
				orderlistbean.setCreateUser(jsonobject2.getString("createUser"));
				orderlistbean.setNewsId(jsonobject2.getString("newsId"));
				orderlistbean.setNiceCount(jsonobject2.getString("niceCount"));
				orderlistbean.setUserImg(jsonobject2.getString("userImg"));
				// The id is read last, so an element missing only "id" is not added, but all
				// earlier elements are kept.
				orderlistbean.setId(jsonobject2.getString("id"));

				orderList.add(orderlistbean);

			}
			return orderList;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderList;
	}
}
