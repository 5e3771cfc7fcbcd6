/*
 * Drill-down category browser over a MenuItem tree: top-level items are rows in current_container,
 * and tapping one collapses that list onto the tapped row, then shows the row's children in a
 * ListView under an "all filters" breadcrumb. Each child tap pushes its index onto pathArrayList,
 * adds a breadcrumb holding the previous title and shifts the title and list down one title
 * height. Tapping a breadcrumb pops the path back to it and replays the remaining indices through
 * ChildAdapter.setPosition, while the "all filters" breadcrumb shifts everything back and
 * re-expands the top-level rows. setCurrentMenuItem finds a named item's index path and replays
 * the same taps with zero-length animations. Subclasses supply every row view through
 * createCategorySortItemView.
 */
package com.seldevel.android.view;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seldevel.android.R;
import com.seldevel.android.model.TLog;
import com.seldevel.sdk.catalog.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseCategoriesBrowseView View
 */
public abstract class BaseCategoriesBrowseView extends FrameLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    // 0 - ancestor, 1 - child, 2 - current, 3- top level.

    private int mTranslationDur = 300;
    /**
     * Durations are in milliseconds; setCurrentMenuItem zeroes both for an instant replay, and the
     * last posted fake tap restores them to 300 and 200.
     */
    private int mAlphaDur = 200;


    private static final String TAG = BaseCategoriesBrowseView.class.getSimpleName();

    /**
     * View types are passed to createCategorySortItemView, and onClick switches on the same values
     * read back from the clicked view's Integer tag.
     */
    protected static final int ANCESTOR = 0;
    protected static final int CHILD = 1;
    protected static final int CURRENT = 2;
    protected static final int TOP_LEVEL = 3;


    protected final Context mContext;

    private LinearLayout ancestors_container;
    protected CategoryItemView textView_current;
    private LinearLayout current_container;
    private ListView child_container;

    private ChildAdapter adapter;

    /**
     * Children of the root passed to setData; these are the top-level rows, and each adapter
     * rebuild starts from this list.
     */
    private List<MenuItem> mMenuItemList;


    /**
     * Index path from the top level down to the shown category; entry k matches the breadcrumb
     * whose id is k, so breadcrumb ids double as indices here.
     */
    private ArrayList<Integer> pathArrayList;
    /**
     * True while the top-level rows are shown; it flips when an expand or collapse animation
     * starts, not when it ends.
     */
    private boolean isExpand = true;

    private OnSelectedCategoryListener mOnSelectedCategoryListener;
    private MenuItem mCurrentMenuItem;
    /**
     * Handler bound to the thread that builds the view, used to space out the replayed child taps.
     */
    private Handler mHandler = new Handler();
    /**
     * Root item, reported to the listener when the user returns to the top level.
     */
    private MenuItem mData;
    /**
     * Index of the top-level row that was opened; the expand/collapse animation leaves this row in
     * place and moves every other row.
     */
    private int mPosition;
    /**
     * True while setCurrentMenuItem replays taps; it keeps the collapse animation from notifying
     * the listener.
     */
    private boolean mFakeMove = false;

    public BaseCategoriesBrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browse_categories_view, this);
        mContext = context;
        ancestors_container = (LinearLayout) findViewById(R.id.ancestors_container);
        textView_current = (CategoryItemView) findViewById(R.id.textView_current);
        current_container = (LinearLayout) findViewById(R.id.current_container);
        child_container = (ListView) findViewById(R.id.child_container);
        // The ListView reports child taps to onItemClick; top-level rows and breadcrumbs are wired
        // to onClick as they are created.
        child_container.setOnItemClickListener(this);

        //set invisible until data is set
        textView_current.setVisibility(View.GONE);
        child_container.setVisibility(View.GONE);
    }


    /**
     * Null is ignored. This call must come before any tap or setCurrentMenuItem, because it
     * creates pathArrayList and the top-level rows.
     */
    public void setData(MenuItem data) {
        if (data != null) {
            mData = data;
            mMenuItemList = data.getChildren();
            initComponents();
        }
    }


    private void initComponents() {

        // initialize array list to contain tap on each item
        pathArrayList = new ArrayList<Integer>();

        // Clearing first lets setData be called again without duplicating rows.
        current_container.removeAllViews();
        for (int i = 0; i < mMenuItemList.size(); i++) {
            CategoryItemView item = createCategorySortItemView(CURRENT);
            item.setOnClickListener(this);
            // The id is the row's index in mMenuItemList, read back in the CURRENT branch as the
            // position to open.
            item.setId(i);
            item.setText(mMenuItemList.get(i).getName());

            current_container.addView(item);
        }
    }


    /**
     * Each view moves up from its current translation by repeat times the height of the first view
     * (the title). For example, a 60 px title with repeat 2 gives −120 px. The listener runs when
     * the whole set ends.
     */
    private void translateViewsUp(AnimatorListener listener, int repeat, View... views) {
        final ArrayList<Animator> arrayListObjectAnimators = new ArrayList<Animator>();
        for (View viewToTranslate : views) {
            addToAnimation(viewToTranslate, arrayListObjectAnimators, (int) (viewToTranslate.getTranslationY() - views[0].getHeight() * repeat), 1, 1);
        }
        startAnimation(arrayListObjectAnimators, listener);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // add position for current child
        pathArrayList.add(position);


        // The breadcrumb keeps the name of the category being left. Its id equals its index in
        // ancestors_container, which lines it up with its entry in pathArrayList.
        CategoryItemView textView = createCategorySortItemView(ANCESTOR);
        textView.setId(ancestors_container.getChildCount());
        textView.setOnClickListener(this);
        textView.setText(textView_current.getText().toString());
        ancestors_container.addView(textView);

        //translate views down
        translateViewsDown(1, textView_current, child_container);

        // Narrows the adapter to the tapped child's children and returns the tapped child itself.
        MenuItem item = adapter.setPosition(position);

        adapter.notifyDataSetChanged();
        child_container.invalidateViews();

        textView_current.setText(item.getName());

        // Replayed taps from searchRouteAndFakeClicks pass a null view, so they update the UI
        // without notifying the listener.
        if (mOnSelectedCategoryListener != null && view != null) {
            mOnSelectedCategoryListener.onSelectedCategory(item, true);
        }

    }

    /**
     * Mirror of translateViewsUp, with no end listener: views move down by repeat title heights.
     */
    private void translateViewsDown(int repeat, View... views) {
        final ArrayList<Animator> arrayListObjectAnimators = new ArrayList<Animator>();
        for (View viewToTranslate : views)
            addToAnimation(viewToTranslate, arrayListObjectAnimators, (int) (viewToTranslate.getTranslationY() + views[0].getHeight() * repeat), 1, 1);
        startAnimation(arrayListObjectAnimators, null);
    }


    /**
     * Adds a translation to the absolute value translate_Y over mTranslationDur and an alpha
     * change to toAlpha over mAlphaDur, each starting from the view's current value.
     */
    private void addToAnimation(View view, ArrayList<Animator> arrayListObjectAnimators, int translate_Y, float fromAlpha, float toAlpha) {
        final ObjectAnimator animTranslation_Y = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translate_Y);
        animTranslation_Y.setDuration(mTranslationDur);
        ObjectAnimator anim_alpha1 = ObjectAnimator.ofFloat(view, View.ALPHA, toAlpha);
        anim_alpha1.setDuration(mAlphaDur);

        arrayListObjectAnimators.add(animTranslation_Y);
        arrayListObjectAnimators.add(anim_alpha1);
    }


    /**
     * Every collected animator starts at once in one set; the listener is optional.
     */
    private void startAnimation(ArrayList<Animator> arrayListObjectAnimators, AnimatorListener listener) {
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(arrayListObjectAnimators);
        if (listener != null) {
            animSet.addListener(listener);
        }
        animSet.start();
    }

    @Override
    public void onClick(View v) {

        // A real tap ends any replay mode, so later collapse animations notify the listener again.
        if (mFakeMove) {
            mFakeMove = false;
        }

        int number_of_views_subtract = 0;
        switch ((Integer) v.getTag()) {

            case ANCESTOR:

                //user clicked on ancestor
                int index = v.getId();

                // Pops path entries from the end down to the tapped breadcrumb's index. With path
                // [2,5,1], tapping the breadcrumb with id 1 removes entries 2 and 1, leaving [2],
                // and counts 2 views to shift up.
                for (int i = pathArrayList.size() - 1; i >= index; i--) {
                    pathArrayList.remove(i);
                    number_of_views_subtract++;
                }

                // The adapter can only narrow, so it is reset to the top level and the remaining
                // path is replayed; the last setPosition returns the category that becomes
                // current.
                adapter.setData(mMenuItemList);

                MenuItem menuItem = null;
                for (Integer i : pathArrayList) {
                    menuItem = adapter.setPosition(i);
                }

                adapter.notifyDataSetChanged();
                // menuItem stays null only when the path has been emptied, and then the title and
                // listener are left untouched.
                if (menuItem != null) {
                    textView_current.setText(menuItem.getName());

                    if (mOnSelectedCategoryListener != null) {
                        mOnSelectedCategoryListener.onSelectedCategory(menuItem, true);
                    }
                }


                AnimatorListener listener = new AnimatorListener() {
                    public void onAnimationStart(Animator animation) {
                    }

                    public void onAnimationRepeat(Animator animation) {
                    }

                    // Breadcrumbs are removed only after the shift animation, from the tapped one
                    // to the end, so they stay visible while the views slide up.
                    public void onAnimationEnd(Animator animation) {
                        // delete all item views, starting from the tapped view
                        int prevSize = ancestors_container.getChildCount();
                        for (int i = prevSize - 1; i >= index; --i) {
                            ancestors_container.removeViewAt(i);
                        }


                    }

                    public void onAnimationCancel(Animator animation) {
                    }
                };
                // Slides the title and list up one title height per popped entry, undoing the
                // downward shifts made by onItemClick.
                translateViewsUp(listener, number_of_views_subtract, textView_current, child_container);

                break;
            case CURRENT:
                // Acts only while the top-level rows are shown; collapseCurrent flips isExpand, so
                // a second tap on a row is ignored.
                if (isExpand) {
                    // add position for current item as ancestor
                    final int child_position = v.getId();
                    mPosition = child_position;
                    pathArrayList.add(child_position);
                    CategoryItemView item_scroll = createCategorySortItemView(TOP_LEVEL);
                    // Breadcrumbs are cleared when the rows re-expand, so this "all filters" item
                    // gets id 0, matching path index 0.
                    item_scroll.setId(ancestors_container.getChildCount());

                    item_scroll.setText(mContext.getString(R.string.all_filters));
                    item_scroll.setOnClickListener(this);
                    ancestors_container.addView(item_scroll);

                    // Set adapter for child view
                    adapter = new ChildAdapter();
                    adapter.setData(mMenuItemList);

                    adapter.setPosition(child_position);
                    child_container.setAdapter(adapter);

                    collapseCurrent(v);

                }
                break;
            case TOP_LEVEL:
                // Acts only while a category is open; the adapter is swapped for an empty one so
                // the list shows nothing during the shift back.
                if (!isExpand) {
                    adapter = new ChildAdapter();
                    adapter.setData(new ArrayList<MenuItem>());
                    child_container.setAdapter(adapter);
                    child_container.invalidateViews();
                    child_container.requestLayout();
                    child_container.invalidate();

                    // Posting runs the height reset after the ListView has taken its empty
                    // adapter, undoing any fixed height set by ChildAdapter.setPosition.
                    child_container.post(new Runnable() {
                        @Override
                        public void run() {
                            // Change height of view so there is not empty space when all filters is clicked.
                            ViewGroup.LayoutParams params = getLayoutParams();
                            if (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                setLayoutParams(params);
                            }
                            invalidate();
                        }
                    });

                    // Path size minus one equals the number of child taps, which is the number of
                    // title heights the views were shifted down.
                    final int size = pathArrayList.size() - 1;

                    translateViewsUp(null, size, textView_current, child_container);

                    expandCurrent();

                    // clear the path
                    pathArrayList.clear();

                    // Reports the root with isNavigationRequired false.
                    if (mOnSelectedCategoryListener != null) {
                        mOnSelectedCategoryListener.onSelectedCategory(mData, false);
                    }
                }
                break;
        }
    }

    /**
     * Re-expands around the row stored in mPosition, since the tapped breadcrumb is not that row.
     */
    private void expandCurrent() {

        final View touched = current_container.getChildAt(mPosition);
        expandOrCollapseCurrentContainer(touched);

    }

    private void collapseCurrent(View v) {

        expandOrCollapseCurrentContainer(v);

    }

    /**
     * Runs the shared collapse/expand animation and reads isExpand before flipping it. On
     * collapse, every other row slides to the y position equal to the touched row's height and
     * fades out, and the touched row moves to the same spot. On expand, every row returns to
     * translation 0 and fades in. The title and child list are hidden while it runs.
     */
    private void expandOrCollapseCurrentContainer(final View touched) {
        textView_current.setVisibility(View.GONE);
        child_container.setVisibility(View.GONE);
        current_container.setVisibility(View.VISIBLE);
        ArrayList<Animator> arrayListObjectAnimators = new ArrayList<Animator>();
        int touchedHeight = touched.getHeight();
        // This loop and the one below together cover every row except mPosition, which is animated
        // separately as the touched row.
        for (int i = current_container.getChildCount() - 1; i > mPosition; i--) {
            View view = current_container.getChildAt(i);

            if (view != null) {
                if (isExpand) {
                    addToAnimation(view, arrayListObjectAnimators, (touchedHeight - view.getTop()), 1, 0);
                } else {
                    addToAnimation(view, arrayListObjectAnimators, 0, 0, 1);
                }
            }
        }


        int translate_Y;
        if (isExpand) {
            // For example, a touched row 80 px high with top 240 gets translationY −160, so its
            // top sits at 80.
            translate_Y = touchedHeight - touched.getTop();
        } else {
            translate_Y = 0;
        }

        addToAnimation(touched, arrayListObjectAnimators, translate_Y, 1, 1);

        for (int i = 0; i < mPosition; i++) {
            View view = current_container.getChildAt(i);
            if (view != null) {
                if (isExpand) {
                    addToAnimation(view, arrayListObjectAnimators, (touchedHeight - view.getTop()), 1, 0);
                } else {
                    addToAnimation(view, arrayListObjectAnimators, 0, 0, 1);
                }
            }
        }

        // isExpand has already flipped when this runs, so false here means the list just
        // collapsed.
        AnimatorListener listener = new AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                if (!isExpand) {
                    textView_current.setVisibility(View.VISIBLE);
                    child_container.setVisibility(View.VISIBLE);
                    textView_current.setText(((CategoryItemView) touched).getText().toString());

                    if (mOnSelectedCategoryListener != null && !mFakeMove) {
                        // Replays set mFakeMove, so they skip this notification and report only
                        // through the later fake child taps.
                        mOnSelectedCategoryListener.onSelectedCategory(mMenuItemList.get(mPosition), true);
                    }

                    current_container.setVisibility(View.GONE);
                } else {
                    // After expanding back to the top level, all breadcrumbs are dropped.
                    ancestors_container.removeAllViews();
                }
            }

            public void onAnimationCancel(Animator animation) {
            }
        };


        // Flipping before start means a tap arriving mid-animation already sees the new state.
        isExpand = !isExpand;

        startAnimation(arrayListObjectAnimators, listener);
    }

    /**
     * Builds the row view for a given view type; onClick relies on the returned view carrying that
     * type as its Integer tag.
     */
    protected abstract CategoryItemView createCategorySortItemView(int viewType);


    /**
     * Holds the children list of the current category; setData resets it and each setPosition
     * narrows it one level deeper.
     */
    public class ChildAdapter extends BaseAdapter {

        private List<MenuItem> mChildAdapterMenuItemList;

        @Override
        public int getCount() {
            return mChildAdapterMenuItemList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryItemView item;
            if (convertView == null) {
                item = createCategorySortItemView(CHILD);
            } else {
                item = (CategoryItemView) convertView;
            }

            item.setText(getItem(position).getName());

            return item;
        }

        @Override
        public MenuItem getItem(int position) {
            return mChildAdapterMenuItemList.get(position);
        }

        /**
         * Returns the item at position and replaces the list with that item's children. When the
         * item has no children, this view's height is fixed to the breadcrumbs plus the title;
         * otherwise it goes back to WRAP_CONTENT.
         */
        public MenuItem setPosition(int position) {
            final MenuItem menuItem = mChildAdapterMenuItemList.get(position);
            mChildAdapterMenuItemList = mChildAdapterMenuItemList.get(position).getChildren();
            if (mChildAdapterMenuItemList.size() == 0) {
                // set height to fit all items
                final ViewGroup.LayoutParams params = getLayoutParams();

                // measure(0, 0) uses unspecified specs, giving each view's natural height for the
                // sum below.
                ancestors_container.measure(0, 0);
                textView_current.measure(0, 0);
                if (params != null) {
                    params.height = ancestors_container.getMeasuredHeight() + textView_current.getMeasuredHeight();
                    setLayoutParams(params);
                }
            } else {
                final ViewGroup.LayoutParams params = getLayoutParams();
                if (params != null) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(params);
                }
            }
            return menuItem;
        }

        public void setData(List<MenuItem> menuItemList) {
            mChildAdapterMenuItemList = menuItemList;

        }
    }


    /**
     * isNavigationRequired is false only when returning to the root through "all filters".
     */
    public interface OnSelectedCategoryListener {
        public void onSelectedCategory(final MenuItem menuItem, boolean isNavigationRequired);
    }

    /**
     * Requires setData first. Zero durations make the replayed collapse and child taps jump
     * straight to their final positions.
     */
    public void setCurrentMenuItem(MenuItem currentMenuItem) {
        mCurrentMenuItem = currentMenuItem;
        mTranslationDur = 0;
        mAlphaDur = 0;
        searchRouteAndFakeClicks(true, mMenuItemList);
    }

    /**
     * Depth-first search by case-insensitive name that returns the index path to the first match.
     * Below the root it returns the partial path; at the root, a found path is replayed as taps
     * and null is returned. An empty list means no match.
     */
    private ArrayList<Integer> searchRouteAndFakeClicks(final boolean isRootElement, List<MenuItem> menuItemList) {
        ArrayList<Integer> indexPathList = new ArrayList<Integer>();
        for (int i = 0; i < menuItemList.size(); i++) {
            MenuItem menuItem = menuItemList.get(i);
            if (!mCurrentMenuItem.getName().equalsIgnoreCase(menuItem.getName())) {
                if (menuItem.getChildren() == null || menuItem.getChildren().isEmpty()) {
                    // end of path
                    // not our requested node
                    // do nothing.
                } else {
                    // has children and can be expanded

                    ArrayList<Integer> subList = searchRouteAndFakeClicks(false, menuItem.getChildren());
                    if (subList == null || subList.isEmpty()) {
                        // not our node
                    } else {
                        // A nested match contributes this index followed by the path found below,
                        // so item 1 → child 0 → child 3 yields [1,0,3].
                        indexPathList.add(i);
                        indexPathList.addAll(subList);
                        break;
                    }
                }
            } else {
                indexPathList.add(i);
                TLog.i(TAG, mCurrentMenuItem.getName() + "was found in index " + i);
                // At the root, break instead of returning so the replay below still runs for a
                // top-level match.
                if (isRootElement) {
                    break;
                } else {
                    return indexPathList;
                }
            }
        }

        if (isRootElement && !indexPathList.isEmpty()) {
            // we have a route

            mFakeMove = true;
            final int activePosition = indexPathList.get(0);
            // Replays the CURRENT branch of onClick for the top-level index, without a real tap.
            final View touched = current_container.getChildAt(activePosition);
            if (touched != null) {
                mPosition = touched.getId();
                pathArrayList.add(mPosition);
                CategoryItemView item_scroll = createCategorySortItemView(TOP_LEVEL);
                item_scroll.setId(ancestors_container.getChildCount());

                item_scroll.setText(mContext.getString(R.string.all_filters));
                item_scroll.setOnClickListener(this);
                ancestors_container.addView(item_scroll);

                // Set adapter for child view
                adapter = new ChildAdapter();
                adapter.setData(mMenuItemList);

                adapter.setPosition(mPosition);
                child_container.setAdapter(adapter);

                collapseCurrent(touched);

            }

            if (indexPathList.size() > 1) {
                // Each deeper index becomes a fake child tap posted i*200 ms later, so [1,0,3]
                // taps 0 at 200 ms and 3 at 400 ms, after the collapse has been started.
                for (int i = 1; i < indexPathList.size(); i++) {
                    final int active_position = indexPathList.get(i);
                    final boolean isLast = (i + 1) == indexPathList.size();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onItemClick(null, null, active_position, active_position);
                            // Only the final posted tap restores the animation durations and
                            // leaves replay mode.
                            if (isLast) {

                                mTranslationDur = 300;
                                mAlphaDur = 200;
                                mFakeMove = false;
                            }

                        }
                    }, i * 200);
                }
            }


            // Null tells the caller the route was found and replayed, as opposed to an empty list
            // for no match.
            indexPathList = null;
        }

        return indexPathList;
    }

    public void setOnSelectedCategoryListener(OnSelectedCategoryListener onSelectedCategoryListener) {
        mOnSelectedCategoryListener = onSelectedCategoryListener;

    }
}
