/*
 * Lets the user attach one picture with a title, taken with the camera or picked from the gallery,
 * and upload it as Base64 to the server's editUserAttachment endpoint. When an existing
 * UserAttachment arrives in the intent, its image is shown from a locally cached file, or it is
 * downloaded on the shared thread pool, saved to a new file and handed back to the UI thread
 * through handler. The flags approved, hasAttachment and hasImage decide which choices the picture
 * dialog offers. cachePath is the one image path used for display, preview and upload. After a
 * successful upload the returned attachment is stored with cachePath, and the activity finishes
 * with RESULT_OK.
 */
package com.valvivik.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.Result;
import com.valvivik.entity.UserAttachment;
import com.valvivik.manager.PermissionManager;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.File2Code;
import com.valvivik.utils.FileUtils;
import com.valvivik.utils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeAccesssoryPicActivity extends BaseActivity
{

	@BindView(R.id.edittext_accessoryPic_content)
	EditText edittextAccessoryPicContent;//请输入附件描述内容
	@BindView(R.id.imageView_takeAccessory_Pic)
	ImageView imageViewTakeAccessoryPic;//图片附件
	@BindView(R.id.button_submitAccessory_OK)
	Button buttonSubmitAccessoryOK;//确定附件
	@BindView(R.id.relative_pass_status_reason)
	RelativeLayout relativePassStatusReason;
	@BindView(R.id.textview_pass_status_reason_title)
	TextView textviewPassStatusReasonTitle;//审核失败原因
	@BindView(R.id.TextView_pass_status_reason)
	TextView TextViewPassStatusReason;//审核失败原因内容
	/**
	 * Sent as the "type" parameter; it stays null until onActivityResult receives a picture.
	 */
	String picType;//"拍照"或者"相册"
	/**
	 * When this is non-null, submitting requires picChanged and sends the value as "id".
	 */
	Long attachmentId;//附件ID
	boolean hasAttachment;
	UserAttachment attachment;
	boolean approved;//通过
	/**
	 * Set true only in onActivityResult after a picture arrives; it gates resubmitting an existing
	 * attachment.
	 */
	boolean picChanged = false;
	boolean hasImage;
	/**
	 * Local file path of the image currently shown; a value failing the submit check blocks the
	 * upload.
	 */
	String cachePath;
	/**
	 * Kept in the saved instance state so a camera result that arrives after the activity was
	 * recreated still finds its file.
	 */
	String cameraPath;//照相地址，用于点击放大图片
	/**
	 * Loaded only to test whether the cached file still decodes; it is recycled after a successful
	 * save.
	 */
	Bitmap cachedBitmap;

	private static final String LOG_TAG = TakeAccesssoryPicActivity.class.getSimpleName();
	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takeaccessory_pic);
		initViews();
		initData7();

		if(savedInstanceState != null)
		{
			cameraPath = savedInstanceState.getString("cameraPath");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("cameraPath", cameraPath);
	}

	private void initData7()
	{
		// Binding must come before any view access below; the unbinder field is inherited from
		// BaseActivity.
		unbinder = ButterKnife.bind(this);

		// The loader must be initialised before the loadImageSync and displayImage calls that
		// follow.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// 加载本地图片展示

		Intent intent = getIntent();
		attachment = (UserAttachment) (intent.getSerializableExtra("userAttachment"));
		attachmentId = (Long) intent.getSerializableExtra("userAttachmentId");

		if(attachment != null)
		{
			hasAttachment = true;
			hasImage = true;
			UserAttachment userAttachment = attachment;
			// Looks up the locally stored copy by attachmentId; with no copy or no cache path, the
			// image is downloaded instead.
			UserAttachment temUserAttachment = UserAttachment.findById(UserAttachment.class,
					attachmentId);

			if(temUserAttachment == null || temUserAttachment.getCachePath() == null)
			{
				downloadAttachmentImage(attachment.getUrl());
			}
			else
			{
				cachePath = temUserAttachment.getCachePath();
				// A synchronous decode on the UI thread, used only to check that the cached file
				// is still readable; a null bitmap falls back to downloading.
				cachedBitmap = imageLoader.loadImageSync("file://" + cachePath);

				if(cachedBitmap == null)
				{
					downloadAttachmentImage(temUserAttachment.getUrl());
				}
				else
				{
					imageLoader.displayImage("file://" + cachePath, imageViewTakeAccessoryPic);
				}
			}

			edittextAccessoryPicContent.setText(attachment.getTitle());

			// State "0" hides the reason panel, "1" shows the feedback as the rejection reason,
			// and "2" marks the attachment approved, which limits the dialog to preview; any other
			// value leaves approved false and the panel as laid out.
			if("0".equals(attachment.getState()))
			{
				relativePassStatusReason.setVisibility(View.GONE);
				approved = false;
			}
			else if("1".equals(attachment.getState()))
			{
				TextViewPassStatusReason.setText(attachment.getFeedback());
				relativePassStatusReason.setVisibility(View.VISIBLE);
				approved = false;
			}
			else if("2".equals(attachment.getState()))
			{
				relativePassStatusReason.setVisibility(View.GONE);
				approved = true;
			}

			// A titleReadonly of "0" locks the title field; any other value leaves it editable.
			if("0".equals(attachment.getTitleReadonly()))
			{
				edittextAccessoryPicContent.setCursorVisible(false);
				edittextAccessoryPicContent.setFocusable(false);
				edittextAccessoryPicContent.setFocusableInTouchMode(false);
			}
			else
			{
				edittextAccessoryPicContent.setCursorVisible(true);
				edittextAccessoryPicContent.setFocusable(true);
				edittextAccessoryPicContent.setFocusableInTouchMode(true);
			}
		}
		else
		{
			hasAttachment = false;
			hasImage = false;
		}

		ButtonListener buttonListener = new ButtonListener();
		imageViewTakeAccessoryPic.setOnClickListener(buttonListener);
		buttonSubmitAccessoryOK.setOnClickListener(buttonListener);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// Returns when isActivityGone() is true, so the message is dropped in that case.
			if(isActivityGone())
			{
				return;
			}

			// Only what == -1 (download saved) is handled; a failed download posts 0 and leaves
			// the image empty.
			if(msg.what == -1)
			{
				attachment = (UserAttachment) (msg.obj);

				if(attachment != null)
				{
					cachePath = attachment.getCachePath();
					imageLoader.displayImage("file://" + cachePath, imageViewTakeAccessoryPic);
				}
			}
		}
	};

	private class ButtonListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();

			switch (id)
			{
				case R.id.imageView_takeAccessory_Pic:

					showPicOptionsDialog(imageViewTakeAccessoryPic);
					break;

				case R.id.button_submitAccessory_OK:

					if(StringUtils.a(cachePath))
					{
						showToast("请添加附件");
						return;
					}

					if(StringUtils.a(edittextAccessoryPicContent.getText().toString()))
					{
						showToast("请填写附件标题");
						return;
					}

					// userId and token fall back to empty strings when there is no current user.
					Map params = new HashMap<String, Object>();
					params.put("userId",
							null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getId()
									+ "" : "");
					params.put("token",
							null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getToken()
									: "");
					params.put("title", edittextAccessoryPicContent.getText().toString());
					params.put("type", picType);

					// For an existing attachment the request is refused without a new picture;
					// with one, "id" tells the server which attachment to edit. New attachments
					// send no id.
					if(null != attachmentId)
					{
						if(picChanged)
						{
							params.put("id", attachmentId.toString());
						}
						else
						{
							showToast("请重新上传附件");
							return;
						}
					}

					// The Base64 image is added to params on the background thread, not here.
					new SaveUserAttrachmentAsyncTask().execute(params);

					break;
			}
		}
	}

	private void showPicOptionsDialog(final ImageView imageViewPic)
	{
		final List<String> items = new ArrayList<String>();

		// Example: approved gives only preview; an existing unapproved attachment gives take
		// photo, preview, album; a new one without an image gives take photo, album; a new one
		// with an image gives preview, take photo, album.
		if(!approved)
		{

			if(hasAttachment)
			{
				items.add("拍照上传");
				items.add("预览大图");
			}
			else
			{
				if(hasImage)
				{
					items.add("预览大图");
				}

				items.add("拍照上传");
			}

			items.add("手机相册");
		}
		else
		{
			items.add("预览大图");
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Reuses a list-dialog layout and retitles it.
		View view = getLayoutInflater().inflate(R.layout.activity_bank_one, null);
		TextView textView = (TextView) view.findViewById(R.id.textview_bank_title);
		textView.setText("选择图片位置");

		ListView listView = (ListView) view.findViewById(R.id.listView_bank);

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Wrap content lets the list size itself to its one to three items.
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		listView.setLayoutParams(params);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(TakeAccesssoryPicActivity.this,
				android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		builder.setView(view);

		final AlertDialog dialog = builder.create();
		dialog.show();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The switch matches on label text, so these labels must equal the strings added
				// above.
				switch (items.get(position))
				{
					case "拍照上传":
					case "重新上传":
						// Camera permission is requested first; chooseImageSource then chains the
						// storage-write request before launching the camera.
						PermissionManager.requestPermission(TakeAccesssoryPicActivity.this,
								Manifest.permission.CAMERA,
								new PermissionManager.IRequestPermissionListener()
								{
									@Override
									public void onPermissionGranted(String permission)
									{
										chooseImageSource(true);
									}

									@Override
									public void onPermissionsComplete()
									{

									}
								});

						// picChanged is set in onActivityResult once an image is actually obtained.
						break;
					case "手机相册":
						// The album path asks for READ_EXTERNAL_STORAGE before the storage request in
						// chooseImageSource.
						PermissionManager.requestPermission(TakeAccesssoryPicActivity.this,
								Manifest.permission.READ_EXTERNAL_STORAGE,
								new PermissionManager.IRequestPermissionListener()
								{
									@Override
									public void onPermissionGranted(String permission)
									{
										chooseImageSource(false);
									}

									@Override
									public void onPermissionsComplete()
									{

									}
								});
						break;
					case "预览大图":
						Intent intentBigPic = new Intent(TakeAccesssoryPicActivity.this,
								BigPicDialogActivity.class);
						// Passes the path string, not a bitmap, under the extra key "bitmap".
						intentBigPic.putExtra("bitmap", cachePath);
						startActivity(intentBigPic);
						break;
				}

				// The dialog closes after any choice, while permission prompts continue on their
				// own.
				dialog.cancel();
			}
		});

		TextView buttonCancel = (TextView) view.findViewById(R.id.bank_dialog_button);
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});
	}

	/**
	 * 拍照上传
	 */
	protected void takePhoto()
	{
		requestCameraPermission(this);

		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))// 判断存储卡是否可以用，可用进行存储
		{
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The path is stored before launch because the camera result carries no path;
			// onActivityResult copies it into cachePath.
			cameraPath = FileUtils.createNewImagePath();
			//生成一个图片路径并保存，以便后面保存拍出来的图片
			Uri photoUri = FileProvider.getUriForFile(MyApplication.getInstance(), "com.valvivik.fileProvider", new File(cameraPath));
			//把照片的路径传到intent中
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					photoUri);
			//requestCode为2，在onActivityResult中实现拍出照片的保存
			startActivityForResult(intentFromCapture, 2);
		}
		else
		{
			showToast("请确认已经插入SD卡");
		}
	}

	/**
	 * 从相册获取
	 */
	protected void pickFromAlbum()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled result leaves the previous image and all flags untouched.
		if(resultCode != Activity.RESULT_OK)
		{
			return;
		}

		// A 160x100 target size for the on-screen thumbnail; the upload decodes the file again.
		ImageSize imageSize = new ImageSize(160, 100);

		switch (requestCode)
		{
			case 2:// 拍照

				Log.i(getClass().toString(), "拍照返回");
				cachePath = cameraPath;
				imageLoader.displayImage("file://" + cachePath, imageViewTakeAccessoryPic, imageSize);
				hasImage = true;
				picType = "拍照";
				picChanged = true;
				break;
			case 3:// 相册
				Log.i(getClass().toString(), "相册返回");

				Uri uri = data.getData();
				String path = uri.getPath();
				Log.i(LOG_TAG, path);

				if(path.indexOf(".") != -1)
				{
					cachePath = path;
				}
				else
				{

					String[] proj = {MediaStore.Images.Media.DATA};
					Cursor actualimagecursor = getContentResolver()
							.query(uri, proj, null, null, null);
					if(actualimagecursor != null)
					{
						if(actualimagecursor.moveToFirst())
						{
							int actual_image_column_index = actualimagecursor.getColumnIndex(proj[0]);
							// If the column is missing or null, cachePath keeps its previous
							// value.
							if(actual_image_column_index != -1 && !actualimagecursor.isNull(actual_image_column_index))
							{
								cachePath = actualimagecursor.getString(actual_image_column_index);
								Log.d(LOG_TAG, cachePath);
							}
						}
						actualimagecursor.close();
					}
				}

				imageLoader.displayImage("file://" + cachePath, imageViewTakeAccessoryPic, imageSize);
				hasImage = true;
				picType = "相册";
				picChanged = true;
				break;
		}
	}

	private class SaveUserAttrachmentAsyncTask extends AsyncTask<Map, Void, Result<UserAttachment>>
	{
		@Override
		protected void onPreExecute()
		{
			showLoadingDialog();
		}

		@Override
		protected com.valvivik.entity.Result<UserAttachment> doInBackground(Map... paramsArr)
		{
			String url = Constants.BASE_URL + "/user/editUserAttachment";

			// Decodes the image again from cachePath before encoding; when the encoding comes back
			// empty, base64Str is left out of the request.
			String encodeBitmapToBase64Limited = File2Code.encodeBitmapToBase64Limited(imageLoader.loadImageSync("file://" + cachePath), 500.0);

			if(!TextUtils.isEmpty(encodeBitmapToBase64Limited))
			{
				paramsArr[0].put("base64Str", encodeBitmapToBase64Limited);
			}

			String result = HttpUtils.request(url, paramsArr[0], TakeAccesssoryPicActivity.this);

			// A result failing this check returns null, which handleResult reports as a connection
			// timeout.
			if(StringUtils.a(result))
			{
				return null;
			}
			else
			{
				return Result.fromJson(result, UserAttachment.class);
			}

		}

		@Override
		protected void onPostExecute(Result<UserAttachment> result)
		{
			handleResult(result);
		}

		protected void handleResult(Result<UserAttachment> result)
		{
			if(result == null)
			{
				showToast("连接超时！");
			}
			else
			{
				// Code "0" saves and finishes, "1" shows the server's message, and any other code
				// only hides the loading dialog.
				if("0".equals(result.getCode()))
				{
					UserAttachment attachment = result.getData();

					recycleBitmap(cachedBitmap);
					// Stores the local path with the returned attachment, so the next open can
					// display it from cache.
					attachment.setCachePath(cachePath);
					attachment.save();

					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
				else if("1".equals(result.getCode()))
				{
					showToast(result.getMsg());
				}
			}

			// Runs after every branch, including after finish().
			hideLoadingDialog();
		}
	}

	/**
	 * Downloads the image at imageUri on the shared pool, saves it under a new local path, stores
	 * that path on the attachment and reports back through handler.
	 */
	private void downloadAttachmentImage(final String imageUri)
	{
		// The worker writes cachePath and id onto the attachment field and saves it before
		// posting, so the handler receives that same object.
		RequestManager.getInstance()
				.getThreadPool()
				.execute(new Runnable()
			{

				@Override
				public void run()
				{
					Message msg = new Message();
					Bitmap bitmap = imageLoader.loadImageSync(imageUri);

					if(bitmap == null)
					{
						msg.what = 0;
					}
					else
					{
						// 保存本地查看
						String cachePath = FileUtils.createNewImagePath();
						FileUtils.saveBitmapToPath(cachePath, bitmap);
						attachment.setCachePath(cachePath);
						attachment.setId(attachmentId);
						attachment.save();
						msg.what = -1;
						msg.obj = attachment;
					}

					handler.sendMessage(msg);
				}
			});
	}

	/**
	 * Once WRITE_EXTERNAL_STORAGE is granted, true opens the camera and false opens the album.
	 */
	private void chooseImageSource(final Boolean hasCamera){
		PermissionManager.requestPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				new PermissionManager.IRequestPermissionListener()
				{
					@Override
					public void onPermissionGranted(String permission)
					{
						if(hasCamera) {
							takePhoto();
						} else {
							pickFromAlbum();
						}
					}

					@Override
					public void onPermissionsComplete()
					{

					}
				});
	}

}
