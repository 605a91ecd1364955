/*
 * Drives the job seeker's resume screens end to end under Robolectric and checks the results both
 * on screen and in the backend's store, which the tests read directly. Each test starts with
 * logIn, which registers a fresh phone number, logs in through the UI and, when given a real name,
 * seeds a resume through send. Later checks read that resume back through resume() and stored(),
 * which match rows by the logged-in uid and its resumecode. Screens are reached by clicking and
 * then building the activity from the last started intent (next, openNext). Picker screens are
 * mostly not run: their answer is handed straight back with receiveResult.
 */
package com.pribetec;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pribetec.activity.*;
import com.pribetec.activity.company.CompResumeDetailActivity;
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.EducationModel;
import com.pribetec.model.LanguageModel;
import com.pribetec.model.LanguageTypeModel;
import com.pribetec.model.PositionInfoModel;
import com.pribetec.model.SkillModel;
import com.pribetec.model.WorkExperenceModel;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.view.CustomRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * home, uid and phone are set by logIn and read by send, resume, stored and the tests, so logIn
 * must run before any of them.
 */
public class ResumeTest extends AppTestCase {
	/**
	 * The completeness labels of the seven edit-menu sections; integrityFollowsWhatIsFilledIn
	 * waits for every one to read complete after fillAll.
	 */
	private static final int[] PARTS = {R.id.my_resume_personal_comp_tv, R.id.my_resume_intension_comp_tv,
			R.id.my_resume_work_experence_comp_tv, R.id.my_resume_education_comp_tv, R.id.my_resume_language_comp_tv,
			R.id.my_resume_skill_comp_tv, R.id.my_resume_school_comp_tv};
	/**
	 * Static, so every logIn in the same run gets a new phone number: 1000 + seq keeps the suffix
	 * four digits, the first call giving a suffix of 1001.
	 */
	private static int seq;
	private MainActivity home;
	private String uid;
	private String phone;
	/**
	 * Controller from the last centre() call; tests call pause().resume() on it to make the resume
	 * centre load again.
	 */
	private ActivityController<ResumeCenterActivity> centre;

	/** The device's media store, which Android asks to scan the camera's output file of an app targeting SDK 22. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any method name by wrapping arg, taken as a file path, into a file Uri under
		 * EXTRA_STREAM; method and extras are ignored.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets setupContentProvider register the provider as loaded.
			return true;
		}

		/**
		 * The remaining operations return null or zero; only call carries a result here.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Fills one list form with a value that the list row and the stored field must later show, and
	 * sets any other field that form needs before it will save.
	 */
	interface Fill {
		void in(Activity form, String value);
	}

	@Test
	public void resumeCentreShowsRefreshesSetsOpenDegreePreviewsAndResets() throws Exception {
		logIn("张三");
		ResumeCenterActivity center = centre();
		assertEquals("张三的简历", text(center, R.id.resume_center_name_tv));
		assertEquals("更新：" + resume().getString("edittime"), text(center, R.id.resume_center_update_time_tv));
		assertEquals("简历公开程度：完全公开", text(center, R.id.resume_center_status_tv));
		CustomRatingBar stars = center.findViewById(R.id.resume_center_rating_bar_num);
		// Tapping the fifth star must leave the count at 1, so the bar only shows the stored
		// rating and takes no input.
		stars.findViewById(R.id.rating_bar_five_img).performClick();
		assertEquals(1, stars.getRatingCount());
		// The edit time is set in the store directly, so the refresh is seen to overwrite it.
		resume().put("edittime", "2000-01-01 00:00:00");
		click(center, R.id.resume_center_refresh_tv);
		waitForToast("刷新成功");
		assertNotEquals("2000-01-01 00:00:00", resume().getString("edittime"));
		click(center, R.id.resume_center_set_status_tv);
		pick("不公开");
		waitUntil(() -> text(center, R.id.resume_center_status_tv).equals("简历公开程度：不公开"));
		assertEquals(0, resume().getIntValue("opendegree"));
		click(center, R.id.resume_center_preview_tv);
		PreviewResumeActiivity preview = openNext(center, PreviewResumeActiivity.class);
		waitUntil(() -> text(preview, R.id.pre_intension_info_tv).startsWith("工作类型："));
		assertEquals("张三的简历", text(preview, R.id.pre_resume_name_tv));
		click(center, R.id.resume_center_reset_tv);
		// Confirms the reset prompt; after the toast the resume row is gone from the store, so
		// resume() returns null.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("重置成功");
		assertNull(resume());
		// Pausing and resuming makes the centre load again; with no resume it shows the create
		// button.
		centre.pause().resume();
		waitUntil(() -> center.findViewById(R.id.resume_center_create_resume_btn).getVisibility() == View.VISIBLE);
	}

	@Test
	public void editMenuShowsCompletenessRenamesAndUploadsHeadPhoto() throws Exception {
		logIn("李四");
		MyResumeActivity menu = menu();
		// Waits for the menu's answer before any completeness label is read.
		waitUntil(() -> "完整".equals(text(menu, R.id.my_resume_personal_comp_tv)));
		assertEquals("不完整", text(menu, R.id.my_resume_skill_comp_tv));
		CustomRatingBar stars = menu.findViewById(R.id.my_resume_bar_num);
		stars.findViewById(R.id.rating_bar_five_img).performClick();
		assertEquals(1, stars.getRatingCount());
		click(menu, R.id.my_resume_update_name_tv);
		Dialog rename = ShadowDialog.getLatestDialog();
		((TextView) rename.findViewById(R.id.edit_dialog_et)).setText("求职简历");
		rename.findViewById(R.id.edit_submit_btn).performClick();
		waitUntil(() -> text(menu, R.id.my_resume_name_tv).equals("求职简历"));
		assertEquals("求职简历", resume().getString("resumetitle"));
		// Registers MediaScanner under the media store authority, so a media store call on the
		// camera's file gets back a file Uri.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// Runs the upload once by camera and once by album; each option's id seeds a different
		// image, so the second upload must replace the first.
		for (int option : new int[]{R.id.select_photo_take_tv, R.id.select_photo_abumb_tv}) {
			// Clears earlier toasts so waitForToast sees this upload's toast and not the previous
			// one.
			ShadowToast.reset();
			click(menu, R.id.my_resume_head_img);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option)
					.performClick();
			byte[] photo = jpeg(option);
			// Writes the photo to the path of the crop params' uri, the file the activity reads
			// once its chain of requests is answered.
			Files.write(new File(menu.getCropParams().uri.getPath()).toPath(), photo);
			// Answers each started activity (capture, pick, crop) with RESULT_OK and no data,
			// idling the main looper between answers so the next request gets started; the loop
			// ends when nothing more was started.
			for (Intent asked; (asked = shadowOf(menu).getNextStartedActivity()) != null; shadowOf(getMainLooper()).idle())
				shadowOf(menu).receiveResult(asked, Activity.RESULT_OK, null);
			waitForToast("上传成功");
			// The stored headpic address must serve back exactly the bytes that were written.
			try (InputStream in = new URL(resume().getString("headpic")).openStream()) {
				assertArrayEquals(photo, in.readAllBytes());
			}
		}
	}

	@Test
	public void personalInfoIsSavedAndLoadedBack() throws Exception {
		// With no real name no resume exists, so the centre asks for one to be created.
		logIn(null);
		ResumeCenterActivity center = centre();
		waitForToast("请创建新简历");
		click(center, R.id.resume_center_create_resume_btn);
		InputPersonalInfoActiivity form = openNext(center, InputPersonalInfoActiivity.class);
		type(form, R.id.person_name_et, "王五");
		click(form, R.id.input_person_info_woman);
		click(form, R.id.input_person_info_select_birthday);
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.dialog_select_date_picker)).updateDate(1992, 2, 25);
		date.findViewById(R.id.dialog_select_complete_btn).performClick();
		type(form, R.id.input_person_info_phone_et, "13912345678");
		click(form, R.id.input_person_info_verify_phone);
		// The verify button only starts an activity carrying the typed phone; that activity is not
		// run.
		assertEquals("13912345678", shadowOf(form).getNextStartedActivity().getStringExtra("phone"));
		click(form, R.id.input_person_info_select_city);
		// Hands the city picker's result back as a CityInfoModel under cityInfo.
		answer(form, "cityInfo", city("深圳", "4403"));
		click(form, R.id.input_person_info_select_exper_years);
		pick("三年以上");
		// The title bar's right button is the save button on every form in these tests.
		click(form, R.id.view_right_login_tv);
		waitUntil(form::isFinishing);
		centre.pause().resume();
		waitUntil(() -> text(center, R.id.resume_center_name_tv).equals("王五的简历"));
		click(center, R.id.resume_center_edit_resume_tv);
		MyResumeActivity menu = openNext(center, MyResumeActivity.class);
		click(menu, R.id.my_resume_personal_info_layout);
		InputPersonalInfoActiivity again = openNext(menu, InputPersonalInfoActiivity.class);
		waitUntil(() -> text(again, R.id.person_name_et).equals("王五"));
		assertEquals("1992-3-25", text(again, R.id.input_person_info_select_birthday));
		assertEquals("13912345678", text(again, R.id.input_person_info_phone_et));
		assertEquals("深圳", text(again, R.id.input_person_info_select_city));
		assertEquals("三年以上", text(again, R.id.input_person_info_select_exper_years));
		// The woman option is stored as sex 0, while logIn seeds 1.
		assertEquals(0, resume().getIntValue("sex"));
	}

	@Test
	public void jobIntentionIsSavedAndLoadedBack() throws Exception {
		logIn("赵六");
		MyResumeActivity menu = menu();
		click(menu, R.id.my_resume_job_intention_layout);
		InputJobIntensionActiivity form = openNext(menu, InputJobIntensionActiivity.class);
		click(form, R.id.intension_select_position_type);
		pick("兼职");
		click(form, R.id.intension_select_city);
		answer(form, "cityInfo", city("广州", "4401"));
		// Two positions sharing one parent, handed back as the position picker's ArrayList result.
		ArrayList<PositionInfoModel> picked = new ArrayList<>();
		for (String[] job : new String[][]{{"101", "软件工程师"}, {"102", "测试工程师"}}) {
			PositionInfoModel position = new PositionInfoModel();
			position.ParentCode = "1";
			position.ParentName = "计算机/互联网";
			position.PositionCode = job[0];
			position.PositionName = job[1];
			picked.add(position);
		}
		click(form, R.id.intension_select_position);
		answer(form, "positionInfo", picked);
		click(form, R.id.intension_select_salary);
		pick("¥5000~8000");
		type(form, R.id.intension_estimate_myself_et, "踏实肯干");
		click(form, R.id.view_right_login_tv);
		waitUntil(form::isFinishing);
		click(menu, R.id.my_resume_job_intention_layout);
		InputJobIntensionActiivity again = openNext(menu, InputJobIntensionActiivity.class);
		waitUntil(() -> text(again, R.id.intension_select_city).equals("广州"));
		assertEquals("兼职", text(again, R.id.intension_select_position_type));
		// The picked names come back joined by a comma in the order they were picked.
		assertEquals("软件工程师,测试工程师", text(again, R.id.intension_select_position));
		assertEquals("¥5000~8000", text(again, R.id.intension_select_salary));
		assertEquals("踏实肯干", text(again, R.id.intension_estimate_myself_et));
	}

	/**
	 * Each list: two added, the first edited (the same item), the second checked and opened, and back on the
	 * reloaded list the first checked and deleted (only it); the row left is not checked.
	 */
	@Test
	public void eachListAddsEditsAndDeletesTheChecked() throws Exception {
		logIn("孙七");
		MyResumeActivity menu = menu();
		// Columns of each row: menu entry, list view, row check box, delete button, row text view,
		// form field, store table, stored field, and the Fill for its form.
		Object[][] lists = {
				{R.id.my_resume_work_exp_layout, R.id.work_exp_list, R.id.work_experence_select_box,
						R.id.work_experence_delete_tv, R.id.item_work_comp_name, R.id.work_experence_input_comp_name,
						"workexperience", "companyname", (Fill) (form, value) -> {
							type(form, R.id.work_experence_input_comp_name, value);
							type(form, R.id.work_experence_input_position_name, "工程师");
						}},
				{R.id.my_resume_education_info_layout, R.id.education_list, R.id.education_select_box,
						R.id.education_delete_tv, R.id.item_education_university_name, R.id.education_input_school_name,
						"educationexperience", "schoolname", (Fill) (form, value) -> {
							type(form, R.id.education_input_school_name, value);
							click(form, R.id.education_select_record);
							pick("本科");
						}},
				{R.id.my_resume_language_layout, R.id.language_list, R.id.language_select_box,
						R.id.language_delete_tv, R.id.item_language_value, R.id.language_select_type,
						"languageability", "languagename", (Fill) (form, value) -> {
							language(form, value);
							click(form, R.id.language_select_use_level);
							pick("熟练");
						}},
				{R.id.my_resume_professional_skill_layout, R.id.professional_skill_list, R.id.skill_select_box,
						R.id.skill_delete_tv, R.id.item_skill_value, R.id.skill_select_type_name_et,
						"professionskill", "skillname", (Fill) (form, value) -> {
							type(form, R.id.skill_select_type_name_et, value);
							click(form, R.id.skill_select_use_level);
							pick("精通");
						}},
				{R.id.my_resume_school_layout, R.id.school_list, R.id.school_select_box,
						R.id.school_delete_tv, R.id.item_school_title_tv, R.id.school_input_project_name,
						"inschoolinformation", "title", (Fill) (form, value) -> {
							click(form, R.id.school_select_type);
							pick("奖励");
							type(form, R.id.school_input_project_name, value);
						}}};
		for (Object[] part : lists) {
			// Language values must be names offered by SelectLanguageActivity, since language()
			// finds them by name; the other lists take any text.
			String[] values = "languageability".equals(part[6]) ? new String[]{"英语", "日语", "粤语"}
					: new String[]{"甲", "乙", "丙"};
			Fill fill = (Fill) part[8];
			click(menu, (Integer) part[0]);
			ActivityController<Activity> list = next(menu);
			ListView rows = list.get().findViewById((Integer) part[1]);
			for (int i = 0; i < 2; i++) {
				// Row 0 is the header holding the create button; a fresh header view is built from
				// the adapter and its button tapped.
				rows.getAdapter().getView(0, null, rows).findViewById(R.id.head_create_btn).performClick();
				save(list, next(list.get()).get(), fill, values[i]);
				// The header counts as a row, so after adding item i the list holds i + 2 rows: 2,
				// then 3.
				int count = i + 2;
				waitUntil(() -> rows.getAdapter().getCount() == count);
			}
			// Row 1 is the first item added, so its form must open showing values[0].
			rows.performItemClick(null, 1, 1);
			Activity form = next(list.get()).get();
			waitUntil(() -> text(form, (Integer) part[5]).equals(values[0]));
			// Saving values[2] over it edits that item, so three rows remain and the store holds
			// values[2] then values[1].
			save(list, form, fill, values[2]);
			waitUntil(() -> rows.getAdapter().getCount() == 3 && row(rows, 1, (Integer) part[4]).equals(values[2]));
			assertEquals(values[2] + "," + values[1], stored((String) part[6], (String) part[7]));
			click(list.get(), R.id.view_right_login_tv);
			// Advances the main looper 100 ms so work posted after the tap has run before the rows
			// are used.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			// Ticks and opens row 2, the second item, on the list shown before the reload.
			tick(rows, 2, (Integer) part[2]);
			rows.performItemClick(null, 2, 2);
			// The reload rebuilds the rows; only row 1 is ticked after it, so only the first item
			// may be deleted.
			list.pause().resume();
			waitUntil(() -> rows.getAdapter().getCount() == 3);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			tick(rows, 1, (Integer) part[2]);
			click(list.get(), (Integer) part[3]);
			waitForToast("删除成功");
			assertEquals(2, rows.getAdapter().getCount());
			// The only item left is values[1], both on screen and in the store.
			assertEquals(values[1], row(rows, 1, (Integer) part[4]));
			assertEquals(values[1], stored((String) part[6], (String) part[7]));
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			// The row left is not ticked, so deleting again must be refused with a toast.
			click(list.get(), (Integer) part[3]);
			assertEquals("至少选中一项", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void previewShowsTheWholeResumeAndCountsCompanyViews() throws Exception {
		logIn("周八");
		// Adds an intention and one item of every list, so each preview section has exactly one
		// entry.
		fillAll();
		ResumeCenterActivity center = centre();
		click(center, R.id.resume_center_preview_tv);
		PreviewResumeActiivity preview = openNext(center, PreviewResumeActiivity.class);
		waitUntil(() -> text(preview, R.id.pre_personal_info_tv).startsWith("周八"));
		// Personal lines come from the data logIn seeded, with the generated phone number.
		assertEquals("周八(一年以上)\n\n男|1990-5-20\n\n居住地：深圳\n\n手机号：" + phone + "\n\n",
				text(preview, R.id.pre_personal_info_tv));
		assertEquals("工作类型：全职\n\n地区：广州\n\n职位：软件工程师\n\n期望薪水: ¥5000~8000\n",
				text(preview, R.id.pre_intension_info_tv));
		assertTrue(entry(preview, R.id.pre_work_experence_layout).contains("公司名称：甲公司"));
		assertTrue(entry(preview, R.id.pre_education_layout).contains("学历：本科"));
		assertTrue(entry(preview, R.id.pre_language_layout).contains("掌握程度：熟练"));
		assertTrue(entry(preview, R.id.pre_skill_layout).contains("熟练度：精通"));
		assertTrue(entry(preview, R.id.pre_school_layout).contains("类别：奖励"));
		// The seeker's own preview does not count as a view.
		assertEquals(0, resume().getIntValue("views"));
		// With a company code set, opening the resume detail as a company must raise the view
		// count from 0 to 1.
		ConfigUtils.setCompCode(home, "1");
		CompResumeDetailActivity detail = open(CompResumeDetailActivity.class,
				new Intent().putExtra("resumecode", resume().getString("resumecode")));
		waitUntil(() -> text(detail, R.id.resume_detail_resume_name_tv).equals("周八的简历"));
		assertEquals(1, resume().getIntValue("views"));
	}

	@Test
	public void qrCodeCarriesTheResumeAddress() throws Exception {
		logIn("吴九");
		click(home, R.id.main_my_pribetec_tv);
		MyPribetecActivity mine = openNext(home, MyPribetecActivity.class);
		click(mine, R.id.pribetec_resume_qr_code_layout);
		ResumeQrCodeActivity qr = openNext(mine, ResumeQrCodeActivity.class);
		ImageView image = qr.findViewById(R.id.resume_qrcode_img);
		waitUntil(() -> image.getDrawable() != null);
		// Reads the shown bitmap's pixels into an RGB luminance source and decodes them with the
		// zxing QR reader.
		Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String address = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		// The decoded text must be the resume detail address ending in this resume's code.
		assertEquals("http://m.jobportal.example/ResumeDetail.aspx?resumecode=" + resume().getString("resumecode"), address);
		// The address must serve a page naming this resume.
		try (InputStream in = new URL(address).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("吴九的简历"));
		}
	}

	@Test
	public void integrityFollowsWhatIsFilledIn() throws Exception {
		logIn(null);
		// No resume exists yet, so send adds no resumecode and this first save creates the resume
		// with only a name and experience.
		send("saveResume", "realname", "郑十", "workexperience", 1);
		ResumeCenterActivity center = centre();
		CustomRatingBar stars = center.findViewById(R.id.resume_center_rating_bar_num);
		click(center, R.id.resume_center_edit_resume_tv);
		ActivityController<Activity> menu = next(center);
		waitUntil(() -> "不完整".equals(text(menu.get(), R.id.my_resume_personal_comp_tv)));
		// With the personal part incomplete the rating is 0.
		assertEquals(0, stars.getRatingCount());
		// Completes the personal fields; fillAll then fills every other part.
		send("saveResume", "realname", "郑十", "workexperience", 1, "birthday", "1990-1-1", "mobile", "13900000000",
				"city", "深圳");
		fillAll();
		menu.pause().resume();
		for (int part : PARTS)
			waitUntil(() -> "完整".equals(text(menu.get(), part)));
		centre.pause().resume();
		// With all seven parts complete the centre shows the full rating of 10.
		waitUntil(() -> stars.getRatingCount() == 10);
		// fillAll saved a single skill, so stored returns that one psid and its deletion leaves
		// the skill part empty.
		send("deleteProfessionSkill", "psid", stored("professionskill", "psid"));
		menu.pause().resume();
		waitUntil(() -> "不完整".equals(text(menu.get(), R.id.my_resume_skill_comp_tv)));
		centre.pause().resume();
		// The empty skill part lowers the rating from 10 to 8.
		waitUntil(() -> stars.getRatingCount() == 8);
	}

	@Test
	public void anEmptyRequiredFieldIsRefused() throws Exception {
		logIn("钱一");
		// Forms are opened directly with models carrying this resume's code, as the lists pass
		// them.
		String code = resume().getString("resumecode");
		WorkExperenceModel work = new WorkExperenceModel();
		work.resumecode = code;
		InputWorkExperenceActiivity noCompany = open(InputWorkExperenceActiivity.class, new Intent().putExtra("workInfo", work));
		type(noCompany, R.id.work_experence_input_position_name, "工程师");
		click(noCompany, R.id.view_right_login_tv);
		waitForToast("信息不完整");
		assertFalse(noCompany.isFinishing());
		LanguageModel language = new LanguageModel();
		language.resumecode = code;
		InputLanguageActiivity noLevel = open(InputLanguageActiivity.class, new Intent().putExtra("language", language));
		language(noLevel, "英语");
		// Clears the earlier toast, because the same text is expected again.
		ShadowToast.reset();
		click(noLevel, R.id.view_right_login_tv);
		waitForToast("信息不完整");
		SkillModel skill = new SkillModel();
		skill.resumecode = code;
		InputProfessionalSkillActiivity noName = open(InputProfessionalSkillActiivity.class, new Intent().putExtra("skill", skill));
		click(noName, R.id.view_right_login_tv);
		assertEquals("专业技能不能为空", ShadowToast.getTextOfLatestToast());
		// Neither refused form saved a row: both joins are empty, so their concatenation is empty.
		assertEquals("", stored("workexperience", "companyname") + stored("languageability", "languagename"));
		InputPersonalInfoActiivity noName2 = open(InputPersonalInfoActiivity.class,
				new Intent().putExtra("resumecode", code));
		waitUntil(() -> text(noName2, R.id.person_name_et).equals("钱一"));
		type(noName2, R.id.person_name_et, "");
		ShadowToast.reset();
		click(noName2, R.id.view_right_login_tv);
		waitForToast("信息不完整");
		// The refused save leaves the stored name unchanged.
		assertEquals("钱一", resume().getString("realname"));
	}

	/** A new seeker registered and logged in from the home screen, with a resume when a name is given. */
	private void logIn(String realname) throws Exception {
		phone = "1390000" + (1000 + ++seq);
		// Registers through the backend with the code smsCode gives for this number, then logs in
		// through the UI.
		call("getRegister", JSONObject.parseObject("{\"username\":\"" + phone + "\",\"password\":\"abc123\",\"smscode\":\"" + smsCode(phone) + "\"}"));
		home = open(MainActivity.class);
		click(home, R.id.view_right_login_tv);
		LoginActivity login = openNext(home, LoginActivity.class);
		type(login, R.id.login_phone_et, phone);
		type(login, R.id.login_pwd_et, "abc123");
		click(login, R.id.login_submit_btn);
		waitUntil(login::isFinishing);
		// The user id saved at login is the uid that send, resume and stored match rows by.
		uid = ConfigUserUtils.getUserId(home);
		if (realname != null)
			send("saveResume", "realname", realname, "sex", 1, "birthday", "1990-5-20", "mobile", phone, "city", "深圳",
					"workexperience", 3);
	}

	/** 简历中心 from the home screen, once its answer has come. */
	private ResumeCenterActivity centre() {
		// Builds the activity the home screen started, then waits until the dialog shown last is
		// no longer showing, which marks the centre's load as over.
		click(home, R.id.main_resume_center_tv);
		centre = Robolectric.buildActivity(ResumeCenterActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return centre.get();
	}

	/** The edit menu, from the resume centre. */
	private MyResumeActivity menu() {
		ResumeCenterActivity center = centre();
		click(center, R.id.resume_center_edit_resume_tv);
		return openNext(center, MyResumeActivity.class);
	}

	/** An intention and one item of each list, saved through the backend as the forms save them. */
	private void fillAll() throws Exception {
		send("saveJobIntention", "worktype", 1, "city", "广州", "expectedsalary", 5, "positiondata",
				JSON.parseArray("[{\"parentcode\":\"1\",\"positioncode\":\"101\",\"positionname\":\"软件工程师\"}]"));
		send("saveWorkExperience", "companyname", "甲公司", "positionname", "工程师", "startyear", 2015, "startmonth", 7);
		send("saveEducationExperience", "schoolname", "甲大学", "educationallevel", 5);
		send("saveLanguageAbility", "languagecode", "1", "languagename", "英语", "level", 2);
		send("saveProfessionSkill", "skillname", "Java", "level", 3);
		send("saveInSchoolInformation", "title", "奖学金", "category", 1);
	}

	/** Calls the action for this seeker's resume, with uid and resumecode as the app sends them. */
	private void send(String action, Object... pairs) throws Exception {
		// uid goes with every action; resumecode only once a resume exists, so a saveResume sent
		// before that creates one.
		JSONObject data = new JSONObject();
		data.put("uid", uid);
		if (resume() != null)
			data.put("resumecode", resume().getString("resumecode"));
		for (int i = 0; i < pairs.length; i += 2)
			data.put((String) pairs[i], pairs[i + 1]);
		// Fails the test unless the backend answers with errcode 0.
		assertEquals(0, (int) call(action, data).getInteger("errcode"));
	}

	private JSONObject resume() {
		// Null when this uid has no resume row.
		return backend.store().find("resumes", "uid", uid);
	}

	/** The field of this resume's stored rows of the part, joined by commas. */
	private String stored(String table, String field) {
		// Rows keep the store's order; with no matching rows the join is an empty string.
		String code = resume().getString("resumecode");
		return backend.store().rows(table).stream().filter(row -> code.equals(row.getString("resumecode")))
				.map(row -> row.getString(field)).collect(Collectors.joining(","));
	}

	/**
	 * Fills and saves one form, waits for it to close, then pauses and resumes the list so it
	 * loads again.
	 */
	private static void save(ActivityController<Activity> list, Activity form, Fill fill, String value) {
		fill.in(form, value);
		click(form, R.id.view_right_login_tv);
		waitUntil(form::isFinishing);
		list.pause().resume();
	}

	/** Picks a language in SelectLanguageActivity and hands it back to the form. */
	private static void language(Activity form, String name) {
		click(form, R.id.language_select_type);
		SelectLanguageActivity select = openNext(form, SelectLanguageActivity.class);
		ListView list = select.findViewById(R.id.select_language_list);
		waitUntil(() -> list.getCount() > 0);
		// Taps every row whose configname matches; if none matches nothing is picked.
		for (int i = 0; i < list.getCount(); i++)
			if (name.equals(((LanguageTypeModel) list.getAdapter().getItem(i)).configname))
				list.performItemClick(null, i, i);
		click(select, R.id.view_right_login_tv);
		// The selector was built separately, so its result code and intent are handed back to the
		// form by hand.
		shadowOf(form).receiveResult(new Intent(form, SelectLanguageActivity.class), shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
	}

	/** Taps the row of the list dialog showing last. */
	private static void pick(String label) {
		// Taps every row whose item equals the label; a label not offered taps nothing.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		for (int i = 0; i < list.getCount(); i++)
			if (label.equals(list.getAdapter().getItem(i)))
				list.performItemClick(null, i, i);
	}

	/** Answers the picker the activity started last, as that picker answers. */
	private static void answer(Activity from, String key, Serializable value) {
		// Takes the picker's intent from the started queue, so the picker is not built again by
		// next or openNext.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(key, value));
	}

	private static CityInfoModel city(String name, String code) {
		CityInfoModel city = new CityInfoModel();
		city.CityStr = name;
		city.CityCode = code;
		return city;
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> next(Activity from) {
		// Builds whatever activity the last intent names, for lists whose form class differs per
		// section; an unknown class fails the test.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static byte[] jpeg(int seed) throws Exception {
		// Only pixel (0, 0) takes the seed colour, so the two option ids give different JPEG
		// bytes.
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, seed);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/** Taps the check box in the list's row at this position. */
	private static void tick(ListView rows, int position, int box) {
		// getChildAt counts visible children, so the position is made relative to the first
		// visible row; the list must have laid out first.
		rows.getChildAt(position - rows.getFirstVisiblePosition()).findViewById(box).performClick();
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh row view from the adapter, so it reads the data rather than a view on
		// screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static String entry(Activity activity, int layout) {
		ViewGroup entries = activity.findViewById(layout);
		// Fails unless the section holds exactly one entry, then returns that entry's text.
		assertEquals(1, entries.getChildCount());
		return ((TextView) entries.getChildAt(0)).getText().toString();
	}

	/** The language and profession pickers refuse confirm while nothing is picked, a pick unticked again included. */
	@Test
	public void pickersRefuseConfirmWithNothingPicked() {
		InputLanguageActiivity language = open(InputLanguageActiivity.class,
				new Intent().putExtra("language", new LanguageModel()));
		click(language, R.id.language_select_type);
		SelectLanguageActivity languages = openNext(language, SelectLanguageActivity.class);
		// Confirming once the languages have loaded but none is picked must be refused, and the
		// picker stays open.
		waitUntil(() -> ((ListView) languages.findViewById(R.id.select_language_list)).getCount() > 0);
		click(languages, R.id.view_right_login_tv);
		assertEquals("至少选择一个", ShadowToast.getTextOfLatestToast());
		assertFalse(languages.isFinishing());
		InputEducationActiivity education = open(InputEducationActiivity.class,
				new Intent().putExtra("educationinfo", new EducationModel()));
		click(education, R.id.education_select_profession);
		SelectPrefessionActivity professions = openNext(education, SelectPrefessionActivity.class);
		ExpandableListView list = professions.findViewById(R.id.select_prefession_listview);
		waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		// After expanding group 0, position 1 is that group's first child; tapping it twice ticks
		// it and unticks it again.
		list.expandGroup(0);
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 1, 1);
		ShadowToast.reset();
		click(professions, R.id.view_right_login_tv);
		assertEquals("至少选择一个", ShadowToast.getTextOfLatestToast());
		assertFalse(professions.isFinishing());
	}
}
