/*
 * Sends driver order requests to a backend and turns each reply into a listener callback. Each
 * public method builds a JSON envelope with a "cmd" name and a nested "params" object, taking the
 * driver id from saved account data where it is needed. Some methods encrypt the envelope and POST
 * it as the form field "param". Others append the plain JSON to a URL and issue a GET. Replies are
 * checked for an integer "result" where 0 means success, and order payloads are copied into
 * OrderBean objects by initOrderBean before being handed to the listener. Callers reach one shared
 * instance through getInstance, and the class keeps no fields of its own.
 */
package com.android.rundriver.httputils;

import com.android.rundriver.urls.Urls;

import android.content.Context;

import com.android.devlib.listener.OnResultListener;
import com.android.devlib.listener.OnResultListlietener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.service.LocalService;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.utils.ToastUtil;
import com.kp.security.Encryption;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBiz {
	/**
	 * The holder class is initialised only on first access from getInstance, so the single
	 * instance is created lazily and class-initialisation rules ensure it is built once without
	 * explicit locking.
	 */
	private static final class OrderBizInstance {
		private static final OrderBiz instance = new OrderBiz();
	}

	public static OrderBiz getInstance() {
		return OrderBizInstance.instance;
	}

    /**
     * Requests one page of orders open for grabbing, 10 per page, near the driver's last known
     * position. Callback codes: 0 with the list on success, 0 with null when detail or orderList
     * is rejected by checkStringIsNull, 1 when result is nonzero, -1 on transport failure. A null
     * body produces no callback.
     */
    public void allOrderList(Context context, int pageNo, final OnResultListlietener listlietener) {
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        JSONObject object = new JSONObject();
        try {
            object.put("cmd","queryRobbingOrderList");
            JSONObject params = new JSONObject();
            params.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            // Coordinates are sent as strings built by concatenation, for example 31.2 becomes
            // "31.2". They are whatever LocalService held at call time.
            params.put("latitude", LocalService.lat+"");
            params.put("longitude",LocalService.lon+"");
            params.put("currentPage", pageNo);
            params.put("pageSize",10);
            object.put("params",params);
            RequestParams param = new RequestParams();
            // The whole envelope, not just params, is encrypted and sent as the single form field
            // "param".
            param.put("param",Encryption.encrypt(object.toString()));
            requestUtil.httpPost(Urls.ORDER_RESOURCE,param, new HttpRequestUtil.OnRequestListener() {

				@Override
				public void onSuccess(int statusCode, String value) {
					if (value!=null) {
						JSONObject object1 = null;
						try {
							// If parsing fails, object1 stays null and is still passed to
							// validIntIsNull, whose return value then decides the branch.
							object1 = new JSONObject(value);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						int result = JsonUtils.validIntIsNull(object1, "result");
						if (result==0) {
							try {
								String detail = JsonUtils.validStringIsNull(object1, "detail");
								if (JsonUtils.checkStringIsNull(detail)) {
									// The server sends detail as a string, so it is parsed a
									// second time into an object. orderList is then parsed again
									// into an array.
									JSONObject jsonObject = new JSONObject(detail);
									String orderList = JsonUtils.validStringIsNull(jsonObject, "orderList");
									if (JsonUtils.checkStringIsNull(orderList)) {
										JSONArray array = new JSONArray(orderList);
										int len = array.length();
										ArrayList<BaseBean> baseBeans = new ArrayList<BaseBean>();
										// Each array element becomes one OrderBean, in server
										// order. A malformed element throws, and the catch at 88
										// only prints the error, so the listener is not called.
										for (int i = 0; i < len; i++) {
											JSONObject object2 = array.getJSONObject(i);
											OrderBean orderBean = initOrderBean(object2);
											baseBeans.add(orderBean);
										}
										if (listlietener!=null) {
											listlietener.onResult(0, null, baseBeans);
										}
									} else {
										listlietener.onResult(0, null, null);
									}
								} else {
									listlietener.onResult(0, null, null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A nonzero server result is reported as code 1, which is distinct
							// from the -1 used for transport failure.
							listlietener.onResult(1, null, null);
						}
					}
					
				}

				@Override
				public void onFailure(int statusCode, String value,
						Throwable throwable) {
					listlietener.onResult(-1, null, null);
				}
			});
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the details of a single order and wraps it in a one-element list, so callers can
     * reuse the list-based listener. A null body gives code 0 with null, a nonzero result gives 1,
     * and a transport failure gives no callback.
     */
    public void queryRobOrder(Context context, String orderId, final OnResultListlietener listlietener) {
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        JSONObject object = new JSONObject();
        try {
            object.put("cmd","queryOrder");
            JSONObject params = new JSONObject();
            params.put("orderId", orderId);
            object.put("params", params);
            RequestParams param = new RequestParams();
            param.put("param", Encryption.encrypt(object.toString()));
            requestUtil.httpPost(Urls.QUERYORDER,param, new HttpRequestUtil.OnRequestListener() {

				@Override
				public void onSuccess(int statusCode, String value) {
					if (value!=null) {
						JSONObject obj = null;
						try {
							obj = new JSONObject(value);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						int result = JsonUtils.validIntIsNull(obj, "result");
						if (result==0) {
							JSONObject detail;
							try {
								// Unlike the list queries, detail is read here as a JSON object
								// rather than as a string to re-parse. If it is missing, the
								// method throws and the catch at 144 sends no callback.
								detail = obj.getJSONObject("detail");
								ArrayList<BaseBean> baseBeans = new ArrayList<BaseBean>();
								OrderBean orderBean = initOrderBean(detail);
								baseBeans.add(orderBean);
								if (listlietener!=null) {
									listlietener.onResult(0, null, baseBeans);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							listlietener.onResult(1, null, null);
						}
					} else {
						listlietener.onResult(0, null, null);
					}
				}

				@Override
				public void onFailure(int statusCode, String value,
						Throwable throwable) {
				}
			});
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Requests a page of 20 of the driver's own orders, filtered by status. Every non-success path
	 * reports code 0 with a null list, and only a transport failure reports -1.
	 */
	public void queryOrderList(Context context, int pageNo, int orderStatus, final OnResultListlietener listlietener) {

		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		JSONObject object = new JSONObject();
			try {
				object.put("cmd","queryOrderList");
				JSONObject params = new JSONObject();
				// currentPage is sent as a string here, while allOrderList sends it as a number.
				params.put("currentPage", pageNo+"");
				params.put("pageSize",20);
				params.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
				// status 6 requests the order history
				if (6==orderStatus) {
					params.put("orderStatus", "history");
				} else {
					// Statuses other than 6 are sent as their decimal text, so orderStatus 3
					// becomes "3".
					params.put("orderStatus", orderStatus+"");
				}
				object.put("params", params);
				RequestParams param = new RequestParams();
				// Encryption has its own catch, so if it throws, the POST at 189 is still issued
				// with whatever param holds.
				try {
					param.put("param",Encryption.encrypt(object.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				requestUtil.httpPost(Urls.QUERYORDERLIST,param, new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String value) {
						if (value!=null) {
							JSONObject object = null;
							try {
								object = new JSONObject(value);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							int result = JsonUtils.validIntIsNull(object, "result");
							if (result==0) {
								try {
									String detail = JsonUtils.validStringIsNull(object, "detail");
									if (JsonUtils.checkStringIsNull(detail)) {
										JSONObject jsonObject = new JSONObject(detail);
										String orderList = JsonUtils.validStringIsNull(jsonObject, "orderList");
										if (JsonUtils.checkStringIsNull(orderList)) {
											JSONArray array = new JSONArray(orderList);
											int len = array.length();
											ArrayList<BaseBean> baseBeans = new ArrayList<BaseBean>();
											for (int i = 0; i < len; i++) {
												JSONObject object2 = array.getJSONObject(i);
												OrderBean orderBean = initOrderBean(object2);
												baseBeans.add(orderBean);
											}
											if (listlietener!=null) {
												listlietener.onResult(0, null, baseBeans);
											}
										} else {
											listlietener.onResult(0, null, null);
										}
									} else {
										listlietener.onResult(0, null, null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Unlike allOrderList, a parse error here still answers the
									// listener, with code 0 and no list.
									listlietener.onResult(0, null, null);
								}
							}else {
								listlietener.onResult(0, null, null);
							}
						} else {
							listlietener.onResult(0, null, null);
						}
					}

					@Override
					public void onFailure(int statusCode, String value,
							Throwable throwable) {
						// 空的一页, 追加列表的调用方不会出错
						listlietener.onResult(-1, null, new ArrayList<BaseBean>());
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

    /**
     * Copies each response key into the matching bean field, using the JsonUtils helpers for
     * strings and ints. The same mapping serves single-order and list replies, so a field added
     * here appears in both.
     */
    private OrderBean initOrderBean(JSONObject object) throws JSONException {
		OrderBean orderBean = new OrderBean();
		orderBean.orderId = JsonUtils.validStringIsNull(object, "orderId");
		orderBean.userTel = JsonUtils.validStringIsNull(object, "userTel");
		orderBean.startAddress = JsonUtils.validStringIsNull(object, "startAddress");
		orderBean.endAddress = JsonUtils.validStringIsNull(object, "endAddress");
		orderBean.deliveryTime = JsonUtils.validStringIsNull(object, "deliveryTime");
		orderBean.merType = JsonUtils.validStringIsNull(object, "merType");
		orderBean.weight = JsonUtils.validStringIsNull(object, "weight");
		orderBean.carModels = JsonUtils.validStringIsNull(object, "carModels");
		orderBean.carLength = JsonUtils.validIntIsNull(object, "carLength");
		orderBean.price = JsonUtils.validStringIsNull(object, "price");
		// The image name is prefixed with the server image base, so the bean holds a full address
		// rather than the bare name the server sent.
		orderBean.merImg = Urls.SERVERIMG+JsonUtils.validStringIsNull(object, "merImg");
		orderBean.remark = JsonUtils.validStringIsNull(object, "remark");
		orderBean.avoidCongestion = JsonUtils.validStringIsNull(object, "avoidCongestion");
		orderBean.noFreeWay = JsonUtils.validStringIsNull(object, "noFreeWay");
		orderBean.avoidCharges = JsonUtils.validStringIsNull(object, "avoidCharges");
		orderBean.orderStatus = JsonUtils.validIntIsNull(object, "orderStatus");
		orderBean.voiceContent = JsonUtils.validStringIsNull(object, "voiceContent");
		// The voice file name is likewise prefixed with the voice server base.
		orderBean.voiceName = Urls.SERVER_VOICE+JsonUtils.validStringIsNull(object, "voiceName");
		orderBean.sendType = JsonUtils.validIntIsNull(object, "sendType");
		orderBean.randomNumber = JsonUtils.validStringIsNull(object, "randomNumber");
		// The field consigneetel is filled from the key "withCarTel", not from "consigneetel". The
		// key "consigneetel" goes to the next field.
		orderBean.consigneetel = JsonUtils.validStringIsNull(object, "withCarTel");
		orderBean.addPrice = JsonUtils.validStringIsNull(object, "addPrice");
		orderBean.shouhuorendianhua = JsonUtils.validStringIsNull(object, "consigneetel");//收货人电话
		orderBean.sendname = JsonUtils.validStringIsNull(object, "consignee");
		orderBean.shipper = JsonUtils.validStringIsNull(object, "shipper");
		orderBean.shipperphone = JsonUtils.validStringIsNull(object, "shipperPhone");

		orderBean.perVolume = JsonUtils.validStringIsNull(object, "perVolume"); // 单方体积
		orderBean.perWeight = JsonUtils.validStringIsNull(object, "perWeight"); // 单方重量
		orderBean.boxNumber = JsonUtils.validStringIsNull(object, "boxNumber"); // 周转箱数
		orderBean.platNum = JsonUtils.validStringIsNull(object, "platNum"); // 托盘数
		return orderBean;
}
	/**
	 * Asks the server to assign the order to this driver. The server's note is passed back as the
	 * message: code 0 with the note when result is 0, code 1 with the note otherwise, and code 1
	 * with "" for a null body or any parsing error. A transport failure gives no callback.
	 */
	public void robOrder(Context context, String orderId, final OnResultListener listener) {
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject object = new JSONObject();
			object.put("cmd","rob");
			JSONObject params = new JSONObject();
			params.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			params.put("orderId", orderId);
			object.put("params", params);
			RequestParams param = new RequestParams();
			param.put("param", Encryption.encrypt(object.toString()));
			requestUtil.httpPost(Urls.ROB_ORDER,param, new HttpRequestUtil.OnRequestListener() {

				@Override
				public void onSuccess(int statusCode, String value) {
					if (value==null) {
						listener.onResult(1, "", null);
					} else {
						try {
							JSONObject object = new JSONObject(value);
							int result = JsonUtils.validIntIsNull(object, "result");
						   String note = JsonUtils.validStringIsNull(object, "note");
							if (result==0) {
								// Success also requires detail and its robNum key to be present.
								// If either is missing, getJSONObject or getString throws, and the
								// catch reports code 1 with "" even though result was 0.
								JSONObject detail = object.getJSONObject("detail");
								String robNum = detail.getString("robNum");
								if (listener!=null) {
									listener.onResult(0, note, null);
								}
							} else {
								listener.onResult(1, note, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							listener.onResult(1, "", null);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, String value,
						Throwable throwable) {
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the driver's position by GET with the JSON unencrypted. The listener is never called,
	 * and both outcomes are only printed with the coordinates.
	 */
	public void reportPosition(Context context, final double lat, final double lon, final OnResultListener listener) {
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject object = new JSONObject();
			object.put("cmd","reportPosition");
			JSONObject params = new JSONObject();
			params.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			params.put("longitude", lon+"");
			params.put("latitude", lat+"");
			object.put("params", params);
			// The JSON text is appended directly to the base URL. Unlike getUserStatus, no
			// "?param=" is added here.
			requestUtil.get(Urls.REPORTPOSITION+object.toString(), new HttpRequestUtil.OnRequestObjectListener() {

				@Override
				public void onResponse(JSONObject response) {
					System.out.println("reportPosition ok:"+lat+","+lon);
				}

				@Override
				public void onErrorResponse(Throwable throwable) {
					System.out.println("reportPosition error:"+lat+","+lon);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A periodic presence call carrying clientType "4", the user id and the coordinates. The reply
	 * is read for result, but nothing acts on it and the listener is not called.
	 */
	public void userHeart(Context context, final double lat, final double lon, final OnResultListener listener) {
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject object = new JSONObject();
			object.put("cmd","userHeart");
			JSONObject params = new JSONObject();
			params.put("clientType", "4");
			params.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			params.put("longitude", lon+"");
			params.put("latitude", lat+"");
			object.put("params", params);
			requestUtil.get(Urls.USERHEART+object.toString(), new HttpRequestUtil.OnRequestObjectListener() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						String result = response.getString("result");
						if ("1".equals(result)) {
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onErrorResponse(Throwable throwable) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the new status as a number, unlike queryOrderList, which sends it as text.
	 */
	public void updateOrderStatus(Context context, String orderId, int orderStatus, final OnResultListener listener) {
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject object = new JSONObject();
			object.put("cmd","updateOrderStatus");
			JSONObject params = new JSONObject();
			params.put("orderId", orderId);
			params.put("orderStatus", orderStatus);
			object.put("params", params);
			requestUtil.get(Urls.UPDATEORDERSTATUS+object.toString(), new HttpRequestUtil.OnRequestObjectListener() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						int result = JsonUtils.validIntIsNull(response, "result");
						if (result==0) {
							if (listener!=null) {
								listener.onResult(0, null, null);
							}
						} else {
							// Routing a nonzero result through onErrorResponse makes server
							// rejection and transport errors look the same to the caller: code -1.
							onErrorResponse(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onErrorResponse(null);
					}
				}

				@Override
				public void onErrorResponse(Throwable throwable) {
					if (listener!=null) {
						listener.onResult(-1, null, null);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Encrypted POST in the same envelope form as robOrder. Code 0 when result is 0, and -1 for a
	 * nonzero result or a body that cannot be parsed. A transport failure gives no callback.
	 */
	public void startShipping(Context context, String orderId, final OnResultListener listener) {
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject object = new JSONObject();
			object.put("cmd","startShipping");
			JSONObject params = new JSONObject();
			params.put("orderId", orderId);
			object.put("params", params);
			RequestParams urlPrames = new RequestParams();
			urlPrames.put("param", Encryption.encrypt(object.toString()));
			requestUtil.httpPost(Urls.STARTSHIPPING,urlPrames, new HttpRequestUtil.OnRequestListener() {

				@Override
				public void onSuccess(int statusCode, String value) {
					try {
						JSONObject object = new JSONObject(value);
						int result = JsonUtils.validIntIsNull(object, "result");
						if (result==0) {
							if (listener!=null) {
								listener.onResult(0, null, null);
							}
						} else {
							listener.onResult(-1, null, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						listener.onResult(-1, null, null);
					}
				}
				@Override
				public void onFailure(int statusCode, String value,
						Throwable throwable) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	   /**
	    * Refreshes the driver's account status, stores it in the shared MyApplication.userBean and
	    * writes that bean to the "userinfo" file before notifying the listener.
	    */
	   public void getUserStatus(final Context context,final OnResultListener listener) {
	        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
	        try {
	            JSONObject object = new JSONObject();
	            object.put("cmd","getUserStatus");
	            JSONObject params = new JSONObject();
	            params.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
	            object.put("params", params);
	            // Unlike the other GET calls, this one adds "?param=" before the raw JSON.
	            requestUtil.get(Urls.GETUSERSTATUS + "?param="+object.toString(), new HttpRequestUtil.OnRequestObjectListener() {

	                @Override
	                public void onResponse(JSONObject response) {
	                    try {
	                    	 // detail is read before result is checked, so a reply without detail
	                    	 // throws and is reported as -1 even if result is 0.
	                    	 JSONObject jsonObject = response.getJSONObject("detail");
	                        int result = JsonUtils.validIntIsNull(response, "result");
	                        if (result==0) {
	                           int status=JsonUtils.validIntIsNull(jsonObject, "status");
								// The status is saved in memory and on disk before the callback,
								// so a listener that reads MyApplication.userBean sees the new
								// value.
								MyApplication.userBean.status = status;
	                        	Utils.writeObjectToFile(context, "userinfo", MyApplication.userBean);
	                        	if (listener!=null) {
	                        		// The status travels in the message slot as text, so status 2
	                        		// arrives as "2".
	                        		listener.onResult(0, status+"", null);
	                        	}
	                        } else {
	                            onErrorResponse(null);
	                        }
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                        onErrorResponse(null);
	                    }
	                }

	                @Override
	                public void onErrorResponse(Throwable throwable) {
	                    if (listener!=null) {
	                        listener.onResult(-1, null, null);
	                    }
	                }
	            });
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
   /**
    * Reports arrival at the destination, sending randomNumber and sendType as strings. Code 0
    * means success, code 1 carries the server's note, and -1 means a transport or handling error.
    */
   public void orderArrived(final Context context,String orderId,String randomNumber,String sendType,final OnResultListener listener) {
       HttpRequestUtil requestUtil = new HttpRequestUtil(context);
       try {
           JSONObject object = new JSONObject();
           object.put("cmd","orderArrived");
           JSONObject params = new JSONObject();
           params.put("orderId", orderId);
           params.put("randomNumber", randomNumber);
           params.put("sendType", sendType);
           object.put("params", params);
           requestUtil.get(Urls.ORDERARRIVED+object.toString(), new HttpRequestUtil.OnRequestObjectListener() {

               @Override
               public void onResponse(JSONObject response) {
                   try {
                	   int result = JsonUtils.validIntIsNull(response, "result");
                       if (result==0) {
                           if (listener!=null) {
                               listener.onResult(0, null, null);
                           }
                       } else {
                           if (listener!=null) {
                               listener.onResult(1, JsonUtils.validStringIsNull(response, "note"), null);
                           }
                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                       // An exception while reading the reply is handled like a transport error,
                       // so it also shows the toast and reports -1.
                       onErrorResponse(null);
                   }
               }

               @Override
               public void onErrorResponse(Throwable throwable) {
            	   // The toast appears only on this error path, not when the server returns a
            	   // nonzero result with a note.
            	   ToastUtil.show(context, "失败到达");
                   if (listener!=null) {
                       listener.onResult(-1, null, null);
                   }
               }
           });
       } catch (Exception e) {
           e.printStackTrace();
       }
   }

}
