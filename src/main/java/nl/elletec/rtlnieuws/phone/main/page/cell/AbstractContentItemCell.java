/*
 * Binds a ContentItemRef to a list row and routes taps on it. A subclass inflates its layout in
 * _createView and passes it to _setupView, which finds whichever optional child views the layout
 * has and wires the share and follow buttons. configure then fills those views from the item and
 * themes them by the section of a ContentItemListAdapter. A tap on the row starts an activity
 * chosen from the item's action and type, while share and follow taps go to the listener given to
 * setActionListener. _setupView has to run before configure, because configure reads the fields it
 * sets.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.elletec.rtllibrary.node.data.entity.Content;
import nl.elletec.rtllibrary.node.data.entity.Node;
import nl.elletec.rtllibrary.node.data.entity.PageBlock;
import nl.elletec.rtllibrary.node.ui.SlideshowActivity;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.ContentItemModel;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.Video;
import nl.elletec.rtlnieuws.data.model.entity.phone.Section;
import nl.elletec.rtlnieuws.phone.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws.phone.contentitem.NodeActivity;
import nl.elletec.rtlnieuws.phone.contentitem.SectionThemeHelper;
import nl.elletec.rtlnieuws.phone.main.MainActivity;
import nl.elletec.rtlnieuws.phone.main.VideoActivity;
import nl.elletec.rtlnieuws.phone.main.page.ContentItemListAdapter;
import nl.elletec.rtlnieuws.tablet.webapp.WebAppActivity;

public abstract class AbstractContentItemCell extends AbstractCell {
	private static final String TAG = AbstractContentItemCell.class.getName();

	/**
	 * Item currently shown. configure compares the incoming model against it by reference, and
	 * _share and _toggleFollow do nothing while it is null.
	 */
	protected ContentItemRef _contentItemRef;
	private ContentItemListAdapter.OnActionListener _actionListener;

	protected ImageView _imageView;
	private View _dateStoryView;
	private View _clockView;
	private TextView _dateView;
	private TextView _storyView;
	protected TextView _titleView;
	protected TextView _summaryView;
	private TextView _categoryView;
	private TextView _followView;
	/**
	 * URL last loaded into _imageView. It is passed back into _loadImage so that an unchanged
	 * best-fit URL is not loaded again, and it is null after no suitable format was found.
	 */
	protected String _imageURL;

	private ImageView _shareTwitter;
	private ImageView _shareFacebook;
	private ImageView _shareMessage;
	private ImageView _shareEmail;
	private ImageView _shareWhatsApp;
	private ImageView _shareChooser;

	/**
	 * Sets the listener that handles the share and follow actions of this cell.
	 */
	public void setActionListener(ContentItemListAdapter.OnActionListener actionListener) {
		_actionListener = actionListener;
	}

	/**
	 * Sets up local views from the supplied cell view.
	 *
	 * @param view
	 *            Cell (root) view.
	 */
	protected void _setupView(View view) {
		_imageView = (ImageView)view.findViewById(R.id.image);
		_dateStoryView = view.findViewById(R.id.dateStory);
		_clockView = view.findViewById(R.id.clock);
		_dateView = (TextView)view.findViewById(R.id.date);
		_storyView = (TextView)view.findViewById(R.id.story);
		_titleView = (TextView)view.findViewById(R.id.title);
		_summaryView = (TextView)view.findViewById(R.id.summary);
		_categoryView = (TextView)view.findViewById(R.id.category);

		// The share buttons are looked up only when the layout has a share container, and all six
		// are then expected to exist. A non-null _shareTwitter later stands for all of them being
		// present.
		View shareView = view.findViewById(R.id.share);
		if (shareView != null) {
			_shareTwitter = (ImageView)view.findViewById(R.id.shareTwitter);
			_shareFacebook = (ImageView)view.findViewById(R.id.shareFacebook);
			_shareMessage = (ImageView)view.findViewById(R.id.shareMessage);
			_shareEmail = (ImageView)view.findViewById(R.id.shareEmail);
			_shareWhatsApp = (ImageView)view.findViewById(R.id.shareWhatsApp);
			_shareChooser = (ImageView)view.findViewById(R.id.shareGeneric);

			// One listener serves all six buttons, and _share tells them apart by view id.
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {_share(v);}
			};

			_shareTwitter.setOnClickListener(clickListener);
			_shareFacebook.setOnClickListener(clickListener);
			_shareMessage.setOnClickListener(clickListener);
			_shareEmail.setOnClickListener(clickListener);
			_shareWhatsApp.setOnClickListener(clickListener);
			_shareChooser.setOnClickListener(clickListener);
		}

		_followView = (TextView)view.findViewById(R.id.follow);
		if (_followView != null) {
			_followView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ignores taps while the button is hidden, which setSubscriptionStatus does
					// when the status is unknown.
					if(v.getVisibility() == View.VISIBLE){
						_toggleFollow(v);
					}
				}
			});
		}
	}

	protected void _configureDateAndStory(ContentItemRef contentItemRef){
	}

	@Override
	public void configure(int position, Object modelObj) {
		// Identity check: binding the same object again skips the image lookup and every view
		// update below, while a different object with equal content is bound in full.
		if (modelObj != _contentItemRef) {
			_contentItemRef = (ContentItemRef)modelObj;
			// The returned URL (or null) becomes the current URL for the next bind, so the image
			// is only reloaded when the best-fit format changes.
			_imageURL = _loadImage(_contentItemRef.navigationPhotoFormats, _imageURL, _imageView);

			// Shows the time elapsed since publishedAt. The clock icon is expected to exist
			// whenever the date view does, and both are hidden together.
			if (_dateView != null && !_contentItemRef.hideDate && _contentItemRef.publishedAt != null) {
				_dateView.setText(ServiceContainer.getInstance().getUtils().getTimeSince(_contentItemRef.publishedAt.getTime()));
				_dateView.setVisibility(View.VISIBLE);
				_clockView.setVisibility(View.VISIBLE);
			}

			else {
				if(_dateView != null){
					_dateView.setVisibility(View.GONE);
					_clockView.setVisibility(View.GONE);
				}
			}

			if (_storyView != null && _contentItemRef.storyTitle != null && _contentItemRef.storyTitle.trim().length() > 0) {
				String storyTitle = _contentItemRef.storyTitle.trim();
				_storyView.setText(storyTitle);
				_storyView.setVisibility(View.VISIBLE);
			}
			else {
				if(_storyView != null){
					_storyView.setVisibility(View.GONE);
				}
			}

			// The whole date/story row is hidden only when both parts are gone. This reads
			// _dateView and _storyView directly, so a layout that has the dateStory row must also
			// have both of those views.
			if (_dateStoryView != null && _dateView.getVisibility() == View.GONE && _storyView.getVisibility() == View.GONE) {

				_dateStoryView.setVisibility(View.GONE);
			}
			else{
				if(_dateStoryView != null) {
					_dateStoryView.setVisibility(View.VISIBLE);
				}
			}


			if (_titleView != null) {
				_titleView.setText(_contentItemRef.title);
			}


			if (_summaryView != null && !TextUtils.isEmpty(_contentItemRef.summary)) {
				_summaryView.setText(_contentItemRef.summary);
				_summaryView.setVisibility(View.VISIBLE);
			} else {
				if (_summaryView != null) {
					_summaryView.setVisibility(View.GONE);
				}
			}

			if (_categoryView != null) {
				_categoryView.setText(_contentItemRef.categoryTitle);
			}

			// A section is only available from a ContentItemListAdapter. With any other adapter,
			// or no section, the story colour, share icons and follow colour below keep their
			// layout or earlier values.
			Section currentSection = null;
			if (_getListAdapter() instanceof ContentItemListAdapter) {
				currentSection = ((ContentItemListAdapter)_getListAdapter()).getSection();
			}

			if (_storyView != null && currentSection != null) {
				_storyView.setTextColor(_getActivity().getResources().getColor(SectionThemeHelper.getTextHighlightColor(currentSection.type)));
			}

			if (_shareTwitter != null && currentSection != null) {
				_shareTwitter.setImageResource(SectionThemeHelper.getShareIcon(currentSection.type, SectionThemeHelper.ShareType.TWITTER));
				_shareFacebook.setImageResource(SectionThemeHelper.getShareIcon(currentSection.type, SectionThemeHelper.ShareType.FACEBOOK));
				_shareMessage.setImageResource(SectionThemeHelper.getShareIcon(currentSection.type, SectionThemeHelper.ShareType.MESSAGE));
				_shareEmail.setImageResource(SectionThemeHelper.getShareIcon(currentSection.type, SectionThemeHelper.ShareType.EMAIL));
				_shareWhatsApp.setImageResource(SectionThemeHelper.getShareIcon(currentSection.type, SectionThemeHelper.ShareType.WHATSAPP));
				_shareChooser.setImageResource(SectionThemeHelper.getShareIcon(currentSection.type, SectionThemeHelper.ShareType.GENERIC));
			}

			if (_followView != null && currentSection != null) {
				_followView.setBackgroundColor(_getActivity().getResources().getColor(SectionThemeHelper.getFollowButtonColor(currentSection.type)));
			}
		}
	}

	/**
	 * Shows the "Follow"/"Unfollow" label on the follow button, or hides the
	 * button when the status is unknown.
	 *
	 * @param status Subscription status, may be null if unknown.
	 */
	public void setSubscriptionStatus(Boolean status) {
		if (_followView != null) {
			// Null gives empty text and INVISIBLE, so the button keeps its space; true shows the
			// unfollow label and false the follow label.
			String text = ((status == null) ? "" : _getActivity().getString((status.booleanValue() ? R.string.unfollow : R.string.follow)));
			_followView.setText(text);
			_followView.setVisibility((TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE));
		}
	}

	@Override
	protected void _onClick() {
		// One destination is chosen in this order: webapp action, HTML URL, video type, slideshow
		// type. Any other item opens the content item screen.
		if ("webapp".equals(_contentItemRef.action)) {
			Intent intent = new Intent(_getActivity(), WebAppActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", _contentItemRef.url);
			intent.putExtras(bundle);
			_getActivity().startActivity(intent);
		}

		else if(_contentItemRef.htmlUrl != null){
			// Wraps the item in a one-node PageBlock so that NodeActivity can render it from its
			// HTML URL. The type and renderType strings are upper-cased before the enum lookup.
			Intent intent = new Intent(_getActivity(), NodeActivity.class);
			PageBlock pageBlock = new PageBlock();
			List<Node> nodeList = new ArrayList<Node>();
			Node node = new Node(String.valueOf(_contentItemRef.guid));
			node.setUrl(_contentItemRef.htmlUrl);
			nodeList.add(node);
			Content content = new Content(nodeList);
			pageBlock.setContent(content);

			if(_contentItemRef.type != null){
				node.setType(Node.Type.lookup(_contentItemRef.type.toUpperCase()));
			}
			if(_contentItemRef.renderType != null){
				node.setRenderType(Node.RenderType.lookup(_contentItemRef.renderType.toUpperCase()));
			}

			intent.putExtra("node", node);
			intent.putExtra("block", pageBlock);
			intent.putExtra("SECTION_GUID", _contentItemRef.sectionGuid);

			_getActivity().startActivity(intent);
		}

		else if("video".equals(_contentItemRef.type)){
			// The ad skip flag is set before the asynchronous fetch. The video screen opens only
			// if the fetch returns an item, which is cast to Video for its uuid.
			_getActivity().setSkipAd(true);
			ServiceContainer.getInstance().getVideoModel()
				.fetchItem(
					_contentItemRef.guid, true,
					new ContentItemModel.FetchCompletionHandler() {
						@Override
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						public void onComplete(ContentItem item) {
							if (item != null) {

								final Intent intent = VideoActivity.createIntent(_getActivity(),
									((Video)item).uuid,
									null, true);

								_getActivity().startActivity(intent);


							}
						}
					});
		}else if("slideshow".equals(_contentItemRef.type)) {
			Intent intent = new Intent(_getActivity(), SlideshowActivity.class);
			ServiceContainer.getInstance().addBasicParamsToIntent(intent);
			intent.putExtra("nodeId", String.valueOf(_contentItemRef.guid));
			_getActivity().startActivity(intent);
		} else {
			// Started for a result with REQUEST_CONTENTITEM, so MainActivity receives the outcome
			// when the user returns.
			_getActivity().startActivityForResult(ContentItemActivity.createIntent(_getActivity(), _contentItemRef, false), MainActivity.REQUEST_CONTENTITEM);
		}
	}

	private void _share(View v) {
		// Taps are dropped until both a listener and a bound item exist.
		if (_actionListener == null || _contentItemRef == null) {
			return;
		}

		// GENERIC is the fallback. The shareGeneric button matches none of the checks below, so it
		// gets this value.
		SectionThemeHelper.ShareType shareType = SectionThemeHelper.ShareType.GENERIC;
		if (v.getId() == R.id.shareTwitter) {
			shareType = SectionThemeHelper.ShareType.TWITTER;
		} else if (v.getId() == R.id.shareFacebook) {
			shareType = SectionThemeHelper.ShareType.FACEBOOK;
		} else if (v.getId() == R.id.shareMessage) {
			shareType = SectionThemeHelper.ShareType.MESSAGE;
		} else if (v.getId() == R.id.shareEmail) {
			shareType = SectionThemeHelper.ShareType.EMAIL;
		} else if (v.getId() == R.id.shareWhatsApp) {
			shareType = SectionThemeHelper.ShareType.WHATSAPP;
		}
		_actionListener.onShare(_contentItemRef, v, shareType);
	}

	private void _toggleFollow(View v) {
		if (_actionListener == null || _contentItemRef == null) {
			return;
		}

		_actionListener.onToggleFollow(_contentItemRef, v);
	}
}
