/*
 * A tablet detail screen that pages through the nodes of a PageBlock in a ViewPager. onCreate
 * reads the node, the block and the push flag from the intent. Saved state can replace the node
 * and supply a missing block, and a lone node is wrapped in a one-node list block. Before the
 * adapter is built, nodes that are neither HTML nor current are removed. A posted task then shows
 * the current node's page. Each page selection updates _currentNode and tells that page's fragment
 * to update its content. The static openNode decides whether a node opens in a slideshow, a video
 * player or this screen.
 */
package nl.elletec.rtlnieuws.tablet.contentitem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.elletec.rtllibrary.node.data.entity.Content;
import nl.elletec.rtllibrary.node.data.entity.Node;
import nl.elletec.rtllibrary.node.data.entity.PageBlock;
import nl.elletec.rtllibrary.node.data.model.TrackerService;
import nl.elletec.rtllibrary.node.ui.NodeFragment;
import nl.elletec.rtllibrary.node.ui.SlideshowActivity;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.node.NodePagerAdapter;
import nl.elletec.rtlnieuws.tablet.DetailActivity;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.main.OnActionChosenListener;
import nl.elletec.rtlnieuws.tablet.main.OnSectionChosenListener;
import nl.elletec.rtlnieuws.tablet.main.TabletNavigationHelper;
import nl.elletec.rtlnieuws.tablet.video.VideoActivity;

public class NodeActivity extends DetailActivity {

    /**
     * Intent extra keys whose values are passed to Style.get as the style name and variant.
     */
    public static final String STYLE = "STYLE";
    public static final String STYLE_VARIANT = "STYLE_VARIANT";
    private static final String TAG = NodeActivity.class.getName();

    /**
     * Passed to the pager adapter when it is built.
     */
    private boolean _isPush;
    private Node _currentNode;
    private PageBlock _block;

    @BindView(R.id.nodePager)
    protected ViewPager _nodePager;
    /**
     * Set to true in onSaveInstanceState and back to false in onResumeFragments.
     */
    protected boolean _isStateSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_activity_node);
        ButterKnife.bind(this);
        // This must follow setContentView, because _setStyle looks up the header views.
        _setStyle(Style.get(getIntent().getStringExtra(STYLE), getIntent().getStringExtra(STYLE_VARIANT)));
        if (getIntent() != null) {
            // These keys match the extras that openNode writes.
            _isPush = getIntent().getBooleanExtra("isPush", false);
            _currentNode = getIntent().getParcelableExtra("node");
            _block = getIntent().getParcelableExtra("block");
        }

        // After recreation, the saved current node takes precedence; the saved block fills in
        // only what the intent did not supply.
        if (savedInstanceState != null) {
            Node savedNode = savedInstanceState.getParcelable("node");
            if (savedNode != null) {
                _currentNode = savedNode;
            }
            if (_block == null) {
                _block = savedInstanceState.getParcelable("block");
            }
        }

        // No block given: wrap the single node in a list block
        if (_block == null) {
            _block = new PageBlock();
            List<Node> nodes = new ArrayList<>();
            // If the intent carried no node, this list holds one null entry; the cleanup below
            // keeps null entries.
            nodes.add(_currentNode);
            _block.setContent(new Content(nodes));
            _block.setType(PageBlock.Type.LIST);
        }

        // Init navigation
        ViewGroup mainNavigation = (ViewGroup) findViewById(R.id.mainNavigation);
        TabletNavigationHelper._initWidgets(mainNavigation, new OnActionChosenListener() {
            public void onActionChosen(MainActivity.ContentAction action) {
                // The pager's views are cleared and its reference dropped before navigation moves
                // to MainActivity.
                if (_nodePager != null) {
                    _nodePager.removeAllViews();
                    _nodePager = null;
                }
                Intent i = new Intent(NodeActivity.this, MainActivity.class);
                i.putExtra("navigateByAction", action);
                // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity
                // and delivers this intent to it. The startActivity override of DetailActivity
                // also adds result forwarding and the slide-in transition.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }
        });
        TabletNavigationHelper.updateWidgets(mainNavigation);
        TabletNavigationHelper.updateSectionNavigation(mainNavigation, new OnSectionChosenListener() {
            @Override
            public void onSectionChosen(Section section) {
                if (_nodePager != null) {
                    _nodePager.removeAllViews();
                    _nodePager = null;
                }
                Intent i = new Intent(NodeActivity.this, MainActivity.class);
                i.putExtra("navigateToSection", section);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }
        });

        // Filtering must happen before _setupPager, because the adapter and the page indexes use
        // the filtered list. For example, [A html, B native (current), C native] becomes [A, B].
        _cleanFromUnswipableNodes();
        _setupPager();

        // Init content
        if (_currentNode != null && _block != null && _block.getContent() != null && _block.getContent().getNodes() != null) {
            // The index is taken from the filtered list using equals; it is -1 when the node is
            // not in the list.
            final int index = _block.getContent().getNodes().indexOf(_currentNode);
            // The task is posted, so it runs after onCreate returns and the pager has been
            // attached.
            _nodePager.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        // Changing to a page above 0 fires onPageSelected, which updates that
                        // fragment. The pager already starts at 0, so for index 0 or -1 no
                        // selection fires, and the first fragment is updated directly.
                        if (index > 0) {
                            _nodePager.setCurrentItem(index);
                        } else {
                            NodeFragment fragment = (NodeFragment) _findFragment(0);
                            if (fragment != null)
                                fragment.updateContent();
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes pages from view pager that are not swipable to another one.
     */
    private void _cleanFromUnswipableNodes() {
        // Drops every non-HTML node except the current one; null entries are kept.
        Iterator<Node> iterator = _block.getContent().getNodes().iterator();
        while (iterator.hasNext()) {
            Node node = iterator.next();
            if (node != null && !node.equals(_currentNode) && node.getRenderType() != Node.RenderType.HTML)
                iterator.remove();
        }
    }

    private void _setupPager() {
        // Keeps one page built on each side of the current one.
        _nodePager.setOffscreenPageLimit(1);
        _nodePager.setAdapter(new NodePagerAdapter(getSupportFragmentManager(), _block, _isPush));

        _nodePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position indexes the same filtered list the adapter was built from.
                _currentNode = _block.getContent().getNodes().get(position);
                Fragment currentFragment = _findFragment(position);
                if (currentFragment == null) {
                    Log.e(TAG, "Can't load URL because fragment is destroyed!");
                    return;
                }

                NodeFragment nodeFragment = (NodeFragment) currentFragment;
                nodeFragment.updateContent();
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private Fragment _findFragment(int position) {
        // The tag matches the one FragmentPagerAdapter gives its pages. The result is null when
        // that page's fragment has not been created or has been removed.
        return getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + _nodePager.getId() + ":" + position);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        _isStateSaved = true;
        // The filtered block is saved, so a recreated screen restores the same page list.
        outState.putParcelable("node", _currentNode);
        outState.putParcelable("block", _block);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button acts as the back button.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void _openShareChooser() {
        NodeFragment fragment = (NodeFragment) _findFragment(_nodePager.getCurrentItem());
        if (fragment == null) {
            Toast.makeText(NodeActivity.this, R.string.share_no_item_found, Toast.LENGTH_LONG).show();
            return;
        }

        fragment.share();
    }

    @Override
    public void onResumeFragments() {
        // The flag is cleared before the fragments resume.
        _isStateSaved = false;
        super.onResumeFragments();
    }

    public Node createNodeById(@NonNull String nodeId) {
        return new Node(nodeId);
    }

    @Override
    protected int[] _getPopupCoordinatesShift() {
        // Both shifts are pixel sizes from dimension resources: the left panel width and the
        // tablet header height.
        int xshift = getResources().getDimensionPixelSize(R.dimen.left_panel_width);
        int yshift = getResources().getDimensionPixelSize(R.dimen.tablet_header_height);
        return new int[] { xshift, yshift };
    }

    public static void startNodeActivity(Activity ctx, Node node, boolean isPush) {
        // The node is wrapped in a one-node block whose type is not set, and then goes through
        // openNode.
        PageBlock block = new PageBlock();
        List<Node> nodes = new ArrayList<>();
        nodes.add(node);
        block.setContent(new Content(nodes));
        openNode(ctx, node, block, isPush);
    }

    public static void openNode(Activity ctx, Node node, PageBlock block, boolean isPush) {
        final Intent intent;
        // Native slideshows open SlideshowActivity with the API base URL, consumer key, version
        // and platform headers plus the node id. A video that is not HTML is counted and opens the
        // tablet video player by its video UUID. Everything else, including HTML videos and HTML
        // slideshows, opens this screen with the push flag.
        if (node.getType() == Node.Type.SLIDESHOW && node.getRenderType() == Node.RenderType.NATIVE) {
            intent = new Intent(ctx, SlideshowActivity.class);
            intent.putExtra("baseUrl", ServiceContainer.getInstance().getConfig().getRtlzBaseURL());
            intent.putExtra("x-rtl-rtlz-consumer-key", ServiceContainer.getInstance().getConfig().getRtlzConsumerKey());
            intent.putExtra("X-RTL-Version", "3.16.1");
            intent.putExtra("X-RTL-Platform", APIClient.getAppPlatform());

            intent.putExtra("nodeId", node.getId());
        } else if (node.getType() == Node.Type.VIDEO && node.getRenderType() != Node.RenderType.HTML) {
            TrackerService.INSTANCE.trackVideoView();
            intent = VideoActivity.createIntent(ctx, node.getVideoUuid(), null, true);
        } else {
            intent = new Intent(ctx, NodeActivity.class);
            intent.putExtra("isPush", isPush);
        }
        // The node and the block are put on every intent, whichever screen it targets.
        intent.putExtra("node", node);
        intent.putExtra("block", block);

        // When ctx is a DetailActivity, its startActivity override adds result forwarding and the
        // slide-in transition.
        ctx.startActivity(intent);
    }
}
