/*
 * Drives the account flows of the app under Robolectric: launch and privacy consent, sign-in by
 * stored token or by form, registration, profile editing, company choice, password change and
 * logout. Each test seeds preferences through StorageUtils or signs in with base-class helpers,
 * clicks views by their visible text, and then waits for the next screen, an error on a
 * TextInputLayout, a dialog or a toast. Each seeded account and token, such as token-active,
 * token-noshop and token-expired, is paired with the outcome the test expects for it.
 */
package com.rallelix.xiaomadaishou;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.rallelix.xiaomadaishou.entity.ClientUser;
import com.rallelix.xiaomadaishou.entity.SourceCompany;
import com.rallelix.xiaomadaishou.entity.UserCompany;
import com.rallelix.xiaomadaishou.entity.UserCompanyAll;
import com.rallelix.xiaomadaishou.login.LoginActivity;
import com.rallelix.xiaomadaishou.main.MainActivity;
import com.rallelix.xiaomadaishou.main.RemoteSourceCompanyModel;
import com.rallelix.xiaomadaishou.main2.AccountInfoActivity;
import com.rallelix.xiaomadaishou.main2.CompanyChooseActivity;
import com.rallelix.xiaomadaishou.main2.FirstRunChargeActivity;
import com.rallelix.xiaomadaishou.main2.ModifyPasswordActivity;
import com.rallelix.xiaomadaishou.main2.PersonalManageActivity;
import com.rallelix.xiaomadaishou.main2.DepositActivity;
import com.rallelix.xiaomadaishou.main2.RegisterActivity;
import com.rallelix.xiaomadaishou.main2.impl.company.CompanyChooseModel;
import com.rallelix.xiaomadaishou.util.StorageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * Writes straight into the app's preference file, which lets a test fake an earlier consent or
     * sign-in before launching anything.
     */
    private static void store(String key, String value) {
        StorageUtils.setPreference(RuntimeEnvironment.getApplication(), key, value);
    }

    /**
     * Returns null for an absent key, which the tests use to check that a key was cleared.
     */
    private static String stored(String key) {
        return StorageUtils.getPreference(RuntimeEnvironment.getApplication(), key, null);
    }

    /**
     * Launches through the package's launcher intent rather than naming the class directly. It
     * first checks that the launcher is SplashActivity, so a manifest change fails here and not in
     * a later step.
     */
    private static SplashActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /**
     * Returns the text shown under the given TextInputLayout, or null when it shows no error.
     */
    private static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Builds a fresh login screen and submits the form without waiting, so callers wait for the
     * outcome themselves.
     */
    private static LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_txt_account, account);
        type(login, R.id.login_txt_password, password);
        click(login, "登录");
        return login;
    }

    @Test
    public void firstStartShowsPrivacyOnceAndRefreshesCouriers() throws Exception {
        SplashActivity splash = start();
        assertTrue(splash.getApplication() instanceof MainApplication);
        assertTrue(Fresco.hasBeenInitialized());
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("privacy");
        click(dialog.getView(), "同意");
        // Stored as the string true, because these preferences hold only strings.
        assertEquals("true", stored("privacyShown"));
        next(splash, LoginActivity.class);
        // Polled because the company refresh finishes after the screen change, and three is the
        // count the test expects.
        waitFor(() -> new RemoteSourceCompanyModel(splash).loadCompanyDatabase().size() == 3);

        SplashActivity again = start();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("privacy"));
        next(again, LoginActivity.class);
    }

    @Test
    public void storedTokenSignsIn() throws Exception {
        store("privacyShown", "true");
        store("accessToken", "token-active");
        MainActivity main = next(start(), MainActivity.class);
        ClientUser user = main.getIntent().getParcelableExtra(MainActivity.EXTRA_USER);
        assertEquals("东门店", user.getShopName());
        assertEquals(user.getAccessToken(), stored("accessToken"));

        store("accessToken", "token-noshop");
        AccountInfoActivity info = next(start(), AccountInfoActivity.class);
        assertTrue(info.getIntent().getBooleanExtra(AccountInfoActivity.EXTRA_NEED_MAIN, false));
    }

    @Test
    public void refusedTokenGoesToLogin() throws Exception {
        store("privacyShown", "true");
        store("accessToken", "token-expired");
        next(start(), LoginActivity.class);
    }

    @Test
    public void loginWithActiveAccountOpensMainAndRemembers() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_txt_account, "13800000001");
        type(login, R.id.login_txt_password, "secret1");
        ((CheckBox) login.findViewById(R.id.login_remember)).setChecked(true);
        click(login, "登录");
        MainActivity main = next(login, MainActivity.class);
        assertEquals("首页", main.getTitle().toString());
        assertNotNull(stored("accessToken"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", text(again, R.id.login_txt_account));
        assertEquals("secret1", text(again, R.id.login_txt_password));
    }

    @Test
    public void loginRefusals() throws Exception {
        LoginActivity shortAccount = login("138", "secret1");
        // Asserted with no wait, so this length check must happen before any request is made.
        assertEquals("内容过短", error(shortAccount, R.id.login_input_account));

        LoginActivity wrongPassword = login("13800000001", "wrong-password");
        waitFor(() -> "no id".equals(error(wrongPassword, R.id.login_input_password)));

        LoginActivity expired = login("13800000002", "secret2");
        // The dialog appears only after the reply, so the test polls for it before reading its
        // message.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(expired.getString(R.string.official_phone)));

        next(login("13800000003", "secret3"), FirstRunChargeActivity.class);
    }

    @Test
    public void registerFillsLoginAndNewAccountGoesToFirstRunCharge() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, "注册");
        // Taking the intent the login screen actually started ties the register screen and
        // receiveResult to the same request.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, request).setup().get();
        type(register, R.id.register_account_txt, "13700000009");
        type(register, R.id.register_password1_txt, "newpass");
        type(register, R.id.register_password2_txt, "newpass");
        click(register, "注册");
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals("13700000009", text(login, R.id.login_txt_account));

        type(login, R.id.login_txt_password, "newpass");
        click(login, "登录");
        next(login, FirstRunChargeActivity.class);

        RegisterActivity existing = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(existing, R.id.register_account_txt, "13800000001");
        type(existing, R.id.register_password1_txt, "secret1");
        type(existing, R.id.register_password2_txt, "secret1");
        click(existing, "注册");
        waitForToast("用户已存在");
    }

    @Test
    public void registerChecksFields() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_account_txt, "1380000");
        click(register, "注册");
        assertEquals("请输入手机号", error(register, R.id.register_account_layout));

        type(register, R.id.register_account_txt, "13800000009");
        type(register, R.id.register_password1_txt, "12345");
        click(register, "注册");
        assertEquals("密码长度至少6位", error(register, R.id.register_password1_layout));

        type(register, R.id.register_password1_txt, "123456");
        type(register, R.id.register_password2_txt, "123457");
        click(register, "注册");
        assertEquals("确认密码不匹配", error(register, R.id.register_password2_layout));
        assertFalse(register.isFinishing());
    }

    @Test
    public void personalTabShowsAccountAndOpensItsScreens() throws Exception {
        MainActivity main = startMain();
        ((RadioGroup) main.findViewById(R.id.navigation)).check(R.id.navigation_personal);
        assertEquals("我的", main.getTitle().toString());
        // Only the first row is polled, and the rest are read once the profile has arrived.
        waitFor(() -> "13800000001".equals(text(main, R.id.personal_account_name)));
        assertEquals("东门路1号", text(main, R.id.personal_account_address));
        assertEquals("东门店", text(main, R.id.personal_account_shop));

        click(main, "合作快递公司");
        assertEquals(CompanyChooseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, "账户信息");
        assertEquals(AccountInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, "账户管理");
        assertEquals(PersonalManageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountInfoSavesFieldsAndPickedArea() throws Exception {
        signIn("13800000001", "secret1");
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        waitFor(() -> "东门店".equals(text(info, R.id.account_info_shop_name_txt)));
        type(info, R.id.account_info_txt_address, "西门路2号");
        info.findViewById(R.id.account_info_txt_area).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(3);
        assertEquals("广东 深圳", text(info, R.id.account_info_txt_area));

        click(info, "保存");
        waitFor(info::isFinishing);
        ClientUser saved = signIn("13800000001", "secret1");
        assertEquals("西门路2号", saved.getAddress());
        assertEquals("广东 深圳", saved.getArea());
    }

    @Test
    public void firstSignInWithoutShopGoesThroughInfoAndCompaniesToMain() throws Exception {
        signIn("13800000004", "secret4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountInfoActivity.class);
        intent.putExtra(AccountInfoActivity.EXTRA_NEED_MAIN, true);
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class, intent).setup().get();
        type(info, R.id.account_info_shop_name_txt, "北门店");
        click(info, "保存");
        CompanyChooseActivity companies = next(info, CompanyChooseActivity.class);
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that both are set, whatever other flags the intent
        // carries.
        assertEquals(task, companies.getIntent().getFlags() & task);
        waitFor(() -> ((RecyclerView) companies.findViewById(R.id.company_choose_list)).getChildCount() == 3);
        click(companies, "确定");
        MainActivity main = next(companies, MainActivity.class);
        ClientUser user = main.getIntent().getParcelableExtra(MainActivity.EXTRA_USER);
        assertEquals("北门店", user.getShopName());
    }

    private static boolean ticked(RecyclerView list, int position) {
        // A row counts as ticked when its check image was created from the checked drawable
        // resource.
        ImageView check = list.getChildAt(position).findViewById(R.id.company_check_img);
        return shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.ic_company_checked;
    }

    @Test
    public void companyChoiceSavesTicksAndDepositListsThem() throws Exception {
        signIn("13800000001", "secret1");
        CompanyChooseActivity choose = Robolectric.buildActivity(CompanyChooseActivity.class).setup().get();
        RecyclerView list = choose.findViewById(R.id.company_choose_list);
        waitFor(() -> list.getChildCount() == 3);
        assertTrue(ticked(list, 0) && ticked(list, 1) && !ticked(list, 2));
        click(choose, "顺丰");
        click(choose, "圆通");
        waitFor(() -> !ticked(list, 0) && ticked(list, 2));
        click(choose, "确定");
        waitForToast("设置成功");
        assertTrue(choose.isFinishing());

        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
        Spinner spinner = deposit.findViewById(R.id.deposit_source_company);
        // Polled because the spinner fills only after its own load.
        waitFor(() -> spinner.getCount() == 2);
        assertEquals("2 - 中通", spinner.getItemAtPosition(0));
        assertEquals("3 - 圆通", spinner.getItemAtPosition(1));
    }

    private static SourceCompany company(int id, String name) {
        SourceCompany company = new SourceCompany();
        company.setId(id);
        company.setCompanyName(name);
        company.setNickName(name);
        return company;
    }

    @Test
    public void companyChoiceSendsOnlyAdditionsAndRemovals() {
        // Starting from A and B chosen, the edits are: remove A, add C, remove B, add B again, add
        // C again. Only net changes against the loaded state may be reported, so B's removal and
        // re-adding cancel out and C counts once, giving adds [C] and deletes [A].
        SourceCompany a = company(1, "A"), b = company(2, "B"), c = company(3, "C");
        UserCompanyAll all = new UserCompanyAll();
        all.setAllCompanies(Arrays.asList(a, b, c));
        List<UserCompany> chosen = new ArrayList<>();
        for (int id : new int[]{1, 2}) {
            UserCompany userCompany = new UserCompany();
            userCompany.setCompanyId(id);
            chosen.add(userCompany);
        }
        all.setUserChooseCompanies(chosen);
        CompanyChooseModel model = new CompanyChooseModel();
        model.resetCompanies(all);

        model.removeCompany(a);
        model.addCompany(c);
        model.removeCompany(b);
        model.addCompany(b);
        model.addCompany(c);
        assertEquals(Collections.singletonList(c), model.getNewAddCompanies());
        assertEquals(Collections.singletonList(a), model.getNewDeleteCompanies());

        // After the save the server holds {B, C}; loading again leaves nothing to send.
        chosen.remove(0);
        UserCompany userCompany = new UserCompany();
        // Id 3 is company C from the setup above.
        userCompany.setCompanyId(3);
        chosen.add(userCompany);
        model.resetCompanies(all);
        assertTrue(model.getNewAddCompanies().isEmpty());
        assertTrue(model.getNewDeleteCompanies().isEmpty());
    }

    @Test
    public void passwordChangeChecksAndResults() throws Exception {
        signIn("13800000001", "secret1");
        // Seeds a known token so the test can later check that failed changes keep it and a
        // successful change clears it.
        store("accessToken", "token-active");
        PersonalManageActivity manage = Robolectric.buildActivity(PersonalManageActivity.class).setup().get();
        click(manage, "修改密码");
        ModifyPasswordActivity modify = next(manage, ModifyPasswordActivity.class);

        type(modify, R.id.modify_password_origin_txt, "12345");
        click(modify, "修改密码");
        assertEquals("密码长度至少6个字符", error(modify, R.id.modify_password_origin_layout));
        type(modify, R.id.modify_password_origin_txt, "wrong-old");
        type(modify, R.id.modify_password_new1_txt, "12345");
        click(modify, "修改密码");
        assertEquals("密码长度至少6个字符", error(modify, R.id.modify_password_new1_layout));
        type(modify, R.id.modify_password_new1_txt, "newpass1");
        type(modify, R.id.modify_password_new2_txt, "newpass2");
        click(modify, "修改密码");
        assertEquals("密码不匹配", error(modify, R.id.modify_password_new2_layout));

        type(modify, R.id.modify_password_new2_txt, "newpass1");
        // The change is tried right after the server data is loaded again from its file, and the
        // test expects that attempt to fail.
        SERVER.load(new File(dataFile()));
        click(modify, "修改密码");
        waitForToast("修改失败");

        ShadowToast.reset();
        signIn("13800000001", "secret1");
        click(modify, "修改密码");
        waitForToast("修改失败");
        assertFalse(modify.isFinishing());
        assertEquals("token-active", stored("accessToken"));

        type(modify, R.id.modify_password_origin_txt, "secret1");
        click(modify, "修改密码");
        waitForToast("修改成功");
        assertTrue(modify.isFinishing());
        assertNull(stored("accessToken"));
        next(login("13800000001", "newpass1"), MainActivity.class);
    }

    @Test
    public void logoutReturnsToLoginAndNextStartDoesNotSignIn() throws Exception {
        store("privacyShown", "true");
        store("accessToken", "token-active");
        PersonalManageActivity manage = Robolectric.buildActivity(PersonalManageActivity.class).setup().get();
        click(manage, "退出登录");
        next(manage, LoginActivity.class);
        assertNull(stored("accessToken"));
        next(start(), LoginActivity.class);
    }
}
