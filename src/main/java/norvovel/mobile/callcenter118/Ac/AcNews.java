/*
 * Fetches the full news list once from the server, with no paging or parameters, and shows it in a
 * RecyclerView. _XML sets up the list and starts the fetch, which appends each item to AdpNews
 * after adding a fixed query parameter to its URL. A parse or network failure closes the wait
 * dialog and offers a reload dialog whose OK button runs the same fetch again. Tapping an item
 * opens the URL in AcWeb.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Adp.AdpNews;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickCategory;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.Mdl.MdlNews;
import norvovel.mobile.callcenter118.R;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcNews extends BaseActivity implements OnClickCategory {

    private View bodyPage;
    private ImageView imgBackFav1;
    private RecyclerView listMyStore;
    private AdpNews adpNews;

    @Override
    public int getLayout() {
        return R.layout.ac_news;
    }

    @Override
    public void _XML() {

        bodyPage = findViewById(R.id.bodyPage);
        imgBackFav1 = (ImageView) findViewById(R.id.imgBackFav1);
        listMyStore = (RecyclerView) findViewById(R.id.listMyStore);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        listMyStore.setLayoutManager(mLayoutManager);
        listMyStore.setItemAnimator(new DefaultItemAnimator());
        // The activity serves as the adapter's click listener, so a tapped item comes back through
        // OnClick.
        adpNews = new AdpNews(this, this);
        listMyStore.setAdapter(adpNews);

        getNewList();


    }


    @Override
    public void _Event() {

        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void OnClick(String url) {
        Intent intent = new Intent(this, AcWeb.class);
        intent.putExtra("KEY_PATH_URL", url);
        // Passes the color resource ID itself, not a resolved color value.
        intent.putExtra("KEY_COLOR_URL", R.color.color118);
        startActivity(intent);
    }


    /**
     * Sends an empty POST to the news endpoint and appends every returned item to the adapter;
     * without a network it only shows a message.
     */
    private void getNewList() {
        if (checkNet()) {
            DialogPlizShow();
            Map<String, String> params = new HashMap<String, String>();

            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST,
                    BasePublic.phpNewsList,
                    params,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);

                                    String Title = obj.getString("Title");
                                    String _Url = obj.getString("Url");
                                    String Date = obj.getString("Date");
                                    String pathImage = obj.getString("Image");

                                    // The Uri builder appends key=val after any existing query,
                                    // joining it with an ampersand if the URL already has one and
                                    // with a question mark if not.
                                    Uri uri = Uri.parse(_Url)
                                            .buildUpon()
                                            .appendQueryParameter("key", "val")
                                            .build();
                                    _Url = uri.toString();

                                    adpNews.add(new MdlNews(
                                            Title,
                                            _Url,
                                            Date,
                                            pathImage));

                                }
                                DialogPlizClose();
                            } catch (JSONException e) {
                                DialogPlizClose();
                                // On failure the user can retry, and OK calls getNewList again
                                // with the same empty request; No leaves the screen as it is.
                                showDoaligReload(new OnClickDialogPm() {
                                    @Override
                                    public void onClickOk() {
                                        getNewList();
                                    }

                                    @Override
                                    public void onClickNo() {

                                    }
                                });
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DialogPlizClose();
                            showDoaligReload(new OnClickDialogPm() {
                                @Override
                                public void onClickOk() {
                                    getNewList();
                                }

                                @Override
                                public void onClickNo() {

                                }
                            });
                        }
                    });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

}
