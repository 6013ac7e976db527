package norvovel.mobile.callcenter118.Bg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the alarm that ServiceNotification sets. Each alarm starts the service again, which
 * polls the notifications and sets the alarm anew.
 */
public class RepeatingAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ServiceNotification.class));
    }
}
