/*
 * Shows a two-pane category screen: a list of menus on the left and, on the right, a pane built
 * for each menu whose template is recognized. dataLeft posts to the menu endpoint, fills the left
 * adapter and the fragments list, and adds only the first pane to the container. manager later
 * hides the current pane and adds or shows the chosen one, putting each switch on the back stack.
 * The back-stack listener keeps the field fragment and the highlighted row in step with whichever
 * pane is visible. An optional banner can open a browser page, and a failed load swaps the content
 * for a retry layout.
 */
package com.gartania.zk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.activity.BrowserActivity;
import com.gartania.zk.activity.SearchActivity;
import com.gartania.zk.adapter.ClassifyLeftAdapter;
import com.gartania.zk.bean.ClassifyLeft;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.global.SHBaseFragment;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.widget.view.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassificationFragment extends SHBaseFragment {

    private RelativeLayout titleLayout, searchLayout, failureLayout;
    private LinearLayout titleDelete, cLayout;
    private TextView titleView;
    /**
     * The pane now on the right. manager hides it before showing the next one, so it must already
     * be set by a successful load.
     */
    private Fragment fragment;
    private FragmentManager fragmentManager;
    private ClassifyLeftAdapter leftAdapter;
    /**
     * Reused by dataLeft for the removal transaction and for each per-menu transaction.
     */
    private FragmentTransaction transaction;
    private Button failureBtn;
    private ListView leftListView;
    private List<ClassifyLeft> menusList;
    /**
     * Panes in the order dataLeft built them. manager indexes this list by row position, and the
     * back-stack listener maps a visible pane back to its index.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.classification_fragment);
        // This is the activity's manager, not a child manager, so the panes, their tags and their
        // back-stack entries all belong to the host activity.
        fragmentManager = getActivity().getSupportFragmentManager();
        // Back undoes a pane switch: track the pane it shows again, and highlight its row.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // If more than one pane were visible, the last one in list order would win.
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i).isAdded() && !fragments.get(i).isHidden()) {
                        fragment = fragments.get(i);
                        leftAdapter.setSelectPosition(i);
                        leftAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        titleView = (TextView) getViewById(R.id.title_prompt);
        leftListView = (ListView) getViewById(R.id.left_listview_classify);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Committing the switch also adds a back-stack entry, which later runs the
                // back-stack listener and sets the same highlight again.
                manager(position);
                leftAdapter.setSelectPosition(position);
                leftAdapter.notifyDataSetChanged();
            }
        });
        //点击搜索跳转到搜索页面
        searchLayout = (RelativeLayout) getViewById(R.id.middle_layout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //startActivity
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
            }
        });

        titleLayout = (RelativeLayout) getViewById(R.id.title_classification);
        titleDelete = (LinearLayout) getViewById(R.id.title_delete);
        // Closing the banner only hides it for now. The next successful load decides its
        // visibility again.
        titleDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleLayout.setVisibility(View.GONE);
            }
        });
        cLayout = (LinearLayout) getViewById(R.id.classification_layout);
        failureLayout = (RelativeLayout) getViewById(R.id.failure_layout);
        failureBtn = (Button) getViewById(R.id.resh);

        // Menus and panes all come from the server, so only the static layout shows until this
        // request answers.
        dataLeft();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so its fields, across activity recreation while the view is
        // built again on the kept instance.
        setRetainInstance(true);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initHeader(Bundle savedInstanceState) {
        // The shared title bar is hidden. The layout's search row and banner sit at the top
        // instead.
        TitleBar tb = new TitleBar(getActivity(), "");
        tb.getTitleBar().setVisibility(View.GONE);
    }

    /**
     * Switches the right pane to the one at position. A pane not yet added is added under its
     * position as its tag, the same scheme dataLeft uses, so a later reload can find it by tag. A
     * pane already added is only shown. The back-stack entry is named by the pane's current tag,
     * which is null until the pane has been added.
     */
    private void manager(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(fragments.get(position).getTag());
        if (!fragments.get(position).isAdded()) {
            //隐藏当前的fragment，add下一个到Activity中
            transaction.hide(fragment)
                    .add(R.id.right_fragment_classify, fragments.get(position), position + "")
                    .commit();
        } else {
            transaction.hide(fragment).show(fragments.get(position)).commit();
        }
        // Recorded right away, because the committed transaction is applied later and the next
        // switch must hide this pane.
        fragment = fragments.get(position);
    }

    /**
     * Loads the menu and rebuilds the screen. On result 0000 it sets up the banner, replaces the
     * adapter, removes panes left from a previous load, creates a pane for each recognized
     * template with that menu's API in its arguments, and adds only the first pane. Any other
     * result, or a network failure, shows the retry layout.
     */
    private void dataLeft() {
        AbRequestParams param = new AbRequestParams(getActivity());
        AbHttpUtil.getInstance(getActivity()).post("http://api.example/app/classify/menu", param,
                new AbMapHttpResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and failure, so any loading dialog is always
                        // removed.
                        AbDialogUtil.removeDialog(getActivity());
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        // Shows the exception's message, then swaps in the retry layout.
                        showToast(error.getMessage());
                        setFailureView();
                    }

                    @Override
                    public void onSuccess(int statusCode, Map<String, Object> data) {
                        // The result is turned into text before the comparison, so a missing field
                        // becomes the text "null" and takes the failure branch.
                        if ("0000".equals(data.get("result") + "")) {
                            Map<String, Object> map = (Map<String, Object>) data.get("data");
                            Url url = JSONObject.parseObject(map.get("marquee") + "", Url.class);
                            // The banner is shown only when a Url with a title is present, and the
                            // title is rendered as HTML.
                            if (!AbStrUtil.isEmply(url) && !AbStrUtil.isEmply(url.getTitle())) {
                                titleView.setText(Html.fromHtml(url.getTitle()));
                                titleLayout.setVisibility(View.VISIBLE);
                                if (!AbStrUtil.isEmply(url.getUrl())) {
                                    titleLayout.setOnClickListener(new View.OnClickListener() {
                                        // 跳转到 BrowserActivity.class
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), BrowserActivity.class);
                                            // The whole Url bean is passed to BrowserActivity
                                            // under the url extra.
                                            intent.putExtra("url", url);
                                            getActivity().startActivity(intent);
                                        }
                                    });
                                }
                            } else {
                                titleLayout.setVisibility(View.GONE);
                            }
                            menusList = JSONArray.parseArray(map.get("menus") + "", ClassifyLeft.class);
                            leftAdapter = new ClassifyLeftAdapter(getActivity(), menusList);
                            leftListView.setAdapter(leftAdapter);
                            // A reload (the view made again while this instance is kept) replaces
                            // the panes of the last load, which the manager may still hold.
                            transaction = fragmentManager.beginTransaction();
                            // Panes are tagged with their index, so looking up each index tag
                            // finds panes left by an earlier load.
                            for (int i = 0; i < menusList.size(); i++) {
                                Fragment old = fragmentManager.findFragmentByTag(i + "");
                                if (old != null) {
                                    transaction.remove(old);
                                }
                            }
                            transaction.commit();
                            // Emptied after the removals are queued, so the new list starts again
                            // at index 0.
                            fragments.clear();
                            // Each menu gets its own transaction. Only index 0 puts its pane in
                            // the container; the rest wait in fragments until manager adds them. A
                            // template not matched below gets no pane.
                            for (int i = 0; i < menusList.size(); i++) {
                                transaction = fragmentManager.beginTransaction();
                                Bundle bundle = new Bundle();
                                // The template picks the pane class. The menu's API goes into the
                                // arguments under a key equal to the template name, except for
                                // view, which uses webview.
                                if (menusList.get(i).getTemplate().equals("recomm")) {
                                    ClassifyRecommendFragment recommendFragment = new ClassifyRecommendFragment();
                                    fragments.add(recommendFragment);
                                    bundle.putString("recomm", menusList.get(i).getApi());
                                    recommendFragment.setArguments(bundle);
                                    if (i == 0) {
                                        transaction.add(R.id.right_fragment_classify, recommendFragment, i + "");
                                        // fragment must point at the first pane so that manager's
                                        // first hide has a target.
                                        fragment = recommendFragment;
                                    }
                                    transaction.commit();
                                } else if (menusList.get(i).getTemplate().equals("self")) {
                                    // 水果时令
                                    ClassifyFruitFragment fruitFragment = new ClassifyFruitFragment();
                                    fragments.add(fruitFragment);
                                    bundle.putString("self", menusList.get(i).getApi());
                                    // Copied into an ArrayList so the bundle can hold it as a
                                    // serializable list. With null or empty buttons the key is
                                    // left out, and ClassifyDimeStoreFragment then reads null and
                                    // builds no tabs.
                                    if (menusList.get(i).getButtons() != null && menusList.get(i).getButtons().size() > 0) {
                                        ArrayList<ClassifyLeft.buttons> buttons = new ArrayList<>();
                                        for (int j = 0; j < menusList.get(i).getButtons().size(); j++) {
                                            buttons.add(menusList.get(i).getButtons().get(j));
                                        }
                                        bundle.putSerializable("buttons", buttons);
                                    }
                                    fruitFragment.setArguments(bundle);
                                    if (i == 0) {
                                        transaction.add(R.id.right_fragment_classify, fruitFragment, i + "");
                                        fragment = fruitFragment;
                                    }
                                    transaction.commit();
                                } else if (menusList.get(i).getTemplate().equals("shop")) {
                                    ClassifyDimeStoreFragment dimeStoreFragment = new ClassifyDimeStoreFragment();
                                    fragments.add(dimeStoreFragment);
                                    bundle.putString("shop", menusList.get(i).getApi());
                                    if (menusList.get(i).getButtons() != null && menusList.get(i).getButtons().size() > 0) {
                                        ArrayList<ClassifyLeft.buttons> buttons = new ArrayList<>();
                                        for (int j = 0; j < menusList.get(i).getButtons().size(); j++) {
                                            buttons.add(menusList.get(i).getButtons().get(j));
                                        }
                                        bundle.putSerializable("buttons", buttons);
                                    }
                                    dimeStoreFragment.setArguments(bundle);
                                    if (i == 0) {
                                        transaction.add(R.id.right_fragment_classify, dimeStoreFragment, i + "");
                                        fragment = dimeStoreFragment;
                                    }
                                    transaction.commit();
                                } else if (menusList.get(i).getTemplate().equals("scene")) {
                                    //购物场景
                                    ClassifySceneFragment sceneFragment = new ClassifySceneFragment();
                                    fragments.add(sceneFragment);
                                    bundle.putString("scene", menusList.get(i).getApi());
                                    // Scene panes also get the menu's background image under
                                    // background.
                                    bundle.putString("background", menusList.get(i).getBackgroundImg());
                                    sceneFragment.setArguments(bundle);
                                    if (i == 0) {
                                        transaction.add(R.id.right_fragment_classify, sceneFragment, i + "");
                                        fragment = sceneFragment;
                                    }
                                    transaction.commit();
                                } else if (menusList.get(i).getTemplate().equals("view")) {
                                    //自定义网页,使用webview控件
                                    ClassifyWebviewFragment webviewFragment = new ClassifyWebviewFragment();
                                    fragments.add(webviewFragment);
                                    webviewFragment.setArguments(bundle);

                                    bundle.putString("webview", menusList.get(i).getApi());
                                    if (i == 0) {
                                        transaction.add(R.id.right_fragment_classify, webviewFragment, i + "");
                                        fragment = webviewFragment;
                                    }
                                    transaction.commit();
                                }
                            }
                            // The content is shown, and the retry layout hidden, only after all
                            // panes are queued.
                            cLayout.setVisibility(View.VISIBLE);
                            failureLayout.setVisibility(View.GONE);
                        } else {
                            // Shows the server's msg text before switching to the retry layout.
                            showToast(data.get("msg") + "");
                            //跳转页面加载失败页面
                            setFailureView();
                        }
                    }
                });
    }


    /**
     * Swaps the content for the retry layout. Its button runs dataLeft again, and a success
     * rebuilds everything, including removing the old panes by tag.
     */
    private void setFailureView() {
        cLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.VISIBLE);
        failureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataLeft();
            }
        });
    }
}
