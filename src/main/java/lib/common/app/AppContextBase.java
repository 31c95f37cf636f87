package lib.common.app;

import android.content.Context;

/**
 * Base of the application-wide contexts: holds the context they were created with.
 */
public class AppContextBase {

    protected Context context;

    public AppContextBase(Context context) {
        // Kept exactly as given. Subclasses read the field directly.
        this.context = context;
    }
}
