/*
 * Shows one tablet news page as a scrollable grid of components, and drives each component through
 * a lifecycle that follows the fragment's own. Every fragment callback and visibility change ends
 * in _transitionTo, which records the fragment-wide target state and steps each component forward
 * through the states in between, calling the matching component method for each. The page
 * definition lives in the fragment arguments. setPage swaps it at runtime by reusing compatible
 * components, destroying the rest, laying out the grid again and bringing new components up to the
 * recorded state. The grid views exist only between onCreateView and onDestroyView, so layout work
 * is skipped while they are null.
 */
package nl.elletec.rtlnieuws.tablet.main.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.data.model.entity.Page;
import nl.elletec.rtlnieuws.misc.Metrics;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.main.component.AbstractComponent;
import nl.elletec.rtlnieuws.tablet.main.component.AbstractComponent.State;
import nl.elletec.rtlnieuws.widget.GridLayout;

@TargetApi (Build.VERSION_CODES.HONEYCOMB)
public class PageFragment extends Fragment {

	private static final boolean DEBUG = false;
	
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	
	// Keys for stored state
	private static final String PAGE = "PAGE";
	private static final String SCROLL_POSITION = "SCROLL_POSITION";
	private static final String TAG = PageFragment.class.getName();
	
	// Last page applied. It stays null until onCreate, so the first setPage call before onCreate
	// always counts as a change.
	private Page _page = null;
	private List<Component> _componentDefs = new ArrayList<Component>();
	// Live components. After onCreate or setPage they are in the same order as _componentDefs.
	private List<AbstractComponent> _components = new ArrayList<AbstractComponent>();
	
	// State the components have been transitioned to; each component also keeps track of its own state.
	private State _componentState = State.INITIAL;
	
	// Latest value passed to setUserVisibleHint. onResume reads it to decide whether components
	// should also appear.
	private boolean _isVisibleToUser = false;
	
	// Resources
	private ScrollView _scrollView = null;
	private GridLayout _gridLayout = null;
	private ImageView _snapshotView = null;
	
	// The page and scroll position go into the arguments bundle, so they survive when the
	// framework recreates the fragment.
	public static PageFragment newInstance(Page page, int scrollPosition) {
		PageFragment fragment = new PageFragment();
		
		Bundle args = new Bundle();
		args.putParcelable(PAGE, page);
		args.putInt(SCROLL_POSITION, scrollPosition);		
		fragment.setArguments(args);
		
		return fragment;
	}
	
	// Reads from the arguments rather than _page. setPage keeps both in sync.
	public Page getPage() {
		return getArguments().getParcelable(PAGE);
	}
	
	private Metrics _getMetrics() {
		return ServiceContainer.getInstance().getMetrics();
	}
	
	// Does nothing when the new page equals the current one.
	public void setPage(final Page page) {
		boolean animate = false;
		if (!page.equals(_page)) {
			
			_page = page;
			getArguments().putParcelable(PAGE, page);
	
			_componentDefs = _getVisibleComponentDefs(page);
						
			// While the state is still INITIAL, onCreate has not run yet and will build the
			// components itself from the updated arguments, so only the stored page and
			// definitions change here.
			if (_componentState != State.INITIAL) {
								
				Bitmap bitmap = null;
				if (animate) {
					// Create snapshot of scrollview
					_scrollView.setDrawingCacheEnabled(true);
					_scrollView.buildDrawingCache();					
					bitmap = _scrollView.getDrawingCache();	
					if (bitmap != null) {
						// Copy the drawing cache
						bitmap = Bitmap.createBitmap(bitmap);
						// Reset snapshot
						_snapshotView.setImageBitmap(bitmap);
						_scrollView.setDrawingCacheEnabled(false);
						_snapshotView.setAlpha(1f); 
					} else {
						_scrollView.setDrawingCacheEnabled(false);
						animate = false;
					}
				}
				
				// Find all matching components for the new page definition
				List<AbstractComponent> components = new ArrayList<AbstractComponent>(_components);
				// The old components become a pool. Each definition claims the first pooled
				// component whose isReusable accepts it, and that component is removed so it
				// cannot be claimed twice. Definitions with no match get a new component.
				_components.clear();
				for (Component componentDef : _componentDefs) {
									
					AbstractComponent component = null;
					for (AbstractComponent componentCandidate : components) {
						if (componentCandidate.isReusable(componentDef)) {
							component = componentCandidate;							
							components.remove(componentCandidate);
							
							component.setComponent(componentDef);
							break;
						} 
					}

					if (component == null) {
						component = ServiceContainer.getInstance().newComponent(componentDef, this);
					}
					
					_components.add(component);
				}
					
				// Destroy remaining components.
				_transitionTo(components, State.DESTROYED);
															
				// Create components, as well as their dependant resources
				_updatePageView();
				// Reused components already at this state get no calls. New ones walk up from
				// their initial state, which includes adding their views to the grid after
				// _updatePageView has set its new dimensions. _componentState is left as it is
				// because the fragment itself has not moved.
				_transitionTo(_components, _componentState);			
															
				if (animate) {
					// Fade away snapshot
					ObjectAnimator animator = ObjectAnimator.ofFloat(_snapshotView, "alpha", 1, 0);					
					animator.addListener(new AnimatorListenerAdapter () {
						@Override
						public void onAnimationEnd(Animator animation) {																						
							((ImageView)((ObjectAnimator)animation).getTarget()).setImageBitmap(null);
						}						
					});					
					
					animator.setDuration(600);
					animator.start();
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Components are created before any view exists. Their views are added later, in
		// onCreateView.
		_page = getArguments().getParcelable(PAGE);
		_componentDefs = _getVisibleComponentDefs(_page);
		
		// Create components
		for (Component componentDef : _componentDefs) {			
			AbstractComponent component = ServiceContainer.getInstance().newComponent(componentDef, this);			
			_components.add(component);
		}
				
		_transitionTo(State.CREATED);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
               		
    	// Initialize layout
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.tablet_main_page, null, false);

        _scrollView = (ScrollView) layout.findViewById(R.id.scrollView);        
        _snapshotView = (ImageView) layout.findViewById(R.id.snapshot);
        
        _gridLayout = (GridLayout) _scrollView.findViewById(R.id.gridLayout);        
        
        // The grid must be configured before the VIEW_CREATED transition adds component views to
        // it.
        _updatePageView();
        _transitionTo(State.VIEW_CREATED);
                			
        return layout;
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	
		_transitionTo(State.STARTED);
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	_transitionTo(State.RESUMED);
    	// Components appear only if the fragment was already marked visible. Otherwise
    	// setUserVisibleHint triggers appear later.
    	if (_isVisibleToUser) {
    		_transitionTo(State.APPEARED);
    	}
    }
    
    public boolean isUserVisible() {
    	return _isVisibleToUser;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
		
		// A hint that arrives before the components reach RESUMED only stores the flag, and
		// onResume then applies it. Repeated identical hints are ignored.
		if (isVisibleToUser != _isVisibleToUser) {
    		_isVisibleToUser = isVisibleToUser;
	    	if (isVisibleToUser && (_componentState == State.RESUMED || _componentState == State.DISAPPEARED)) {
	    		_transitionTo(State.APPEARED);
	    	} else if (!isVisibleToUser && _componentState == State.APPEARED) {
	    		_transitionTo(State.DISAPPEARED);	
	    	}	  
		}
	}
    
    @Override
    public void onPause() {
    	super.onPause();
    	_transitionTo(State.PAUSED);
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	_transitionTo(State.STOPPED);
    }
    
    @Override
	public void onDestroyView() {
		super.onDestroyView();
    	// This transition removes every component view from _gridLayout, so it has to run before
    	// the view fields are cleared.
    	_transitionTo(State.VIEW_DESTROYED);
    	
    	// Reset resources
    	_scrollView = null;
    	_gridLayout = null;
    	_snapshotView = null;
	}
	
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	_transitionTo(State.DESTROYED);    	
    }

	// Applies the page's style, margins and grid dimensions to the inflated views. It reads the
	// page from the arguments, so it reflects the latest setPage.
	private void _updatePageView() {
		if (_scrollView != null) {
			Page page = getPage();
			Style style = Style.get(page.style, page.styleVariant);			
			_scrollView.setBackgroundColor(style.backgroundColor);
			
			// Apply page container rules
			RelativeLayout.LayoutParams scrollViewLayout = (RelativeLayout.LayoutParams) _scrollView.getLayoutParams();
			scrollViewLayout.leftMargin = (page.hideNavigation ? 0 : _getMetrics().getNavigationWidth());
			scrollViewLayout.topMargin = (page.hideHeader ? 0 : _getMetrics().getHeaderHeight());		
			
			int columns = page.columns;
			int extraColumns = page.extraColumns;
			
			// Example: default columns 4, available columns 6, page columns 5 with 1 extra. Since
			// 5 − 1 = 4, columns becomes max(6, 5) = 6 and extraColumns becomes max(0, 1 − (6 −
			// 4)) = 0.
			if (columns - extraColumns == _getMetrics().getDefaultColumns()) {
				// Use at least the available number of columns to fill the entire screen.
				// Increase number of columns and reduce number of extra columns to compensate.
				columns = Math.max(_getMetrics().getColumns(), columns);
				extraColumns = Math.max(0, extraColumns - (_getMetrics().getColumns() - _getMetrics().getDefaultColumns()));
			}						
			
			// Some default grid layout settings
			_gridLayout.setBackgroundColor(style.lineColor);			
			_gridLayout.setColumnPadding(style.showGridLines ? 1 : 0);
			_gridLayout.setRowPadding(style.showGridLines ? 1 : 0);
			_gridLayout.setRowCount(page.rows);
			_gridLayout.setExtraRowCount(page.extraRows);							
			_gridLayout.setColumnCount(columns);
			_gridLayout.setExtraColumnCount(extraColumns);

			// Scrolling is turned off as soon as any single component reports that it needs it
			// off.
			boolean scrollViewEnabled = true;
			for (AbstractComponent comp : _components) {
				if (!comp.isScrollViewEnabled()) {
					scrollViewEnabled = false;
					break;
				}
			}
			
			_scrollView.setEnabled(scrollViewEnabled);	
		}
	}
		
	// Records the target only after all components have been moved. setPage later uses this value
	// as the state for new components.
	private void _transitionTo(State toState) {
		_transitionTo(_components, toState);
		_componentState = toState;
	}
	
	private void _transitionTo(List<AbstractComponent> components, State state) {
		for (AbstractComponent component : components) {
			_transitionTo(component, state);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// All components write into the same bundle.
		for (AbstractComponent component : _components) {
			component.onSaveInstanceState(outState);
		}
	}
	
	private void _transitionTo(AbstractComponent component, State toState) {
		
		// State.values() is in ordinal order, which is also the enum compareTo order, so
		// binarySearch returns each state's ordinal.
		int fromIndex = Arrays.binarySearch(State.values(), component.getState());
		int toIndex = Arrays.binarySearch(State.values(), toState);
		
		// A component that never reached STARTED and is asked for STOPPED or any later state gets
		// no call at all and keeps its current state.
		if (fromIndex != toIndex) {
			// Only instruct on change.
			
			// No actions is required to start, and then stop again.
			if (fromIndex >= Arrays.binarySearch(State.values(), State.STARTED) ||
				toIndex < Arrays.binarySearch(State.values(), State.STOPPED)) {
								
				if (component.getState() == State.DISAPPEARED && toState == State.APPEARED) {
					// Special case: go from disappeared back to appeared immediately
					component.appear();
				} else {
			
					// Restart stopped components
					if (component.getState() == State.STOPPED && 
							toIndex < fromIndex && 
							toIndex >= Arrays.binarySearch(State.values(), State.STARTED)) {
						// A stopped component sent back to a state from STARTED up is restarted,
						// and a paused one sent back to a state from RESUMED up is resumed. Apart
						// from DISAPPEARED to APPEARED, these are the only backward moves that
						// cause a call.
						component.restart();
					} else if (component.getState() == State.PAUSED && 
							toIndex < fromIndex && 
							toIndex >= Arrays.binarySearch(State.values(), State.RESUMED)) {
						component.resume();
					}
									
					// Read the state again, because restart or resume may have moved the
					// component. The forward walk then starts from where it actually is.
					fromIndex = Arrays.binarySearch(State.values(), component.getState());
			
					if (toIndex >= fromIndex && toIndex != fromIndex) {
						// Visits every state after the current one, up to and including the
						// target. For example, fromIndex 1 and toIndex 4 handle the states at
						// ordinals 2, 3 and 4, once each, in that order.
						for (State state : Arrays.copyOfRange(State.values(), fromIndex + 1, toIndex + 1)) {
							
							switch (state) {
								case CREATED:
									component.create();
									break;												
								case VIEW_CREATED:
									Component componentDef = component.getComponent();
									
									// Needs _gridLayout, which exists only between onCreateView
									// and onDestroyView. The view is placed at the definition's
									// position and span.
									component.createView(getActivity().getLayoutInflater(), _gridLayout);
									_gridLayout.addView(component.getView(), new GridLayout.LayoutParams(
											componentDef.y, componentDef.height, componentDef.x, componentDef.width));
									break;									
								case STARTED:
									component.start();
									break;
								case RESUMED:
									component.resume();
									break;
								case APPEARED:
									component.appear();
									break;
								case DISAPPEARED:
									component.disappear();
									break;
								case PAUSED:
									component.pause();
									break;
								case STOPPED:
									component.stop();
									break;
								case VIEW_DESTROYED:
									// The view is taken out of the grid while the component still
									// owns it, and only then destroyed.
									_gridLayout.removeView(component.getView());
									component.destroyView();
									break;
								case DESTROYED:
									component.destroy();
									break;
							}											
				
						}
					}
				}
			}
		}
	}
	
	// Example: page columns 5 with 1 extra, default 4, available 6, so visibleColumns is max(5, 6)
	// = 6. A component at x 4 with width 2 ends at 6 and is kept. One at x 5 with width 2 ends at
	// 7 and is dropped.
	private List<Component> _getVisibleComponentDefs(Page page) {
		ArrayList<Component> componentDefs = new ArrayList<Component>();
		
		int columns = page.columns;
		int extraColumns = page.extraColumns;
		
		if (columns - extraColumns == _getMetrics().getDefaultColumns()) {
			// Only keep components that fit within the visible columns.
			int visibleColumns = Math.max(columns, _getMetrics().getColumns());
			for (Component componentDef : page.components) {
				if (componentDef.x + componentDef.width <= visibleColumns) {
					componentDefs.add(componentDef);
				}
			}			
		} else {
			// Keep all components.
			componentDefs.addAll(page.components);
		}
				
		return componentDefs;
	}	

}
