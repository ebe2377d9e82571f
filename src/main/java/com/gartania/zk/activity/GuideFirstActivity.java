/*
 * Shows a sequence of swipeable guide pages and a button that appears only on page 2. Tapping the
 * button either opens community selection and waits for its result, or goes straight to the main
 * screen. When selection comes back with result code 3, the chosen community name and id are saved
 * through spUtil, then the main screen opens and this activity finishes. Each page change is
 * reported back through OnViewChange, and analytics are told about resume and pause.
 */
package com.gartania.zk.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gartania.zk.R;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ImageReleaseUtil;
import com.gartania.zk.widget.MyScrollLayout;
import com.gartania.zk.widget.OnViewChangeListener;
import com.umeng.analytics.MobclickAgent;

/**
 *引导页
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class GuideFirstActivity extends BaseActivity implements OnViewChangeListener {


    /**
     * 向指定容器提交 自定义的引导页
     */
    private MyScrollLayout mScrollLayout;

    /**
     *引导页数量
     */
    private int count;


    /**
     *登录
     */
    private Button loginBtn;

    public static GuideFirstActivity instace;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each newly created instance overwrites this static reference, so it points at the most
        // recent guide screen.
        instace = this;
    }


    @Override
    protected void initView() {
        setAbContentView(R.layout.guide_first);

        mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
        // The guide pages are the child views of the scroll layout, so count equals the number of
        // pages defined in the layout.
        count = mScrollLayout.getChildCount();
        // Registers this activity so that OnViewChange runs, with the page index, whenever the
        // visible page changes.
        mScrollLayout.SetOnViewChangeListener(this);

        loginBtn = (Button) findViewById(R.id.f_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When getMiid() returns zero, community selection opens with request code 0 and
                // this activity stays alive to receive its result in onActivityResult; otherwise
                // the main screen opens and this screen closes at once.
                if(spUtil.getMiid() == 0){
                    startActivityForResult(new Intent(GuideFirstActivity.this, CommunitySelectActivity.class), 0);
                }else{
                    startActivity(new Intent(GuideFirstActivity.this, MainActivity.class));
                    finish();
                }
            }
                                  }
        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 3 is handled, whatever the requestCode; any other result leaves the
        // guide screen open.
        if (resultCode == 3) {
            // 保存社区

            try {
                // Concatenating with "" turns a missing extra into the text "null", so parseInt
                // throws on the next line; the empty catch then skips the id, and the main screen
                // still opens.
                spUtil.setCiname("" + data.getStringExtra("comunityName"));
                spUtil.setCiid(Integer.parseInt("" + data.getStringExtra("comunityId")));
            }catch (Exception e){
            }

            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        /**
         * 主动回收imageview图片
         */
        ImageReleaseUtil.releaseImageViewResouce((ImageView)findViewById(R.id.guide1));
        // Both guide images are released before super.onDestroy() runs.
        ImageReleaseUtil.releaseImageViewResouce((ImageView)findViewById(R.id.guide2));

        super.onDestroy();
    }

    @Override
    public void OnViewChange(int page) {
        // Any page other than 2 hides the button with INVISIBLE, which keeps its space in the
        // layout.
        if(page==2){
            loginBtn.setVisibility(View.VISIBLE);
        }else{
            loginBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
}
