/*
 * Shows the welcome screen, where the user can connect YouTube or Facebook or skip ahead to
 * FragBegin. onCreate builds a Google sign-in client and a GlsAuthorizer. The Connect button opens
 * a full-screen dialog: its YouTube button starts Google sign-in, and its Facebook button starts a
 * Facebook login with publish permission. Both results come back through onActivityResult, which
 * sends the Google request code to handleSignInResult and every other code to the Facebook
 * callback manager. Each outcome is stored as a shared-preference boolean, youtubelogin or
 * facebooklogin, and the dialog reads that flag to turn away a second login.
 */
package com.dramenex.fragment;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dramenex.R;
import com.dramenex.common.CommonMethod;
import com.dramenex.service.Authorizer;
import com.dramenex.service.GlsAuthorizer;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.Arrays;

/**
 * The Skip handler casts getParentFragment to BaseContainerFragment, so this fragment must be
 * added as a child of one.
 */
public class FragWelcom extends BaseContainerFragment
{
    /**
     * Built in onCreate with the sign-in options and used only to build the sign-in intent in the
     * dialog's YouTube handler.
     */
    public GoogleApiClient mGoogleApiClient;
    /**
     * Request code that lets onActivityResult tell the Google sign-in result apart from
     * Facebook's; any other code goes to mCallbackManager.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * This fragment's own, replaced on every onCreateView, so results go to the most recently
     * created manager. onActivityResult needs it non-null, so onCreateView must have run before
     * any non-sign-in result arrives.
     */
    private CallbackManager mCallbackManager;
    /**
     * Account features handed to GlsAuthorizer together with the youtube token type.
     */
    private static final String[] YOUTUBE_FEATURES = {"service_youtube"};
    /**
     * Set in onCreate; handleSignInResult uses it to fetch a token for the signed-in account.
     */
    private Authorizer authorizer=null;
    //YouTube
    private final String authTokenType = "youtube";
    private AccountManager accountManager;
    private String userName;
    private String password;

    /**
     * Fragment onCreate runs before onCreateView, so the Google client and the authorizer exist
     * before any dialog button can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Configure sign-in to request the YouTube upload scope, the user's email address
        // and a server auth code. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/youtube.upload"))
                .requestEmail()
                .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .build();

        // getActivity() must be non-null here, which holds because the fragment is attached before
        // onCreate.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        authorizer=new GlsAuthorizer(getActivity(),authTokenType,YOUTUBE_FEATURES);
    }

    /**
     * Both login flows return here: Google sign-in through startActivityForResult with RC_SIGN_IN,
     * and Facebook because LoginManager was started with this fragment. The Facebook outcome
     * reaches the callback registered in onCreateView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            Log.d("Tag","Google Sign In");
            // Turns the returned intent into a result; its isSuccess decides which branch
            // handleSignInResult takes.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        else {
            Log.d("Tag","Call Back");
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The account is read only in the success branch, because getSignInAccount belongs to a
     * successful result; the account's email is passed as fetchAuthToken's first argument.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("TAG", "handleSignInResult:" + result.isSuccess());

        // The YouTube flag is set before the token fetch; onCanceled and onError clear it again, so
        // the YouTube button offers sign-in again when no token is stored.
        if (result.isSuccess())
        {
            // Signed in successfully.
            final GoogleSignInAccount acct = result.getSignInAccount();
            Log.d("TAG", "Logged in " + acct.getDisplayName());

            CommonMethod.setBooleanToSharePrefrence(getActivity(),true,"youtubelogin");
            //YouTube
            authorizer.fetchAuthToken(acct.getEmail(), getActivity(), new Authorizer.AuthorizationListener<String>()
            {
                @Override
                public void onCanceled()
                {
                    CommonMethod.setBooleanToSharePrefrence(getActivity(),false,"youtubelogin");
                }

                @Override
                public void onSuccess( String result)
                {
                    // The token is saved as a string preference under this fixed key, and
                    // youtubelogin stays true.
                    CommonMethod.setStringToSharePrefrence(getActivity(),result, "YOUR_YOUTUBE_CLIENT_ID.apps.googleusercontent.com");
                    Log.d("Auth Token","Auth token received");
                }

                @Override
                public void onError( Exception e)
                {
                    CommonMethod.setBooleanToSharePrefrence(getActivity(),false,"youtubelogin");
                }
            });
        }
        else
        {
            // Sign-in failed.
            Log.d("TAG", "Log in issue");
            CommonMethod.setBooleanToSharePrefrence(getActivity(),false,"youtubelogin");
        }
    }

    /**
     * Initialises the Facebook SDK and registers a new callback manager before wiring the buttons,
     * so a Facebook result reaching onActivityResult finds mCallbackManager set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.xml_frag_welcome, container, false);

        // Runs before CallbackManager and LoginManager are used below.
        FacebookSdk.sdkInitialize(getContext());

        mCallbackManager = CallbackManager.Factory.create();

        // Registers on the shared LoginManager instance, so each new view registers the newly
        // created manager again.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Success sets facebooklogin, which the dialog's Facebook button checks
                        // before logging in; cancel and error clear the flag so a retry is
                        // offered.
                        CommonMethod.setBooleanToSharePrefrence(getActivity(),true,"facebooklogin");
                    }

                    @Override
                    public void onCancel() {
                        CommonMethod.setBooleanToSharePrefrence(getActivity(),false,"facebooklogin");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        CommonMethod.setBooleanToSharePrefrence(getActivity(),false,"facebooklogin");
                    }
                });

        TextView txtDesc1 = (TextView) view.findViewById(R.id.xml_fragwelcome_txtDesc1);
        TextView txtWelcome = (TextView) view.findViewById(R.id.xml_fragwelcome_txtWelcome);
        // Applies the common typeface to the two welcome texts.
        CommonMethod.SetTypeface(getActivity(), txtDesc1, txtWelcome);

        Button btnConnect = (Button) view.findViewById(R.id.xml_fragwelcome_btnConnect);
        btnConnect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showConnectDialog();
            }
        });

        Button btnSkip = (Button) view.findViewById(R.id.xml_fragwelcome_btnSkip);
        CommonMethod.SetButtonfontTypeface(getActivity(),btnConnect, btnSkip);
        // Skip swaps in FragBegin through the parent container; if the parent is not a
        // BaseContainerFragment, the cast throws ClassCastException.
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((BaseContainerFragment) getParentFragment()).replaceFragment(new FragBegin(), true);

            }
        });

        // Skip and Connect are both sized by commonskipButtonSize against the same dummy button
        // from the layout.
        Button btndummy = (Button)view.findViewById(R.id.xml_common_button_demo_btnDummy);
        CommonMethod.commonskipButtonSize(btndummy,btnSkip);
        CommonMethod.commonskipButtonSize(btndummy,btnConnect);

         return view;
    }

    /**
     * A new dialog is built on each Connect tap. Each service button first dismisses it, then
     * checks connectivity and the stored login flag before starting a login.
     */
    private void showConnectDialog()
    {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        // A transparent background and a match-parent layout let the dialog cover the whole
        // window, showing only the popup layout's own visuals.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.setContentView(R.layout.xml_popup_connectnow);

        TextView txtdesc1 = (TextView) dialog.findViewById(R.id.xml_popupconnectnow_txt_desc1);
        TextView txtdesc2 = (TextView) dialog.findViewById(R.id.xml_popupconnectnow_txt_desc2);
        CommonMethod.SetTypeface(getActivity(),txtdesc1, txtdesc2);

        Button btnCancel = (Button) dialog.findViewById(R.id.xml_popupconnectnow_btnCancel);
        Button btnYoutube = (Button) dialog.findViewById(R.id.xml_popupconnectnow_btnYoutube);
        Button btnFacebook = (Button) dialog.findViewById(R.id.xml_popupconnectnow_btnFacebook);
        Button btnTwitter = null;
        CommonMethod.SetButtonfontTypeface(getActivity(),btnCancel, btnYoutube, btnFacebook, btnTwitter);

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnYoutube.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                dialog.dismiss();

                // The offline check comes first, so without a connection neither the flag check
                // nor the sign-in intent runs.
                if (!CommonMethod.isInternetAvailable(getActivity())) {
                    CommonMethod.showPopupValidation(getActivity(), "Internet appears to be offline. Please check your internet connection.");
                } else {

                    // youtubelogin becomes true on Google sign-in success and is cleared on
                    // sign-in failure, cancel or token error, so true here means a token fetch has
                    // started or finished.
                    boolean isLoggedIn = CommonMethod.getBooleanFromSharePrefrence(getActivity(), "youtubelogin");
                    if (isLoggedIn)
                    {
                        CommonMethod.showPopupValidation(getActivity(), "You have already logged in YouTube.");
                    }
                    else
                    {
                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                        // The result comes back to this fragment's onActivityResult under
                        // RC_SIGN_IN.
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                    }
                }
            }
        });

        btnFacebook.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {

                dialog.dismiss();

                if (!CommonMethod.isInternetAvailable(getActivity()))
                {
                    CommonMethod.showPopupValidation(getActivity(), "Internet appears to be offline. Please check your internet connection.");
                }
                else
                {
                    boolean isLoggedIn = CommonMethod.getBooleanFromSharePrefrence(getActivity(), "facebooklogin");
                    if (isLoggedIn)
                    {
                        CommonMethod.showPopupValidation(getActivity(), "You have already logged in Facebook.");
                    }
                    else
                    {
                        // Passing the fragment sends the login result to this fragment's
                        // onActivityResult, where mCallbackManager hands it to the registered
                        // callback.
                        LoginManager.getInstance().logInWithPublishPermissions(FragWelcom.this, Arrays.asList("publish_actions"));
                    }
                }
            }
        });

        dialog.show();
    }
}
