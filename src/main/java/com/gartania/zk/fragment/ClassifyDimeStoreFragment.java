/*
 * Shows a shop category pane as tabs with swipeable pages, one StoreFragment for each button
 * passed in the arguments under buttons. initView builds the pages and titles, hands them to a
 * ViewPager through the inner FragmentPagerAdapter, and binds the tab strip to the pager. The
 * arrow beside the tabs opens and closes a drop-down grid of the same buttons. Choosing a grid
 * item moves the tab strip to that index and closes the drop-down, and a rotating arrow animation
 * runs while the drop-down is open.
 */
package com.gartania.zk.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gartania.zk.R;
import com.gartania.zk.adapter.StoreTitleAdapter;
import com.gartania.zk.bean.ClassifyLeft;
import com.gartania.zk.global.SHBaseFragment;
import com.gartania.zk.widget.MyTabLayout;
import com.gartania.zk.widget.NestGridView;

import java.util.ArrayList;
import java.util.List;

public class ClassifyDimeStoreFragment extends SHBaseFragment {
    /**
     * Tab labels, kept in the same order as fragments so that page i shows title i.
     */
    private List<String> titles;
    private MyTabLayout tabLayout;
    private List<Fragment> fragments;
    private ViewPager mViewPager;
    private ClassifyPagerAdapter pagerAdapter;
    private PopupWindow popupWindow;
    private ImageView tab;
    private LinearLayout arrowLayout;
    private Animation operatingAnim;
    private StoreTitleAdapter titleAdapter;
    private ArrayList<ClassifyLeft.buttons> buttons;

    @Override
    protected void initHeader(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.classify_fragment_dime_store);
        // If the arguments hold no buttons this is null, which gives zero pages and an empty tab
        // strip.
        buttons = (ArrayList<ClassifyLeft.buttons>) getArguments().getSerializable("buttons");
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                // Each page gets its button through setParams rather than through arguments.
                StoreFragment fragment = new StoreFragment();
                fragment.setParams(buttons.get(i));
                fragments.add(fragment);
                titles.add(buttons.get(i).getTxt());
            }
        }
        mViewPager = (ViewPager) getViewById(R.id.classify_view_pager);
        tabLayout = (MyTabLayout) getViewById(R.id.tab_layout);
        // The child pages live in this fragment's own manager.
        pagerAdapter = new ClassifyPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(mViewPager);
        // 旋转动画
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotating_circle);
        //用来保持动画匀速播放
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        arrowLayout = (LinearLayout) getViewById(R.id.arrow_layout);
        tab = (ImageView) getViewById(R.id.classify_tab);
        arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An open drop-down is closed and the arrow stops spinning. Otherwise the
                // drop-down is built on first use and then shown below the arrow.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    //停止旋转动画
                    tab.clearAnimation();
                } else {
                    // Built on the first open only, so the grid's starting selection and the popup
                    // width are taken at that moment.
                    if (popupWindow == null) {
                        PopupWindowShow();
                    }
                    popupWindow.showAsDropDown(arrowLayout);
                    // fillAfter flips on every open. It starts false, so the first open sets it to
                    // true, the second to false, and so on.
                    operatingAnim.setFillAfter(!operatingAnim.getFillAfter());
                    //开始旋转动画
                    tab.startAnimation(operatingAnim);
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }

    private void PopupWindowShow() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.stroe_pop_layout, null);
        // Tapping the popup's own background closes it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // For example, a 600 px tab strip and a 60 px arrow give a popup 660 px wide.
        int width = tabLayout.getWidth() + arrowLayout.getWidth();
        //设置popupwindow 宽度为标签栏与箭头宽度之和，高度填满父布局
        popupWindow = new PopupWindow(v, width, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        // A touch outside the popup closes it, and every way of closing it runs the dismiss
        // listener below, which stops the arrow.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //关闭旋转动画
                tab.clearAnimation();
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        NestGridView gridView = (NestGridView) v.findViewById(R.id.stroe_pop);
        //获取当前tablayout 的位置
        titleAdapter = new StoreTitleAdapter(gridView, tabLayout.getCurrentTab(), getActivity(), buttons);
        gridView.setAdapter(titleAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the chosen cell in the grid, moves the tab strip to the same index, then
                // closes the popup.
                titleAdapter.setSize(position);
                tabLayout.setCurrentTab(position);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared isLoading flag in spUtil when this pane is destroyed.
        spUtil.setIsLoading(false);
    }

    /**
     * Serves the enclosing fragments and titles lists. The constructor's list parameter is not
     * stored, so getItem, getCount and getPageTitle read the outer fields.
     */
    public class ClassifyPagerAdapter extends FragmentPagerAdapter {
        public ClassifyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

}
