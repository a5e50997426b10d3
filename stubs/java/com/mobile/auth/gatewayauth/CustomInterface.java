// Stand-in for the carrier one-tap sign-in SDK (com.mobile.auth.gatewayauth), written for this app's calls.
package com.mobile.auth.gatewayauth;

import android.content.Context;

/** Click on a view the app adds to the login page. */
public interface CustomInterface {
    void onClick(Context context);
}
