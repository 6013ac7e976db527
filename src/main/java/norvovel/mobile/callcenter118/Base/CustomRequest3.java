/*
 * Parts go into the entity in the constructor, before Volley reads the request, so
 * getBodyContentType and getBody both see the finished entity. The reply is parsed into a JSON
 * array on Volley's worker thread and handed to the listener by deliverResponse. The two
 * constructors differ only in the method: one fixes GET, the other takes it from the caller.
 */
package norvovel.mobile.callcenter118.Base;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Same response handling as CustomRequest2. It also builds a multipart entity from one file and
 * the params, and sends it as the request body.
 */
public class CustomRequest3 extends Request<JSONArray> {
    private Response.Listener<JSONArray> listener;
    private Map<String, String> params;
    /**
     * One entity per request, filled once; each getBody call writes all its parts again, reading
     * the file anew.
     */
    private MultipartEntity entity = new MultipartEntity();

    /**
     * The file part is added first under the name image, then each param as a UTF-8 text part
     * under its own key, in the map's iteration order.
     */
    public CustomRequest3(String url, Map<String, String> params, File filePart,
            Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = responseListener;
        this.params = params;
        entity.addPart("image", new FileBody(filePart));
        for (String key : params.keySet()) {
            String value = params.get(key);
            try {
                entity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public CustomRequest3(int method, String url, Map<String, String> params, File filePart,
            Response.Listener<JSONArray> reponseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
        entity.addPart("image", new FileBody(filePart));
        for (String key : params.keySet()) {
            String value = params.get(key);
            try {
                entity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Map<String, String> getParams()
            throws AuthFailureError {
        // getBody is overridden, so Volley does not encode these as a form; the server gets them
        // only as the multipart text parts.
        return params;
    }

    /**
     * The multipart entity is the body, so the file and the text parts are sent together.
     */
    @Override
    public String getBodyContentType() {
        // The value carries the boundary the entity generated, which the server needs to split the
        // body into parts.
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body, file included, is written into memory and returned as one byte array.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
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
