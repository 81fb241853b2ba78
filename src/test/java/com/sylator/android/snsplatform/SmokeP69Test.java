package com.sylator.android.snsplatform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.generalplatform.activity.LoginActivity;
import com.sylator.android.utils.LoginStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeP69Test {
	static void login(int n) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_mobile)).setText("1380000000" + n);
		((EditText) a.findViewById(R.id.login_pwd)).setText("123456");
		a.findViewById(R.id.login_commit).performClick();
		TestSupport.waitUntil(() -> LoginStatus.getLoginInfo(a) != null && LoginStatus.getLoginInfo(a).getUserId() == n);
	}

	public static class Host extends com.sylator.android.base.EGActivity {
		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			android.widget.FrameLayout f = new android.widget.FrameLayout(this);
			f.setId(R.id.content);
			setContentView(f);
			getFragmentManager().beginTransaction().add(R.id.content, new com.sylator.android.snsplatform.fragment.ShowFragment()).commitNow();
		}
	}

	static void settle() {
		long end = System.currentTimeMillis() + 1500;
		TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
	}

	static StringBuilder out = new StringBuilder();

	static void go(String cls, Bundle b) {
		try {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), Class.forName(cls));
			if (b != null) i.putExtras(b);
			Activity a = (Activity) Robolectric.buildActivity((Class) Class.forName(cls), i).setup().get();
			settle();
			out.append("OK ").append(cls).append('\n');
		} catch (Throwable t) {
			java.io.StringWriter w = new java.io.StringWriter();
			t.printStackTrace(new java.io.PrintWriter(w));
			String s = w.toString();
			out.append("FAIL ").append(cls).append('\n').append(s, 0, Math.min(s.length(), 4000)).append('\n');
		}
	}

	@Test
	public void smoke() throws Exception {
		TestSupport.server();
		login(1);
		String s = "com.sylator.android.snsplatform.activity.", g = "com.sylator.android.generalplatform.activity.", p = "com.sylator.android.paopao.activity.";
		Bundle b = new Bundle();
		try {
			Robolectric.buildActivity(Host.class).setup();
			settle();
			out.append("OK fragment\n");
		} catch (Throwable t) {
			java.io.StringWriter w = new java.io.StringWriter();
			t.printStackTrace(new java.io.PrintWriter(w));
			out.append("FAIL fragment\n").append(w.toString(), 0, 3000).append('\n');
		}
		go(s + "ShowEntryActivity", null);
		b = new Bundle(); b.putInt("show_id", 1); go(s + "ShowDetailActivity", b);
		b = new Bundle(); b.putInt("item_id", 1); b.putInt("type", 2); b.putString("item_name", "蓝调酒吧"); go(s + "LabelGroupActivity", b);
		b = new Bundle(); b.putInt("shop_id", 1); b.putInt("show_id", 1); go(s + "ShopShowActivity", b);
		b = new Bundle(); b.putInt("userId", 1); go(g + "MyShowActivity", b);
		b = new Bundle(); b.putString("type", "fans"); b.putInt("paramId", 1); go(s + "FansAndAttentionActivity", b);
		go(s + "AddFriendActivity", null);
		b = new Bundle(); b.putString("userId", "2"); go(g + "PersonalDataActivity", b);
		b = new Bundle(); b.putInt("lableType", 2); go(s + "LableClubActivity", b);
		b = new Bundle(); b.putInt("lableType", 1); go(s + "LableMoodTabActivity", b);
		b = new Bundle(); b.putInt("lableType", 3); go(s + "EventLabelActivity", b);
		b = new Bundle(); b.putInt("activity_id", 1); go(p + "PaoPaoMainActivity", b);
		go(p + "PaoPaoActivity", null);
		go(p + "PPSettingsActivity", null);
		go(p + "PPEditUserHeadActivity", null);
		System.out.println("SMOKE>>>\n" + out + "<<<SMOKE");
	}
}
