/*
 * Shows an ad row: an RTLAdView placed between a header view and a footer view that the caller
 * supplies. configure builds and loads a new ad view only when the model object changes, then
 * empties all three containers and refills them. The header and footer containers appear once the
 * ad reports it has loaded and are hidden if loading fails. setHeaderView and setFooterView only
 * take effect at the next configure with a different ad, because the views are attached only
 * there.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ad.Ad;
import nl.elletec.rtlnieuws.ad.RTLAdView;

public class AdCell extends AbstractCell {
	private static final String TAG = AdCell.class.getName();
	private static final boolean DEBUG = false;
	private ViewGroup _adContainerView;
	private ViewGroup _headerContainerView;
	private ViewGroup _footerContainerView;
	private Ad _ad;
	private View _headerView;
	private View _footerView;

	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView) {
		View view = inflater.inflate(R.layout.phone_list_cell_ad, parentView, false);
		_headerContainerView = (ViewGroup)view.findViewById(R.id.headerContainer);
		_footerContainerView = (ViewGroup)view.findViewById(R.id.footerContainer);
		_adContainerView = (ViewGroup)view.findViewById(R.id.adContainer);
		return view;
	}

	public void setHeaderView(View view) {
		_headerView = view;
	}

	public void setFooterView(View view) {
		_footerView = view;
	}

	@Override
	public void configure(int position, Object modelObj) {
		if (modelObj != _ad) {
			_ad = (Ad)modelObj;

			final RTLAdView adView = new RTLAdView(_getActivity(), _ad);
			adView.setGravity(Gravity.CENTER_HORIZONTAL);
			// Header and footer visibility follows the ad's load result, so the surrounding views
			// are not shown around an empty ad slot.
			adView.getAdView().setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					_headerContainerView.setVisibility(View.VISIBLE);
					_footerContainerView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					_headerContainerView.setVisibility(View.GONE);
					_footerContainerView.setVisibility(View.GONE);
				}
			});
			adView.load();


			// Containers are emptied first, so a reused cell never keeps the previous ad, header
			// or footer next to the new one.
			_headerContainerView.removeAllViews();
			if (_headerView != null) {
				_headerContainerView.addView(_headerView);
			}
			_adContainerView.removeAllViews();
			_adContainerView.addView(adView);
			_footerContainerView.removeAllViews();
			if (_footerView != null) {
				_footerContainerView.addView(_footerView);
			}
		}
	}

}
