package app.ids;

/**
 * Helper class containing resource IDs.<br/>
 * (IDs come from the Android Build System)
 */
public final class ResourceIds {
    public static final int app_name = 2131690928;
    /**
     * Blank final: assigned once in the static block below, not a constant initializer.
     */
    public static final int system_default_channel;

    static {
        system_default_channel = 2131692048;
    }
}
