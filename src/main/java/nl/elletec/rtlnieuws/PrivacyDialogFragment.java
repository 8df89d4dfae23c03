/*
 * Shows the privacy statement as a translucent dialog whose HTML text has clickable links, and
 * records consent when agree is pressed. Callers set the advertising id and privacy field name
 * through the setters before the tap, and both are used only when the follow model reports no
 * linked user. A linked user's consent goes through agreeToTerms instead.
 */
package nl.elletec.rtlnieuws;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import nl.elletec.gigya.data.models.GigyaModel;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;

public class PrivacyDialogFragment extends DialogFragment {

    private static final String TAG = PrivacyDialogFragment.class.getName();

    public static final boolean DEBUG = Constants.DEBUG;

    private String _advertisingId;
    private String _privacyFieldName;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        // Touches outside the dialog don't close it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final boolean isTablet = ServiceContainer.getInstance().getConfig().isTablet();
        // The layout follows the platform set in Config, so tablet and phone each need their own
        // layout with privacyAgreement and agree views.
        final int layoutId = isTablet ? R.layout.tablet_privacy_statement : R.layout.phone_privacy_statement;
        final View layout = inflater.inflate(layoutId, null);
        final String text = Utils.getPrivacyDialogText();
        final TextView privacyAgreement;

        privacyAgreement = (TextView) layout.findViewById(R.id.privacyAgreement);
        // Html.fromHtml turns the markup into spans, and LinkMovementMethod makes the links
        // clickable in opaque white; if any step throws, the TextView keeps what the layout gave
        // it.
        try {
            final Spanned privacyText = Html.fromHtml(text);
            privacyAgreement.setText(privacyText);
            privacyAgreement.setLinkTextColor(0xffffffff);
            privacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (final Exception e) {
        }

        final Button agree = (Button) layout.findViewById(R.id.agree);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                _onAgreeButtonPressed();
            }
        });

        return layout;
    }

    private void _onAgreeButtonPressed() {
        // Linked users record agreement through agreeToTerms, whose response is ignored; otherwise
        // the terms model gets the advertising id and the intro model records the privacy field
        // name. dismiss runs right after either branch returns.
        if (FollowModel.INSTANCE.isUserLinked()) {
            GigyaModel.INSTANCE.agreeToTerms(getContext(), new GigyaModel.ResponseHandler() {
                @Override
                public void onResponse(int code, Object response) {
                    // no need to handle result.
                }
            });
        } else {
            ServiceContainer.getInstance().getTermsModel().onTermsApproved(_advertisingId);
            ServiceContainer.getInstance().getIntroModel().setConsentDialogShownForPrivacyFieldName(_privacyFieldName);
        }
        dismiss();
    }

    /**
     * If this is never called before agree, null is passed to onTermsApproved.
     */
    public void setAdvertisingId(final String advertisingId) {
        _advertisingId = advertisingId;
    }

    public void setPrivacyFieldName(final String privacyFieldName) {
        _privacyFieldName = privacyFieldName;
    }
}
