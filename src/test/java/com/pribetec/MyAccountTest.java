/*
 * Tests the seeker's account screens, saved and applied jobs, HR letters, workplace news, micro
 * recruitment and work groups against the test backend, seeding data through protocol calls and
 * then driving the list screens. seeker() registers a phone and writes its uid into
 * ConfigUserUtils so screens act as that user, and company() and job() create postings to save,
 * apply to or get letters about. List checks go through data(), count() and row(), which unwrap a
 * HeaderViewListAdapter so header and footer rows are not counted, while scrollToEnd() and
 * dragToEnd() make a screen ask for its next page.
 */
package com.pribetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.activity.*;
import com.pribetec.model.AddrModel;
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.RecruitInfoModel;
import com.pribetec.model.response.DoWorkListModelRes;
import com.pribetec.util.config.ConfigUserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public class MyAccountTest extends AppTestCase {

	@Test
	public void myAccountShowsPhoneEmailAndCountsRefreshesResumeAndLinks() throws Exception {
		String uid = seeker("13600000001");
		String job = job(company("acct"), "Java开发", "5");
		call("collectPosition", json("uid", uid, "positioncodes", job));
		call("applyPosition", json("uid", uid, "positioncodes", job));
		call("saveEmail", json("uid", uid, "email", "one@mail.example"));
		MyPribetecActivity my = openMy();
		// Counts are shown as the number, a line break and the label, so one saved job reads 1
		// then 收藏.
		waitUntil(() -> "1\n收藏".equals(text(my, R.id.pribetec_my_collect_tv)));
		assertEquals("1\n申请", text(my, R.id.pribetec_apply_recode_tv));
		assertEquals("0次", text(my, R.id.pribetec_resume_browse_count_tv));
		assertEquals("13600000001", text(my, R.id.pribetec_user_name_tv));
		assertEquals("one@mail.example", text(my, R.id.pribetec_email_tv));
		click(my, R.id.pribetec_refresh_resume_layout);
		// Refreshing without a resume asks the user to create one; after saveResume the same tap
		// succeeds.
		waitForToast("请创建新简历");
		call("saveResume", json("uid", uid, "realname", "赵六", "workexperience", 3));
		click(my, R.id.pribetec_refresh_resume_layout);
		waitForToast("刷新成功");
		// Each pair is a view on the account screen and the activity it must start.
		Object[][] links = {{R.id.pribetec_my_collect_tv, JobCollectDirActivity.class},
				{R.id.pribetec_apply_recode_tv, ApplyRecordActivity.class}, {R.id.pribetec_manager_letter_layout, ManagerLetterActivity.class},
				{R.id.pribetec_verify_phone_layout, VerifyPhoneActivity.class}, {R.id.pribetec_edit_email_layout, EditEmailActivity.class},
				{R.id.pribetec_update_pwd_layout, UpdatePwdActivity.class}, {R.id.pribetec_resume_qr_code_layout, ResumeQrCodeActivity.class}};
		for (Object[] link : links) {
			click(my, (Integer) link[0]);
			// getNextStartedActivity consumes each intent, so every link is checked against its
			// own start.
			assertEquals(((Class<?>) link[1]).getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void savedJobsOpenAndTheCheckedAreAppliedToOrDeleted() throws Exception {
		String uid = seeker("13600000002");
		String company = company("saved");
		// The intern job has no salary, while the paid one has salary 6, which the list shows as
		// ¥8000~12000.
		String intern = job(company, "实习生", ""), paid = job(company, "前端开发", "6");
		call("collectPosition", json("uid", uid, "positioncodes", intern + "," + paid));
		MyPribetecActivity my = openMy();
		click(my, R.id.pribetec_my_collect_tv);
		JobCollectDirActivity saved = openNext(my, JobCollectDirActivity.class);
		ListView list = saved.findViewById(R.id.dir_list);
		waitUntil(() -> count(list) == 2);
		// Row 0 is the paid job and row 1 the intern job.
		View first = row(list, 0, null);
		assertEquals("前端开发", text(first, R.id.collect_job_name_tv));
		assertEquals("¥8000~12000", text(first, R.id.collect_wage_num_tv));
		assertEquals("saved公司", text(first, R.id.collect_company_name_tv));
		// Binding the intern row into the paid row's view checks that an empty salary clears the
		// text left there.
		assertEquals("", text(row(list, 1, first), R.id.collect_wage_num_tv));
		// List positions count a header row, so position 1 is data row 0, the paid job.
		list.performItemClick(null, 1, 0);
		assertEquals(paid, shadowOf(saved).getNextStartedActivity().getStringExtra("positionCode"));

		((CheckBox) row(list, 1, null).findViewById(R.id.collect_select_box)).setChecked(true);
		// Only the intern job's box is checked, so the application the store records must be for
		// it alone.
		click(saved, R.id.dir_apply_collect_btn);
		waitForToast("申请成功");
		assertEquals(intern, backend.store().find("applications", "uid", uid).getString("positioncode"));
		click(saved, R.id.dir_delete_collect_btn);
		waitForToast("删除成功");
		// After deleting, only the paid job is left in the list and the favourite row for the
		// intern job is gone.
		waitUntil(() -> count(list) == 1);
		assertEquals("前端开发", text(row(list, 0, null), R.id.collect_job_name_tv));
		assertNull(backend.store().find("favourites", "positioncode", intern));
		((CheckBox) row(list, 0, null).findViewById(R.id.collect_select_box)).setChecked(true);
		click(saved, R.id.dir_delete_collect_btn);
		// Deleting the last saved job must leave no dialog showing and no row view in the list.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && list.findViewById(R.id.collect_job_name_tv) == null);
	}

	@Test
	public void appliedJobsFromHomeShowTheJobAndOpenIt() throws Exception {
		String job = job(company("applied"), "仓储主管", "5");
		// A second seeker applies to the same job first, so the applicant count reads 2; seeker()
		// leaves the later uid logged in.
		call("applyPosition", json("uid", seeker("13600000013"), "positioncodes", job));
		call("applyPosition", json("uid", seeker("13600000003"), "positioncodes", job));
		// Home is opened straight away since seeker() has already stored the uid, so the apply
		// entry opens its screen instead of the login toast.
		MainActivity home = open(MainActivity.class);
		click(home, R.id.main_apply_record_tv);
		ApplyRecordActivity record = openNext(home, ApplyRecordActivity.class);
		ListView list = record.findViewById(R.id.apply_record_list);
		waitUntil(() -> count(list) == 1);
		View row = row(list, 0, null);
		assertEquals("仓储主管", text(row, R.id.apply_record_position_name_tv));
		assertEquals("¥5000~8000", text(row, R.id.apply_record_job_salary_tv));
		assertEquals("applied公司", text(row, R.id.apply_record_comp_name_tv));
		assertEquals("深圳", text(row, R.id.apply_record_comp_location_tv));
		assertEquals("近两周申请人：2人", text(row, R.id.apply_record_apply_num_tv));
		// The application time is today's date in yyyy-MM-dd form.
		assertEquals("申请时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.apply_record_apply_time));
		list.performItemClick(null, 0, 0);
		// Position 0 is the header row, which starts nothing; position 1 opens the job.
		assertNull(shadowOf(record).getNextStartedActivity());
		list.performItemClick(null, 1, 0);
		assertEquals(job, shadowOf(record).getNextStartedActivity().getStringExtra("positionCode"));
	}

	@Test
	public void hrLettersAndInvitationsListedAndALetterAnswered() throws Exception {
		String uid = seeker("13600000004");
		String company = company("letters");
		call("applyPosition", json("uid", uid, "positioncodes", job(company, "销售代表", "4")));
		call("sendMessage", json("companycode", company, "uid", uid, "message", "请来面谈", "senderip", "", "mid", ""));
		// The interview is tied to the seeker's application through its id in the applications
		// table.
		call("sendInterview", json("companycode", company, "apid", backend.store().find("applications", "uid", uid).get("id"),
				"interviewaddress", "科技园1号", "interviewtime", "2024-5-6", "content", "面试邀请"));
		MyPribetecActivity my = openMy();
		click(my, R.id.pribetec_manager_letter_layout);
		ManagerLetterActivity letters = openNext(my, ManagerLetterActivity.class);
		ListView list = letters.findViewById(R.id.manager_letter_list);
		waitUntil(() -> count(list) == 2);
		// Row 0 is the interview invitation, holding its address; the plain letter is row 1.
		assertEquals("letters公司", text(row(list, 0, null), R.id.manage_msg_company_name_tv));
		assertTrue(text(row(list, 0, null), R.id.manage_msg_content_tv).contains("科技园1号"));
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(letters).getNextStartedActivity());
		// Position 2 is data row 1 after the header, the plain letter, which opens the reply
		// screen.
		list.performItemClick(null, 2, 0);
		AnswerMsgActivity answer = openNext(letters, AnswerMsgActivity.class);
		waitUntil(() -> "请来面谈".equals(text(answer, R.id.msg_content_tv)));
		type(answer, R.id.msg_answer_content_et, "好的，明天到");
		click(answer, R.id.msg_submit_btn);
		waitForToast("回复成功");
		// The reply is read back from the company's side, where answer holds a JSON array text
		// whose first item must be this seeker's message.
		JSONObject reply = JSON.parseArray(call("getMessageListByCompanyCode", json("companycode", company, "pageIndex", 1))
				.getString("answer")).getJSONObject(0);
		assertEquals("好的，明天到", reply.getString("message"));
		assertEquals(uid, reply.getString("uid"));
	}

	@Test
	public void workplaceNewsByCategoryAndSearchOpenArticlesToShare() throws Exception {
		MainActivity home = open(MainActivity.class);
		click(home, R.id.main_job_info_tv);
		JobGroupListActivity groups = openNext(home, JobGroupListActivity.class);
		ListView sections = groups.findViewById(R.id.job_info_list);
		// The section list uses its adapter directly here and must reach seven entries.
		waitUntil(() -> sections.getAdapter().getCount() == 7);
		// Section position 1 opens an article screen with its own related-news list.
		sections.performItemClick(null, 1, 0);
		JobInfoDetailActivity article = openNext(groups, JobInfoDetailActivity.class);
		ListView related = article.findViewById(R.id.job_detail_more_list);
		waitUntil(() -> count(related) == 1 && !text(article, R.id.job_detail_content_tv).isEmpty());
		assertEquals("软件行业人才需求持续增长", text(article, R.id.job_detail_small_title_tv));
		assertTrue(text(article, R.id.job_detail_content_tv).startsWith("今年一季度软件行业"));
		assertEquals("春季招聘会本周六开幕", text(row(related, 0, null), R.id.job_news_item_title_tv));
		related.performItemClick(null, 0, 0);
		// The related item opens the web screen, and the page it loaded is fetched over HTTP to
		// check its body.
		assertTrue(page(openNext(article, TestActiviity.class)).contains("三百余家企业"));

		sections.performItemClick(null, 0, 0);
		ListView category = openNext(groups, JobCategoryListActivity.class).findViewById(R.id.job_news_list);
		waitUntil(() -> count(category) == 2);
		// The search box on the section screen opens a category list of matches.
		type(groups, R.id.job_info_key_et, "简历");
		click(groups, R.id.job_info_submit_tv);
		JobCategoryListActivity found = openNext(groups, JobCategoryListActivity.class);
		ListView list = found.findViewById(R.id.job_news_list);
		waitUntil(() -> count(list) == 1);
		// Position 1 is the only result after the header row.
		list.performItemClick(null, 1, 0);
		TestActiviity web = openNext(found, TestActiviity.class);
		assertTrue(page(web).contains("简历要简明"));
		click(web, R.id.view_right_set_img);
		// The share tap starts a chooser, whose wrapped target intent in EXTRA_INTENT carries the
		// link text.
		Intent share = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String link = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(link.endsWith("/NewsDetail.aspx?nid=3"));
		// The text may hold words before the link, so it is cut from the first http before
		// fetching.
		assertTrue(get(link.substring(link.indexOf("http"))).contains("写好简历的五个要点"));
	}

	@Test
	public void microRecruitmentPublishedThenManagedEditedAndDeletedWithItsPassword() {
		MainActivity home = open(MainActivity.class);
		click(home, R.id.main_small_recruit_tv);
		// next() keeps the controller so the list screen can later be paused and resumed to
		// reload.
		ActivityController<SmallRecruitActivity> small = next(home, SmallRecruitActivity.class);
		click(small.get(), R.id.view_right_login_tv);
		ReleaseSmallRecruitActivity release = openNext(small.get(), ReleaseSmallRecruitActivity.class);
		publish(release, "仓库管理员", "0", "13900000001", "有叉车证");
		assertEquals("恭喜发布成功，请注意查收短信密码", confirm(release));
		// The manage password is the code the backend last sent to the contact phone.
		String password = backend.store().lastSmsCode("13900000001");

		small.pause().resume();
		ListView list = small.get().findViewById(R.id.small_recruit_list);
		// Waits until the newest post heads the list, since other tests may have posted before.
		waitUntil(() -> count(list) > 0 && "仓库管理员".equals(((RecruitInfoModel) data(list).getItem(0)).RecruitTitle));
		View row = row(list, 0, null);
		// A number of 0 is shown as 若干人.
		assertEquals("招聘人数：若干人", text(row, R.id.recruit_list_recruit_num_tv));
		// Expanding the row shows the full requirement text, read again from a fresh bind of row
		// 0.
		row.findViewById(R.id.recruit_show_all_tv).performClick();
		assertEquals("要求：有叉车证", text(row(list, 0, null), R.id.recruit_list_comp_require_tv));
		row.findViewById(R.id.recruit_list_call_phone_img).performClick();
		// The phone icon starts a dial intent with the contact number.
		assertEquals("tel:13900000001", shadowOf(small.get()).getNextStartedActivity().getDataString());

		row.findViewById(R.id.recruit_manage_job_tv).performClick();
		// The right password passes the check, and the release screen then opens filled with the
		// saved post, number 0 included.
		enter(password);
		waitForToast("验证成功");
		ReleaseSmallRecruitActivity edit = openNext(small.get(), ReleaseSmallRecruitActivity.class);
		waitUntil(() -> "0".equals(text(edit, R.id.release_recruit_num_et)));
		type(edit, R.id.release_recruit_job_et, "仓库主管");
		// The city is changed to 深圳, and the saved row must carry it.
		pickCity(edit, "4403", "深圳");
		click(edit, R.id.release_recruit_submit_btn);
		assertEquals("恭喜发布成功", confirm(edit));
		JSONObject post = backend.store().find("microrecruitments", "title", "仓库主管");
		assertEquals("深圳", post.getString("city"));

		small.pause().resume();
		waitUntil(() -> count(list) > 0 && "仓库主管".equals(((RecruitInfoModel) data(list).getItem(0)).RecruitTitle));
		// Deleting with the same password removes the renamed post from the list and the store.
		row(list, 0, null).findViewById(R.id.recruit_delete_job_tv).performClick();
		enter(password);
		waitUntil(() -> count(list) == 0 || !"仓库主管".equals(((RecruitInfoModel) data(list).getItem(0)).RecruitTitle));
		assertNull(backend.store().find("microrecruitments", "title", "仓库主管"));
	}

	@Test
	public void workGroupsByTimeOrSalaryWithDetailMapShareAndSignUp() {
		MainActivity home = open(MainActivity.class);
		click(home, R.id.main_do_work_tv);
		DoWorkActivity work = openNext(home, DoWorkActivity.class);
		ListView list = work.findViewById(R.id.do_work_list);
		ViewPager banner = work.findViewById(R.id.view_page);
		// Both the list and the banner load, and the wait holds until the list has more than one
		// row and the banner has an adapter.
		waitUntil(() -> count(list) > 1 && banner.getAdapter() != null);
		// The banner has one page per work group row in the store.
		assertEquals(backend.store().rows("workgroups").size(), banner.getAdapter().getCount());
		assertEquals("电子厂普工", ((DoWorkListModelRes) data(list).getItem(0)).WorkTitle);
		((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
		assertEquals("1", shadowOf(work).getNextStartedActivity().getStringExtra("workInfo"));
		// The salary tab reorders the list, after which 物流分拣员 comes first.
		click(work, R.id.do_work_salary_tv);
		waitUntil(() -> count(list) > 1 && "物流分拣员".equals(((DoWorkListModelRes) data(list).getItem(0)).WorkTitle));
		assertEquals("¥3800~5000元/月", text(row(list, 0, null), R.id.work_item_salary_tv));

		// This list has no header, so position 0 is the first group.
		list.performItemClick(null, 0, 0);
		DoWorkDetailActivity detail = openNext(work, DoWorkDetailActivity.class);
		waitUntil(() -> !text(detail, R.id.work_detail_content_tv).isEmpty());
		assertEquals("物流分拣员", text(detail, R.id.work_detail_position_tv));
		assertEquals("岗位职责\n包裹分拣与装车。", text(detail, R.id.work_detail_postion_duty_tv));
		assertEquals("福利薪资\n夜班补贴，包住。", text(detail, R.id.work_detail_welfare_tv));
		click(detail, R.id.work_detail_address_layout);
		// The address tap passes an AddrModel whose map_y must be 23.29 exactly.
		AddrModel address = (AddrModel) shadowOf(detail).getNextStartedActivity().getSerializableExtra("addressInfo");
		assertEquals(23.29, address.map_y, 0);
		click(detail, R.id.view_right_set_img);
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("WorkGroupDetail.aspx?code=2"));

		click(detail, R.id.work_detail_apply_btn);
		DoWorkApplyActivity apply = openNext(detail, DoWorkApplyActivity.class);
		waitUntil(() -> text(apply, R.id.work_apply_phone_tv).endsWith("02087654321"));
		type(apply, R.id.work_apply_name_et, "王五");
		// A ten-digit phone is refused with the fill-in-everything toast.
		type(apply, R.id.work_apply_phone_et, "1390000000");
		click(apply, R.id.work_apply_submit_btn);
		waitForToast("请将信息填写完整");
		type(apply, R.id.work_apply_phone_et, "13900000004");
		click(apply, R.id.work_apply_submit_btn);
		waitForToast("报名成功");
		// The sign-up lands in the joins table under the typed name.
		assertEquals("王五", backend.store().find("joins", "mobile", "13900000004").getString("realname"));
		click(work, R.id.do_work_salary_tv);
		// Reloading by salary shows the new sign-up count on the group's row.
		waitUntil(() -> count(list) > 1 && text(row(list, 0, null), R.id.work_item_have_num_tv).equals("已报名：1"));
	}

	@Test
	public void appliedJobsAndLettersPageByTwentyEachRowWithItsOwnSalary() throws Exception {
		String uid = seeker("13600000005");
		String company = company("pages");
		List<String> jobs = new ArrayList<>();
		for (int i = 0; i < 21; i++) {
			// Job 0 has no salary and all others salary 3; 21 jobs and 21 letters make two pages
			// of 20 and 1.
			jobs.add(job(company, "岗位" + i, i == 0 ? "" : "3"));
			call("sendMessage", json("companycode", company, "uid", uid, "message", "信" + i, "senderip", "", "mid", ""));
		}
		call("applyPosition", json("uid", uid, "positioncodes", String.join(",", jobs)));
		MyPribetecActivity my = openMy();
		click(my, R.id.pribetec_apply_recode_tv);
		ListView applied = openNext(my, ApplyRecordActivity.class).findViewById(R.id.apply_record_list);
		// The first page holds 20 rows; scrolling to the end loads the 21st.
		waitUntil(() -> count(applied) == 20);
		scrollToEnd(applied);
		waitUntil(() -> count(applied) == 21);
		// Row 20 is bound into row 19's view, so an empty salary must replace the one left there.
		View last = row(applied, 20, row(applied, 19, null));
		// The last row is job 0, so the list runs from the newest application.
		assertEquals("岗位0", text(last, R.id.apply_record_position_name_tv));
		assertEquals("", text(last, R.id.apply_record_job_salary_tv));
		click(my, R.id.pribetec_manager_letter_layout);
		ListView letters = openNext(my, ManagerLetterActivity.class).findViewById(R.id.manager_letter_list);
		waitUntil(() -> count(letters) == 20);
		// The first scroll runs inside withoutNetwork, and the later scroll must still bring in
		// the 21st letter.
		withoutNetwork(() -> scrollToEnd(letters));
		scrollToEnd(letters);
		waitUntil(() -> count(letters) == 21);
		// Letter 0, the first one sent, comes last.
		assertEquals("信0", text(row(letters, 20, null), R.id.manage_msg_content_tv));
	}

	@Test
	public void newsSearchPagesWithItsKeywordAndANewSearchStartsAtPageOne() {
		// 25 news rows in category 9 get edit times at seconds 11 to 35, so higher numbers are
		// newer.
		for (int i = 1; i <= 25; i++)
			backend.store().rows("news").add(json("newsid", "p" + i, "category", "9", "title", "分页资讯" + i,
					"edittime", "2023-01-01 00:00:" + (10 + i), "content", "正文"));
		MainActivity home = open(MainActivity.class);
		click(home, R.id.main_job_info_tv);
		JobGroupListActivity groups = openNext(home, JobGroupListActivity.class);
		type(groups, R.id.job_info_key_et, "分页资讯");
		click(groups, R.id.job_info_submit_tv);
		JobCategoryListActivity found = openNext(groups, JobCategoryListActivity.class);
		ListView list = found.findViewById(R.id.job_news_list);
		waitUntil(() -> count(list) == 20);
		scrollToEnd(list);
		// After paging, all 25 rows are shown and the loading footer is hidden.
		waitUntil(() -> count(list) == 25 && !loading(list));
		assertEquals("分页资讯1", text(row(list, 24, null), R.id.job_news_item_title_tv));
		// A new search must start again from page one; 资讯2 matches titles 2 and 20 to 25, seven
		// rows with 25 first.
		type(found, R.id.search_info_key_et, "资讯2");
		click(found, R.id.search_info_submit_tv);
		waitUntil(() -> count(list) == 7);
		assertEquals("分页资讯25", text(row(list, 0, null), R.id.job_news_item_title_tv));
	}

	@Test
	public void newsSearchWithoutMatchSaysNoData() {
		MainActivity home = open(MainActivity.class);
		click(home, R.id.main_job_info_tv);
		JobGroupListActivity groups = openNext(home, JobGroupListActivity.class);
		type(groups, R.id.job_info_key_et, "没有这条资讯");
		click(groups, R.id.job_info_submit_tv);
		JobCategoryListActivity found = openNext(groups, JobCategoryListActivity.class);
		// An unmatched search shows the 无数据 toast and leaves the list empty.
		waitForToast("无数据");
		assertEquals(0, count(found.findViewById(R.id.job_news_list)));
	}

	@Test
	public void microRecruitmentPagesByTenAndReloadsFromFirstPage() throws Exception {
		for (int i = 0; i < 11; i++)
			call("saveMicroRecruitment", json("id", 0, "title", "岗位" + i, "number", "1", "contacterphone", "13900000002"));
		MainActivity home = open(MainActivity.class);
		click(home, R.id.main_small_recruit_tv);
		ActivityController<SmallRecruitActivity> small = next(home, SmallRecruitActivity.class);
		ListView list = small.get().findViewById(R.id.small_recruit_list);
		waitUntil(() -> count(list) == 10);
		assertEquals("岗位10", ((RecruitInfoModel) data(list).getItem(0)).RecruitTitle);
		// The first scroll runs inside withoutNetwork, and the later scroll must still load the
		// rest.
		withoutNetwork(() -> scrollToEnd(list));
		scrollToEnd(list);
		// The total is read from the store, since posts from other tests also count.
		int total = backend.store().rows("microrecruitments").size();
		waitUntil(() -> count(list) == total);
		// Resuming the screen reloads from page one, back to 10 rows.
		small.pause().resume();
		waitUntil(() -> count(list) == 10);
	}

	@Test
	public void workGroupsPageByTwentyAndKeepThePageOnAnIdleTab() {
		List<JSONObject> groups = backend.store().rows("workgroups");
		// Pads the table to 24 groups, numbered on from the current size, with salaries 9000 plus
		// the number and edit days from 10 + i % 20.
		for (int i = groups.size() + 1; i <= 24; i++)
			groups.add(json("workgroupcode", "" + i, "title", "团" + i, "salary", "" + (9000 + i), "edittime", "2025-01-" + (10 + i % 20)));
		MainActivity home = open(MainActivity.class);
		click(home, R.id.main_do_work_tv);
		DoWorkActivity work = openNext(home, DoWorkActivity.class);
		ListView list = work.findViewById(R.id.do_work_list);
		waitUntil(() -> count(list) == 20);
		// Dragging to the end loads the second page, taking 20 rows to 24.
		dragToEnd(work);
		waitUntil(() -> count(list) == 24);
		// After the tab switch a second drag must leave 24 rows, show no toast and stop loading.
		click(work, R.id.do_work_time_tv);
		ShadowToast.reset();
		dragToEnd(work);
		waitUntil(() -> !loading(list));
		assertEquals(24, count(list));
		assertNull(ShadowToast.getTextOfLatestToast());
		// Position 24 is the footer row past the 24 groups, which starts nothing.
		list.performItemClick(null, 24, 0);
		assertNull(shadowOf(work).getNextStartedActivity());
	}

	@Test
	public void microRecruitmentRefusesWrongPasswordToManageOrDelete() throws Exception {
		call("saveMicroRecruitment", json("id", 0, "title", "保安", "number", "2", "contacterphone", "13900000003"));
		String password = backend.store().lastSmsCode("13900000003");
		JSONObject post = backend.store().find("microrecruitments", "title", "保安");
		MainActivity home = open(MainActivity.class);
		click(home, R.id.main_small_recruit_tv);
		SmallRecruitActivity small = openNext(home, SmallRecruitActivity.class);
		ListView list = small.findViewById(R.id.small_recruit_list);
		waitUntil(() -> count(list) > 0 && "保安".equals(((RecruitInfoModel) data(list).getItem(0)).RecruitTitle));
		for (int id : new int[]{R.id.recruit_manage_job_tv, R.id.recruit_delete_job_tv}) {
			row(list, 0, null).findViewById(id).performClick();
			// A wrong password refuses both manage and delete with the same toast.
			enter(password + "1");
			waitForToast("管理密码错误");
		}
		assertNull(shadowOf(small).getNextStartedActivity());
		assertTrue(backend.store().rows("microrecruitments").contains(post));
		// comparePassword gives errcode 4 for the wrong password and 0 for the right one.
		assertEquals(4, (int) call("comparePassword", json("id", post.get("id"), "password", password + "1")).getInteger("errcode"));
		assertEquals(0, (int) call("comparePassword", json("id", post.get("id"), "password", password)).getInteger("errcode"));
	}

	@Test
	public void countsAreTheUsersOwnAndFollowDeletionsAndResumeViews() throws Exception {
		String company = company("counts");
		String driver = job(company, "司机", "3"), cook = job(company, "厨师", "3");
		// Another seeker saves and applies to the same jobs, so the counts must leave those out.
		String other = seeker("13600000016");
		call("collectPosition", json("uid", other, "positioncodes", driver));
		call("applyPosition", json("uid", other, "positioncodes", driver + "," + cook));
		String uid = seeker("13600000006");
		call("collectPosition", json("uid", uid, "positioncodes", driver + "," + cook));
		call("applyPosition", json("uid", uid, "positioncodes", cook));
		call("saveResume", json("uid", uid, "realname", "钱七", "workexperience", 2));
		String resume = backend.store().find("resumes", "uid", uid).getString("resumecode");
		// The company opens the resume twice, which the screen shows as 2次.
		for (int i = 0; i < 2; i++)
			call("getCompleteResumeInfo", json("resumecode", resume, "companycode", company));
		MainActivity home = open(MainActivity.class);
		click(home, R.id.main_my_pribetec_tv);
		ActivityController<MyPribetecActivity> my = next(home, MyPribetecActivity.class);
		waitUntil(() -> "2\n收藏".equals(text(my.get(), R.id.pribetec_my_collect_tv)));
		assertEquals("1\n申请", text(my.get(), R.id.pribetec_apply_recode_tv));
		assertEquals("2次", text(my.get(), R.id.pribetec_resume_browse_count_tv));
		// Removing one of the two favourites and viewing the resume once more must show 1 saved
		// job and 3 views after a resume.
		call("deleteCollectPosition", json("cpids", backend.store().find("favourites", "uid", uid).get("id")));
		call("getCompleteResumeInfo", json("resumecode", resume, "companycode", company));
		my.pause().resume();
		waitUntil(() -> "1\n收藏".equals(text(my.get(), R.id.pribetec_my_collect_tv)));
		assertEquals("3次", text(my.get(), R.id.pribetec_resume_browse_count_tv));
	}

	@Test
	public void workGroupsWithoutAnyShowAnEmptyBannerAndList() {
		List<JSONObject> groups = backend.store().rows("workgroups");
		// The copy is needed because clear() empties the live table that finally must refill.
		List<JSONObject> kept = new ArrayList<>(groups);
		groups.clear();
		try {
			MainActivity home = open(MainActivity.class);
			click(home, R.id.main_do_work_tv);
			DoWorkActivity work = openNext(home, DoWorkActivity.class);
			ViewPager banner = work.findViewById(R.id.view_page);
			waitUntil(() -> banner.getAdapter() != null);
			// With no groups, the banner still gets an adapter, with no pages, and the list has no
			// rows.
			assertEquals(0, banner.getAdapter().getCount());
			assertEquals(0, count(work.findViewById(R.id.do_work_list)));
		} finally {
			groups.addAll(kept);
		}
	}

	/** A seeker registered through the protocol and logged in on this device; returns the uid. */
	private static String seeker(String phone) throws Exception {
		call("getRegister", json("username", phone, "password", "abc123", "smscode", smsCode(phone)));
		String uid = backend.store().find("users", "mobile", phone).getString("uid");
		// Writing the uid into the app's config makes screens opened afterwards act as this
		// seeker; the latest call wins.
		ConfigUserUtils.setUserId(RuntimeEnvironment.getApplication(), uid);
		return uid;
	}

	private static String company(String user) throws Exception {
		// Every company is registered in 深圳 with code 4403, which the applied-jobs row shows as
		// its location.
		call("getCompanyRegister", json("username", user, "password", "abc123", "companyname", user + "公司", "city", "深圳", "citycode", "4403"));
		return backend.store().find("companies", "username", user).getString("companycode");
	}

	/** A job as CompAddJobActivity posts it, salary 1-based in AppConfig.SALARY_ARRAY; returns its code. */
	private static String job(String company, String name, String salary) throws Exception {
		call("savePosition", json("positioncode", "0", "companycode", company, "positionname", name, "salary", salary,
				"educationallevel", "10", "recruitnum", "1", "worktype", "1", "validity", "1", "city", "深圳", "citycode", "4403"));
		// The code is found again by position name in the store.
		return backend.store().find("positions", "positionname", name).getString("positioncode");
	}

	private static MyPribetecActivity openMy() {
		MainActivity home = open(MainActivity.class);
		click(home, R.id.main_my_pribetec_tv);
		return openNext(home, MyPribetecActivity.class);
	}

	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Unlike openNext, this returns the controller so a test can pause and resume the screen.
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
	}

	private static void publish(ReleaseSmallRecruitActivity release, String title, String number, String phone, String require) {
		type(release, R.id.release_recruit_job_et, title);
		type(release, R.id.release_recruit_num_et, number);
		type(release, R.id.release_recruit_company_name_et, "顺风仓储");
		type(release, R.id.release_recruit_contact_et, "李四");
		type(release, R.id.release_recruit_phone_et, phone);
		type(release, R.id.release_recruit_address_detail_et, "南山区科技园");
		type(release, R.id.release_recruit_effective_date_et, "5");
		type(release, R.id.release_recruit_condition_et, require);
		// The city is handed back as 广州 with code 4401, and the wait after submit holds until a
		// dialog shows.
		pickCity(release, "4401", "广州");
		click(release, R.id.release_recruit_submit_btn);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	/** Taps the city row as SelectLocationActivity hands a picked city back. */
	private static void pickCity(Activity activity, String code, String name) {
		click(activity, R.id.release_recruit_address_tv);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectLocationActivity.class.getName(), pick.getComponent().getClassName());
		CityInfoModel city = new CityInfoModel();
		city.CityCode = code;
		city.CityStr = name;
		// The city goes back as a RESULT_OK intent holding cityInfo, without running
		// SelectLocationActivity.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cityInfo", city));
	}

	/** The success dialog's message, after tapping its button. */
	private static String confirm(Activity activity) {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Resetting before the click means later waits see only new dialogs; the message is read
		// from the kept dialog.
		ShadowAlertDialog.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button finishes the screen, so this waits for that before returning.
		waitUntil(activity::isFinishing);
		return shadowOf(dialog).getMessage().toString();
	}

	/** Types into the password dialog and submits. */
	private static void enter(String password) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Toasts are cleared so waitForToast sees the answer to this password only.
		ShadowToast.reset();
		((TextView) dialog.findViewById(R.id.edit_dialog_et)).setText(password);
		dialog.findViewById(R.id.edit_submit_btn).performClick();
	}

	/** What the web view loaded, fetched as the web view would. */
	private static String page(TestActiviity web) throws Exception {
		return get(shadowOf((WebView) web.findViewById(R.id.baseweb_webview)).getLastLoadedUrl());
	}

	private static String get(String url) throws Exception {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \A delimiter matches only at input start, so next() returns the whole body as
			// one token.
			return in.useDelimiter("\\A").next();
		}
	}

	private static ListAdapter data(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Headers and footers live in the wrapping adapter, so unwrapping gives just the data
		// rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int count(ListView list) {
		// A list without an adapter counts as empty, so waits can poll before the first load.
		return list.getAdapter() == null ? 0 : data(list).getCount();
	}

	/** The data row's view as the list binds it, into the recycled view if one is given. */
	private static View row(ListView list, int position, View recycled) {
		return data(list).getView(position, recycled, list);
	}

	/** Scrolls to the list's end as a user does, which asks its screen for the next page. */
	private static void scrollToEnd(ListView list) {
		// The count includes header and footer rows, so reporting all of them visible from row 0
		// tells the list its end is shown.
		int total = list.getAdapter().getCount();
		((AbsListView.OnScrollListener) list).onScroll(list, 0, total, total);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Drags the screen up to its end as a finger does: down, a move past the touch slop, a long move, up. */
	private static void dragToEnd(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		// The screen is drawn once into an offscreen bitmap before the touches are sent.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		long time = SystemClock.uptimeMillis();
		// Pairs are action and y: down at 400, a 100 px move past the touch slop, then a far move
		// and release at -50000.
		int[][] moves = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, -50000},
				{MotionEvent.ACTION_UP, -50000}};
		for (int[] move : moves)
			screen.dispatchTouchEvent(MotionEvent.obtain(time, time += 50, move[0], 100, move[1], 0));
		// A second of main looper time lets the drag's page request and its result run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Whether the list's loading footer shows. */
	private static boolean loading(ListView list) {
		// The footer is the last row of the wrapping adapter; its load layout shows while a page
		// is loading.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return footer.findViewById(R.id.load_layout).getVisibility() == View.VISIBLE;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aFailedAppliedJobsPageIsAskedForAgainAndANewsSearchAfterAFailedPageStartsAfresh() throws Exception {
		String uid = seeker("13600000007");
		String company = company("retry");
		List<String> jobs = new ArrayList<>();
		for (int i = 0; i < 21; i++)
			jobs.add(job(company, "重试岗位" + i, "3"));
		call("applyPosition", json("uid", uid, "positioncodes", String.join(",", jobs)));
		for (int i = 1; i <= 25; i++)
			backend.store().rows("news").add(json("newsid", "r" + i, "category", "9", "title", "重试新闻" + i,
					"edittime", "2023-02-01 00:00:" + (10 + i), "content", "正文"));
		MyPribetecActivity my = openMy();
		click(my, R.id.pribetec_apply_recode_tv);
		ListView applied = openNext(my, ApplyRecordActivity.class).findViewById(R.id.apply_record_list);
		waitUntil(() -> count(applied) == 20);
		// A page asked for inside withoutNetwork must be asked for again by the next scroll,
		// reaching 21 rows.
		withoutNetwork(() -> scrollToEnd(applied));
		scrollToEnd(applied);
		waitUntil(() -> count(applied) == 21);

		MainActivity home = open(MainActivity.class);
		click(home, R.id.main_job_info_tv);
		JobGroupListActivity groups = openNext(home, JobGroupListActivity.class);
		type(groups, R.id.job_info_key_et, "重试新闻");
		click(groups, R.id.job_info_submit_tv);
		JobCategoryListActivity found = openNext(groups, JobCategoryListActivity.class);
		ListView list = found.findViewById(R.id.job_news_list);
		waitUntil(() -> count(list) == 20);
		ShadowToast.reset();
		// A page fails inside withoutNetwork, and the new search must still start at page one.
		withoutNetwork(() -> scrollToEnd(list));
		type(found, R.id.search_info_key_et, "重试新闻2");
		click(found, R.id.search_info_submit_tv);
		// 重试新闻2 matches titles 2 and 20 to 25, seven rows with 25 first and no loading footer.
		waitUntil(() -> count(list) == 7 && !loading(list));
		assertEquals("重试新闻25", text(row(list, 0, null), R.id.job_news_item_title_tv));
	}
}
