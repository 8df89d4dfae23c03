package nl.elletec.rtlnieuws.phone.contentitem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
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
import nl.elletec.rtlnieuws.data.model.entity.phone.Section;
import nl.elletec.rtlnieuws.node.NodePagerAdapter;
import nl.elletec.rtlnieuws.phone.DetailActivity;
import nl.elletec.rtlnieuws.phone.main.VideoActivity;

/**
 * The NodeActivity wraps multiple NodeFragments in a swipable ViewPager (to support CMS Blocks of Type LIST).
 * It also extends the {@link DetailActivity}, so that it can control the toolbar.
 */

public class NodeActivity extends DetailActivity {
    private static final String TAG = NodeActivity.class.getName();

    /**
     * Key for sectionGuid, send via/to intent
     */
    public static final String SECTION_GUID = "SECTION_GUID";
    @BindView(R.id.nodePager)
    protected ViewPager _nodePager;
    private PageBlock _block;
    private Node _currentNode;
    private boolean _isPush;
    protected boolean _isStateSaved = false;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_node);
        ButterKnife.bind(this);

        final String sectionGuid = getIntent().getStringExtra(SECTION_GUID);

        final Section section = ServiceContainer.getInstance().getPhoneSectionModel().getSection(sectionGuid);

        if (section != null) {
            _setSectionType(section.type);
            setTitle(section.title);
            _setThemeColor(section.themeColor);
        }

        // Intent extras are read first. A saved current node takes precedence over the intent node.
        if (getIntent() != null) {
            _isPush = getIntent().getBooleanExtra("isPush", false);
            _currentNode = getIntent().getParcelableExtra("node");
            _block = getIntent().getParcelableExtra("block");
        }
        if(savedInstanceState != null) {
            // Our activity might be recreated when it uses too much memory. This rebuild the data entities and fragments for us
            Node savedNode = savedInstanceState.getParcelable("node");
            if (savedNode != null) {
                _currentNode = savedNode;
            }
            if (_block == null) {
                _block = savedInstanceState.getParcelable("block");
            }
        }

        // When _block is null, wrap the current node in a block of its own
        if(_block == null) {
            _block = new PageBlock();
            List<Node> nodeList = new ArrayList<>();
            nodeList.add(_currentNode);
            _block.setContent(new Content(nodeList));
            _block.setType(PageBlock.Type.LIST);
        }

        // Only support HTML nodes for the horizontal Nodepaging
        _cleanFromUnswipableNodes();

        // Pass the data entities to the NodeFragments
        _setupPager();
        if (_currentNode != null && _block != null && _block.getContent() != null && _block.getContent().getNodes() != null) {
            // This is -1 when the node is not in the list, which is handled like index 0.
            final int index = _block.getContent().getNodes().indexOf(_currentNode);



            // Posted so the pager has created its pages before they are looked up by tag. It is
            // skipped if the activity is already finishing.
            _nodePager.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        if (index > 0) {
                            // Changing the page fires onPageSelected, which loads the content.
                            _nodePager.setCurrentItem(index);
                        } else {
                            // Otherwise the onPageSelected will not be triggered
                            NodeFragment nodeFragment = (NodeFragment) _findFragment(0);
                            if (nodeFragment != null) {
                                nodeFragment.updateContent();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Only null nodes, HTML nodes and the current node stay in the list.
     */
    private void _cleanFromUnswipableNodes() {
        Iterator<Node> iterator = _block.getContent().getNodes().iterator();
        while (iterator.hasNext()) {
            Node node = iterator.next();
            if (node != null && !node.equals(_currentNode) && node.getRenderType() != Node.RenderType.HTML) {
                // Removes non HTML pages from block
                iterator.remove();
            }
        }
    }

    private void _setupPager() {

        // Keeps one page on each side attached, so neighbours are usually found by _findFragment.
        _nodePager.setOffscreenPageLimit(1);
        _nodePager.setAdapter(new NodePagerAdapter(getSupportFragmentManager(), _block, _isPush));
        _nodePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                _currentNode = _block.getContent().getNodes().get(position);
                // Each newly selected page loads its content here, not when its fragment is
                // created.
                Fragment fragment = _findFragment(position);
                if (fragment == null) {
                    // The fragment for this position is destroyed. Not much we can do.
                    Log.e(TAG, "Can't load URL because fragment is destroyed!");
                } else {
                    ((NodeFragment) fragment).updateContent();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private Fragment _findFragment(int position) {
        // Tag under which FragmentPagerAdapter stores its fragments
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + _nodePager.getId() + ":" + position);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until onResumeFragments, fragment transactions must not run.
        _isStateSaved = true;

        // This is fragment saver which ensures for data survives a shutdown
        outState.putParcelable("node", _currentNode);
        outState.putParcelable("block", _block);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean isHandled;

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Should work like the back button
                onBackPressed();
                isHandled = true;
                break;

            default:
                isHandled = super.onOptionsItemSelected(menuItem);
        }
        return isHandled;
    }

    private void _openShareChooser() {
        final NodeFragment currentFragment = (NodeFragment) _findFragment(_nodePager.getCurrentItem());
        if (currentFragment == null) {
            // If we can't get a valid fragment, show an error to the user.
            Toast.makeText(this, R.string.share_no_item_found, Toast.LENGTH_LONG).show();
        } else {
            currentFragment.share();
        }
    }

    @Override
    public void onResumeFragments() {
        // Cleared before fragments resume, so back can pop the fragment stack again.
        _isStateSaved = false;
        super.onResumeFragments();
    }

    public Node createNodeById(String nodeId) {
        return new Node(nodeId);
    }

    /**
     * Wraps the node in a single-node block without a type. onCreate keeps it as is because the
     * block is not null.
     */
    public static void startNodeActivity(Activity activity, Node node, boolean isPush) {

        PageBlock block = new PageBlock();
        List<Node> nodes = new ArrayList<>();
        nodes.add(node);
        Content content = new Content(nodes);
        block.setContent(content);

        openNode(activity, node, block, isPush);

    }



    /**
     * Native slideshows open SlideshowActivity, non-HTML videos open the player with a tracked
     * view, and everything else opens this activity. Node and block are attached in every case,
     * but isPush reaches only this activity.
     */
    public static void openNode(Activity activity, Node node, PageBlock block, boolean isPush) {

        Intent intent;

        if (node.getType() == Node.Type.SLIDESHOW && node.getRenderType() == Node.RenderType.NATIVE) {
            intent = new Intent(activity, SlideshowActivity.class);
            intent.putExtra("baseUrl", ServiceContainer.getInstance().getConfig().getRtlzBaseURL());
            intent.putExtra("x-rtl-rtlz-consumer-key", ServiceContainer.getInstance().getConfig().getRtlzConsumerKey());
            // This must match RtlNieuwsNodeFragment._getRtlVersion. Unlike _startSlideshow, no
            // domain extra is passed here.
            intent.putExtra("X-RTL-Version", "3.16.1");
            intent.putExtra("X-RTL-Platform", APIClient.getAppPlatform());
            intent.putExtra("nodeId", node.getId());
        } else if (node.getType() == Node.Type.VIDEO && node.getRenderType() != Node.RenderType.HTML) {
            // Load native video in new player activity
            TrackerService.INSTANCE.trackVideoView();
            intent = VideoActivity.createIntent(activity, node.getVideoUuid(), null, true);
        } else {
            intent = new Intent(activity, NodeActivity.class);
            intent.putExtra("isPush", isPush);
        }

        intent.putExtra("node", node);
        intent.putExtra("block", block);
        activity.startActivity(intent);
    }
}
