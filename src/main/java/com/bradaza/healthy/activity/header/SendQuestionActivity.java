/*
 * Collects a feedback text, a phone number and an optional image, then posts all three to
 * Constant.SEND_PROBLEM with the stored token as a header. Tapping the image opens a popup to take
 * a photo or pick a file; each choice first requests a permission, and the result reaches the
 * annotated grant and denial methods through the generated proxy. On RESULT_OK, onActivityResult
 * starts worker threads that fetch the image file through Glide and compress it with Luban,
 * falling back to CompressBitmap if Luban fails. They then upload it with ImageUpload and store
 * the returned name in imageName, which the commit button later sends. imageUri must be set by
 * requestCameraSuccess before the camera result arrives, because the camera branch reads only that
 * field.
 */
package com.bradaza.healthy.activity.header;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.CompressBitmap;
import com.bradaza.healthy.beans.ImageClassOfCamera;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.PopupWindowClass;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.ImageUpload;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.bradaza.healthy.utils.UploadedImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SendQuestionActivity extends BaseLingActivity {

	/**
	 * Popup holding the camera, file and cancel choices; uploadImage shows it and the permission
	 * grant handlers dismiss it.
	 */
	private PopupWindowClass mPopupHead;
	/**
	 * These values must equal the cases in SendQuestionActivity$$PermissionProxy (100 camera, 99
	 * file), since the proxy dispatches results by these numbers.
	 */
	private static final int REQUEST_CODE_CAMERA = 100;
	private static final int REQUEST_CODE_FILE = 99 ;
	private static final int REQUEST_CODE_READ_CALENDAR = 98 ;
	/**
	 * Activity-result codes checked in onActivityResult; FROM_CAMERA shares the value 100 with
	 * REQUEST_CODE_CAMERA, but the two are passed to different callbacks.
	 */
	private static int FROM_CAMERA = 100;
	private static int FROM_FILE = 101;
	private EditText etv_question;
	/**
	 * Set just before the capture intent is started and read again in both camera upload paths.
	 */
	private Uri imageUri;
	/**
	 * Stays empty until an upload succeeds, so a commit made without an image sends an empty
	 * "image" parameter.
	 */
	private String imageName = "";
	private ImageView uploadImage;
	private View parentView;
	private EditText phone;
	private boolean isApproved;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_question);
		etv_question = (EditText)findViewById(R.id.etv_question);
		phone = (EditText)findViewById(R.id.phone);
		uploadImage = (ImageView)findViewById(R.id.uploadImage);
		// Used only as the anchor view passed to showAtLocation.
		parentView = getLayoutInflater().inflate(R.layout.activity_send_question,null);

		//初始化照片选择框
		View popView = getLayoutInflater().inflate(
				R.layout.photograph_pop_item, null);
		mPopupHead = new PopupWindowClass(this,
				popView);
		// The popup's text views are assigned here before setOnClickListener runs, because that
		// method attaches listeners through these fields.
		mPopupHead.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);

		mPopupHead.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);
		mPopupHead.file_tv = (TextView) popView.findViewById(R.id.file_bt);
		setOnClickListener();

		new UploadAnalysis().uploadAnalsysis(17, this);
	}

	//Call back of all buttons
	public void onClickpfSend(View view){
		switch (view.getId()) {
		case R.id.img_return:
			finish();
			break;
		case R.id.bt_commit:
			// The text is trimmed before both checks, so whitespace-only input counts as empty,
			// and " abc " is counted as 3 characters against the 15-character minimum.
			String content = etv_question.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastLing.showTime(SendQuestionActivity.this, "请输入反馈内容",
						12);
				return;
			} else if (content.length() < 15) {
				ToastLing.showTime(SendQuestionActivity.this, "反馈内容不能低于15个字",
						13);
				return;
			}
			// Shown before the request and dismissed in both onResponse and onError.
			final ProgressDialogUtils progressDialogUtils = new ProgressDialogUtils(SendQuestionActivity.this);
			progressDialogUtils.showDialog("反馈中...");
			// The token header falls back to "" when none is stored, and phone is sent trimmed
			// without any validation here.
			OkHttpUtils.post()
					.url(Constant.SEND_PROBLEM)
					.addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
					.addParams("phone", phone.getText().toString().trim())
					.addParams("content", content)
					.addParams("image", imageName)
					.build()
					.execute(new MyStringCallback(SendQuestionActivity.this) {
						@Override
						public void onResponse(String response, int id) {
							super.onResponse(response, id);
							progressDialogUtils.dismissDialog();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								// getString throws when "code" or "desc" is missing; that lands in
								// the catch, which shows a failure message. Codes other than "403",
								// "0" and "1" are ignored.
								String code = jsonObject.getString("code");
								String desc = jsonObject.getString("desc");
								if (code.equals("403")) {
									// The conflict dialog opens only when
									// HealthyApplication.isShow() returns false.
									if (!HealthyApplication.getInstance().isShow()) {// 帐号异地登录
										ShowConfictDialog.showConflictDialog(SendQuestionActivity.this);
									}
								} else if(code.equals("0")){
									ToastLing.showTime(SendQuestionActivity.this,"反馈成功",12);
									// Only code "0" closes the screen; code "1" shows the server's
									// desc and keeps the input for another try.
									SendQuestionActivity.this.finish();
								} else if(code.equals("1")){
									ToastLing.showTime(SendQuestionActivity.this,desc,12);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastLing.showTime(SendQuestionActivity.this, "反馈失败", 12);
							}

						}

						@Override
						public void onError(Call call, Exception e, int id) {
							super.onError(call, e, id);
							progressDialogUtils.dismissDialog();
						}
					});
			break;
		}
	}

	/**
	 * Wires the popup choices, the image tap that opens the popup, and the 100-character limit on
	 * the question field.
	 */
	private void setOnClickListener() {
		mPopupHead.cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupHead.popupWindow.dismiss();
			}
		});

		mPopupHead.camera_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The permission is requested only when shouldShowRequestPermissionRationale
				// returns false; otherwise this tap does nothing and the popup stays open.
				if (!MPermissions.shouldShowRequestPermissionRationale(
						SendQuestionActivity.this,
						Manifest.permission.CAMERA, REQUEST_CODE_CAMERA)) {
					MPermissions.requestPermissions(SendQuestionActivity.this,
							REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
				}
			}
		});
		mPopupHead.file_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern for storage, using code 99, so the result reaches
				// requestFileSuccess or requestFileFail.
				if (!MPermissions.shouldShowRequestPermissionRationale(
						SendQuestionActivity.this,
						Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_FILE)) {
					MPermissions.requestPermissions(SendQuestionActivity.this,REQUEST_CODE_FILE,
							Manifest.permission.READ_EXTERNAL_STORAGE);
				}
			}
		});

		uploadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// setAlpha is applied before the popup is shown at the bottom of the screen.
				mPopupHead.setAlpha();
				mPopupHead.popupWindow.showAtLocation(parentView,
						Gravity.BOTTOM, 0, 0);
			}
		});


		etv_question.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int editStart;
			private int editEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The selection is read after the edit, so editStart sits just past the character
				// that was typed.
				editStart = etv_question.getSelectionStart();
				editEnd = etv_question.getSelectionEnd();

				// Going past 100 characters removes the character before the cursor. Example: with
				// 100 characters and the cursor at the end, typing one more gives 101, editStart is
				// 101, and delete(100, 101) leaves 100.
				if (s.toString().length() > 100) {
					ToastLing.showTime(SendQuestionActivity.this, "最多输入100字", 15);
					s.delete(editStart - 1, editEnd);

					int tempSelection = editStart;
					// setText replaces the whole content and moves the cursor, so the saved
					// position is set again right after.
					etv_question.setText(s);
					etv_question.setSelection(tempSelection);
				}
			}
		});

	}

	@PermissionGrant(REQUEST_CODE_CAMERA)
	public void requestCameraSuccess(){
		Intent idIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        /* 指定存放拍摄照片的位置 */
		imageUri = ImageClassOfCamera.getImageUri(this);
		// EXTRA_OUTPUT makes the camera write to imageUri; the camera result branch never reads
		// the returned Intent and loads imageUri instead.
		idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(idIntent, FROM_CAMERA);
		// The popup is dismissed after the intent starts, and only if it is still showing.
		if (mPopupHead.popupWindow.isShowing()) {
			mPopupHead.popupWindow.dismiss();
		}
	}

	@PermissionDenied(REQUEST_CODE_CAMERA)
	public void requestCameraFailed(){
		ToastLing.showTime(this,"无使用相机权限",15);
	}

	@PermissionGrant(REQUEST_CODE_FILE)
	public void requestFileSuccess(){
		// Picks from external image storage; the chosen Uri comes back in data.getData() under
		// FROM_FILE.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, FROM_FILE);
		if (mPopupHead.popupWindow.isShowing()) {
			mPopupHead.popupWindow.dismiss();
		}
	}

	@PermissionDenied(REQUEST_CODE_FILE)
	public void requestFileFail(){
		ToastLing.showTime(this,"无读取文件权限",15);
	}

	/**
	 * Callers run on worker threads, so the dialog dismissal and the toast are posted to the UI
	 * thread.
	 */
	private void showUploadFailed(final ProgressDialog pd) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pd.isShowing()) {
					pd.dismiss();
				}
				ToastLing.showTime(SendQuestionActivity.this, "上传失败", 12);
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled capture or pick, skips everything, and no
		// dialog is shown.
		if (resultCode == RESULT_OK) {
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage("上传中...");
			// The dialog cannot be closed by touching outside it, so the user waits until an
			// upload path dismisses it.
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			if (requestCode == FROM_CAMERA) {
				// Glide's get() blocks until the file is ready, which is why this runs off the UI
				// thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Resolves imageUri to a local File through Glide's download cache; an
							// InterruptedException or ExecutionException goes to showUploadFailed.
							final File file = Glide.with(getApplicationContext())
									.load(imageUri)
									.downloadOnly(20, 20)
									.get();
							// Luban writes its output under a name taken from the current time in
							// milliseconds; success leads to the upload, and failure leads to the
							// CompressBitmap fallback in onError.
							Luban.get(SendQuestionActivity.this)
									.load(file)
									.setFilename(System.currentTimeMillis() + "")
									.setCompressListener(new OnCompressListener() {
										@Override
										public void onStart() {

										}

										@Override
										public void onSuccess(final File file) {
											// The upload is a blocking network call, so it gets
											// its own thread instead of running inside the
											// listener.
											new Thread(new Runnable() {
												@Override
												public void run() {
													UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
													if (uploadedImage != null) {
														// Written from this worker thread; a commit made
														// after this point sends the new name.
														imageName = uploadedImage.getName();
														if (pd.isShowing()) {
															pd.dismiss();
														}

														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																if (pd.isShowing()) {
																	pd.dismiss();
																}

																// The preview shows the compressed file that was
																// uploaded.
																Glide.with(getApplicationContext())
																		.load(file)
																		.into(uploadImage);
															}
														});
													} else {
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																if (pd.isShowing()) {
																	pd.dismiss();
																}
																ToastLing.showTime(SendQuestionActivity.this, "上传失败", 12);
															}
														});
													}
												}
											}).start();
										}

										@Override
										public void onError(Throwable e) {
											// Fallback path: reload the original file through
											// Glide and compress it with CompressBitmap, and treat
											// a null result as a failed upload.
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														final File file = Glide.with(getApplicationContext())
																.load(imageUri)
																.downloadOnly(20, 20)
																.get();

														//压缩  获取到file  之后上传图片
														File file1 = CompressBitmap.compressBitmapFromFile(file,SendQuestionActivity.this);

														if (file1 != null) {
															UploadedImage uploadedImage = ImageUpload.uploadFile(file1, Constant.UPLOAD_PIC_URL);
															if (uploadedImage != null) {

																imageName = uploadedImage.getName();

																if (pd.isShowing()) {
																	pd.dismiss();
																}

																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		// Here the preview loads the uncompressed original
																		// file, not file1.
																		Glide.with(getApplicationContext()).load(file).into(uploadImage);
																	}
																});
															} else {
																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		if (pd.isShowing()) {
																			pd.dismiss();
																		}
																		ToastLing.showTime(SendQuestionActivity.this, "上传失败", 12);
																	}
																});
															}
														} else {
															showUploadFailed(pd);
														}
													} catch (InterruptedException e1) {
														e1.printStackTrace();
														showUploadFailed(pd);
													} catch (ExecutionException e1) {
														e1.printStackTrace();
														showUploadFailed(pd);
													}
												}
											}).start();
										}
									}).launch();
						} catch (InterruptedException e) {
							e.printStackTrace();
							showUploadFailed(pd);
						} catch (ExecutionException e) {
							e.printStackTrace();
							showUploadFailed(pd);
						}
					}
				}).start();
			} else if (requestCode == FROM_FILE) {
				// The pick returned no Intent, so the user is asked to choose again.
				if (data == null) {
					ToastLing.showTime(this, "请重新选择上传图片", 15);
				} else {
					// The Uri is captured in a final local so the worker thread can read it.
					final Uri uri = data.getData();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								final File file = Glide.with(getApplicationContext())
												.load(uri)
												.downloadOnly(40, 40)
												.get();

								// Unlike the camera branch, this one sets putGear(3) and loads the
								// source at 40 by 40 before compressing.
								Luban.get(SendQuestionActivity.this)
												.load(file)
												.putGear(3)
												.setFilename(System.currentTimeMillis() + "")
												.setCompressListener(new OnCompressListener() {
													@Override
													public void onStart() {

													}

													@Override
													public void onSuccess(final File file) {
														new Thread(new Runnable() {
															@Override
															public void run() {
																UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
																if (uploadedImage != null) {
																	// imageName is set before the preview is posted to
																	// the UI thread.
																	imageName = uploadedImage.getName();

																	runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			if (pd.isShowing()) {
																				pd.dismiss();
																			}
																			Glide.with(getApplicationContext())
																							.load(file)
																							.into(uploadImage);
																		}
																	});
																	if (pd.isShowing()) {
																		pd.dismiss();
																	}
																} else {
																	runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			if (pd.isShowing()) {
																				pd.dismiss();
																			}
																			ToastLing.showTime(SendQuestionActivity.this, "上传失败", 12);
																		}
																	});
																}
															}
														}).start();
													}

													@Override
													public void onError(Throwable e) {
														new Thread(new Runnable() {
															@Override
															public void run() {
																try {
																	// The fallback reads the same Uri again from data,
																	// which the enclosing method declared final for this
																	// use.
																	final File file = Glide.with(getApplicationContext())
																					.load(data.getData())
																					.downloadOnly(20, 20)
																					.get();
																	File file1 = CompressBitmap.compressBitmapFromFile(file,SendQuestionActivity.this);

																	if (file1 != null) {
																		UploadedImage uploadedImage = ImageUpload.uploadFile(file1, Constant.UPLOAD_PIC_URL);
																		if (uploadedImage != null) {
																			imageName = uploadedImage.getName();
																			if (pd.isShowing()) {
																				pd.dismiss();
																			}

																			runOnUiThread(new Runnable() {
																				@Override
																				public void run() {
																					if (pd.isShowing()) {
																						pd.dismiss();
																					}
																					Glide.with(getApplicationContext())
																									.load(file)
																									.into(uploadImage);
																				}
																			});
																		} else {
																			runOnUiThread(new Runnable() {
																				@Override
																				public void run() {
																					if (pd.isShowing()) {
																						pd.dismiss();
																					}
																					ToastLing.showTime(SendQuestionActivity.this, "上传失败", 12);
																				}
																			});
																		}
																	} else {
																		// CompressBitmap returned null, so nothing is
																		// uploaded and the failure toast is shown.
																		showUploadFailed(pd);
																	}
																} catch (InterruptedException e) {
																	e.printStackTrace();
																	showUploadFailed(pd);
																} catch (ExecutionException e) {
																	e.printStackTrace();
																	showUploadFailed(pd);
																}
															}
														}).start();
													}
												}).launch();
							} catch (InterruptedException e) {
								// Failure to fetch the picked file through Glide ends here, before
								// Luban runs.
								e.printStackTrace();
								showUploadFailed(pd);
							} catch (ExecutionException e) {
								e.printStackTrace();
								showUploadFailed(pd);
							}
						}
					}).start();
				}
			}
		}
	}
}
