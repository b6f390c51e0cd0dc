/*
 * Posts the phone data with no session token and shows a modal spinner until the answer comes. On
 * success it puts the code-entry fragment of the sign-up or the login screen in place. A fail
 * shows the server's details, and an unreachable server a generic toast. The dialog is built in
 * onPreExecute and dismissed in onPostExecute, and both run on the main thread around the
 * background request.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomApplication;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomClass.MyProgressDialog;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.LoginFragment.LoginEnterCodeFragment;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.SignUpFragment.SignUpEnterCodeFragment;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a verification code to the phone number, then shows the code screen in
 * the calling activity.
 */
public class AsyncTaskVerify extends AsyncTask<String, String, String> {

    private Activity activity;
    /**
     * Set in onPreExecute; onPostExecute relies on it existing by then.
     */
    private MyProgressDialog progressDialog;
    private CustomApplication application;

    /** Data to send server. */
    private JSONObject jsonObjectMessage;

    public AsyncTaskVerify(Activity activity, JSONObject jsonObjectMessage){
        this.activity = activity;
        this.application = (CustomApplication) activity.getApplication();
        this.jsonObjectMessage = jsonObjectMessage;
    }

    @Override
    protected void onPreExecute(){
        progressDialog = new MyProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so the back key can't close the dialog while the request runs.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // The null token sends no Authorization header, since the user has no session yet at this
        // step.
        return ServerRequest.send(application.getUrlHosting() + application.getRoutVerifyCode(), "POST", null, jsonObjectMessage);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissed before any branch, so the dialog goes on the marker, on a parse failure and on
        // every status.
        progressDialog.dismiss();
        if(!result.equals("Exception")){
            try {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getString("status").equals("success")){
                    // Routed by the simple class name of the calling activity, as in
                    // AsyncTaskLogin. A resend comes from the code screen, which then stays.
                    boolean signUp = activity.getClass().getSimpleName().equals("SignUpActivity");
                    Fragment fragment = signUp ? new SignUpEnterCodeFragment() : new LoginEnterCodeFragment();
                    // The fragment's class name doubles as its tag, so the lookup below finds a
                    // copy added by an earlier success.
                    String tag = fragment.getClass().getSimpleName();
                    // Without this check a second success would replace the shown code screen with
                    // a fresh one.
                    if(activity.getFragmentManager().findFragmentByTag(tag) == null){
                        // The container id must match the activity chosen above. Any activity not
                        // named SignUpActivity gets the login layout's id.
                        activity.getFragmentManager().beginTransaction().replace(signUp ? R.id.activity_sign_up_frameLayout_content
                                : R.id.activity_login_frameLayout_content, fragment, tag).commit();
                    }
                } else if(jsonObject.getString("status").equals("fail")){
                    // A status other than success or fail shows nothing.
                    Toast.makeText(activity, jsonObject.getJSONObject("data").getString("details"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, "An error occurred, please try again.", Toast.LENGTH_SHORT).show();
        }
    }

}
