package com.sylator.android.snsplatform.activity;

import android.app.Activity;
import android.content.Intent;
import com.sylator.android.TestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class P69ProbeTest {
	@Before public void setUp() { TestSupport.server(); ShowJobsTest.login(1); }
	Intent in(Class<?> c) { return new Intent(RuntimeEnvironment.getApplication(), c); }
	void go(Intent i) {
		Activity a = Robolectric.buildActivity((Class<Activity>) (Class) classOf(i), i).setup().get();
		long end = System.currentTimeMillis() + 2000;
		TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
	}
	Class<?> classOf(Intent i) { try { return Class.forName(i.getComponent().getClassName()); } catch (Exception e) { throw new RuntimeException(e); } }
	@Test public void myShow() { go(in(com.sylator.android.generalplatform.activity.MyShowActivity.class).putExtra("userId", 1)); }
	@Test public void shopShow() { go(in(ShopShowActivity.class).putExtra("shop_id", 1)); }
	@Test public void labelGroup() { go(in(LabelGroupActivity.class).putExtra("item_id", 1).putExtra("type", 2).putExtra("item_name", "蓝调酒吧")); }
	@Test public void addFriend() { go(in(AddFriendActivity.class)); }
	@Test public void person() { go(in(com.sylator.android.generalplatform.activity.PersonalDataActivity.class).putExtra("userId", "2")); }
	@Test public void entry() { go(in(ShowEntryActivity.class)); }
	@Test public void ppMain() { go(in(com.sylator.android.paopao.activity.PaoPaoMainActivity.class).putExtra(com.sylator.android.paopao.activity.PaoPaoMainActivity.ACTIVITY_ID, "1")); }
	@Test public void ppMy() { go(in(com.sylator.android.paopao.activity.PaoPaoActivity.class)); }
	@Test public void ppHead() { go(in(com.sylator.android.paopao.activity.PPEditUserHeadActivity.class)); }
	@Test public void ppPhoto() { go(in(com.sylator.android.paopao.activity.PPEditPhotoActivity.class)); }
}
