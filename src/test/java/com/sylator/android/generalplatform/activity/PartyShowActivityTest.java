/*
 * Checks that a show tagged with a party opens that party's shows from the organizer's party-show
 * grid. User 3 publishes a show with one tag of type 3 and item 1 through ShowReleaseActivity, and
 * the test waits until the show index contains its text. It then opens PartyShowActivity for user
 * "1", waits for the grid to fill, taps the first cell, and checks that LabelGroupActivity is
 * started for that tag with isActivity set.
 */
package com.sylator.android.generalplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;
import com.sylator.android.snsplatform.activity.LabelGroupActivity;
import com.sylator.android.snsplatform.activity.ShowJobsTest;
import com.sylator.android.snsplatform.activity.ShowReleaseActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The organizer's party shows: shows tagged with one of the parties a user organizes. */
@RunWith(RobolectricTestRunner.class)
public class PartyShowActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void showsTakenAtAnOrganizersPartiesOpenThePartysShows() throws Exception {
		PrivateChatActivityTest.login(3);
		File img = File.createTempFile("party", ".jpg");
		// A three-byte temp file serves both as the show's image and as its tag image path.
		Files.write(img.toPath(), new byte[] {1, 2, 3});
		Intent i = new Intent().putExtra("url", img.getPath()).putExtra("type", 0).putExtra("relation_id", "0")
				.putExtra("size", 640).putExtra("currTagImageUrl", img.getPath())
				.putExtra("lableJson", "[{\"type\":3,\"item_id\":1,\"name\":\"周五爵士之夜\",\"x\":10,\"y\":10,\"towards\":0}]");
		ShowReleaseActivity r = Robolectric.buildActivity(ShowReleaseActivity.class, i).setup().get();
		((EditText) r.findViewById(R.id.showrelease_txt_input)).setText("爵士之夜现场");
		r.findViewById(R.id.titlebar_action_txt).performClick();
		// Publishing is asynchronous, so the test waits until the server's show index contains the
		// text.
		TestSupport.waitUntil(() -> ShowJobsTest.get("show/show/index").toString().contains("爵士之夜现场"));

		// The userId extra is given as a String here.
		PartyShowActivity a = Robolectric.buildActivity(PartyShowActivity.class, new Intent().putExtra("userId", "1")).setup().get();
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.show_grid)).getRefreshableView();
		TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// The click is made with a null view, so only the position 0 chooses the item.
		grid.performItemClick(null, 0, 0);
		Intent n = shadowOf(a).getNextStartedActivity();
		assertEquals(LabelGroupActivity.class.getName(), n.getComponent().getClassName());
		assertEquals(1, n.getIntExtra("item_id", 0));
		assertEquals(3, n.getIntExtra("type", 0));
		assertTrue(n.getBooleanExtra("isActivity", false));
	}
}
