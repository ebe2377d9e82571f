/*
 * Shows the after-sales details for one order item. onCreate reads the int extras soid, sodid and
 * mode, and initData posts them as strings. A successful reply is parsed into an AfterSalesResult,
 * which fills in the product name and thumbnail, the HTML result text, then either the text
 * comment or a tappable voice clip, and a grid of images that opens PictureActivity. The click
 * handler, stopPlayVoice and onDestroy share the playback fields mediaPlayer, audioManager and
 * voiceAnimation. onDestroy also clears the static Bimp lists and the FileUtils directory.
 */
package com.gartania.zk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.adapter.ImgAdapter;
import com.gartania.zk.bean.AfterSalesResult;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.CircleAllImageView;
import com.gartania.zk.widget.album.Bimp;
import com.gartania.zk.widget.album.FileUtils;
import com.gartania.zk.widget.view.TitleBar;
import com.easemob.util.VoiceRecorder;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class InAfterSalesActivity extends BaseActivity{

    /**
     * Holds the ids as decimal strings built from int extras; a missing extra reads as 0 and is
     * sent as "0".
     */
    private String soid;
    private String sodid;
    private String mode;
    private AfterSalesResult afterSalesResult;
    /**商品照片*/
    @AbIocView(id = R.id.product)
    CircleAllImageView allImageView;
    /**商品名称*/
    @AbIocView(id=R.id.product_content)
    TextView productName;
    /**商品处理结果*/
    @AbIocView(id=R.id.dispose_result)
    TextView results;
    /**文字评价*/
    @AbIocView(id=R.id.comment_customer)
    TextView comment;
    /**按住说话按钮布局*/
    @AbIocView(id=R.id.hold_down_customer)
    TextView holdDown;
    /**语音播放图片*/
    @AbIocView(id=R.id.comment_audio)
    ImageView audioImage;
    /**语音时长显示布局*/
    @AbIocView(id=R.id.comment_audio_lenght_layout)
    LinearLayout audioLenghtLayout;
    /**语音时长*/
    @AbIocView(id = R.id.audio_length_comment)
    TextView audioLength;
    /**语音录制文字*/
    TextView recordingHint;
    /**正在录音图标*/
    private Drawable[] images;
    /**录音*/
    private VoiceRecorder voiceRecorder;
    /**播放录音*/
    private MediaPlayer mediaPlayer;
    /**语音播放动画*/
    private AnimationDrawable voiceAnimation;
    /**声音管理*/
    private AudioManager audioManager;
    /**文字展示与表情展示区分开关*/
    private Boolean judge=true;
    /**已选择的图片*/
    private List<String> afterSale;
    /**删除语言*/
    @AbIocView(id = R.id.comment_delete)
    ImageView delete;
    /**图片的适配器*/
    private ImgAdapter adapter;
    /**照片的显示*/
    @AbIocView(id = R.id.image_add_grid)
    GridView imageAdd;
    /**已选择的图片的数量*/
    @AbIocView(id = R.id.image_add_number)
    TextView imageAddNumber;
    /**拍照保存路径*/
    private String img;
    /**拍照结果*/
    private static final int TAKE_PICTURE = 0x000000;
    /**
     * Starts empty and is not assigned in this class, so onActivityResult adds it to Bimp.drr as
     * it stands.
     */
    private String path = "";
    private String product;
    /**最多选择图片4张*/
    private int MOST_IMAGE_NUM = 4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the AbIocView-annotated fields, such as imageAddNumber
        // used below, refer to views.
        setAbContentView(R.layout.activity_after_processing);
        /**正在录音图标数组 */
        images=new Drawable[]{ getResources().getDrawable(R.drawable.record_animate_01),
                getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03),
                getResources().getDrawable(R.drawable.record_animate_04),
                getResources().getDrawable(R.drawable.record_animate_05),
                getResources().getDrawable(R.drawable.record_animate_06),
                getResources().getDrawable(R.drawable.record_animate_07),
                getResources().getDrawable(R.drawable.record_animate_08),
                getResources().getDrawable(R.drawable.record_animate_09),
                getResources().getDrawable(R.drawable.record_animate_10),
                getResources().getDrawable(R.drawable.record_animate_11),
                getResources().getDrawable(R.drawable.record_animate_12),
                getResources().getDrawable(R.drawable.record_animate_13),
                getResources().getDrawable(R.drawable.record_animate_14) };
        // Sets the placeholders shown while the product thumbnail loads, when loading fails, and
        // when there is no image.
        mImameLoader = new AbImageLoader(this);
        mImameLoader.setLoadingImage(R.drawable.image_loading);
        mImameLoader.setErrorImage(R.drawable.ic_launcher);
        mImameLoader.setEmptyImage(R.drawable.image_empty);
        imageAddNumber.setVisibility(View.GONE);
        Intent intent=getIntent();
        // soid, sodid and mode are filled in before initData, because initData posts these three
        // fields.
        if(intent!=null){
            Bundle bundle=intent.getExtras();
            soid=""+bundle.getInt("soid");
            sodid=""+bundle.getInt("sodid");
            mode=""+bundle.getInt("mode");
            initData();
        }
    }
    /**
     * 初始化方法
     */
    @Override
    protected void initData() {
        // The progress dialog stays up until onFinish removes it, whether the request succeeds or
        // fails.
        AbDialogUtil.showMyProgressDialog(this, "请稍后...");
        AbRequestParams params = new AbRequestParams(this);
        params.put("soid", soid);
        params.put("sodid", sodid);
        params.put("mode",mode);
        AbHttpUtil.getInstance(this).post("http://api.example/app/orders/after-sales-result", params,new AbMapHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, Map<String, Object> content) {
                // A missing result becomes the text "null", which never equals "0000", so that
                // reply takes the else branch and shows msg.
                String result = ""+content.get("result");

                if ("0000".equals(result)) {
                    // The data value is turned into a string with a trailing space added before
                    // fastjson parses it into AfterSalesResult.
                    afterSalesResult = JSONObject.parseObject(content.get("data") + " ",AfterSalesResult.class);
                    // The page is filled only when the parsed result is not empty and has a
                    // commodity; otherwise an error toast is shown.
                    if(!AbStrUtil.isEmply(afterSalesResult)&&afterSalesResult.getComodity()!=null){
                        // 填充数据
                        //初始化商品图片
                        productName.setText((afterSalesResult.getComodity().getName()));
                        // The thumbnail comes from the first spec entry, so the commodity needs at
                        // least one spec; the URL passes through getImgUrl twice.
                        mImameLoader.display(allImageView, AbImageUtil.getImgUrl(AbImageUtil.getImgUrl(afterSalesResult.getComodity()
                                .getSpec().get(0).getImg().getPicThumbnail())));
                        //处理结果
                        if(!AbStrUtil.isEmply(afterSalesResult.getResult())){
                            // The result text is shown as HTML markup and is left unchanged when
                            // it is empty.
                            results.setText(Html.fromHtml(afterSalesResult.getResult()));
                        }

                        // A text comment takes precedence. The voice clip is offered only when
                        // there is no text and the audio has a non-empty length, for example a
                        // length of 5 shows "5 S".
                        if(!AbStrUtil.isEmply(afterSalesResult.getContent())){
                            comment.setVisibility(View.VISIBLE);
                            // The comment is shown read-only, on a white background with grey
                            // text.
                            comment.setEnabled(false);
                            comment.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            audioLenghtLayout.setVisibility(View.GONE);
                            comment.setText(afterSalesResult.getContent());
                            comment.setTextColor(Color.parseColor("#808080"));
                        }else if(!AbStrUtil.isEmply(afterSalesResult.getAudio())&&!AbStrUtil.isEmply(afterSalesResult.getAudio().getLength()) ){
                            comment.setVisibility(View.GONE);
                            audioLenghtLayout.setVisibility(View.VISIBLE);
                            audioLength.setText(afterSalesResult.getAudio().getLength()+" S");
                            audioLenghtLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each tap releases the player still playing, then creates a new
                                    // player and restarts the animation; stopPlayVoice undoes both
                                    // when playback completes or fails.
                                    stopPlayVoice();
                                    audioImage.setImageResource(R.anim.voice_from_icon);
                                    voiceAnimation = (AnimationDrawable) audioImage.getDrawable();
                                    voiceAnimation.start();
                                    audioManager =(AudioManager)  InAfterSalesActivity.this.getSystemService(InAfterSalesActivity.this.AUDIO_SERVICE);
                                    // Later calls override earlier ones, so playback runs in
                                    // in-call mode with speakerphone off; stopPlayVoice sets the
                                    // mode back to normal.
                                    audioManager.setMode(AudioManager.MODE_NORMAL);
                                    audioManager.setSpeakerphoneOn(true);
                                    audioManager.setSpeakerphoneOn(false);
                                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                                    // 创建音频播放对象
                                    mediaPlayer = new MediaPlayer();
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                                    // The second call replaces the first, so the clip plays on the
                                    // voice-call stream.
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                                    // 播放录音文件
                                    try {
                                        mediaPlayer.setDataSource(afterSalesResult.getAudio().getUrl());
                                        // prepareAsync() readies the audio at the URL off the UI
                                        // thread; playback starts once it is ready.
                                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mp) {
                                                mp.start();
                                            }
                                        });
                                        mediaPlayer.prepareAsync();
                                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                stopPlayVoice();
                                            }
                                        });
                                    }catch (IOException e){
                                        // If the data source cannot be set, stopPlayVoice releases
                                        // the new player and resets the audio mode and icon.
                                        e.printStackTrace();
                                        stopPlayVoice();
                                    }
                                }
                            });
                        }
                        // A non-null but empty list still shows the grid, with no cells.
                        if(afterSalesResult.getImgs()!=null){
                            // The transparent selector removes the pressed highlight from the grid
                            // cells.
                            imageAdd.setSelector(new ColorDrawable(Color.TRANSPARENT));
                            adapter = new ImgAdapter(InAfterSalesActivity.this, afterSalesResult.getImgs());
                            imageAdd.setAdapter(adapter);
                            imageAdd.setVisibility(View.VISIBLE);
                            imageAdd.setEnabled(true);
                            imageAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    // Each image tap opens PictureActivity to view the images.
                                    Intent intent = new Intent(InAfterSalesActivity.this,
                                            PictureActivity.class);
                                    intent.putExtra("imgs",(Serializable)afterSalesResult.getImgs());
                                    // The whole image list is passed and the viewer opens at index
                                    // position, the tapped picture.
                                    intent.putExtra("position", position);
                                    startActivity(intent);
                                }
                            });
                        }else{
                            imageAdd.setVisibility(View.GONE);
                            imageAdd.setEnabled(false);
                        }
                    }else{
                        // Shown when the reply succeeds but its data is empty or has no commodity.
                        showToast("数据异常，请稍后重试");
                    }
                } else{
                    // For any non-success code, the server's msg value is shown, or the text
                    // "null" when it is missing.
                    showToast(""+content.get("msg"));
                }
            }

            // The null check makes repeated calls harmless; after release the player is set to
            // null, the audio mode set back to normal and the icon reset to its idle frame.
            private void stopPlayVoice() {
                // stop animation
                if(mediaPlayer!=null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    voiceAnimation.stop();
                    audioImage.setImageResource(R.drawable.chatfrom_voice_playing_f3);

                }
            }

            @Override
            public void onStart() {}@Override
            public void onFinish() {
                // Runs after both success and failure and closes the dialog opened in initData.
                AbDialogUtil.removeDialog(InAfterSalesActivity.this);
            }
            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                // Shows the message of the Throwable passed in when the request fails.
                showToast(error.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }


    /**
     * 初始化标题栏
     */

    @Override
    protected void initHeader() {
        super.initHeader();
        // Sets the title text and shows a back button, with the title centered.
        TitleBar mTitleBar = new TitleBar(this, "售后详情");
        mTitleBar.showBackButton();

        mTitleBar.center();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // TAKE_PICTURE is 0, so any result with request code 0 is handled here.
            case TAKE_PICTURE:
                // The photo path is added only while fewer than MOST_IMAGE_NUM (4) images are held.
                if (Bimp.drr.size() < MOST_IMAGE_NUM && resultCode == RESULT_OK) {
                    Bimp.drr.add(path);

                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bimp keeps its selection in static fields, so they are reset here along with the
        // FileUtils directory, and the next screen starts with no selected images.
        Bimp.max = 0;
        Bimp.bmp.clear();
        Bimp.drr.clear();
        FileUtils.deleteDir();
        // A clip still playing is released and the audio mode set back to normal.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

}
