/*
 * Drives the company side of the app end to end against the backend replacement, with some seeker
 * steps where the two sides meet. Most tests first seed data through the request protocol with the
 * helpers at the bottom (company, job, seeker, answer). They then open activities with
 * Robolectric, type and click, and wait for a toast or a list count before checking the backend
 * store. The backend and its store live for the whole class, so each test registers its own phone
 * numbers and job names, and helpers look rows up by those values. company writes the new
 * company's code into ConfigUtils, so every company screen opened after it acts as that company.
 */
package com.pribetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.activity.*;
import com.pribetec.activity.company.*;
import com.pribetec.activity.more.MoreIndexActivity;
import com.pribetec.backend.Codec;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.view.bridge.ILoadMoreListener;
import com.pribetec.view.bridge.IInitInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CompanyTest extends AppTestCase {

	/**
	 * Takes one account through the UI: register from the home tip, log out from the centre, fail
	 * and then pass the login, and finally reach the centre straight from the home advert.
	 */
	@Test
	public void registersWithCityLogsOutAndIn() {
		MainActivity home = open(MainActivity.class);
		// The home tip leads to the company login while no company is logged in on the device.
		click(home, R.id.main_tip_tv);
		CompLoginActivity login = openNext(home, CompLoginActivity.class);
		CompanyCenterActivity centre = register(login, "13900000001");
		// The hot city picked during registration, shown as 深圳, is stored for the new company as
		// citycode 4403.
		assertEquals("4403", backend.store().find("companies", "username", "13900000001").getString("citycode"));
		// The centre's right button logs out: the next screen is the login, and the stored company
		// code reads back as empty.
		click(centre, R.id.view_right_login_tv);
		login = openNext(centre, CompLoginActivity.class);
		assertEquals("", ConfigUtils.getCompCode(login));
		type(login, R.id.comp_login_user_name_et, "13900000001");
		// A wrong password comes first, so the error toast is seen before the success toast.
		type(login, R.id.comp_login_pwd_et, "wrong1");
		click(login, R.id.comp_login_submit_btn);
		waitForToast("用户名或密码错误");
		type(login, R.id.comp_login_pwd_et, "abc123");
		click(login, R.id.comp_login_submit_btn);
		waitForToast("登录成功");
		openNext(login, CompanyCenterActivity.class);
		// With a company logged in again, the home advert opens the centre rather than the login.
		click(home, R.id.adv_one_tv);
		openNext(home, CompanyCenterActivity.class);
	}

	/**
	 * Changes the password in the centre, then resets it through find-password, and asks
	 * getCompanyLogin which password the store accepts at the end.
	 */
	@Test
	public void changesAndFindsPassword() throws Exception {
		CompanyCenterActivity centre = register(open(CompLoginActivity.class), "13900000002");
		click(centre, R.id.comp_center_update_pwd_tv);
		CompUpdatePwdActivity update = openNext(centre, CompUpdatePwdActivity.class);
		type(update, R.id.comp_update_old_pwd_et, "abc123");
		type(update, R.id.comp_update_new_pwd_et, "new456");
		type(update, R.id.comp_update_resure_pwd_et, "new456");
		click(update, R.id.comp_update_pwd_submit_btn);
		waitForToast("修改密码成功");

		// The three-argument openNext clicks the given view first and then takes the activity that
		// click started.
		CompFindPwdActivity find = openNext(open(CompLoginActivity.class), CompFindPwdActivity.class, R.id.comp_login_find_pwd_tv);
		type(find, R.id.find_pwd_phone_et, "13900000002");
		// Asking for the code makes the backend record an SMS code for the phone, and the test
		// reads that code back from the store.
		click(find, R.id.find_pwd_verify_code_tv);
		waitForToast("找回密码信息已发送至您绑定的手机或邮箱:13900000002，注意查收!");
		type(find, R.id.find_pwd_verify_code_et, backend.store().lastSmsCode("13900000002"));
		type(find, R.id.find_pwd_pwd_et, "pwd789");
		type(find, R.id.find_pwd_resure_pwd_et, "pwd789");
		click(find, R.id.find_pwd_submit_btn);
		waitForToast("修改密码成功,请重新登录");
		openNext(find, CompLoginActivity.class);
		// new456 is now refused with errcode 2 and pwd789 is accepted with 0, so the reset
		// replaced the password that had just been changed.
		assertEquals(2, login("13900000002", "new456"));
		assertEquals(0, login("13900000002", "pwd789"));
	}

	/**
	 * Seeds one stopped job, one shown job, one application and one letter, then checks the
	 * centre's three counters and that each menu entry starts its own activity.
	 */
	@Test
	public void centreCountsAndMenu() throws Exception {
		String code = company("13900000003");
		String stopped = job(code, "三号停招");
		job(code, "三号在招");
		// Stopping the first job leaves one visible job, so the counter reads 1个 although the
		// company has two.
		answer("disablePosition", "companycode", code, "positioncodes", stopped);
		// The application to the stopped job still counts as a received resume (1份).
		answer("applyPosition", "uid", seeker("13700000003", "三号求职者", 1, 3, 5, 2), "positioncodes", stopped);
		// The letter comes from uid "1", passed as it stands, and makes the counter read 1封.
		answer("saveMessage", "uid", "1", "companycode", code, "message", "您好");
		CompanyCenterActivity centre = open(CompanyCenterActivity.class);
		waitUntil(() -> "1个".equals(text(centre, R.id.comp_center_visible_job_tv)));
		assertEquals("1份", text(centre, R.id.comp_center_receive_resume_tv));
		assertEquals("1封", text(centre, R.id.comp_center_letter_tv));
		// Each pair holds a clicked view id and the activity it must start. getNextStartedActivity
		// takes each started intent off the queue, so every check sees only the intent of its own
		// click.
		Object[][] menu = {{R.id.comp_center_visible_job_layout, CompManageJobActivity.class},
				{R.id.comp_center_receive_resume_layout, CompManageResumeActivity.class},
				{R.id.comp_center_letter_layout, CompLetterListActivity.class},
				{R.id.comp_center_job_manager_tv, CompManageJobActivity.class},
				{R.id.comp_center_resume_manager_tv, CompManageResumeActivity.class},
				{R.id.comp_center_collect_resume_tv, CompCollectResmeActivity.class},
				{R.id.comp_center_comp_info_tv, CompInfoActivity.class},
				{R.id.comp_center_update_pwd_tv, CompUpdatePwdActivity.class},
				{R.id.comp_center_more_info_tv, MoreIndexActivity.class},
				{R.id.comp_center_resume_search_tv, CompSearchResumeActivity.class}};
		for (Object[] item : menu) {
			click(centre, (Integer) item[0]);
			assertEquals(((Class<?>) item[1]).getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Edits the profile, including industries, city and company type, saves it, and reads it back
	 * on a fresh screen and in the store.
	 */
	@Test
	public void editsProfileWithIndustriesAndCity() throws Exception {
		String code = company("13900000004");
		CompInfoActivity info;
		synchronized (backend.store()) {
			// The backend can't answer the load while the test holds its store: a type is picked first.
			info = open(CompInfoActivity.class);
			click(info, R.id.comp_info_comp_type_tv);
			choose(2);
		}
		// Once the lock is released, the profile load answers and fills the name field from the
		// registration: the user plus 公司.
		waitUntil(() -> "13900000004公司".equals(text(info, R.id.comp_info_comp_name_et)));
		click(info, R.id.comp_info_input_industry_et);
		SelectIndustryActivity industries = openNext(info, SelectIndustryActivity.class);
		ListView list = industries.findViewById(R.id.industry_list);
		waitUntil(() -> list.getCount() > 1);
		// Rows 1 and 3 of the industry list are ticked; after the reload the field reads
		// 计算机软件,贸易/进出口, in that order.
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 3, 3);
		// The picker's right button finishes it, and handBack then delivers its result to
		// CompInfoActivity.
		click(industries, R.id.view_right_login_tv);
		handBack(industries, info);
		click(info, R.id.comp_info_location_tv);
		// Hot city 2 is shown as 广州 after the reload and stored as citycode 4401.
		pickCity(info, 2);
		click(info, R.id.comp_info_comp_type_tv);
		// Entry 9 replaces the type picked while the store was held and reads 私营企业 after the
		// reload.
		choose(9);
		type(info, R.id.comp_info_contact_phone_et, "13900000004");
		type(info, R.id.comp_info_contact_telphone_et, "0755-88886666");
		type(info, R.id.comp_info_input_email_et, "four@mail.example");
		click(info, R.id.view_right_login_tv);
		// The expected toast text ends with a space.
		waitForToast("保存成功 ");
		// A new CompInfoActivity loads from the backend again, so the checks below see what was
		// saved rather than the first screen's fields.
		CompInfoActivity again = open(CompInfoActivity.class);
		waitUntil(() -> "计算机软件,贸易/进出口".equals(text(again, R.id.comp_info_input_industry_et)));
		assertEquals("广州", text(again, R.id.comp_info_location_tv));
		assertEquals("私营企业", text(again, R.id.comp_info_comp_type_tv));
		assertEquals("4401", backend.store().find("companies", "companycode", code).getString("citycode"));
	}

	/**
	 * Posts a job through the form and every picker, finds it by keyword as a seeker, opens its
	 * detail, then edits it and checks that the store still holds one job for the company.
	 */
	@Test
	public void postsJobSeekersFindAndEditsIt() throws Exception {
		String code = company("13900000005");
		CompManageJobActivity manage = open(CompManageJobActivity.class);
		// On the job list, the right button opens an empty add-job form.
		CompAddJobActivity add = openNext(manage, CompAddJobActivity.class, R.id.view_right_login_tv);
		type(add, R.id.add_job_input_position_et, "五号测试工程师");
		click(add, R.id.add_job_select_position_layout);
		SelectPositionActivity positions = openNext(add, SelectPositionActivity.class);
		ListView categories = positions.findViewById(R.id.position_list);
		waitUntil(() -> categories.getCount() > 1);
		// Category row 1 and then job row 0 are picked; the saved job has parenttradecode "1".
		categories.performItemClick(null, 1, 1);
		SelectJobActivity jobs = openNext(positions, SelectJobActivity.class);
		((ListView) jobs.findViewById(R.id.select_job_list)).performItemClick(null, 0, 0);
		// The two pickers hand back innermost first, jobs to positions and positions to the form,
		// so each result reaches the screen that asked for it.
		click(jobs, R.id.view_right_login_tv);
		handBack(jobs, positions);
		handBack(positions, add);
		// Each pair is a layout that opens a ListArrayDialog and the entry to tap in it. The edit
		// screen later shows salary entry 3 as ¥3000~5000, record entry 6 as 本科 and sex entry 2 as
		// 男.
		int[][] dialogs = {{R.id.add_job_recruit_num_layout, 3}, {R.id.add_job_position_type_layout, 1},
				{R.id.add_job_require_record_layout, 6}, {R.id.add_job_work_time_layout, 3},
				{R.id.add_job_salary_layout, 3}, {R.id.add_job_visible_time_layout, 6}, {R.id.add_job_require_sex_layout, 2}};
		for (int[] dialog : dialogs) {
			click(add, dialog[0]);
			choose(dialog[1]);
		}
		click(add, R.id.add_job_require_profession_layout);
		SelectPrefessionActivity profession = openNext(add, SelectPrefessionActivity.class);
		ExpandableListView professions = profession.findViewById(R.id.select_prefession_listview);
		waitUntil(() -> professions.getExpandableListAdapter().getGroupCount() > 0);
		// A group has to be expanded before its children get flat positions. With group 0 open,
		// flat position 2 is its second child, which is saved as 软件工程.
		professions.expandGroup(0);
		professions.performItemClick(null, 2, 0);
		click(profession, R.id.view_right_login_tv);
		handBack(profession, add);
		click(add, R.id.add_job_require_language_layout);
		SelectLanguageActivity language = openNext(add, SelectLanguageActivity.class);
		ListView languages = language.findViewById(R.id.select_language_list);
		waitUntil(() -> languages.getCount() > 0);
		// Language row 0 is saved as 英语.
		languages.performItemClick(null, 0, 0);
		click(language, R.id.view_right_login_tv);
		handBack(language, add);
		click(add, R.id.add_job_location_layout);
		pickCity(add, 2);
		click(add, R.id.view_right_login_tv);
		waitForToast("保存成功");
		JSONObject job = backend.store().find("positions", "positionname", "五号测试工程师");
		assertEquals("1", job.getString("parenttradecode"));
		assertEquals("软件工程", job.getString("professionname"));
		assertEquals("英语", job.getString("language"));

		SearchJobActivity search = open(SearchJobActivity.class);
		type(search, R.id.search_job_key_et, "五号测试");
		SearchResultListActivity results = openNext(search, SearchResultListActivity.class, R.id.search_job_submit_tv);
		ListView found = results.findViewById(R.id.search_result_list);
		waitUntil(() -> found.getAdapter().getCount() > 1);
		// rowText renders row 0 through the adapter, so it works without the list having been laid
		// out.
		assertEquals("¥3000~5000", rowText(found, 0, R.id.item_wage_num_tv));
		found.performItemClick(null, 0, 0);
		JobDetailActivity detail = openNext(results, JobDetailActivity.class);
		waitUntil(() -> "学历：本科".equals(text(detail, R.id.job_detail_education_tv)));
		assertEquals("薪资：¥3000~5000", text(detail, R.id.job_detail_salary_tv));
		assertEquals("地区：广州", text(detail, R.id.job_detail_comp_city_tv));

		// A fresh job list is loaded from the store. Tapping row 0 opens the form in edit mode,
		// filled with the saved values.
		CompManageJobActivity again = open(CompManageJobActivity.class);
		ListView mine = again.findViewById(R.id.job_manage_list);
		waitUntil(() -> mine.getAdapter().getCount() > 1);
		mine.performItemClick(null, 0, 0);
		CompAddJobActivity edit = openNext(again, CompAddJobActivity.class);
		waitUntil(() -> "¥3000~5000".equals(text(edit, R.id.add_job_salary)));
		assertEquals("本科", text(edit, R.id.add_job_require_record));
		assertEquals("男", text(edit, R.id.add_job_require_sex));
		type(edit, R.id.add_job_input_position_et, "五号高级工程师");
		// The toast is cleared so the wait below needs the edit's own 保存成功, not the one left over
		// from the first save.
		ShadowToast.reset();
		click(edit, R.id.view_right_login_tv);
		waitForToast("保存成功");
		assertEquals("五号高级工程师", backend.store().find("positions", "positioncode", job.getString("positioncode")).getString("positionname"));
		// Saving the edit renamed the same positioncode and added no second job.
		assertEquals(1, backend.store().rows("positions").stream().filter(p -> code.equals(p.getString("companycode"))).count());
	}

	/**
	 * Pages a 21-job list, retries a load that failed, and stops, starts, refreshes and deletes
	 * ticked jobs, following how rows move after each reload.
	 */
	@Test
	public void managesCheckedJobsAcrossPages() throws Exception {
		String code = company("13900000006");
		// 21 jobs is one more than a page of 20 (getAllPosition pages by 20, as another test
		// checks).
		for (int i = 1; i <= 21; i++)
			job(code, "六号职位" + i);
		CompManageJobActivity manage = open(CompManageJobActivity.class);
		ListView list = manage.findViewById(R.id.job_manage_list);
		// The first page shows 20 jobs with the newest, 六号职位21, on top; the adapter reports one
		// row more, 21.
		waitUntil(() -> list.getAdapter().getCount() == 21);
		assertEquals("六号职位21", rowText(list, 0, R.id.manage_job_name_tv));
		// The first load-more fails with the network cut. The second, with the backend back, must
		// ask for the same page again and add the last job, so the count becomes 22.
		withoutNetwork(() -> ((ILoadMoreListener) manage).onLoadMore());
		((ILoadMoreListener) manage).onLoadMore();
		waitUntil(() -> list.getAdapter().getCount() == 22);
		// Rows 0 and 20 hold 六号职位21 and 六号职位1. Stopping them reloads the first page (count 21) and
		// sets 六号职位1's status to 0 in the store.
		rowView(list, 0).findViewById(R.id.manage_job_select_box).performClick();
		rowView(list, 20).findViewById(R.id.manage_job_select_box).performClick();
		click(manage, R.id.manage_job_stop_btn);
		waitUntil(() -> list.getAdapter().getCount() == 21);
		assertEquals("已暂停", rowText(list, 0, R.id.manage_job_status_tv));
		assertEquals("进行中", rowText(list, 1, R.id.manage_job_status_tv));
		assertEquals(0, backend.store().find("positions", "positionname", "六号职位1").getIntValue("status"));
		rowView(list, 0).findViewById(R.id.manage_job_select_box).performClick();
		// Ticking the stopped row 0 and starting it makes it show 进行中 again.
		click(manage, R.id.manage_job_start_btn);
		waitUntil(() -> list.getAdapter().getCount() == 21 && "进行中".equals(rowText(list, 0, R.id.manage_job_status_tv)));
		// On the reloaded page, rows 0..19 run from 六号职位21 down to 六号职位2, so row 19 is 六号职位2.
		// Refreshing it brings it to the top.
		rowView(list, 19).findViewById(R.id.manage_job_select_box).performClick();
		click(manage, R.id.manage_job_refresh_btn);
		waitUntil(() -> list.getAdapter().getCount() == 21 && "六号职位2".equals(rowText(list, 0, R.id.manage_job_name_tv)));
		// Rows 0 and 1 are now 六号职位2 and 六号职位21. Deleting both leaves 19 jobs with 六号职位20 first,
		// and a count of 20 with the extra row.
		rowView(list, 0).findViewById(R.id.manage_job_select_box).performClick();
		rowView(list, 1).findViewById(R.id.manage_job_select_box).performClick();
		click(manage, R.id.manage_job_delete_btn);
		waitUntil(() -> list.getAdapter().getCount() == 20 && "六号职位20".equals(rowText(list, 0, R.id.manage_job_name_tv)));
		assertNull(backend.store().find("positions", "positionname", "六号职位2"));
		assertNull(backend.store().find("positions", "positionname", "六号职位21"));
		// Ticking all 19 remaining rows and deleting them leaves only the extra row, so the count
		// is 1.
		for (int row = 0; row < 19; row++)
			rowView(list, row).findViewById(R.id.manage_job_select_box).performClick();
		click(manage, R.id.manage_job_delete_btn);
		waitUntil(() -> list.getCount() == 1);
	}

	/**
	 * Filters the received resumes by sex, refuses the remaining application, sends a message and
	 * an interview invitation, and reads both back as the seeker.
	 */
	@Test
	public void screensReceivedResumeAndAnswersIt() throws Exception {
		String code = company("13900000007");
		String position = job(code, "七号职位");
		String uid = seeker("13700000007", "七号求职者", 1, 3, 5, 0);
		answer("applyPosition", "uid", uid, "positioncodes", position);
		// A second applicant with sex 0 gives the sex filter something to remove.
		answer("applyPosition", "uid", seeker("13700000017", "七号女生", 0, 3, 5, 0), "positioncodes", position);
		CompManageResumeActivity manage = open(CompManageResumeActivity.class);
		ListView list = manage.findViewById(R.id.manage_resume_list);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("刷新成功", text(manage, R.id.state_tv));
		click(manage, R.id.view_right_login_tv);
		CompScreenResumeActivity screen = openNext(manage, CompScreenResumeActivity.class);
		click(screen, R.id.screen_resume_sex_tv);
		// Sex entry 2 keeps only 七号求职者, who registered with sex 1.
		choose(2);
		click(screen, R.id.screen_resume_search_tv);
		// Searching finishes the screening screen; handing its result to the manage screen makes
		// it reload with the filter.
		handBack(screen, manage);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("七号求职者", rowText(list, 0, R.id.resume_name_tv));
		assertEquals("七号职位", rowText(list, 0, R.id.resume_position_tv));
		list.performItemClick(null, 0, 0);
		CompResumeDetailActivity detail = openNext(manage, CompResumeDetailActivity.class);
		waitUntil(() -> "七号求职者的简历".equals(text(detail, R.id.view_center_title_tv)));
		// On a received resume this button refuses the application; on a collected one the same
		// button removes the collect.
		click(detail, R.id.resume_detail_resume);
		waitForToast("拒绝成功");

		CompSendMsgActivity message = openNext(detail, CompSendMsgActivity.class, R.id.resume_detail_send_msg);
		type(message, R.id.send_msg_content_et, "请补充作品集");
		click(message, R.id.send_msg_submit_content_tv);
		waitForToast("发送成功");
		CompInterviewInvaitActivity invite = openNext(detail, CompInterviewInvaitActivity.class, R.id.resume_detail_invait_interview);
		assertEquals("七号求职者", text(invite, R.id.invait_interviewer_name));
		click(invite, R.id.invait_interview_time_tv);
		// The time dialog's complete button accepts the time it shows by default.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_complete_btn).performClick();
		type(invite, R.id.invait_interview_locaiton_tv, "深圳南山");
		type(invite, R.id.invait_content_et, "请来面试");
		// The message sent just before also showed 发送成功, so the toast is cleared first.
		ShadowToast.reset();
		click(invite, R.id.invait_submit_content_tv);
		waitForToast("发送成功");

		// Setting the device's user to the seeker opens the seeker's letters. The invitation, sent
		// later, is in row 1, with its content first and the place added; the earlier message is
		// in row 2.
		ConfigUserUtils.setUserId(RuntimeEnvironment.getApplication(), uid);
		ManagerLetterActivity letters = open(ManagerLetterActivity.class);
		ListView received = letters.findViewById(R.id.manager_letter_list);
		waitUntil(() -> received.getAdapter().getCount() > 3);
		assertEquals("13900000007公司", rowText(received, 1, R.id.manage_msg_company_name_tv));
		assertTrue(rowText(received, 1, R.id.manage_msg_content_tv).startsWith("请来面试"));
		assertTrue(rowText(received, 1, R.id.manage_msg_content_tv).contains("深圳南山"));
		assertEquals("请补充作品集", rowText(received, 2, R.id.manage_msg_content_tv));
	}

	/**
	 * Collects 11 resumes, pages them ten at a time, and removes the oldest collect from its
	 * detail screen.
	 */
	@Test
	public void collectsPagesAndUncollectsResumes() throws Exception {
		String code = company("13900000008");
		// Phones run from 13700000811 (i = 1) to 13700000821 (i = 11), each a seeker with open
		// degree 1 and education 4.
		for (int i = 1; i <= 11; i++)
			answer("saveCollectResume", "companycode", code, "resumecode",
					resumeOf(seeker("137000008" + (10 + i), "八号" + i, 1, 2, 4, 1)));
		CompCollectResmeActivity collected = open(CompCollectResmeActivity.class);
		ListView list = collected.findViewById(R.id.collect_resume_list);
		// The first page shows 10 of 11 with the newest, 八号11, on top; education 4 is shown as 大专.
		waitUntil(() -> list.getAdapter().getCount() == 10);
		assertEquals("刷新成功", text(collected, R.id.state_tv));
		assertEquals("八号11", rowText(list, 0, R.id.resume_name_tv));
		assertEquals("大专", rowText(list, 0, R.id.resume_status_tv));
		((IInitInfo) collected).loadMore();
		waitUntil(() -> list.getAdapter().getCount() == 11);
		assertEquals("加载成功", text(collected, R.id.loadstate_tv));
		// Row 10 is 八号1, the first collected. Its detail offers 删除收藏 because the company has
		// already collected it.
		list.performItemClick(null, 10, 10);
		CompResumeDetailActivity detail = openNext(collected, CompResumeDetailActivity.class);
		assertEquals("删除收藏", text(detail, R.id.resume_detail_resume));
		click(detail, R.id.resume_detail_resume);
		waitForToast("取消收藏成功");
		// One of the 11 collects was removed, leaving 10.
		assertEquals(10, backend.store().rows("resumecollects").stream().filter(r -> code.equals(r.getString("companycode"))).count());
	}

	/**
	 * Searches the open resumes by keyword, pages them with a retry after a failure, collects one,
	 * then adds a position to the search and checks the saved history.
	 */
	@Test
	public void searchesOpenResumesKeepsHistoryAndCollects() throws Exception {
		String code = company("13900000009");
		// Eleven seekers with open degree 1 can be found; the one with degree 0 is left out, so
		// the first page holds 10.
		for (int i = 1; i <= 11; i++)
			seeker("137000009" + (10 + i), "九号公开" + i, 1, 2, 4, 1);
		seeker("13700000900", "九号不公开", 1, 2, 4, 0);
		// The controller is kept so the search screen can be paused and resumed later to redraw
		// its history.
		ActivityController<CompSearchResumeActivity> controller = Robolectric.buildActivity(CompSearchResumeActivity.class).setup();
		CompSearchResumeActivity search = controller.get();
		type(search, R.id.search_resume_key_et, "九号");
		CompSearchResumeListActivity results = openNext(search, CompSearchResumeListActivity.class, R.id.search_resume_submit_tv);
		ListView list = results.findViewById(R.id.manage_resume_list);
		waitUntil(() -> list.getAdapter().getCount() == 10);
		assertEquals("刷新成功", text(results, R.id.state_tv));
		assertEquals("九号公开11", rowText(list, 0, R.id.item_search_resume_name));
		// A seeker who entered 2 years of work is shown as 应届毕业生.
		assertEquals("应届毕业生", rowText(list, 0, R.id.item_search_work_experence));
		// Here the failure shows in the load-state line rather than as a toast. The retry after it
		// must still add the 11th resume.
		withoutNetwork(() -> ((IInitInfo) results).loadMore(), () -> NO_NETWORK.equals(text(results, R.id.loadstate_tv)));
		((IInitInfo) results).loadMore();
		waitUntil(() -> list.getAdapter().getCount() == 11);
		assertEquals("加载成功", text(results, R.id.loadstate_tv));
		list.performItemClick(null, 0, 0);
		CompResumeDetailActivity detail = openNext(results, CompResumeDetailActivity.class);
		click(detail, R.id.resume_detail_resume);
		// Collecting 九号公开11 from the search adds that company's first resumecollects row.
		waitForToast("收藏成功");
		assertEquals(1, backend.store().rows("resumecollects").stream().filter(r -> code.equals(r.getString("companycode"))).count());

		click(search, R.id.search_resume_position_layout);
		SelectPositionActivity positions = openNext(search, SelectPositionActivity.class);
		ListView categories = positions.findViewById(R.id.position_list);
		waitUntil(() -> categories.getCount() > 1);
		// Category row 1 and then job row 1 are picked; the history shows this pick joined to the
		// keyword as 九号+软件工程师.
		categories.performItemClick(null, 1, 1);
		SelectJobActivity jobs = openNext(positions, SelectJobActivity.class);
		((ListView) jobs.findViewById(R.id.select_job_list)).performItemClick(null, 1, 1);
		click(jobs, R.id.view_right_login_tv);
		handBack(jobs, positions);
		handBack(positions, search);
		click(search, R.id.search_resume_submit_tv);
		// Pausing and resuming makes the screen reload its history, which now holds both searches.
		controller.pause().resume();
		ListView history = search.findViewById(R.id.search_resume_history_list);
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("九号+软件工程师", rowText(history, 1, R.id.item_his_position_tv));
	}

	/**
	 * A seeker writes to the company. The company reads the letter in its list, answers it, and
	 * the answer is stored for that seeker and company.
	 */
	@Test
	public void readsSeekersLettersAndAnswers() throws Exception {
		String code = company("13900000010");
		String uid = seeker("13700000010", "十号求职者", 1, 3, 5, 1);
		answer("saveMessage", "uid", uid, "companycode", code, "message", "请问还招人吗");
		CompLetterListActivity letters = open(CompLetterListActivity.class);
		ListView list = letters.findViewById(R.id.comp_letter_list);
		waitUntil(() -> list.getAdapter().getCount() > 1);
		assertEquals("十号求职者", rowText(list, 0, R.id.letter_item_name_tv));
		assertEquals("请问还招人吗", rowText(list, 0, R.id.letter_item_content_tv));
		list.performItemClick(null, 0, 0);
		CompAnswerLetterActivity answer = openNext(letters, CompAnswerLetterActivity.class);
		type(answer, R.id.answer_letter_content_et, "还在招，欢迎投递");
		click(answer, R.id.answer_letter_submit_content_tv);
		waitForToast("发送成功");
		// The answer is found in the store by its text; it must carry the seeker's uid and the
		// company's code.
		JSONObject letter = backend.store().find("letters", "message", "还在招，欢迎投递");
		assertEquals(uid, letter.getString("uid"));
		assertEquals(code, letter.getString("companycode"));
	}

	/**
	 * A job posted through the form is found, opened and applied for by a seeker. The company
	 * answers the application, and the message shows among the seeker's letters.
	 */
	@Test
	public void postedJobAppliedForAndAnsweredReachesSeekersLetters() throws Exception {
		company("13900000015");
		String uid = seeker("13700000015", "十五号求职者", 1, 3, 5, 0);
		CompAddJobActivity add = open(CompAddJobActivity.class);
		type(add, R.id.add_job_input_position_et, "十五号店长");
		click(add, R.id.add_job_salary_layout);
		// Salary entry 4 shows as ¥5000~8000 on the job detail, and record entry 4 is picked as
		// well.
		choose(4);
		click(add, R.id.add_job_require_record_layout);
		choose(4);
		click(add, R.id.add_job_location_layout);
		pickCity(add, 3);
		click(add, R.id.view_right_login_tv);
		waitForToast("保存成功");

		// Only the user id changes; the company code set by company() stays, so the company
		// screens below still act as 13900000015.
		ConfigUserUtils.setUserId(RuntimeEnvironment.getApplication(), uid);
		SearchJobActivity search = open(SearchJobActivity.class);
		type(search, R.id.search_job_key_et, "十五号");
		SearchResultListActivity results = openNext(search, SearchResultListActivity.class, R.id.search_job_submit_tv);
		ListView found = results.findViewById(R.id.search_result_list);
		waitUntil(() -> found.getAdapter().getCount() > 1);
		found.performItemClick(null, 0, 0);
		JobDetailActivity detail = openNext(results, JobDetailActivity.class);
		waitUntil(() -> "薪资：¥5000~8000".equals(text(detail, R.id.job_detail_salary_tv)));
		click(detail, R.id.job_detail_apply_btn);
		waitForToast("申请成功");

		// The seeker's application is the company's only one and names 十五号店长.
		CompManageResumeActivity manage = open(CompManageResumeActivity.class);
		ListView list = manage.findViewById(R.id.manage_resume_list);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("十五号店长", rowText(list, 0, R.id.resume_position_tv));
		list.performItemClick(null, 0, 0);
		CompResumeDetailActivity resume = openNext(manage, CompResumeDetailActivity.class);
		CompSendMsgActivity message = openNext(resume, CompSendMsgActivity.class, R.id.resume_detail_send_msg);
		type(message, R.id.send_msg_content_et, "欢迎来店里详谈");
		click(message, R.id.send_msg_submit_content_tv);
		waitForToast("发送成功");

		// The letters are reached from the seeker's own page. Row 1 holds the company's message
		// among three rows.
		MyPribetecActivity my = open(MyPribetecActivity.class);
		ManagerLetterActivity letters = openNext(my, ManagerLetterActivity.class, R.id.pribetec_manager_letter_layout);
		ListView received = letters.findViewById(R.id.manager_letter_list);
		waitUntil(() -> received.getAdapter().getCount() == 3);
		assertEquals("13900000015公司", rowText(received, 1, R.id.manage_msg_company_name_tv));
		assertEquals("欢迎来店里详谈", rowText(received, 1, R.id.manage_msg_content_tv));
	}

	/**
	 * Calls getAllResume directly with each filter on two applicants who differ in sex, education,
	 * experience and name, and shows how the time filter depends on the application time.
	 */
	@Test
	public void filtersReceivedResumesWithEachSidesEducation() throws Exception {
		String code = company("13900000011");
		String position = job(code, "十一号职位");
		answer("applyPosition", "uid", seeker("13700000111", "硕士男", 1, 5, 6, 0), "positioncodes", position);
		answer("applyPosition", "uid", seeker("13700000112", "高中女", 0, 2, 3, 0), "positioncodes", position);
		// sex "-1" and educationallevel "null" filter nothing, so both applicants come back.
		assertEquals("[高中女, 硕士男]", names("getAllResume", "companycode", code, "pageindex", 1, "sex", "-1", "educationallevel", "null"));
		assertEquals("[高中女]", names("getAllResume", "companycode", code, "pageindex", 1, "sex", "0"));
		// 10 keeps only 硕士男, who entered level 6; 5 keeps 高中女 as well, who entered 3.
		assertEquals("[硕士男]", names("getAllResume", "companycode", code, "pageindex", 1, "educationallevel", "10"));
		assertEquals("[高中女, 硕士男]", names("getAllResume", "companycode", code, "pageindex", 1, "educationallevel", "5"));
		// workexperience 4 keeps the seeker with 5 years and drops the one with 2.
		assertEquals("[硕士男]", names("getAllResume", "companycode", code, "pageindex", 1, "workexperience", "4"));
		assertEquals("[高中女]", names("getAllResume", "companycode", code, "pageindex", 1, "keywords", "高中"));
		// Both applicants live in 4403, so citycode 3101 matches nobody.
		assertEquals("[]", names("getAllResume", "companycode", code, "pageindex", 1, "citycode", "3101"));
		assertEquals("[高中女, 硕士男]", names("getAllResume", "companycode", code, "pageindex", 1, "validity", "1"));
		// Every application is moved 2 × 86400000 ms = 172800000 ms, or two days, back in time. It
		// then falls outside validity 1 but stays inside validity 3.
		backend.store().rows("applications").forEach(a -> a.put("time", a.getLongValue("time") - 2 * 86400000L));
		assertEquals("[]", names("getAllResume", "companycode", code, "pageindex", 1, "validity", "1"));
		assertEquals("[高中女, 硕士男]", names("getAllResume", "companycode", code, "pageindex", 1, "validity", "3"));
	}

	/**
	 * Opens each received resume and checks that the detail shows the education level that
	 * applicant entered.
	 */
	@Test
	public void receivedResumeShowsTheEducationEachSeekerEntered() throws Exception {
		String position = job(company("13900000016"), "十六号职位");
		answer("applyPosition", "uid", seeker("13700000161", "本科生", 1, 3, 5, 0), "positioncodes", position);
		answer("applyPosition", "uid", seeker("13700000162", "大专生", 0, 3, 4, 0), "positioncodes", position);
		CompManageResumeActivity manage = open(CompManageResumeActivity.class);
		ListView list = manage.findViewById(R.id.manage_resume_list);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		for (int row = 0; row < 2; row++) {
			String name = rowText(list, row, R.id.resume_name_tv);
			list.performItemClick(null, row, row);
			CompResumeDetailActivity detail = openNext(manage, CompResumeDetailActivity.class);
			ViewGroup education = detail.findViewById(R.id.resume_detail_education_layout);
			waitUntil(() -> education.getChildCount() == 1);
			// The names begin with the education they stand for: 本科生 → 本科 for level 5, 大专生 → 大专
			// for level 4. substring(0, 2) takes that word, and the detail's education line must
			// contain it.
			assertTrue(((TextView) education.getChildAt(0)).getText().toString().contains("学历：" + name.substring(0, 2)));
		}
	}

	/**
	 * Calls getResumeList with each filter over three seekers who differ in open degree; only the
	 * fully open one has a job intention.
	 */
	@Test
	public void searchFiltersOnlyOpenResumes() throws Exception {
		company("13900000012");
		String uid = seeker("13700000121", "十二号完全公开", 1, 3, 5, 2);
		// Only the fully open seeker gets city 3101, salary 4 and position 201 under parent 2, so
		// the position, city and salary filters below match only that seeker.
		answer("saveJobIntention", "resumecode", resumeOf(uid), "uid", uid, "citycode", "3101", "expectedsalary", 4,
				"positiondata", JSON.parseArray("[{\"parentcode\":\"2\",\"positioncode\":\"201\",\"positionname\":\"销售代表\"}]"));
		seeker("13700000122", "十二号本站公开", 0, 3, 5, 1);
		seeker("13700000123", "十二号不公开", 1, 3, 5, 0);
		// Open degree 0 is never listed, while degrees 1 and 2 both match the plain keyword
		// search.
		assertEquals("[十二号本站公开, 十二号完全公开]", names("getResumeList", "pageIndex", 1, "keywords", "十二号"));
		assertEquals("[十二号完全公开]", names("getResumeList", "pageIndex", 1, "keywords", "十二号", "positioncode", "101,201"));
		assertEquals("[十二号完全公开]", names("getResumeList", "pageIndex", 1, "keywords", "十二号", "citycode", "3101"));
		assertEquals("[十二号完全公开]", names("getResumeList", "pageIndex", 1, "keywords", "十二号", "expectedsalary", "4"));
		// sex 0 keeps only 十二号本站公开, the one seeker registered with sex 0.
		assertEquals("[十二号本站公开]", names("getResumeList", "pageIndex", 1, "keywords", "十二号", "sex", "0"));
		assertEquals("[]", names("getResumeList", "pageIndex", 1, "keywords", "十二号", "age", "1"));
		assertEquals(2, JSON.parseArray(answer("getResumeList", "pageIndex", 1, "keywords", "十二号", "age", "2", "validity", "1")).size());
	}

	/**
	 * Checks that one company cannot refuse or invite on another company's application or delete
	 * its job, and checks the page sizes of jobs (20) and letters.
	 */
	@Test
	public void refusesOnlyOwnApplicationsAndPagesJobsAndLetters() throws Exception {
		String code = company("13900000013");
		String other = company("13900000014");
		String position = job(code, "十三号职位");
		answer("applyPosition", "uid", seeker("13700000131", "十三号求职者", 1, 3, 5, 0), "positioncodes", position);
		String apid = JSON.parseArray(answer("getAllResume", "companycode", code, "pageindex", 1)).getJSONObject(0).getString("apid");
		// The other company's code gets errcode 5 for both refuse and interview. The row is
		// refused only by the owner's call that follows.
		assertEquals(5, (int) call("refuseResume", json("apid", apid, "companycode", other)).getInteger("errcode"));
		assertEquals(5, (int) call("sendInterview", json("apid", apid, "companycode", other, "interviewaddress", "a",
				"interviewtime", "2030-1-1", "content", "c")).getInteger("errcode"));
		answer("refuseResume", "apid", apid, "companycode", code);
		JSONObject row = JSON.parseArray(answer("getAllResume", "companycode", code, "pageindex", 1)).getJSONObject(0);
		assertEquals("已拒绝", row.getString("statusname"));

		for (int i = 0; i < 24; i++)
			job(other, "十四号职位" + i);
		// 24 jobs split into a page of 20 and a page of 4.
		assertEquals(20, JSON.parseArray(answer("getAllPosition", "companycode", other, "pageIndex", 1)).size());
		assertEquals(4, JSON.parseArray(answer("getAllPosition", "companycode", other, "pageIndex", 2)).size());
		// Deleting with the wrong company's code leaves the 25th job, so page 2 grows to 5.
		answer("deletePosition", "companycode", code, "positioncodes", job(other, "十四号职位24"));
		assertEquals(5, JSON.parseArray(answer("getAllPosition", "companycode", other, "pageIndex", 2)).size());
		for (int i = 0; i < 21; i++)
			answer("saveMessage", "uid", "1", "companycode", other, "message", "信" + i);
		// 21 letters fill page 1 with 20; page 2 holds the single oldest letter, 信0.
		JSONArray letters = JSON.parseArray(answer("getMessageListByCompanyCode", "companycode", other, "pageIndex", 2));
		assertEquals(1, letters.size());
		assertEquals("信0", letters.getJSONObject(0).getString("message"));
	}

	/**
	 * One seeker applies to 11 jobs at once, giving 11 applications. A failed load of the second
	 * page has to be asked for again.
	 */
	@Test
	public void receivedResumesAskAgainForAPageThatFailed() throws Exception {
		String code = company("13900000017");
		StringBuilder codes = new StringBuilder();
		for (int i = 1; i <= 11; i++)
			codes.append(i > 1 ? "," : "").append(job(code, "十七号职位" + i));
		answer("applyPosition", "uid", seeker("13700000170", "十七号求职者", 1, 3, 5, 0), "positioncodes", codes.toString());
		CompManageResumeActivity manage = open(CompManageResumeActivity.class);
		ListView list = manage.findViewById(R.id.manage_resume_list);
		waitUntil(() -> list.getAdapter().getCount() == 10);
		withoutNetwork(() -> ((IInitInfo) manage).loadMore(), () -> NO_NETWORK.equals(text(manage, R.id.loadstate_tv)));
		((IInitInfo) manage).loadMore();
		waitUntil(() -> list.getAdapter().getCount() == 11);
		// After the retry, row 10 is the application to 十七号职位1, the first job in the code list.
		assertEquals("十七号职位1", rowText(list, 10, R.id.resume_position_tv));
	}

	/** Registers a company through CompRegisterActivity, its city picked, and returns the centre it opens. */
	private static CompanyCenterActivity register(CompLoginActivity login, String user) {
		// The login screen's comp_register_submit_btn opens registration.
		CompRegisterActivity register = openNext(login, CompRegisterActivity.class, R.id.comp_register_submit_btn);
		type(register, R.id.comp_reg_user_name_et, user);
		type(register, R.id.comp_reg_pwd_et, "abc123");
		type(register, R.id.comp_reg_sure_pwd_et, "abc123");
		type(register, R.id.comp_reg_comp_name_et, user + "公司");
		click(register, R.id.comp_reg_select_city);
		// Hot city 3 shows as 深圳 and is stored as 4403.
		pickCity(register, 3);
		assertEquals("深圳", text(register, R.id.comp_reg_select_city));
		click(register, R.id.comp_register_btn);
		waitForToast("注册成功");
		// After registering, the app opens the centre directly.
		return openNext(register, CompanyCenterActivity.class);
	}

	/** Picks the hot city at the position in the SelectLocationActivity the screen opened. */
	private static void pickCity(Activity from, int position) {
		// The caller must have just clicked the view that opens the city picker.
		SelectLocationActivity location = openNext(from, SelectLocationActivity.class);
		AdapterView<?> hot = location.findViewById(R.id.city_hot_city_list);
		// The hot-city adapter is set some time after the screen opens, so the click waits for it.
		waitUntil(() -> hot.getAdapter() != null);
		hot.performItemClick(null, position, position);
		// handBack also checks that the picker finished after the tap.
		handBack(location, from);
	}

	/** Taps the entry of the ListArrayDialog last shown. */
	private static void choose(int position) {
		// Uses the latest dialog, so the caller must have just clicked the view that opens it.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		list.performItemClick(null, position, position);
	}

	/** Registers a company through the protocol and logs it in on this device; returns its code. */
	private static String company(String user) throws Exception {
		// The login screen is skipped: the code and name go straight into ConfigUtils, so company
		// screens opened afterwards act as this company. The name stored is the bare user.
		String code = JSON.parseObject(answer("getCompanyRegister", "username", user, "password", "abc123",
				"companyname", user + "公司", "city", "深圳", "citycode", "4403")).getString("companycode");
		ConfigUtils.setCompCode(RuntimeEnvironment.getApplication(), code);
		ConfigUtils.setCompName(RuntimeEnvironment.getApplication(), user);
		return code;
	}

	/** A shown job of the company, earning ¥3000~5000 in 深圳 and asking for 本科; returns its code. */
	private static String job(String company, String name) throws Exception {
		// Fixed values: salary 4, educationallevel 10, sex -1 and validity 1, in 深圳 (4403).
		answer("savePosition", "companycode", company, "positionname", name, "salary", "4", "educationallevel", "10",
				"recruitnum", "1", "worktype", "1", "workexperience", "0", "validity", "1", "sex", "-1", "city", "深圳", "citycode", "4403");
		// The new code is looked up by name, so job names must be unique among all tests of the
		// class.
		return backend.store().find("positions", "positionname", name).getString("positioncode");
	}

	/** A seeker with a resume in 深圳 (education: 1-based in AppConfig.EDUCATION_LEVEL); returns the uid. */
	private static String seeker(String phone, String name, int sex, int years, int education, int open) throws Exception {
		// smsCode has the backend send code 135790 first, and registration checks it. The login
		// sends the MD5 of the password, while registration sends it plain.
		answer("getRegister", "username", phone, "password", "abc123", "smscode", smsCode(phone));
		String uid = JSON.parseObject(answer("getLogin", "username", phone, "password", Codec.md5("abc123"))).getString("uid");
		String resume = JSON.parseObject(answer("saveResume", "uid", uid, "realname", name, "sex", sex, "birthday", "1998-5-5",
				"city", "深圳", "citycode", "4403", "workexperience", years)).getString("resumecode");
		answer("saveEducationExperience", "resumecode", resume, "uid", uid, "schoolname", "深大", "educationallevel", education,
				"profession", "软件工程");
		// Open degree 0 keeps the resume out of searches; the tests use 1 and 2 as open.
		answer("updateResumeOpenDegree", "uid", uid, "opendegree", open);
		return uid;
	}

	private static String resumeOf(String uid) {
		return backend.store().find("resumes", "uid", uid).getString("resumecode");
	}

	/** The realnames a resume list answers, in order. */
	private static String names(String action, Object... pairs) throws Exception {
		// List.toString gives "[a, b]", or "[]" for an empty answer, so the tests compare names
		// and their order as one string.
		JSONArray rows = JSON.parseArray(answer(action, pairs));
		return rows.stream().map(row -> ((JSONObject) row).getString("realname")).collect(java.util.stream.Collectors.toList()).toString();
	}

	/** The answer of a successful action. */
	private static String answer(String action, Object... pairs) throws Exception {
		// A non-zero errcode fails the test with the backend's msg. The result is null when the
		// reply carries no data, since call only adds answer for non-empty data.
		JSONObject reply = call(action, json(pairs));
		assertEquals(reply.getString("msg"), 0, (int) reply.getInteger("errcode"));
		return reply.getString("answer");
	}

	private static int login(String user, String password) throws Exception {
		// The password is hashed with MD5 as the app sends it. The errcode comes back as it is: 0
		// when the login succeeds.
		return call("getCompanyLogin", json("username", user, "password", Codec.md5(password))).getInteger("errcode");
	}

	private static <T extends Activity> T openNext(Activity from, Class<T> type, int clicked) {
		click(from, clicked);
		return openNext(from, type);
	}

	private static View rowView(ListView list, int row) {
		// No view is passed for reuse, so each call builds a fresh row from the adapter's current
		// data, even for rows the list has not laid out.
		return list.getAdapter().getView(row, null, list);
	}

	private static String rowText(ListView list, int row, int id) {
		return ((TextView) rowView(list, row).findViewById(id)).getText().toString();
	}

	/**
	 * A code that was never sent (000000) is refused with 验证码错误, and the old password abc123 still
	 * logs in.
	 */
	@Test
	public void findPasswordRefusesCodeNotSent() throws Exception {
		company("13900000018");
		CompFindPwdActivity find = openNext(open(CompLoginActivity.class), CompFindPwdActivity.class, R.id.comp_login_find_pwd_tv);
		type(find, R.id.find_pwd_phone_et, "13900000018");
		click(find, R.id.find_pwd_verify_code_tv);
		waitForToast("找回密码信息已发送至您绑定的手机或邮箱:13900000018，注意查收!");
		JSONObject reset = call("resetPassword", json("username", "13900000018", "password", "pwd789", "smscode", "000000"));
		assertEquals("验证码错误", reset.getString("msg"));
		assertEquals(0, login("13900000018", "abc123"));
	}
}
