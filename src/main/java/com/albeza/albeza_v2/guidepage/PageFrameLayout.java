/*
 * Hosts a guide-page pager with a row of indicator dots along its bottom edge. setupPages must be
 * called once the view exists. It creates one PageFragment per layout id, carrying its index, the
 * count and the layout, and builds one indicator image per page. It then adds a ViewPager backed
 * by the hosting activity's fragment manager. The layout listens to that pager: selecting a page
 * swaps the indicator icons, and scrolling hides the indicator row on the last page.
 */
package com.albeza.albeza_v2.guidepage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albeza.albeza_v2.activity.GuidePageActivity;
import com.albeza.albeza_v2_ytb.R;

import java.util.ArrayList;
import java.util.List;

public class PageFrameLayout extends FrameLayout
        implements ViewPager.OnPageChangeListener {

    /**
     * The pager adapter receives this list itself, and onPageScrolled compares positions against
     * its size.
     */
    private List<PageFragment> fragments = new ArrayList<>();
    //索引指示器
    private ImageView[] indicators = null;

    private LinearLayout indicatorLayout;
    private int selectedIconRes;
    private int unselectedIconRes;

    public PageFrameLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds to the nearest pixel: 35 dp at density 2.75 gives 96.25 + 0.5 = 96.75, which
     * truncates to 96.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * density + 0.5f);
        return pixels;
    }

    public void setupPages(final int[] viewId,
                           int selectedIconRes, int unselectedIconRes) {
        this.selectedIconRes = selectedIconRes;
        this.unselectedIconRes = unselectedIconRes;
        // Has one slot per page, but a slot is filled only when selectedIconRes is non-zero.
        indicators = new ImageView[viewId.length];
        indicatorLayout = new LinearLayout(getContext());
        // FrameLayout params: full width and 35 dp tall, pinned to the bottom by the gravity set
        // below, so the row overlays the pager's lower edge.
        LayoutParams indicatorParams =
                new LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        dpToPx(getContext(), 35));
        indicatorLayout.setGravity(Gravity.CENTER);
        indicatorParams.gravity = Gravity.BOTTOM;
        indicatorLayout.setLayoutParams(indicatorParams);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        imageParams.setMargins(8, 0, 8, 0);
        for (int i = 0; i < viewId.length; i++) {
            PageFragment fragment = new PageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putInt("count", viewId.length);
            bundle.putInt("layoutId", viewId[i]);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            // Each indicator starts with the selected icon, and setSelectVp then switches every
            // page but the current one to the unselected icon.
            if (selectedIconRes != 0) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(selectedIconRes);
                imageView.setLayoutParams(imageParams);
                indicators[i] = imageView;
                indicatorLayout.addView(indicators[i]);
            }
        }
        // Marks the first dot up front because the pager opens on page 0.
        setSelectVp(0);
        // The cast requires this layout to live inside GuidePageActivity; any other context throws
        // ClassCastException.
        GuidePageActivity context = (GuidePageActivity) getContext();
        ViewPager viewPager = new ViewPager(getContext());
        // A fixed id gives the fragment manager a container id for the page fragments it attaches
        // to this pager.
        viewPager.setId(R.id.id_page);
        viewPager.setAdapter(new PageFragmentAdapter(context.getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(this);
        addView(viewPager);
        // Added after the pager, so the indicator row draws on top of it.
        addView(indicatorLayout);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // 当设置索引指示器切换的适合 对page布局的View不要使用margine
        // 将indicatorLayout的alpha值设置为0（完全透明）使索引指示器不可见但是占用原有空间
        if (position == fragments.size() - 1) {
            // Alpha 0 hides the row but keeps its space. position is the page at the left edge, so
            // the dots return as soon as the user drags back from the last page.
            indicatorLayout.setAlpha(0);
        } else {
            indicatorLayout.setAlpha(1);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setSelectVp(position);
    }

    /**
     * 设置当前选中的Page页
     *
     * @param position
     */
    public void setSelectVp(int position) {

        // Gives the selected icon to the page at position and the unselected icon to every other
        // page; a resource of 0 leaves that image as it was.
        for (int i = 0; i < indicators.length; i++) {
            if (i == position) {

                if (selectedIconRes != 0) {
                    indicators[i].setImageResource(selectedIconRes);
                }

            } else {

                if (unselectedIconRes != 0) {
                    indicators[i].setImageResource(unselectedIconRes);
                }

            }

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
