/*
 * Runs the parcel check-in screen. The operator fills in a tracking number and a phone number,
 * typed or read by the camera, picks a source company, and submits through the presenter; results
 * come back through the IDepositView callbacks. When BuildConfig.SCAN_ENABLED is set, each camera
 * preview frame is cropped, rotated and shown in a ScanView. A frame is handed to a background
 * ScanThread at most about once every 700 ms, as a ZBar image in number mode or as a bitmap in
 * phone mode. ScanThread replies through mHandler, and those replies change mCurrentScanType,
 * which decides what each later frame is used for.
 */
package com.rallelix.xiaomadaishou.main.deposit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelix.xiaomadaishou.BaseFragment;
import com.rallelix.xiaomadaishou.BuildConfig;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.entity.DepositResult;
import com.rallelix.xiaomadaishou.entity.SourceCompany;
import com.rallelix.xiaomadaishou.entity.TicketResult;
import com.rallelix.xiaomadaishou.entity.UserCompanyAll;
import com.rallelix.xiaomadaishou.login.LoginActivity;
import com.rallelix.xiaomadaishou.main.deposit.models.DepositModelImpl;
import com.rallelix.xiaomadaishou.main.deposit.models.IDepositModel;
import com.rallelix.xiaomadaishou.main.deposit.presenters.DepositPresenterImpl;
import com.rallelix.xiaomadaishou.main.deposit.presenters.IDepositPresenter;
import com.rallelix.xiaomadaishou.main.deposit.views.IDepositView;
import com.rallelix.xiaomadaishou.ocr.ScanThread;
import com.rallelix.xiaomadaishou.util.StringUtil;
import com.rallelix.xiaomadaishou.widgets.FlowLayout;
import com.rallelix.xiaomadaishou.widgets.ScanView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.zbar.Image;

/**
 * Acts as the MVP view and as the click, spinner, surface, preview-frame and focus-move listener,
 * so the camera, spinner and buttons all call back into this one object and share its fields.
 */
public class DepositFragment extends BaseFragment implements IDepositView, View.OnClickListener,
        AdapterView.OnItemSelectedListener, SurfaceHolder.Callback, Camera.PreviewCallback, Camera.AutoFocusMoveCallback {
    private static final String TAG = "Deposit";

    // 0: 识别快递单号
    public static final int SCAN_TYPE_SOURCE_NUMBER = 0;
    // 1: 识别手机号
    public static final int SCAN_TYPE_OCR_PHONE = SCAN_TYPE_SOURCE_NUMBER + 1;
    // 2: 识别分区码
    public static final int SCAN_TYPE_OCR_ZONE = SCAN_TYPE_SOURCE_NUMBER + 2;
    // 3: 已经完成了识别流程
    public static final int SCAN_TYPE_FINISHED = SCAN_TYPE_SOURCE_NUMBER + 3;
    // 4: 暂停识别(屏幕点击或者手动输入)
    public static final int SCAN_TYPE_PAUSE = SCAN_TYPE_SOURCE_NUMBER + 4;

    /**
     * Finds 11 digits starting with 1 and a second digit of 3, 5, 6, 7, 8 or 9 anywhere in the OCR
     * text. For "TEL15000000000#", find() gives group 1 "15000000000". The pattern has no anchors,
     * so a longer run of digits still yields its first 11 qualifying digits.
     */
    private static Pattern sPhonePattern = Pattern.compile("(1[356789][\\d]{9})");

    public DepositFragment() {
    }

    @Override
    public int getPageTitleId() {
        return R.string.title_deposit;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These are created here, before onCreateView builds the spinner adapter from
        // mModel.getUserCompanyItems() and before onResume calls the presenter.
        mModel = new DepositModelImpl();
        mPresenter = new DepositPresenterImpl(this, mModel);
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

        // Sound and scan thread exist only in scan-enabled builds; in other builds mSoundPool and
        // mThread stay null.
        if (BuildConfig.SCAN_ENABLED) {
            // 构造
            mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            // The pool allows one stream at a time, which is enough because only the single beep
            // is loaded and played.
            mBeepId = mSoundPool.load(getContext(), R.raw.beep, 1);
            updateScanType(SCAN_TYPE_SOURCE_NUMBER);

            // The thread gets mHandler, so its gray image, ZBar text and OCR text arrive as
            // messages in handleMessage.
            mThread = new ScanThread(getContext(), mHandler);
            mThread.start();
        }
    }

    private long lastCommitTime;

    @Override
    public void onDestroy() {
        // Each release step has its own try, so a failure in one still lets the later ones run.
        // The camera is not released here, only the reference is dropped; surfaceDestroyed does
        // the actual release.
        if (BuildConfig.SCAN_ENABLED) {
            try {
                mSoundPool.stop(mBeepId);
            } catch (Exception ignored) {

            }
            try {
                mSoundPool.unload(mBeepId);
            } catch (Exception ignored) {

            }
            try {
                mSoundPool.release();
            } catch (Exception ignored) {

            }
            try {
                mThread.exitThread();
            } catch (Exception ignored) {

            }
            try {
                mThread.interrupt();
            } catch (Exception ignored) {

            }
            mBufferData = null;
            mCamera = null;
            mThread = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View ret = inflater.inflate(R.layout.deposit_fragment, container, false);

        // The surface callback is registered only in scan builds, so otherwise surfaceCreated
        // never opens the camera.
        SurfaceView surfaceView = (SurfaceView) ret.findViewById(R.id.deposit_scan_camera);
        if (BuildConfig.SCAN_ENABLED) {
            if (surfaceView != null) {
                surfaceView.getHolder().addCallback(this);
            }
            mScanShow = (ScanView) ret.findViewById(R.id.deposit_scan_show);
        } else {
            // 扫描未启用时，隐藏扫描视窗
            @SuppressWarnings("ConstantConditions") View layout = ret.findViewById(R.id.deposit_scan_layout);
            layout.setVisibility(View.GONE);

            if (surfaceView != null) {
                surfaceView.setVisibility(View.GONE);
            }
        }

        mTextNumber = (TextView) ret.findViewById(R.id.deposit_txt_number);
        mTextNumber.setOnClickListener(this);
        mTextPhone = (TextView) ret.findViewById(R.id.deposit_txt_phone);
        mTextPhone.setOnClickListener(this);
        mTextTicket = (TextView) ret.findViewById(R.id.deposit_txt_ticket);

        mTextCurrentScanStatus = (TextView) ret.findViewById(R.id.deposit_scan_current_type_txt);
        mImageGray = (ImageView) ret.findViewById(R.id.deposit_gray_img);
        mImageGray.setVisibility(View.GONE);

        // 企业快选
        mQuickChooseLayout = (FlowLayout) ret.findViewById(R.id.deposit_company_quick_choose);

        mCompanySpinner = (Spinner) ret.findViewById(R.id.deposit_source_company);

        // The two check buttons choose which field the camera fills; they are hidden when scanning
        // is off.
        mCheckNumber = ret.findViewById(R.id.deposit_scan_chk_number);
        if (mCheckNumber != null) {
            if (BuildConfig.SCAN_ENABLED) {
                mCheckNumber.setOnClickListener(this);
            } else {
                mCheckNumber.setVisibility(View.GONE);
            }
        }
        mCheckPhone = ret.findViewById(R.id.deposit_scan_chk_phone);
        if (mCheckPhone != null) {
            if (BuildConfig.SCAN_ENABLED) {
                mCheckPhone.setOnClickListener(this);
            } else {
                mCheckPhone.setVisibility(View.GONE);
            }

        }

        mCompanyMap = new HashMap<>();

        Context context = getContext();
        // The adapter is built on the company list the model returns here. showUserCompanies only
        // calls notifyDataSetChanged, so the spinner shows whatever that list holds at redraw
        // time.
        mUserCompanyAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_1,
                mModel.getUserCompanyItems());
        mCompanySpinner.setAdapter(mUserCompanyAdapter);
        mCompanySpinner.setOnItemSelectedListener(this);

        View view = ret.findViewById(R.id.deposit_enter_btn);
        if (view != null) {
            view.setOnClickListener(this);
        }

        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Companies are requested again on every resume; the answer arrives in showUserCompanies.
        mPresenter.requestUserCompanies();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();


        switch (id) {
            // Tapping a text field pauses scanning and empties that field for typing; showInput is
            // false, so the keyboard is not forced open.
            case R.id.deposit_txt_number:
                switchMaualNumber(false);
                break;
            case R.id.deposit_scan_chk_number:
                updateScanType(SCAN_TYPE_SOURCE_NUMBER);
                break;
            case R.id.deposit_txt_phone:
                switchMaualPhone(false);
                break;
            case R.id.deposit_scan_chk_phone:
                updateScanType(SCAN_TYPE_OCR_PHONE);
                break;
            case R.id.deposit_enter_btn:
                // 开始提交
                String phone = mTextPhone.getText().toString().trim();
                String sourceNum = mTextNumber.getText().toString().trim();
                // An empty number is reported before the phone is checked. Only when the number is
                // non-empty and the phone passes StringUtil.isPhone are both stored in the model
                // and depositGoods called; the outcome comes back in updateDepositStatus.
                if (sourceNum.length() > 0) {
                    if (StringUtil.isPhone(phone)) {
                        mModel.setPhone(phone);
                        mModel.setSourceNumber(sourceNum);
                        mPresenter.depositGoods();
                    } else {
                        Toast.makeText(getContext(), "请扫描或输入手机号", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "请扫描或输入单号", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pauses frame processing and empties the number field. With showInput true it also focuses
     * the field and asks for the soft keyboard.
     */
    private void switchMaualNumber(boolean showInput) {
        updateScanType(SCAN_TYPE_PAUSE);
        mTextNumber.setText("");
        if (showInput) {
            mTextNumber.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mTextNumber, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Same as for the number, but for the phone. It also runs after every barcode read, so a
     * scanned number pauses scanning and moves the operator straight to the empty phone field.
     */
    private void switchMaualPhone(boolean showInput) {
        updateScanType(SCAN_TYPE_PAUSE);
        mTextPhone.setText("");
        if (showInput) {
            mTextPhone.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mTextPhone, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is used directly as the model's company index. The setSelection(0)
        // calls in the reset paths come back through here whenever they actually change the
        // selection.
        SourceCompany sourceCompany = mModel.getUserCompanyByIndex(position);
        mPresenter.changeCompany(sourceCompany);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private TextView mTextNumber;
    private TextView mTextTicket;
    private TextView mTextPhone;


    private IDepositModel mModel;
    private IDepositPresenter mPresenter;
    private Spinner mCompanySpinner;
    private FlowLayout mQuickChooseLayout;
    private Map<Integer, SourceCompany> mCompanyMap;
    private ArrayAdapter mUserCompanyAdapter;
    private View mCheckNumber, mCheckPhone;

    @Override
    public void updateDepositStatus(final DepositResult result) {
        // Sets number mode directly, without the updateScanType view refresh. Frames go back to
        // ZBar while the status text and check icons keep their old look, except in the duplicate
        // branch, which calls updateScanType.
        mCurrentScanType = SCAN_TYPE_SOURCE_NUMBER;// 重新开始识别
        if (result != null) {
            String code = result.getResult();
            final String msg = result.getMsg();
            // Code "0" is success. The next ticket is requested at once with the model's current
            // source id, before the posted reset clears the model. Each of the four known msg
            // values then shows a toast and resets the form; with PAY_ENABLED off all four show
            // the same success text. Any other msg leaves the form unchanged.
            if ("0".equals(code)) {
                // ok
                mPresenter.requestNextTicket(mModel.getSourceId());
                if ("ok-send-error".equals(msg)) {
                    if (BuildConfig.PAY_ENABLED) {
                        // Every reset runs in the same order: clear the model, empty both fields,
                        // return the spinner to the first company, and focus the number field for
                        // the next parcel.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "短信发送失败，需要处理", Toast.LENGTH_SHORT).show();
                                mModel.clear();
                                mTextPhone.setText("");
                                mTextNumber.setText("");
                                mCompanySpinner.setSelection(0);
                                mTextNumber.requestFocus();
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "入库成功", Toast.LENGTH_SHORT).show();
                                mModel.clear();
                                mTextPhone.setText("");
                                mTextNumber.setText("");
                                mCompanySpinner.setSelection(0);
                                mTextNumber.requestFocus();
                            }
                        });
                    }

                } else if ("ok-send-error-no-sms".equals(msg)) {
                    if (BuildConfig.PAY_ENABLED) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "短信发送失败，请充值", Toast.LENGTH_SHORT).show();
                                mModel.clear();
                                mTextPhone.setText("");
                                mTextNumber.setText("");
                                mCompanySpinner.setSelection(0);
                                mTextNumber.requestFocus();
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "入库成功", Toast.LENGTH_SHORT).show();
                                mModel.clear();
                                mTextPhone.setText("");
                                mTextNumber.setText("");
                                mCompanySpinner.setSelection(0);
                                mTextNumber.requestFocus();
                            }
                        });
                    }

                } else if ("ok".equals(msg)) {
                    if (BuildConfig.PAY_ENABLED) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "通知成功", Toast.LENGTH_SHORT).show();
                                mModel.clear();
                                mTextPhone.setText("");
                                mTextNumber.setText("");
                                mCompanySpinner.setSelection(0);
                                mTextNumber.requestFocus();
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "入库成功", Toast.LENGTH_SHORT).show();
                                mModel.clear();
                                mTextPhone.setText("");
                                mTextNumber.setText("");
                                mCompanySpinner.setSelection(0);
                                mTextNumber.requestFocus();
                            }
                        });
                    }

                } else if ("ok-wx".equals(msg)) {
                    if (BuildConfig.PAY_ENABLED) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "通知成功", Toast.LENGTH_SHORT).show();
                                mModel.clear();
                                mTextPhone.setText("");
                                mTextNumber.setText("");
                                mCompanySpinner.setSelection(0);
                                mTextNumber.requestFocus();
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "入库成功", Toast.LENGTH_SHORT).show();
                                mModel.clear();
                                mTextPhone.setText("");
                                mTextNumber.setText("");
                                mCompanySpinner.setSelection(0);
                                mTextNumber.requestFocus();
                            }
                        });
                    }

                }
            } else if ("-1".equals(code)) {
                // error
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "发生错误", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if ("-2".equals(code)) {
                // token error or out
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "授权失败，需要重新登录", Toast.LENGTH_SHORT).show();

                        // CLEAR_TASK together with NEW_TASK makes the login screen the only
                        // activity in a new task; this activity then finishes itself as well.
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(intent);

                        getActivity().finish();
                    }
                });

            } else if ("-3".equals(code)) {
                // request error
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "请求失败，请联系客服", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if ("-4".equals(code)) {
                // 重复入库
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "已经入库，请勿重复操作", Toast.LENGTH_SHORT).show();
                        // A duplicate gets the success reset plus updateScanType, so the view also
                        // shows number scanning again. A null result or an unlisted code only gets
                        // the direct scan-type reset above.
                        updateScanType(SCAN_TYPE_SOURCE_NUMBER);
                        mModel.clear();
                        mTextPhone.setText("");
                        mTextNumber.setText("");
                        mCompanySpinner.setSelection(0);
                        mTextNumber.requestFocus();
                    }
                });
            }
        }
    }

    @Override
    public void updateTicket(TicketResult result) {
        // This fallback text is shown when the result is null or has no ticket number.
        String ticketContent = "提货码获取失败";

        if (result != null) {
            String ticketNumber = result.getTicketNumber();
            if (ticketNumber != null) {
                ticketContent = ticketNumber;
            }
        }

        // The text is copied into a final local so the posted Runnable can capture it.
        final String tc = ticketContent;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTextTicket.setText(tc);
            }
        });
    }

    /**
     * Handler() with no arguments binds to the looper of the thread that constructs the fragment.
     * ScanThread messages and every Runnable posted in this class run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            switch (what) {
                case ScanThread.WHAT_RESULT_GRAY:
                    // 图片
                    if (obj != null && obj instanceof Bitmap) {
                        // mImageGray is hidden in onCreateView, so this image is visible only if
                        // that view is shown again.
                        mImageGray.setImageBitmap((Bitmap) obj);
                    }
                    break;
                case ScanThread.WHAT_RESULT_ZBAR:
                    if (obj != null && obj instanceof String) {
                        String str = (String) obj;
                        // 获取到了快递单号
                        if (str.length() > 0) {
                            // 播放声音
                            playBeep();

                            // A non-empty ZBar result beeps and fills the number. It then pauses
                            // scanning and moves focus and the keyboard to the empty phone field.
                            // Phone OCR starts only when the operator taps the phone check button.
                            mTextNumber.setText(str);

                            // 切换到手机号输入
                            switchMaualPhone(true);
                        }

                    }
                    break;
                case ScanThread.WHAT_RESULT_OCR:
                    if (obj != null && obj instanceof String) {
                        String phone = (String) obj;
                        // OCR text is used only in phone mode, so a result that arrives after the
                        // mode has changed is dropped.
                        if (mCurrentScanType == SCAN_TYPE_OCR_PHONE) {
                            Matcher matcher = sPhonePattern.matcher(phone);
                            if (matcher.find()) {
                                phone = matcher.group(1);
                                // mStartCommitTime restarts from this match; onAutoFocusMoving
                                // resets it too.
                                mFindCommitTime = System.currentTimeMillis();
                                long time = mFindCommitTime - mStartCommitTime;

                                // 可以认为找到了一次号码
                                mTextPhone.setText(phone);
                                mStartCommitTime = mFindCommitTime;
                                // FINISHED still lets processScan render frames, but neither
                                // submit branch matches it, so nothing more goes to ScanThread
                                // until the mode changes.
                                playBeep();

                                // 完成了当前扫描
                                updateScanType(SCAN_TYPE_FINISHED);
                            }
                        } else if (mCurrentScanType == SCAN_TYPE_OCR_ZONE) {

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Written by the UI callbacks and read by processScan on every preview frame to decide what
     * that frame is submitted as.
     */
    private int mCurrentScanType = SCAN_TYPE_SOURCE_NUMBER;// 当前扫描的类型，默认为识别单号
    private TextView mTextCurrentScanStatus;
    private long mStartCommitTime, mFindCommitTime;

    @Override
    public void updateScanType(final int scanType) {
        // The field changes at once, so processScan reacts from its next frame; only the view
        // update is delayed.
        mCurrentScanType = scanType;
        // The Runnable reads the field when it runs, not scanType, so two calls made before it
        // runs both draw the later state. PAUSE changes only the status text and leaves the check
        // icons as they were.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentScanType == SCAN_TYPE_SOURCE_NUMBER) {
                    mTextCurrentScanStatus.setText("请扫描快递单号");
                    mTextNumber.setHint("正在扫描快递单号...");
                    mTextNumber.setText("");
                    mTextNumber.requestFocus();

                    mCheckNumber.setBackgroundResource(R.drawable.ic_scan_checked);
                    mCheckPhone.setBackgroundResource(R.drawable.ic_scan_normal);
                } else if (mCurrentScanType == SCAN_TYPE_OCR_PHONE) {
                    mTextCurrentScanStatus.setText("请扫描手机号");
                    mTextPhone.setHint("正在扫描手机号...");
                    mTextPhone.setText("");
                    mTextPhone.requestFocus();

                    mCheckNumber.setBackgroundResource(R.drawable.ic_scan_normal);
                    mCheckPhone.setBackgroundResource(R.drawable.ic_scan_checked);
                } else if (mCurrentScanType == SCAN_TYPE_FINISHED) {
                    mTextCurrentScanStatus.setText("扫描完成");
                    mCheckNumber.setBackgroundResource(R.drawable.ic_scan_normal);
                    mCheckPhone.setBackgroundResource(R.drawable.ic_scan_normal);
                } else if (mCurrentScanType == SCAN_TYPE_PAUSE) {
                    mTextCurrentScanStatus.setText("点击开启扫描");
                }
            }
        });

    }

    @Override
    public void showUserCompanies(UserCompanyAll body) {
        // The body's content is not read here; a non-null body only triggers a redraw from the
        // adapter's list.
        if (body != null) {
            // 更新到集合
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mUserCompanyAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    // 摄像头
    private Camera                 mCamera;
    private int                    mBeepId;
    private ScanView               mScanShow;
    private ImageView              mImageGray;
    private SoundPool              mSoundPool;
    private Camera.Size            mMaxmiuSize;
    private byte[]                 mBufferData;
    private ScanThread             mThread;
    private Rect                   mCorpRect;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera.open() with no id opens the first back-facing camera. If setPreviewDisplay throws
        // an IOException, it is ignored and the preview never starts.
        mCamera = Camera.open();
        try {
            mCamera.setPreviewDisplay(holder);

            Camera.Parameters parameters = mCamera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            Camera.Size maxS = null;
            // A size replaces the current pick only if it is strictly larger in both width and
            // height, so the result depends on list order. From [1280x720, 1920x1080, 1440x1080]
            // it picks 1920x1080, because 1440x1080 is not wider.
            for (Camera.Size size : sizes) {
                if (maxS == null) {
                    maxS = size;
                } else {
                    if (maxS.width < size.width && maxS.height < size.height) {
                        maxS = size;
                    }
                }
            }
            mMaxmiuSize = maxS;
            // NV21 is the layout both the YuvImage in processScan and the ZBar Y800 view expect.
            // Continuous-video focus drives onAutoFocusMoving through the callback set below.
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPreviewSize(mMaxmiuSize.width, mMaxmiuSize.height);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            mCamera.setParameters(parameters);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            mCamera.setAutoFocusMoveCallback(this);

            // The crop is in preview pixels: from a third of the width minus 80 dp up to a third
            // of the width, trimmed by 20 px at top and bottom. For 1920x1080 at density 3, left
            // is 640-240=400, giving the rect (400,20,640,1060), which is 240 px wide. A negative
            // left falls back to 80.
            int left = (int) (mMaxmiuSize.width / 3 - 80 * metrics.density);
            if (left < 0) {
                left = 80;
            }

            mCorpRect = new Rect(left, 20,
                    mMaxmiuSize.width / 3,
                    mMaxmiuSize.height - 20);

            // NV21, Y 有8位，UV平分， 比例为: 2:1
            int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
            // NV21 reports 12 bits per pixel, so one 1920x1080 frame takes 1920*12*1080/8 =
            // 3,110,400 bytes.
            int len = mMaxmiuSize.width * bitsPerPixel * mMaxmiuSize.height / 8;
            mBufferData = new byte[len];

            // With setPreviewCallbackWithBuffer, frames are delivered only into queued buffers.
            // This single buffer is queued again in the finally block of processScan.
            mCamera.addCallbackBuffer(mBufferData);
            mCamera.setPreviewCallbackWithBuffer(this);
            mCamera.startPreview();
        } catch (IOException ignored) {

        }
    }

    private void playBeep() {
        // Plays at full volume on both channels, priority 0, no loop, normal rate.
        mSoundPool.play(mBeepId, 1, 1, 0, 0, 1);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Each camera call has its own try, so release still runs if cancel or stop fails. Setting
        // the field to null lets a repeated call skip the block.
        if (mCamera != null) {
            try {
                mCamera.cancelAutoFocus();
            } catch (Exception ignored) {

            }
            try {
                mCamera.stopPreview();
            } catch (Exception ignored) {
            }
            try {
                mCamera.release();
            } catch (Exception ignored) {

            }
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // processScan catches its own errors; this outer catch also covers the buffer re-queue in
        // its finally block.
        try {
            processScan(data, camera);
        } catch (Exception ignored) {

        }
    }

    private boolean focusMove = false;

    private void processScan(byte[] data, Camera camera) {
        try {
            // A paused frame skips all work, including the on-screen crop, but its buffer is still
            // queued again.
            if (mCurrentScanType != SCAN_TYPE_PAUSE) {

                Bitmap bitmap;

                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                YuvImage image = new YuvImage(data, ImageFormat.NV21, mMaxmiuSize.width, mMaxmiuSize.height, null);
                // Only the crop rectangle is encoded, as JPEG at quality 90. Decoding it back
                // gives an RGB Bitmap of just that area.
                image.compressToJpeg(mCorpRect, 90, bout);

                byte[] bmpData = bout.toByteArray();

                bitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);
                bout.reset();
                try {
                    bout.close();
                } catch (IOException ignored) {

                }
                Matrix matrix = new Matrix();
                matrix.reset();
                // The crop is rotated by 90 degrees for display. The unrotated bitmap is recycled
                // right away and the rotated one goes to mScanShow.
                matrix.postRotate(90);
                Bitmap target = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();

                mScanShow.setImageBitmap(target);

                // While focus is moving, the frame is shown but not submitted.
                if (!focusMove) {

                    long currentTime = System.currentTimeMillis();
                    // A zero lastCommitTime starts a new window at this frame, and the first frame
                    // at least 700 ms later is submitted; then the window goes back to 0. For
                    // frames at 1000, 1500 and 1720 ms: the window starts at 1000, 1500 is
                    // skipped, 1720 is submitted, and the next frame starts a new window.
                    if (lastCommitTime == 0) {
                        lastCommitTime = currentTime;
                    }
                    long offset = currentTime - lastCommitTime;
                    if (offset >= 700) {
                        if (mThread != null) {
                            if (mCurrentScanType == SCAN_TYPE_SOURCE_NUMBER) {
                                // Y800 reads one 8-bit luminance byte per pixel, which matches the
                                // Y plane at the start of the NV21 buffer. The crop uses the same
                                // rectangle as the on-screen image.
                                Image zbarImage = new Image();
                                Camera.Size previewSize = camera.getParameters().getPreviewSize();
                                zbarImage.setSize(previewSize.width, previewSize.height);
                                zbarImage.setFormat("Y800");
                                zbarImage.setCrop(mCorpRect.left, mCorpRect.top, mCorpRect.width(), mCorpRect.height());
                                // A copy, because the camera refills its buffer while ZBar reads.
                                zbarImage.setData(data.clone());

                                // The queue is cleared before each add. Each entry is an Object[]
                                // pair: index 0 holds a Bitmap for OCR, index 1 a ZBar Image for
                                // barcodes, and the other slot is null.
                                mThread.clearQueue();
                                mThread.addBitmapData(new Object[]{
                                        null, zbarImage
                                });
                            } else if (mCurrentScanType == SCAN_TYPE_OCR_PHONE) {
                                // Phone mode submits whatever mScanShow.getTarget() returns, not
                                // this frame's rotated bitmap.
                                Bitmap scanBitmap = mScanShow.getTarget();
                                mThread.clearQueue();
                                mThread.addBitmapData(new Object[]{
                                        scanBitmap, null
                                });
                            }
                        }

                        // The window resets even when mThread is null or the mode submits nothing,
                        // as in FINISHED.
                        lastCommitTime = 0;
                    }
                }
            }

        } catch (Exception ignored) {

        } finally {
            // The preview runs on a single callback buffer, so no further frames arrive until it
            // is queued again, after every frame, failed or not.
            camera.addCallbackBuffer(mBufferData);
        }
    }

    @Override
    public void onAutoFocusMoving(boolean start, Camera camera) {
        // 正在尝试聚焦，这时候不deal get图片
        focusMove = start;
        // Every focus start and stop clears pending work and restarts the 700 ms window, so the
        // next submission comes from a frame taken after the change.
        if (mThread != null) {
            mThread.clearQueue();
        }
        lastCommitTime = 0;
        mStartCommitTime = System.currentTimeMillis();
    }
}
