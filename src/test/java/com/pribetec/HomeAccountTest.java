/*
 * Drives the home screen, city picker, account screens and update offer through Robolectric, and
 * checks each flow by what the screens show or start and by the backend's stored rows and replies.
 * Most tests begin at start(), which lets LaunchActivity hand over to MainActivity, then move
 * between screens by clicking views and taking the next started intent. register() makes accounts
 * straight through the backend's getRegister call, and login() reports getLogin's errcode, so
 * password changes made in the UI are confirmed from the server side. The version and adverts
 * tests put back what they change in finally blocks.
 */
package com.pribetec;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pribetec.activity.*;
import com.pribetec.activity.company.CompLoginActivity;
import com.pribetec.activity.consult.ConsultIndexActivity;
import com.pribetec.activity.more.MoreIndexActivity;
import com.pribetec.activity.query.QueryIndexActivity;
import com.pribetec.backend.Codec;
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.ProvinceInfoModel;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.view.Code;
import com.pribetec.view.UpdateAppService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The backend, call(), json(), smsCode() and the click, type, open and wait helpers used below are
 * not declared here, so they come from AppTestCase.
 */
public class HomeAccountTest extends AppTestCase {

	@Test
	public void homeShowsCityAndAdvertsAndOpensEachEntry() {
		// Only the activity is needed here; tests that must pause and resume the home screen keep
		// the controller instead.
		MainActivity home = start().get();
		// A logged-out home screen shows the title image and the 登录 label on the right.
		assertEquals(View.VISIBLE, home.findViewById(R.id.title_name_img).getVisibility());
		assertEquals("登录", text(home, R.id.view_right_login_tv));
		// The selected code starts out elsewhere and is waited for until it becomes 4403, after
		// which the left label must read 深圳.
		waitForFix(() -> "4403".equals(ConfigUtils.getSelectCode(home)));
		assertEquals("深圳", text(home, R.id.view_left_location_tv));
		// The tip text must show the first two advert titles in store order, so this test needs at
		// least two rows in the adverts table.
		for (int i = 0; i < 2; i++) {
			String title = backend.store().rows("adverts").get(i).getString("title");
			waitUntil(() -> title.equals(text(home, R.id.main_tip_tv)));
		}
		// Each pair is a view to tap and the activity it must start; null marks an entry that
		// needs a logged-in user, so it starts nothing and shows the 请先登录 toast.
		Object[][] entries = {{R.id.main_tip_tv, CompLoginActivity.class},
				{R.id.main_job_serch_tv, SearchJobActivity.class}, {R.id.main_company_index_tv, CompanyIndexActivity.class},
				{R.id.main_job_info_tv, JobGroupListActivity.class}, {R.id.main_small_recruit_tv, SmallRecruitActivity.class},
				{R.id.main_do_work_tv, DoWorkActivity.class}, {R.id.main_more_info_tv, MoreInfoActivity.class},
				{R.id.adv_one_tv, CompLoginActivity.class}, {R.id.adv_two_tv, QueryIndexActivity.class},
				{R.id.adv_three_tv, ConsultIndexActivity.class}, {R.id.adv_four_tv, MoreIndexActivity.class},
				{R.id.main_resume_center_tv, null}, {R.id.main_my_pribetec_tv, null}, {R.id.main_apply_record_tv, null}};
		for (Object[] entry : entries) {
			// Clearing toasts first means the toast assertion can only see what this click
			// produced.
			ShadowToast.reset();
			click(home, (Integer) entry[0]);
			// getNextStartedActivity consumes the intent, so each click is matched against its own
			// start rather than an earlier one.
			Intent next = shadowOf(home).getNextStartedActivity();
			if (entry[1] == null) {
				assertNull(next);
				assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
			}
		}
	}

	@Test
	public void picksHotCityCityOfProvinceAndLocatedCity() {
		MainActivity home = start().get();
		// The city is picked three ways in turn: from the hot list, through a province and its
		// cities, and from the located current city.
		click(home, R.id.view_left_location_tv);
		SelectLocationActivity location = openNext(home, SelectLocationActivity.class);
		AdapterView<?> hot = location.findViewById(R.id.city_hot_city_list);
		// The list gets its adapter only once the city data has loaded, so picking before then
		// would fail.
		waitUntil(() -> hot.getAdapter() != null);
		pick(hot, "上海");
		handBack(location, home);
		assertEquals("上海", text(home, R.id.view_left_location_tv));
		// The pick is stored as well as shown: 上海 is saved with code 3101.
		assertEquals("3101", ConfigUtils.getSelectCode(home));

		click(home, R.id.view_left_location_tv);
		location = openNext(home, SelectLocationActivity.class);
		AdapterView<?> provinces = location.findViewById(R.id.city_province_list);
		waitUntil(() -> provinces.getAdapter() != null);
		pick(provinces, "广东省");
		// Picking a province does not return a city; it opens SelectCityActivity, whose result
		// must then pass back through the location screen to home.
		SelectCityActivity city = openNext(location, SelectCityActivity.class);
		pick(city.findViewById(R.id.select_town_list), "东莞");
		handBack(city, location);
		handBack(location, home);
		assertEquals("东莞", text(home, R.id.view_left_location_tv));
		assertEquals("东莞", ConfigUtils.getSelectCity(home));
		assertEquals("4419", ConfigUtils.getSelectCode(home));

		click(home, R.id.view_left_location_tv);
		SelectLocationActivity located = openNext(home, SelectLocationActivity.class);
		waitUntil(() -> ((AdapterView<?>) located.findViewById(R.id.city_province_list)).getAdapter() != null);
		// The current-city row is waited on until it reads 深圳 before it is tapped, so the test
		// picks the located city and not a placeholder.
		waitForFix(() -> "深圳".equals(text(located, R.id.city_current_city_tv)));
		click(located, R.id.city_current_city_tv);
		handBack(located, home);
		assertEquals("深圳", text(home, R.id.view_left_location_tv));
		assertEquals("4403", ConfigUtils.getSelectCode(home));
	}

	@Test
	public void registersWithSmsCode() {
		RegisterActivity register = openRegister();
		// A seven-digit number is refused before any code is requested.
		type(register, R.id.register_phone_et, "1380000");
		click(register, R.id.register_verify_code_tv);
		waitForToast("请输入正确的手机号码");
		type(register, R.id.register_phone_et, "13800000003");
		click(register, R.id.register_verify_code_tv);
		waitForToast("验证码已发送");
		// A wrong code is refused on submit even with a valid phone and password.
		type(register, R.id.register_verify_code_et, "000000");
		type(register, R.id.register_pwd_et, "abc123");
		click(register, R.id.register_submit_btn);
		waitForToast("验证码错误");
		// The code the backend last sent to this number is what the user would have received by
		// SMS.
		type(register, R.id.register_verify_code_et, backend.store().lastSmsCode("13800000003"));
		click(register, R.id.register_submit_btn);
		waitForToast("注册成功");
		// getLogin returns errcode 0 for the new account with this password; later tests show 2
		// for a wrong password.
		assertEquals(0, login("13800000003", "abc123"));
	}

	@Test
	public void logsInAndOut() throws Exception {
		register("13800000004", "abc123");
		ActivityController<MainActivity> home = start();
		logIn(openLogin(home.get()), "13800000004", "abc123");
		// The label is read only after pausing and resuming the controller, the point at which the
		// screen must show 注销.
		home.pause().resume();
		assertEquals("注销", text(home.get(), R.id.view_right_login_tv));
		// While logged in, this entry opens MyPribetecActivity instead of the login-first toast.
		click(home.get(), R.id.main_my_pribetec_tv);
		openNext(home.get(), MyPribetecActivity.class);
		// Tapping the same label again logs out, which the next two lines check by the label and
		// by the stored user id being empty.
		click(home.get(), R.id.view_right_login_tv);
		assertEquals("登录", text(home.get(), R.id.view_right_login_tv));
		assertEquals("", ConfigUserUtils.getUserId(home.get()));
	}

	@Test
	public void findsAndChangesPassword() throws Exception {
		register("13800000005", "abc123");
		MainActivity home = start().get();
		LoginActivity login = openLogin(home);
		click(login, R.id.login_find_pwd_tv);
		FindPwdActivity find = openNext(login, FindPwdActivity.class);
		type(find, R.id.find_pwd_phone_et, "13800000005");
		click(find, R.id.find_pwd_verify_code_tv);
		waitForToast("验证码已发送");
		type(find, R.id.find_pwd_verify_code_et, backend.store().lastSmsCode("13800000005"));
		type(find, R.id.find_pwd_pwd_et, "new456");
		type(find, R.id.find_pwd_resure_pwd_et, "new456");
		click(find, R.id.find_pwd_submit_btn);
		waitForToast("修改密码成功,请重新登录");
		// After a reset the find screen starts LoginActivity, and the user logs in there with the
		// new password.
		login = openNext(find, LoginActivity.class);
		logIn(login, "13800000005", "new456");

		// home is still the instance from before the reset, now logged in, so it opens the account
		// screen.
		click(home, R.id.main_my_pribetec_tv);
		MyPribetecActivity my = openNext(home, MyPribetecActivity.class);
		click(my, R.id.pribetec_update_pwd_layout);
		UpdatePwdActivity update = openNext(my, UpdatePwdActivity.class);
		type(update, R.id.update_old_pwd_et, "new456");
		type(update, R.id.update_new_pwd_et, "pwd789");
		type(update, R.id.update_resure_pwd_et, "pwd789");
		click(update, R.id.update_pwd_submit_btn);
		waitForToast("修改密码成功");
		// Only the latest password works: 0 for pwd789, and errcode 2 for both earlier ones.
		assertEquals(0, login("13800000005", "pwd789"));
		assertEquals(2, login("13800000005", "new456"));
		assertEquals(2, login("13800000005", "abc123"));
	}

	@Test
	public void verifiesPhoneAndChangesEmail() throws Exception {
		register("13800000006", "abc123");
		MainActivity home = start().get();
		logIn(openLogin(home), "13800000006", "abc123");
		click(home, R.id.main_my_pribetec_tv);
		MyPribetecActivity my = openNext(home, MyPribetecActivity.class);
		click(my, R.id.pribetec_verify_phone_layout);
		VerifyPhoneActivity verify = openNext(my, VerifyPhoneActivity.class);
		// The registered phone is already shown as verified; the test then moves the account to
		// another number.
		waitUntil(() -> "此手机号码已验证".equals(text(verify, R.id.phone_info_tv)));
		type(verify, R.id.verify_phone_phone_et, "13800000016");
		click(verify, R.id.verify_phone_verify_code_tv);
		waitForToast("验证码已发送");
		type(verify, R.id.verify_phone_verify_code_et, backend.store().lastSmsCode("13800000016"));
		click(verify, R.id.verify_phone_submit_btn);
		waitForToast("号码验证成功");

		click(my, R.id.pribetec_edit_email_layout);
		EditEmailActivity email = openNext(my, EditEmailActivity.class);
		type(email, R.id.edit_email_phone_et, "six@mail.example");
		// The expected verification code is read from the Code instance and typed back.
		type(email, R.id.edit_email_verify_code_et, Code.getInstance().getCode());
		click(email, R.id.edit_email_submit_btn);
		waitForToast("信息提交成功");
		click(my, R.id.pribetec_edit_email_layout);
		EditEmailActivity again = openNext(my, EditEmailActivity.class);
		// Opening the email screen a second time must show the saved address, proving it reached
		// the backend and was read back.
		waitUntil(() -> "six@mail.example".equals(text(again, R.id.edit_email_phone_et)));
		// Logging in by the new number with the unchanged password proves the account's mobile was
		// replaced.
		assertEquals(0, login("13800000016", "abc123"));
	}

	@Test
	public void offersNewerVersionOnStartAndFromMore() throws Exception {
		// These bytes stand for the download, so the installed file can be compared byte for byte.
		byte[] apk = "apk 2".getBytes();
		backend.store().setAppVersion(2, "修复问题", apk);
		try {
			MainActivity home = start().get();
			// Publishing version 2 makes the app offer the update on start, with the release notes
			// as the dialog message.
			AlertDialog offer = waitForDialog();
			assertEquals("修复问题", shadowOf(offer).getMessage());
			// Services started earlier are cleared so the next started service is the one the
			// positive button starts.
			shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs what the button click posted before the started service
			// is read.
			shadowOf(getMainLooper()).idle();
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(UpdateAppService.class.getName(), service.getComponent().getClassName());
			// The service is run with the intent the app built; startCommand(0, 1) passes flags 0
			// and start id 1.
			Robolectric.buildService(UpdateAppService.class, service).create().startCommand(0, 1);
			waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The install intent must point at a file holding exactly the published bytes.
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
			UpdateAppService restarted = Robolectric.buildService(UpdateAppService.class).create().get();
			// A restart with a null intent must make the service stop itself rather than download.
			restarted.onStartCommand(null, 0, 2);
			assertTrue(shadowOf(restarted).isStoppedBySelf());

			click(home, R.id.main_more_info_tv);
			MoreInfoActivity more = openNext(home, MoreInfoActivity.class);
			// Resetting the dialog shadow keeps waitForDialog from returning the start-up offer.
			ShadowAlertDialog.reset();
			click(more, R.id.more_info_check_version_layout);
			assertEquals("修复问题", shadowOf(waitForDialog()).getMessage());
			// Dropping the published version to 1 makes the same check report that the app is up
			// to date.
			backend.store().setAppVersion(1, "当前版本", apk);
			click(more, R.id.more_info_check_version_layout);
			waitForToast("当前已是最新版本");
		} finally {
			// Version 1 is put back even if an assertion fails, so later tests start without the
			// offer dialog.
			backend.store().setAppVersion(1, "当前版本", apk);
		}
	}

	@Test
	public void refusesWrongPasswordTakenNameAndEmptyField() throws Exception {
		register("13800000007", "abc123");
		MainActivity home = start().get();
		LoginActivity login = openLogin(home);
		type(login, R.id.login_phone_et, "13800000007");
		type(login, R.id.login_pwd_et, "abc999");
		click(login, R.id.login_submit_btn);
		waitForToast("用户名或密码错误");
		// A refused login leaves the stored user id empty.
		assertEquals("", ConfigUserUtils.getUserId(login));

		RegisterActivity register = openRegister();
		type(register, R.id.register_phone_et, "13800000007");
		click(register, R.id.register_verify_code_tv);
		waitForToast("验证码已发送");
		type(register, R.id.register_verify_code_et, backend.store().lastSmsCode("13800000007"));
		type(register, R.id.register_pwd_et, "abc456");
		click(register, R.id.register_submit_btn);
		// Registering an existing name is refused even with a valid code, and the next line shows
		// the old password still works.
		waitForToast("该用户名已被注册");
		assertEquals(0, login("13800000007", "abc123"));

		// A getRegister request with only a username gets errcode 1.
		assertEquals(1, (int) call("getRegister", JSONObject.parseObject("{\"username\":\"13800000008\"}")).getInteger("errcode"));
	}

	@Test
	public void homeWithoutAdvertsKeepsRunning() {
		List<JSONObject> adverts = backend.store().rows("adverts");
		// The copy is needed because clear() empties the live table that finally must refill.
		List<JSONObject> kept = new ArrayList<>(adverts);
		adverts.clear();
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] crash = new Throwable[1];
		// Any uncaught exception on any thread is recorded instead of ending the run, so a crash
		// during start-up can be asserted on.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> crash[0] = ex);
		try {
			start();
			// Waits up to 2.5 seconds for a crash; reaching the deadline without one passes.
			long end = System.currentTimeMillis() + 2500;
			waitUntil(() -> crash[0] != null || System.currentTimeMillis() > end);
			assertNull(crash[0]);
		} finally {
			// The previous handler and the adverts rows are restored even when the assertion
			// fails.
			Thread.setDefaultUncaughtExceptionHandler(original);
			adverts.addAll(kept);
		}
	}

	/** LaunchActivity, then the home screen it opens. */
	private static ActivityController<MainActivity> start() {
		LaunchActivity launch = open(LaunchActivity.class);
		// Advancing the main looper clock by 1.5 seconds gives the launch screen time to start
		// MainActivity.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(launch).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// setup() drives the home screen through create, start and resume with the intent the
		// launch screen sent.
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	private static LoginActivity openLogin(MainActivity home) {
		click(home, R.id.view_right_login_tv);
		return openNext(home, LoginActivity.class);
	}

	private static RegisterActivity openRegister() {
		// Each call builds a new home screen, so the register screen never shares state with an
		// earlier one.
		MainActivity home = start().get();
		LoginActivity login = openLogin(home);
		click(login, R.id.login_register_tip_tv);
		return openNext(login, RegisterActivity.class);
	}

	private static void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.login_phone_et, phone);
		type(login, R.id.login_pwd_et, password);
		click(login, R.id.login_submit_btn);
		// A successful login finishes the login screen, so this waits for that instead of a toast.
		waitUntil(login::isFinishing);
	}

	private static void register(String phone, String password) throws Exception {
		// The account is created over the protocol, with the code from smsCode(phone), skipping
		// the register screen.
		call("getRegister", JSONObject.parseObject("{\"username\":\"" + phone + "\",\"password\":\"" + password + "\",\"smscode\":\"" + smsCode(phone) + "\"}"));
	}

	/** The errcode of the backend's getLogin, with the password as MD5 as the app sends it. */
	private static int login(String phone, String password) {
		try {
			return call("getLogin", JSONObject.parseObject("{\"username\":\"" + phone + "\",\"password\":\""
					+ Codec.md5(password) + "\"}")).getInteger("errcode");
		} catch (Exception e) {
			// Exceptions become AssertionError so tests can call login() without a throws clause.
			throw new AssertionError(e);
		}
	}

	private static AlertDialog waitForDialog() {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Only the latest dialog is returned, so callers reset ShadowAlertDialog when an older
		// dialog must not count.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the row showing the city or province name. */
	private static void pick(AdapterView<?> list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Rows are read as CityInfoModel, and any other item as ProvinceInfoModel, matching
			// the city and province lists this is used on.
			if (name.equals(item instanceof CityInfoModel ? ((CityInfoModel) item).CityStr : ((ProvinceInfoModel) item).ProvinceStr)) {
				// The click passes no view and uses the row index as both position and id.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// No matching row fails the test with the name that was looked for.
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void refusesSmsCodeNotSentToThatPhone() throws Exception {
		register("13800000009", "abc123");
		// resetPassword without a code is refused with 验证码错误, and the old password still logs in.
		assertEquals("验证码错误", call("resetPassword", json("username", "13800000009", "password", "bad123")).getString("msg"));
		assertEquals(0, login("13800000009", "abc123"));

		RegisterActivity register = openRegister();
		type(register, R.id.register_phone_et, "13800000010");
		click(register, R.id.register_verify_code_tv);
		waitForToast("验证码已发送");
		// The code was sent to 13800000010 but is submitted with 13800000011, so the backend must
		// refuse it.
		type(register, R.id.register_phone_et, "13800000011");
		type(register, R.id.register_verify_code_et, backend.store().lastSmsCode("13800000010"));
		type(register, R.id.register_pwd_et, "abc123");
		click(register, R.id.register_submit_btn);
		waitForToast("验证码错误");
		// errcode 2 for the second number shows no account was created.
		assertEquals(2, login("13800000011", "abc123"));

		// Setting the user id directly logs the device in as the first account without the login
		// screen.
		ConfigUserUtils.setUserId(register, backend.store().find("users", "mobile", "13800000009").getString("uid"));
		VerifyPhoneActivity verify = open(VerifyPhoneActivity.class);
		type(verify, R.id.verify_phone_phone_et, "13800000019");
		click(verify, R.id.verify_phone_verify_code_tv);
		waitForToast("验证码已发送");
		type(verify, R.id.verify_phone_phone_et, "13800000029");
		type(verify, R.id.verify_phone_verify_code_et, backend.store().lastSmsCode("13800000019"));
		click(verify, R.id.verify_phone_submit_btn);
		waitForToast("验证码错误");
		// The phone change is refused, so the new number cannot log in.
		assertEquals(2, login("13800000029", "abc123"));
	}
}
