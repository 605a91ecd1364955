/*
 * Checks single rules of the app under Robolectric, one rule per test: logout clearing only the
 * user's stored fields, ID-card validation, the constellation and age helpers, DES request
 * encryption and MD5 signing agreeing with the backend Codec, a selector colour resolving to a
 * plain colour, the drag directions of the pull-to-refresh layout, and a BaseListAdapter holder
 * following a recycled row. Settings are written and read through ConfigUtils and ConfigUserUtils
 * on the Robolectric application context, so activities built in a test see what the test stored
 * just before.
 */
package com.pribetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pribetec.activity.MoreInfoActivity;
import com.pribetec.backend.Codec;
import com.pribetec.util.CheckCardIdUtil;
import com.pribetec.util.TextUtils;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.util.encrypt.DesUtil;
import com.pribetec.util.encrypt.MD5Util;
import com.pribetec.view.bridge.IInitInfo;
import com.pribetec.view.refresh.PullToRefreshLayout;
import com.pribetec.view.refresh.RefreshListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void loginIsKeptUntilLogoutClearsItAlone() {
		// A city and a full set of user fields are stored first, so the test can later tell which
		// of them logout clears.
		ConfigUtils.setSelectCity(context, "深圳市");
		ConfigUserUtils.setRealName(context, "张三");
		ConfigUserUtils.setUserMobile(context, "13800138000");
		ConfigUserUtils.setUserId(context, "7");
		// setup() takes the activity through create, start and resume, so the exit button's
		// visibility already reflects the stored user id.
		MoreInfoActivity more = Robolectric.buildActivity(MoreInfoActivity.class).setup().get();
		View exit = more.findViewById(R.id.more_info_exit_login_btn);
		assertEquals(View.VISIBLE, exit.getVisibility());
		assertEquals("13800138000", ConfigUserUtils.getMobile(context));
		exit.performClick();
		assertTrue(more.isFinishing());
		// Concatenating the three values equals the empty string only when each is empty; a null
		// would add the text "null" and fail.
		assertEquals("", ConfigUserUtils.getUserId(context) + ConfigUserUtils.getMobile(context) + ConfigUserUtils.getRealName(context));
		// The selected city is not a user field, so it must survive logout.
		assertEquals("深圳市", ConfigUtils.getSelectCity(context));
		// A screen built after logout finds no user id and hides the exit button.
		more = Robolectric.buildActivity(MoreInfoActivity.class).setup().get();
		assertEquals(View.GONE, more.findViewById(R.id.more_info_exit_login_btn).getVisibility());
	}

	@Test
	public void idCardNeedsCheckDigitDateAndLength() {
		// A valid 18-character id ending in an upper-case X check digit; the next line shows a
		// lower-case x passes too.
		assertTrue(CheckCardIdUtil.validateCard("11010519491231002X"));
		assertTrue(CheckCardIdUtil.validateCard("11010519491231002x"));
		// The same digits with 1 as the check digit are rejected, so the check digit is computed
		// and not only its format checked.
		assertFalse(CheckCardIdUtil.validateCard("110105194912310021"));
		assertFalse(CheckCardIdUtil.validateCard("110105194913310021"));
		// Sixteen characters, and the empty string below, are both rejected.
		assertFalse(CheckCardIdUtil.validateCard("1101051949123100"));
		assertFalse(CheckCardIdUtil.validateCard(""));
	}

	@Test
	public void constellationTurnsOnItsBoundaryDates() {
		// Each pair straddles a sign boundary, so the new sign starts on 20 January, 19 February
		// and 22 December.
		assertEquals("魔蝎座", TextUtils.getConstellation(1, 19));
		assertEquals("水瓶座", TextUtils.getConstellation(1, 20));
		assertEquals("水瓶座", TextUtils.getConstellation(2, 18));
		assertEquals("双鱼座", TextUtils.getConstellation(2, 19));
		assertEquals("射手座", TextUtils.getConstellation(12, 21));
		assertEquals("魔蝎座", TextUtils.getConstellation(12, 22));
	}

	@Test
	public void ageGrowsOnTheBirthdayThisYear() {
		// The month comes from Calendar.MONTH, so getAge takes a zero-based month, as the 0 for
		// January below also shows.
		Calendar day = Calendar.getInstance();
		int year = day.get(Calendar.YEAR) - 30;
		// Born exactly 30 years ago today counts as 30: a birthday falling on the current day
		// already adds the year.
		assertEquals(30, TextUtils.getAge(year, day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
		day.add(Calendar.DAY_OF_MONTH, 1);
		// Tomorrow's birthday is still ahead, giving 29; skipped when tomorrow is 1 January, since
		// that birth date lies in January of the birth year and has already passed.
		if (day.get(Calendar.DAY_OF_YEAR) > 1) {
			assertEquals(29, TextUtils.getAge(year, day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
		}
		// Born on 1 January of this year gives 0, and a birth year 30 years ahead is held at 0
		// rather than going negative.
		assertEquals(0, TextUtils.getAge(year + 30, 0, 1));
		assertEquals(0, TextUtils.getAge(year + 60, 0, 1));
	}

	@Test
	public void requestEncryptionRoundTripsWithTheBackend() throws Exception {
		// The DES key is the first 8 characters of the MD5 digest of AppConfig.KEY; the asserts
		// below need Codec to read and write under that same key.
		String key = MD5Util.getEncryptDataByMD5(AppConfig.KEY).substring(0, 8);
		String json = "{\"city\":\"深圳\",\"uid\":\"7\"}";
		String data = DesUtil.encrypt(json, key);
		String timer = DesUtil.encrypt("1700000000000", key);
		assertEquals(json, Codec.decrypt(data));
		// The signature is the MD5 of encrypted data, encrypted timer and AppConfig.SIGN_KEY
		// joined in that order; any other order gives a different digest.
		assertEquals(Codec.sign(data, timer), MD5Util.getEncryptDataByMD5(data + timer + AppConfig.SIGN_KEY));
		assertEquals(json, DesUtil.decrypt(Codec.encrypt(json), key));
	}

	@Test
	public void selectorColourResolvesAsTheCodeReadsIt() {
		// getColor on a colour-selector resource returns its default colour, which must equal
		// plain blue for code that reads the selector as one colour.
		assertEquals(context.getResources().getColor(R.color.blue),
				context.getResources().getColor(R.color.blue_color_selector));
	}

	@Test
	public void pullDownLoadsDataAndPullUpLoadsMore() {
		// Dragging from y=100 down to y=500 pulls the content down and must call loadData; the
		// reverse drag pulls up and must call loadMore.
		assertEquals("loadData", pull(100, 500));
		assertEquals("loadMore", pull(500, 100));
	}

	/** Drags the list of a screen's pull-to-refresh layout from one height to another; returns what it called. */
	private String pull(float from, float to) {
		final StringBuilder called = new StringBuilder();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.activity_comp_collect_resume);
		PullToRefreshLayout layout = (PullToRefreshLayout) activity.findViewById(R.id.collect_resume_layout);
		layout.setOnRefreshListener(new RefreshListener(new IInitInfo() {
			public void loadData() {
				called.append("loadData");
			}

			public void loadMore() {
				called.append("loadMore");
			}
		}));
		// Running the tasks posted during setup lets layout finish before touches reach the
		// layout.
		shadowOf(Looper.getMainLooper()).idle();
		// One DOWN at from, ten MOVE events each a tenth of the way (100 to 500 gives 140, 180, …,
		// 500), then UP at to.
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 10, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to, 0));
		return called.toString();
	}

	@Test
	public void recycledRowKeepsItsOwnItemAndPosition() {
		final List<String> items = new ArrayList<String>(Arrays.asList("甲", "乙", "丙"));
		final List<String> clicked = new ArrayList<String>();
		BaseListAdapter<String> adapter = new BaseListAdapter<String>(context, items, R.layout.item_manage_resume) {
			@Override
			public void getView(final BaseViewHolder holder, String t) {
				holder.setText(R.id.resume_name_tv, t).getConvertView().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The position is read from the holder at click time, not captured when
						// bound, so a recycled row reports the item it shows now.
						clicked.add(holder.getPosition() + mDatas.get(holder.getPosition()));
					}
				});
			}
		};
		ViewGroup parent = new ListView(context);
		View first = adapter.getView(0, null, parent);
		View second = adapter.getView(1, null, parent);
		// Passing first as convertView for position 2 must reuse that view and rebind its holder
		// to position 2.
		assertTrue(first == adapter.getView(2, first, parent));
		first.performClick();
		second.performClick();
		// The recycled row reports 2 and 丙, the untouched row 1 and 乙; a holder that kept its
		// first binding would give 0 and 甲.
		assertEquals(Arrays.asList("2丙", "1乙"), clicked);
		assertEquals("丙", ((TextView) first.findViewById(R.id.resume_name_tv)).getText().toString());
	}
}
