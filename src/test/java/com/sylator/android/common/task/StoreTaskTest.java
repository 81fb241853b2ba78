/*
 * Checks SaveUtil's saved history list and saved hash map, waiting on each asynchronous save
 * through a shared presenter whose onSuccess increments done.
 */
package com.sylator.android.common.task;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sylator.android.TestSupport;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.utils.SaveUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

/** The history rule of ExternStoreTask / StoreTask as SaveUtil uses them. */
@RunWith(RobolectricTestRunner.class)
public class StoreTaskTest {

	final Context c = RuntimeEnvironment.getApplication();
	/**
	 * Counts finished saves; each caller records the value before a save and waits until it rises.
	 */
	int done;
	final AsyncPresenter presenter = new AsyncPresenter() {
		public void onSuccess(String data) {
			done++;
		}

		public void onError(String error) {
		}

		public void onCancelled() {
		}
	};

	void add(String item) {
		int before = done;
		// The limit 3 caps how many entries core_history keeps.
		SaveUtil.saveObject(c, "core_history", 3, item, presenter);
		TestSupport.waitUntil(() -> done > before);
	}

	@Test
	public void historyKeepsTheNewestMaxEntriesAndMovesARepeatToTheFront() {
		// Clears the key first so no earlier entries affect the expected list.
		SaveUtil.removeObject(c, "core_history");
		for (String s : new String[] {"a", "b", "c", "d"}) add(s);
		// The newest entry comes first and the list is capped at 3, so after a, b, c, d the
		// oldest, a, is dropped, leaving d, c, b.
		assertEquals(Arrays.asList("d", "c", "b"), SaveUtil.readObject(c, "core_history"));
		add("c");
		// Adding c again moves it to the front without a duplicate: d, c, b becomes c, d, b.
		assertEquals(Arrays.asList("c", "d", "b"), SaveUtil.readObject(c, "core_history"));
	}

	@Test
	public void savedHashMapReplacesThePreviousOne() {
		for (String v : new String[] {"1", "2"}) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("k", v);
			int before = done;
			SaveUtil.saveHashMap(c, m, "core_map", presenter);
			TestSupport.waitUntil(() -> done > before);
		}
		assertEquals("2", SaveUtil.readHashMap(c, "core_map").get("k"));
		SaveUtil.removeHashMap(c, "core_map");
		// After removal, reading the map gives null.
		assertEquals(null, SaveUtil.readHashMap(c, "core_map"));
	}
}
