package com.jalrotro.qinziyou.ui;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.adapter.ListViewSceneryAllAdapter;
import com.jalrotro.qinziyou.adapter.MyAdapterMenu;
import com.jalrotro.qinziyou.adapter.MyAdapterMenuWithImg;
import com.jalrotro.qinziyou.bean.DropDownMenu;
import com.jalrotro.qinziyou.bean.DropDownmMenuWithImg;
import com.jalrotro.qinziyou.bean.SceneryAll;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;
import java.util.ArrayList;
import java.util.List;

/**
 * Ticket list screen: a paged pull-to-refresh list of SceneryAll rows plus four dropdown filters
 * (type, area, price, rank). Every filter value is passed to loadLvSceneryAllData on each load.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        PopupWindow.OnDismissListener {

    /** 门票列表相关 */
    private Handler lvSceneryAllHandler;
    private PullToRefreshListView sceneryAllLV;
    private ListViewSceneryAllAdapter lvSceneryAllAdapter;
    private List<SceneryAll> lvSceneryAllData = new ArrayList<SceneryAll>();
    /**
     * 0 means the last page has been loaded, so the footer shows the end view and no further page
     * is requested. Any other value lets scrolling load the next page.
     */
    private int sceneryAllHaveNextPage;
    private View lvsceneryall_footer;
    private LinearLayout ll_topmenu;
    private TextView sceney_tv;
    private TextView area_tv;
    private TextView price_tv;
    private TextView rank_tv;
    private ImageView sceney_triangle;
    private ImageView area_triangle;
    private ImageView price_triangle;
    private ImageView rank_triangle;
    /**
     * Set from the chosen type row's id through Integer.valueOf, so those ids must be numeric.
     */
    private int curSceneryAllCatalog = 0;
    private PopupWindow popScenery;
    private ListView scenery_dropdown_menu_lv;
    private MyAdapterMenuWithImg adapterScenery;
    private List<DropDownmMenuWithImg> SceneryMenuList;
    private PopupWindow popArea;
    private ListView area_dropdown_menu_lv;
    private MyAdapterMenu adapterArea;
    private List<DropDownMenu> AreaMenuList;
    private PopupWindow popPrice;
    private List<DropDownMenu> PriceMenuList;
    private PopupWindow popRank;
    private List<DropDownMenu> RankMenuList;
    private int area_id = 0;
    private int is_area = 1;
    private int price_id = 0;
    private int order_id = 0;
    private int all_class = 1;
    private RelativeLayout load_sceneryall_lv_footer_rl;
    private TextView loading_sceneryall_tv;
    /**
     * Starts at 1 and goes back to 1 on refresh and on every filter selection.
     */
    private int sceneryall_page = 1;

    /** 下拉菜单数据 */
    private String[][][] menuDataNames = null;
    private int screenWidth;
    private int screenHeight;
    private int imaPosition;

    /**
     * 初始化景点列表视图
     */
    private void initSceneryAllListView() {
        sceneryAllLV = (PullToRefreshListView) findViewById(R.id.sceneryall_listview);
        lvSceneryAllAdapter = new ListViewSceneryAllAdapter(this,
                lvSceneryAllData, R.layout.cell_scenery_ticket_item);
        // The footer goes in before setAdapter because older platform versions accept footers only
        // then. Its position is also what marks the end of the list below.
        sceneryAllLV.addFooterView(lvsceneryall_footer); // 设置列表底部视图
        sceneryAllLV.setAdapter(lvSceneryAllAdapter);
        sceneryAllLV.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 1. 先让下拉刷新监听
                sceneryAllLV.onScrollStateChanged(view, scrollState);

                if (lvSceneryAllData.isEmpty()) {
                    return;
                }

                // 2. 再处理数据的加载
                boolean scrollEnd = false;

                // If this throws, scrollEnd stays false and no page load starts.
                try {
                    if (view.getPositionForView(lvsceneryall_footer) == view
                            .getLastVisiblePosition()) {
                        scrollEnd = true;
                    }
                } catch (Exception e) {
                }

                // At the end of the list, the last page shows the end footer, and otherwise the
                // loading text shows.
                if (scrollEnd == true && sceneryAllHaveNextPage == 0) {
                    loading_sceneryall_tv.setVisibility(View.GONE);
                    load_sceneryall_lv_footer_rl.setVisibility(View.VISIBLE);
                } else if (scrollEnd == true && sceneryAllHaveNextPage == 1) {
                    load_sceneryall_lv_footer_rl.setVisibility(View.GONE);
                    loading_sceneryall_tv.setVisibility(View.VISIBLE);
                }

                // 列表状态 1 为可加载，2 为加载中
                int lvDataState = StringUtils.toInt(sceneryAllLV.getTag());
                if (scrollEnd && lvDataState == 1) {
                    sceneryAllLV.setTag(Integer.valueOf(2));
                    sceneryall_page++;

                    if (sceneryAllHaveNextPage != 0) {
                        // Paging passes 3 as the last argument, while refresh and filter changes
                        // pass 2.
                        loadLvSceneryAllData(curSceneryAllCatalog,
                                sceneryall_page, area_id, is_area, price_id,
                                order_id, all_class, lvSceneryAllHandler,
                                3);
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                sceneryAllLV.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);

            }
        });
        sceneryAllLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            // A refresh reloads from page 1 with whatever filters are currently selected.
            public void onRefresh() {
                // 下拉刷新操作
                sceneryall_page = 1;
                loadLvSceneryAllData(curSceneryAllCatalog, sceneryall_page,
                        area_id, is_area, price_id, order_id, all_class,
                        lvSceneryAllHandler, 2);
            }
        });
    }

    /**
     * 获取屏幕宽高
     */
    private void initScreenWidth() {
        // The new instance is replaced by the resources' metrics. The sizes are in pixels and make
        // the popups cover the whole screen.
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        displaysMetrics = getResources().getDisplayMetrics();
        screenHeight = displaysMetrics.heightPixels;
        screenWidth = displaysMetrics.widthPixels;
    }

    /**
     * 设置菜单文本颜色
     */
    private void menuTextColor() {
        sceney_tv.setTextColor(0xff666666);
        area_tv.setTextColor(0xff666666);
        price_tv.setTextColor(0xff666666);
        rank_tv.setTextColor(0xff666666);
    }

    /**
     * 设置三角形图片
     */
    private void triangleShowGray() {
        sceney_triangle.setImageResource(R.drawable.triangle_gray);
        area_triangle.setImageResource(R.drawable.triangle_gray);
        price_triangle.setImageResource(R.drawable.triangle_gray);
        rank_triangle.setImageResource(R.drawable.triangle_gray);
    }

    @Override
    public void onClick(View v) {
        // Each case grays every header, highlights the tapped one and rebuilds that menu's list.
        // The list is rebuilt before getPopX because a first-time popup builds its adapter from
        // the current list field.
        switch (v.getId()) {
            case R.id.rl_sceney:
                triangleShowGray();
                sceney_triangle.setImageResource(R.drawable.triangle_blue);
                menuTextColor();
                sceney_tv.setTextColor(0xff01b0fb);
                initSceneryList();

                // Only the first call creates the popup. Later calls dismiss the existing one and
                // show it again.
                getPopScenery();
                popScenery.showAsDropDown(ll_topmenu);

                break;
            case R.id.rl_area:
                triangleShowGray();
                area_triangle.setImageResource(R.drawable.triangle_blue);
                menuTextColor();
                area_tv.setTextColor(0xff01b0fb);
                initAreaList();

                getPopArea();
                popArea.showAsDropDown(ll_topmenu);
                break;
            case R.id.rl_price:
                triangleShowGray();
                price_triangle.setImageResource(R.drawable.triangle_blue);
                menuTextColor();
                price_tv.setTextColor(0xff01b0fb);
                initPriceList();

                getPopPrice();
                popPrice.showAsDropDown(ll_topmenu);
                break;
            case R.id.rl_rank:
                triangleShowGray();
                rank_triangle.setImageResource(R.drawable.triangle_blue);
                menuTextColor();
                rank_tv.setTextColor(0xff01b0fb);
                initRankList();

                getPopRank();
                popRank.showAsDropDown(ll_topmenu);
                break;
        }
    }

    @Override
    public void onDismiss() {

    }

    /**
     * 初始化下拉框选项
     * 景点类型
     */
    private void initSceneryList() {
        SceneryMenuList = new ArrayList<>();
        for (int i = 0; i < menuDataNames[0].length; i++) {
            DropDownmMenuWithImg ddmu = new DropDownmMenuWithImg();
            if ("全部".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.index);
            } else if ("休闲去处".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.relax);
            } else if ("旅游景点".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.senic);
            } else if ("温泉".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.swim);
            } else if ("农家乐".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.ddfarm);
            } else if ("爬山".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.climb);
            } else if ("公园".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.park);
            } else if ("海滩".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.beach);
            } else if ("古迹".equals(menuDataNames[0][i][1])) {
                ddmu.setImage(R.drawable.structural);
            }

            ddmu.setId(menuDataNames[0][i][0]);
            ddmu.setName(menuDataNames[0][i][1]);
            SceneryMenuList.add(ddmu);
        }
    }

    /**
     * 区域
     * is_area 是否 具体到的区域
     * hidden_index 隐藏类型
     */
    private void initAreaList() {
        AreaMenuList = new ArrayList<>();
        for (int i = 0; i < menuDataNames[1].length; i++) {
            DropDownMenu ddmu = new DropDownMenu();
            // id
            if (!"".equals(menuDataNames[1][i][0])
                    || !"null".equals(menuDataNames[1][i][0])) {
                ddmu.setId(menuDataNames[1][i][0]);
            }

            // name
            ddmu.setName(menuDataNames[1][i][1]);

            // is_area
            if (!"".equals(menuDataNames[1][i][3])
                    || !"null".equals(menuDataNames[1][i][3])) {
                ddmu.setIs_area(menuDataNames[1][i][3]);
            }

            // hidden_index
            if (!"".equals(menuDataNames[1][i][4])
                    || !"null".equals(menuDataNames[1][i][4])) {
                ddmu.setHidden_index(menuDataNames[1][i][4]);
            }

            AreaMenuList.add(ddmu);
        }
    }

    /**
     * 价格
     */
    private void initPriceList() {
        PriceMenuList = new ArrayList<>();
        for (int i = 0; i < menuDataNames[2].length; i++) {
            DropDownMenu ddmu = new DropDownMenu();
            ddmu.setId(menuDataNames[2][i][0]);
            ddmu.setName(menuDataNames[2][i][1]);
            PriceMenuList.add(ddmu);
        }
    }

    /**
     * 排行
     */
    private void initRankList() {
        RankMenuList = new ArrayList<>();
        for (int i = 0; i < menuDataNames[3].length; i++) {
            DropDownMenu ddmu = new DropDownMenu();
            ddmu.setId(menuDataNames[3][i][0]);
            ddmu.setName(menuDataNames[3][i][1]);
            RankMenuList.add(ddmu);
        }

        DropDownMenu ddmu = new DropDownMenu();
        // id
        ddmu.setId(String.valueOf(menuDataNames[3].length));
        // name
        ddmu.setName("距离");
        RankMenuList.add(ddmu);
    }

    /**
     * scenery_popupWindow
     */
    private void getPopScenery() {
        if (popScenery != null) {
            popScenery.dismiss();
        } else {
            initPopScenery();
        }
    }

    /**
     * area_popupWindow
     */
    private void getPopArea() {
        if (popArea != null) {
            popArea.dismiss();
        } else {
            initPopArea();
        }
    }

    /**
     * price_popupWindow
     */
    private void getPopPrice() {
        if (popPrice != null) {
            popPrice.dismiss();
        } else {
            initPopPrice();
        }
    }

    /**
     * rank_popupWindow
     */
    private void getPopRank() {
        if (popRank != null) {
            popRank.dismiss();
        } else {
            initPopRank();
        }
    }


    /**
     * 景点列表
     */
    protected void initPopScenery() {
        View popSceneryView = getLayoutInflater().inflate(
                R.layout.popsceneryview, null, false);
        popSceneryView.setFocusable(true);
        popSceneryView.setFocusableInTouchMode(true);

        // The popup is full screen and focusable so it gets the back key and every touch on its
        // content view.
        popScenery = new PopupWindow(popSceneryView, screenWidth, screenHeight,
                true);
        popScenery.setFocusable(true);
        popSceneryView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back dismisses the popup and resets the header here, since onDismiss does
                // nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popScenery.dismiss();
                    sceney_tv.setTextColor(0xff666666);
                    sceney_triangle.setImageResource(R.drawable.triangle_gray);
                    return true;
                }
                return false;
            }
        });
        popScenery.setAnimationStyle(R.style.PopupAnimation);

        // A touch that reaches the root view dismisses the popup. Returning false leaves the event
        // unconsumed.
        popSceneryView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popScenery != null && popScenery.isShowing()) {
                    popScenery.dismiss();
                    sceney_tv.setTextColor(0xff666666);
                    sceney_triangle.setImageResource(R.drawable.triangle_gray);
                }
                return false;
            }
        });

        scenery_dropdown_menu_lv = (ListView) popSceneryView
                .findViewById(R.id.scenery_dropdown_menu_lv);
        adapterScenery = new MyAdapterMenuWithImg(this, SceneryMenuList);
        scenery_dropdown_menu_lv.setAdapter(adapterScenery);
        scenery_dropdown_menu_lv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    // A pick updates the selection and header, then reloads page 1 for the new
                    // type. It then hides the loading text, scrolls to the top, and closes the
                    // popup with the header back in gray.
                    public void onItemClick(final AdapterView<?> parent,
                                            final View view, final int position, final long id) {
                        adapterScenery.setSelectItem(position);
                        imaPosition = position;
                        adapterScenery.notifyDataSetChanged();
                        String text = SceneryMenuList.get(position).getName();
                        int imagaText = SceneryMenuList.get(position).getImage();
                        setHeadText(1, text, imagaText);
                        // A non-numeric id throws NumberFormatException here, before any reload.
                        curSceneryAllCatalog = Integer
                                .valueOf(SceneryMenuList.get(position).getId());
                        sceneryall_page = 1;

                        loadLvSceneryAllData(curSceneryAllCatalog,
                                sceneryall_page, area_id, is_area, price_id,
                                order_id, all_class, lvSceneryAllHandler,
                                2);

                        loading_sceneryall_tv.setVisibility(View.GONE);
                        sceneryAllLV.setSelection(0);

                        popScenery.dismiss();
                        sceney_tv.setTextColor(0xff666666);

                        sceney_triangle
                                .setImageResource(R.drawable.triangle_gray);
                    }
                });
    }

    /**
     * 区域列表
     */
    protected void initPopArea() {
        View popAreaView = getLayoutInflater().inflate(R.layout.popareaview,
                null, false);
        popAreaView.setFocusable(true);
        popAreaView.setFocusableInTouchMode(true);

        popArea = new PopupWindow(popAreaView, screenWidth, screenHeight, true);
        popArea.setFocusable(true);
        popAreaView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popArea.dismiss();
                    area_tv.setTextColor(0xff666666);
                    area_triangle.setImageResource(R.drawable.triangle_gray);
                    return true;
                }
                return false;
            }
        });
        popArea.setAnimationStyle(R.style.PopupAnimation);

        popAreaView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popArea != null && popArea.isShowing()) {
                    popArea.dismiss();
                    area_tv.setTextColor(0xff666666);
                    area_triangle.setImageResource(R.drawable.triangle_gray);
                }
                return false;
            }
        });

        area_dropdown_menu_lv = (ListView) popAreaView
                .findViewById(R.id.area_dropdown_menu_lv);
        adapterArea = new MyAdapterMenu(this, AreaMenuList);
        area_dropdown_menu_lv.setAdapter(adapterArea);
        area_dropdown_menu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(final AdapterView<?> parent,
                                    final View view, final int position, final long id) {
                adapterArea.setSelectItem(position);
                String text = AreaMenuList.get(position).getName();
                // Area rows carry no icon, so 0 is passed as the image.
                setHeadText(2, text, 0);

                if (!"".equals(AreaMenuList.get(position).getId())
                        || !"null".equals(AreaMenuList.get(position).getId())) {
                    // area_id changes only for an all-digit id. Empty, negative or other text
                    // keeps the previous value.
                    if (AreaMenuList.get(position).getId().matches("[0-9]+")) {
                        area_id = Integer.valueOf(AreaMenuList.get(position)
                                .getId());
                    }
                }
                if (!"".equals(AreaMenuList.get(position).getIs_area())
                        || !"null".equals(AreaMenuList.get(position)
                        .getIs_area())) {
                    // is_area follows the same digits-only rule and otherwise keeps its previous
                    // value, which starts at 1.
                    if (AreaMenuList.get(position).getIs_area()
                            .matches("[0-9]+")) {
                        is_area = Integer.valueOf(AreaMenuList.get(position)
                                .getIs_area());
                    }
                }

                sceneryall_page = 1;

                loadLvSceneryAllData(curSceneryAllCatalog, sceneryall_page,
                        area_id, is_area, price_id, order_id, all_class,
                        lvSceneryAllHandler, 2);

                loading_sceneryall_tv.setVisibility(View.GONE);
                sceneryAllLV.setSelection(0);

                popArea.dismiss();
                area_tv.setTextColor(0xff666666);

                area_triangle.setImageResource(R.drawable.triangle_gray);
            }
        });
    }

}
