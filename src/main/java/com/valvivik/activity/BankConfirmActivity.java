/*
 * Builds the offline repayment confirmation screen, where the user enters a remittance account,
 * amount and date, attaches a voucher image and submits them. The voucher comes from the camera or
 * the gallery, reached through a chain of permission requests, and onActivityResult stores the
 * chosen file path in imagePath. On submit the inputs are checked in a fixed order, the image is
 * decoded and Base64-encoded on a pool thread, and the form is posted to the offlineRepay
 * endpoint. The result comes back to the UI thread as a Message, which handler turns into a toast
 * or a jump to MainActivity; the submitting flag blocks a second post while one is in flight.
 */
package com.valvivik.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.Repay;
import com.valvivik.entity.Result;
import com.valvivik.manager.PermissionManager;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.CheckUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.File2Code;
import com.valvivik.utils.FileUtils;
import com.valvivik.utils.GetPicture;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.ToastUtils;
import com.valvivik.utils.ValidateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankConfirmActivity extends BaseActivity implements View.OnClickListener,
    DatePickerDialog.OnDateSetListener {
	private static final String TAG = "BankConfirmActivity";
	/**
	 * Read from the "repay" intent extra in initFields; its id is sent as repayId on submit.
	 */
	Repay repay;
	@BindView(R.id.edittext_hkzh_content)
	EditText edittextHkzhContent;
	@BindView(R.id.edittext_hkje_content)
	EditText edittextHkjeContent;
	@BindView(R.id.edittext_hksj_content)
	EditText edittextHksjContent;
	@BindView(R.id.imageView_takeAccessory_Pic)
	ImageView imageViewTakeAccessoryPic;
	@BindView(R.id.button_submitAccessory_OK)
	Button buttonSubmitAccessoryOK;
	/**
	 * Turns a gallery result Intent into a file path in onActivityResult.
	 */
	private GetPicture getPicture;
	/**
	 * Reused for every preview request; it is cleared first so it holds only the current voucher
	 * path.
	 */
	private ArrayList<String> imgPaths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_confirm);

		initViews();
		initFields();
	}


	private void initFields() {
		imgPaths = new ArrayList<String>();
		unbinder = ButterKnife.bind(this);
		getPicture = new GetPicture(this);
		// Failures in image loader setup or in reading the repay extra are swallowed, leaving
		// repay as it was.
		try {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			repay = (Repay) getIntent().getSerializableExtra("repay");
		} catch (Exception e) {
		}

		edittextHksjContent.setOnClickListener(this);
		imageViewTakeAccessoryPic.setOnClickListener(this);
		buttonSubmitAccessoryOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edittext_hksj_content:
			// The picker opens on today's date, and its result arrives in onDateSet.
			Calendar now = Calendar.getInstance();
			DatePickerDialog dpd = DatePickerDialog.newInstance(BankConfirmActivity.this,
					now.get(Calendar.YEAR),
					now.get(Calendar.MONTH),
					now.get(Calendar.DAY_OF_MONTH));
			dpd.setAccentColor(Color.parseColor("#ffdb3c22"));
			dpd.show(getFragmentManager(), "Datepickerdialog");
			break;
		case R.id.button_submitAccessory_OK:
			// Returns early when isRapidClick() is true, which is the guard against repeated
			// submits.
			if (isRapidClick()) return;

			// The repay id is read before any field check, so repay must be set whenever the
			// submit button can be pressed.
			final String repayId = repay.getId().toString();
			final String account = edittextHkzhContent.getText().toString();
			final String repayTime = edittextHksjContent.getText().toString();
			final String repayMoney = edittextHkjeContent.getText().toString();
			// Checks run in order account, amount, date, amount format, voucher, and only the
			// first failing one shows its toast.
			if (StringUtils.a(account)) {
				showToast("请填入汇款账号");
				return;
			}
			if (StringUtils.a(repayMoney)) {
				showToast("请填入汇款金额");
				return;
			}
			if (StringUtils.a(repayTime)) {
				showToast("请选择汇款时间");
				return;
			}
			if (!ValidateUtils.isValidAmount(repayMoney)) {
				showToast("请填入正确的汇款金额");
				return;
			}
			if (StringUtils.a(imagePath)) {
				showToast("请上传汇款凭证");
				return;
			}
			// The voucher is decoded synchronously on the UI thread so a file that can no longer
			// be read is caught before any request starts.
			final Bitmap bitmap = imageLoader.loadImageSync("file://" + imagePath);
			if (bitmap == null) {
				showToast("请重新上传汇款凭证");
				return;
			}
			if (!submitting) {
				submitting = true;
				showLoadingDialog();
				// The network call and the Base64 encoding run on the request manager's pool;
				// everything captured here is final so the Runnable can read it.
				RequestManager.getInstance().getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						// The bitmap is encoded with the limit argument 500.0 before it is placed
						// in the form as voucherPic.
						String voucherBase64 = File2Code.encodeBitmapToBase64Limited(bitmap, 500.0);
						Map<String, String> paramMap = new HashMap<>();
						// With no current user, token and userId are sent as empty strings instead
						// of failing.
						paramMap.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
						paramMap.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
						paramMap.put("repayId", repayId);
						paramMap.put("account", account);
						paramMap.put("repayTime", repayTime);
						paramMap.put("repayMoney", repayMoney);
						paramMap.put("type", "2");
						paramMap.put("voucherPic", voucherBase64);

						Message message = new Message();
						// Each form value travels as a String in paramMap, and the response body
						// comes back as the json String.
						String json = HttpUtils.request(Constants.BASE_URL + "/repay/offlineRepay", paramMap, BankConfirmActivity.this);
						// what 0 marks a response that StringUtils.a accepts, which handler shows
						// as the network error; what -1 carries the parsed Result.
						if (StringUtils.a(json)) {
							message.what = 0;
						} else {
							message.what = -1;
							message.obj = Result.fromJson(json, String.class);
						}
						// The flag is reset on the pool thread before the message is posted, so
						// the next submit is allowed once this request has finished.
						submitting = false;
						handler.sendMessage(message);
					}
				});
			}
			break;
		case R.id.imageView_takeAccessory_Pic:
			showImagePickerDialog();
			break;
		}
	}
	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, hence the +1, and no zero padding is added, so month index 0
		// and day 5 produce year + "-1-5".
		String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
		edittextHksjContent.setText(date);
	}

	/**
	 * Set on the UI thread before the pool task starts and cleared by that task.
	 */
	private boolean submitting = false;
	/**
	 * Shows a list dialog with camera, gallery and preview entries; choosing any entry starts its
	 * action and then cancels the dialog.
	 */
	private void showImagePickerDialog() {
		final List<String> listItem = new ArrayList<>();
		listItem.add("拍照上传");
		listItem.add("手机相册");
		listItem.add("预览大图");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog reuses the activity_bank_one layout and overrides its title and list height.
		View vi = getLayoutInflater().inflate(R.layout.activity_bank_one, null);
		((TextView) vi.findViewById(R.id.textview_bank_title))
				.setText("选择图片位置");
		final ListView listView = (ListView) vi.findViewById(R.id.listView_bank);
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		// WRAP_CONTENT lets the list size itself to its three items within the dialog.
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		listView.setLayoutParams(layoutParams);
		listView.setAdapter(new ArrayAdapter<>(this,
				android.R.layout.simple_list_item_1, listItem));
		builder.setView(vi);
		final AlertDialog dialog = builder.create();
		dialog.show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view,
					int position,
					long id) {
				// Items are matched by their label text, so a label changed in listItem must also
				// change in the matching case.
				switch (listItem.get(position)) {
					case "拍照上传":
						// The camera path chains camera permission, then storage write permission
						// through checkStoragePermission(true), and only then launchCamera.
						PermissionManager.requestPermission(
								BankConfirmActivity.this, Manifest.permission.CAMERA,
								new PermissionManager.IRequestPermissionListener() {
									@Override
									public void onPermissionGranted(String permission) {
											checkStoragePermission(true);
									}

									@Override
									public void onPermissionsComplete() {}
								});
                        break;
					case "手机相册":
						// The gallery path asks for storage read access first, then storage write,
						// and needs no camera access.
						PermissionManager.requestPermission(
								BankConfirmActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE,
								new PermissionManager.IRequestPermissionListener() {
									@Override
									public void onPermissionGranted(String permission) {
										checkStoragePermission(false);
									}

									@Override
									public void onPermissionsComplete() {}
								});
                        break;
					case "预览大图":
						// Preview is possible only after a voucher has been chosen;
						// PictureViewActivity receives a one-element list under "imgPathList".
						if (!TextUtils.isEmpty(imagePath)) {
							Intent intent = new Intent(BankConfirmActivity.this,
									PictureViewActivity.class);
							if(imgPaths.size() !=0){
								imgPaths.clear();
							}
							imgPaths.add(imagePath);
							intent.putStringArrayListExtra("imgPathList", imgPaths);
							startActivity(intent);
						} else {
							showToast("请至少上传一张汇款凭证！");
						}
						break;
				}
				dialog.cancel();
			}
		});
	

		// The dialog's own button closes it without choosing anything.
		vi.findViewById(R.id.bank_dialog_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
	}

	/**
	 * Asks the camera to write its photo to a fresh file path through the FileProvider authority,
	 * so the full image lands at photoPath and request code 2 picks it up in onActivityResult.
	 */
	protected void launchCamera() {
		requestCameraPermission(this);
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// photoPath is replaced on every launch, and imagePath takes it only after the camera
			// returns RESULT_OK.
			photoPath = FileUtils.createNewImagePath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MyApplication.getContext(),
					"com.valvivik.fileProvider", new File(photoPath)));
			startActivityForResult(intent, 2);
		} else {
			showToast("请确认已经插入SD卡");
		}
	}

	/**
	 * Request code 3 routes the picked image to the gallery branch of onActivityResult.
	 */
	protected void launchGalleryPicker() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 3);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or gallery screen leaves imagePath and the preview image unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The thumbnail is decoded at a 160 by 100 target size for the voucher ImageView.
		ImageSize mImageSize = new ImageSize(160, 100);
		switch (requestCode) {
		case 2:
			Log.i(getClass().toString(), "拍照返回");
			// A camera result carries no usable data Intent here, so the path chosen in
			// launchCamera is taken as the image.
			imagePath = photoPath;
			imageLoader.displayImage("file://" + imagePath, imageViewTakeAccessoryPic, mImageSize);
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				try {
					// imagePath is assigned only after validation, so an unsupported path is not kept.
					String pickedPath = getPicture.getImagePathFromResult(data);
					if (pickedPath != null && CheckUtils.isSupportedFileName(pickedPath)) {
						imagePath = pickedPath;
						imageLoader.displayImage("file://" + imagePath, imageViewTakeAccessoryPic, mImageSize);
					} else {
						ToastUtils.showToast("添加图片失败");
					}
				} catch (Exception e) {
				}
			}
		}
	}


	/**
	 * Runs on the thread that created the activity, so the toasts, navigation and dialog dismissal
	 * below happen on the UI thread even though the message was posted from the pool.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message message) {
			// Returns without handling when isActivityGone() is true; in that case the loading
			// dialog is not hidden either.
			if (isActivityGone())
				return;

			// Message codes come from the submit Runnable: 0 for a response StringUtils.a accepts,
			// -1 for a parsed Result.
			switch (message.what) {
			case 0:
				showToast(Constants.NETWORK_ERROR_MESSAGE);
				break;
			case -1:
				Result r = (Result) message.obj;
				if (r != null) {
					// Code "0" saves the flag, opens MainActivity on tab 2 and closes this screen;
					// code "1" shows the server message; any other code shows nothing beyond
					// hiding the dialog.
					if (r.getCode().equals("0")) {
						showToast("保存成功");
						SharedPreferanceUtils.getInstance().setFlagValue(true);
						Intent intent = new Intent(BankConfirmActivity.this, MainActivity.class);
						intent.putExtra("tabPosition", 2);
						startActivity(intent);
						finish();
					} else if (r.getCode().equals("1")) {
						showToast(r.getMsg());
					}
				}
				break;
			}
			// Reached for every message code, so the loading dialog shown at submit is hidden on
			// the UI thread.
			hideLoadingDialog();
		}
	};

	/**
	 * Second link of both permission chains: once storage write is granted, useCamera picks the
	 * camera or the gallery launcher.
	 */
	private void checkStoragePermission(final Boolean useCamera) {
		PermissionManager.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				new PermissionManager.IRequestPermissionListener() {
					@Override
					public void onPermissionGranted(String permission) {
						if (useCamera) {
							launchCamera();
						} else {
							launchGalleryPicker();
						}
					}

					@Override
					public void onPermissionsComplete() {

					}
				});
	}


	/**
	 * Output path handed to the camera; it becomes imagePath only after a successful capture.
	 */
	String photoPath;
	/**
	 * Path of the current voucher file; submit and preview both require it to be set.
	 */
	String imagePath;
	/**
	 * Shared singleton loader, initialised in initFields, that decodes the voucher for display and
	 * for upload.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
}
