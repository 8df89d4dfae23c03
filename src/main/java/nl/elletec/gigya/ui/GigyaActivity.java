/*
 * Runs the sign-in and account screens as a chain of dialogs inside one activity, and drives each
 * step through the shared GigyaModel singleton. start packs the chosen mode and a node URL into
 * intent extras. onCreate reads them, stores the URL on the model for login and registration, and
 * shows the first dialog. Most dialogs pass a ResponseHandler to a model call and react to the
 * integer status that comes back: they dismiss themselves, open the next dialog, highlight a field
 * or finish the activity. Helpers on the activity validate input, toggle error views, look up
 * server-supplied error texts and add the model's required profile fields to a form. The
 * _showRegistration flag decides whether a cancelled registration leaves the screen or returns to
 * login.
 */
package nl.elletec.gigya.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import nl.elletec.gigya.R;
import nl.elletec.gigya.data.models.GigyaModel;
import nl.elletec.gigya.data.models.GigyaModel.ResponseHandler;

import org.json.JSONException;

/**
 * Shows one dialog with gigya data.
 */
public class GigyaActivity extends Activity {

    /**
     * start turns REGISTRATION and EDIT_DATA into boolean extras; LOGIN sets no extra, so onCreate
     * falls through to its default branch and shows the login dialog.
     */
    public enum Mode {
        LOGIN,
        REGISTRATION,
        EDIT_DATA;
    }

    /**
     * These flags specify which dialog should be shown.
     */
    private boolean _showRegistration;
    private boolean _showEditData;

    /**
     * Extra keys shared by start and onCreate. A flag that is not sent reads as false, which is
     * how LOGIN mode is expressed.
     */
    private static final String KEY_SHOW_REGISTRATION = "showRegistration";
    private static final String KEY_SHOW_EDIT_DATA = "showEditData";
    private static final String KEY_NODE_URL = "keyNodeUrl";
    private static final boolean DEBUG = true;

    private static final String TAG = GigyaActivity.class.getName();

    /**
     * Method for launching gigya activity
     *
     * @param fromActivity - should not be null! If it's null - activity will not be started
     * @param mode         - gigya mode
     * @param articleUrl   - url of the article
     */
    public static void start(Activity fromActivity, Mode mode, String articleUrl) {
        // With a null activity nothing happens at all: no intent is built and no error is raised,
        // so the caller gets no screen.
        if (fromActivity != null) {
            Intent toActivity = new Intent(fromActivity.getApplicationContext(), GigyaActivity.class);

            // Only one flag is ever set here. A LOGIN or null mode adds neither, and onCreate then
            // picks the login dialog.
            if (Mode.REGISTRATION == mode) {
                toActivity.putExtra(KEY_SHOW_REGISTRATION, true);
            } else if (Mode.EDIT_DATA == mode) {
                toActivity.putExtra(KEY_SHOW_EDIT_DATA, true);
            }

            // Stored even when null. onCreate passes it to the model only for login and
            // registration; the edit-data branch never reads it.
            toActivity.putExtra(KEY_NODE_URL, articleUrl);

            fromActivity.startActivity(toActivity);
            // Called right after startActivity so the platform applies it to this launch. The exit
            // animation set in finish plays when the screen closes.
            fromActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
        }
    }
    
    /**
     * Shows a small popup with the given message at window coordinates x, y, measured from the
     * top-left because of TOP|START gravity; its button opens this activity in login mode. The
     * view's context must be an Activity, because it is cast to one and used both for resources
     * and for starting the activity.
     */
    public static void showLoginPopup(View popup, String message, final int x, final int y) {
        final View parentView = popup;
        final Activity activity = (Activity) popup.getContext();
        final int width = (int) activity.getResources().getDimension(R.dimen.follow_popup_width);
        final int height = (int) activity.getResources().getDimension(R.dimen.follow_popup_height);
        // Inflated without a parent, so the popup's size comes only from the two dimensions given
        // to the PopupWindow, not from the layout's root parameters.
        View popupContent = LayoutInflater.from(activity).inflate(R.layout.follow_popup, null);
        TextView intro = (TextView) popupContent.findViewById(R.id.intro);
        intro.setText(message);

        final PopupWindow popupWindow = new PopupWindow(popupContent, width, height);
        popupWindow.setBackgroundDrawable(popup.getResources().getDrawable(R.drawable.follow_popup_background));
        // With a background drawable set, touches outside the popup are delivered to it, so a tap
        // outside closes it; focusable lets it take key events such as back.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupContent.findViewById(R.id.showFollowSettings).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is closed before the activity starts. The null URL means
                        // onCreate will store a null node URL on the model for this login.
                        popupWindow.dismiss();
                        GigyaActivity.start(activity, Mode.LOGIN, null);
                    }
                });

        // Deferred to the view's message queue so showAtLocation runs after the current pass, once
        // the anchor view is attached to a window.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(parentView, Gravity.TOP | Gravity.START, x, y);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets are locked to sensor landscape and phones to portrait before the layout is set,
        // so every dialog below is built in the final orientation.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        setRequestedOrientation(isTablet ?
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_gigya);
  
        Intent intent = getIntent();
        // Missing extras read as false. If both flags were somehow set, registration wins because
        // it is tested first.
        _showRegistration = intent.getBooleanExtra(KEY_SHOW_REGISTRATION, false);
        _showEditData = intent.getBooleanExtra(KEY_SHOW_EDIT_DATA, false);
        String nodeUrl = intent.getStringExtra(KEY_NODE_URL);

        if (_showRegistration) {
            RegisterDialog registerDialog = new RegisterDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            // The node URL is stored on the model before the dialog appears; the edit-data branch
            // leaves the model's URL untouched.
            GigyaModel.INSTANCE.setNodeUrl(nodeUrl);
            registerDialog.show();

        } else if (_showEditData) {
            // Edit mode opens straight into profile editing, and cancelling it leaves the
            // activity, as its cancel listener shows.
            EditDataDialog editDataDialog = new EditDataDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            editDataDialog.show();

        } else {
            LoginDialog loginDialog = new LoginDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            GigyaModel.INSTANCE.setNodeUrl(nodeUrl);
            loginDialog.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the slide-out animation replaces the default one for this
        // closing transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the shared model after the default handling, whatever its
        // request code.
        GigyaModel.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Validates editText to check that it's not empty
     * @param editText
     * @param errorHolder
     * @return true - if not empty
     */
    public boolean validateNotEmpty(EditText editText, TextView errorHolder) {
        // Only zero length counts as empty, so input of spaces alone passes this check.
        boolean toHighlight = editText.getText().toString().length() == 0;
        // The generic text has every "fieldname" replaced by the field's hint; String.replace
        // needs a non-null hint, so any field checked here must have one. Fields not matched
        // below, such as the added profile fields, keep this message.
        String msg = getString(R.string.rg_lib_invalid_fieldname).replace("fieldname", editText.getHint());

        if (toHighlight) {
            // Known fields get their own text when empty. An empty repeat-password field uses the
            // server-supplied "passwords_do_not_match" text.
            if (editText.getId() == R.id.email) {
                msg = getString(R.string.rg_lib_enter_valid_email);
            } else if (editText.getId() == R.id.password) {
                msg = getString(R.string.rg_lib_password_is_required);
            } else if (editText.getId() == R.id.repeatPassword) {
                msg = getMessage("passwords_do_not_match");
            } else if (editText.getId() == R.id.firstName) {
                msg = getString(R.string.rg_lib_enter_first_name);
            } else if (editText.getId() == R.id.lastName) {
                msg = getString(R.string.rg_lib_enter_last_name);
            }
        }

        // Called in both outcomes, so an error shown earlier is cleared once the field has
        // content.
        _changeInputHighlighting(editText, errorHolder, toHighlight, msg);

        return toHighlight ? false : true;
    }

    /**
     * Highlights field with error
     * @param errorEditText
     * @param errorHolder
     */
    public void _changeInputHighlighting(EditText errorEditText, TextView errorHolder, boolean toHighlight, String message) {
        // The text is written even when hiding, so a hidden holder keeps the last message.
        // Visibility and the red or normal frame always switch together.
        errorHolder.setText(message);
        errorHolder.setVisibility(toHighlight ? View.VISIBLE : View.GONE);
        errorEditText.setBackgroundResource(toHighlight ? R.drawable.login_frame_red : R.drawable.login_frame);
    }

    /**
     * Validates password
     * @param passwordEditText - edit text
     * @param passwordErrorHolder - text view to display the error
     * @return true if password matches the query
     */
    public boolean validatePasswordStrength(EditText passwordEditText, TextView passwordErrorHolder) {
        String password = passwordEditText.getText().toString();
        int charGroupCount = 0;
        // Lowercasing changes the string only if it holds an uppercase letter, and the next test
        // finds lowercase letters the same way. A password with no cased letters scores neither
        // group.
        if(!password.equals(password.toLowerCase())) charGroupCount++;
        if(!password.equals(password.toUpperCase())) charGroupCount++;
        // One or more digits anywhere adds a group.
        if(password.matches(".*\\d.*")) charGroupCount++;
        // Any character outside ASCII letters, digits and space counts as special, including
        // accented letters.
        if(!password.matches("[a-zA-Z0-9 ]*")) charGroupCount++;
        int minCharGroups = GigyaModel.INSTANCE.getMinCharGroups();
        int minLength = GigyaModel.INSTANCE.getMinLength();
        // Every "8" in the server text is replaced with the configured minimum length; with
        // minLength 10, an 8 in the sentence becomes 10.
        String msg = getMessage("password_does_not_meet_complexity_requirements").replace("8", ""+minLength);
        // Example with minCharGroups 3 and minLength 8: "Abc12345" scores upper, lower and digit
        // for 3 groups at length 8 and passes, while "abcdefgh" scores only lowercase, 1 group,
        // and is highlighted.
        boolean toHighlight = charGroupCount < minCharGroups || password.length() < minLength;

        _changeInputHighlighting(passwordEditText, passwordErrorHolder, toHighlight, msg);

        return toHighlight ? false : true;
    }

    public void setupCreateAccountLink(final TextView createAccountLink, final Dialog dialog) {
        String createAccLabel = getString(R.string.rg_lib_do_you_have_account);
        String createAccentLabel = getString(R.string.rg_lib_make_account);
        // The accent label must occur inside the full label: indexOf returns -1 otherwise, and
        // setSpan throws on a negative start. Example: if the full label were "No account? Make
        // one" and the accent "Make one", from is 12 and characters 12 to 20 are underlined.
        int from = createAccLabel.indexOf(createAccentLabel);
        SpannableString signUpText = new SpannableString(createAccLabel);
        signUpText.setSpan(new UnderlineSpan(), from, from + createAccentLabel.length(), 0);
        createAccountLink.setText(signUpText);

        createAccountLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calling dialog is dismissed first, so only the registration dialog stays
                // open. Cancelling registration then opens a new login dialog, unless the activity
                // was started in registration mode.
                dialog.dismiss();
                RegisterDialog registerDialog = new RegisterDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                registerDialog.show();
            }
        });
    }

    /**
     * Gets the error message from Model.
     * @param key - the key in the error messages
     * @return the message for key
     */
    public String getMessage(String key) {
        // Three outcomes. With no message table, the key itself is returned as the text. A key
        // missing from the table is logged and returns an empty string. Otherwise the server's
        // text for the key is returned.
        if (GigyaModel.INSTANCE.getErrorMessages() != null) {
            try {
                return GigyaModel.INSTANCE.getErrorMessages().getString(key);
            } catch (JSONException e) {
                Log.e(TAG, "Error message for this key is not found.", e);
                return "";
            }
        }
        return key;
    }

    /**
     Keeps the keyboard from opening by itself when the dialog is shown
     */
    private void _hideKeyboardFromStart(ViewGroup parentLayout) {
        // The container takes focus before its children, so no EditText gets initial focus and the
        // soft keyboard does not open when the dialog appears.
        parentLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        parentLayout.setFocusable(true);
        // Focusable in touch mode as well, so the container can keep focus once the user touches
        // the screen.
        parentLayout.setFocusableInTouchMode(true);
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Must handle here to request the focus
                v.requestFocusFromTouch();
                // Returning false leaves the event unconsumed, so child views still get their
                // normal touch handling.
                return false;
            }
        });
    }

    /**
     * Login dialog for email or social sign-in. One response handler serves the email button and
     * all three social buttons, so every path follows the same status rules.
     */
    class LoginDialog extends Dialog {

        @SuppressLint("NewApi")
        public LoginDialog(final Context context, int theme) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_login);
            // Cancelling this dialog runs the activity's back handling instead of opening another
            // dialog, so it is the way out of the login flow.
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ((Activity) context).onBackPressed();
                }
            });

            TextView forgotPasswordLink = (TextView) findViewById(R.id.forgotPassword);
            // The underline flag is ORed into the existing paint flags so the other flags are
            // kept.
            forgotPasswordLink.setPaintFlags(forgotPasswordLink.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
            forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog(GigyaActivity.this,
                            android.R.style.Theme_Translucent_NoTitleBar);
                    forgotPasswordDialog.show();
                }
            });

            TextView createAccountLink = (TextView) findViewById(R.id.createAccount);

            // This dialog is passed in so the link can dismiss it before opening registration.
            setupCreateAccountLink(createAccountLink, this);

            final EditText emailEditText = (EditText) findViewById(R.id.email);
            final TextView emailErrorView = (TextView) findViewById(R.id.emailErrorView);
            final EditText passwordEditText = (EditText) findViewById(R.id.password);
            final TextView passwordErrorView = (TextView) findViewById(R.id.passwordErrorView);
            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

            ViewGroup parentLayout = (ViewGroup) findViewById(R.id.loginHolder);
            // Stops the keyboard opening as soon as the login form is shown.
            _hideKeyboardFromStart(parentLayout);

            final ResponseHandler responseHandler = new ResponseHandler() {
                @Override
                public void onResponse(int status, Object responseObject) {
                    // The progress bar is hidden on every response, including statuses that fall
                    // through all branches below and leave the dialog unchanged.
                    progressBar.setVisibility(View.GONE);
                    if (status == 0) {
                        // Success closes the dialog and ends the activity, returning to whatever
                        // started it.
                        dismiss();
                        ((Activity) context).finish();
                    } else if (status == 3) {
                        SocialAccountDialog socialAccountDialog = new SocialAccountDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        // The login dialog stays open behind the social account dialog. Setting
                        // _opener lets that dialog close this one too when it succeeds.
                        socialAccountDialog._opener = LoginDialog.this;
                        socialAccountDialog.setData(responseObject);
                        socialAccountDialog.show();
                    } else if (status == 4) {
                        // Shown on top of the still-open login dialog, which reappears if the new
                        // dialog is cancelled.
                        HaveYouAccountDialog haveYouAccountDialog = new HaveYouAccountDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        haveYouAccountDialog.setData(responseObject);
                        haveYouAccountDialog.show();
                    } else if (status == 2) {
                        dismiss();
                        VerificationEmailSentDialog verificationEmailSentDialog = new VerificationEmailSentDialog(GigyaActivity.this,
                                android.R.style.Theme_Translucent_NoTitleBar);
                        // The response object is handed over unchanged and must be a GSObject,
                        // because setProfile casts it.
                        verificationEmailSentDialog.setProfile(responseObject);
                        verificationEmailSentDialog.show();
                    } else if (status == 403042) {
                        // Status 403042 marks the password field with the server's invalid-login
                        // text.
                        _changeInputHighlighting(passwordEditText, passwordErrorView, true, getMessage("invalid_login_or_password"));
                    } else if (status == 1) {
                        // Status 1 and status 400096 both show their error under the email field,
                        // each with its own local string.
                        _changeInputHighlighting(emailEditText, emailErrorView, true, getString(R.string.rg_lib_login_failed_try_again_later));
                    } else if (status == 400096) {
                        _changeInputHighlighting(emailEditText, emailErrorView, true, getString(R.string.rg_lib_error_while_merging_accounts));
                    } else if (status == 5) {
                        UserTermsDialog userTermsDialog = new UserTermsDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        // The response object for status 5 must be a String[];
                        // UserTermsDialog.setData throws for anything else.
                        userTermsDialog.setData(responseObject);
                        userTermsDialog.show();
                    }
                }
            };

            // The three social buttons differ only in the provider name passed to the model; each
            // passes the activity as context and null as the third argument.
            findViewById(R.id.loginFacebook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GigyaModel.INSTANCE.loginWithSocialService(GigyaActivity.this, "facebook", null, responseHandler);
                }
            });


            findViewById(R.id.loginGPlus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GigyaModel.INSTANCE.loginWithSocialService(GigyaActivity.this, "googleplus", null, responseHandler);
                }
            });

            findViewById(R.id.loginLinkedIn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GigyaModel.INSTANCE.loginWithSocialService(GigyaActivity.this, "linkedin", null, responseHandler);
                }
            });

            findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check stops at the first empty field, so if the email is empty the
                    // password's error state is left as it was.
                    if (!validateNotEmpty(emailEditText, emailErrorView) ||
                            !validateNotEmpty(passwordEditText, passwordErrorView)) return;
                    GigyaModel.INSTANCE.loginWithEmail(context,
                            emailEditText.getText().toString(), passwordEditText.getText().toString(),
                            responseHandler);
                }
            });
        }
    }

    /**
     * Password reset dialog: it checks the typed email locally, asks the model to send a reset
     * mail, then confirms with the verification dialog.
     */
    class ForgotPasswordDialog extends Dialog {
        public ForgotPasswordDialog(final Context context, int theme) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_password);
            // Cancelling returns to a new login dialog, not to the one that opened this dialog,
            // which was dismissed.
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LoginDialog loginDialog = new LoginDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                    loginDialog.show();
                }
            });

            final EditText emailView = (EditText) findViewById(R.id.email);
            final TextView emailErrorView = (TextView) findViewById(R.id.emailErrorView);
            TextView createAccountLink = (TextView) findViewById(R.id.createAccount);

            setupCreateAccountLink(createAccountLink, this);

            ViewGroup parentLayout = (ViewGroup) findViewById(R.id.loginHolder);
            _hideKeyboardFromStart(parentLayout);

            final ResponseHandler responseHandler = new ResponseHandler() {
                @Override
                public void onResponse(int status, Object responseObject) {
                    // The status is not checked: any response closes this dialog and shows the
                    // sent-mail confirmation.
                    dismiss();
                    // Only the typed email goes into the object, so the confirmation's firstName
                    // lookup fails and is logged, and its title keeps the layout text.
                    GSObject data = new GSObject();
                    data.put("email", emailView.getText().toString());
                    VerificationEmailSentDialog verificationEmailSentDialog = new VerificationEmailSentDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                    verificationEmailSentDialog.setProfile(data);
                    verificationEmailSentDialog.show();
                }
            };

            findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The email is checked with the platform email pattern before any model call;
                    // an invalid address only shows an error and sends nothing.
                    if (android.util.Patterns.EMAIL_ADDRESS.matcher(emailView.getText().toString()).matches()) {
                        GigyaModel.INSTANCE.forgotPasswordForEmail(getContext(), emailView.getText().toString(), responseHandler);
                    } else {
                        _changeInputHighlighting(emailView, emailErrorView, true, getString(R.string.rg_lib_email_is_invalid));
                    }
                }
            });

        }
    }

    /**
     * Registration form for email or social sign-up, with extra fields added for each required
     * profile field the model reports.
     */
    class RegisterDialog extends Dialog {

        public RegisterDialog(final Context context, int theme) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_registration);
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Opened directly in registration mode, cancelling leaves the activity; opened
                    // from another dialog, it returns to a new login dialog.
                    if (_showRegistration) {
                        ((Activity) context).onBackPressed();
                    } else {
                        LoginDialog loginDialog = new LoginDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        loginDialog.show();
                    }
                }
            });

            final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

            // The ScrollView is the focus holder here, so the keyboard stays closed until a field
            // is touched.
            _hideKeyboardFromStart(scrollView);

            final EditText emailEditText = (EditText) findViewById(R.id.email);
            final EditText passwordEditText = (EditText) findViewById(R.id.password);
            final EditText repeatPasswordEditText = (EditText) findViewById(R.id.repeatPassword);
            final EditText firstNameEditText = (EditText) findViewById(R.id.firstName);
            final EditText lastNameEditText = (EditText) findViewById(R.id.lastName);
            final TextView privacyAgreementText = (TextView) findViewById(R.id.privacyAgreement);

            final TextView emailErrorView = (TextView) findViewById(R.id.emailErrorView);
            final TextView passwordErrorView = (TextView) findViewById(R.id.passwordErrorView);
            final TextView repeatPasswordErrorView = (TextView) findViewById(R.id.repeatPasswordErrorView);
            final TextView firstNameErrorView = (TextView) findViewById(R.id.firstNameErrorView);
            final TextView lastNameErrorView = (TextView) findViewById(R.id.lastNameErrorView);
            final Map<String, EditText> additionalEditTexts = new HashMap<String, EditText>();
            final Map<String, TextView> additionalErrorView = new HashMap<String, TextView>();
            // Fills both maps, keyed by field name, with the added input and error views; both
            // maps are empty when the model requires no extra fields.
            insertAdditionalViews(this, additionalEditTexts, additionalErrorView);

            firstNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Focusing the first-name field scrolls to the header dimension so the
                            // field is brought into view.
                            scrollView.smoothScrollTo(0, getResources().getDimensionPixelSize(R.dimen.login_register_header));
                        }
                }
            });

            final ResponseHandler responseHandler = new ResponseHandler() {
                @Override
                public void onResponse(int status, Object responseObject) {
                    // Only statuses 0, 2, 400009, 1, 3, 4 and 5 are handled. Any other status
                    // leaves the form as it is.
                    if (status == 0) {
                        // Success closes the form and ends the activity.
                        dismiss();
                        ((Activity) context).finish();
                    } else if (status == 2) {
                        // open dialog check inbox
                        dismiss();
                        // Status 2 replaces this form with the check-your-inbox dialog, which
                        // reads the email from the response.
                        AlmostThereDialog almostThereDialog = new AlmostThereDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        almostThereDialog.setProfile(responseObject);
                        almostThereDialog.show();
                    } else if (status == 400009) {
                        // Status 400009 scrolls back to the email field and shows the server's
                        // "email_already_exists" text under it.
                        scrollView.smoothScrollTo(0, getResources().getDimensionPixelSize(R.dimen.login_register_header));
                        _changeInputHighlighting(emailEditText, emailErrorView, true, getMessage("email_already_exists"));
                    } else if (status == 1) {
                        _changeInputHighlighting(emailEditText, emailErrorView, true, getMessage("sorry_we_are_not_able_to_process_your_registration"));
                    } else if (status == 3){
                        SocialAccountDialog socialAccountDialog = new SocialAccountDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        // As in the login dialog, _opener lets a successful social completion
                        // close this form too.
                        socialAccountDialog._opener = RegisterDialog.this;
                        socialAccountDialog.setData(responseObject);
                        socialAccountDialog.show();
                    } else if (status == 4) {
                        HaveYouAccountDialog haveYouAccountDialog = new HaveYouAccountDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        haveYouAccountDialog.setData(responseObject);
                        haveYouAccountDialog.show();
                    } else if (status == 5) {
                        UserTermsDialog userTermsDialog = new UserTermsDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        // The status 5 response must be a String[], as UserTermsDialog.setData
                        // requires.
                        userTermsDialog.setData(responseObject);
                        userTermsDialog.show();
                    }
                }
            };

            // LinkMovementMethod makes links in the agreement text clickable.
            privacyAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyAgreementText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, android.view.MotionEvent event) {
                    // Stops the parent scroll view from taking over touches that start on the
                    // agreement text; returning false leaves them for the link handling.
                    privacyAgreementText.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            // Social buttons here use the registration handler, so a social sign-in started from
            // this form is handled with registration's status rules.
            findViewById(R.id.loginFacebook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GigyaModel.INSTANCE.loginWithSocialService(GigyaActivity.this, "facebook", null, responseHandler);
                }
            });

            findViewById(R.id.loginGPlus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GigyaModel.INSTANCE.loginWithSocialService(GigyaActivity.this, "googleplus", null, responseHandler);
                }
            });

            findViewById(R.id.loginLinkedIn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GigyaModel.INSTANCE.loginWithSocialService(GigyaActivity.this, "linkedin", null, responseHandler);
                }
            });

            findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptiness checks stop at the first failure, in email, password,
                    // repeat-password order; first and last name are not checked here.
                    if (!validateNotEmpty(emailEditText, emailErrorView) ||
                            !validateNotEmpty(passwordEditText, passwordErrorView) ||
                            !validateNotEmpty(repeatPasswordEditText, repeatPasswordErrorView)) {
                        return;
                    }

                    // Added fields are checked in HashMap key order, which is not the order shown
                    // on screen; the first empty one stops submission.
                    for (String field : additionalEditTexts.keySet()) {
                        if (!validateNotEmpty(additionalEditTexts.get(field), additionalErrorView.get(field))) {
                            return;
                        }
                    }

                    // The email format is checked only after every required field is filled; a bad
                    // address scrolls to the header area.
                    boolean toHighlight = !android.util.Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString()).matches();
                    _changeInputHighlighting(emailEditText, emailErrorView, toHighlight, getString(R.string.rg_lib_email_is_invalid));
                    if (toHighlight) {
                        scrollView.smoothScrollTo(0, getResources().getDimensionPixelSize(R.dimen.login_register_header));
                        return;
                    }

                    // The strength check comes before the match check, so a weak password is
                    // reported even if the repeat differs.
                    boolean validPassword = validatePasswordStrength(passwordEditText, passwordErrorView);
                    if (!validPassword) {
                        scrollView.smoothScrollTo(0, getResources().getDimensionPixelSize(R.dimen.login_register_body));
                        return;
                    }

                    // Passwords are compared exactly, case and spaces included; a mismatch scrolls
                    // to the body area.
                    toHighlight = !passwordEditText.getText().toString().equals(repeatPasswordEditText.getText().toString());
                    _changeInputHighlighting(repeatPasswordEditText, repeatPasswordErrorView, toHighlight, getMessage("these_passwords_do_not_match"));
                    if (toHighlight) {
                        scrollView.smoothScrollTo(0, getResources().getDimensionPixelSize(R.dimen.login_register_body));
                        return;
                    }

                    // Each added field's text is sent under its field name, the same key used for
                    // its views.
                    Map<String,String> additionalFieldsMap = new HashMap<String, String>();
                    for (String field : additionalEditTexts.keySet()) {
                        additionalFieldsMap.put(field, additionalEditTexts.get(field).getText().toString());
                    }

                    // All checks have passed; first and last name are sent as typed, even when
                    // empty.
                    GigyaModel.INSTANCE.registerWithEmail(context, firstNameEditText.getText().toString(),
                            lastNameEditText.getText().toString(), emailEditText.getText().toString(),
                            passwordEditText.getText().toString(), additionalFieldsMap, responseHandler);
                }
            });
        }
    }

    /**
     * This is dialog after registration, when the email still has to be verified.
     */
    class AlmostThereDialog extends Dialog {

        /**
         * The cancel listener and the login button both open a new login dialog; cancel arrives
         * after the dialog has already closed.
         */
        public AlmostThereDialog(Context context, int theme) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_almost_there);
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LoginDialog loginDialog = new LoginDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                    loginDialog.show();
                }
            });

            findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    LoginDialog loginDialog = new LoginDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                    loginDialog.show();
                }
            });
        }

        public void setProfile(Object responseObject) {
            // The response must be a GSObject. Without an "email" key the exception is logged and
            // the message view keeps its layout text.
            GSObject profile = (GSObject) responseObject;
            try {
                String email = profile.getString("email");

                // The template's format specifier takes the email, so the text names the address
                // the mail was sent to.
                String message = String.format(getString(R.string.rg_lib_we_sent_an_email), email);
                ((TextView) findViewById(R.id.messageView)).setText(message);
            } catch (GSKeyNotFoundException e) {
                Log.e(TAG, "Error while extracting fields from gigya response.", e);
            }
        }
    }

    /**
     * Confirms that a verification mail was sent, with shortcuts back to login or to registration.
     */
    class VerificationEmailSentDialog extends Dialog {

        public VerificationEmailSentDialog(Context context, int theme) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The cancel listener is set before the content view, which is fine because it does
            // not touch any views.
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LoginDialog loginDialog = new LoginDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                    loginDialog.show();
                }
            });
            setContentView(R.layout.dialog_verification_sent);

            TextView createAccountLink = (TextView) findViewById(R.id.createAccount);

            setupCreateAccountLink(createAccountLink, this);

            findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    LoginDialog loginDialog = new LoginDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                    loginDialog.show();
                }
            });
        }

        /**
         * Order matters: the email message is set first, so a missing firstName key fails only the
         * title step after the message is already shown.
         */
        public void setProfile(Object responseObject) {
            GSObject profile = (GSObject) responseObject;
            try {
                String email = profile.getString("email");

                String message = String.format(getString(R.string.rg_lib_we_sent_an_email_again), email);
                ((TextView) findViewById(R.id.messageView)).setText(message);

                String firstName = profile.getString("firstName");
                if (firstName != null) {
                    // The first name is shown in upper case inside the localized greeting
                    // template.
                    String titleWithName = String.format(getString(R.string.rg_lib_hello_look_in_email), firstName.toUpperCase());
                    ((TextView) findViewById(R.id.title)).setText(titleWithName);
                }
            } catch (GSKeyNotFoundException e) {
                Log.e(TAG, "Error while extracting fields from gigya response.", e);
            }
        }
    }

    /**
     * Completes a social sign-up that still needs profile data: setData fills the form from the
     * response, then connectAccount sends it back with the stored token and provider.
     */
    class SocialAccountDialog extends Dialog {
        private EditText _emailView;
        private EditText _firstNameView;
        private EditText _lastNameView;
        private Map<String, EditText> _additionalEditTexts;
        private ImageView _userPhotoView;
        private Map<String, TextView> _additionalErrorViews;
        /**
         * Copied from the response in setData and sent back unchanged; it stays null if setData
         * was not called or failed before reaching it.
         */
        private String _regToken;
        private String _provider;
        /**
         * The dialog that opened this one, if any; a successful completion dismisses it as well.
         * It stays null when opened from HaveYouAccountDialog.
         */
        private Dialog _opener;

        public SocialAccountDialog(final Context context, int theme) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.dialog_social_linking);
            _firstNameView = (EditText) findViewById(R.id.firstName);
            _lastNameView = (EditText) findViewById(R.id.lastName);
            _emailView = (EditText) findViewById(R.id.email);
            _additionalEditTexts = new HashMap<String, EditText>();
            _additionalErrorViews = new HashMap<String, TextView>();
            // Adds the required profile fields to this dialog's form and records their views,
            // keyed by field name.
            insertAdditionalViews(this, _additionalEditTexts, _additionalErrorViews);
            _userPhotoView = (ImageView) findViewById(R.id.userPhoto);

            final TextView privacyAgreementTextView = (TextView) findViewById(R.id.privacyAgreement);
            try {
                // Terms HTML from the model is rendered into the agreement view; any failure, such
                // as missing terms, is logged and the view keeps its layout text.
                Spanned spanned = Html.fromHtml(GigyaModel.INSTANCE.getNewUserTerms());
                privacyAgreementTextView.setText(spanned);
                privacyAgreementTextView.setLinkTextColor(Color.WHITE);
                privacyAgreementTextView.setMovementMethod(LinkMovementMethod.getInstance());

            } catch (Exception e) {
                Log.e(TAG, "Error while parsing terms html", e);
            }
            // Set again outside the try block so links stay clickable even when parsing failed.
            privacyAgreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
            privacyAgreementTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, android.view.MotionEvent event) {
                    privacyAgreementTextView.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

            _hideKeyboardFromStart(scrollView);

            final ResponseHandler responseHandler = new ResponseHandler() {
                @Override
                public void onResponse(int status, Object responseObject) {
                    // Only statuses 2 and 0 are acted on; any other status leaves the form open
                    // unchanged.
                    if (status == 2) {
                        dismiss();
                        VerificationEmailSentDialog verificationEmailSentDialog = new VerificationEmailSentDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        verificationEmailSentDialog.setProfile(responseObject);
                        verificationEmailSentDialog.show();
                    } else if (status == 0) {
                        dismiss();
                        // The opener is closed too, so no earlier login or registration dialog
                        // remains when the activity finishes.
                        if (_opener != null) {
                            _opener.dismiss();
                        }
                        ((Activity) context).finish();
                    }
                }
            };

            findViewById(R.id.connectAccount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty email or name fields make the button do nothing, and no error view
                    // changes.
                    if (TextUtils.isEmpty(_emailView.getText().toString()) ||
                            TextUtils.isEmpty(_firstNameView.getText().toString()) ||
                            TextUtils.isEmpty(_lastNameView.getText().toString())) {
                        return;
                    }

                    // Required added fields go through validateNotEmpty, so they do show an error,
                    // using the generic hint-based text.
                    for (String field : _additionalEditTexts.keySet()) {
                        if (!validateNotEmpty(_additionalEditTexts.get(field), _additionalErrorViews.get(field))) {
                            return;
                        }
                    }

                    Map<String,String> additionalFieldsMap = new HashMap<String, String>();
                    for (String field : _additionalEditTexts.keySet()) {
                        additionalFieldsMap.put(field, _additionalEditTexts.get(field).getText().toString());
                    }


                    // Sends the edited values with the token and provider stored by setData.
                    GigyaModel.INSTANCE.continueRegistrationWithSocialAccount(context, _firstNameView.getText().toString(),
                            _lastNameView.getText().toString(), _emailView.getText().toString(), _regToken, _provider,
                            additionalFieldsMap, responseHandler);
                }
            });

        }

        public void setData(Object responseObj) {
            try {
                GSObject profile = (GSObject) responseObj;
                // The three basic keys use the throwing lookup, so if any is missing the catch
                // block is reached and the token, provider, photo and added fields are all
                // skipped.
                _firstNameView.setText(profile.getString("firstName"));
                _lastNameView.setText(profile.getString("lastName"));
                _emailView.setText(profile.getString("email"));

                // These lookups have a null default, so a missing key just leaves the field null.
                _regToken = profile.getString("regToken", null);
                _provider = profile.getString("provider", null);
                String photoURL = profile.getString("photoURL", null);
                if (photoURL != null) {
                    // TODO correct size should be selected for the avatar
                    _userPhotoView.setVisibility(View.VISIBLE);
                    // Picasso loads the photo into the view, which was made visible just before;
                    // without a URL the view keeps its layout visibility.
                    Picasso.with(GigyaActivity.this).load(photoURL).into(_userPhotoView);
                }

                // Added fields are filled only where the response has a value for that field name;
                // the rest stay empty for the user.
                for (String field : _additionalEditTexts.keySet()) {
                    String fieldValue = profile.getString(field, null);
                    if (fieldValue != null) {
                        _additionalEditTexts.get(field).setText(fieldValue);
                    }
                }
            } catch (GSKeyNotFoundException e) {
                Log.e(TAG, "Error while extracting fields from gigya response.", e);
            }
        }
    }

    /**
     * Asks for the site password to link a social login to an existing account, using the email,
     * token and provider taken from the response.
     */
    class HaveYouAccountDialog extends Dialog {
        private EditText _passwordView;
        private String _email;
        private String _provider;
        private TextView _passwordErrorView;
        private TextView _messageView;
        private String _regToken;

        public HaveYouAccountDialog(final Context context, int theme) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.dialog_have_you_account);

            _passwordView = (EditText) findViewById(R.id.password);
            _passwordErrorView = (TextView) findViewById(R.id.passwordErrorView);
            _messageView = (TextView) findViewById(R.id.messageView);

            TextView forgotPasswordLink = (TextView) findViewById(R.id.forgotPassword);
            forgotPasswordLink.setPaintFlags(forgotPasswordLink.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
            // Closes this dialog and opens password reset, whose cancel leads to a new login
            // dialog.
            forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog(GigyaActivity.this,
                            android.R.style.Theme_Translucent_NoTitleBar);
                    forgotPasswordDialog.show();
                }
            });

            ScrollView view = (ScrollView) findViewById(R.id.scrollView);
            // The ScrollView holds focus so the password keyboard doesn't open straight away.
            _hideKeyboardFromStart(view);

            final ResponseHandler responseHandler = new ResponseHandler() {
                @Override
                public void onResponse(int status, Object responseObject) {
                    if (status == 2) {
                        dismiss();
                        VerificationEmailSentDialog verificationEmailSentDialog = new VerificationEmailSentDialog(GigyaActivity.this,
                                android.R.style.Theme_Translucent_NoTitleBar);
                        verificationEmailSentDialog.setProfile(responseObject);
                        verificationEmailSentDialog.show();
                    } else if (status == 3) {
                        // Status 3 replaces this dialog with a social account dialog; _opener is
                        // not set, so only this dialog is dismissed.
                        dismiss();
                        SocialAccountDialog socialAccountDialog = new SocialAccountDialog(GigyaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        socialAccountDialog.setData(responseObject);
                        socialAccountDialog.show();
                    } else if (status == 0) {
                        dismiss();
                        ((Activity) context).finish();
                    } else if (status == 403042) {
                        // Status 403042 marks the password field with the invalid-login text;
                        // other unlisted statuses leave the dialog unchanged.
                        _changeInputHighlighting(_passwordView, _passwordErrorView, true, getMessage("invalid_login_or_password"));
                    }
                }
            };

            findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setData must have run first, since the email, token and provider sent below
                    // all come from it.
                    if (!validateNotEmpty(_passwordView, _passwordErrorView)) return;

                    GigyaModel.INSTANCE.continueLinkingWithSite(context, _email, _passwordView.getText().toString(),
                            _regToken, _provider, responseHandler);
                }
            });
        }

        public void setData(Object responseObject) {
            try {
                GSObject profile = (GSObject) responseObject;
                // The email uses the throwing lookup; if it is missing, provider and token stay
                // null and the message is not set.
                _email = profile.getString("email");
                _provider = profile.getString("provider", null);
                _regToken = profile.getString("regToken", null);

                // The email is passed as a format argument to the localized message.
                _messageView.setText(getString(R.string.rg_lib_previously_used_account_detected, _email));
            } catch (GSKeyNotFoundException e) {
                Log.e(TAG, "Error while extracting fields from gigya response.", e);
            }
        }
    }

    /**
     * Loads the signed-in account's profile into a form and saves edited names and email back
     * through the model.
     */
    class EditDataDialog extends Dialog {

        public EditDataDialog(final Context context, int theme) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.dialog_edit_data);

            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
            _hideKeyboardFromStart(scrollView);

            // Cancelling runs the activity's back handling, so leaving this dialog leaves the
            // screen.
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ((Activity) context).onBackPressed();
                }
            });
            final EditText emailEditText = (EditText) findViewById(R.id.email);
            final EditText firstNameEditText = (EditText) findViewById(R.id.firstName);
            final EditText lastNameEditText = (EditText) findViewById(R.id.lastName);

            final TextView emailErrorView = (TextView) findViewById(R.id.emailErrorView);
            final TextView firstNameErrorView = (TextView) findViewById(R.id.firstNameErrorView);
            final TextView lastNameErrorView = (TextView) findViewById(R.id.lastNameErrorView);

            findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the names must be non-empty; the email is sent as it is.
                    if (!validateNotEmpty(firstNameEditText, firstNameErrorView) ||
                            !validateNotEmpty(lastNameEditText, lastNameErrorView)) {
                        return;
                    }

                    GigyaModel.INSTANCE.setAccountInfo(context, firstNameEditText.getText().toString(),
                            lastNameEditText.getText().toString(), emailEditText.getText().toString(),
                            new ResponseHandler() {
                        @Override
                        public void onResponse(int status, Object responseObject) {
                            if (status == 0) {
                                // cancel, not dismiss, is used so the cancel listener runs and the
                                // activity's back handling closes the screen after a save.
                                EditDataDialog.this.cancel();
                            } else if (status == 1) {
                                // Status 1 shows a general error under the email field; other
                                // statuses leave the form unchanged.
                                String errorGeneral = context.getString(R.string.rg_lib_error_unknown);
                                _changeInputHighlighting(emailEditText, emailErrorView, true, errorGeneral);
                            }
                        }
                    });
                }
            });

            // Requested once while the dialog is built; the fields are empty until status 0
            // arrives.
            GigyaModel.INSTANCE.getAccountInfo(context, new ResponseHandler() {
                @Override
                public void onResponse(int status, Object responseObject) {
                    if (status == 0) {
                        try {
                            GSResponse response = (GSResponse) responseObject;
                            // With no "profile" object an empty GSObject is used, so the first
                            // getString fails and is logged, and the fields stay empty.
                            GSObject profile = response.getObject("profile", new GSObject());
                            firstNameEditText.setText(profile.getString("firstName"));
                            lastNameEditText.setText(profile.getString("lastName"));
                            emailEditText.setText(profile.getString("email"));
                        } catch (GSKeyNotFoundException e) {
                            Log.e(TAG, "Error while extracting fields from gigya response.", e);
                        }
                    } else if (status == 1) {
                        String errorGeneral = context.getString(R.string.rg_lib_error_unknown);
                        _changeInputHighlighting(emailEditText, emailErrorView, true, errorGeneral);
                    }
                }
            });

        }
    }

    /**
     * Shows the returning-user terms and, on agreement, finishes the login with the two strings
     * given through setData.
     */
    class UserTermsDialog extends Dialog {

        /**
         * Set only by setData; at least two elements are read when the user agrees.
         */
        private String[] _data;
        public UserTermsDialog(final Context context, int theme) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_terms);

            final TextView privacyAgreementTextView = (TextView) findViewById(R.id.privacyAgreement);
            try {
                Spanned spanned = Html.fromHtml(GigyaModel.INSTANCE.getReturningUserTerms());
                privacyAgreementTextView.setText(spanned);
                privacyAgreementTextView.setLinkTextColor(Color.WHITE);
                privacyAgreementTextView.setMovementMethod(LinkMovementMethod.getInstance());

            } catch (Exception e) {
                Log.e(TAG, "Error while parsing terms html", e);
            }

            final ResponseHandler responseHandler = new ResponseHandler() {
                @Override
                public void onResponse(int status, Object responseObject) {
                    // Every response closes the dialog, but only status 0 ends the activity;
                    // otherwise the dialog that opened this one is shown again.
                    dismiss();
                    if (status == 0) {
                        ((Activity) context).finish();
                    }
                }
            };
            // Re-applied after the try so links work even if the terms failed to parse.
            privacyAgreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
            privacyAgreementTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, android.view.MotionEvent event) {
                    privacyAgreementTextView.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without data the agree button does nothing.
                    if (_data != null) {
                        GigyaModel.INSTANCE.agreeToTermsAndFinaliseLogin(context, _data[0], _data[1], responseHandler);
                    }
                }
            });
        }

        public void setData(Object data) {
            // Anything but a String[] throws, null included, since instanceof is false for null.
            if (data instanceof String[]) {
                _data = (String[]) data;
            } else {
                throw new RuntimeException("Data in UserTermsDialog.setData should be array of strings!");
            }
        }
    }

    /**
     * Adds one input and one error view for each required profile field to the dialog's
     * additionalFieldsHolder and records them in the two maps under the field name. The dialog's
     * layout must contain that holder as a LinearLayout.
     */
    public void insertAdditionalViews(Dialog dialog, Map<String, EditText> additionalEditTexts,
                                      Map<String, TextView> additionalErrorViews) {
        // The model's array must not be null; an empty array adds nothing and leaves the holder
        // hidden.
        String[] additionalFields = GigyaModel.INSTANCE.getRequiredProfileFields();
        int i = 0;
        LinearLayout additionalEditTextHolder = (LinearLayout) dialog.findViewById(R.id.additionalFieldsHolder);
        for (String additionalField : additionalFields) {
            // The whole social-linking layout is inflated for each field only to take its two
            // placeholder views; its root must be a RelativeLayout for this cast.
            RelativeLayout inflated = (RelativeLayout) dialog.getLayoutInflater().inflate(R.layout.dialog_social_linking, null);
            EditText placeFor = (EditText) inflated.findViewById(R.id.additionalFieldPlaceholder);
            // The field name becomes the hint, which validateNotEmpty inserts into the generic
            // empty-field message.
            placeFor.setHint(additionalField);
            placeFor.setVisibility(View.VISIBLE);

            TextView errorPlace = (TextView) inflated.findViewById(R.id.additionalErrorViewPlaceholder);

            // A repeated field name adds a second pair of views to the layout, but the maps keep
            // only the later pair.
            additionalEditTexts.put(additionalField, placeFor);
            additionalErrorViews.put(additionalField, errorPlace);

            ((LinearLayout) placeFor.getParent()).removeView(placeFor);
            // Each view is removed from its inflated parent first, because a view can have only
            // one parent. The index grows by two per field, so for fields "zip" and "city" the
            // views go to 0, 1, 2 and 3, ahead of the holder's existing children.
            additionalEditTextHolder.addView(placeFor, i++);

            ((LinearLayout) errorPlace.getParent()).removeView(errorPlace);
            additionalEditTextHolder.addView(errorPlace, i++);
        }
        // The holder is shown only if at least one field was added.
        if (i > 0) {
            additionalEditTextHolder.setVisibility(View.VISIBLE);
        }
    }
}
