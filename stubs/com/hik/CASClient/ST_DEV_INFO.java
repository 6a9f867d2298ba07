/* Stand-in for the EZVIZ stream module's CAS client (native, not served by any registry): written from the app's calls. */
package com.hik.CASClient;

/** Device description returned by IClient.getDevInfo. */
public class ST_DEV_INFO {
}
