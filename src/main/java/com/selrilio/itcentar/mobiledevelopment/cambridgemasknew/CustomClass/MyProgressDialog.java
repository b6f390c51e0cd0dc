package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomClass;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog the server tasks show while a request runs.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }
}
