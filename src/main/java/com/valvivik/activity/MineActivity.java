/*
 * Drives the account page: it binds the rows of the settings layout, sends each row click to
 * another screen or to login depending on whether Constants.CURRENT_USER is set, and reloads data
 * on each resume. With a logged-in user, loadPersonalCenter fetches /user/myAccount, and
 * handlePersonalCenter caches the returned user, bank, VIP card and credit card through the DAO
 * helpers and shared preferences before refreshHead updates the header. Alongside it,
 * loadAnnouncementCount requests unread counts on the RequestManager thread pool and hands the
 * parsed result to messageHandler, which sets three badge views on the main thread. Fields such as
 * orderUrl, creditCard and emergencyContactState are written by the account response and read
 * later by the click handler and the header.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.entity.ApplyCouponInfo;
import com.valvivik.entity.CreditCard;
import com.valvivik.entity.PersonalCenterInfo;
import com.valvivik.entity.VipCard;
import com.valvivik.entity.VipCardModel;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.HeadManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.FileUtils;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.LogUtils;
import com.valvivik.utils.ProcessAuthUtil;
import com.valvivik.utils.SignConfigUtils;
import com.valvivik.view.CustomTextView;
import com.galsavan.entity.User;
import com.galsavan.entity.UserBank;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.CreditCardDaoHelper;
import com.galsavan.helper.UserBankDaoHelper;
import com.galsavan.helper.UserDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("SameParameterValue")
public class MineActivity extends BaseActivity {
    private static final int REQUEST_CODE = 110310421;
    /**
     * Message id that loadAnnouncementCount's worker uses to deliver a parsed ApplyCouponInfo;
     * messageHandler casts msg.obj to that type only under this id.
     */
    public static final int MSG_ANNOUNCEMENT_COUNT = 0x124;
    /**
     * Message id that messageHandler answers with the network error toast.
     */
    private static final int WHAT_EMPTY = 0x000;
    /**
     * Set by saveUserStates from the saved user; the household-contacts click opens the contact
     * screen only when it is "1" or "2".
     */
    private String emergencyContactState;
    private String zhimaState;
    private CustomTextView headerText;

    private String bankCardBound;
    /**
     * Id of the cached VIP card as text, or "" when the account response carries no card.
     */
    private String vipCardId;
    /**
     * Replaced by every successful account response, possibly with null, and written to
     * CreditCardDaoHelper in the same pass.
     */
    private CreditCard creditCard;
    /**
     * These four fields and the two below are filled in initViews17 from the preference getters
     * listed there and are only logged.
     */
    private String userName;
    private String userCode;
    private String userToken;
    private String userExtra;
    /**
     * All views below are injected by ButterKnife.bind in onCreate, so they are null until that
     * call has run.
     */
    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.relativeLayout_set_iDCard_message)
    RelativeLayout relativeLayoutSetIDCardMessage;
    @BindView(R.id.relativeLayout_set_chi_iDCardPhone_message)
    RelativeLayout relativeLayoutSetChiIDCardPhoneMessage;
    @BindView(R.id.relativeLayout_set_bankCard_message)
    RelativeLayout relativeLayoutSetBankCardMessage;
    @BindView(R.id.relativeLayout_set_job_info)
    RelativeLayout relativeLayoutSetJobInfo;
    @BindView(R.id.relativeLayout_set_household_contacts)
    RelativeLayout relativeLayoutSetHouseholdContacts;
    @BindView(R.id.relativeLayout_set_adjunct_message)
    RelativeLayout relativeLayoutSetAdjunctMessage;
    @BindView(R.id.relativeLayout_set_mycoupon)
    RelativeLayout relativeLayoutSetMycoupon;
    @BindView(R.id.relativeLayout_set_change_loginPass)
    RelativeLayout relativeLayoutSetChangeLoginPass;
    @BindView(R.id.relativeLayout_set_change_phone)
    RelativeLayout relativeLayoutSetChangePhone;
    @BindView(R.id.relativeLayout_application_history_records)
    RelativeLayout relativeLayoutApplicationHistoryRecords;
    @BindView(R.id.button_set_out)
    Button buttonSetOut;
    /**
     * Badge for the announcement count (annCount) from the unread-count response.
     */
    @BindView(R.id.tv_status_idcard_videos)
    TextView tvStatusIdcardVideos;
    /**
     * Badge for the system message count (sysCount).
     */
    @BindView(R.id.tv_status_idcard_msgs)
    TextView tvStatusIdcardMsgs;
    /**
     * Badge for the customer message count (cusCount).
     */
    @BindView(R.id.tv_status_bankcard)
    TextView tvStatusBankcard;
    @BindView(R.id.tv_status_jobinfos)
    TextView tvStatusJobinfos;
    @BindView(R.id.relativeLayout_vip_card_message)
    RelativeLayout relativeLayoutVipCardMessage;
    @BindView(R.id.setting_scrollview)
    NestedScrollView settingScrollview;
    @BindView(R.id.relativeLayout_mine_more1)
    RelativeLayout relativeLayoutMineMore;
    @BindView(R.id.moremsg_counts_tv)
    TextView moremsgCountsTv;
    private String userIdCard;
    private String userPhone;
    private String jobState;
    private String identityState;
    private String telecomState;
    /**
     * Created in initViews17; saveUserStates, messageHandler and handlePersonalCenter all write
     * through it, so they depend on onCreate having run first.
     */
    SharedPreferanceUtils sharedPrefs;
    private double balance = 0.00;
    private String userId;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    long lastBackPressTime;
    /**
     * Upgrade status of the cached VIP card, reset to 0 when the response has no card.
     */
    private int vipUpgradeStatus = 0;
    /**
     * Order page address from the account response; it stays empty until that response arrives and
     * is signed by SignConfigUtils before the orders screen opens.
     */
    private String orderUrl = "";


    /**
     * Second ':'-separated field of ids.txt, sent as the ids parameter of the unread-count
     * request; it is written on the main thread before the worker task that reads it is queued.
     */
    private String announcementIds = "";
    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread's looper and workers can update views only through it.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Returns early when isActivityGone reports true, before any dialog or view is
            // touched.
            if (isActivityGone()) return;
            // Every message closes the loading dialog, whatever its id.
            hideLoadingDialog();
            switch (msg.what) {
                case WHAT_EMPTY:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;

                case MSG_ANNOUNCEMENT_COUNT:
                    ApplyCouponInfo couponInfo = (ApplyCouponInfo) msg.obj;
                    // gson.fromJson yields null for an empty body and the data block may be
                    // absent; either case leaves the badges and the saved count unchanged.
                    if (couponInfo != null && couponInfo.getData() != null) {
                        int annCount = couponInfo.getData().getAnnCount();
                        int cusCount = couponInfo.getData().getCusCount();
                        int sysCount = couponInfo.getData().getSysCount();
                        // The announcement count is stored in preferences as well as shown, so
                        // other screens can read it.
                        sharedPrefs.setNoAnnouncementCounts(annCount);
                        // The same rule holds for all three badges: 0 hides the badge, 1 to 99
                        // shows the number and anything above 99 shows an ellipsis; for example 5
                        // shows "5" and 120 shows "···".
                        if (cusCount == 0) {
                            tvStatusBankcard.setVisibility(View.GONE);
                        } else {
                            tvStatusBankcard.setVisibility(View.VISIBLE);
                            if (cusCount > 99) {
                                tvStatusBankcard.setText("···");
                            } else {
                                // Concatenating with "" turns the int into text; setText(int)
                                // would treat the number as a string resource id instead.
                                tvStatusBankcard.setText("" + cusCount);
                            }
                        }
                        if (sysCount == 0) {
                            tvStatusIdcardMsgs.setVisibility(View.GONE);
                        } else {
                            tvStatusIdcardMsgs.setVisibility(View.VISIBLE);
                            if (sysCount > 99) {
                                tvStatusIdcardMsgs.setText("···");
                            } else {
                                tvStatusIdcardMsgs.setText("" + sysCount);
                            }
                        }
                        if (annCount == 0) {
                            tvStatusIdcardVideos.setVisibility(View.GONE);
                        } else {
                            tvStatusIdcardVideos.setVisibility(View.VISIBLE);
                            if (annCount > 99) {
                                tvStatusIdcardVideos.setText("···");
                            } else {
                                tvStatusIdcardVideos.setText("" + annCount);
                            }
                        }
                    }
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must come before initViews17, which attaches listeners to the injected views.
        unbinder = ButterKnife.bind(this);
        initViews17();
    }

    @Override
    protected void onRestart() {
        // The logout button is hidden in both branches, whether or not a user is logged in.
        if (Constants.CURRENT_USER == null) {
            buttonSetOut.setVisibility(View.GONE);
        } else {
            buttonSetOut.setVisibility(View.GONE);
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Data is fetched only for a logged-in user, and both requests run again on every resume,
        // so returning from a sub-screen shows fresh states and counts.
        if (Constants.CURRENT_USER != null) {
            balance = 0.00;
            loadPersonalCenter();
            loadAnnouncementCount();
        }
        // Scrolls back to the top on each resume.
        settingScrollview.fullScroll(View.FOCUS_UP);
    }

    //   ----------------------------------------------------方法----------------------------------------------------------------------------------------------------------------------
    private void initViews17() {
        // Must be created before anything reads preferences, including the reads just below.
        sharedPrefs = new SharedPreferanceUtils(this);
        ButterKnife.bind(this);
        // Any exception while reading preferences is swallowed, leaving the remaining fields null.
        try {
            userPhone = sharedPrefs.getTelecon();
            userName = sharedPrefs.getEmergency();
            userCode = sharedPrefs.getStateTs();
            userIdCard = sharedPrefs.getTaobao();
            userToken = sharedPrefs.getTelecon();
            userExtra = sharedPrefs.getIdCard();
            Log.i("出来了12..", userPhone + userName + userCode + userIdCard + userToken + userExtra);

        } catch (Exception e) {
        }

        if (Constants.CURRENT_USER == null) {
            buttonSetOut.setVisibility(View.GONE);
        } else {
            buttonSetOut.setVisibility(View.GONE);
        }

        // One listener serves all rows and the logout button; it dispatches on the clicked view's
        // id.
        ButtonClickListener demoButtonClickListener = new ButtonClickListener();
        relativeLayoutSetIDCardMessage.setOnClickListener(demoButtonClickListener);
        relativeLayoutSetChiIDCardPhoneMessage.setOnClickListener(demoButtonClickListener);
        relativeLayoutSetBankCardMessage.setOnClickListener(demoButtonClickListener);
        relativeLayoutSetJobInfo.setOnClickListener(demoButtonClickListener);
        relativeLayoutSetHouseholdContacts.setOnClickListener(demoButtonClickListener);
        relativeLayoutSetAdjunctMessage.setOnClickListener(demoButtonClickListener);
        relativeLayoutSetMycoupon.setOnClickListener(demoButtonClickListener);
        relativeLayoutSetChangeLoginPass.setOnClickListener(demoButtonClickListener);
        relativeLayoutSetChangePhone.setOnClickListener(demoButtonClickListener);
        relativeLayoutApplicationHistoryRecords.setOnClickListener(demoButtonClickListener);
        buttonSetOut.setOnClickListener(demoButtonClickListener);
        relativeLayoutVipCardMessage.setOnClickListener(demoButtonClickListener);
        relativeLayoutMineMore.setOnClickListener(demoButtonClickListener);
    }

    /**
     * This must only be called while Constants.CURRENT_USER is non-null, because the first line
     * dereferences it. The header receives an empty string when no credit card is loaded.
     */
    public void refreshHead() {
        Constants.CURRENT_USER.getId().toString();
        saveUserStates(Constants.CURRENT_USER);
        HeadManager.getInstance().init(this, "type_setting", creditCard == null ? "" : creditCard.getNaturalFailureTime());

    }

    /**
     * Copies six states from the user into fields and mirrors them to preferences under setters
     * whose names differ from the fields: for example, identity state goes to setIdCard and job
     * state to setStateTs. initViews17 reads them back through the matching getters on the next
     * create. The user must be non-null.
     */
    public void saveUserStates(User user) {
        emergencyContactState = user.getEmergencyContactState();// 紧急联系人认证资料状态
        identityState = user.getIdentityState();// 身份认证资料状态
        jobState = user.getJobState();
        telecomState = user.getTelecomState();
        zhimaState = user.getZhimaState();
        bankCardBound = user.getIsBindBankCard();
        sharedPrefs.setTelecon(telecomState);
        sharedPrefs.setEmergency(emergencyContactState);
        sharedPrefs.setStateTs(jobState);
        sharedPrefs.setIdCard(identityState);
        sharedPrefs.setZhima(zhimaState);
        sharedPrefs.setBindBank(bankCardBound);
    }


    /**
     * Most rows open their screen for a logged-in user and otherwise open login with a fade
     * transition; the announcement row and the "more" row skip that check.
     */
    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the system message list, or login when no user is set.
                case R.id.relativeLayout_set_iDCard_message: {
                    if (Constants.CURRENT_USER != null) {
                        Intent intent = new Intent(MineActivity.this, SysMessageMainActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
                break;
                // Opens the announcement screen without any login check.
                case R.id.relativeLayout_set_chi_iDCardPhone_message: {
                    Intent intent = new Intent(MineActivity.this, LatestAnmentActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.relativeLayout_set_bankCard_message:
                    if (Constants.CURRENT_USER != null) {
                        Intent intent = new Intent(MineActivity.this, MessageMainActivity.class);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                    break;
                // Opens the orders page in ShoppingActivity with the signed orderUrl; before the
                // account response arrives the signed address is built from an empty string.
                case R.id.relativeLayout_set_job_info: {
                    if (Constants.CURRENT_USER != null) {
                        Intent intent = new Intent(MineActivity.this, ShoppingActivity.class);
                        intent.putExtra("title", "我的订单");
                        String url = SignConfigUtils.signUrl(orderUrl);
                        intent.putExtra("url", url);
                        intent.putExtra("skipe", "1");
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(MineActivity.this, LoginActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
                break;
                case R.id.relativeLayout_set_household_contacts: {
                    if (Constants.CURRENT_USER != null) {
                        // An empty state, for example before the account response has arrived,
                        // makes the click do nothing at all.
                        if (!TextUtils.isEmpty(emergencyContactState)) {
                            if ("1".equals(emergencyContactState) || "2".equals(emergencyContactState)) {
                                Intent intent = new Intent(MineActivity.this, ContactInfo1Activity.class);
                                startActivity(intent);
                            } else {
                                showProcessDialog("请完善资料后进行借款", "确认", "取消");
                            }
                        }
                    } else {
                        startActivity(new Intent(MineActivity.this, LoginActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
                break;
                case R.id.relativeLayout_set_adjunct_message: {
                    if (Constants.CURRENT_USER != null) {
                        Intent intent = new Intent(MineActivity.this, AttachmentListActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(MineActivity.this, LoginActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
                break;
                // Buying a card needs every authentication step done; with a card already cached
                // it shows a notice that the current card has not expired, and only with no cached
                // card does it fetch card details.
                case R.id.relativeLayout_vip_card_message:{
                    if (ProcessAuthUtil.isAllAuthenticated()) {
                        CreditCard deckCard = CreditCardDaoHelper.getInstance().getCard();
                        if (deckCard == null) {
                            showLoadingDialog();
                            Map<String, String> map = new HashMap<>();
                            // This branch does not check CURRENT_USER, so empty userId and token
                            // are sent when nobody is logged in.
                            map.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                            map.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                            RequestManager.getInstance().request(currentActivity, "/creditCard/cardDetail", map, new OnRequestParseListener<VipCardModel>() {

                                @Override
                                public void onParsed(VipCardModel model) {
                                    hideLoadingDialog();
                                    // Code "0" opens VipCardActivity with the response data under
                                    // "vipcard_list"; any other code shows the server message.
                                    if (TextUtils.equals(model.getCode(), "0")) {
                                        Intent intent4 = new Intent(MineActivity.this, VipCardActivity.class);
                                        intent4.putExtra("vipcard_list", model.getData());
                                        startActivity(intent4);
                                    } else {
                                        DialogUtils.showNoTitleDialog(currentActivity, model.getMsg(), new DialogSureBtListener() {
                                            @Override
                                            public void onSure(Object obj) {
                                                // Confirming the error dialog closes this activity,
                                                // not just the dialog.
                                                finish();
                                            }
                                        }, null);
                                    }
                                }

                                @Override
                                public void onFailure(String failMsg) {
                                    hideLoadingDialog();
                                    showToast(failMsg);
                                }
                            });
                        } else {
                            DialogUtils.showTitleMessageDialog(MineActivity.this, "您好，您当前会员卡未过期，请过期后再次购买。谢谢！", "提示");
                        }
                    } else {
                        // Without full authentication the user is offered the authentication flow
                        // in ProcessActivity.
                        DialogUtils.showNotifyDialog(currentActivity, "请您先完成认证后再进行购买会员卡！", new DialogSureBtListener() {
                            @Override
                            public void onSure(Object obj) {
                                startActivity(new Intent(currentActivity, ProcessActivity.class));
                            }

                        }, null);
                    }
                }
                break;
                case R.id.relativeLayout_set_mycoupon:
                    if (Constants.CURRENT_USER != null) {
                        Intent intent = new Intent(MineActivity.this, MyCouponActivity.class);
                        intent.putExtra("serviceType", "1");
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(MineActivity.this, LoginActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                    break;
                case R.id.relativeLayout_set_change_loginPass:
                    if (Constants.CURRENT_USER == null) {
                        Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        Intent intent = new Intent(MineActivity.this, ChangePasswordActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.relativeLayout_set_change_phone:
                    if (Constants.CURRENT_USER == null) {
                        Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        Intent intent = new Intent(MineActivity.this, ChangePhoneActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.relativeLayout_application_history_records:
                    if (Constants.CURRENT_USER == null) {
                        startActivity(new Intent(MineActivity.this, LoginActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        startActivity(new Intent(MineActivity.this, ApplyRecordHistoryActivity.class));
                    }
                    break;
                // The logout button only disables itself here; it is also kept hidden on create
                // and restart.
                case R.id.button_set_out:
                    buttonSetOut.setEnabled(false);
                    break;
                // Opens the "more" settings screen without a login check.
                case R.id.relativeLayout_mine_more1:
                    //自定义的打开 Activity 代码
                    Intent intent = new Intent(MineActivity.this, com.valvivik.activity.SettingsMoreActivity.class);
                    MineActivity.this.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Reads the saved id list from ids.txt on the calling thread, then runs the HTTP request on
     * the RequestManager thread pool and posts the parsed result to messageHandler, so the badges
     * update later on the main thread.
     */
    public void loadAnnouncementCount() {
        String ids = null;
        try {
            // A read failure is printed and leaves ids null, so announcementIds keeps its previous
            // value.
            ids = FileUtils.readPrivateFileText("ids.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.a(ids)) {
            // Only the second part is kept: "x:1,2" gives "1,2", "x:1:2" gives "1", and text
            // without ':' gives one part and an empty value.
            String[] idss = ids.split(":");
            if (idss.length == 0) {
                announcementIds = "";
            } else if (idss.length == 1) {
                announcementIds = "";
            } else {
                announcementIds = ids.split(":")[1];
            }
        }
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                params.put("ids", announcementIds);
                String url = Constants.BASE_URL + "/user/checkNoAnnouncementNew";
                // Synchronous call on the worker thread; a null result posts nothing, so the
                // badges keep their old values and no error is shown.
                String result = HttpUtils.request(url, params, MineActivity.this);
                if (result != null) {
                    msg.what = MSG_ANNOUNCEMENT_COUNT;
                    // Parsing happens on the worker, so the handler receives a ready object.
                    ApplyCouponInfo couponInfo = gson.fromJson(result, ApplyCouponInfo.class);
                    msg.obj = couponInfo;
                    messageHandler.sendMessage(msg);
                }

            }
        });
    }

    //响应返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exit needs two back presses within 2000 ms: a press at 10000 shows the toast, a press at
        // 11500 exits because 1500 is not over 2000, and a press at 12500 instead would show the
        // toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(MineActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                // The time is recorded only when the toast is shown, so each new window starts
                // from a toast press.
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process, not only this activity.
                System.exit(0);// 完全退出
            }
            // Consuming the key stops the default back handling from closing the activity on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 个人中心
     */
    private void loadPersonalCenter() {
        // Without a user the page is replaced by login and this activity finishes.
        if (Constants.CURRENT_USER == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }
        // Both callbacks below close this dialog, on success and on failure.
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
        map.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        RequestManager.getInstance().request(currentActivity, "/user/myAccount", map, new OnRequestParseListener<PersonalCenterInfo>() {

            @Override
            public void onParsed(PersonalCenterInfo model) {
                hideLoadingDialog();
                handlePersonalCenter(model);
            }

            @Override
            public void onFailure(String failMsg) {
                hideLoadingDialog();
                showToast(failMsg);
            }
        });
    }

    /**
     * Only code "0" continues. Code "1" shows the server message, and any other non-zero code
     * returns without feedback. The loading dialog opened by loadPersonalCenter is already closed
     * by then.
     */
    private void handlePersonalCenter(PersonalCenterInfo model) {

        if (!model.getCode().equals("0")) {
            if (model.getCode().equals("1")) {
                showToast(model.getMsg());
            }
            return;
        }
        // A response without data returns before anything is cached or broadcast.
        if (model.getData() == null)
            return;

        User user = model.getData().getUser();
        UserInfo userInfo = model.getData().getUserInfo();
        UserBank userBank = model.getData().getUserBank();
        // The bank record is saved as received, even when the response has none.
        UserBankDaoHelper.getInstance().save(userBank);
        VipCard vipCard = model.getData().getCard();
        // May be null; the same value is saved to CreditCardDaoHelper further down and later read
        // by refreshHead and by the VIP card click.
        creditCard = model.getData().getCreditCard();
        orderUrl = model.getData().getMyOrderUrl();
        SharedPreferanceUtils.setServiceNum(model.getData().getCustomerMobile());
        Integer countNoRepay = model.getData().getCountNoRepay();
        Integer overdueStatus = model.getData().getOverdueStatus();
        UserDaoHelper.getInstance().save(user);
        try {
            // Cached VipCard rows are deleted before the new card is saved, and deleted with
            // nothing saved when the response has no card; an exception here is only logged, so
            // the two fields may already be updated.
            if (vipCard != null) {
                vipCardId = String.valueOf(vipCard.getId());
                vipUpgradeStatus = vipCard.getUpGradeStatus();
                VipCard.deleteAll(VipCard.class);
                vipCard.save();
            } else {
                vipUpgradeStatus = 0;
                vipCardId = "";
                VipCard.deleteAll(VipCard.class);
            }
        } catch (Exception e) {
            LogUtils.logError("VipCard实体缓存异常");
        }
        UserInfoDaoHelper.getInstance().save(userInfo);
        // 保存信息卡
        CreditCardDaoHelper.getInstance().save(creditCard);
        // Tab 2 and the overdue status are stored only when both values are present and
        // countNoRepay is non-zero; for example 3 and 1 give tab 2 and status 1, while a count of
        // 0 or any null gives -1 for both.
        if (countNoRepay != null) {
            if (overdueStatus != null) {
                if (countNoRepay == 0) {
                    sharedPrefs.setTabPosition(-1);
                    sharedPrefs.setOverdueStatus(-1);
                } else {
                    sharedPrefs.setTabPosition(2);
                    sharedPrefs.setOverdueStatus(overdueStatus);
                }
            } else {
                sharedPrefs.setTabPosition(-1);
                sharedPrefs.setOverdueStatus(-1);
            }

        } else {
            sharedPrefs.setTabPosition(-1);
            sharedPrefs.setOverdueStatus(-1);
        }
        //发送广播更新消息图标
        Intent intent = new Intent("com.mimidai.refresh.msgs");
        // The extra value 4 goes along with the refresh action so receivers can update the message
        // icon.
        intent.putExtra("broadcast", 4);
        sendBroadcast(intent);

        // refreshHead reads Constants.CURRENT_USER, so it must run after the user has been saved above.
        refreshHead();
    }

}
