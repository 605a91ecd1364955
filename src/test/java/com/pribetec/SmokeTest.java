package com.pribetec;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.pribetec.activity.LaunchActivity;

import org.junit.Test;

public class SmokeTest extends AppTestCase {
	@Test
	public void opens() throws Exception {
		open(LaunchActivity.class);
		JSONObject reply = call("getCityCode", JSONObject.parseObject("{\"city\":\"深圳\"}"));
		assertEquals(0, (int) reply.getInteger("errcode"));
	}
}
