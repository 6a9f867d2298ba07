/* Stand-in for the EZVIZ open SDK (a camera cloud and video renderer, not served by any registry): written from the app's calls. */
package com.videogo.util;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
