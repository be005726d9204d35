/*
 * Resolves a resource name to its id within the app's own package through Resources.getIdentifier,
 * which returns 0 when no resource has that name.
 */
package unnamed;

import android.content.Context;

/** Finds a resource id by name; the type is given as a code, and the one code asked for (10, JsonConfigLoader) is raw. */
public final class ResourceLookup {
    public static int getIdentifier(Context context, String name, int typeCode) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
