package ir.cyrenex.km.app;

import android.app.Application;

/**
 * The application object, named in the manifest. getInstance gives code without a context of its
 * own, such as NotificationExtender, the application context.
 */
public class AppController extends Application {

    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }
}
