/*
 * Builds a screen with two panes that are swapped inside parentRelativeLayout: a grid of check
 * items loaded once through the hospital_test_list call, and a paged, searchable list loaded
 * through hospital_by_test or search_hospital_by_test. Each network call runs through ReqJsonTask
 * with a RequestInterface: its receiveData parses the JSON with Gson, and its reciveMessage
 * updates the views. The grid shows three items per row. Tapping a cell either opens
 * SurgeryActivity directly or expands a strip of category links under its row; the field layout
 * tracks the one expanded cell, and flag records whether the sliding menu should be fully enabled.
 * The list pages ten rows at a time by offset, and a search bar header switches the query type,
 * keeping the previous one in cachePreSearch so that closing the bar restores it.
 */
package com.bririvio.weisheng.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.view.pullrefreshview.PullToRefreshBase;
import com.itotem.view.pullrefreshview.PullToRefreshListView;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.activity.PhysicalDetailsActivity;
import com.bririvio.weisheng.activity.SurgeryActivity;
import com.bririvio.weisheng.adapter.YuyuePhsicalAdapter;
import com.bririvio.weisheng.bean.ADBean;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.BeanAdList;
import com.bririvio.weisheng.bean.CachePreSearch;
import com.bririvio.weisheng.bean.Category;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.bean.Physical;
import com.bririvio.weisheng.bean.PhysicalList;
import com.bririvio.weisheng.interfaces.ToggleLeftMenu;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.PublicUtils;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.BottomAdvertisingView;
import com.bririvio.weisheng.view.MyTextView;
import com.bririvio.weisheng.view.TitleLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhysicalExaminationFragment extends ItotemBaseFragment implements OnTouchListener{
    /**
     * Host activity cast in onAttach, used to open the left menu and to switch the sliding menu
     * between full and none while a grid row is expanded.
     */
    private ToggleLeftMenu toggleLeftMenu;
    /**标题布局*/
    private TitleLayout physical_title;
    /**读取体检，预约体检布局*/
    private Button btnReadPhysical,btnYuyuePhysical;
    /**小的搜索栏*/
    private MyTextView searchBar;
    /**
     * Text field inside searchBar; its key listener starts a search on Enter.
     */
    private EditText physical_SearchContent;
    /**预约体检拉动加载刷新数据布局*/
    private RelativeLayout parentRelativeLayout;
    /**
     * Root of the booking pane, inflated in createYuyuePhysical and returned as
     * yuyuePhysicalLayout.
     */
    private RelativeLayout yuyueRelativeLayout;
    private PullToRefreshListView yuyue_physical_listView;
    private LayoutInflater inflater;
    private RelativeLayout readPhysicalLayout,yuyuePhysicalLayout;
    private ImageView readnodata,yuyuenodata;
    private ScrollView scrollView;
    /**
     * Last item list received for the grid; reciveMessage checks it to decide whether to show the
     * no-data image after a failed request.
     */
    private ArrayList<Physical> physicals;
    /**
     * Grid items split into groups of at most three, one group per row, rebuilt by getData on each
     * grid response.
     */
    private ArrayList<ArrayList<Physical>> arrs;
    /**
     * Maps each filled grid cell to its item, so a click handler can find its categories, title
     * and cid.
     */
    private HashMap<RelativeLayout, Physical> rpmap = new HashMap<RelativeLayout, Physical>();
    /**
     * Maps each grid cell to the HorizontalScrollView strip of its row, so all three cells of a
     * row share one strip, and two cells are in the same row exactly when they map to the same
     * strip.
     */
    private HashMap<RelativeLayout, HorizontalScrollView> rhmap = new HashMap<RelativeLayout, HorizontalScrollView>();
    /**
     * Maps each grid cell to its second child ImageView, shown while that cell is the expanded
     * one.
     */
    private HashMap<RelativeLayout, ImageView> rimap = new HashMap<RelativeLayout, ImageView>();
    /**
     * Currently expanded grid cell, or null when no strip is open.
     */
    private RelativeLayout layout = null;
    private ListView listView;
    /**
     * Row count reported by the last list response; receiveAll compares it with the adapter count
     * to stop paging.
     */
    private int total;
    private int start;
    private YuyuePhsicalAdapter yuyuePhsicalAdapter;
    private boolean isReadTab = true;
    /**
     * Read by yuyuePhysicalRequest when a response arrives: true replaces the adapter data, false
     * appends. Callers set it before each request, because getYuyuePhysicalRe's own isRefresh
     * parameter is not what the callback reads.
     */
    private boolean isRefresh;
    /**
     * Query name sent as the third ParamThree part for the list, either the plain list call or the
     * search call.
     */
    private String getOrsearch;
    /**
     * Search text, sent trimmed as the key parameter only when it is not empty.
     */
    private String key;
    private String pid = "32";
    /**
     * True while the search bar header is visible.
     */
    private boolean isShow = false;
    private BottomAdvertisingView adView;
    /**
     * Holds the query name that was in effect before a search, so closing the search bar can go
     * back to it.
     */
    private CachePreSearch cachePreSearch;
    /**
     * True when the sliding menu should be fully enabled on returning to the grid tab; showItem
     * sets it to false while a strip is open.
     */
    private boolean flag = true;
    /**
     * True once a non-blank search has been sent since the bar was last opened; closing the bar
     * then reloads the unfiltered list.
     */
    private boolean isSearched = false;
    @Override
    public void onAttach(Activity activity) {
        // The host must implement ToggleLeftMenu. Any other activity fails here with a
        // ClassCastException naming it, instead of failing later at the first menu call.
        super.onAttach(activity);
        try {
            toggleLeftMenu = (ToggleLeftMenu) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ToggleLeftMenu");
        }
    }
    /**
     * Splits the list into rows of three. With 7 items, 7 % 3 is 1, so flag is true; rows close at
     * x = 2 and x = 5, and at x = 6 the partial row [6] is added. With 6 items flag is false, so
     * the empty list left after the last full row is never added. A null or empty list leaves arrs
     * empty.
     */
    private void getData(ArrayList<Physical> physicals) {
        arrs = new ArrayList<ArrayList<Physical>>();
        ArrayList<Physical> phys = new ArrayList<Physical>();
        boolean flag;
        if(physicals != null && physicals.size() > 0){
        if(physicals.size() % 3 != 0){
            flag = true;
        }else{
            flag =false;
        }
        for(int x = 0;x< physicals.size();x++){
            phys.add(physicals.get(x));
            if((x+1) % 3 == 0){
                arrs.add(phys);
                phys = new ArrayList<Physical>();
            }
            if(flag == true){
                if(x == physicals.size()-1){
                    arrs.add(phys);
                }
            }
        }}
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        // Touches on the root layout pass through onTouch, which hides the soft keyboard.
        LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.physical_examination,null,false);
        linearLayout.setOnTouchListener(this);
        parentRelativeLayout = (RelativeLayout) linearLayout.findViewById(R.id.parentLinearLayout);
        // The grid pane is inflated here, but its rows are only added in createReadPhysical once
        // the grid response arrives.
        readPhysicalLayout = (RelativeLayout)inflater.inflate(R.layout.readphysical, null);
        scrollView = (ScrollView)readPhysicalLayout.findViewById(R.id.readphysical_scrollview);
        readnodata = (ImageView)readPhysicalLayout.findViewById(R.id.read_physical_nodata);
        // Starts the grid request before the booking pane exists; the response handler later uses
        // the stored inflater and scrollView to build the rows.
        getPhysicalRe();
        yuyuePhysicalLayout = createYuyuePhysical(inflater);
        // Both panes are built once and swapped in and out of parentRelativeLayout by the tab
        // buttons. The read tab shows first because isReadTab starts true.
        if(isReadTab){
            parentRelativeLayout.addView(readPhysicalLayout);
        }else{
            parentRelativeLayout.addView(yuyuePhysicalLayout);
        }
        return linearLayout;
    }
    /**
     * Inflates the booking pane and wires its pull-to-refresh list. listView is the inner ListView
     * that receives the header, adapter, divider and item clicks. The ad view is tagged with its
     * module name here, but it is filled only if initData decides to show ads.
     */
    protected RelativeLayout createYuyuePhysical(LayoutInflater inflater) {
        yuyueRelativeLayout = (RelativeLayout)inflater.inflate(R.layout.yuyue_physical, null);
        yuyue_physical_listView = (PullToRefreshListView)yuyueRelativeLayout.findViewById(R.id.yuyue_physical_listView);
        yuyuenodata = (ImageView)yuyueRelativeLayout.findViewById(R.id.yuyue_physical_nodata);
        listView = yuyue_physical_listView.getRefreshableView();
        listView.setOnTouchListener(this);
        listView.setDivider(getResources().getDrawable(R.drawable.divider_line));
        listView.setDividerHeight(1);
        adView = (BottomAdvertisingView) yuyueRelativeLayout.findViewById(R.id.infor_adview);
        adView.setModule("预约体检广告");
        return yuyueRelativeLayout;
    }
    /**
     * Builds one physical_item row per group in arrs, fills up to three cells with item titles and
     * records each filled cell in rpmap, rimap and rhmap. In a last row with fewer than three
     * items, the extra cells get no text, no map entries and no click listener. The res list is
     * reused for each row and cleared after it. Nothing is added to scrollView when arrs is empty,
     * so the grid tab will request the data again on its next click.
     */
    @SuppressLint("NewApi")
    protected void createReadPhysical(LayoutInflater inflater) {
        LayoutParams layoutParams = new LinearLayout.LayoutParams(
              LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        ArrayList<RelativeLayout> res = new ArrayList<RelativeLayout>();
        if(arrs != null && arrs.size() > 0){
        for(ArrayList<Physical> phys : arrs){
            LinearLayout linearLayoutChild = (LinearLayout)inflater.inflate(R.layout.physical_item, null);
            RelativeLayout relativeLayout1 = (RelativeLayout)linearLayoutChild.findViewById(R.id.physical_view1);
            RelativeLayout relativeLayout2 = (RelativeLayout)linearLayoutChild.findViewById(R.id.physical_view2);
            RelativeLayout relativeLayout3 = (RelativeLayout)linearLayoutChild.findViewById(R.id.physical_view3);
          
            res.add(relativeLayout1);
            res.add(relativeLayout2);
            res.add(relativeLayout3);
            HorizontalScrollView physical_visibility = (HorizontalScrollView) linearLayoutChild.findViewById(R.id.physical_visibility_1);
            for(int x = 0;x < phys.size();x++){
                RelativeLayout relativeLayout = res.get(x);
                Physical physical = phys.get(x);
                // Each cell layout is expected to hold its title TextView at child 0 and its
                // expanded-state ImageView at child 1.
                TextView textView = (TextView) relativeLayout.getChildAt(0);
                textView.setText(physical.getTitle());
                rpmap.put(relativeLayout, physical);
                rimap.put(relativeLayout, (ImageView)relativeLayout.getChildAt(1));
                rhmap.put(relativeLayout, physical_visibility);
                setListener(relativeLayout);
            }
            res.clear();
            linearLayout.addView(linearLayoutChild);
        }
        scrollView.addView(linearLayout);
        }
    }
    @Override
    protected void initView() {
        physical_title = (TitleLayout) (getView().findViewById(R.id.physical_title));
        btnReadPhysical = (Button) getView().findViewById(R.id.btnReadPhysical);
        btnReadPhysical.setOnTouchListener(this);
        btnYuyuePhysical = (Button) getView().findViewById(R.id.btnYuyuePhysical);
        btnYuyuePhysical.setOnTouchListener(this);
        // The search bar is created in code rather than found in the fragment layout; it starts
        // hidden and becomes the list header in initData.
        searchBar = new MyTextView(getActivity());
        searchBar.setGravity(Gravity.CENTER);
        physical_SearchContent = (EditText) searchBar.findViewById(R.id.edit_search);
        searchBar.setVisibility(View.GONE);
    }
    @Override
    protected void initData() {
        physical_title.setTitleName("体检");
        physical_title.setRight1Show(!isReadTab);
        yuyuePhsicalAdapter = new YuyuePhsicalAdapter(getActivity());
        listView.addHeaderView(searchBar);
        listView.setAdapter(yuyuePhsicalAdapter);
        String adClosed = (String) CacheObject.getInance().get("physical_ad");
        if(TextUtils.isEmpty(adClosed)){
            getAdPicture();
            adView.sendMessages();
        }else{
            adView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setListener() {
        // The left title button hides the keyboard before opening the menu.
        physical_title.setLeft1Listener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtils.hideSoftMethod(getActivity());
                toggleLeftMenu.toggleLeftMenu();
            }
        });
        // Toggles the search bar. The first press shows it and scrolls to row 0 in a posted
        // runnable, after the header has been laid out. A later press hides it only when the list
        // is already at the top; otherwise it just scrolls up and leaves the bar open. On hiding
        // after a search, the saved query name is restored and the key is cleared before
        // reloading, so the list goes back to its unfiltered state.
        physical_title.setRight1Listener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //展示搜索框
                if (!isShow) {
                    searchBar.setVisibility(View.VISIBLE);
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(0);
                        }
                    });
                    isShow = true;
                    isSearched = false;
                }else{
                  if(listView.getFirstVisiblePosition() == 0){
                      searchBar.setVisibility(View.GONE);
                      PublicUtils.hideSoftMethod(getActivity());
                      if(isSearched && cachePreSearch != null){
                          getOrsearch = cachePreSearch.getOrsearch();
                          key = null;
                          onRefreshReq();
                      }
                      isShow = false;
                  }else{
                      listView.post(new Runnable() {
                          @Override
                          public void run() {
                              listView.setSelection(0);
                          }
                      });
                  }
                    
                }
               
            }
        });
        // Shows the grid pane, requests the grid again if no rows were ever added, and sets the
        // sliding menu from flag so that it stays disabled while a strip is still expanded.
        btnReadPhysical.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTabStyle(v.getId());
                parentRelativeLayout.removeAllViews();
                parentRelativeLayout.addView(readPhysicalLayout);
                int childCount = scrollView.getChildCount();
                if(childCount == 0){
                    getPhysicalRe();
                }
                if(flag){
                    toggleLeftMenu.slidingMenuFull();
                }else{
                    toggleLeftMenu.slidingMenuNone();
                }
            }
        });
        // Shows the list pane. Only when the adapter is empty does it load the first page with the
        // default query and no key. The sliding menu is always made fully active here, because the
        // expanded-strip state belongs only to the grid tab.
        btnYuyuePhysical.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changeTabStyle(v.getId());
                parentRelativeLayout.removeAllViews();
                parentRelativeLayout.addView(yuyuePhysicalLayout);
                if(yuyuePhsicalAdapter.getData() == null || yuyuePhsicalAdapter.getData().size() == 0){
                    start = 0;
                    isRefresh = true;
                    key = null;
                    getOrsearch = "hospital_by_test";
                    getYuyuePhysicalRe(start,true);
                }
                toggleLeftMenu.slidingMenuFull();
               
                
            }
        });
        // The click position counts the header rows placed before the data, such as searchBar, so
        // two is subtracted to index the adapter data; the chosen row's hid is passed to
        // PhysicalDetailsActivity.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<PhysicalList> data = yuyuePhsicalAdapter.getData();
                PhysicalList physicalList = data.get(position - 2);
                Intent intent = new Intent(getActivity().getApplicationContext(),PhysicalDetailsActivity.class);
                intent.putExtra("hid", physicalList.getHid());
                startActivity(intent);
            }
        });
        setOnPullListener();
        setSearchLayoutListener();
    }
    /**
     * Listens for key events on the search field.
     */
    private void setSearchLayoutListener() {
        //设置小的搜索健听
        physical_SearchContent.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                System.out.println("keycode="+keyCode);
                // Before any search, every key event stores the current query name, so the saved
                // value is the mode that was active just before the first search. Once isSearched
                // is true, later searches keep that first snapshot.
                if(!isSearched){
                cachePreSearch = new CachePreSearch();
                cachePreSearch.setOrsearch(getOrsearch);
                }
                // Only the ACTION_DOWN of Enter triggers a search, so one key press sends a single
                // request. Text that is blank after trimming shows a prompt instead.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    key = physical_SearchContent.getText().toString();
                    if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(key.trim())){
                      
                        getOrsearch = "search_hospital_by_test";
                        onRefreshReq();
                        isSearched = true;
                    }else{
                        ToastAlone.show(getActivity(), R.string.pleast_input_not_null);
                    }
                }
                // Returning false lets the EditText still handle the key itself, so typing keeps
                // working.
                return false;
            }
        });
    }
    /**
     * Flips isReadTab and restyles both buttons only when the tab really changes; a click on the
     * tab that is already shown changes nothing. The search button in the title is shown only on
     * the list tab.
     */
    protected void changeTabStyle(int i){
        switch(i){
        case R.id.btnReadPhysical:
            // isReadTab is true while the read tab is shown. Styles only change when the tab
            // actually changes. The search button is shown only on the booking tab.
            if(!isReadTab){
                isReadTab = !isReadTab;
                btnReadPhysical.setTextColor(getResources().getColor(R.color.color_tab_text_selected));
                btnReadPhysical.setBackgroundResource(R.drawable.tab_bg_selected);
                btnYuyuePhysical.setTextColor(getResources().getColorStateList(R.drawable.tab_text_color));
                btnYuyuePhysical.setBackgroundResource(R.drawable.tab_bg);
                physical_title.setRight1Show(!isReadTab);
            }
            break;
        case R.id.btnYuyuePhysical:
            if(isReadTab){
                isReadTab = !isReadTab;
                btnReadPhysical.setTextColor(getResources().getColorStateList(R.drawable.tab_text_color));
                btnReadPhysical.setBackgroundResource(R.drawable.tab_bg);
                btnYuyuePhysical.setTextColor(getResources().getColor(R.color.color_tab_text_selected));
                btnYuyuePhysical.setBackgroundResource(R.drawable.tab_bg_selected);
                physical_title.setRight1Show(!isReadTab);
            }
            break;
        default:
            break;
        }
        
    }
    /**
     * A cell whose item has no categories opens SurgeryActivity directly with that item's title
     * and cid. A cell with categories instead collapses any strip in another row and then toggles
     * its own row's strip. The view passed to onClick is the cell itself, so it is used as the map
     * key.
     */
    private void setListener(final RelativeLayout relativeLayout) {
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout relativeLayout = (RelativeLayout)v;
                if(rpmap.get(relativeLayout) == null || rpmap.get(relativeLayout).getCategory() == null || rpmap.get(relativeLayout).getCategory().size() == 0 ){
                    Physical physical = rpmap.get(relativeLayout);
                    if(physical != null){
                        Intent intent = new Intent(getActivity(),SurgeryActivity.class);
                        intent.putExtra("name", physical.getTitle());
                        intent.putExtra("cid", physical.getCid());
                        startActivity(intent);
                    }
                }else{
                     clearItem(relativeLayout);
                     showItem(relativeLayout);
                }
            }
        });
    }
    /**
     * Collapses the expanded cell whatever row it is in: empties the strip's inner layout, hides
     * its indicator and strip, and re-enables the sliding menu.
     */
    protected void clearAllItem() {
        if(layout != null){
            toggleLeftMenu.slidingMenuFull();
            LinearLayout linearLayout = (LinearLayout) rhmap.get(layout).findViewById(R.id.physical_visibility);
            linearLayout.removeAllViews();
            rimap.get(layout).setVisibility(View.GONE);
            rhmap.get(layout).setVisibility(View.GONE);
            layout = null;
        }
    }
    /**
     * Collapses the open strip only when it belongs to a different row from the clicked cell, and
     * sets layout to null so that showItem then opens the new row from scratch. For a cell in the
     * same row, it does nothing and leaves the switch to showItem. It does not reset flag, and
     * showItem sets flag to false again in that case.
     */
    protected void clearItem(RelativeLayout relativeLayout) {
        if(layout != null){
            if(rhmap.get(layout) != rhmap.get(relativeLayout)){
                toggleLeftMenu.slidingMenuFull();
                LinearLayout linearLayout = (LinearLayout) rhmap.get(layout).findViewById(R.id.physical_visibility);
                linearLayout.removeAllViews();
                rimap.get(layout).setVisibility(View.GONE);
                rhmap.get(layout).setVisibility(View.GONE);
                layout = null;
            }
        }
    }
    /**
     * Builds one underlined, clickable category link. Its margins are set in pixels (30 on each
     * side), and setTextSize(15) uses scaled pixels by default. The name and cid are captured as
     * final, so each link opens SurgeryActivity for its own category.
     */
    protected TextView getTextView(final String name,final String cid) {
        TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 30;
        layoutParams.rightMargin =30;
        textView.setText(name);
        textView.setTextSize(15);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(getResources().getColor(R.color.color_physical));
        textView.setClickable(true);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SurgeryActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("cid", cid);
                startActivity(intent);
            }
        });
        return textView;
    }
    /**
     * Appends one link per category of the cell's item to the row strip's inner LinearLayout. It
     * does not clear existing links, so callers empty the strip first.
     */
    protected void setTextView(RelativeLayout relativeLayout,
            HorizontalScrollView physical_visibility) {
        Physical physical = rpmap.get(relativeLayout);
        if(physical != null && physical.getCategory() != null && physical.getCategory().size() > 0){
            ArrayList<Category> category = physical.getCategory();
            for(int x = 0;x < category.size();x++){
                TextView textView = getTextView(category.get(x).getTitle(),category.get(x).getCid());
                LinearLayout linearLayout = (LinearLayout)physical_visibility.findViewById(R.id.physical_visibility);
                linearLayout.addView(textView);
            }
        }
    }
    /**
     * Toggles the strip for a cell. With nothing open, it fills and shows the row strip and the
     * cell's indicator, disables the sliding menu (so horizontal swipes reach the strip) and
     * records the cell. With a cell already open (always in the same row, after clearItem), it
     * empties the strip and hides the old indicator. Clicking the same cell again closes the strip
     * and re-enables the menu; clicking a sibling cell keeps the strip visible and refills it with
     * the sibling's categories.
     */
    protected void showItem(RelativeLayout relativeLayout) {
        if(layout == null){
            toggleLeftMenu.slidingMenuNone();
            flag = false;
            setTextView(relativeLayout,rhmap.get(relativeLayout));
            rhmap.get(relativeLayout).setVisibility(View.VISIBLE);
            rimap.get(relativeLayout).setVisibility(View.VISIBLE);
            layout = relativeLayout;
        }else{
            LinearLayout linearLayout = (LinearLayout) rhmap.get(relativeLayout).findViewById(R.id.physical_visibility);
            linearLayout.removeAllViews();
            rimap.get(layout).setVisibility(View.GONE);
            if(layout == relativeLayout){
                toggleLeftMenu.slidingMenuFull();
                flag = true;
                rhmap.get(relativeLayout).setVisibility(View.GONE);
                layout = null;
            }else{
                layout = relativeLayout;
                rimap.get(relativeLayout).setVisibility(View.VISIBLE);
                setTextView(relativeLayout,rhmap.get(relativeLayout));
            }
            
        }
    }
    @SuppressLint("InflateParams") @Override
    public boolean onTouch(View v, MotionEvent event) {
        PublicUtils.hideSoftMethod(getActivity());
        return false;
    }
    
    /**
     * Both pull handlers end the refresh animation at once, before any request; the ReqJsonTask
     * created with true as its third argument handles its own feedback.
     */
    private void setOnPullListener(){
        yuyue_physical_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            
            @Override
            public void onPullUpToRefresh() {
                yuyue_physical_listView.onRefreshComplete();
                // Pull-up loads the next page unless receiveAll reports that every row is already
                // loaded.
                if(!receiveAll()){
                    onLoadReq();
                }
            }
            @Override
            public void onPullDownToRefresh() {
                yuyue_physical_listView.onRefreshComplete();
                // Pull-down reloads from the start, except in search mode with no key, where there
                // is nothing to search for.
                if(getOrsearch != "search_hospital_by_test" || !TextUtils.isEmpty(key)){
                    onRefreshReq();
                }
            }
        });
    }
    /**
     * Resets paging to offset 0 and marks the response as a replacement of the list.
     */
    private void onRefreshReq() {
        start = 0;
        isRefresh = true;
        getYuyuePhysicalRe(start, true);
    }
    /**
     * For example, with total 25, the adapter holds 10, 20 and then 25 rows after successive
     * pages; once it holds 25, the next pull-up shows the completion toast and sends no request. A
     * response without a total sets total to 0, so paging continues until the count happens to
     * equal it.
     */
    private boolean receiveAll() {
        String info;
        boolean flag = false;
        if(total == yuyuePhsicalAdapter.getCount()){
            info = "数据加载完成";
            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
            flag = true;
        }
        return flag;
    }
    /**
     * Uses the current row count as the offset: with 20 rows loaded, it asks for start 20 and
     * limit 10, and the response is appended.
     */
    private void onLoadReq() {
        isRefresh = false;
        getYuyuePhysicalRe(yuyuePhsicalAdapter.getCount(), false);
    }
    /**
     * Sends one page request for the current query name with a fixed page size of 10. The key is
     * added only when set, so the plain list call never carries it. The start parameter here
     * shadows the field of the same name.
     */
    private void getYuyuePhysicalRe(int start,boolean isRefresh){
    
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        ParamThree mp = new ParamThree("health", "api", getOrsearch);
        params.add(new BasicNameValuePair("limit","10"));
        if(!TextUtils.isEmpty(key))
            params.add(new BasicNameValuePair("key",""+key.trim()));
        params.add(new BasicNameValuePair("start",""+start));
        new ReqJsonTask(yuyuePhysicalRequest, getActivity(), true).execute(mp, params);
    }
    
    /**
     * Requests the whole grid list in a single call starting at 0; the response is handled by
     * readPhysicalRequest.
     */
    private void getPhysicalRe(){
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        ParamThree mp = new ParamThree("health", "api", "hospital_test_list");
        params.add(new BasicNameValuePair("start","0"));
        new ReqJsonTask(readPhysicalRequest, getActivity(), true).execute(mp, params);
    }
    /**
     * Requests the ads for the fixed pid; the third ReqJsonTask argument differs from the other
     * calls, and the result goes to getAddRequest.
     */
    private void getAdPicture(){
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        ParamThree mp = new ParamThree("ad", "api", "get_ad");
        params.add(new BasicNameValuePair("pid",""+pid));
        new ReqJsonTask(getAddRequest, getActivity(), false).execute(mp, params);
    }
    /**
     * Handles list pages. receiveData runs first and returns the parsed bean; reciveMessage then
     * gets that bean as result.
     */
    RequestInterface yuyuePhysicalRequest = new RequestInterface() {
        @Override
        public Object receiveData(String requestURL, String dataJSON, String flag) {
            LogUtil.i("ysc", "requestURL=" + requestURL);
            LogUtil.i("ysc", "result=" + dataJSON);
            LogUtil.i("ysc", "flag=" + flag);
            // JSON解析
            Gson gson = new Gson();
            Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<PhysicalList>>>() {}
                    .getType();
            BaseDataBean<BaseListDataBean<PhysicalList>> result = null;
            try {
                // Malformed JSON is caught and printed, so result stays null and reciveMessage
                // shows the no-data state.
                result = gson.fromJson(dataJSON, cvbType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                
            }
            return result;
        }
        @Override
        public void reciveMessage(String requestURL, Object result, String flag) {
            // 显示数据
            if (result == null) {
                LogUtil.i("test", "result is null");
                // A failed request shows the no-data image only when nothing has been loaded yet,
                // so an error while paging keeps the existing rows visible.
                if(yuyuePhsicalAdapter.getData() == null || yuyuePhsicalAdapter.getData().size() == 0)
                    yuyuenodata.setVisibility(View.VISIBLE);
            } else {
                BaseDataBean<BaseListDataBean<PhysicalList>> jr = (BaseDataBean<BaseListDataBean<PhysicalList>>) result;
                // The total arrives as a string; an empty string counts as 0.
                if(!TextUtils.isEmpty(jr.getData().getTotal())){
                    total = Integer.parseInt(jr.getData().getTotal());
                }else{
                    total = 0;
                }
                BaseListDataBean<PhysicalList> dataList = jr.getData();
                ArrayList<PhysicalList> physicallist = dataList.getList();
               // A response with no list leaves the adapter and the no-data image unchanged. A
               // refresh replaces the rows, and an empty refresh shows the no-data image; a
               // load-more appends.
               if(physicallist!=null){
                   yuyuenodata.setVisibility(View.GONE);
                if(isRefresh){
                    if(physicallist.size() == 0){
                        yuyuenodata.setVisibility(View.VISIBLE);
                    }
                    yuyuePhsicalAdapter.setData(physicallist);
                }else{
                    yuyuePhsicalAdapter.addData(physicallist);
                }
            }
           }
        }
        @Override
        public void appearException(Exception e, String exception, String flag) {
        }
    };
    /**
     * Handles the grid list: the parsed items are grouped by getData and then turned into rows by
     * createReadPhysical, in that order, since the rows are built from arrs.
     */
    RequestInterface readPhysicalRequest = new RequestInterface() {
        @Override
        public Object receiveData(String requestURL, String dataJSON, String flag) {
            LogUtil.i("ysc", "requestURL=" + requestURL);
            LogUtil.i("ysc", "result=" + dataJSON);
            LogUtil.i("ysc", "flag=" + flag);
            // JSON解析
            Gson gson = new Gson();
            Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<Physical>>>() {}
                    .getType();
            BaseDataBean<BaseListDataBean<Physical>> result = null;
            try {
                result = gson.fromJson(dataJSON, cvbType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                
            }
            return result;
        }
        @Override
        public void reciveMessage(String requestURL, Object result, String flag) {
            // 显示数据
            if (result == null) {
                LogUtil.i("test", "result is null");
                // A failed request shows the no-data image only when no earlier grid list was
                // received.
                if(physicals == null || physicals.size() == 0)
                    readnodata.setVisibility(View.VISIBLE);
            } else {
                BaseDataBean<BaseListDataBean<Physical>> jr = (BaseDataBean<BaseListDataBean<Physical>>) result;
                BaseListDataBean<Physical> dataList = jr.getData();
                // The new list replaces physicals, so a null or empty list shows the no-data image
                // and adds no rows.
                physicals = dataList.getList();
                if(physicals!= null && physicals.size() > 0){
                readnodata.setVisibility(View.GONE);
                LogUtil.i("ysc", "dataList=" + physicals);
                getData(physicals);
                createReadPhysical(inflater);
                }else{
                    readnodata.setVisibility(View.VISIBLE);
                }
            }
        }
        @Override
        public void appearException(Exception e, String exception, String flag) {
        }
    };
    /**
     * Handles the ad list; the parsing mirrors the other handlers but uses BeanAdList.
     */
    RequestInterface getAddRequest = new RequestInterface() {
        @Override
        public Object receiveData(String requestURL, String dataJSON, String flag) {
            LogUtil.i("ysc", "requestURL=" + requestURL);
            LogUtil.i("ysc", "result=" + dataJSON);
            LogUtil.i("ysc", "flag=" + flag);
            // JSON解析
           
            Gson gson = new Gson();
            Type cvbType = new TypeToken<BeanAdList<ADBean>>() {}
                    .getType();
            BeanAdList<ADBean> result = null;
            try {
                result = gson.fromJson(dataJSON, cvbType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                
            }
            return result;
        }
        @Override
        public void reciveMessage(String requestURL, Object result, String flag) {
            // 显示数据
            if (result == null) {
                LogUtil.i("test", "result is null");
            } else {
                BeanAdList<ADBean> jr = (BeanAdList<ADBean>) result;
                ArrayList<ADBean> adlist = jr.getData();
                // The ads are handed to adView only when at least one is present; otherwise the
                // view keeps its current content.
                if(adlist!=null&&adlist.size()>0){
                    System.out.println("--"+adlist);
                    adView.setADList(adlist);
                }
            }
        }
        @Override
        public void appearException(Exception e, String exception, String flag) {

        }
    };
}
