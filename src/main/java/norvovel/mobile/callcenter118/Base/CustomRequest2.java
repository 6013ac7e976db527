/*
 * Sends a Volley request and reads the reply as a JSON array: parseNetworkResponse decodes the
 * body with the charset from the response headers, parses it and sets the cache entry from those
 * headers, and deliverResponse then hands the array to the listener. A decoding or JSON failure
 * becomes a ParseError, which Volley passes to the error listener instead.
 */
package norvovel.mobile.callcenter118.Base;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomRequest2 extends Request<JSONArray> {
    private Response.Listener<JSONArray> listener;
    private Map<String, String> params;

    /**
     * Without a method argument the request is a GET.
     */
    public CustomRequest2(String url, Map<String, String> params, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = responseListener;
        this.params = params;

    }

    public CustomRequest2(int method, String url, Map<String, String> params, Response.Listener<JSONArray> reponseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams()
            throws AuthFailureError {
        // Volley refuses a whole request with a null value in it; a device that gives no IMEI,
        // SIM serial or software version (getDeviceId and the like answer null) sends them empty.
        for (Map.Entry<String, String> param : params.entrySet())
            if (param.getValue() == null) param.setValue("");
        return params;
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        listener.onResponse(response); // listener hamoon reponseListener in
        // ke dar activity pass dadim.
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> result;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(
                    new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result =  Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }
}
