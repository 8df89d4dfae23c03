/*
 * Supplies a view pager with one RtlNieuwsNodeFragment per node in a page block's content list.
 * Each fragment gets its node and the push flag fixed at construction. The count and node lookup
 * both read the block's node list on every call, so the pager follows that list as it is at call
 * time.
 */
package nl.elletec.rtlnieuws.node;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import nl.elletec.rtllibrary.node.data.entity.Node;
import nl.elletec.rtllibrary.node.data.entity.PageBlock;

public class NodePagerAdapter extends FragmentPagerAdapter {

    private PageBlock _block;
    private boolean _isPush;
    private Fragment _currentFragment;

    public NodePagerAdapter(FragmentManager fm, PageBlock block, boolean isPush) {
        super(fm);
        this._block = block;
        this._isPush = isPush;
    }

    @Override
    public int getCount() {
        // A block whose content or node list is null would throw here, so callers must supply a
        // block with a node list.
        return _block.getContent().getNodes().size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // each call builds a fresh fragment for the node at that index.
        RtlNieuwsNodeFragment rtlNieuwsNodeFragment = new RtlNieuwsNodeFragment();
        Node node = _getNode(position);
        rtlNieuwsNodeFragment.setNode(node, _isPush);
        return rtlNieuwsNodeFragment;
    }

    private Node _getNode(int position) {
        return _block.getContent().getNodes().get(position);
    }
}
