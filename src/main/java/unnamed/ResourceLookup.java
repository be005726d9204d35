package unnamed;

import android.content.Context;

/** Finds a resource id by name; the type is given as a code (JsonConfigLoader asks for raw). */
public final class ResourceLookup {
    public static final int TYPE_RAW = 10;

    public static int getIdentifier(Context context, String name, int typeCode) {
        if (typeCode != TYPE_RAW || name == null || name.isEmpty()) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
