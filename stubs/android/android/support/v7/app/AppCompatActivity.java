// Stand-in for the Android support library's AppCompatActivity (not served by any registry here):
// hands on to the framework's Activity and its fragment manager.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {
    /**
     * A new wrapper is made each call, unlike the library.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
