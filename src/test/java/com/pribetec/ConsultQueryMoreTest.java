/*
 * Exercises the consultation, personal query, More, push and crash-report screens end to end
 * against the test backend, driving real activities and reading the results from views, toasts,
 * started intents and the backend store. Most tests first seed data with backend calls (sign-up,
 * posts, replies), then open a screen either from MainActivity's tabs or directly with an Intent,
 * and wait on asynchronous loads before asserting. Private helpers at the bottom hold the shared
 * steps: signing up, posting, opening the consultation index or publish screen, choosing a
 * category, replying, binding an ID card and reading row views.
 */
package com.pribetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pribetec.activity.AboutUsActivity;
import com.pribetec.activity.BindPushService;
import com.pribetec.activity.CommonErrorActivity;
import com.pribetec.activity.FeedBackActivity;
import com.pribetec.activity.MainActivity;
import com.pribetec.activity.MoreInfoActivity;
import com.pribetec.activity.SystemSettingActivity;
import com.pribetec.activity.consult.ConsultDetailActivity;
import com.pribetec.activity.consult.ConsultIndexActivity;
import com.pribetec.activity.consult.PublishPostsActivity;
import com.pribetec.activity.more.MoreIndexActivity;
import com.pribetec.activity.query.InputQueryInfoActivity;
import com.pribetec.activity.query.QueryIndexActivity;
import com.pribetec.activity.query.QueryResultListActivity;
import com.pribetec.model.ConsultListModel;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.util.uas.LogService;
import com.pribetec.view.flow.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import cn.jpush.android.api.JPushInterface;

/** Consultation, publishing, personal queries, More, push and crash reports. */
public class ConsultQueryMoreTest extends AppTestCase {
	/**
	 * ID number that binds successfully and has records; the refused number in
	 * badIdNumberIsRefused differs from it only in the final character.
	 */
	private static final String CARD = "11010519491231002X";
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void consultationPagesPostRepliesAndShare() throws Exception {
		String uid = signUp("13900000001");
		for (int i = 1; i <= 21; i++)
			post(uid, "帖子" + i, "4", "内容" + i, i == 21 ? "http://www.app-host.example/upload/p.jpg" : null);
		// Stores the JPEG at the path that the picture URL ends in, so the detail screen's image
		// download finds a file and the drawable becomes non-null.
		backend.store().putFile("/upload/p.jpg", jpeg());
		String cid = backend.store().find("consultations", "title", "帖子21").getString("cid");
		// Seeds one top-level reply (empty rid), which is why the detail list starts with exactly
		// one row, authored by the sign-up mobile number.
		call("saveReply", JSONObject.parseObject("{uid:'" + uid + "',cid:'" + cid + "',rid:'',replycontent:'沙发'}"));

		ConsultIndexActivity index = consultIndex();
		// Category position 3 holds configcode "4" posts; positions map to code position + 1, as
		// the publish test also shows with position 2 and code "3".
		ListView list = category(index, 3);
		waitUntil(() -> list.getAdapter().getCount() == 21 && title(list, 0).equals("帖子21"));
		// A load-more attempted with the network cut runs first; the online call after it must
		// still take the count from 21 to 22 with the oldest post, 帖子1, at position 20.
		withoutNetwork(index::onLoadMore);
		index.onLoadMore();
		waitUntil(() -> list.getAdapter().getCount() == 22 && title(list, 20).equals("帖子1"));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.consult_list_content_img).getVisibility());

		shadowOf(list).performItemClick(0);
		ConsultDetailActivity detail = openNext(index, ConsultDetailActivity.class);
		ListView replies = detail.findViewById(R.id.consult_detail_list);
		ImageView picture = detail.findViewById(R.id.consult_detail_img);
		waitUntil(() -> text(detail, R.id.consult_detail_content_tv).equals("内容21") && replies.getCount() == 1
				&& picture.getDrawable() != null);
		// Opening the detail once is expected to raise the browse count from zero to 1.
		assertEquals("阅读：1", text(detail, R.id.consult_detail_browse_count_tv));
		assertEquals("13900000001", text(row(replies, 0), R.id.estimate_user_name_tv));

		// The composer sends as the stored user id, so it is set before replying from the screen.
		ConfigUserUtils.setUserId(app, uid);
		reply(detail, "顶一下");
		waitUntil(() -> replies.getCount() == 2);
		assertEquals("顶一下", text(row(replies, 1), R.id.estimate_content_tv));

		detail.findViewById(R.id.view_right_set_img).performClick();
		// The share tap starts a chooser; the wrapped EXTRA_INTENT carries the post body as its
		// text.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("内容21", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void replyToAReplyThenToThePost() throws Exception {
		String uid = signUp("13900000002");
		post(uid, "回复测试", "2", "这是帖子", null);
		String cid = backend.store().find("consultations", "title", "回复测试").getString("cid");
		call("saveReply", JSONObject.parseObject("{uid:'" + uid + "',cid:'" + cid + "',rid:'',replycontent:'楼主好'}"));
		ConfigUserUtils.setUserId(app, uid);
		ConsultDetailActivity detail = open(ConsultDetailActivity.class,
				new Intent(app, ConsultDetailActivity.class).putExtra("cid", cid));
		ListView replies = detail.findViewById(R.id.consult_detail_list);
		waitUntil(() -> replies.getCount() == 1);

		// Tapping reply on an existing row targets that reply, so the next message is shown
		// prefixed with the target's name; after sending, the target is cleared and the following
		// message goes to the post itself.
		row(replies, 0).findViewById(R.id.estimate_reply_tv).performClick();
		reply(detail, "同意");
		waitUntil(() -> replies.getCount() == 2);
		reply(detail, "说说帖子");
		waitUntil(() -> replies.getCount() == 3);
		// Row format traced: "回复" plus three spaces, the replied-to user name 13900000002, a
		// colon, then the text 同意.
		assertEquals("回复   13900000002:同意", text(row(replies, 1), R.id.estimate_content_tv));
		assertEquals("说说帖子", text(row(replies, 2), R.id.estimate_content_tv));
	}

	@Test
	public void publishPostWithPictureInOneCategory() throws Exception {
		ConfigUserUtils.setUserId(app, signUp("13900000003"));
		PublishPostsActivity publish = publishScreen();
		TagFlowLayout tags = publish.findViewById(R.id.publish_select_type_layout);
		// Two tags are tapped but the stored post has configcode "3", the code of child 2, so the
		// later tap replaces the earlier and one category is kept.
		tags.getChildAt(1).performClick();
		tags.getChildAt(2).performClick();
		((EditText) publish.findViewById(R.id.publish_title_tv)).setText("加班费怎么算");
		((EditText) publish.findViewById(R.id.publish_content_tv)).setText("周末加班两天");

		ImageView img = publish.findViewById(R.id.publish_add_img);
		Drawable placeholder = img.getDrawable();
		img.performClick();
		// The photo popup's album option starts an image-picking activity, fetched at the album
		// step below and answered with a result.
		shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.select_photo_abumb_tv).performClick();
		File photo = new File(app.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(jpeg());
		}
		Uri picked = Uri.parse("content://gallery.example/photos/1");
		// Fake cursor for the picked URI: any column resolves to index 0, one row exists, and
		// every string is the cached JPEG's path, so the screen reads the picture from that file.
		shadowOf(app.getContentResolver()).setCursor(picked, new BaseCursor() {
			public int getColumnIndexOrThrow(String column) { return 0; }
			public int getCount() { return 1; }
			public boolean moveToFirst() { return true; }
			public String getString(int column) { return photo.getPath(); }
		});
		Intent album = shadowOf(publish).getNextStartedActivity();
		// First result arrives offline: the upload fails with the connection-refused toast and the
		// image view must keep its placeholder drawable.
		withoutNetwork(() -> shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked)),
				() -> ShadowToast.showedToast("[数据错误]Connection refused"));
		assertSame(placeholder, img.getDrawable());
		// Delivering the same result online uploads the picture; the drawable changes only after
		// the upload returns.
		shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		waitUntil(() -> img.getDrawable() != placeholder);
		publish.findViewById(R.id.view_right_login_tv).performClick();
		waitForToast("发布成功");

		JSONObject post = backend.store().find("consultations", "title", "加班费怎么算");
		assertEquals("3", post.getString("configcode"));
		assertTrue(post.getString("picurl").startsWith("http://www.app-host.example/upload/"));
		ListView list = category(open(ConsultIndexActivity.class), 2);
		// Position 2 lists configcode "3" posts; the new post must be first among the two rows.
		waitUntil(() -> list.getAdapter().getCount() == 2 && title(list, 0).equals("加班费怎么算"));
	}

	@Test
	public void publishRefusesMissingTagAndShortBody() throws Exception {
		ConfigUserUtils.setUserId(app, signUp("13900000004"));
		PublishPostsActivity publish = publishScreen();
		((EditText) publish.findViewById(R.id.publish_title_tv)).setText("短帖");
		((EditText) publish.findViewById(R.id.publish_content_tv)).setText("够五个字了");
		// Publishing without any tag is refused before the body is checked, so the tag message
		// appears even though the five-character body would pass.
		publish.findViewById(R.id.view_right_login_tv).performClick();
		assertEquals("帖子类型必选", ShadowToast.getTextOfLatestToast());

		((TagFlowLayout) publish.findViewById(R.id.publish_select_type_layout)).getChildAt(0).performClick();
		((EditText) publish.findViewById(R.id.publish_content_tv)).setText("四个字呢");
		publish.findViewById(R.id.view_right_login_tv).performClick();
		assertEquals("帖子内容不符合规定，请重新输入。", ShadowToast.getTextOfLatestToast());
		assertNull(backend.store().find("consultations", "title", "短帖"));
	}

	@Test
	public void personalQueryBindsCardThenShowsRecordsByKind() throws Exception {
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.adv_two_tv).performClick();
		QueryIndexActivity query = openNext(main, QueryIndexActivity.class);
		AdapterView<?> grid = query.findViewById(R.id.query_index_grid_view);
		// Grid position 1 leads to the social insurance query; with no card bound yet it opens the
		// input screen first.
		grid.performItemClick(null, 1, 1);
		InputQueryInfoActivity input = openNext(query, InputQueryInfoActivity.class);
		bind(input, CARD);
		QueryResultListActivity social = openNext(input, QueryResultListActivity.class);
		ListView list = social.findViewById(R.id.query_result_list);
		waitUntil(() -> list.getCount() == 1 && text(social, R.id.query_result_name_tv).equals("张三"));
		assertEquals("正常缴费", text(row(list, 0), R.id.item_social_money_tv));

		// After the card is bound once, position 0 (salary) opens the result list straight from
		// the query grid, skipping the input screen.
		grid.performItemClick(null, 0, 0);
		QueryResultListActivity salary = openNext(query, QueryResultListActivity.class);
		ListView salaries = salary.findViewById(R.id.query_result_list);
		waitUntil(() -> salaries.getCount() == 2);
		// Salary records come back as two rows; the second shows 6800.00 formatted with two
		// decimals.
		assertEquals("6800.00", text(row(salaries, 1), R.id.item_salary_money_tv));
	}

	@Test
	public void cardWithoutRecordShowsTheRefusalAndNoRow() throws Exception {
		InputQueryInfoActivity input = open(InputQueryInfoActivity.class,
				new Intent(app, InputQueryInfoActivity.class).putExtra("type", 2));
		bind(input, "44030519900101123X");
		QueryResultListActivity social = openNext(input, QueryResultListActivity.class);
		// The bound card has no records: a toast explains, the list stays empty, yet the header
		// still shows the bound name.
		waitForToast("没有查到记录");
		assertEquals(0, ((ListView) social.findViewById(R.id.query_result_list)).getCount());
		assertEquals("张三", text(social, R.id.query_result_name_tv));
	}

	@Test
	public void badIdNumberIsRefused() throws Exception {
		InputQueryInfoActivity input = open(InputQueryInfoActivity.class,
				new Intent(app, InputQueryInfoActivity.class).putExtra("type", 1));
		bind(input, "110105194912310021");
		assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
		// Nothing is started and the stored ID card stays empty, so a refused number is never
		// saved.
		assertNull(shadowOf(input).getNextStartedActivity());
		assertEquals("", ConfigUtils.getIdCard(app));
	}

	@Test
	public void moreSettingsVersionShareFaqFeedbackAboutAndLogout() throws Exception {
		ConfigUserUtils.setUserId(app, "1");
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.adv_four_tv).performClick();
		AdapterView<?> grid = openNext(main, MoreIndexActivity.class).findViewById(R.id.more_index_grid_view);
		for (int i = 0; i < 5; i++) {
			// Resetting before each tap makes the assertion read that tap's toast rather than an
			// earlier one.
			ShadowToast.reset();
			// Each of the five grid items only shows the same in-development toast.
			grid.performItemClick(null, i, i);
			assertEquals("更多功能开发中，敬请期待！", ShadowToast.getTextOfLatestToast());
		}
		main.findViewById(R.id.main_more_info_tv).performClick();
		MoreInfoActivity more = openNext(main, MoreInfoActivity.class);

		more.findViewById(R.id.more_info_setting_layout).performClick();
		SystemSettingActivity settings = openNext(more, SystemSettingActivity.class);
		for (int id : new int[]{R.id.setting_push_switch_img, R.id.setting_apply_job_img,
				R.id.setting_share_sina_img, R.id.setting_share_tencent_img})
			settings.findViewById(id).performClick();
		// One tap on each switch leaves all four settings false, so each starts switched on.
		assertTrue(!ConfigUtils.getPushMsg(app) && !ConfigUtils.getApplyJob(app)
				&& !ConfigUtils.getSinaWeiBo(app) && !ConfigUtils.getQqWeiBo(app));

		more.findViewById(R.id.more_info_check_version_layout).performClick();
		waitForToast("当前已是最新版本");
		more.findViewById(R.id.more_info_share_layout).performClick();
		Intent share = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("找工作，招人才，就上邦芒网 http://www.jobsite.example", share.getStringExtra(Intent.EXTRA_TEXT));

		more.findViewById(R.id.more_info_common_error_layout).performClick();
		CommonErrorActivity faq = openNext(more, CommonErrorActivity.class);
		ListView questions = faq.findViewById(R.id.common_error_list);
		waitUntil(() -> questions.getCount() == 3);
		// Tapping a question expands its answer; row() rebuilds the view from the adapter, so it
		// reflects the expanded state rather than the clicked view.
		questions.performItemClick(null, 0, 0);
		TextView answer = row(questions, 0).findViewById(R.id.error_content_tv);
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertTrue(answer.getText().toString().startsWith("在登录页点击"));

		more.findViewById(R.id.more_info_feek_back_layout).performClick();
		FeedBackActivity feedback = openNext(more, FeedBackActivity.class);
		EditText content = feedback.findViewById(R.id.feed_back_content_et);
		content.setText("希望多些深圳的职位");
		// Reset clears the feedback text; it is typed again before submitting.
		feedback.findViewById(R.id.feed_back_reset_btn).performClick();
		assertEquals("", content.getText().toString());
		content.setText("希望多些深圳的职位");
		((EditText) feedback.findViewById(R.id.feed_back_contact_et)).setText("13900000005");
		feedback.findViewById(R.id.feed_back_submit_btn).performClick();
		waitForToast("信息已提交");
		// The contact field is stored as putphone on the feedback record keyed by the question
		// text.
		assertEquals("13900000005", backend.store().find("feedback", "question", "希望多些深圳的职位").getString("putphone"));

		more.findViewById(R.id.more_info_about_us_layout).performClick();
		AboutUsActivity about = openNext(more, AboutUsActivity.class);
		waitUntil(() -> text(about, R.id.about_us_comp_tv).startsWith("星帆人力资源有限公司\n服务热线：400-800-1234"));

		more.findViewById(R.id.more_info_exit_login_btn).performClick();
		// Logging out empties the stored user id and closes the More screen.
		assertEquals("", ConfigUserUtils.getUserId(app));
		assertTrue(more.isFinishing());
	}

	@Test
	public void startBindsThePushRegistrationToTheDevice() {
		// The app starts BindPushService on its own; the test builds the service from that queued
		// intent and runs one start command.
		Robolectric.buildService(BindPushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Bindings are keyed by the device's ANDROID_ID, and the registerid saved must equal
		// JPush's registration id.
		waitUntil(() -> backend.store().find("pushbindings", "mobilecode", device) != null);
		assertEquals(JPushInterface.getRegistrationID(app), backend.store().find("pushbindings", "mobilecode", device).getString("registerid"));
	}

	@Test
	public void pushedMessageNotifiesWhileSwitchOnAndOpenedNotificationOpensItsScreen() throws Exception {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"MsgTitle\":\"面试通知\",\"MsgDesc\":\"明天九点面试\"}");
		app.sendBroadcast(message, Manifest.permission.JPUSH_MESSAGE);
		waitUntil(() -> shadowOf(notifications).size() == 1);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("明天九点面试", shown.tickerText);
		assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		// One tap turns the push switch off from its default on, so the second broadcast must add
		// no notification.
		open(SystemSettingActivity.class).findViewById(R.id.setting_push_switch_img).performClick();
		app.sendBroadcast(message, Manifest.permission.JPUSH_MESSAGE);
		// Idling the main looper delivers the broadcast fully before the count is checked, since
		// there is nothing to wait for.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(notifications).size());

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"activityName\":\"com.pribetec.activity.AboutUsActivity\"}"), Manifest.permission.JPUSH_MESSAGE);
		shadowOf(Looper.getMainLooper()).idle();
		// Opening a notification routes through MainActivity first; only when that intent reaches
		// MainActivity does it start the activity named in the extras.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		main.newIntent(opened);
		assertEquals(AboutUsActivity.class.getName(),
				shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		// An intent with only a msgid and no activityName starts nothing.
		main.newIntent(new Intent(app, MainActivity.class).putExtra("msgid", "7"));
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void uncaughtExceptionGoesToLogServiceThenToTheHandlerBefore() {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] before = new Throwable[1];
		// Captures what the handler installed before the app receives, to check that the app's
		// handler forwards to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> before[0] = ex);
		// onCreate installs the app's own default handler, which wraps the one just set.
		app.onCreate();
		RuntimeException crash = new RuntimeException("崩溃了");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		// Restores the test runner's handler straight away so later failures are not swallowed by
		// the capturing lambda.
		Thread.setDefaultUncaughtExceptionHandler(original);

		Intent log;
		// Other services may have been started during onCreate; queued starts are skipped until
		// the LogService one.
		do {
			log = shadowOf(app).getNextStartedService();
		} while (!LogService.class.getName().equals(log.getComponent().getClassName()));
		// Crash reports use LogType 1, and Content must include the exception message.
		assertEquals(1, log.getIntExtra("LogType", 0));
		assertTrue(log.getStringExtra("Content").contains("崩溃了"));
		Robolectric.buildIntentService(LogService.class, log).handleIntent();
		// Checked after LogService handles the intent: the earlier handler must have received the
		// very same exception object.
		assertSame(crash, before[0]);
	}

	@Test
	public void shareWaitsForThePost() {
		ConsultDetailActivity detail = open(ConsultDetailActivity.class,
				new Intent(app, ConsultDetailActivity.class).putExtra("cid", "0"));
		waitForToast("该帖子不存在");
		detail.findViewById(R.id.view_right_set_img).performClick();
		// With no post loaded, the share tap starts nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	private String signUp(String mobile) throws Exception {
		// Registers the mobile number with the SMS code the backend issues for it, then returns
		// the uid that the user record was stored with.
		call("getRegister", JSONObject.parseObject("{username:'" + mobile + "',password:'123456',smscode:'" + smsCode(mobile) + "'}"));
		return backend.store().find("users", "mobile", mobile).getString("uid");
	}

	private static void post(String uid, String title, String code, String body, String picurl) throws Exception {
		JSONObject post = JSONObject.parseObject("{uid:'" + uid + "',title:'" + title + "',configcode:'" + code + "'}");
		// The body is sent Base64 encoded from its UTF-8 bytes; picurl may be null for posts
		// without a picture.
		post.put("newscontent", Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8)));
		post.put("picurl", picurl);
		call("saveConsultationInfo", post);
	}

	private static byte[] jpeg() {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// An 8 by 8 bitmap compressed as JPEG at quality 80 gives a small valid image for uploads
		// and downloads.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	private static ConsultIndexActivity consultIndex() {
		MainActivity main = open(MainActivity.class);
		// Reaches the consultation index through MainActivity's third banner tab.
		main.findViewById(R.id.adv_three_tv).performClick();
		return openNext(main, ConsultIndexActivity.class);
	}

	/** Waits for the strip and the first category's posts, then taps the category at the position. */
	private static ListView category(ConsultIndexActivity index, int position) {
		AdapterView<?> strip = index.findViewById(R.id.consult_index_list);
		// Waits until the strip holds its four categories and the latest dialog is closed, so the
		// tap is not lost to loading.
		waitUntil(() -> strip.getChildCount() == 4 && !ShadowDialog.getLatestDialog().isShowing());
		strip.performItemClick(strip.getChildAt(position), position, position);
		return index.findViewById(R.id.consult_result_list);
	}

	private static PublishPostsActivity publishScreen() {
		ConsultIndexActivity index = consultIndex();
		index.findViewById(R.id.view_right_login_tv).performClick();
		PublishPostsActivity publish = openNext(index, PublishPostsActivity.class);
		// Publishing needs a tag, so the screen is only returned once its four tags have loaded.
		waitUntil(() -> ((TagFlowLayout) publish.findViewById(R.id.publish_select_type_layout)).getChildCount() == 4);
		return publish;
	}

	private static void reply(ConsultDetailActivity detail, String text) {
		((EditText) detail.findViewById(R.id.consult_detail_answer_content_et)).setText(text);
		detail.findViewById(R.id.consult_detail_send_tv).performClick();
		// Each send must end with the success toast; resetting afterwards keeps the next wait from
		// matching this one.
		waitForToast("提交成功");
		ShadowToast.reset();
	}

	/** Fills InputQueryInfoActivity, gets the SMS code the backend sent, and taps bind. */
	private static void bind(InputQueryInfoActivity input, String card) {
		((EditText) input.findViewById(R.id.query_input_name_et)).setText("张三");
		((EditText) input.findViewById(R.id.query_input_id_card_et)).setText(card);
		((EditText) input.findViewById(R.id.query_input_phone_et)).setText("13900000006");
		input.findViewById(R.id.query_input_verify_tv).performClick();
		waitForToast("验证码已发送");
		((EditText) input.findViewById(R.id.query_input_verify_code_et)).setText(backend.store().lastSmsCode("13900000006"));
		input.findViewById(R.id.query_input_bind_info).performClick();
	}

	/** The row view the list's adapter makes for the position, as it binds it on screen. */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(ListView list, int position) {
		// Items are ConsultListModel, and its title field is read directly.
		return ((ConsultListModel) list.getAdapter().getItem(position)).title;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void bindingRefusesCodeNotSentToThatPhone() throws Exception {
		InputQueryInfoActivity input = open(InputQueryInfoActivity.class,
				new Intent(app, InputQueryInfoActivity.class).putExtra("type", 2));
		type(input, R.id.query_input_name_et, "张三");
		type(input, R.id.query_input_id_card_et, CARD);
		type(input, R.id.query_input_phone_et, "13900000007");
		click(input, R.id.query_input_verify_tv);
		waitForToast("验证码已发送");
		// The phone is changed after the code was sent, so the typed code belongs to a different
		// number.
		type(input, R.id.query_input_phone_et, "13900000017");
		type(input, R.id.query_input_verify_code_et, backend.store().lastSmsCode("13900000007"));
		click(input, R.id.query_input_bind_info);
		// The result screen still opens; the backend refuses the code, and the list stays empty.
		QueryResultListActivity social = openNext(input, QueryResultListActivity.class);
		waitForToast("验证码错误");
		assertEquals(0, ((ListView) social.findViewById(R.id.query_result_list)).getCount());
	}
}
