/*
 * Shows the logged-in user's shop profile and sends edits back through a presenter. onCreate binds
 * the text views and creates a Handler and a UserInfoPresenter. Each onResume asks the presenter
 * to refresh, and the presenter's refreshUserInfo callback reads the login user from DataStorage
 * and fills the views through the Handler. The update button gathers the fields into a ClientUser
 * for updateUserBaseInfo, and showUpdateStatus reports the outcome. When the activity was started
 * with EXTRA_NEED_MAIN set, a successful save or a back press also starts CompanyChooseActivity as
 * the root of a new task.
 */
package com.rallelix.xiaomadaishou.main2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.common.DataStorage;
import com.rallelix.xiaomadaishou.entity.ClientUser;
import com.rallelix.xiaomadaishou.main2.impl.UserInfoPresenter;
import com.rallelix.xiaomadaishou.main2.presenter.IUserInfoPresenter;
import com.rallelix.xiaomadaishou.main2.view.IUserInfoView;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;

import java.util.ArrayList;
import java.util.List;

public class AccountInfoActivity extends BaseActivity implements IUserInfoView, View.OnClickListener {

    private TextView mTextAccountAddr;
    private TextView mTextAccountArea;
    private TextView mTextAccountNote;
    private TextView mTextAccountPhone;
    private TextView mTextAccountTime;
    private TextView mTextShopName;
    private TextView mTextUpdateStatus;

    /**
     * Created in onCreate on the UI thread, so runnables posted from presenter callbacks run there
     * and may touch the views.
     */
    private Handler mHandler;

    private IUserInfoPresenter mUserInfoPresenter;

    /**
     * Boolean intent extra read by checkJumpMain; when it is true, leaving this screen starts
     * CompanyChooseActivity.
     */
    public static final String EXTRA_NEED_MAIN = "eNm";

    @Override
    protected String getPageTitle() {
        return "账户信息";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_info);

        setTitle(getPageTitle());

        mTextShopName = (TextView) findViewById(R.id.account_info_shop_name_txt);
        mTextAccountPhone = (TextView) findViewById(R.id.account_info_txt_phone);
        mTextAccountAddr = (TextView) findViewById(R.id.account_info_txt_address);
        mTextAccountNote = (TextView) findViewById(R.id.account_info_txt_note);
        mTextAccountTime = (TextView) findViewById(R.id.account_info_time_txt);
        mTextAccountArea = (TextView) findViewById(R.id.account_info_txt_area);
        // Tapping the area field goes through onClick to the city picker.
        mTextAccountArea.setOnClickListener(this);
        mTextUpdateStatus = (TextView) findViewById(R.id.account_info_update_status);
        // Stays hidden until showUpdateStatus receives a non-null message.
        mTextUpdateStatus.setVisibility(View.INVISIBLE);

        // The update button is looked up as a plain View and wired only when the layout has it.
        View view = findViewById(R.id.account_info_btn_update);
        if (view != null) {
            view.setOnClickListener(this);
        }

        mHandler = new Handler();
        mUserInfoPresenter = new UserInfoPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each return to the foreground, so the fields are reloaded every time the screen
        // becomes visible, not only on creation.
        mUserInfoPresenter.refreshUserInfo();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.account_info_btn_update:
                // Hides any earlier status so an old message is not left on screen while the new
                // request is handled.
                mTextUpdateStatus.setVisibility(View.INVISIBLE);
                // Only fields whose trimmed text is non-empty are set; a blank field leaves that
                // ClientUser property unset instead of sending an empty string, e.g. a phone of
                // three spaces trims to length 0 and setPhone is skipped.
                ClientUser cu = new ClientUser();
                String s = mTextAccountAddr.getText().toString().trim();
                if (s.length() > 0) {
                    cu.setAddress(s);
                }
                s = mTextAccountPhone.getText().toString().trim();
                if (s.length() > 0) {
                    cu.setPhone(s);
                }
                s = mTextAccountNote.getText().toString().trim();
                if (s.length() > 0) {
                    cu.setNote(s);
                }
                s = mTextAccountTime.getText().toString().trim();
                if (s.length() > 0) {
                    cu.setOfficeTime(s);
                }
                s = mTextShopName.getText().toString().trim();
                if (s.length() > 0) {
                    cu.setShopName(s);
                }
                s = mTextAccountArea.getText().toString().trim();
                if (s.length() > 0) {
                    cu.setArea(s);
                }
                // The presenter takes the request from here and later reports back through
                // showUpdateStatus.
                mUserInfoPresenter.updateUserBaseInfo(cu);
                break;
            case R.id.account_info_txt_area:
                showAreaChoose();
                break;
        }
    }

    private void showAreaChoose() {

        // Five fixed hot cities shown at the top of the picker, each with a name, a province and a
        // code passed to HotCity as given.
        final List<HotCity> hotCities = new ArrayList<>();
        hotCities.add(new HotCity("北京", "北京", "101010100"));
        hotCities.add(new HotCity("上海", "上海", "101020100"));
        hotCities.add(new HotCity("广州", "广东", "101280101"));
        hotCities.add(new HotCity("深圳", "广东", "101280601"));
        hotCities.add(new HotCity("杭州", "浙江", "101210101"));

        CityPicker cp = CityPicker.getInstance();
        cp.setFragmentManager(getSupportFragmentManager())
                .setHotCities(hotCities)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        String province = data.getProvince();
                        String name = data.getName();
                        // Stored as province, a space, then the city name; this text is what the
                        // update button later sends as the area.
                        mTextAccountArea.setText(province + " " + name);
                    }

                    @Override
                    public void onLocate() {

                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 998 with RESULT_OK is handled, and the "area" extra replaces the area
        // text only when present.
        if (requestCode == 998
                && resultCode == Activity.RESULT_OK) {
            String addr = data.getStringExtra("area");
            if (addr != null) {
                mTextAccountArea.setText(addr);
            }
        }
    }

    @Override
    public void refreshUserInfo() {

        // With no logged-in user nothing is posted and the views keep their current contents.
        final ClientUser loginUser = DataStorage.getLoginUser();
        if (loginUser != null) {
            // Posted to mHandler so the view updates happen on the UI thread even when the
            // presenter calls back from another thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    mTextShopName.setText(loginUser.getShopName());
                    mTextAccountPhone.setText(loginUser.getPhone());
                    mTextAccountAddr.setText(loginUser.getAddress());
                    mTextAccountNote.setText(loginUser.getNote());

                    // A null office time is replaced by a fixed default text, while a null area
                    // only sets a hint, so the area's text itself stays as it was.
                    String officeTime = loginUser.getOfficeTime();
                    if (officeTime != null) {
                        mTextAccountTime.setText(officeTime);
                    } else {
                        mTextAccountTime.setText("早9点至晚8点");
                    }

                    String area = loginUser.getArea();
                    if (area != null) {
                        mTextAccountArea.setText(area);
                    } else {
                        mTextAccountArea.setHint("点击设置地区");
                    }
                }
            });
        }
    }

    @Override
    public void showUpdateStatus(final int code, final String msg) {

        // A null msg leaves the status label as it is; the code check below runs either way.
        if (msg != null) {
            mTextUpdateStatus.setText(msg);
            mTextUpdateStatus.setVisibility(View.VISIBLE);
        }

        // Code 0 is the only case that closes the screen, jumping to CompanyChooseActivity first
        // when EXTRA_NEED_MAIN asks for it.
        if (code == 0) {
            checkJumpMain();
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Runs before super so the new task is started before this activity finishes.
        checkJumpMain();
        super.onBackPressed();
    }

    private void checkJumpMain() {
        boolean needMain = getIntent().getBooleanExtra(
                EXTRA_NEED_MAIN, false);
        if (needMain) {
            Intent intent = new Intent(this, CompanyChooseActivity.class);
            intent.putExtra("EnM", true);
            // CLEAR_TASK together with NEW_TASK removes the activities of the existing task, so
            // CompanyChooseActivity becomes the new root and back does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
