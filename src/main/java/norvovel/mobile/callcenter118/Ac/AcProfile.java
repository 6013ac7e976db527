/*
 * Shows and edits the signed-in user's profile. _XML binds the views, deletes leftover face images
 * under BasePath2 and calls getLoadsProfile, which posts act=load and fills the fields,
 * preferences and avatar. Picking a photo goes through Imageutils to image_attachment, which saves
 * userFace1.jpg and opens AcCrop to produce userFace.jpg; onResume then shows that file. Save
 * checks for userFace.jpg: if it exists, the uploadUser task sends a multipart form with the
 * image, otherwise getUpdateProfile posts a plain form. Both save paths call getLoadsProfile again
 * on success. Logout resets the stored user keys and the splash flags, then closes the screen.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.ImageAttachmentListener;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.EditTextFont;
import norvovel.mobile.callcenter118.Wg.Fonts.RadioButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;
import norvovel.mobile.callcenter118.Wg.Imageutils;
import norvovel.mobile.callcenter118.Wg.fancybuttonproj.FancyButton;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcProfile extends BaseActivity implements ImageAttachmentListener
{

    /*
    * تعاریف کلی ویو
    * */

    private View bodyPage;


    private TextViewFont txtLogOut;
    private CircularImageView imgEditUser;
    private EditTextFont edtName,edtFamili,edtEmail,edtCity;
    private FancyButton btnSave;
    private RadioButtonFont radWoman,radMan;

    /**
     * Built in _XML. Picker results come back through onActivityResult to image_attachment.
     */
    private Imageutils imageutils;


    /*
   * تعاریف کلی متغیر
   * */


    private int ID=0;
    /**
     * Filled by getLoadsProfile from the last object in the load response. Gender decides which
     * radio button is checked.
     */
    private String Name="",Family="",Email="",City="";
    private String Gender="",pathImage="";


    @Override
    public int getLayout()
    {
        return R.layout.ac_profile;
    }

    @Override
    public void _XML()
    {
        // Created first, so it exists before any click or activity result can reach it.
        imageutils = new Imageutils(this);

       bodyPage=(View)findViewById(R.id.bodyPage);

       txtLogOut=(TextViewFont)findViewById(R.id.txtLogOut);
       imgEditUser=(CircularImageView)findViewById(R.id.imgEditUser);

       edtName=(EditTextFont)findViewById(R.id.edtName);
       edtFamili=(EditTextFont)findViewById(R.id.edtFamili);
       edtEmail=(EditTextFont)findViewById(R.id.edtEmail);
       edtCity=(EditTextFont)findViewById(R.id.edtCity);

       btnSave=(FancyButton)findViewById(R.id.btnSave);

       radWoman=(RadioButtonFont)findViewById(R.id.radWoman);
       radMan=(RadioButtonFont)findViewById(R.id.radMan);

        // Deleting both images here means userFace.jpg exists only if a photo was picked and
        // cropped on this visit. A leftover file would otherwise send the next save down the
        // multipart upload path.
        try
        {
            File fl=new File(BasePath2+"/userFace.jpg");
            if (fl.exists()){fl.delete();}
            File f2=new File(BasePath2+"/userFace1.jpg");
            if (f2.exists()){f2.delete();}
        }
        catch (Exception e){}


        // Called after every view is bound, because the response callback writes into those views.
        getLoadsProfile();
    }

    @Override
    public void _Event()
    {

       btnSave.setOnClickListener(new View.OnClickListener()
       {
           @Override
           public void onClick(View view)
           {
               try
               {
                   // The button stays collapsed while a request runs. The branches below, or the
                   // request callbacks, expand it again.
                   btnSave.collapse();

                           // Whether the cropped image exists picks the route: multipart upload
                           // with the photo, or a text-only update.
                           File fl=new File(BasePath2+"/userFace.jpg");
                           if (fl.exists())
                           {
                               if (checkNet())
                               {
                                   // THREAD_POOL_EXECUTOR runs the task in parallel instead of
                                   // queuing it behind other AsyncTasks on the serial default
                                   // executor.
                                   new uploadUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                               }
                               else
                               {
                                   btnSave.expand();
                                   Snackbar.make(bodyPage,getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                               }
                           }
                           else
                           {
                               getUpdateProfile();
                           }



               }
               catch (Exception e){}
           }
       });






        imgEditUser.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {


                    if (checkNet())
                    {
                        // The chosen image returns through onActivityResult and then
                        // image_attachment.
                        imageutils.imagepicker(1);
                    }
                    else
                    {
                        Snackbar.make(bodyPage,getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                    }

                }
                catch (Exception e){}
            }
        });





        txtLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogPm(getString(R.string.titleApp),"آیا می خواهید از اکانت کاربری خود خارج شوید؟!",getString(R.string.btnTitleOk),getString(R.string.btnTitleCancel),true,R.drawable.bg_btn,new OnClickDialogPm(){
                    @Override
                    public void onClickOk()
                    {

                       // Clears the phone, nickname and image keys, sets the city position to -1
                       // and the gender to the default value. It then sets the three splash and
                       // first-run flags to true, so the onboarding checked by AcPishSplash's key
                       // is enabled again.
                       SharedPreferences.Editor edt=myshare.edit();

                        edt.putString("KEY_PHONE","");
                        edt.putString("KEY_NICK_NAME","");
                        edt.putString("KEY_IMAGE_USER","");
                        edt.putInt("KEY_POSITION_CITY",-1);
                        edt.putString("KEY_SEX_USER","مرد");


                        edt.putBoolean("KEY_VERIFI_SPLASH",true);
                        edt.putBoolean("KEY_PISH_SPLASH",true);
                        edt.putBoolean("KEY_ONE_ENTER_APP",true);

                        edt.commit();

                        // The static flag is set before finish(), so it is already true when this
                        // screen closes.
                        MainActivity.logOutApp=true;


                        finish();





                    }

                    @Override
                    public void onClickNo(){}
                });
            }
        });
    }



    @Override
    public void onPermissionsGranted(int requestCode)
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Imageutils handles the result and calls image_attachment when an image was picked.
        imageutils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            // onResume also runs when AcCrop returns. A cropped local file takes priority over the
            // server image URL in pathImage.
            File fl=new File(BasePath2+"/userFace.jpg");
             if (fl.exists())
             {
                 Bitmap bmp= BitmapFactory.decodeFile(BasePath2+"/userFace.jpg");
                 imgEditUser.setImageBitmap(bmp);
             }
             else
             {
                // On the first resume pathImage is still empty. The load response later loads the
                // avatar itself.
                Picasso.with(this).load(pathImage).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(imgEditUser);
             }
        }
        catch (Exception e){}
    }

    @Override
    public void image_attachment(int from, String filename, Bitmap file, Uri uri)
    {

        // The raw pick is saved as userFace1.jpg in BasePath2. That file is the crop input, not
        // the file that gets uploaded.
        imageutils.createImage(file,"userFace1.jpg", BasePath2, false);

        // The crop screen starts 150 ms after createImage is called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent=new Intent(AcProfile.this,AcCrop.class);
                // AcCrop reads userFace1.jpg and writes userFace.jpg in BasePath2. That output
                // name is the file onResume shows and the save button checks for. The X and Y
                // shape values are equal.
                intent.putExtra("KEY_Name_IMAGE_START","userFace1.jpg");
                intent.putExtra("KEY_Name_IMAGE_STOP","userFace.jpg");
                intent.putExtra("KEY_PATH_IMAGE",BasePath2);
                intent.putExtra("KEY_PATH_PHP","");
                intent.putExtra("KEY_CROP_SHAPE_X",4);
                intent.putExtra("KEY_CROP_SHAPE_Y",4);
                startActivity(intent);

            }
        }, 150);

    }


    /**
     * Posts act=load with the inherited numberMobile through CustomRequest2, which returns a
     * JSONArray. A please-wait dialog stays open until one of the callbacks closes it.
     */
    private void getLoadsProfile()
    {

        if(checkNet())
        {
            DialogPlizShow();
            Map<String, String> params = new HashMap<String, String>();

            params.put("act","load");
            params.put("mobile",numberMobile);


            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpUser, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response)
                {

                    try
                    {



                        // Each object overwrites the fields, so the last one wins. With an empty
                        // array the fields keep their earlier values, which start as empty
                        // strings.
                        for (int i = 0; i < response.length(); i++)
                        {
                            JSONObject obj = response.getJSONObject(i);
                            ID=obj.getInt("ID");
                            Gender = obj.getString("Gender");
                            pathImage = obj.getString("Image");
                            City = obj.getString("City");
                            Name= obj.getString("Name");
                            Family= obj.getString("Family");
                            Email= obj.getString("Email");
                        }


                        edtName.setText(Name);
                        edtFamili.setText(Family);
                        edtEmail.setText(Email);
                        edtCity.setText(City);


                        // Updates the inherited userName and pathImageUser, then copies the
                        // profile into preferences so other screens can read it without a request.
                        userName=Name+" "+Family;
                        pathImageUser=pathImage;



                              SharedPreferences.Editor edt=myshare.edit();
                              edt.putString("KEY_NICK_NAME",userName);
                              edt.putString("KEY_IMAGE_USER",pathImageUser);
                              edt.putString("KEY_SEX_USER",Gender);
                              edt.putString("KEY_CITY",City);
                              edt.putString("KEY_EMAIL",Email);
                              edt.putString("KEY_U_NAME",Name);
                              edt.putString("KEY_U_FAMILI",Family);
                              edt.commit();


                        try
                        {
                            Picasso.with(AcProfile.this).load(pathImage).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(imgEditUser);
                        }
                        catch (Exception e){}


                        // Any Gender other than the value stored at logout checks radWoman,
                        // including an empty string. For example, an empty response leaves Gender
                        // as "", so radWoman is checked.
                        if (Gender.equals("مرد"))
                        {
                            radMan.setChecked(true);
                            radWoman.setChecked(false);
                        }
                        else
                        {
                            radMan.setChecked(false);
                            radWoman.setChecked(true);
                        }

                        DialogPlizClose();
                        btnSave.expand();

                    }
                    catch (JSONException e)
                    {
                        DialogPlizClose();
                        btnSave.expand();

                        // A malformed response and a network error give the same reload dialog.
                        // Its OK button starts a fresh getLoadsProfile call.
                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk()
                            {
                                getLoadsProfile();
                            }
                            @Override
                            public void onClickNo(){}
                        });


                    }



                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {

                    DialogPlizClose();
                    btnSave.expand();
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk()
                        {
                            getLoadsProfile();
                        }
                        @Override
                        public void onClickNo(){}
                    });
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        }
        else
        {
            // Without a network only a snackbar appears: no dialog opens and no request is queued.
            Snackbar.make(bodyPage,getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }

    }


    /**
     * Sends a text-only update through CustomRequest, which expects a JSONObject with Result and
     * Message. The fields come straight from the edit texts, and the IMEI comes from
     * TelephonyManager.
     */
    private void getUpdateProfile()
    {

        if(checkNet())
        {

            // The gender defaults to the value matched against radMan unless radWoman is checked.
            // uploadUser uses the same rule.
            String sex="مرد";

            if (radWoman.isChecked())
            {
                sex="زن";
            }


           final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
           final String imeiCode = telephonyManager.getDeviceId();



            DialogPlizShow();
            Map<String, String> params = new HashMap<String, String>();


            params.put("act","update");
            params.put("mobile",numberMobile);
            params.put("Imei",imeiCode);
            params.put("name",edtName.getText().toString());
            params.put("family",edtFamili.getText().toString());
            params.put("email",edtEmail.getText().toString());
            params.put("city",edtCity.getText().toString());
            params.put("gender",sex);


            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpUser, params, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    try
                    {
                        String Result=response.getString("Result");
                        String Message=response.getString("Message");

                        // Only Result "ok" counts as success. It then reloads the profile so the
                        // fields and preferences match the server; any other Result shows the
                        // server's Message.
                        if (Result.equals("ok"))
                        {
                           DialogPlizClose();
                           getLoadsProfile();
                           Snackbar.make(bodyPage,getString(R.string.okResult), Snackbar.LENGTH_LONG).show();
                        }
                        else
                        {
                           DialogPlizClose();
                           Snackbar.make(bodyPage,Message, Snackbar.LENGTH_LONG).show();
                        }


                        // Runs after both the ok and the non-ok branch.
                        btnSave.expand();

                    }
                    catch (JSONException e)
                    {
                        DialogPlizClose();
                        btnSave.expand();

                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk()
                            {
                                getUpdateProfile();
                            }
                            @Override
                            public void onClickNo(){}
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                   DialogPlizClose();
                   btnSave.expand();
                   showDoaligReload(new OnClickDialogPm() {
                       @Override
                       public void onClickOk()
                       {
                           getUpdateProfile();
                       }
                       @Override
                       public void onClickNo(){}
                   });
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        }
        else
        {
            // The click handler collapsed the button before calling this method, so it is expanded
            // here as well.
            btnSave.expand();
            Snackbar.make(bodyPage,getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * The constructor runs on the thread that creates the task, which is the UI thread here, so
     * the dialog shows before execute. doInBackground sends the same fields as getUpdateProfile
     * plus the image, and onPostExecute handles the result on the UI thread.
     */
    private class uploadUser extends AsyncTask<Void, Integer, Boolean>
    {
        public uploadUser()
        {
            DialogPlizShow();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(BasePublic.phpUser);
            Boolean result;

            try
            {
                MultipartEntity reqEntity = new MultipartEntity();


                String sex="مرد";
                if (radWoman.isChecked())
                {
                 sex="زن";
                 }


                final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                final String imeiCode = telephonyManager.getDeviceId();


                String UNAme =edtName.getText().toString();
                String UFamili =edtFamili.getText().toString();
                String UEmail =edtEmail.getText().toString();
                String Ucity =edtCity.getText().toString();
                String UGender =sex;
                // A device without an IMEI gives null, which StringBody refuses: it is sent empty.
                String UImei =imeiCode == null ? "" : imeiCode;


                // Fields the user typed are encoded as UTF-8, so non-ASCII text arrives intact.
                // act, mobile and Imei use StringBody without a charset argument.
                Charset chars = Charset.forName("UTF-8");
                StringBody strName = new StringBody(UNAme,chars);
                StringBody strFamili = new StringBody(UFamili,chars);
                StringBody strEmail = new StringBody(UEmail,chars);
                StringBody strCity = new StringBody(Ucity,chars);
                StringBody strGender = new StringBody(UGender,chars);



                reqEntity.addPart("act",new StringBody("update"));
                reqEntity.addPart("mobile",new StringBody(numberMobile));
                reqEntity.addPart("Imei",new StringBody(UImei));
                reqEntity.addPart("name",strName);
                reqEntity.addPart("family",strFamili);
                reqEntity.addPart("email",strEmail);
                reqEntity.addPart("city",strCity);
                reqEntity.addPart("gender",strGender);

                File sourceFile = new File(BasePath2+"/userFace.jpg");
                // The file part is the crop output that the save button checked for.
                reqEntity.addPart("image",new FileBody(sourceFile));

                httppost.setEntity(reqEntity);
                HttpResponse response = httpclient.execute(httppost);
                int statusCode = response.getStatusLine().getStatusCode();

                // Success means HTTP 200 only. The body is not read, unlike getUpdateProfile,
                // which checks Result.
                if (statusCode == 200)
                {
                    result = true;
                }

                else
                    {
                        result = false;
                    }


            } catch (Exception e)
            {
                // Any exception, including building the parts or a connection failure, turns into
                // false.
                result = false;
            }
            // The catch does not return, so the connection manager is shut down on both success
            // and failure.
            httpclient.getConnectionManager().shutdown();
            return result;
        }




        @Override
        protected void onPostExecute(Boolean result)
        {
            DialogPlizClose();
            btnSave.expand();

            if (result)
              {

                  // Reloading fetches the new image URL and refreshes the preferences.
                  getLoadsProfile();

                  Snackbar.make(bodyPage, getString(R.string.okResult), Snackbar.LENGTH_LONG).show();





              }

            else
            {
                // The retry checks the network again and creates a new task, because an AsyncTask
                // instance can run only once.
                showDoaligReload(new OnClickDialogPm() {
                    @Override
                    public void onClickOk()
                    {
                        if(checkNet())
                        {
                            new uploadUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                        }
                        else
                          {
                              Snackbar.make(bodyPage,getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                          }
                    }
                    @Override
                    public void onClickNo(){}
                });
            }

        }

    }




}
