/*
 * Drives the job and company search screens end to end under Robolectric against the backend of
 * AppTestCase, plus one test that calls the backend's list and map searches directly. Each test
 * seeds companies and jobs through the same backend calls the company registration and job posting
 * screens send, may log a seeker in, then walks activities by clicking views, opening the started
 * intent with openNext and passing a picker's result back with handBack. Assertions read rows
 * through column, which waits for an adapter to fill, toasts through toast, and stored rows
 * through backend.store(). The seeded rows, the stored user id and the stored search history are
 * the state a test's steps share.
 */
package com.pribetec;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.pribetec.activity.*;
import com.pribetec.activity.company.CompAddJobActivity;
import com.pribetec.model.MapSearchModel;
import com.pribetec.model.request.SearchJobInfoReq;
import com.pribetec.backend.Codec;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.view.CustomRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

public class SearchJobsTest extends AppTestCase {
	/**
	 * Milliseconds in a day, as a long so that days * DAY in age is computed in long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void searchesWithEveryFilterKeepsTenSearchesAndSaysWhenNothingMatches() throws Exception {
		// Seven of the eight jobs each differ from the only full match, Java开发 at 星河科技, in one
		// respect: company trade 3, position 102, salary 5, education 9, city 4401, an edit time 8
		// days back, or no Java in the name.
		String star = company("星河科技", "4403", "深圳市罗湖区人民南路1号", "2");
		String other = company("星河贸易", "4403", "深圳市罗湖区人民南路2号", "3");
		job(star, "Java开发", "101", 6, "10", "4403");
		job(other, "Java开发工程师", "101", 6, "10", "4403");
		job(star, "Java测试", "102", 6, "10", "4403");
		job(star, "Java实习生", "101", 5, "10", "4403");
		job(star, "Java程序员", "101", 6, "9", "4403");
		job(star, "Java开发(广州)", "101", 6, "10", "4401");
		age(job(star, "Java架构师", "101", 6, "10", "4403"), 8);
		job(star, "Python开发", "101", 6, "10", "4403");
		// Ten entries fill the stored search history, so the new search has to push one out.
		JSONArray old = new JSONArray();
		for (int i = 1; i <= 10; i++)
			old.add(json("{parentcode:'9',positioncode:%s,PositionName:%s}", "90" + i, "旧职位" + i));
		ConfigUtils.setHistorySearch(RuntimeEnvironment.getApplication(), old.toJSONString());

		ActivityController<SearchJobActivity> search = searchFromHome();
		SearchJobActivity form = search.get();
		assertEquals("深圳", text(form, R.id.search_job_location_tv));
		// The industry is picked from the list and confirmed with the title bar button before
		// handing back to the form.
		click(form, R.id.search_industry_layout);
		SelectIndustryActivity industry = openNext(form, SelectIndustryActivity.class);
		pick(industry.findViewById(R.id.industry_list), R.id.industry_list_child_tv, "互联网/电子商务");
		click(industry, R.id.view_right_login_tv);
		handBack(industry, form);
		// A position is picked on two screens, a category list and then a job list, each handed
		// back in turn.
		click(form, R.id.search_position_layout);
		SelectPositionActivity category = openNext(form, SelectPositionActivity.class);
		pick(category.findViewById(R.id.position_list), R.id.industry_list_vlaue_tv, "计算机/互联网");
		SelectJobActivity position = openNext(category, SelectJobActivity.class);
		pick(position.findViewById(R.id.select_job_list), R.id.job_list_tv, "软件工程师");
		click(position, R.id.view_right_login_tv);
		handBack(position, category);
		handBack(category, form);
		// Salary, education and date are each chosen from a list dialog opened by the form's row.
		choose(form, R.id.search_job_salary_tv, "¥8000~12000");
		choose(form, R.id.search_job_select_record_tv, "本科");
		choose(form, R.id.search_job_select_date_tv, "一周");
		type(form, R.id.search_job_key_et, "Java");
		click(form, R.id.search_job_submit_tv);
		// Only the job meeting every filter is listed, with salary index 6 shown as its range.
		ListView found = openNext(form, SearchResultListActivity.class).findViewById(R.id.search_result_list);
		assertEquals(List.of("Java开发"), column(found, R.id.item_job_name_tv));
		assertEquals(List.of("星河科技"), column(found, R.id.item_company_name_tv));
		assertEquals(List.of("¥8000~12000"), column(found, R.id.item_wage_num_tv));

		// Pausing and resuming the form makes it show the history saved by the search just run.
		search.pause().resume();
		ListView history = form.findViewById(R.id.search_job_history_list);
		List<String> searches = column(history, R.id.item_his_position_tv);
		assertEquals(10, searches.size());
		// History stays at ten: 旧职位1 is dropped and the new search, named by its picked position,
		// comes last.
		assertEquals(Arrays.asList("旧职位2", "软件工程师"), Arrays.asList(searches.get(0), searches.get(9)));
		// Re-running the newest entry searches by its position alone: the Guangzhou job, the job
		// without the keyword and the one edited 8 days back appear, while the job with position
		// 102 does not.
		history.performItemClick(null, 9, 9);
		List<String> byPosition = column(openNext(form, SearchResultListActivity.class).findViewById(R.id.search_result_list), R.id.item_job_name_tv);
		assertTrue(byPosition.containsAll(List.of("Java开发", "Java开发(广州)", "Python开发", "Java架构师")));
		assertFalse(byPosition.contains("Java测试"));

		// A keyword no job contains still opens the result screen, which then reports 无数据 by
		// toast.
		type(form, R.id.search_job_key_et, "没有这个职位");
		click(form, R.id.search_job_submit_tv);
		openNext(form, SearchResultListActivity.class);
		waitForToast("无数据");
	}

	@Test
	public void pagesResultsAndAppliesToAndCollectsTheCheckedRows() throws Exception {
		// 21 matching jobs make a first page of 20 and a second page of one.
		String depot = company("宝安仓储", "4403", "深圳市宝安区福永大道1号", "3");
		for (int i = 1; i <= 21; i++)
			job(depot, "仓管员" + i, "202", 3, "5", "4403");
		String uid = logIn("13900000002");
		SearchJobActivity form = searchFromHome().get();
		type(form, R.id.search_job_key_et, "仓管员");
		click(form, R.id.search_job_submit_tv);
		SearchResultListActivity results = openNext(form, SearchResultListActivity.class);
		ListView list = results.findViewById(R.id.search_result_list);
		assertEquals(20, column(list, R.id.item_job_name_tv).size());
		// Scrolling to the end loads the next page, bringing the rows to 21 with no repeated name.
		scrollToEnd(list);
		waitUntil(() -> rows(list).getCount() == 21);
		List<String> names = column(list, R.id.item_job_name_tv);
		assertEquals(21, new HashSet<>(names).size());
		// Rows 0 and 20 come from different pages, so checking both shows the checked state
		// survives a page load.
		for (int row : new int[]{0, 20})
			rows(list).getView(row, null, list).findViewById(R.id.item_select_box).performClick();
		Set<String> checked = Set.of(code(names.get(0)), code(names.get(20)));
		toast(results, R.id.search_result_apply_btn, "申请成功");
		toast(results, R.id.search_result_collect_btn, "收藏成功");
		assertEquals(checked, mine("applications", uid));
		assertEquals(checked, mine("favourites", uid));
		// The application row also records the posting company's code.
		assertEquals(depot, backend.store().find("applications", "uid", uid).getString("companycode"));
	}

	@Test
	public void refusesToApplyOrCollectLoggedOutOrWithNothingChecked() throws Exception {
		job(company("青山建筑", "4403", "深圳市宝安区西乡1号", "5"), "青山监理", "302", 4, "9", "4403");
		SearchJobActivity form = searchFromHome().get();
		type(form, R.id.search_job_key_et, "青山监理");
		click(form, R.id.search_job_submit_tv);
		SearchResultListActivity results = openNext(form, SearchResultListActivity.class);
		ListView list = results.findViewById(R.id.search_result_list);
		// Called only to wait until the result row appears.
		column(list, R.id.item_job_name_tv);
		rows(list).getView(0, null, list).findViewById(R.id.item_select_box).performClick();
		toast(results, R.id.search_result_apply_btn, "您还没有登录");
		toast(results, R.id.search_result_collect_btn, "您还没有登录");
		// The detail screen refuses apply and collect the same way while no user id is stored.
		list.performItemClick(null, 0, 0);
		JobDetailActivity detail = openNext(results, JobDetailActivity.class);
		toast(detail, R.id.job_detail_apply_btn, "您还没有登录");
		toast(detail, R.id.job_detail_collect_btn, "您还没有登录");
		// After login the same checkbox is clicked again, which unchecks it, so both buttons now
		// say nothing is checked.
		logIn("13900000003");
		rows(list).getView(0, null, list).findViewById(R.id.item_select_box).performClick();
		toast(results, R.id.search_result_apply_btn, "您必须选中一项");
		toast(results, R.id.search_result_collect_btn, "您必须选中一项");
		// Neither refusal stores an application for the job.
		assertTrue(backend.store().rows("applications").stream().noneMatch(row -> row.getString("positioncode").equals(code("青山监理"))));
	}

	@Test
	public void showsJobDetailWithItsCompanysJobsAndCollectsAppliesCallsMapsAndShares() throws Exception {
		String sea = company("蓝海软件", "4403", "深圳市南山区科技园1号", "1");
		String code = job(sea, "蓝海架构师", "101", 7, "12", "4403");
		job(sea, "蓝海运维", "102", 5, "9", "4403");
		SearchJobActivity form = searchFromHome().get();
		type(form, R.id.search_job_key_et, "蓝海架构师");
		click(form, R.id.search_job_submit_tv);
		SearchResultListActivity results = openNext(form, SearchResultListActivity.class);
		ListView list = results.findViewById(R.id.search_result_list);
		column(list, R.id.item_job_name_tv);
		list.performItemClick(null, 0, 0);
		JobDetailActivity detail = openNext(results, JobDetailActivity.class);
		// The detail loads asynchronously; its position line is a bar followed by the job name.
		waitUntil(() -> "|蓝海架构师".equals(text(detail, R.id.job_detail_position_info_tv)));
		assertEquals("蓝海软件", text(detail, R.id.job_detail_comp_name_tv));
		// Saved codes come back as text: company type 9 as 私营企业, education 12 as 硕士, recruit
		// number 3 as 3人, salary index 7 as ¥12000~20000.
		assertEquals("性质：私营企业", text(detail, R.id.job_detail_comp_type_tv));
		assertEquals("地区：深圳", text(detail, R.id.job_detail_comp_city_tv));
		assertEquals("学历：硕士", text(detail, R.id.job_detail_education_tv));
		assertEquals("招聘：3人", text(detail, R.id.job_detail_recruit_num_tv));
		assertEquals("薪资：¥12000~20000", text(detail, R.id.job_detail_salary_tv));
		// The related list holds the company's other jobs and leaves out the one shown.
		assertEquals(List.of("蓝海运维"), column(detail.findViewById(R.id.job_detail_relate_job_list), R.id.relate_job_item_title_tv));

		String uid = logIn("13900000004");
		toast(detail, R.id.job_detail_collect_btn, "收藏成功");
		toast(detail, R.id.job_detail_apply_btn, "申请成功");
		assertEquals(Set.of(code), mine("favourites", uid));
		assertEquals(Set.of(code), mine("applications", uid));
		// The call button dials the contact phone saved with the company profile.
		click(detail, R.id.job_detail_call_phone_btn);
		assertEquals("tel:0755-26000000", shadowOf(detail).getNextStartedActivity().getDataString());
		click(detail, R.id.job_detail_comp_address_layout);
		MapActivity map = openNext(detail, MapActivity.class);
		// The map's first marker sits at the stored coordinates of the company's district.
		assertAt("南山区", ((MapView) map.findViewById(R.id.map_info_view)).getMap().getMarkers().get(0).getPosition());
		// The shared link's page must name the job.
		assertTrue(sharedPage(detail).contains("蓝海架构师"));
	}

	@Test
	public void findsCompaniesByCityIndustryAndKeywordPageByPageAndOpensOne() throws Exception {
		// 21 Shenzhen companies of trade 5 match; the Guangzhou one and the trade 4 one share the
		// keyword but must be filtered out.
		for (int i = 1; i <= 21; i++)
			company("华南物流" + i, "4403", "深圳市宝安区沙井" + i + "号", "5");
		company("华南物流广州", "4401", "广州市天河区1号", "5");
		company("华南物流培训", "4403", "深圳市宝安区沙井30号", "4");
		MainActivity home = home();
		click(home, R.id.main_company_index_tv);
		CompanyIndexActivity index = openNext(home, CompanyIndexActivity.class);
		ListView list = index.findViewById(R.id.company_listview);
		// Waits for the unfiltered list before the filters are set.
		column(list, R.id.company_item_name_tv);
		click(index, R.id.company_select_job_tv);
		SelectIndustryActivity industry = openNext(index, SelectIndustryActivity.class);
		pick(industry.findViewById(R.id.industry_list), R.id.industry_list_child_tv, "建筑/房地产");
		click(industry, R.id.view_right_login_tv);
		handBack(industry, index);
		type(index, R.id.company_input_key_et, "华南物流");
		click(index, R.id.company_submit_btn);
		// The first page holds 华南物流1 to 20 in the order they were registered.
		waitUntil(() -> column(list, R.id.company_item_name_tv).equals(names("华南物流", 1, 20)));
		assertEquals("行业：建筑/房地产", column(list, R.id.company_item_industry_tv).get(0));
		assertEquals("联系电话：0755-26000000", column(list, R.id.company_item_phone_tv).get(0));
		// Scrolling to the end appends the 21st company.
		scrollToEnd(list);
		waitUntil(() -> column(list, R.id.company_item_name_tv).equals(names("华南物流", 1, 21)));
		// Submitting again restarts at page one, replacing the 21 rows with the first 20.
		click(index, R.id.company_submit_btn);
		waitUntil(() -> column(list, R.id.company_item_name_tv).equals(names("华南物流", 1, 20)));
		// Row 4 is the fifth company, so its detail must show 华南物流5.
		list.performItemClick(null, 4, 4);
		CompanyDetailActivity detail = openNext(index, CompanyDetailActivity.class);
		waitUntil(() -> "华南物流5".equals(text(detail, R.id.company_detail_company_name_tv)));
	}

	@Test
	public void showsCompanyProfileJobsAndEvaluationAndKeepsTheSeekersOwn() throws Exception {
		String hotel = company("白云酒店", "4403", "深圳市南山区海岸城1号", "2");
		job(hotel, "前台接待", "202", 3, "9", "4403");
		String uid = logIn("13900000005");
		MainActivity home = home();
		click(home, R.id.main_company_index_tv);
		CompanyIndexActivity index = openNext(home, CompanyIndexActivity.class);
		ListView companies = index.findViewById(R.id.company_listview);
		column(companies, R.id.company_item_name_tv);
		type(index, R.id.company_input_key_et, "白云酒店");
		click(index, R.id.company_submit_btn);
		waitUntil(() -> column(companies, R.id.company_item_name_tv).equals(List.of("白云酒店")));
		companies.performItemClick(null, 0, 0);
		// Peeking leaves the started intent queued for openNext and keeps a copy to open the same
		// company again later.
		Intent opened = shadowOf(index).peekNextStartedActivity();
		CompanyDetailActivity detail = openNext(index, CompanyDetailActivity.class);
		waitUntil(() -> "白云酒店".equals(text(detail, R.id.company_detail_company_name_tv)));
		assertEquals("性质：私营企业", text(detail, R.id.company_detail_comp_type_tv));
		assertEquals("行业：互联网/电子商务", text(detail, R.id.company_detail_comp_industry_tv));
		assertEquals("联系人：王经理", text(detail, R.id.company_detail_comp_contact_tv));
		assertEquals("电话：0755-26000000", text(detail, R.id.company_detail_comp_phone_tv));
		assertEquals("深圳市南山区海岸城1号", text(detail, R.id.company_detail_comp_address_tv));
		// No fax is saved by company(), so the fax line is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.company_detail_comp_fax_tv).getVisibility());
		assertEquals(List.of("前台接待"), column(detail.findViewById(R.id.company_detail_list), R.id.comp_detail_item_job_info_tv));
		ListView items = detail.findViewById(R.id.company_estimate_list);
		assertEquals(List.of("工作环境", "薪资福利", "发展空间", "企业管理"), column(items, R.id.estimate_title_tv));
		// Runs pending layout so the evaluation list has children for getChildAt.
		shadowOf(getMainLooper()).idle();
		// Three stars on the first item and five on the second; the other two stay unrated.
		items.getChildAt(0).findViewById(R.id.rating_bar_three_img).performClick();
		items.getChildAt(1).findViewById(R.id.rating_bar_five_img).performClick();
		toast(detail, R.id.estimate_tv, "评价成功");
		List<Integer> scores = new ArrayList<>();
		backend.store().rows("evaluations").stream().filter(row -> uid.equals(row.getString("uid")))
				.forEach(row -> scores.add(row.getIntValue("average")));
		// Each stored score is twice the stars clicked: 3 stars give 6, 5 give 10, unrated items
		// 0, in item order.
		assertEquals(List.of(6, 10, 0, 0), scores);

		// Reopens the same company with the intent kept earlier.
		CompanyDetailActivity again = open(CompanyDetailActivity.class, opened);
		// A seeker who already evaluated sees 已评价 and the stored scores.
		waitUntil(() -> "已评价".equals(text(again, R.id.estimate_tv)));
		waitUntil(() -> "白云酒店".equals(text(again, R.id.company_detail_company_name_tv)));
		ListView shown = again.findViewById(R.id.company_estimate_list);
		waitUntil(() -> shown.getChildCount() == 4);
		assertEquals(6, ((CustomRatingBar) shown.getChildAt(0).findViewById(R.id.estimate_value)).getRatingCount());
		assertEquals(10, ((CustomRatingBar) shown.getChildAt(1).findViewById(R.id.estimate_value)).getRatingCount());
		// Clicking the first star leaves the score at 6, so a stored evaluation cannot be changed
		// from this screen.
		shown.getChildAt(0).findViewById(R.id.rating_bar_one_img).performClick();
		assertEquals(6, ((CustomRatingBar) shown.getChildAt(0).findViewById(R.id.estimate_value)).getRatingCount());
		// The shared page carries the introduction saved by company().
		assertTrue(sharedPage(again).contains("白云酒店是一家本地企业"));
	}

	@Test
	public void showsNearbyJobsOnTheMapThenMatchingPointsAndTheJobsOfOne() throws Exception {
		// Three companies in three districts each post a job at salary 9; the Nanshan job is
		// edited 3 days back.
		String futian = company("远航电子", "4403", "深圳市福田区深南大道1号", "1");
		job(futian, "远航工程师", "101", 9, "10", "4403");
		age(job(company("远航光电", "4403", "深圳市南山区科技园9号", "1"), "远航技术员", "101", 9, "10", "4403"), 3);
		job(company("远航通信", "4403", "深圳市罗湖区东门1号", "1"), "远航设计师", "103", 9, "10", "4403");
		SearchJobActivity form = searchFromHome().get();
		click(form, R.id.search_job_map_search_btn);
		SearchJobMapActivity near = openNext(form, SearchJobMapActivity.class);
		MapView nearView = near.findViewById(R.id.job_search_mapview);
		BaiduMap nearMap = nearView.getMap();
		// After the location fix, one nearby marker shows, at the Futian place.
		waitForFix(() -> nearMap.getMarkers().size() == 1);
		assertAt("福田区", nearMap.getMarkers().get(0).getPosition());
		nearMap.performMarkerClick(nearMap.getMarkers().get(0));
		// A marker click adds an info window as the map view's last child, holding the company
		// name.
		assertEquals("远航电子", ((TextView) nearView.getChildAt(nearView.getChildCount() - 1)).getText().toString());
		JSONObject nanshan = backend.store().find("places", "district", "南山区");
		// Feeding a Nanshan fix adds markers; every marker after the first must sit at the Nanshan
		// place.
		near.onLocationSuccess(new BDLocation() {
			@Override
			public double getLatitude() {
				return nanshan.getDoubleValue("map_y");
			}

			@Override
			public double getLongitude() {
				return nanshan.getDoubleValue("map_x");
			}
		});
		waitUntil(() -> nearMap.getMarkers().size() > 1);
		for (Marker marker : nearMap.getMarkers().subList(1, nearMap.getMarkers().size()))
			assertAt("南山区", marker.getPosition());

		// Salary and date are chosen in list dialogs before the title bar button opens the result
		// map.
		choose(near, R.id.search_job_map_salary_tv, "¥25000以上");
		choose(near, R.id.search_job_map_select_date_tv, "一天");
		click(near, R.id.view_right_login_tv);
		SearchJobResultMapActivity found = openNext(near, SearchJobResultMapActivity.class);
		// The result map starts on page 1 of 2, and the next-page button moves to page 2.
		waitUntil(() -> "第1页共2页".equals(text(found, R.id.search_map_pages_tv)));
		click(found, R.id.search_map_next_page_img);
		assertEquals("第2页共2页", text(found, R.id.search_map_pages_tv));
		MapView foundView = found.findViewById(R.id.job_result_map_mapview);
		// The Futian marker is found by its longitude matching the Futian place's map_x.
		for (Marker marker : foundView.getMap().getMarkers())
			if (marker.getPosition().longitude == backend.store().find("places", "district", "福田区").getDoubleValue("map_x"))
				foundView.getMap().performMarkerClick(marker);
		View window = foundView.getChildAt(foundView.getChildCount() - 1);
		// On the result map the info window names the city and district rather than a company.
		assertEquals("深圳市福田区", ((TextView) window).getText().toString());
		window.performClick();
		// Clicking the window lists the jobs near that place, here only the Futian job.
		JobMapListActivity there = openNext(found, JobMapListActivity.class);
		assertEquals("深圳市福田区附近", text(there, R.id.job_map_location_tv));
		assertEquals(List.of("远航工程师"), column(there.findViewById(R.id.job_map_result_list), R.id.item_job_name_tv));
		String uid = logIn("13900000006");
		// Applying with nothing selected is refused; select-all then lets apply and collect store
		// the job for the seeker.
		toast(there, R.id.job_map_result_apply_btn, "至少选中一项");
		click(there, R.id.job_map_result_select_all_btn);
		toast(there, R.id.job_map_result_apply_btn, "申请成功");
		toast(there, R.id.job_map_result_collect_btn, "收藏成功");
		assertEquals(Set.of(code("远航工程师")), mine("applications", uid));
		assertEquals(Set.of(code("远航工程师")), mine("favourites", uid));
	}

	@Test
	public void professionPickerHandsBackThePickOrAsksForOne() {
		CompAddJobActivity form = open(CompAddJobActivity.class);
		click(form, R.id.add_job_require_profession_layout);
		SelectPrefessionActivity picker = openNext(form, SelectPrefessionActivity.class);
		ExpandableListView list = picker.findViewById(R.id.select_prefession_listview);
		// The picker loads its groups asynchronously, two of them.
		waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		// Confirming before any pick is refused with 至少选择一个.
		toast(picker, R.id.view_right_login_tv, "至少选择一个");
		list.expandGroup(1);
		// With group 0 collapsed and group 1 expanded, flat positions are 0 for group 0, 1 for
		// group 1 and 2 for its first child, so 3 is its second child, 市场营销.
		list.performItemClick(null, 3, 3);
		click(picker, R.id.view_right_login_tv);
		handBack(picker, form);
		assertEquals("市场营销", text(form, R.id.add_job_require_profession));
	}

	@Test
	public void listsFilterByNullPicksCategoriesKeywordsAndAgeAndPageByTwenty() throws Exception {
		String shop = company("东莞五金", "4419", "东莞市莞城街道1号", "3");
		String sales = job(shop, "五金销售", "201", 4, "5", "4419");
		String service = job(shop, "五金客服", "202", 4, "5", "4419");
		String accountant = job(shop, "五金会计", "301", 4, "5", "4419");
		// The accountant job is edited 20 days back, for the validity filters below.
		age(accountant, 20);
		// A 'null' string for positioncode or parentcode means no filter; parentcode 2 keeps
		// positions 201 and 202, and a positioncode narrows to the one job.
		assertEquals(Set.of(sales, service, accountant), positions("{citycode:'4419',positioncode:'null',parentcode:'null'}", 1));
		assertEquals(Set.of(sales, service), positions("{citycode:'4419',positioncode:'null',parentcode:'2'}", 1));
		assertEquals(Set.of(service), positions("{citycode:'4419',positioncode:'202',parentcode:'2'}", 1));
		// A keyword matches the company name as well as the job name.
		assertEquals(Set.of(sales, service, accountant), positions("{keywords:'东莞五金'}", 1));
		// validity 5 leaves out the job edited 20 days back, while validity 8 keeps all three.
		assertEquals(Set.of(sales, service), positions("{citycode:'4419',validity:5}", 1));
		assertEquals(3, positions("{citycode:'4419',validity:8}", 1).size());
		call("disablePosition", json("{companycode:%s,positioncodes:%s}", shop, service));
		// A comma-separated positioncode matches several codes; the disabled job drops out.
		assertEquals(Set.of(sales), positions("{tradecode:'3',citycode:'4419',positioncode:'201,202'}", 1));
		// Nineteen more jobs make 21 active ones with sales and accountant, so page 1 holds 20,
		// page 2 holds one and page 3 comes back with empty data.
		for (int i = 0; i < 19; i++)
			job(shop, "五金店员" + i, "201", 4, "5", "4419");
		assertEquals(20, positions("{citycode:'4419'}", 1).size());
		assertEquals(1, positions("{citycode:'4419'}", 2).size());
		assertEquals("", call("getPositionList", json("{citycode:'4419',pageindex:3}")).getString("data"));

		// The map search gathers the 21 active jobs of the one company into a single point with
		// pcount 21.
		JSONArray points = JSON.parseArray(call("mapSearch", json("{citycode:'4419',pageIndex:1}")).getString("answer"));
		assertEquals(1, points.size());
		assertEquals(21, points.getJSONObject(0).getIntValue("pcount"));
		JSONObject there = json("{map_x:%s,map_y:%s}", points.getJSONObject(0).get("map_x"), points.getJSONObject(0).get("map_y"));
		// A near search at that point returns all 21; the same search 0.1 further north returns
		// empty data.
		assertEquals(21, JSON.parseArray(call("nearSearch", there).getString("answer")).size());
		there.put("map_y", points.getJSONObject(0).getDoubleValue("map_y") + 0.1);
		assertEquals("", call("nearSearch", there).getString("data"));

		// 22 companies: 1 to 21 of trade 5 and 22 of trade 4.
		for (int i = 1; i <= 22; i++)
			company("东莞模具" + i, "4419", "东莞市莞城街道" + i + "号", i == 22 ? "4" : "5");
		JSONObject filter = json("{keyword:'东莞模具',citycode:'4419',tradecode:'5',pageIndex:1}");
		// Companies page by 20 too, in registration order.
		assertEquals(names("东莞模具", 1, 20), companies(filter));
		filter.put("pageIndex", 2);
		assertEquals(List.of("东莞模具21"), companies(filter));
		// tradecode 'null' drops the trade filter, so page 2 now holds 21 and 22.
		filter.put("tradecode", "null");
		assertEquals(List.of("东莞模具21", "东莞模具22"), companies(filter));
		// Another city code leaves no match, answered with empty data.
		filter.put("citycode", "4403");
		assertEquals("", call("getCompanyList", filter).getString("data"));
	}

	/**
	 * Company names of one getCompanyList page, in the order answered.
	 */
	private static List<String> companies(JSONObject filter) throws Exception {
		List<String> names = new ArrayList<>();
		for (Object row : JSON.parseArray(call("getCompanyList", filter).getString("answer")))
			names.add(((JSONObject) row).getString("companyname"));
		return names;
	}

	/**
	 * Position codes of one getPositionList page; an absent answer gives an empty set.
	 */
	private static Set<String> positions(String filter, int page) throws Exception {
		JSONObject req = JSON.parseObject(filter);
		req.put("pageindex", page);
		Set<String> codes = new HashSet<>();
		String answer = call("getPositionList", req).getString("answer");
		if (answer != null)
			for (Object row : JSON.parseArray(answer))
				codes.add(((JSONObject) row).getJSONObject("jobinfo").getString("positioncode"));
		return codes;
	}

	/** Registers a company with its profile, as CompRegisterActivity and CompInfoActivity send them. */
	private static String company(String name, String citycode, String address, String trade) throws Exception {
		String city = city(citycode);
		// The registration answer is itself a JSON string, parsed again for the new company code.
		String code = JSON.parseObject(call("getCompanyRegister", json("{username:%s,password:'abc123',companyname:%s,"
				+ "citycode:%s,city:%s,phone:'13900000000',email:'hr@mail.example',loginip:''}", name, name, citycode, city))
				.getString("answer")).getString("companycode");
		// The trade name is read from the trades table by the given code, so name and code agree.
		call("saveCompanyInfo", json("{companycode:%s,companyname:%s,citycode:%s,city:%s,address:%s,companytype:9,"
				+ "contacter:'王经理',contacterphone:'0755-26000000',contactermobile:'13900000000',contacteremail:'hr@mail.example',"
				+ "website:'',legalrepresentative:'王总',introduction:%s,companytradeitems:[{tradecode:%s,tradename:%s}]}",
				code, name, citycode, city, address, name + "是一家本地企业。", trade,
				backend.store().find("trades", "configcode", trade).getString("configname")));
		return code;
	}

	/** Posts a job as CompAddJobActivity sends it: its positions as tradecode, salary 1-based, education as the company's code. */
	private static String job(String company, String name, String position, int salary, String education, String citycode) throws Exception {
		// Every value is sent as a string, with the salary index turned to text.
		call("savePosition", json("{companycode:%s,positionname:%s,tradecode:%s,salary:%s,educationallevel:%s,citycode:%s,"
				+ "city:%s,recruitnum:'3',worktype:'1',workexperience:'0',validity:'7',sex:'-1',isadvanced:'0',introduce:%s}",
				company, name, position, String.valueOf(salary), education, citycode, city(citycode), name + "，负责日常工作。"));
		// The code is found by the job's name, so each job in a test is given its own name.
		return code(name);
	}

	private static String city(String citycode) {
		// City name for a city code, read from the places table.
		return backend.store().find("places", "citycode", citycode).getString("city");
	}

	private static String code(String jobName) {
		return backend.store().find("positions", "positionname", jobName).getString("positioncode");
	}

	private static String age(String code, int days) {
		// Moves the job's edit time back by whole days; 8 days is 691,200,000 ms earlier.
		backend.store().find("positions", "positioncode", code).put("edittime", System.currentTimeMillis() - days * DAY);
		return code;
	}

	/** The seeker's codes of the jobs in the table. */
	private static Set<String> mine(String table, String uid) {
		Set<String> codes = new HashSet<>();
		for (JSONObject row : backend.store().rows(table))
			if (uid.equals(row.getString("uid")))
				codes.add(row.getString("positioncode"));
		return codes;
	}

	/** Registers a seeker and keeps the id as LoginActivity does after getLogin. */
	private static String logIn(String phone) throws Exception {
		// Registration needs the SMS code the backend issued for the phone; login sends the MD5 of
		// the password and answers with the uid.
		call("getRegister", json("{username:%s,password:'abc123',smscode:%s}", phone, smsCode(phone)));
		String uid = JSON.parseObject(call("getLogin", json("{username:%s,password:%s}", phone, Codec.md5("abc123")))
				.getString("answer")).getString("uid");
		// With the uid stored, screens treat the seeker as logged in.
		ConfigUserUtils.setUserId(RuntimeEnvironment.getApplication(), uid);
		return uid;
	}

	private static JSONObject json(String format, Object... args) {
		// Each argument becomes a JSON literal before formatting, so strings are quoted and
		// escaped: json("{a:%s}", "x") gives {a:"x"}. fastjson accepts the unquoted keys and
		// single-quoted strings the formats use.
		return JSON.parseObject(String.format(format, Arrays.stream(args).map(JSON::toJSONString).toArray()));
	}

	private static List<String> names(String prefix, int from, int to) {
		List<String> names = new ArrayList<>();
		for (int i = from; i <= to; i++)
			names.add(prefix + i);
		return names;
	}

	private static MainActivity home() {
		MainActivity home = open(MainActivity.class);
		// Waits until the location fix sets the selected city code to 4403, so later screens start
		// in Shenzhen.
		waitForFix(() -> "4403".equals(ConfigUtils.getSelectCode(home)));
		return home;
	}

	private static ActivityController<SearchJobActivity> searchFromHome() {
		MainActivity home = home();
		click(home, R.id.main_job_serch_tv);
		// The form is built from the intent the home screen started, and its controller returned
		// so a test can pause and resume it.
		return Robolectric.buildActivity(SearchJobActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	/** Shares from the title bar and reads the shared link's page. */
	private static String sharedPage(Activity activity) throws Exception {
		click(activity, R.id.view_right_set_img);
		// The started intent is a chooser whose EXTRA_INTENT holds the send intent; the link is
		// its text from the first http on.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		try (Scanner in = new Scanner(new URL(text.substring(text.indexOf("http"))).openStream(), "UTF-8")) {
			// With \A as the delimiter, next() returns the whole page in one token.
			return in.useDelimiter("\\A").next();
		}
	}

	private static void assertAt(String district, LatLng point) {
		JSONObject place = backend.store().find("places", "district", district);
		// map_y is compared with latitude and map_x with longitude, to within 1e-9.
		assertEquals(place.getDoubleValue("map_y"), point.latitude, 1e-9);
		assertEquals(place.getDoubleValue("map_x"), point.longitude, 1e-9);
	}

	/** Scrolls to the last row and ends the fling there, as a user's swipe does. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last row and running pending layout leaves the list scrolled to its end.
		list.setSelection(list.getCount() - 1);
		// The idle scroll state is then given to the list itself, which must implement
		// OnScrollListener for the cast to succeed.
		shadowOf(getMainLooper()).idle();
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static Adapter rows(ListView list) {
		Adapter adapter = list.getAdapter();
		// Unwrapping the header adapter keeps counts and row views free of header and footer rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The texts of the list's rows in the view of that id, once it shows some. */
	private static List<String> column(ListView list, int id) {
		// Waits until the adapter has at least one row, then builds a fresh view per row with no
		// convertView.
		waitUntil(() -> rows(list) != null && rows(list).getCount() > 0);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < rows(list).getCount(); i++)
			texts.add(((TextView) rows(list).getView(i, null, list).findViewById(id)).getText().toString());
		return texts;
	}

	private static void pick(ListView list, int id, String text) {
		int row = column(list, id).indexOf(text);
		// The failure message names the text that was not listed.
		assertTrue(text + " not listed", row >= 0);
		list.performItemClick(null, row, row);
	}

	/** Opens the view's list dialog and picks the text. */
	private static void choose(Activity activity, int id, String text) {
		click(activity, id);
		// The row's click opens a list dialog, and the latest dialog's list is where the text is
		// picked.
		pick(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list), R.id.dialog_list_value_tv, text);
	}

	private static void toast(Activity activity, int id, String text) {
		// Clearing earlier toasts keeps a toast from a previous click from passing the wait.
		ShadowToast.reset();
		click(activity, id);
		waitForToast(text);
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgainInJobAndCompanyResults() throws Exception {
		// 21 jobs and 21 companies give each result list a second page of one row.
		String harbour = company("前海理货", "4403", "深圳市南山区前海1号", "3");
		for (int i = 1; i <= 21; i++) {
			job(harbour, "理货员" + i, "202", 3, "5", "4403");
			company("前海物流" + i, "4403", "深圳市南山区前海" + i + "号", "5");
		}
		SearchJobActivity form = searchFromHome().get();
		type(form, R.id.search_job_key_et, "理货员");
		click(form, R.id.search_job_submit_tv);
		ListView jobs = openNext(form, SearchResultListActivity.class).findViewById(R.id.search_result_list);
		assertEquals(20, column(jobs, R.id.item_job_name_tv).size());
		MainActivity home = home();
		click(home, R.id.main_company_index_tv);
		CompanyIndexActivity index = openNext(home, CompanyIndexActivity.class);
		ListView companies = index.findViewById(R.id.company_listview);
		column(companies, R.id.company_item_name_tv);
		type(index, R.id.company_input_key_et, "前海物流");
		click(index, R.id.company_submit_btn);
		waitUntil(() -> column(companies, R.id.company_item_name_tv).equals(names("前海物流", 1, 20)));
		// For each list the first scroll to the end loads page 2 with the network off and fails;
		// the second scroll must ask for that page again, reaching 21 rows.
		for (ListView list : List.of(jobs, companies)) {
			ShadowToast.reset();
			withoutNetwork(() -> scrollToEnd(list));
			scrollToEnd(list);
			waitUntil(() -> rows(list).getCount() == 21);
		}
		// The company list holds each of the 21 once, in order.
		assertEquals(names("前海物流", 1, 21), column(companies, R.id.company_item_name_tv));
	}

	@Test
	public void anUnlimitedPositionPickIsNotSentWithSpecificPositionsPickedAfterIt() {
		SearchJobActivity form = searchFromHome().get();
		// 不限 under one category, then a specific job under another, on both the search form and
		// the map search.
		pickPosition(form, R.id.search_position_layout, "计算机/互联网", "不限");
		pickPosition(form, R.id.search_position_layout, "销售/客服", "销售代表");
		click(form, R.id.search_job_submit_tv);
		SearchJobInfoReq sent = (SearchJobInfoReq) shadowOf(form).getNextStartedActivity().getSerializableExtra("searchJobInfo");
		// Only position 201 is sent, with no parent code, so the earlier 不限 pick does not widen
		// the search.
		assertEquals("201", sent.PositionCode);
		assertNull(sent.parentCode);
		click(form, R.id.search_job_map_search_btn);
		SearchJobMapActivity map = openNext(form, SearchJobMapActivity.class);
		pickPosition(map, R.id.map_position_layout, "计算机/互联网", "不限");
		pickPosition(map, R.id.map_position_layout, "销售/客服", "销售代表");
		click(map, R.id.view_right_login_tv);
		MapSearchModel mapSent = (MapSearchModel) shadowOf(map).getNextStartedActivity().getSerializableExtra("mapSearch");
		assertEquals("201", mapSent.positioncode);
		assertNull(mapSent.parentcode);
	}

	@Test
	public void jobDetailThatFailedToLoadLeavesShareCompanyMapCallCollectAndApplyIdle() throws Exception {
		logIn("13900000008");
		// Position code 0 matches no job, so the detail load fails.
		JobDetailActivity detail = open(JobDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class).putExtra("positionCode", "0"));
		// Waits for the loading dialog to close after the failed load.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		for (int id : new int[]{R.id.view_right_set_img, R.id.job_detail_comp_name_tv, R.id.job_detail_comp_address_layout,
				R.id.job_detail_call_phone_btn, R.id.job_detail_collect_btn, R.id.job_detail_apply_btn})
			click(detail, id);
		shadowOf(getMainLooper()).idle();
		// After the failed load, none of the share, company, address, call, collect or apply
		// clicks starts an activity.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** Picks a job of a category on the position pickers the form opens from that row, and hands it back. */
	private static void pickPosition(Activity form, int row, String category, String job) {
		click(form, row);
		SelectPositionActivity categories = openNext(form, SelectPositionActivity.class);
		pick(categories.findViewById(R.id.position_list), R.id.industry_list_vlaue_tv, category);
		SelectJobActivity jobs = openNext(categories, SelectJobActivity.class);
		pick(jobs.findViewById(R.id.select_job_list), R.id.job_list_tv, job);
		// Confirming on the job list hands the pick back through the category screen to the form.
		click(jobs, R.id.view_right_login_tv);
		handBack(jobs, categories);
		handBack(categories, form);
	}
}
