// Stand-in for the support library's activity, which no package serves under this name: the
// platform Activity, with a(toolbar) handing on to setActionBar so that the menu lands in it.
package android.support.v7.a;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class u extends Activity {

    public void a (Toolbar toolbar) {
        setActionBar (toolbar);
    }
}
