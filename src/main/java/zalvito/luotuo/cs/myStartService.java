/*
 * A started service that only keeps itself as ctx in onStart; onBind returns null, so clients
 * cannot bind to it.
 */
package zalvito.luotuo.cs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class myStartService extends Service {
    String Log_name = "myStartService";

    Context ctx;

    @Override
    public void onStart(Intent intent, int startId) {
        ctx = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
