// Stand-in for the Play in-app review library's service binding (not served here), under the
// name the code gives it: it only keeps the application context.
package P1;

import android.content.Context;

public final class b_2 {
    public final Context context;

    public b_2(Context context) {
        this.context = context;
    }
}
