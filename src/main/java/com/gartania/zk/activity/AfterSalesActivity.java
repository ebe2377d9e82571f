/*
 * Collects an after-sales request for one order line: a reason picked from a grid, whether
 * redelivery is needed, up to four photos, and either typed text or a held-to-record voice clip.
 * onCreate reads the order ids, product name, image and reason list from the intent extras. On
 * submit, each photo is written to a JPEG and uploaded in its own request; once the count of
 * successful uploads reaches Bimp.drr's size, the clip is uploaded if one was recorded, and then
 * save() posts a JSON body that refers to the returned image and audio ids. Photos live in the
 * static Bimp lists shared with the album and preview screens. The progress dialog shown at submit
 * is removed on any upload failure or when the final save finishes.
 */
package com.gartania.zk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.adapter.base.BaseImgUpLoadAdapter;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.listener.VoicePlayClickListener;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbAppUtil;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbFileUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.util.AbToastUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.album.AlbumActivity;
import com.gartania.zk.widget.album.Bimp;
import com.gartania.zk.widget.album.FileUtils;
import com.gartania.zk.widget.album.PhotoActivity;
import com.gartania.zk.widget.dialog.CustomAlertDialog;
import com.gartania.zk.widget.dialog.CustomDialog;
import com.gartania.zk.widget.view.TitleBar;
import com.easemob.util.VoiceRecorder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The annotated fields are used after setAbContentView with no findViewById, so they are filled
 * from the layout ids in their annotations.
 */
public class AfterSalesActivity extends BaseActivity {

	@AbIocView(id = R.id.head_portrait_left_txt)
	TextView leftTxt;

	@AbIocView(id = R.id.head_portrait_left)
	ImageView productImg;

	@AbIocView(id = R.id.anxious)
	RadioButton anxious;
	@AbIocView(id = R.id.no_anxious)
	RadioButton noAnxious;
	@AbIocView(id = R.id.radio_group)
	RadioGroup radioGroup;

	@AbIocView(id = R.id.feedback_type)
	GridView gridView;

	@AbIocView(id = R.id.opinion_submit)
	Button submit;

	@AbIocView(id = R.id.txt_swithch_voice)
	TextView switcH;

	@AbIocView(id = R.id.hold_down_customer)
	TextView holdDown;

	@AbIocView(id = R.id.comment_customer)
	EditText opinion;
	@AbIocView(id = R.id.comment_audio)
	ImageView audioImage;
	@AbIocView(id = R.id.audio_length_comment)
	TextView audioLenght;
	@AbIocView(id = R.id.comment_delete)
	ImageView audioDelete;
	@AbIocView(id = R.id.comment_audio_lenght_layout)
	LinearLayout audioLenghtLayout;

	@AbIocView(id = R.id.image_add_grid)
	GridView pictureUpload;
	@AbIocView(id = R.id.image_add_number)
	TextView imgNum;

	@AbIocView(id = R.id.recording_container)
	RelativeLayout recordingContainer;
	@AbIocView(id = R.id.recording_hint)
	TextView recordingHint;
	@AbIocView(id = R.id.mic_image)
	ImageView micImage;
	/**
	 * Built with micImageHandler, whose messages choose a frame from micImages while recording.
	 */
	private VoiceRecorder voiceRecorder;
	private Drawable[] micImages;


	/**
	 * Request code for the camera intent, which is 0; onActivityResult matches on it.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Index of the highlighted reason in SelectAdapter, set through setSelection and read in
	 * getView.
	 */
	private int clickItem = 0;

	/**
	 * True in text input mode, false in voice mode; the switch button flips it.
	 */
	private Boolean judge = true;

	/**
	 * Reason texts from the intent; the first one becomes the default reason.
	 */
	private List<String> afterSale;

	private List<String> mList;

	private SelectAdapter mAdapter;
	private BaseImgUpLoadAdapter adapter;
	/**
	 * Path of the file made for the latest camera capture; onActivityResult adds it to Bimp.drr.
	 */
	private String path = "";

	/**
	 * Cap on attached images; when Bimp.bmp holds this many, tapping the add cell does nothing.
	 */
	private int MOST_IMAGE_NUM = 4;

	/**
	 * Ids returned by the image uploads, in the order their responses are handled; created only
	 * when images are submitted.
	 */
	private List<Integer> imgIds;
	/**
	 * Zero means no clip has been uploaded; save() sends the clip only when this is non-zero.
	 */
	private int audioId = 0;
	/**
	 * Recorded clip length in seconds from stopRecoding; a value above zero means a clip exists,
	 * and deleting the clip resets it to 0.
	 */
	private int length = 0;
	/**
	 * Passed as the name argument of startRecording.
	 */
	private String SUGGEST_NAME = "SUGGEST_NAME";

	/**
	 * "-1" until a radio button is checked, then "1" for anxious or "0" for not; submit is blocked
	 * while it is "-1".
	 */
	private String isNow = "-1";

	private String soid;
	private String sodid;
	private String mode;
	private String product;
	private String img;

	/**
	 * Set after a successful recording and nulled by the delete button; switching to voice mode
	 * checks it to show the clip row instead of the hold button.
	 */
	private File audioFile;
	/**
	 * Text of the selected reason, sent as "reason" by save().
	 */
	private String reason;
	private AnimationDrawable voiceAnimation;
	private MediaPlayer mediaPlayer;

	/**
	 * Successful image uploads in the current submit, reset to 0 before the loop starts.
	 */
	private int times;
	// 录音时按音量刷新麦克风图片
	private Handler micImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what indexes micImages, so it must be in 0..13 for the 14 frames.
			micImage.setImageDrawable(micImages[msg.what]);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the listeners below touch the annotated views.
		setAbContentView(R.layout.activity_after_sales);

		// 切换语音或文字输入
		switcH.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// judge is true in text mode. Switching to voice hides the text box and shows any
				// existing recording in place of the hold button.
				if (judge) {
					opinion.setVisibility(View.GONE);
					holdDown.setVisibility(View.VISIBLE);
					switcH.setBackgroundResource(R.drawable.chatting_setmode_keyboard_btn);
					judge = false;
					if (audioFile != null) {
						audioLenghtLayout.setVisibility(View.VISIBLE);
						holdDown.setVisibility(View.GONE);
					} else {
						holdDown.setVisibility(View.VISIBLE);
					}
				} else {
					opinion.setVisibility(View.VISIBLE);
					holdDown.setVisibility(View.GONE);
					audioLenghtLayout.setVisibility(View.GONE);
					switcH.setBackgroundResource(R.drawable.chatting_setmode_voice_btn);
					judge = true;
				}

			}
		});


		//上传图片
		pictureUpload.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new BaseImgUpLoadAdapter(this, imgNum);
		adapter.update();
		pictureUpload.setAdapter(adapter);
		pictureUpload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell just past the last image is the add cell; with two images, position 2
				// opens the photo or album chooser, and positions 0 and 1 open the preview at that
				// index.
				if (position == Bimp.bmp.size()) {
					if (Bimp.bmp.size() != MOST_IMAGE_NUM) {
						// 上传图片
						CustomDialog dialog = new CustomDialog.Builder(AfterSalesActivity.this).setTitle("上传图片")
								.addItem(getResources().getString(R.string.point_photograph),
										new CustomDialog.ItemClickListener() {
											@Override
											public void onClick() {
												photo();
											}
										})
								.addItem(getResources().getString(R.string.point_album),
										new CustomDialog.ItemClickListener() {
											@Override
											public void onClick() {
												// On return, onResume calls adapter.update() to
												// refresh the grid.
												Intent intent = new Intent(AfterSalesActivity.this, AlbumActivity.class);
												startActivity(intent);
											}
										}).create();
						dialog.show();

					}
				} else {
					Intent intent = new Intent(AfterSalesActivity.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});


		//语音
		holdDown.setOnTouchListener(new PressToSpeakListen());
		micImages = new Drawable[]{getResources().getDrawable(R.drawable.record_animate_01),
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
				getResources().getDrawable(R.drawable.record_animate_14)};
		// The bound views are not null at this point because setAbContentView has already run.
		opinion.setHint("描述越详细处理越快呦~");

		voiceRecorder = new VoiceRecorder(micImageHandler);

		//接收传值

		Intent intent = getIntent();
		// Bundle.getInt returns 0 for a missing key, so an absent soid is sent as "0".
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			soid = bundle.getInt("soid") + "";
			sodid = bundle.getInt("sodid") + "";
			product = bundle.getString("product");
			img = bundle.getString("img");
			afterSale = intent.getStringArrayListExtra("afterSaleReasons");
			mode = bundle.getInt("mode") + "";
		}

		leftTxt.setText(product);
		mImameLoader.display(productImg, AbImageUtil.getImgUrl(img));
		// afterSale must hold at least one reason, because get(0) throws on an empty list;
		// initData highlights the same first entry.
		reason = afterSale.get(0);
		initData();
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The redelivery choice is checked first, then content: either text or a clip is
				// enough, but empty text with length 0 is refused.
				if (isNow.equals("-1")) {
					showToast("请选择是否需要再次配送");
				} else if (AbStrUtil.isEmply(opinion.getText() + "") && length <= 0) {
					showToast("语音或文字不能同时为空呦！");
				} else {
					submit();
				}
			}
		});

		radioListener();
	}

	private void radioListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == anxious.getId()) {
					isNow = "1";
				} else if (checkedId == noAnxious.getId()) {
					isNow = "0";
				} else {
					showToast("请选择一个");
				}
			}
		});
	}

	/**
	 * Starts the chain of uploads: images (if any), then audio (if length > 0), then save(), each
	 * step starting the next from its success callback.
	 */
	private void submit() {
		//关闭软键盘

		AbAppUtil.closeSoftInput(this);


		AbDialogUtil.showMyProgressDialog(this, "提交中...");

		if (Bimp.drr.size() > 0) {
			imgIds = new ArrayList<>();
			times = 0;
			for (int i = 0; i < Bimp.drr.size(); i++) {

				// 保存图片
				File picture = new File(FileUtils.SDPATH, System.currentTimeMillis() + i + ".JPEG");
				try {
					FileOutputStream foStream = new FileOutputStream(picture);
					// Bitmaps are taken from Bimp.bmp at the same index and written at JPEG
					// quality 75.
					Bimp.bmp.get(i).compress(Bitmap.CompressFormat.JPEG, 75, foStream);
					foStream.flush();
					foStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				AbRequestParams params = new AbRequestParams(this);
				params.put("data", picture);
				params.put("type", "9");
				params.put("time", System.currentTimeMillis() + "");

				// One post per picture, with no wait between them; the callbacks below count the
				// successes.
				AbHttpUtil.getInstance(this).post(spUtil.getTraceUrl(), params, new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						// "0000" is the success code checked on every response in this class.
						if (result.get("result").toString().equals("0000")) {
							//获取data
							Map<String, Object> map = (Map<String, Object>) result.get("data");
							imgIds.add(Integer.parseInt(map.get("id") + ""));

							times = times + 1;
							// With three images, only the third success moves on to the next step;
							// any failure removes the dialog, so times never reaches the count and
							// the chain stops there.
							if (times == Bimp.drr.size()) {
								// Audio is uploaded before save() so that audioId is set when the
								// JSON is built.
								if (length > 0) {
									uploadAudio();
								} else {
									save();
								}
							}

						} else {
							showToast(result.get("msg") + "");
							AbDialogUtil.removeDialog(AfterSalesActivity.this);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						showToast(error.getMessage());
						AbDialogUtil.removeDialog(AfterSalesActivity.this);
					}
				});


			}
		} else {
			if (length > 0) {
				uploadAudio();
			} else {
				save();
			}
		}
	}

	/**
	 * Posts the recorded file with its length in seconds; on success it stores the returned id and
	 * calls save(), and on any error it shows the message and removes the progress dialog.
	 */
	private void uploadAudio() {
		AbRequestParams params = new AbRequestParams(this);
		params.put("data", audioFile);
		params.put("type", "aftersales");
		params.put("length", "" + length);

		AbHttpUtil.getInstance(this).post(spUtil.getAudioUrl(), params, new AbMapHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, Map<String, Object> result) {
				if (result.get("result").toString().equals("0000")) {
					//获取data
					Map<String, Object> map = (Map<String, Object>) result.get("data");
					audioId = Integer.parseInt(map.get("id") + "");
					save();
				} else {
					showToast(result.get("msg") + "");
					AbDialogUtil.removeDialog(AfterSalesActivity.this);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
				AbDialogUtil.removeDialog(AfterSalesActivity.this);
			}
		});
	}

	/**
	 * Builds the request JSON and posts it together with the order ids; the progress dialog is
	 * removed in onFinish, whatever the outcome.
	 */
	private void save() {
		AbRequestParams params = new AbRequestParams(this);

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("isNow", isNow);
			jsonData.put("reason", reason);
			// When no images were uploaded, "imgs" is sent as an empty array, not left out.
			if (imgIds != null && imgIds.size() > 0){
				jsonData.put("imgs", imgIds);
			}else{
				jsonData.put("imgs", new ArrayList<>());
			}

			// The clip is sent only while its row is visible and uploaded, and then content is
			// blank; otherwise the typed text is sent with audios 0. Text mode hides the row, so
			// in text mode the text wins even if a clip was uploaded.
			if (audioLenghtLayout.getVisibility() == View.VISIBLE && audioId != 0) {
				jsonData.put("audios", audioId);
				jsonData.put("content", "");
			} else {
				jsonData.put("audios", 0);
				jsonData.put("content", opinion.getText() + "");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("soid", soid);
		params.put("sodid", sodid);
		params.put("mode" , mode);
		// The JSON travels as a string in the data form field, beside the plain soid, sodid and
		// mode fields.
		params.put("data", jsonData.toString());

		AbHttpUtil.getInstance(this).post("http://app.shop.example/app/orders/after-sales-save", params, new AbMapHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, Map<String, Object> result) {
				Log.d("AfterSalesActivity" , "result:" + result);
				// Appending "" turns a missing result into "null", so the comparison cannot throw
				// here.
				if ("0000".equals(result.get("result") + "")) {
					CustomAlertDialog dialog = new CustomAlertDialog.Builder(AfterSalesActivity.this)
							.setOperateOne("关闭").setOperateOneListener(
									new CustomAlertDialog.Builder.OperateOneListener() {
										@Override
										public void click() {

											// Closing the success dialog also finishes the
											// activity.
											finish();
										}
									}
							).setTitle("提交成功", result.get("msg") + "").create();
					dialog.show();
				} else {
					showToast(result.get("msg")+"");
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(AfterSalesActivity.this);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
			}
		});

	}

	/**
	 * Does nothing when no player exists. voiceAnimation is always set before mediaPlayer is
	 * created, so it is not null here. The audio mode is set back to normal.
	 */
	private void stopPlayVoice() {
		// 停止播放
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			((AudioManager) getSystemService(AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
			voiceAnimation.stop();
			audioImage.setImageResource(R.drawable.chatfrom_voice_playing_f3);
		}

	}

	@Override
	protected void initData() {
		// Copies the reasons so the grid and the tap handler read the same list.
		mList = new ArrayList<String>();
		mList.addAll(afterSale);
		if (mList.size() > 0) {
			mAdapter = new SelectAdapter();
			gridView.setAdapter(mAdapter);
			// Highlights the first entry to match the default reason set in onCreate.
			mAdapter.setSelection(0);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mAdapter.setSelection(position);
					mAdapter.notifyDataSetChanged();
					// The tapped entry becomes the reason sent by save().
					reason = mList.get(position);
				}
			});
		}
	}


	//拍照
	public void photo() {
		// The camera writes the picture into the empty file made here through EXTRA_OUTPUT; path
		// keeps that file's location for onActivityResult.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File mFile = new File(FileUtils.SDPATH);

		if (!mFile.exists()) {
			// mkdir creates only the last folder in SDPATH, so its parent must already exist.
			mFile.mkdir();
		}
		File file = new File(FileUtils.SDPATH, System.currentTimeMillis() + ".JPEG");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * Shows the reason texts as tags, with the clickItem entry drawn green on white text and the
	 * others light with grey text.
	 */
	private class SelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		public void setSelection(int index) {
			clickItem = index;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Reuses a recycled row and its holder, so only a new row is inflated.
			if (null == convertView) {
				convertView = LayoutInflater.from(AfterSalesActivity.this).inflate(R.layout.suggest_list_pop, null);
				holder = new ViewHolder();
				holder.itemText = (TextView) convertView.findViewById(R.id.opinion_txt_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String text = mList.get(position);

			// Both branches set the background and color, because a recycled row may still carry
			// the other style.
			if (clickItem == position) {
				holder.itemText.setBackgroundResource(R.drawable.corners_green_all);
				holder.itemText.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.itemText.setBackgroundResource(R.drawable.corners_light_all);
				holder.itemText.setTextColor(Color.parseColor("#555555"));
			}
			//设置显示内容
			holder.itemText.setText(text);
			return convertView;
		}

	}


	/**
	 * 售后原因选择项
	 */
	static class ViewHolder {
		TextView itemText;
	}


	/**
	 * 按住说话listener
	 */
	private class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!AbFileUtil.isCanUseSD()) {
						AbToastUtil.showToast(AfterSalesActivity.this, "发送语音需要sdcard支持!");
						// Returning false here means the view gets no MOVE or UP events for this
						// press.
						return false;
					}
					try {
						v.setPressed(true);
						// A clip playing elsewhere is stopped first so it does not run while
						// recording.
						if (VoicePlayClickListener.isPlaying) {
							// stop playing voice
							VoicePlayClickListener.currentPlayListener.stopPlayVoice();
						}
						recordingContainer.setVisibility(View.VISIBLE);
						recordingHint.setText("手指上滑，取消发送");
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
						voiceRecorder.startRecording(null, SUGGEST_NAME, getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
						v.setPressed(false);
						if (voiceRecorder != null)
							voiceRecorder.discardRecording();
						recordingContainer.setVisibility(View.INVISIBLE);
						AbToastUtil.showToast(AfterSalesActivity.this, "录音失败，请重试!");
						return false;
					}

					// Returning true keeps the MOVE and UP events coming to this listener.
					return true;
				case MotionEvent.ACTION_MOVE:
					// Y is measured from the top of the button, so a negative value means the
					// finger is above it.
					if (event.getY() < 0) {
						recordingHint.setText("松开手指，取消发送");
						recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
					} else {
						recordingHint.setText("手指上滑，取消发送");
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
					}
					return true;
				case MotionEvent.ACTION_UP:
					v.setPressed(false);
					recordingContainer.setVisibility(View.INVISIBLE);
					if (event.getY() < 0) {
						// discard the recorded audio.
						voiceRecorder.discardRecording();

					} else {
						// stop recording
						try {
							// A positive value is the length in seconds; -1011 gets the
							// no-permission toast, and any other value is treated as too short.
							length = voiceRecorder.stopRecoding();
							if (length > 0) {
								audioLenght.setText(length + " S");
								audioLenghtLayout.setVisibility(View.VISIBLE);
								holdDown.setVisibility(View.GONE);
								audioFile = new File(voiceRecorder.getVoiceFilePath());

								// Deleting resets audioFile and length, so the submit check no
								// longer counts a clip.
								audioDelete.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										audioFile.delete();
										audioFile = null;
										length = 0;
										audioLenghtLayout.setVisibility(View.GONE);
										holdDown.setVisibility(View.VISIBLE);
									}
								});

								// Each tap on the clip row plays the recording through the
								// earpiece while the icon animates.
								audioLenghtLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// A clip still playing is released before the new player.
										stopPlayVoice();
										audioImage.setImageResource(R.anim.voice_from_icon);
										voiceAnimation = (AnimationDrawable) audioImage.getDrawable();
										voiceAnimation.start();

										//播放语音
										AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
										audioManager.setMode(AudioManager.MODE_NORMAL);
										audioManager.setSpeakerphoneOn(true);
										audioManager.setSpeakerphoneOn(false);

										mediaPlayer = new MediaPlayer();
										audioManager.setMode(AudioManager.MODE_IN_CALL);
										// 使用MODE_IN_CALL作为输出声音的模式，此模式在播放的时候只能使用听筒播放。
										mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
										// This call replaces the stream set on the line before, so
										// playback uses STREAM_VOICE_CALL.
										mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

										try {
											mediaPlayer.setDataSource(audioFile.getAbsolutePath());
											mediaPlayer.prepare();
											mediaPlayer.start();
											// 设置播放结束时监听
											mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

												@Override
												public void onCompletion(MediaPlayer mp) {
													stopPlayVoice();

												}
											});
										} catch (IOException e) {
											e.printStackTrace();
											// A failed load is cleaned up the same way as a
											// finished playback.
											stopPlayVoice();
										}

									}
								});
							} else if (length == -1011) {
								AbToastUtil.showToast(AfterSalesActivity.this, "无录音权限");
							} else {
								AbToastUtil.showToast(AfterSalesActivity.this, "录音时间太短");
							}
						} catch (Exception e) {
							e.printStackTrace();
							AbToastUtil.showToast(AfterSalesActivity.this, "发送失败，请检测服务器是否连接");
						}

					}
					return true;
				default:
					// Other actions, such as a cancelled gesture, hide the overlay and drop the
					// recording.
					recordingContainer.setVisibility(View.INVISIBLE);
					if (voiceRecorder != null)
						voiceRecorder.discardRecording();
					return false;
			}
		}
	}


	@Override
	protected void initHeader() {
		TitleBar titleBar = new TitleBar(this, "申请售后");
		titleBar.showBackButton();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Refreshes the image grid after returning from the album, camera or preview screens,
		// which change the Bimp lists.
		adapter.update();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bimp is static state shared with the album and preview screens. Clearing it here means
		// the next after-sales screen starts with no images. The saved JPEG folder and the
		// recording are removed as well, and a clip still playing is released.
		Bimp.max = 0;
		Bimp.bmp.clear();
		Bimp.drr.clear();
		FileUtils.deleteDir();
		stopPlayVoice();
		if (audioFile != null && audioFile.exists()) {
			audioFile.delete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case TAKE_PICTURE:
				// A cancelled capture or a full list of four does not add the path.
				if (Bimp.drr.size() < MOST_IMAGE_NUM && resultCode == RESULT_OK) {
					Bimp.drr.add(path);
				}
				break;
		}
	}
}
