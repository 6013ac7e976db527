/*
 * Polls a server for notifications and posts each unseen one as a system notification.
 * onStartCommand loads the shared preferences, sends one POST request with the stored phone,
 * gender and city, then re-registers a wakeup alarm that broadcasts to RepeatingAlarm every 200
 * seconds. The JSON array reply is parsed item by item, and any item whose ID is in the stored
 * comma-separated list is skipped. Each remaining item starts a sendNotification task that
 * downloads its image off the main thread, then calls showNotifi on the main thread to build and
 * post the notification. myshare must be set before getNotification runs, because both the request
 * and its callback read it.
 */
package norvovel.mobile.callcenter118.Bg;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Ac.AcShowNotifi;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.Mdl.MdlNotification;
import norvovel.mobile.callcenter118.R;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceNotification extends Service {

    private String pathNoti = BasePublic.phpNotification;
    private SharedPreferences myshare;

    private ArrayList<MdlNotification> aryListMdlNotifications = new ArrayList<>();

    private long myInterval =600000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Loaded first because getNotification and its response callback read the phone, gender,
        // city and seen-ID keys from it.
        myshare = this.getSharedPreferences(
                this.getPackageName(), Context.MODE_PRIVATE);

        getNotification();


        Intent intent1=new Intent(this,RepeatingAlarm.class);
        // The PendingIntent built inside uses the same request code 0 and an equal intent, so it
        // matches the one registered below, and an alarm left from an earlier start is removed
        // before the new one is set.
        cancelAlarmIfExists(intent1);
        PendingIntent sender=PendingIntent.getBroadcast(this,0,intent1,0);

        long firstTime=SystemClock.elapsedRealtime();//get elapsed time
        // Elapsed-realtime base plus 200000 ms: with the device booted 1000000 ms ago, the first
        // broadcast fires at 1200000 ms and then every 200000 ms, waking the device if it is
        // asleep.
        firstTime+=200000;//first alarm after 200 seconds

        AlarmManager am=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,firstTime,200000,sender);

        // The system does not recreate the service after killing it; the alarm set above is held
        // by AlarmManager, not by this service.
        return START_NOT_STICKY;
    }

    public void cancelAlarmIfExists(Intent intent){
        try {
            // Exceptions here, such as a missing alarm service, are only logged, so the caller
            // still goes on to set the new alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkNet() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False both when no network is active and when the active one is not yet connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void getNotification() {
        // With no connection nothing is requested, and no notifications are shown for this start.
        if (checkNet()) {
            // Missing keys are sent as empty strings rather than left out of the request.
            final String mob = myshare.getString("KEY_PHONE", "");
            final String sex = myshare.getString("KEY_SEX_USER", "");
            final String city = myshare.getString("KEY_CITY", "");
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", mob);
            params.put("gender", sex);
            params.put("city", city);
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, pathNoti, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // The default "0" splits to a single entry. A stored "3,7" gives
                        // ["3","7"], so items with ID 3 or 7 are skipped while ID 5 is shown.
                        String allId = myshare.getString("KEY_ALL_ID_NITIFICATION", "0");
                        String[] listId = allId.split(",");
                        // A JSONException on any item, such as a missing field, ends the loop, so
                        // later items in the same reply are neither recorded nor shown.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            int ID = obj.getInt("ID");
                            final String Title = obj.getString("Title");
                            final String Body = obj.getString("Body");
                            final String pathImage = obj.getString("Image");
                            final String Date = obj.getString("Date");
                            final int Visit = obj.getInt("Visit");

                            aryListMdlNotifications.add(new MdlNotification(ID, Title, Body, pathImage, Date, Visit));

                            // skip notifications whose id is already stored
                            boolean startNoti = true;
                            for (String idlist : listId) {
                                if (idlist.equals(ID + "")) {
                                    startNoti = false;
                                }
                            }

                            if (startNoti) {
                                // The thread pool lets several image downloads run at once instead
                                // of queuing one after another on the default serial executor.
                                new sendNotification(ServiceNotification.this, ID, Title, Body, pathImage, Date).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                            }

                        }
                    } catch (JSONException e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        }
    }

    /**
     * Holds one notification's fields so its image can be fetched on a worker thread and the
     * notification posted from onPostExecute on the main thread.
     */
    private class sendNotification extends AsyncTask<String, Void, Bitmap> {
        Context ctx;
        int ID;
        String Title;
        String Body;
        String pathImage;
        String Date;

        public sendNotification(Context ctx, int ID, String Title, String Body, String pathImage, String Date) {
            this.ctx = ctx;
            this.ID = ID;
            this.Title = Title;
            this.Body = Body;
            this.pathImage = pathImage;
            this.Date = Date;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                URL url = new URL(pathImage);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream in = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, and that null also reaches
                // showNotifi.
                Bitmap result = BitmapFactory.decodeStream(in);
                connection.disconnect();
                return result;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            showNotifi(ID, Title, Body, pathImage, Date, result);

        }
    }

    private void showNotifi(int id, String title, String body1, String pathImage, String date, Bitmap bitmap) {

        Uri imgUri = Uri.parse(pathImage);
        Uri builtUri = imgUri.buildUpon().appendQueryParameter("key", "val").build();
        builtUri.toString();

        // The body is decoded twice. Escaped markup such as "&lt;b&gt;Hi&lt;/b&gt;" first becomes
        // "<b>Hi</b>", then the tags are parsed, leaving "Hi".
        String body = Html.fromHtml(Html.fromHtml(body1).toString()).toString();

        // The extras carry the decoded body, not the raw one, to AcShowNotifi.
        Intent resultIntent = new Intent(this, AcShowNotifi.class);
        resultIntent.putExtra("KEY_NOTIF_ID", id);
        resultIntent.putExtra("KEY_NOTIF_TITLE", title);
        resultIntent.putExtra("KEY_NOTIF_BODY", body);
        resultIntent.putExtra("KEY_NOTIF_IMG", pathImage);
        resultIntent.putExtra("KEY_NOTIF_DATE", date);
        // Adding the parent stack makes Back from AcShowNotifi go to its declared parent activity
        // instead of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(AcShowNotifi.class);
        stackBuilder.addNextIntent(resultIntent);
        // Using the notification ID as the request code keeps a separate PendingIntent for each
        // ID; FLAG_UPDATE_CURRENT replaces the extras when the same ID is posted again.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);

        // The custom layout is used only as the expanded view; the collapsed view shows the app
        // name as its title.
        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.notification_custom_work);
        expandedView.setTextViewText(R.id.txtNotifiTitle, title);
        expandedView.setTextViewText(R.id.txtNotifiBody, body);
        expandedView.setImageViewBitmap(R.id.imgNotifiPhoto, bitmap);

        Notification noti = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_shenasa1)
                .setAutoCancel(true)
                .setOngoing(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(resultPendingIntent)
                .setContentTitle(getString(R.string.app_name))
                .build();
        noti.bigContentView = expandedView;
        NotificationManager notManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the server ID replaces any notification already shown with that ID.
        notManager.notify(id, noti);
    }

}
