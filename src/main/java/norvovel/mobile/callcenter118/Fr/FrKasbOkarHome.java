/*
 * Builds the home screen of the business listing section: an auto-cycling image slider filled from
 * MainActivity's static slide list, and a vertical list of sections loaded from the server.
 * Sections load in a fixed chain, "new" then "hot" then "visit", and each request starts only from
 * the previous one's success handler. That keeps the section order and lets one progress dialog
 * cover all three requests. Each section is appended to dataList, which the adapter shares and
 * reports taps from through OnClickBoxKasbOkar. Slider taps open an ad dialog and post a view
 * count; banner taps post the count and navigate only after the server answers "ok".
 */
package norvovel.mobile.callcenter118.Fr;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Ac.AcMoreKasbOkar;
import norvovel.mobile.callcenter118.Ac.AcSignalKasbOkar;
import norvovel.mobile.callcenter118.Ac.AcWeb;
import norvovel.mobile.callcenter118.Ac.MainActivity;
import norvovel.mobile.callcenter118.Adp.AdpKasbOkar;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseFragment;
import norvovel.mobile.callcenter118.Base.CustomRequest;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickBoxKasbOkar;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.Mdl.MdlKasbOkar;
import norvovel.mobile.callcenter118.Mdl.MdlOneItemKasbOkar;
import norvovel.mobile.callcenter118.Mdl.MdlSlideImage;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.myinnos.imagesliderwithswipeslibrary.Animations.DescriptionAnimation;
import in.myinnos.imagesliderwithswipeslibrary.SliderLayout;
import in.myinnos.imagesliderwithswipeslibrary.SliderTypes.BaseSliderView;
import in.myinnos.imagesliderwithswipeslibrary.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the listener for both slider taps and the adapter's item, ad and "more"
 * callbacks, so every navigation from this screen starts in one of its overridden methods.
 */
public class FrKasbOkarHome extends BaseFragment implements BaseSliderView.OnSliderClickListener, OnClickBoxKasbOkar {

    private RecyclerView recListHome;
    private AdpKasbOkar adpKasbOkar;
    /**
     * The same instance is handed to the adapter, so appending a section here and calling
     * notifyDataSetChanged is how new sections appear; the list is created once and never
     * replaced.
     */
    private ArrayList<MdlKasbOkar> dataList;

    private SliderLayout mDemoSlider;

    private ImageView imgBackFav1;

    @Override
    public int getLayout() {
        return R.layout.fr_kasb_o_kar_home;
    }

    /**
     * Finds the views in myView, wires the adapter to dataList, builds one slide per entry of
     * MainActivity.mdlSlideImagesMarket, and then starts the first network request of the section
     * chain.
     */
    @Override
    public void _XML() {
        recListHome = (RecyclerView) myView.findViewById(R.id.recListHome);
        mDemoSlider = (SliderLayout) myView.findViewById(R.id.slider);
        imgBackFav1 = (ImageView) myView.findViewById(R.id.imgBackFav1);

        // Created before the adapter so that the adapter and the response handlers hold the very
        // same list object.
        dataList = new ArrayList<>();

        recListHome.setHasFixedSize(true);

        adpKasbOkar = new AdpKasbOkar(getContext(), dataList, this);
        recListHome.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recListHome.setAdapter(adpKasbOkar);

        // slider
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Sets how long each slide stays before the slider cycles, in milliseconds.
        mDemoSlider.setDuration(4000);
        mDemoSlider.setPresetTransformer("Stack");
        // Any exception while reading the static slide list ends the loop quietly: slides added
        // before it stay, later ones are skipped and the screen still loads.
        try {
            for (int i = 0; i < MainActivity.mdlSlideImagesMarket.size(); i++) {
                TextSliderView textSliderView = new TextSliderView(getContext());
                textSliderView
                        .description(MainActivity.mdlSlideImagesMarket.get(i).getTitle())
                        .image(MainActivity.mdlSlideImagesMarket.get(i).getPathImage())
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(this);

                // The click callback only receives the slider view, so every field the ad dialog
                // needs travels in this bundle as a string; ID and ProfileID are joined to "" for
                // this, so an id of 7 is stored as "7".
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putString("ID", "" + MainActivity.mdlSlideImagesMarket.get(i).getId());
                textSliderView.getBundle().putString("Title", MainActivity.mdlSlideImagesMarket.get(i).getTitle());
                textSliderView.getBundle().putString("Body", MainActivity.mdlSlideImagesMarket.get(i).getBody());
                textSliderView.getBundle().putString("pathUrl", MainActivity.mdlSlideImagesMarket.get(i).getLinkUrl());
                textSliderView.getBundle().putString("pathImage", MainActivity.mdlSlideImagesMarket.get(i).getPathImage());
                textSliderView.getBundle().putString("Date", MainActivity.mdlSlideImagesMarket.get(i).getDate());
                textSliderView.getBundle().putString("ProfileID", "" + MainActivity.mdlSlideImagesMarket.get(i).getProfileID());

                mDemoSlider.addSlider(textSliderView);
            }
        } catch (Exception e) {

        }


        // Kicks off new, which chains to hot and then visit, so the list is filled top to bottom
        // in that order.
        getKasbOkarNew();
    }

    @Override
    public void _Event() {
        // Finishes the host activity, not just this fragment.
        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

    }

    /**
     * Shows the ad dialog for the tapped slide from the values packed into its bundle, and posts a
     * view count through the one-argument sendCounterAds without waiting for the answer.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

        final Dialog dial = new Dialog(getContext(), R.style.PauseDialog);
        dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dial.setContentView(R.layout.lay_show_ads);

        // Values are read back as strings, so the link and profile choices below are made by
        // comparing text with "".
        String ID = "" + slider.getBundle().get("ID");
        final String Title = "" + slider.getBundle().get("Title");
        final String Body = "" + slider.getBundle().get("Body");
        final String pathUrl = "" + slider.getBundle().get("pathUrl");
        final String pathImage = "" + slider.getBundle().get("pathImage");
        final String Date = "" + slider.getBundle().get("Date");
        final String ProfileID = "" + slider.getBundle().get("ProfileID");

        // The count is sent before the dialog is built and shown; its result has no effect on the
        // dialog.
        sendCounterAds(ID);

        ImageView imgPmAds = (ImageView) dial.findViewById(R.id.imgPmAds);
        TextViewFont txtPmAdsTitle = (TextViewFont) dial.findViewById(R.id.txtPmAdsTitle);
        TextViewFont txtPmAdsBody = (TextViewFont) dial.findViewById(R.id.txtPmAdsBody);
        TextViewFont txtPmAdsDate = (TextViewFont) dial.findViewById(R.id.txtPmAdsDate);
        TextViewFont btnPmAdsOk = (TextViewFont) dial.findViewById(R.id.btnPmAdsOk);
        TextViewFont btnPmAdsLink = (TextViewFont) dial.findViewById(R.id.btnPmAdsLink);
        ImageView btnClose = (ImageView) dial.findViewById(R.id.btnClose);

        btnClose.setBackgroundResource(R.drawable.bg_btn_kabokar);
        btnPmAdsOk.setBackgroundResource(R.drawable.bg_btn_kabokar);
        btnPmAdsLink.setBackgroundResource(R.drawable.bg_btn_kabokar);

        txtPmAdsTitle.setText(Title);
        txtPmAdsDate.setText(Date);
        txtPmAdsBody.setText(Body);

        // The label priority matches the click handler below: a link wins over a profile, and with
        // neither the button just closes. With pathUrl "" and ProfileID "12", the profile label is
        // shown and a tap opens AcSignalKasbOkar with 12.
        if (!pathUrl.equals("")) {
            btnPmAdsLink.setText("نمایش لینک");
        } else if (!ProfileID.equals("")) {
            btnPmAdsLink.setText("نمایش پروفایل");
        } else {
            btnPmAdsLink.setText("بستن");
        }

        // The image is read from a local file named by the last path segment of pathImage:
        // ".../img/a5.jpg" becomes BasePath2 + "/AdsImg/a5.jpg". With no "/", lastIndexOf gives
        // -1, so the whole string is used. decodeFile returns null when the file cannot be
        // decoded, which leaves the image empty.
        Bitmap bmp = BitmapFactory.decodeFile(BasePath2 + "/AdsImg/" + pathImage.substring(pathImage.lastIndexOf("/") + 1));
        imgPmAds.setImageBitmap(bmp);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dial.cancel();
            }
        });
        btnPmAdsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!pathUrl.equals("")) {
                    Intent intent = new Intent(getContext(), AcWeb.class);
                    intent.putExtra("KEY_PATH_URL", pathUrl);
                    // Passes the color's resource id, not a resolved color value.
                    intent.putExtra("KEY_COLOR_URL", R.color.colorKacbOKar);
                    startActivity(intent);
                } else if (!ProfileID.equals("")) {
                    Intent intent = new Intent(getContext(), AcSignalKasbOkar.class);
                    // ProfileID must be numeric text here, because parseInt throws on anything
                    // else.
                    intent.putExtra("KEY_KASBOKAR_ID", Integer.parseInt(ProfileID));
                    startActivity(intent);
                } else {
                    dial.cancel();
                }

            }
        });

        btnPmAdsOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dial.cancel();
            }
        });
        dial.show();

    }

    /**
     * Opens the business detail screen for the tapped item, passing its ID under the same key that
     * the ad paths use.
     */
    @Override
    public void OnClickItem(MdlOneItemKasbOkar mdlOneItemKasbOkar) {
        Intent intent = new Intent(getContext(), AcSignalKasbOkar.class);
        intent.putExtra("KEY_KASBOKAR_ID", mdlOneItemKasbOkar.getID());
        startActivity(intent);
    }

    /**
     * Ads with id 0 are ignored. Others go through the two-argument sendCounterAds, which
     * navigates only after the server accepts the count; any exception, such as a null model, is
     * swallowed.
     */
    @Override
    public void OnClickAds1(MdlSlideImage mdlSlideImage) {
        try {
            if (mdlSlideImage.getId() != 0) {
                sendCounterAds("" + mdlSlideImage.getId(), mdlSlideImage);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Same handling as OnClickAds1, for the second ad slot of a section.
     */
    @Override
    public void OnClickAds2(MdlSlideImage mdlSlideImage) {
        try {
            if (mdlSlideImage.getId() != 0) {
                sendCounterAds("" + mdlSlideImage.getId(), mdlSlideImage);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Maps the section header back to the server's act value by comparing it with the same string
     * resources used to build the sections. A header equal to _titleKasbOkarHot gives "hot", and
     * any header that is neither new nor hot gives "visit".
     */
    @Override
    public void OnClickMore(MdlKasbOkar mdlKasbOkar) {
        try {
            String act;
            if (mdlKasbOkar.getHeaderTitle().equals(getString(R.string._titleKasbOkarNew))) {
                act = "new";
            } else if (mdlKasbOkar.getHeaderTitle().equals(getString(R.string._titleKasbOkarHot))) {
                act = "hot";
            } else {
                act = "visit";
            }
            Intent intent = new Intent(getContext(), AcMoreKasbOkar.class);
            intent.putExtra("KEY_MORE_TITLE", mdlKasbOkar.getHeaderTitle());
            intent.putExtra("KEY_MORE_ACT", act);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * First step of the chain. It shows the progress dialog and posts act=new, page=1 to
     * phpMarketList. The dialog stays open through the hot and visit steps and is closed only by
     * the visit success or by a failure at any step.
     */
    private void getKasbOkarNew() {
        if (checkNet()) {
            DialogPlizShow();
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "new");
            params.put("page", "1");
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpMarketList, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // A response can arrive after the fragment is detached, and getString, the
                    // adapter and the dialogs need an attached fragment, so late responses are
                    // dropped.
                    if (!isAdded()) return;
                    try {
                        ArrayList<MdlOneItemKasbOkar> allItemsInSection = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            int ID = obj.getInt("ID");
                            String Mobile = obj.getString("Mobile");
                            String Title = obj.getString("Title");
                            String Guild = obj.getString("Guild");
                            String pathImage = obj.getString("Image");

                            // Only ID, mobile, title, guild and image come from the server for
                            // list rows; every other constructor argument is an empty string.
                            allItemsInSection.add(new MdlOneItemKasbOkar(ID, Mobile, Title, "", Guild, pathImage, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
                        }

                        MdlKasbOkar mdlKasbOkar = new MdlKasbOkar();
                        mdlKasbOkar.setHeaderTitle(getString(R.string._titleKasbOkarNew));
                        // The new section shows ads, and its two slots take the first element of
                        // MainActivity's left and right lists. An empty or missing list throws, is
                        // caught, and leaves that slot unset.
                        mdlKasbOkar.setShowAds(true);
                        mdlKasbOkar.setDrawIcon(R.drawable.ic_title_new);
                        mdlKasbOkar.setAllItemsInSection(allItemsInSection);

                        try {
                            mdlKasbOkar.setMdlSlideImage1(MainActivity.Market_new_left.get(0));
                        } catch (Exception e) {

                        }

                        try {
                            mdlKasbOkar.setMdlSlideImage2(MainActivity.Market_new_right.get(0));
                        } catch (Exception e) {

                        }
                        // Added only after the whole array parses, so a JSON error partway through
                        // adds nothing for this section.
                        dataList.add(mdlKasbOkar);
                        adpKasbOkar.notifyDataSetChanged();

                        // Chained from success so the hot section always lands after the new one.
                        getKasbOkarHot();
                    } catch (JSONException e) {
                        DialogPlizClose();
                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                getKasbOkarNew();
                            }

                            @Override
                            public void onClickNo() {

                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isAdded()) return;
                    DialogPlizClose();
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            getKasbOkarNew();
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                }
            });
            // Queued on the app-wide Volley queue held by the AppController singleton; the
            // handlers above run when it answers.
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            // DialogPlizShow is only called inside the connected branch, so there is no dialog to
            // close here.
            Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Second step of the chain. It shows no dialog of its own and relies on the one opened by
     * getKasbOkarNew, which is why its no-network branch closes the dialog.
     */
    private void getKasbOkarHot() {
        if (checkNet()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "hot");
            params.put("page", "1");
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpMarketList, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    if (!isAdded()) return;
                    try {
                        ArrayList<MdlOneItemKasbOkar> allItemsInSection = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            int ID = obj.getInt("ID");
                            String Mobile = obj.getString("Mobile");
                            String Title = obj.getString("Title");
                            String Guild = obj.getString("Guild");
                            String GuildSub = obj.getString("GuildSub");
                            String pathImage = obj.getString("Image");

                            // Guild and GuildSub are joined for display: "A" and "B" become "A |
                            // B", while an empty GuildSub leaves "A". A missing GuildSub key
                            // throws JSONException and leads to the reload dialog.
                            if (!GuildSub.equals("")) {
                                Guild += " | " + GuildSub;
                            }

                            allItemsInSection.add(new MdlOneItemKasbOkar(ID, Mobile, Title, "", Guild, pathImage, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
                        }

                        MdlKasbOkar mdlKasbOkar = new MdlKasbOkar();
                        mdlKasbOkar.setHeaderTitle(getString(R.string._titleKasbOkarHot));
                        // The hot section is marked as showing no ads, but its first slot is still
                        // filled from Market_hot_down when that list has an element.
                        mdlKasbOkar.setShowAds(false);
                        mdlKasbOkar.setDrawIcon(R.drawable.ic_title_hot);
                        mdlKasbOkar.setAllItemsInSection(allItemsInSection);

                        try {
                            mdlKasbOkar.setMdlSlideImage1(MainActivity.Market_hot_down.get(0));
                        } catch (Exception e) {

                        }

                        dataList.add(mdlKasbOkar);
                        adpKasbOkar.notifyDataSetChanged();

                        // Chains to the last section only after this one has been appended.
                        getKasbOkarView();
                    } catch (JSONException e) {
                        DialogPlizClose();
                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                getKasbOkarHot();
                            }

                            @Override
                            public void onClickNo() {

                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isAdded()) return;
                    DialogPlizClose();
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            getKasbOkarHot();
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                }
            });
            // Queued on the shared Volley queue, like the first step.
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            DialogPlizClose();
            Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Last step of the chain. Its success is the only path that closes the progress dialog after a
     * full load.
     */
    private void getKasbOkarView() {
        if (checkNet()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "visit");
            params.put("page", "1");
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpMarketList, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    if (!isAdded()) return;
                    try {
                        ArrayList<MdlOneItemKasbOkar> allItemsInSection = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            int ID = obj.getInt("ID");
                            String Mobile = obj.getString("Mobile");
                            String Title = obj.getString("Title");
                            String Guild = obj.getString("Guild");
                            String pathImage = obj.getString("Image");

                            allItemsInSection.add(new MdlOneItemKasbOkar(ID, Mobile, Title, "", Guild, pathImage, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
                        }

                        MdlKasbOkar mdlKasbOkar = new MdlKasbOkar();
                        mdlKasbOkar.setHeaderTitle(getString(R.string._titleKasbOkarView));
                        mdlKasbOkar.setShowAds(true);
                        mdlKasbOkar.setDrawIcon(R.drawable.ic_title_view);
                        mdlKasbOkar.setAllItemsInSection(allItemsInSection);

                        try {
                            // The visit section takes its two ad slots from the first elements of
                            // its own left and right lists; an empty list leaves that slot unset.
                            mdlKasbOkar.setMdlSlideImage1(MainActivity.Market_visit_left.get(0));
                        } catch (Exception e) {

                        }

                        try {
                            mdlKasbOkar.setMdlSlideImage2(MainActivity.Market_visit_right.get(0));
                        } catch (Exception e) {

                        }

                        dataList.add(mdlKasbOkar);
                        adpKasbOkar.notifyDataSetChanged();

                        // Closes the dialog opened by getKasbOkarNew now that all three sections
                        // are in the list.
                        DialogPlizClose();
                    } catch (JSONException e) {
                        DialogPlizClose();
                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                getKasbOkarView();
                            }

                            @Override
                            public void onClickNo() {

                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isAdded()) return;
                    DialogPlizClose();
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            getKasbOkarView();
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            DialogPlizClose();
            Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Posts act=visit and the ad id to phpTabligh. When Result is "ok" it opens the model's link
     * in AcWeb or, failing that, its profile in AcSignalKasbOkar. Any other Result shows the
     * server's Message, and a missing key or a network error shows the onResult text.
     */
    private void sendCounterAds(String id, final MdlSlideImage mdlSlideImage) {
        if (checkNet()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "visit");
            params.put("id", id);

            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpTabligh, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String Result = response.getString("Result");
                        String Message = response.getString("Message");
                        if (Result.equals("ok")) {
                            try {
                                // Same priority as the slider dialog: link first, then profile.
                                // When both are empty, the count is sent and nothing opens.
                                if (!mdlSlideImage.getLinkUrl().equals("")) {
                                    Intent intent = new Intent(getContext(), AcWeb.class);
                                    intent.putExtra("KEY_PATH_URL", mdlSlideImage.getLinkUrl());
                                    intent.putExtra("KEY_COLOR_URL", R.color.colorKacbOKar);
                                    startActivity(intent);
                                } else if (!mdlSlideImage.getProfileID().equals("")) {
                                    Intent intent = new Intent(getContext(), AcSignalKasbOkar.class);
                                    intent.putExtra("KEY_KASBOKAR_ID", Integer.parseInt(mdlSlideImage.getProfileID()));
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            Snackbar.make(myView, Message, Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Snackbar.make(myView, getString(R.string.onResult), Snackbar.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Snackbar.make(myView, getString(R.string.onResult), Snackbar.LENGTH_LONG).show();
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Counts a view without acting on the answer. The response keys are read and discarded, and
     * network errors are ignored, so only a missing connection is shown to the user.
     */
    private void sendCounterAds(String id) {
        if (checkNet()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "visit");
            params.put("id", id);

            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpTabligh, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        response.getString("Result");
                        response.getString("Message");
                    } catch (JSONException e) {

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }
}
