/*
 * Sends HTTP requests from Android code and hands results to small listener interfaces. Form,
 * file-upload, raw-string and plain GET calls go through AsyncHttpClient and report a status code
 * with the body as text; JSON-object calls go through Volley and report a parsed JSONObject or an
 * error. Two static helpers turn a string map into a JSON string for post or into RequestParams
 * for the form calls. The context given at construction is passed to every AsyncHttpClient call
 * and starts the shared Volley queue.
 */
package com.android.devlib.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This wraps two HTTP libraries. Every call builds a fresh client, the Volley requests share one
 * queue, and every callback is skipped when the listener is null.
 */
public class HttpRequestUtil {
    /**
     * Passed to each AsyncHttpClient call and used to create the Volley queue on first use.
     */
    Context context;
    /**
     * Static, so it outlives any one instance; read and created only through queue(context).
     */
    private static RequestQueue queue;

    /** The app's one Volley queue, started on first use; its dispatcher threads serve every call. */
    private static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /**
     * Used by the AsyncHttpClient calls; response is null when the server sent no body.
     */
    public interface OnRequestListener {
        void onFailure(int statusCode, String response, Throwable error);

        void onSuccess(int statusCode, String response);
    }

    /**
     * Used by the Volley calls; the error passed in is the VolleyError itself, and a success has
     * already been parsed as a JSON object.
     */
    public interface OnRequestObjectListener {
        void onErrorResponse(Throwable error);

        void onResponse(JSONObject response);
    }

    /**
     * Adds upload progress on top of the success and failure callbacks, fed by httpPostWithFile.
     */
    public interface OnRequestWithProgressListener extends OnRequestListener {
        void onProgress(long bytesWritten, long totalSize);
    }

    public HttpRequestUtil(Context context) {
        this.context = context;
    }

    /**
     * params travel as a form body; the status code and body reach the listener unchanged apart
     * from turning the bytes into text.
     */
    public void httpPost(String url, RequestParams params, final OnRequestListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(this.context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    // The bytes are decoded with the platform default charset, which is UTF-8 on
                    // Android.
                    str = new String(responseBody);
                }
                if (listener != null) {
                    listener.onSuccess(statusCode, str);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }
                if (listener != null) {
                    listener.onFailure(statusCode, str, error);
                }
            }
        });
    }

    /**
     * Same flow as httpPost, plus progress; RequestParams holding files are sent by the library as
     * a multipart body.
     */
    public void httpPostWithFile(String url, RequestParams params, final OnRequestWithProgressListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(this.context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }
                if (listener != null) {
                    listener.onSuccess(statusCode, str);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }
                if (listener != null) {
                    listener.onFailure(statusCode, str, error);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (listener != null) {
                    listener.onProgress(bytesWritten, totalSize);
                }
            }
        });
    }

    public void postJson(String url, JSONObject jsonRequest, final OnRequestObjectListener listener) {
        RequestQueue mQueue = queue(this.context);
        // jsonRequest becomes the request body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
        // Nothing is sent until the request is queued; Volley delivers the callbacks on the main
        // thread.
        mQueue.add(jsonObjectRequest);
    }

    /**
     * paramString becomes the raw body, encoded as UTF-8 and labelled as JSON; changeString2Json
     * can build it from a map.
     */
    public void post(String url, String paramString, final OnRequestListener listener) {
        StringEntity entity = null;
        try {
            entity = new StringEntity(paramString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // The content type is given separately from the entity, so the request header carries the
        // JSON type and charset.
        httpClient.post(this.context, url, entity, "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }
                if (listener != null) {
                    listener.onSuccess(statusCode, str);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }
                if (listener != null) {
                    listener.onFailure(statusCode, str, error);
                }
            }
        });
    }

    /**
     * The URL is requested as given; any query string must already be part of it.
     */
    public void httpGet(String url, final OnRequestListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(this.context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }
                if (listener != null) {
                    listener.onSuccess(statusCode, str);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }
                if (listener != null) {
                    listener.onFailure(statusCode, str, error);
                }
            }
        });
    }

    /**
     * Uses Volley's default retry policy, unlike the overload below that sets its own timeout.
     */
    public void get(String url, final OnRequestObjectListener listener) {
        RequestQueue mQueue = queue(this.context);
        // A null request object means no body is sent.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    /**
     * With timeout 5000, the first attempt waits 5000 ms; after it times out the policy adds 5000
     * × 1.0, so the single retry waits 10000 ms before the error listener is called.
     */
    public void get(String url, int timeout, final OnRequestObjectListener listener) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
        // timeout is the initial socket timeout in milliseconds, with one retry
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 1, 1.0f));
        RequestQueue mQueue = queue(this.context);
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Each value is stored as a string, in the order the map yields its keys; a null map throws
     * NullPointerException at keySet.
     */
    public static String changeString2Json(Map<String, String> map) {
        Set<String> keys = map.keySet();
        Iterator<String> iter = keys.iterator();
        JSONObject object = new JSONObject();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                // A null value adds no key, since JSONObject.put with null removes the mapping, so
                // {a=1, b=null} gives {"a":"1"}; a null key makes put throw.
                object.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
                // stop at the first failing entry and return what was collected so far
                return object.toString();
            }
        }
        return object.toString();
    }

    /**
     * Builds form parameters for httpPost or httpPostWithFile, one entry per map key.
     */
    public static RequestParams changeMap2RequestParams(Map<String, String> map) {
        Set<String> keys = map.keySet();
        Iterator<String> iter = keys.iterator();
        RequestParams object = new RequestParams();
        while (iter.hasNext()) {
            String key = iter.next();
            object.put(key, map.get(key));
        }
        return object;
    }
}
